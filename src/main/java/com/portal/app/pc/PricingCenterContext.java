package com.portal.app.pc;

import com.portal.app.pc.desktop.DesktopPane;
import com.portal.appcenter.ApplicationContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.help.HelpBroker;

/**
 * A sub-interface to ApplicationContext used for managing certain features
 * associated with Applications that use an internal desktop for their primary
 * user interface.  Also allows for the adding and removal of tool bars that
 * might change depending upon what the currently focused document is.
 * 
 */
public interface PricingCenterContext extends ApplicationContext
{
	// various constants used for managing toolbar buttons
	public final static int ENABLE_ALL_BUTTONS			= 0;
	/**
	 * Each button is a single bit, so a toolbar state is an OR of buttons. For example,
	 * SAVE_BUTTON | PRINT_BUTTON = 4 | 16 = 20. ChangeSetAction treats a set bit as disabled, so
	 * ENABLE_ALL_BUTTONS (0) sets no bit. DISABLE_ALL_BUTTONS (Integer.MAX_VALUE) sets every
	 * non-sign bit, which covers all twelve buttons, bits 0 to 11.
	 */
	public final static int NEW_BUTTON					= 1;
	public final static int OPEN_BUTTON					= 1 << 1;
	public final static int SAVE_BUTTON					= 1 << 2;
	public final static int UPDATE_BUTTON				= 1 << 3;
	public final static int PRINT_BUTTON				= 1 << 4;
	public final static int PRODUCT_BUTTON				= 1 << 5;
	public final static int DEAL_BUTTON					= 1 << 6;
	public final static int PLAN_BUTTON					= 1 << 7;
	public final static int PLAN_LIST_BUTTON			= 1 << 8;
	public final static int CHANGE_SET_BUTTON			= 1 << 9;
	public final static int SYSTEM_FILTER_SET_BUTTON	= 1 << 10;
	public final static int SEARCH_BUTTON				= 1 << 11;
	public final static int DISABLE_ALL_BUTTONS			= Integer.MAX_VALUE;

	// property change events for managing behaviors when views open/close
	public final static String OPEN_VIEW	= "open_view";
	public final static String CLOSE_VIEW	= "close_view";
	
	// property change events for managing toolbar state
	public final static String TOOLBAR_STATE = "toolbar_state";
    
    // property change events for managing smacc connection state
	public final static String SMACC_CONNECTED = "smacc_connected";
	/**
	 * Connection state events for the SMACC provider.
	 */
	public final static String SMACC_DISCONNECTED = "smacc_disconnected";
	
	// property change event when the connection changes
	public final static String CONNECTION = "connection";
	
	// bit masks for permission checking
	public final static int PERM_DB_READ	= 1;
	public final static int PERM_DB_WRITE	= 1 << 1;
	public final static int PERM_FS_READ	= 1 << 2;
	public final static int PERM_FS_WRITE	= 1 << 3;
	public final static int PERM_ALL		= 0xF;

/**
 * Allows the caller to set the active document that should be given focus.
 * 
 * @param name The name of the view to set as the active view.
 */
public void setActiveView(String name);
/**
 * Gets the name of the currently focused document.
 * 
 * @return The name of the active view.
 */
public String getActiveViewName();
/**
 * Returns the index of the active document view.
 * 
 * @return The integer index of the currently focused document.
 */
public int getActiveViewIndex();
/**
 * Returns the number of open views (all windows and internal
 * frames being counted).
 * 
 * @return The number of views
 */
public int getViewCount();
/**
 * Returns the number of open plan list views or plan views.
 * 
 * @return The number of list views
 */
public int getListDocViewCount();
/**
 * Sets the focus to the supplied document.
 * @param index The desired active internal frame view index.
 * 
 */
public void setActiveViewAt(int index);
/**
 * Closes the currently active document view.  The DesktopManager associated
 * with the application should handle this in order to present the user with
 * a Save Changes dialog if needed.
 */
public void closeActiveView()
	throws PropertyVetoException;
/**
 * Adds a property change listener for view changes.
 * 
 */
public void addViewListener(PropertyChangeListener pcl);
/**
 * Removes a property change listener for view changes.
 * 
 */
public void removeViewListener(PropertyChangeListener pcl);
/**
 * Adds a vetoable change listener for view changes.
 * 
 */
public void addViewVetoListener(VetoableChangeListener vcl);
/**
 * Removes a vetoable change listener for view changes.
 * 
 */
public void removeViewVetoListener(VetoableChangeListener vcl);
/**
 * Gets the desktop pane for this application context.
 * 
 * @return DesktopPane The desktop pane.
 */
public DesktopPane getDesktopPane();
/**
 * Gets the help broker used to handle on-line help for this application
 * context.
 * 
 * @return HelpBroker The helpbroker responsible for displaying on-line
 * help content.
 */
public HelpBroker getHelpBroker();
/**
 * Sets the state of the SmaccConnected boolean.
 * 
 * @param connected - the connected state to set
 */
public void setSmaccConnectedState(boolean connected);
/**
 * Gets SmaccConnected boolean.
 * 
 * @return a boolean indicating the connected status of the SmaccProvider
 */
public boolean isSmaccConnected();
/**
 * Gets SmaccEnabled boolean.
 * 
 * @return a boolean indicating if smacc authenication is enabled or disabled
 */
public boolean isSmaccEnabled();
/**
 * Sets the toolbar state.
 * 
 * @param state - the value associated with the desired toolbar state
 */
public void setToolbarState(int state);
/**
 * Gets the user's home directory.
 * 
 */
public String getHomeDirectory();
/**
 * Gets the user's current directory.
 * 
 * @return - the current directory
 */
public String getCurrentDirectory();
/**
 * Sets the user's current directory.
 * 
 * @param dir - the directory to which the default is to be set
 */
public void setCurrentDirectory(String dir);
}
