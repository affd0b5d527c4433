package com.portal.app.pc.toolbox;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccContext;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.SmaccModuleInfo;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.gui.containers.JsaModulePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Modeless dialog that wraps a module panel with Help and Close buttons. Its bounds are stored per
 * content panel class name. Closing it resets the database pools and clears the cached lists of
 * every smacc module's BO classes.
 */
public class ToolboxDialog extends JDialog
{
    private JPanel mMainPanel   = null ;
    private ResourceBundle mBundle          = null ;
    private String         mContentPanelClazzName ;
    private JsaModulePanel mListPanel ;

    /**
     * Constructor for the dialog.
     */
    public ToolboxDialog( JDialog parent, String title,
                          SmaccListPanel listPanel )
    {
        super( parent, title, false ) ;
        // init must run first. It creates mBundle, which createButtonPanel uses, and mMainPanel,
        // which setMainPanel uses.
        init() ;
        listPanel.setListSelectionListener();
        setButtonPanel( createButtonPanel() ) ;
        setMainPanel( listPanel ) ;
        mListPanel = listPanel ;
    }
    
    /**
     * Constructor for dialog with no SmaccListPanel
     */
    public ToolboxDialog( JDialog parent, String title, JsaModulePanel panel )
    {
        super( parent, title, false ) ;
        init() ;
        setButtonPanel( createButtonPanel() ) ;
        setMainPanel( panel ) ;
        mListPanel = panel ;
    }

    /**
     * Sets the Main Panel of the dialog
     */
    public void setMainPanel( SmaccListPanel thePanel )
    {
        if( thePanel != null )
        {
            mMainPanel.add( thePanel , BorderLayout.CENTER ) ;
            mMainPanel.add( thePanel.getButtonPanel() , BorderLayout.SOUTH ) ;
            this.getContentPane().add( mMainPanel , BorderLayout.CENTER ) ;
            
            // The bounds preference and help topic are keyed by the content panel's class, not the
            // list panel's.
            mContentPanelClazzName = thePanel.getContentPanelClass().getName();
            mListPanel = thePanel ;
        }        
    }

    /**
     * Sets the Main Panel of the dialog
     */
    public void setMainPanel( JsaModulePanel thePanel )
    {
        if( thePanel != null )
        {
            mMainPanel.add( thePanel , BorderLayout.CENTER ) ;
            this.getContentPane().add( mMainPanel , BorderLayout.CENTER ) ;
            
            // Here the panel's own class is the key.
            mContentPanelClazzName = thePanel.getClass().getName();
            mListPanel = thePanel ;
        }        
    }

    
    /**
     * Sets the Button Panel of the dialog
     */
    public void setButtonPanel( JPanel theButtons )
    {
        if( theButtons != null )
        {
            this.getContentPane().add( theButtons , BorderLayout.SOUTH ) ;
        }
    }
    
    
    /**
     * Override the pack() method so that the size and position is
     * conserved.
     */
    public void pack()
    {
        Rectangle pos = 
            PricingCenter.getInstance().getBoundsPreference( mContentPanelClazzName ) ;
        
        // Stored bounds take the place of the preferred size. A stored entry with zero width or
        // height falls back to super.pack.
        if ( pos != null )
        {
            int width  = pos.width ;
            int height = pos.height ;

            if ( width != 0 && height != 0 )
            {
                setLocation( pos.x, pos.y ) ;
                setSize( width, height ) ;
            }
            else
            {
                super.pack() ;
            }
        }
        else
        {
            super.pack() ;
        }
    }
    
