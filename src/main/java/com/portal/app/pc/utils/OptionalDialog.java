/*
 * Shows a modal message with a check box and remembers, per preference key, whether the message
 * should appear again. At construction, the hide flag is read from the application preferences.
 * When no preference exists, it comes from a resource default with the same key. When the option
 * pane's value changes, propertyChange turns the choice into an index or option code, saves the
 * flag when that code is 0, and hides the dialog. While the flag is set, setVisible refuses to
 * show the dialog.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.appcenter.ACProperties;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionalDialog
		extends JDialog
		implements PropertyChangeListener
{
	private int												mOptionType;
	private int												mMessageType;
	private Object[]									mOptions;
	private ResourceBundle							mBundle;
	private String									mKey;
	private ACProperties							mPrefs;
	private int												returnValue;
	/**
	 * While this is true, setVisible never shows the dialog. The check box listener and
	 * propertyChange both rewrite it.
	 */
	private boolean											mHideMessage   = false;
	private JCheckBox										mDisplayCB;
	private String											mMessage;
	protected JOptionPane								optionPane;

	public  OptionalDialog( Frame parent, String message, String title, String key )
	{
		this( parent, message, title, key, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
	}

	public OptionalDialog( Frame parent, String message, String title,
	                       String key, int messageType, int optionType )
	{
		this( parent, message, title, key, messageType, optionType, null );
	}

	public OptionalDialog( Frame parent, String message, String title,
	                       String key, int messageType, int optionType, Object[] options )
	{
		// A null parent falls back to the application frame; the last argument makes the dialog
		// modal.
		super( parent == null ? PricingCenter.getInstance().getApplicationFrame() : parent, title, true );

		mPrefs = PricingCenter.getInstance().getApplicationServices().getPreferences();

		mMessage = message;
		mMessageType = messageType;
		mOptionType = optionType;
		mOptions = options;

		// The message, options and key must be set before init, which reads the preference under
		// the key and builds the pane from them.
		setKey( key );

		init();
	}

	public String getKey()
	{
		return mKey;
	}

	public void setKey( String key )
	{
		mKey = key;
	}

	public boolean  display()
	{
		return mHideMessage;
	}

	public int  getUserResponse()
	{
		return returnValue;
	}

	public void  propertyChange( PropertyChangeEvent e )
	{
		String     prop = e.getPropertyName();
		Object     result;
		Object[]   options;

		if ( ( prop.equals( JOptionPane.VALUE_PROPERTY ) ) )
		{
			result = optionPane.getValue();

			// Without custom options, the value is an Integer code: OK gives 0 and a window close
			// gives -1. With custom options, the chosen object maps to its array index, so the
			// second of two labels gives 1, and no match gives -1.
			if ( result == null )
			{
				returnValue = -1;
			}
			else if ( optionPane.getOptions() == null )
			{
				if ( result instanceof Integer )
				{
					returnValue = ( ( Integer )result ).intValue();
				}
				else
				{
					returnValue = -1;
				}
			}
			else
			{
				returnValue = -1;
				options = optionPane.getOptions();

				for ( int i = 0, len1 = options.length; i < len1; i++ )
				{
					if ( options[i].equals( result ) )
					{
						returnValue = i;
					}
				}
			}

			// OK_OPTION is also 0, so both tests match the first button; only that choice saves
			// the hide flag.
			if ( ( returnValue == 0 ) ||
			     ( returnValue == JOptionPane.OK_OPTION ) )
			{
				mHideMessage = !mDisplayCB.isSelected();
				setProps();
			}

			setVisible( false );
			
		}
	}

	@Override
	public void setVisible( boolean visible )
	{
		// With the flag set, a request to show only hides the dialog. The caller returns at once,
		// and getUserResponse reports the field's initial 0.
		if ( !mHideMessage )
		{
			setLocationRelativeTo( this.getParent() );
			super.setVisible( visible );
		}
		else
		{
			super.setVisible( false );
		}
	}


	private void init()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();

		addWindowListener( new WindowAdapter()
		                  {
			                  public void windowClosing( WindowEvent e )
			                  {
				                  // Closing the window feeds -1 through propertyChange like any
				                  // other answer.
				                  optionPane.setValue( new Integer( -1 ) );
			                  }
		                  }
		                );

		getDisplayProp();

		createDialog();
	}

	private void  setProps()
	{
		mPrefs.setProperty( mKey, Boolean.toString( mHideMessage ) );
	}

	private void  getDisplayProp()
	{
		String   value;

		// With no stored preference, the dialog defaults to showing. If the bundle has the key,
		// its boolean text is inverted, and the display value is written back to preferences.
		if ( mPrefs.getProperty( mKey ) == null )
		{
			// Sets the default to display the dialog.
			mHideMessage = false;

			if ( PricingCenterUtils.isResourceKeyFound( mBundle, mKey ) )
			{
				value = mBundle.getString( mKey );

				if ( value != null )
				{
					mHideMessage = !( new Boolean( value ).booleanValue() );
				}

				// Update preferences to keep them in synch with the resource default.
				mPrefs.setProperty( mKey, Boolean.toString( !mHideMessage ) );
			}
		}
		else
		{
			value = mPrefs.getProperty( mKey );

			if ( value != null )
			{
				// The stored text is read as a display flag: true clears mHideMessage, and
				// anything else sets it.
				mHideMessage = !( new Boolean( value ).booleanValue() );
			}
		}
	}

	private void createDialog()
	{
		createDisplayAgainCheckBox();

		Object[] array = { createMessagePanel(), mDisplayCB };

		optionPane = new JOptionPane( array, mMessageType, mOptionType, null, mOptions );
		optionPane.addPropertyChangeListener( this );
		getContentPane().add( optionPane, BorderLayout.CENTER );
		pack();
	}

	private JPanel  createMessagePanel()
	{
		JPanel    messagePanel = new JPanel( new BorderLayout() );

		messagePanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 10, 0 ) );

		JLabel messageLabel = new JLabel(mMessage);
		messagePanel.add( messageLabel, BorderLayout.CENTER );

		return messagePanel;
	}

	private void createDisplayAgainCheckBox()
	{
		// The box starts checked only when the flag is set. Toggling it flips the flag at once,
		// before any answer is given.
		mDisplayCB = new JCheckBox( mBundle.getString( "optional.dialog.display.message" ), mHideMessage );
		mDisplayCB.addItemListener( new ItemListener()
		                   {
			                   public void itemStateChanged( ItemEvent e )
			                   {
				                   if ( e.getStateChange() == ItemEvent.DESELECTED )
				                   {
					                   mHideMessage = true;
				                   }
				                   else if ( e.getStateChange() == ItemEvent.SELECTED )
				                   {
					                   mHideMessage = false;
				                   }
			                   }
		                   }
		                 );
	}
}
