package com.portal.app.pc.desktop;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterFileFilter;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

// Prompts the user about unsaved documents and saves them to disk.
public class SaveManager
{
	ResourceBundle mBundle = null;
	PricingCenter mPricingCenter = null;
	private static SaveManager sInstance = null;

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SaveManager getInstance()
	{
		if ( sInstance == null )
		{
			sInstance = new SaveManager();
		}
		return sInstance;
	}

	// Saves all open index view files. Returns true if all files were saved.
	// Returns false if any of the saves were cancelled by the user or an error
	// occurred during the save.
	public boolean saveAll()
	{
		// Frames are handled in desktop order. The first cancel or failed save returns at once:
		// later documents are not prompted, and saves already made are kept.
		JInternalFrame[] frames = mPricingCenter.getDesktopPane().getAllFrames();
		JInternalFrame frame = null;
		for ( int i = 0; i < frames.length; i++ )
		{
			frame = frames[ i ];
			if ( frame instanceof Document )
			{
				Component comp = ( ( Document ) frame ).getDocumentComponent();
				if ( comp instanceof ListTreeView )
				{
					ListTreeView view = ( ListTreeView ) comp;
					if ( view.isDirty() )
					{
						int result = displaySavePrompt( view );
						switch ( result )
						{
							case JOptionPane.YES_OPTION:  // Save the document to disk.
							{
								boolean saveSuccess = saveDocument( view );
								if ( saveSuccess == false )
								{
									return false;
								}
								break;
							}
	
							// Dismissing the dialog counts as cancelling the whole operation.
							case JOptionPane.CLOSED_OPTION:
							case JOptionPane.CANCEL_OPTION:
							{
								return false;
							}

							case JOptionPane.NO_OPTION:  // Do not save the document!
							// Any unrecognised result is treated like No: the document is skipped
							// unsaved.
							default:
							{
								break;
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * The return value is a JOptionPane code. It is NO_OPTION when nothing is dirty. It is
	 * CANCEL_OPTION when the user chose Yes but the save failed, so callers handle a failed save
	 * like a cancel.
	 */
	public int save( com.portal.app.pc.ListTreeView inTreeView )
	{
		int retVal = JOptionPane.NO_OPTION;
		if ( inTreeView.isDirty() )
		{
			int result = displaySavePrompt( inTreeView );
			switch ( result )
			{
				case JOptionPane.CLOSED_OPTION:
				{
					retVal = JOptionPane.CLOSED_OPTION;
					break;
				}

				case JOptionPane.YES_OPTION:  // Save the document to disk.
				{
					boolean saveSuccess = saveDocument( inTreeView );
					if ( saveSuccess == false )
					{
						retVal = JOptionPane.CANCEL_OPTION;
					}
					else
					{
						retVal = JOptionPane.YES_OPTION;
					}
					break;
				}

				case JOptionPane.NO_OPTION:  // Do not save the document!
				{
					retVal = JOptionPane.NO_OPTION;
					break;
				}

				case JOptionPane.CANCEL_OPTION:
				{
					retVal = JOptionPane.CANCEL_OPTION;
					break;
				}

				default:
				{
					break;
				}
			}
		}
		return retVal;
	} // end of save method

	// Private constructor; use getInstance() to obtain the shared instance.
	private SaveManager()
	{
		mPricingCenter = PricingCenter.getInstance();
		mBundle = mPricingCenter.getResourceBundle();
	}

	// This method saves the selected Priceline or PackageList document to disk.
	// It returns a boolean value telling whether the file was saved successfully.
	// A file will not be saved if the user cancels the save, or a problem occurs
	// during the save.
	//
	private boolean saveDocument( com.portal.app.pc.ListTreeView inTreeView )
	{
		com.portal.app.pc.ListDoc theListDoc = inTreeView.getDocument();
		boolean retVal = false;
		// The toolbar is put in state Integer.MAX_VALUE while saving and set back to 0 on every
		// exit by the finally block.
		mPricingCenter.setToolbarState( Integer.MAX_VALUE );
		PricingCenterUtils.setWaitCursor();

		try
		{
			String fileName = inTreeView.getDocument().getFileName();
			String untitledStr = mBundle.getString( "pricingcenter.untitled" );
			// A document still carrying the untitled name has no file yet, so the user is asked
			// for one. A null answer means the chooser was cancelled.
			if ( fileName.equals( untitledStr ) )
			{
				String description = mBundle.getString( "pricingcenter.action.save.filechooser.title" );
				PricingCenterFileFilter filter = new PricingCenterFileFilter(  );
				fileName = PricingCenterUtils.promptForFileName( filter, description );
			}

			if ( fileName == null )
			{
				PricingCenter.getInstance().setToolbarState( PricingCenterContext.ENABLE_ALL_BUTTONS );
				PricingCenterUtils.setNormalCursor();
				return false;
			}

			retVal = theListDoc.writePriceFile( fileName );
			if ( retVal == true )
			{
				// The dirty flag is cleared only when the write reports success. An exception
				// leaves retVal false and the document dirty.
				inTreeView.setIsDirty( false );
			}
		}
		catch ( Exception exx )
		{
			PricingCenterUtils.logStackTrace( 2, "Problem saving price file...", exx );
		}
		finally
		{
			PricingCenter.getInstance().setToolbarState( PricingCenterContext.ENABLE_ALL_BUTTONS );
			PricingCenterUtils.setNormalCursor();
		}
		return retVal;
	}

	// This method asks the user whether to save the changes to the given
	// document. Without save permission only a warning is shown, and OK is
	// treated as "do not save".
	private int displaySavePrompt( com.portal.app.pc.ListTreeView inTreeView )
	{
		int result;

		String pathName = inTreeView.getDocument().getFileName();
		// Only the last path element is shown; for example, "dir/prices.xml" is shown as
		// "prices.xml".
		File file = new File( pathName );
		Object[] args = { file.getName() };
		if ( mPricingCenter.hasPermission( 8 ) )
		{
			String msg = mBundle.getString( "savemanager.prompt.message" );
			msg = MessageFormat.format( msg, args );
			result = PricingCenterUtils.showYesNoCancelConfirmDialog( mPricingCenter.getApplicationFrame(), msg );
		}
		else
		{
			String msg = mBundle.getString( "savemanager.prompt.message2" );
			msg = MessageFormat.format( msg, args );
			result = PricingCenterUtils.showOKCancelWarningDialog( null, msg );
			if ( result == JOptionPane.OK_OPTION )
			{
				result = JOptionPane.NO_OPTION;
			}
		}
		return result;
	}
}