    /**
     * Does the common initialization for all of the constructors.
     */
    private void init()
    {
        // get the bundle used by the entire toolbox...
        mBundle = PricingCenter.getInstance().getResourceBundle() ;
        
        // sets the layout manager of the dialog
        this.getContentPane().setLayout( new BorderLayout() ) ;
        this.setResizable( true ) ;
        
        mMainPanel = 
            new JPanel( new BorderLayout() ) ;
        mMainPanel.setBorder( 
            BorderFactory.createCompoundBorder( 
                BorderFactory.createEmptyBorder( 5, 10, 5, 10 ) ,
                BorderFactory.createRaisedBevelBorder() ) ) ;
        
        // close listener to save the bounds and clean up on close...
        this.addWindowListener( new CloseListener() ) ;
        // Title-bar closing is left to CloseListener, so the window only closes when canClose
        // allows it.
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE ) ;      
    }
    
    /**
     * Returns the button panel (Close button, Help button).
     */
    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel() ;
        panel.setLayout( new BoxLayout( panel , BoxLayout.X_AXIS ) ) ;
        panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) ;
        
        // Create the Close button
        JButton close = new JButton( mBundle.getString( "common.button.close.name" ) ) ;
        close.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed( final ActionEvent e ) 
                {
                    // Bounds are saved before dispose, because windowClosed later sets
                    // mContentPanelClazzName to null.
                    if ( PricingCenterUtils.canClose( ToolboxDialog.this ) )
                    {
                        Rectangle windowBounds = ToolboxDialog.this.getBounds() ;
                        PricingCenter.getInstance().setBoundsPreference( 
                            mContentPanelClazzName, windowBounds ) ;
                        
                        ToolboxDialog.this.setVisible( false ) ;
                        ToolboxDialog.this.dispose() ;
                    }
                }
            }            
         ) ;
        
        // Create the help button, and get the icon used for the button...
        Icon helpIcon = new ImageIcon( getClass().getResource( "/com/portal/app/pc/images/HelpDefault.gif" ) ) ;
        JButton help = new JButton( helpIcon ) ;
        // Adds 8 pixels of padding, e.g. a 16x16 icon gives a 24x24 button.
        help.setPreferredSize( new Dimension( helpIcon.getIconWidth() + 8, helpIcon.getIconHeight() + 8 ) ) ;
        help.addActionListener( new DefaultHelpListener() ) ;
        
        // now lay out the panel...
        panel.add( Box.createHorizontalStrut( 5 ) ) ;
        panel.add( help ) ;
        // The glue pushes Help to the left edge and Close to the right.
        panel.add( Box.createGlue() ) ;
        panel.add( close ) ;
        panel.add( Box.createHorizontalStrut( 5 ) ) ;
        return panel ;
    }

    /**
     * Get rid of this dialog and free up memory!
     */
    public void dispose()
    {
        try
        {
            // When os.name is missing, the default counts as Windows. On other systems the native
            // peer is removed before disposing.
            if ( System.getProperty( "os.name", "Windows"  ).indexOf( "Windows" ) == -1 )
            {
                super.removeNotify() ;
            }
            
            super.dispose() ;
        }
        catch ( IllegalStateException ise )
        {
            // disposing failed, request a garbage collection instead
            System.gc() ;
        }
    }


    /**
     * Handles closing of the dialog.
     */
    class CloseListener extends WindowAdapter
    {      
        /**
         * Close the dialog, saving its position and size first.
         */
        public void windowClosing( WindowEvent e ) 
        {
            ToolboxDialog dlg = ToolboxDialog.this ;
            
            if ( PricingCenterUtils.canClose( dlg ) )
            {
                // save the positions...
                Rectangle windowBounds = dlg.getBounds() ;
                PricingCenter.getInstance().setBoundsPreference( 
                    mContentPanelClazzName, windowBounds ) ;

                dlg.dispose() ;
            }
        }
        
        /**
         * Performs certain actions after a window has been closed, 
         * uninitialize, etc...
         */
        public void windowClosed( WindowEvent e )
        {
        	// Runs after dispose. The pools are reset before any module state is cleared.
        	JsaGlobal.DEFAULT_DBSESSION.getPoolManager().resetPools();

        	// clear the list references of the bo classes of every smacc module
        	SmaccModuleInfo[] infos = SmaccContext.getPluginInfo().getSmaccModuleInfos();
        	for( int i=0; i < infos.length; i++)
        	{
        		Class[] bos = infos[i].getBOClasses();
        		for( int j=0; j < bos.length; j++)
        		{
        			try
        			{
	        			// Looked up with no parameters and invoked with the class object as
	        			// target. A class lacking the method, or any failure, is printed and the
	        			// loop continues with the next class.
	        			Method m = bos[j].getMethod( "clearListReferences", null );
         	            m.invoke( bos[j], null );        			        				
        			}
        			catch( Exception ex )
        			{ 
        				ex.printStackTrace(); 
        			}
        		}
        	}
        	        	        	
        	if ( mListPanel != null )
        	{
           		mListPanel.disposeAllResources() ;
        	}
            
        	// drop references so they can be garbage collected
        	mContentPanelClazzName = null ;
        	// From here on, saved bounds and help have no class name, and the help button does
        	// nothing.
        	mListPanel = null ;
        	mMainPanel = null ;
        	mBundle    = null ;
        }
    }

    /**
     * Default help listener.  It uses the SimpleClassName in order
     * to determine what help screen to go to.
     */
    class DefaultHelpListener implements ActionListener
    {
        String mmClassName ;

        /**
         * Handles the action event by displaying the help.
         */
        public void actionPerformed( ActionEvent ev )
        {
            // Without a main panel there is no help topic, so the click does nothing.
            if ( mContentPanelClazzName != null )
            {
                // do it
                try
                {
                    PricingCenterUtils.setWaitCursor( ToolboxDialog.this ) ;
                    
                    // shorter reference.
                    HelpBroker hb = PricingCenter.getInstance().getHelpBroker() ;
                    SmaccContext context = PricingCenter.getInstance().getSmaccContext() ;
                   
                    // focus back on the right parent...
                    ((DefaultHelpBroker)hb).setActivationWindow( context.getSmaccHelpOwner() ) ;
                    
                    // enable the help broker
                    hb.setDisplayed( true ) ;

                    // The short name is computed once and reused, e.g. com.x.RatePanel gives
                    // RatePanel. A name without a dot is used whole.
                    if ( mmClassName == null )
                    {
                        // extract just the class name...
                        int offset = mContentPanelClazzName.lastIndexOf( "." ) ;
                        mmClassName = mContentPanelClazzName.substring( 
                            offset + 1, mContentPanelClazzName.length() ) ;
                    }                        

                    // show the help topic for this class
                    hb.setCurrentID( mmClassName ) ;
                }
                catch ( BadIDException e )
                {
                    // An unknown topic is only logged, and the finally block still restores the
                    // cursor.
                    PricingCenterUtils.log( 2, "Bad Help ID: " + e.getID() ) ;
                }
                finally
                {
                    PricingCenterUtils.setNormalCursor( ToolboxDialog.this ) ;
                }
            }
        }
    }

}
