package com.portal.app.pc;

import com.portal.app.pc.action.OpenFileThread;
import com.portal.app.pc.datamigration.ChangeSetManager;
import com.portal.app.pc.datamigration.ChangeSetTree;
import com.portal.app.pc.datamigration.DataMigrationContext;
import com.portal.app.pc.desktop.DesktopPane;
import com.portal.app.pc.desktop.Document;
import com.portal.app.pc.desktop.SaveManager;
import com.portal.app.pc.smacc.SmaccContext;
import com.portal.app.pc.systemfilterset.SystemFilterSetContext;
import com.portal.app.pc.systemfilterset.SystemFilterSetList;
import com.portal.app.pc.systemfilterset.SystemFilterSetManager;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingCompare;
import com.portal.appcenter.Application;
import com.portal.appcenter.ApplicationContext;
import com.portal.appcenter.ApplicationServices;
import com.portal.appcenter.AuthorizationException;
import com.portal.appcenter.ExitEvent;
import com.portal.appcenter.ExitListener;
import com.portal.appcenter.Navigator;
import com.portal.common.PrintManager;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pfc.infranet.restriction.Restriction;
import com.portal.pfc.infranet.restriction.RestrictionManager;
import com.portal.pfc.infranetui.InfranetStatusBar;
import com.portal.pfc.ui.StatusBar;
import com.portal.pricing.ListBucket;
import com.portal.pricing.SystemFilterSet;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.storage.JsaDBParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main controller for the pricing center. Serves as a centralized location to maintain
 * various GUI components and session information.  Also used to communicate events/actions
 * from one component to another.
 */
public class PricingCenter implements Application, PricingCenterContext, DataMigrationContext,
        SystemFilterSetContext, ExitListener {
    private static PricingCenter instance = null;
    private static ResourceBundle sResources;
    private static final String BUNDLE_NAME = "com.portal.app.pc.PricingCenterResources";
    private ApplicationServices mAppServices;
    private static PrintManager sPM = null;

    // Used to fire events from the day to day functions object state
    // change.
    private PropertyChangeSupport mChangeSupport;
    private VetoableChangeSupport mVetochangeSupport;
    private DockingUndockingListener mDockingListener;

    private Component mWorkarea;
    private ListTreeView mTreeView; // The "active"/selected view
    private Navigator mNavigator;
    private JPanel mNavigatorContent;
    private JTabbedPane mTabbedPane;
    private SnapshotTree mSnapshotTree;// The "active"/selected view
    private JLabel mHeaderLabel;
    /**
     * Active index when no document is open. It is also the fixed old value in toolbar state
     * events.
     */
    private static final int EMPTY_VIEW = -1;
    private DesktopPane mDesktop;
    private String mActiveViewName;
    private ArrayList mDocList;
    private int mActiveViewIndex;
    private String mHost; // PCM ops host
    private SmaccContext mSmaccCtx;
    private JsaDBParameter mSmaccLoginParams;
    private boolean mUseSmacc;
    private String mHomeDir;
    private String mCurrentDir;
    private String[] mCustomProperties = { "pricingcenter.pipeline.rating",
        "pipeline.datamigration",
        "pricingcenter.home",
        "pipeline.datamigration.log.limit",
        "pipeline.datamigration.log.count",
        "pipeline.datamigration.log.append",
        "pricelist.search.download.batchsize" };
    private int mToolbarState;
    /**
     * Null until the first getDataMigration call, which caches it.
     */
    private Integer mDataMigration;
    private ChangeSet mActiveChangeSet;
    private Component mChangeSetManager;
    private ChangeSetTree mChangeSetTree;
    private Component mSystemFilterSetManager;
    private SystemFilterSetList mSystemFilterSetList;
    private SystemFilterSet mActiveFilterSet;

    //
    // Action/capability permissions for the current open connection.
    // (database, filesystem, etc.)
    //
    private int mPermissions = 15;

    //
    // Restriction keys for each permission.
    //
    private static final String PERM_KEY_PC = "/pricingcenter/";
    /**
     * Appended to PERM_KEY_PC to form restriction keys such as "/pricingcenter/databaseaccess".
     */
    private static final String PERM_KEY_DB = "databaseaccess";
    private static final String PERM_KEY_FS = "filesystemaccess";

    // The bucket for the current connection.
    private ListBucket mCurrentBucket;

    PricingCompare mPriceCompare;
    
    /**
     * Constructor - initializes internal data members.
     */
    public PricingCenter () {
        // The most recently constructed instance is the one getInstance returns. Before any
        // construction, getInstance returns null.
        instance = this;
        init();
    }

    /**
     * Returns a singleton instance of the PricingCenter
     * @return PricingCenter
     */
    public static PricingCenter getInstance () {
        return instance;
    }

    /**
     * Returns the application name
     * @return String
     */
    public static String getAppName () {
        // sResources is assigned only in setApplicationServices, so this needs that call first.
        return sResources.getString("pricingcenter.name");
    }

    /**
     * Returns the PrintManager
     * @return PrintManager
     */
    public PrintManager getPrintManager () {
        // The print manager is shared by every instance. It is created once, and its header is set
        // to the application name at that time.
        if (sPM == null) {
            sPM = new PrintManager();
            sPM.setRightPageHeader(getAppName());
        }

        return sPM;
    }

    /**
     * Retrieves the preference setting for a given key
     * @param key 
     * @return String
     */
    public String getPreferenceSetting (String key) {
        return getApplicationServices().getPreferences().getProperty(key);
    }

    /**
     * Returns whether or not tree tooltips should display.
     * @return boolean
     */
    public boolean displayTreeToolTips () {
        // Missing or any value other than "true" (in any case) turns tooltips off.
        String boolStr = getPreferenceSetting("com.portal.app.pc.tree.tooltips");

        if (boolStr != null) {
            if (Boolean.valueOf(boolStr).booleanValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the location and dimensions of the window at the
     * given key.
     *
     * @param key The dimensions to look for.
     * @return The location and size of the window, if found. Otherwise, null.
     */
    public Rectangle getBoundsPreference (String key) {
        return getApplicationServices().getPreferences().getBoundsPreference(key);
    }

    /**
     * Set the location and dimensions of the window at the
     * given key to the given bounds.
     *
     * @param key The key to update.
     * @param bounds The location and size of the
     * dimensions to save.
     */
    public void setBoundsPreference (String key, Rectangle bounds) {
        getApplicationServices().getPreferences().setBoundsPreference(key, bounds);
    }

    /**
     * Sets the "active" tree view.
     * @param view the active ListTreeView
     */
    public void setActiveTreeView (ListTreeView view) {
        mTreeView = view;
    }

    /**
     * Retrieves the "active" tree view
     * @return ListTreeView
     */
    public ListTreeView getActiveTreeView () {
        return mTreeView;
    }

    /**
     * Retrieves the "active" list bucket
     */
    public ListBucket getActiveBucket () {
        // Null when no tree view is active.
        if (mTreeView != null) {
            return getActiveTreeView().getDocument().getBucket();
        }

        return null;
    }

    /**
     * Retrieves a ListBucket object with information from the
     * current connection.
     */
    public ListBucket getBucketFromCurrentConnection () {
        // The bucket is cached until initSmacc clears it on a connection change. It is cached even
        // when loading from Portal fails.
        if (mCurrentBucket != null) {
            return mCurrentBucket;
        }

        //
        // Init the bucket data with the current connection. This
        // is used (instead of the "active" bucket) in situations
        // where the active bucket doesn't have the required bucket
        // information or the active bucket doesn't exist (e.g. if
        // there's no pricelist in the tree).
        //
        ListDoc doc = new ListDoc();

        if (!doc.populateBucket(getCombinedConnection())) {
            if (DefaultLog.doLog(2)) {
                DefaultLog.log(this, 2,
                        "Unable to load the bucket information from Portal");
            }
        }

        mCurrentBucket = doc.getBucket();

        return mCurrentBucket;
    }

    /**
     * Sets the "active" snapshot tree
     * @param tree the active SnapshotTree
     */
    public void setActiveSnapshotTree (SnapshotTree tree) {
        mSnapshotTree = tree;
    }

    /**
     * Retrieves the "active" snapshot tree
     * @return SnapshotTree
     */
    public SnapshotTree getActiveSnapshotTree () {
        return mSnapshotTree;
    }

    /**
     * Sets the application services
     * @param services the application services
     *
     * @throws IllegalStateException If sufficient permissions are
     * not granted to open the initial connection.
     */
    public void setApplicationServices (ApplicationServices services) {
        mAppServices = services;

        sResources = mAppServices.getResources();

        // The resource bundle is checked before anything else is set up, because the dialogs and
        // messages used later all read from it.
        if (sResources == null) {
            String msg = "Can't find Pricing Center resource bundle.";

            PricingCenterUtils.log(2, msg);

            JOptionPane.showMessageDialog(getApplicationFrame(), msg,
                    "Pricing Center", JOptionPane.ERROR_MESSAGE);
            throw new MissingResourceException(msg, "PricingCenter", BUNDLE_NAME);
        }

        // Load any of the custom properties
        loadCustomProperties();

        // see if smacc enabled
        setSmaccEnabled();

        //
        // Now initialize the smacc connection and store the
        // current Infranet connection.
        //
        boolean online = mAppServices.isOnline();
        boolean connEstablished = mAppServices.isDefaultConnectionEstablished();

        // The host is recorded and SMACC is started before the connection becomes the default, for
        // the same reason as in getNewCombinedConnection. A permission failure is rethrown as
        // IllegalStateException, and the exit listener is then never registered.
        if (online || connEstablished) {
            try {
                PortalContext ctx = mAppServices.getConnection();
                int permissions = checkPermissions(ctx);

                setCurrentHost(ctx.getHost());

                //
                // Create the smacc context as well
                //
                if (mUseSmacc) {
                    initSmacc(ctx);
                }

                setConnectionAsDefault(ctx, permissions);
            } catch (AuthorizationException ae) {
                throw new IllegalStateException();
            }
        }

        //
        // Open the auto-load file in a separate thread.
        //
        loadAutoFileProperty();

        //
        // Now we can register for exit event.
        //
        mAppServices.addExitListener(this);
    }

    /**
     * Adds a component to the workarea
     * @param component attached to the working area
     */
    public void addWorkAreaDocument (Component component) {
        addWorkAreaDocument(component, getActiveViewName());
    }

    /**
     * Adds a component to the workarea
     * @param component attached to the working area
     * @param documentName name of the document
     */
    public void addWorkAreaDocument (Component component, String documentName) {
        Document document = new Document(documentName, component);
        // The index is the current size, so the document is appended. The tab added by
        // addNavigatorTab must sit at the same index, because closing, selecting and retitling all
        // use one index for both.
        int index = mDocList.size();

        mDocList.add(index, document);

        // Cascade the frames... needed for offset functionality
        document.setLocation(document.getOffsetX() * index, document.getOffsetY() * index);

        mDesktop.add(document);
        mDesktop.moveToFront(document);

        // Some code to make sure the window is not too small.
        Dimension size = document.getSize();

        // Frames are never smaller than 200 by 300 pixels.
        if (size.width < 200) {
            size.width = 200;
        }

        if (size.height < 300) {
            size.height = 300;
        }

        document.setSize(size);

        try {
            // The active index is updated only when the frame accepts selection. A veto leaves the
            // previous active view unchanged.
            document.setSelected(true);
            setActiveViewIndex(index);
        } catch (java.beans.PropertyVetoException ex) {
            PricingCenterUtils.log(1,
                    "Can't select Pricing Center's internal frame....");
        }

        // The event name depends on the component type: filter set manager, changeset manager, or
        // any other view.
        String msg = "open_view";

        if (component instanceof SystemFilterSetManager) {
            msg = "open_systemfilterset";
        } else if (component instanceof ChangeSetManager) {
            msg = "open_changeset";
        }

        mChangeSupport.firePropertyChange(msg, false, true);
    }

    /**
     * Returns the resource bundle
     * @return the resource bundle
     */
    public ResourceBundle getResourceBundle () {
        return sResources;
    }

    /**
     * Adds a JComponent to the navigator tab.
     * @param component to be added to the navigator tab area.
     */
    public void addNavigatorTab (JComponent component) {
        JPanel tempPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        component.setBackground(UIManager.getColor("Navigator.background"));
        scrollPane.getViewport().add(component);
        tempPanel.add(scrollPane, BorderLayout.CENTER);

        // The tabbed pane is hidden until the first tab is added. The tab title comes from the
        // active view name, which must be set first.
        if (mTabbedPane.getTabCount() < 1) {
            mTabbedPane.setVisible(true);
        }

        mTabbedPane.addTab(getActiveViewName(), tempPanel);
    }

    /**
     * Sets the active view.
     * @param index the index of the selected view.
     */
    public void setActiveViewIndex (int index) {
        // The index is stored even when no document exists, so EMPTY_VIEW can be recorded. The
        // header label changes only for an open ListTreeView, changeset manager or filter set
        // manager.
        mActiveViewIndex = index;

        if (mDocList.size() != 0) {
            if ((mTreeView != null) &&
                    (getActiveDocument().getDocumentComponent() instanceof ListTreeView)) {
                mHeaderLabel.setText(sResources.getString("navigator.header.name"));
            } else if ((mChangeSetManager != null) &&
                    (getActiveDocument().getDocumentComponent() instanceof ChangeSetManager)) {
                mHeaderLabel.setText(sResources.getString(
                        "navigator.changeset.header.name"));
            } else if ((mSystemFilterSetManager != null) &&
                    (getActiveDocument().getDocumentComponent() instanceof
                    SystemFilterSetManager)) {
                mHeaderLabel.setText(sResources.getString(
                        "navigator.filterset.header.name"));
            }
        }
    }

    /**
     * Gets the index of the given document.
     * @param doc the document to look for
     */
    public int getDocumentIndexOf (Document doc) {
        return mDocList.indexOf(doc);
    }

    /**
     * Gets the active document
     */
    public Document getActiveDocument () {
        // Requires at least one open document and an index within range. EMPTY_VIEW (-1) throws
        // IndexOutOfBoundsException.
        return (Document) mDocList.get(mActiveViewIndex);
    }

    /**
     * Gets the active Smacc context
     */
    public SmaccContext getSmaccContext () {
        return mSmaccCtx;
    }

    // /////////////////////////////////////////////////////////// //
    // ---- Methods exposed from the "active" selected PriceList doc ---- //
    // /////////////////////////////////////////////////////////// //

    /**
     * Returns a Set which contains all the "short" PriceList names
     * of all the currently open PriceList documents (of the "active" view)
     * @return Set
     */
    public Set getPlanListNameSet () {
        // These set accessors require an active tree view.
        return mTreeView.getDocument().getPlanListNameSet();
    }

    /**
     * Returns a Set which contains all the PriceList objects (of the "active" view)
     * @return Set
     */
    public Set getPlanListSet () {
        return mTreeView.getDocument().getPlanListSet();
    }

    /**
     * Returns a Set which contains all the "short" Plan names
     * of all the currently open Plan documents (of the "active" view)
     * @return Set
     */
    public Set getPlanNameSet () {
        return mTreeView.getDocument().getPlanNameSet();
    }

    /**
     * Returns a Set which contains all the Plan objects (of the "active" view)
     * @return Set
     */
    public Set getPlanSet () {
        return mTreeView.getDocument().getPlanSet();
    }

    /**
     * Returns a Set which contains all the "short" Deal names
     * of all the currently open Deal documents (of the "active" view)
     * @return Set
     */
    public Set getDealNameSet () {
        return mTreeView.getDocument().getDealNameSet();
    }

    /**
     * Returns a Set which contains all the Deal objects (of the "active" view)
     * @return Set
     */
    public Set getDealSet () {
        return mTreeView.getDocument().getDealSet();
    }

    /**
     * Returns a Set which contains all the "short" product names
     * of all the currently open Product documents (of the "active" view)
     * @return Set
     */
    public Set getProductNameSet () {
        return mTreeView.getDocument().getProductNameSet();
    }

    /**
     * Returns a Set which contains all the Product objects (of the "active" view)
     * @return Set
     */
    public Set getProductSet () {
        return mTreeView.getDocument().getProductSet();
    }

    /**
     * Returns a Set which contains all the "short" discount names
     * of all the currently open Discount documents (of the "active" view)
     * @return Set
     */
    public Set getDiscountNameSet () {
        return mTreeView.getDocument().getDiscountNameSet();
    }

    /**
     * Returns a Set which contains all the Discount objects (of the "active" view)
     * @return Set
     */
    public Set getDiscountSet () {
        return mTreeView.getDocument().getDiscountSet();
    }

    /**
     * Add PropertyChangeListeners
     * @param listener the PropertyChangeListener
     */
    public void addViewListener (PropertyChangeListener listener) {
        mChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListeners
     * @param listener the PropertyChangeListener
     */
    public void removeViewListener (PropertyChangeListener listener) {
        mChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Adds an exit vetoer
     * @param listener the VetoableChangeListener
     */
    public void addViewVetoListener (VetoableChangeListener listener) {
        mVetochangeSupport.addVetoableChangeListener(listener);
    }

    /**
     * Removes an exit vetoer
     * @param listener the VetoableChangeListener
     */
    public void removeViewVetoListener (VetoableChangeListener listener) {
        mVetochangeSupport.removeVetoableChangeListener(listener);
    }

    /**
     * Sets the active document view name
     * @param name the view name
     */
    public void setActiveView (String name) {
        mActiveViewName = name;
        // Fires on every call, even when the name is unchanged, because the old and new values
        // always differ.
        mChangeSupport.firePropertyChange("open_view", false, true);
    }

    /**
     * Updates the tab pane title.
     */
    public void updateTabPaneTitle () {
        // Relies on tab indices matching document indices.
        mTabbedPane.setTitleAt(getActiveViewIndex(), getActiveViewName());
    }

    /**
     * Updates the active view title when a save occurs
     * This method ensures that the tree name, the tabbedpane title
     * the document title are all synchronized in the GUI
     */
    public void updateActiveViewTitle () {
        String activeViewName = getActiveViewName();

        updateTabPaneTitle();
        getActiveTreeView().getDocument().setFileName(activeViewName);
        getActiveTreeView().setName(activeViewName);
        getActiveTreeView().getSnapTree().setFileRootNodeName(
                activeViewName);
        // Only the last path element becomes the frame title; for example "/work/plans.ipl" is
        // shown as "plans.ipl".
        getActiveDocument().setTitle(new File(activeViewName).getName());
    }

    /**
     * Sets the GUIs toolbar state.
     * @param state the toolbar state
     */
    public void setToolbarState (int state) {
        // The old value is always EMPTY_VIEW, so an event fires for every state except -1.
        Integer oldValue = new Integer(EMPTY_VIEW);
        Integer newValue = new Integer(state);

        mToolbarState = state;
        mChangeSupport.firePropertyChange("toolbar_state",
                oldValue, newValue);
    }

    /**
     * Returns the GUIs Toolbar state.
     * @return  Toolbar state
     */
    public int getToolBarState () {
        return mToolbarState;
    }

    /**
     * Returns the active view name.
     * @return String the name of the active document view
     */
    public String getActiveViewName () {
        return mActiveViewName;
    }

    /**
     * Gets the desktop pane
     * @return  JDesktopPane
     */
    public DesktopPane getDesktopPane () {
        return mDesktop;
    }

    /**
     * Closes the active view; performs a save operation if modified since
     * last save.
     */
    public void closeActiveView () {
        // A changeset manager is always closed. Any other non-tree component is treated as the
        // filter set manager: it closes only when its list exists and the commit check returns 0
        // or 1, and code 2 keeps it open.
        Document activeDoc = getActiveDocument();

        if (! (activeDoc.getDocumentComponent() instanceof ListTreeView)) {
            if (activeDoc.getDocumentComponent() instanceof ChangeSetManager) {
                setActiveChangeSetManager(null);
                mChangeSupport.firePropertyChange("close_changeset",
                        true, false);
                closeView();
            } else {
                //
                // **************** system filter set manager
                //
                if (mSystemFilterSetList != null) {
                    int code = mSystemFilterSetList.checkAndCommitToInfranet();

                    if ((code == 0) || (code == 1)) {
                        mChangeSupport.firePropertyChange("close_systemfilterset",
                                true, false);
                        setActiveSystemFilterSetManager(null);
                        closeView();
                    }
                }
            }

            return;
        }

        if ((getActiveTreeView() != null) && (getActiveTreeView().isDirty() == true)) {
            int retCode = SaveManager.getInstance().save(getActiveTreeView());

            // Save codes 0 and 1 allow the view to close. Any other code keeps it open with its
            // changes.
            if ((retCode == 0) || (retCode == 1)) {
                closeView();
            }
        } else {
            closeView();
        }
    }

    /**
     * Returns the active view index
     * @return  Active view index
     */
    public int getActiveViewIndex () {
        return mActiveViewIndex;
    }

    /**
     * Returns total view count
     * @return  Total view count
     */
    public int getViewCount () {
        return mDocList.size();
    }

    /**
     * Returns only "ListTreeView" document view count (No filters, changesets, etc.)
     * @return total view count
     */
    public int getListDocViewCount () {
        int listDocCount = 0;
        int size = mDocList.size();

        for (int x = 0; x < size; ++x) {
            if (((Document) mDocList.get(x)).getDocumentComponent()instanceof
                    ListTreeView) {
                ++listDocCount;
            }
        }

        return listDocCount;
    }

    /**
     * Sets the active index; updates active view name (based on the
     * view at the given index)
     * @param index to be set active
     */
    public void setActiveViewAt (int index) {
        // The index is updated before the empty check. After a veto, the index has moved but the
        // frame and the tab selection have not.
        setActiveViewIndex(index);

        if (mDocList.isEmpty()) {
            return;
        }

        Document doc = (Document) mDocList.get(index);

        if (doc != null) {
            try {
                doc.setSelected(true);
                mTabbedPane.setSelectedIndex(index);

                Component component = doc.getDocumentComponent();

                //
                // Make the component of the selected document the
                // active one of its type
                //
                if (component instanceof ListTreeView) {
                    setActiveTreeView((ListTreeView) doc.getDocumentComponent());
                } else if (component instanceof ChangeSetManager) {
                    setActiveChangeSetManager(component);
                } else {
                    setActiveSystemFilterSetManager(component);
                }
            } catch (PropertyVetoException ex) {
                PricingCenterUtils.logStackTrace(1,
                        "Property Veto Exception (vetoing tab change)...", ex);
            }
        }
    }

    public HelpBroker getHelpBroker () {
        return mAppServices.getHelpBroker();
    }

    public String getHomeDirectory () {
        // The home directory is cached once it is found. While the property is missing, the result
        // is null and the property is read again on each call.
        if (mHomeDir == null) {
            mHomeDir = getApplicationServices().getProperties().getProperty(
                    "pricingcenter.home");
        }

        return mHomeDir;
    }

    public String getCurrentDirectory () {
        if (mCurrentDir == null) {
            String dirPref = getInstance().getPreferenceSetting(
                    "com.portal.app.pc.current.directory");

            // The stored preference takes precedence over the home directory. Either way, the
            // chosen directory is written back to the preferences.
            if (dirPref == null) {
                setCurrentDirectory(mCurrentDir = getHomeDirectory());
            } else {
                mCurrentDir = dirPref;
                setCurrentDirectory(dirPref);
            }

            return mCurrentDir;
        }

        return mCurrentDir;
    }

    public void setCurrentDirectory (String newDir) {
        mCurrentDir = newDir;
        getApplicationServices().getPreferences().setProperty("com.portal.app.pc.current.directory",
                mCurrentDir);
    }

    public void setSmaccConnectedState (boolean connectState) {
        // State events are sent only when SMACC is enabled.
        if (isSmaccEnabled()) {
            if (connectState) {
                mChangeSupport.firePropertyChange("smacc_connected",
                        false, true);
            } else {
                mChangeSupport.firePropertyChange("smacc_disconnected",
                        true, false);
            }
        }
    }

    public boolean isSmaccConnected () {
        if (isSmaccEnabled() && (mSmaccCtx != null)) {
            return mSmaccCtx.isConnected();
        }

        return false;
    }

    public boolean isSmaccEnabled () {
        return mUseSmacc;
    }

    public void setSmaccConnectionInfo (JsaDBParameter connectInfo) {
        mSmaccLoginParams = connectInfo;
    }

    /**
     * Changing connections invalidates any open changeset manager and the cached bucket, so both
     * are cleared before a new SMACC context is built.
     */
    public void initSmacc (PortalContext ctx) {
        // close changeset manager
        closeChangeSetManager();

        //
        // When changing connections, set the bucket to null since
        // it's no longer valid.
        //
        mCurrentBucket = null;

        // When SMACC is disabled, any existing context is left as it is.
        if (mUseSmacc) {
            try {
                mSmaccCtx = new SmaccContext();

                int dm = getDataMigration();

                //
                // Set what smacc mode we are in
                //
                if (dm == 2) {
                    mSmaccCtx.setDataMigration(true);
                } else if (dm == 1) {
                    mSmaccCtx.setImportOnly(true);
                }
            } catch (RuntimeException re) {
                mSmaccCtx = null;
            }

            if (mSmaccCtx != null) {
                mSmaccCtx.startSmacc(ctx);

                // The dock/undock listener is registered only once, however many times SMACC is
                // restarted.
                if (mDockingListener == null) {
                    mDockingListener = new DockingUndockingListener();
                    getApplicationServices().addDockUndockListener(
                            mDockingListener);
                }
            }
        }
    }

    /**
     * Initiates a smacc session with the given login context.
     *
     * @param ctx The login context to use to start SMACC.
     * @return false if there is an error starting SMACC, true
     * otherwise
     */
    private boolean loginIntoSmacc (PortalContext ctx) {
        // An existing session is closed, and its disconnect event fired, before the new one is
        // started. Returns false, after showing a dialog, when SMACC is disabled or could not be
        // started.
        if (isSmaccEnabled()) {
            if (getSmaccContext() != null) {
                getSmaccContext().closeSmacc();
                setSmaccConnectedState(false);
            }

            initSmacc(ctx);

            if (getSmaccContext() == null) {
                PricingCenterUtils.showErrorDialog(getApplicationServices().getFrame(),
                        sResources.getString("pricingcenter.error.smacclogin"));

                return false;
            }
        } else {
            PricingCenterUtils.showInformationDialog(getApplicationServices().getFrame(),
                    sResources.getString("pricingcenter.error.smaccenabled"));

            return false;
        }

        return true;
    }

    /**
     * Initializes/sets up the pipeline connection for pipeline
     * operation begin performed in pricing center.
     *
     * @return false the pipeline context could not be created;
     * true -- pipeline context was created successfully.
     */
    public boolean initPipelineAction () {
        //
        // When offline, open a new Portal context (which also
        // logs into smacc) and close it again right away.
        //
        if (!getApplicationServices().isOnline()) {
            // Offline, a connection is opened only for its side effects (SMACC login and setting
            // it as the default) and is closed again at once.
            PortalContext ctx = getNewCombinedConnection();

            if (ctx == null) {
                return false;
            }

            try {
                ctx.close(true);
            } catch (EBufException ebe) {
                PricingCenterUtils.logStackTrace(2,
                        "Problem closing Portal connection context...", ebe);
            }
        }

        //
        // Pipeline operations need a smacc connection.
        //
        if (!isSmaccConnected()) {
            PricingCenterUtils.showErrorDialog(getApplicationFrame(),
                    getResourceBundle().getString("pricingcenter.error.smacclogin"));

            return false;
        }

        return true;
    }

    /**
     * Sets the current Portal Host address
     *
     * @param hostName
     */
    public void setCurrentHost (String hostName) {
        mHost = hostName;
    }

    /**
     * Returns the Portal Host address we are currently connected to
     *
     * @return host value
     */
    public String getCurrentHost () {
        return mHost;
    }

    /**
     * Returns a Portal context. If running online, asks the user whether
     * to re-use the current connection, to create a new one or to cancel.
     *
     * @return A fresh portal context, or null
     */
    public PortalContext getConnectionAfterConfirmation () {
        PortalContext pcmCtx = null;

        //
        // If online then check the default connection
        // first and reconnect if necessary.
        // Otherwise, establish a "new" one.
        //
        if (mAppServices.isOnline()) {
            try {
                pcmCtx = mAppServices.getConnection();
            } catch (AuthorizationException ae) {
                PricingCenterUtils.logStackTrace(2,
                        "No permission to log in", ae);

                return null;
            }

            Object[] params = new Object[] { getCurrentHost() };
            String confirmMsg = MessageFormat.format(sResources.getString(
                        "useconnection.confirm.message"), params);

            String[] choices = new String[3];

            choices[0] = sResources.getString("common.button.ok.name");
            choices[1] = sResources.getString("useconnection.confirm.noOption.text");
            choices[2] = sResources.getString("common.button.cancel.name");

            OptionalDialog dialog = new OptionalDialog(null, confirmMsg,
                    sResources.getString("useconnection.confirm.title"),
                    sResources.getString("useconnection.confirm.key"),
                    3,
                    1, choices);

            dialog.setVisible(true);

            // Response 0 reuses the current connection after reconnecting it, 1 creates a new
            // connection, and anything else (cancel or closing the dialog) returns null.
            if (dialog.getUserResponse() == 0) {
                try {
                    pcmCtx.reconnect();
                } catch (Exception ex) {
                    PricingCenterUtils.logStackTrace(2,
                            "Problem reconnecting to Portal...", ex);

                    return null;
                }
            } else if (dialog.getUserResponse() == 1) {
                //
                // User declined the existing connection and
                // chose to create a new one.
                //
                pcmCtx = getNewCombinedConnection();
            } else {
                pcmCtx = null;
            }
        } else {
            pcmCtx = getNewCombinedConnection();
        }

        return pcmCtx;
    }

    /**
     * Returns the appropriate (depending on online/offline status)
     * Portal Context
     */
    public PortalContext getCombinedConnection () {
        PortalContext pcmCtx = null;

        // Online, the default connection is reconnected on every call, and SMACC is logged in
        // lazily if it is not connected yet. Offline, every call opens a new connection.
        if (getApplicationServices().isOnline()) {
            try {
                pcmCtx = getApplicationServices().getConnection();
            } catch (AuthorizationException ae) {
                PricingCenterUtils.logStackTrace(2,
                        "No permission to log in", ae);

                return null;
            }

            try {
                pcmCtx.reconnect();
            } catch (Exception ex) {
                PricingCenterUtils.logStackTrace(2,
                        "Problem reconnecting...", ex);

                return null;
            }

            if (isSmaccEnabled() && !(isSmaccConnected())) {
                PricingCenterUtils.setWaitCursor();
                loginIntoSmacc(pcmCtx);
                PricingCenterUtils.setNormalCursor();
            }
        } else {
            pcmCtx = getNewCombinedConnection();
        }

        return pcmCtx;
    }

    /**
     * Forms a new connection, logs into smacc if enabled and sets
     * the new connection as the default.
     *
     * @return The pcm context to use or null.
     */
    public PortalContext getNewCombinedConnection () {
        PortalContext pcmCtx = null;
        int permissions = 0;
        boolean isOnline = getApplicationServices().isOnline();

        try {
            //
            // Create a new connection regardless of the current
            // online status and check its permissions.
            //
            pcmCtx = getApplicationServices().createNewConnection();

            if (pcmCtx != null) {
                // Permissions stay 0 if no context was returned. A zero result from
                // checkPermissions raises AuthorizationException and ends up below.
                permissions = checkPermissions(pcmCtx);
            }
        } catch (AuthorizationException ae) {
            //
            // If currently in the offline mode and a new
            // connection could not be established then
            // close all active connections and "abort".
            //
            if (!isOnline) {
                // In offline mode, a failed new connection closes every open connection. Online,
                // the existing default connection is kept.
                getApplicationServices().closeConnections();
            }

            return null;
        }

        if (pcmCtx == null) {
            return null;
        }

        // SMACC is logged in before setConnectionAsDefault. That method sets the read-only flag
        // and the status-bar tooltip only when SMACC is already connected.
        if (isSmaccEnabled()) {
            PricingCenterUtils.setWaitCursor();
            loginIntoSmacc(pcmCtx);
            PricingCenterUtils.setNormalCursor();
        }

        setConnectionAsDefault(pcmCtx, permissions);
        setCurrentHost(pcmCtx.getHost());

        return pcmCtx;
    }

    public void loginToSmaccAndCloseCtx () {
        // Whether online or offline, the context obtained here is closed with close(true) once
        // SMACC has been logged in.
        PortalContext ctx = getInstance().getCombinedConnection();

        if (ctx != null) {
            try {
                ctx.close(true);
            } catch (EBufException ebe) {
                PricingCenterUtils.logStackTrace(2,
                        "Problem closing Portal connection context...", ebe);
            }
        }
    }

    /**
     * Reads from the application properties whether or not smacc is enabled.
     */
    public void setSmaccEnabled () {
        // Boolean.valueOf gives false for a missing property. Only "true", in any case, enables
        // SMACC.
        mUseSmacc = Boolean.valueOf(
                (getApplicationServices()).getProperties().getProperty(
                        "pricingcenter.pipeline.rating")).booleanValue();
    }

    /**
     * Gets the workarea around the navigator..
     * @return Component the workarea
     */
    public Component getWorkarea () {
        if (mDesktop == null) {
            createDesktopPane();
        }

        return mDesktop;
    }

    /**
     * Gets the navigator panel
     * @return Navigator the selection navigator
     */
    public Navigator getNavigator () {
        if (mNavigator == null) {
            createNavigator();
        }

        return mNavigator;
    }

    /**
     * Go online
     */
    public void goOnline () {
        if (!(mAppServices.isDefaultConnectionEstablished())) {
            return;
        }
    }

    /**
     * Go offline
     */
    public void goOffline () {
        if (!(mAppServices.isDefaultConnectionEstablished())) {
            return;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////// //
    // -------------------- Class Methods inheritted from Application --------------- //
    // ///////////////////////////////////////////////////////////////////////////// //

    /**
     * Gets the application context
     * @return ApplicationContext
     */
    public ApplicationContext getApplicationContext () {
        return this;
    }

    /**
     * Gets application services
     * @return  ApplicationServices
     */
    public ApplicationServices getApplicationServices () {
        return mAppServices;
    }

    /**
     * Gets the application frame.
     * @return  JFrame
     */
    public JFrame getApplicationFrame () {
        return mAppServices.getFrame();
    }

    /**
     * Closes the application
     */
    public void close () {
    }

    // ////////////////////////////////////////////////////////////////////////// //
    // ---------------------------- Class ExitListener Methods ------------------ //
    // ////////////////////////////////////////////////////////////////////////// //

    public boolean okToExit (ExitEvent e) {
        // In data-migration mode, the active changeset is cleared first so that its database flag
        // is reset. SMACC is closed and its disconnect event fired before any save prompt,
        // whatever the prompts later return.
        if (getDataMigration() == 2) {
            setActiveChangeSet(null); // sets flag to false
        }

        if (getSmaccContext() != null) {
            getSmaccContext().closeSmacc();
            setSmaccConnectedState(false);
        }

        // With no internal frames open, there is nothing to save and exit is allowed.
        if (getDesktopPane().getAllFrames().length != 0) {
            //
            // If the system filter set manager is active, let the
            // list check and commit the changes
            // to infranet.
            //
            if (getActiveDocument().getDocumentComponent()instanceof
                    SystemFilterSetManager) {
                // Code 2 from the commit check means the user cancelled. In that case saveAll is
                // not run and exit is refused.
                int code = mSystemFilterSetList.checkAndCommitToInfranet();

                return (code == 2) ? false : SaveManager.getInstance().saveAll();
            }

            // Unsaved documents are handled first. The filter set list is checked only if that
            // step allows exit.
            boolean okToExit = SaveManager.getInstance().saveAll();

            if (okToExit && (mSystemFilterSetList != null)) {
                int code = mSystemFilterSetList.checkAndCommitToInfranet();

                // was cancel selected?
                okToExit = (code == 2) ? false : true;
            }

            return okToExit;
        } else {
            return true;
        }
    }

    // /////////////////////////////////////////////////////////////////////// //
    // ------------------ Accessor Methods for Data Migration -------------- //
    // /////////////////////////////////////////////////////////////////////// //

    /**
     * Sets the active changeset manager
     * @param compo the changeset manager
     */
    public void setActiveChangeSetManager (Component compo) {
        mChangeSetManager = compo;

        if (mChangeSetManager != null) {
            mChangeSupport.firePropertyChange("open_changeset", false,
                    true);
        }
    }

    /**
     * Retrieves the active changeset manager
     * @return Component the active changeset manager
     */
    public Component getActiveChangeSetManager () {
        return mChangeSetManager;
    }

    /**
     * Sets the changeset tree view
     * @param tree the changeset tree
     */
    public void setChangeSetTree (ChangeSetTree tree) {
        mChangeSetTree = tree;
    }

    /**
     * Retrieves the changeset tree
     * @return changeset tree
     */
    public ChangeSetTree getChangeSetTree () {
        return mChangeSetTree;
    }

    /**
     * Initialize the active view name for the views spawned from changeset manager.
     * @param viewName the active view name
     */
    public void setChangeSetActiveView (String viewName) {
        // Unlike setActiveView, this sets the name without firing "open_view".
        mActiveViewName = viewName;
    }

    public int getDataMigration () {
        // The value is cached on the first call. That call must therefore come after
        // loadCustomProperties and setSmaccEnabled, or it stays 0. It is 0 when SMACC is disabled
        // and also when the property is missing or not numeric, because new Integer(null) throws
        // NumberFormatException. Meaning of the values: 0 off, 1 import only, 2 full data
        // migration.
        if (mDataMigration == null) {
            if (!isSmaccEnabled()) {
                mDataMigration = new Integer(0);
            } else {
                String dataVal = getApplicationServices().getProperties()
                                         .getProperty("pipeline.datamigration");

                try {
                    mDataMigration = new Integer(dataVal);
                } catch (NumberFormatException nfe) {
                    mDataMigration = new Integer(0);
                }
            }

            // Changesets are enabled only in mode 2.
            CSUtil.setChangeSetsEnabled(mDataMigration.intValue() ==
                    2);
        }

        return mDataMigration.intValue();
    }

    /**
     * Sets the active changeset.
     * @param cs the active changeset
     * @return boolean changeset status
     */
    public boolean setActiveChangeSet (ChangeSet cs) {
        //
        // Check the flag to see if active: cannot have two open contexts
        // modifying the same column/entry.
        //
        if ((cs != null) &&
                cs.getFlagColumn().booleanValue()) {
            Object[] params = new Object[] { cs.getCodeColumn() };
            String msg = MessageFormat.format(getResourceBundle().getString(
                        "changeset.active.error"), params);
            PricingCenterUtils.showErrorDialog(getApplicationFrame(), msg);

            return false;
        }

        // The event is fired before either flag is written to the database, so listeners see the
        // old value in mActiveChangeSet.
        mChangeSupport.firePropertyChange("active_changeset",
                mActiveChangeSet, cs);

        //
        // Everytime we set a changeset as active we must flag the
        // previous changeset as inactive and mark the new on as
        // active and update both changsets in the database.
        //
        if (getActiveChangeSet() != null) {
            // The previous changeset is flagged inactive and written back before the new one is
            // flagged active. At any time, at most one changeset is flagged by this controller.
            mActiveChangeSet.setFlagColumn(new Boolean(false));
            ChangeSetUtils.setActiveFlag(mActiveChangeSet);
        }

        if (cs != null) {
            cs.setFlagColumn(new Boolean(true));
            ChangeSetUtils.setActiveFlag(cs);
        }

        mActiveChangeSet = cs;

        Integer id = null;

        if (mActiveChangeSet != null) {
            id = mActiveChangeSet.getChangesetidColumn();
        }

        // The id passed on is null when the active changeset is cleared.
        CSUtil.setActiveChangeSetId(id);

        return true;
    }

    /**
     * Gets the active changeset
     * @return the changeset
     */
    public ChangeSet getActiveChangeSet () {
        return mActiveChangeSet;
    }

    /**
     * This is called every time the changeset was modified either by changing
     * add/remove infranet entries.
     */
    public void activeChangeSetModified () {
        // The old value is null, so the event fires even when the changeset object itself is
        // unchanged.
        mChangeSupport.firePropertyChange("active_changeset", null,
                mActiveChangeSet);
    }

    /**
     * Tests for closing changeset manager
     * @return if it is OK to close the changeset manager or not.
     */
    public boolean canCloseChangeSetManager () {
        // Only in mode 2, and only when the changeset manager is the active document and a
        // changeset is active. Confirm result 1 means cancel; any other answer deactivates the
        // changeset.
        if (getDataMigration() == 2) {
            if ((getActiveDocument().getDocumentComponent()instanceof ChangeSetManager) &&
                    (getActiveChangeSet() != null)) {
                String msg = getResourceBundle().getString(
                        "changeset.canclose.msg");
                int result = PricingCenterUtils.showConfirmDialog(getApplicationFrame(),
                        msg);

                if (result == 1) { // cancelled !!
                    return false;
                } else {
                    setActiveChangeSet(null);
                }
            }
        }

        return true;
    }

    /**
     * To know whether given value or Entry can be editable or not in Datamigration mode.
     * @return is editable or not.
     */
    public boolean getDataMigrationReadOnlyProperty () {
        // Entries are read-only only in data-migration mode with no active changeset. In every
        // other mode they are editable.
        if (getDataMigration() == 2) {
            if (getActiveChangeSet() != null) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    // /////////////////////////////////////////////////////////////////////////
    // ----------------- Accessor method for connections and permissions ---- //
    // /////////////////////////////////////////////////////////////////////////

    public int getUserPermissions () {
        // Bit mask: 1 view database, 2 change database, 4 view file system, 8 change file system.
        // It starts at 15 (all four bits) and is replaced whenever a connection is made the
        // default.
        return mPermissions;
    }

    public boolean hasPermission (int permission) {
        // Every bit in the argument must be present, not just one. With mPermissions 5 (1|4),
        // hasPermission(1) and hasPermission(5) are true and hasPermission(2) is false. An
        // argument of 0 is always true.
        return (mPermissions & permission) == permission;
    }

    public PricingCompare getPriceCompare() {
    	return (PricingCompare) PricingCompare.getInstance();
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // ------------------------ Internal Methods ----------------------------- //
    // /////////////////////////////////////////////////////////////////////////

    // /////////////////////////////////////////////////////////////////////// //
    // ------------------------------ Init Methods ----------------------------//
    // /////////////////////////////////////////////////////////////////////// //

    /**
     * Instantiates all resources
     */
    private void init () {
        mActiveViewIndex = 0;
        mChangeSupport = new PropertyChangeSupport(this);
        mVetochangeSupport = new VetoableChangeSupport(this);
        mPriceCompare = new PricingCompare();
    }

    private void setConnectionAsDefault (PortalContext ctx, int permissions) {
        //
        // Mark the current context as the default. This is the
        // connection that will always be used in the online mode.
        //
        getApplicationServices().setConnection(ctx);

        //
        // All connection info assumes that this is the default
        // context and therefore store the respective state info.
        // Update the permissions
        //
        int oldPermissions = mPermissions;

        mPermissions = permissions;

        // PropertyChangeSupport fires nothing when the old and new permission values are equal.
        mChangeSupport.firePropertyChange("connection", oldPermissions,
                mPermissions);

        // Both conditions are needed: SMACC must be connected and setSmaccConnectionInfo must have
        // supplied the login parameters. Otherwise the SMACC database mode and the tooltip are
        // left as they were.
        if (isSmaccConnected() && (mSmaccLoginParams != null)) {
            //
            // Make the smacc database read-only without change permission
            // and set the connection tooltip of the Infranet status bar.
            //
            getSmaccContext().setDBReadOnly(! (hasPermission(2)));

            StatusBar statusBar = getApplicationServices().getStatusBar();

            if (statusBar instanceof InfranetStatusBar) {
                // Each part of the tooltip reads as login@host:port. The Portal part and the
                // pipeline part are separated by "  |  ".
                String PCM_TIP_PATTERN = "{0}@{1}:{2}";

                String portalConnectTip = MessageFormat.format(PCM_TIP_PATTERN,
                        ctx.getUserName(), ctx.getHost(), ctx.getPort());
                String smaccConnectTip = MessageFormat.format(PCM_TIP_PATTERN,
                        mSmaccLoginParams.getParameter("login"),
                        mSmaccLoginParams.getParameter("host"),
                        mSmaccLoginParams.getParameter("port"));

                //
                // Set the Portal tip for the status bar, to let the user know who
                // is currently using PC.
                //
                StringBuffer statusTip = new StringBuffer(getResourceBundle().getString(
                            "common.label.realtime"));

                statusTip.append(portalConnectTip);
                statusTip.append("  |  ");
                statusTip.append(getResourceBundle().getString(
                        "common.label.pipeline"));
                statusTip.append(smaccConnectTip);

                ((InfranetStatusBar) statusBar).setConnectTooltip(statusTip.toString());
            }
        }
    }

    private void loadCustomProperties () {
        //
        // loading of custom properties is done a bit differently
        // depending if we are running under WebStart or
        // regular java. Under regular java, the 'custom.property.file'
        // system property names the file to load. If it is not set,
        // 'custom.properties' is loaded as a system resource.
        //
        // Under WebStart, we just go to the individual properties
        // and look to see if there is a system property defined.
        //
        // In either case, if a property is found, then it is placed in
        // the properties of the application. Otherwise the value that
        // already exists there is kept.
        //
        int len = mCustomProperties.length;
        Properties props = getApplicationServices().getProperties();
        String propFile = "";
        InputStream is = null;

        // *************** First, load up the props ***********************
        if (ApplicationServices.isRunningUnderWebStart()) {
            for (int i = 0; i < len; i++) {
                String customPropVal = System.getProperty(mCustomProperties[i]);

                if (customPropVal != null) {
                    props.setProperty(mCustomProperties[i], customPropVal);
                }
            }
        } else {
            try {
                //
                // custom.property.file should be either an absolute path or a
                // relative path.
                //
                propFile = System.getProperty("custom.property.file");

                // A missing resource gives a null stream. Properties.load then throws and the
                // failure is logged. Values already in the application properties are kept either
                // way.
                if ((propFile == null) || (propFile.length() == 0)) {
                    propFile = "custom.properties"; // the default
                    is = ClassLoader.getSystemResourceAsStream(propFile);
                } else {
                    File f = new File(propFile);

                    is = new FileInputStream(f);
                }

                PricingCenterUtils.log(0, "Using custom properties file = " +
                    propFile);

                props.load(is);
            } catch (Exception e) {
                PricingCenterUtils.log(2, "Problem loading file = " +
                    propFile);
            } finally {
                // The stream is closed whether or not loading succeeded. Errors on close are
                // ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // **************** Now, output the new value (for debugging) ***********************
        for (int i = 0; i < len; i++) {
            String customPropVal = props.getProperty(mCustomProperties[i]);

            if (customPropVal == null) {
                PricingCenterUtils.log(2,
                        "Custom property not found: " + mCustomProperties[i]);
            } else {
                PricingCenterUtils.log(0,
                        "Custom property " + mCustomProperties[i] +
                        " has value of " + customPropVal);
            }
        }
    }

    private void loadAutoFileProperty () {
        String propVal = System.getProperty("auto.load.file");

        if (propVal != null) {
            // A value that is blank after trimming is ignored. Any other value is opened on its
            // own thread so that startup is not blocked.
            String fileName = propVal.trim();

            //
            // Check if anything was entered...
            //
            if (fileName.length() > 0) {
                OpenFileThread thread = new OpenFileThread(fileName);

                thread.start();
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////// //
    // ------------------------ Navigation methods and accessor --------------- //
    // ///////////////////////////////////////////////////////////////////////// //

    private void createNavigator () {
        JPanel header = new JPanel();

        header.add(mHeaderLabel = new JLabel(sResources.getString(
                    "navigator.header.name")));

        mNavigatorContent = new JPanel(new BorderLayout());
        mTabbedPane = new JTabbedPane();
        mTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        mTabbedPane.addChangeListener(new TabbedPaneListener());
        // Shown by addNavigatorTab when the first tab arrives.
        mTabbedPane.setVisible(false);
        mNavigatorContent.add(mTabbedPane, BorderLayout.CENTER);

        mNavigator = new Navigator(mNavigatorContent, header);
    }

    /**
     * Creates the desktop pane and the document list.
     */
    private void createDesktopPane () {
        // The document list is created together with the desktop. Until getWorkarea is first
        // called it is null, which the close-manager loops check for.
        mDesktop = new DesktopPane();
        mDocList = new ArrayList(5);
    }

    /**
     * The tree view's resources are disposed while the index still points at its document, because
     * getActiveDocument needs a valid index. After that, the document and the tab at the same
     * index are removed together, which keeps the two lists aligned.
     */
    private void closeView () {
        int idx = getActiveViewIndex();

        if (getActiveDocument().getDocumentComponent()instanceof ListTreeView) {
            getActiveTreeView().getDocument().disposeAllResources();
            getActiveTreeView().disposeAllResources();

            mTreeView = null;
        }

        removeDocumentView(idx);
        removeTab(idx);

        if (!(mDocList.isEmpty())) {
            // After a close, the last document in the list becomes active, not the neighbour of
            // the closed one. With no documents left, the index becomes EMPTY_VIEW (-1).
            setActiveViewAt(mDocList.size() - 1);
        } else {
            setActiveViewIndex(EMPTY_VIEW);
        }

        // Listeners read the new value of "close_view" as "list views are still open": true while
        // at least one ListTreeView document remains, false once none do.
        if (getListDocViewCount() > 0) {
            mChangeSupport.firePropertyChange("close_view", false, true);
        } else {
            mChangeSupport.firePropertyChange("close_view", true, false);
        }
    }

    private void removeDocumentView (int idx) {
        ((Document) mDocList.remove(idx)).dispose();
    }

    private void removeTab (int idx) {
        mTabbedPane.removeTabAt(idx);
    }

    private void closeChangeSetManager () {
        if (mDocList != null) {
            String title = getResourceBundle().getString("changeset.manager.title");

            for (int i = 0; i < mDocList.size(); i++) {
                // Documents are matched by window title, so the manager's title must equal the
                // "changeset.manager.title" resource. Before the desktop exists, mDocList is null
                // and nothing is done.
                if (title.equals(((Document) mDocList.get(i)).getTitle())) {
                    setActiveViewAt(i);
                    closeActiveView();
                }
            }
        }
    }

    /**
     * Determines the user's permissions from the database and file system
     * access restrictions and shows them to the user.
     *
     * @param ctx An admin login context
     * @return 0 view and fs not allowed, 1 view ok, 2 change db ok, 4 view fs, 8 change fs
     * @throws AuthorizationException The user has no access at all
     */
    private int checkPermissions (PortalContext ctx)
                           throws AuthorizationException {
        // A result of 0 warns the user and throws AuthorizationException. Any other value is shown
        // to the user in a one-button dialog before it is returned.
        int userPermissions = getUserPermissions(ctx);

        //
        // If no permission, then don't allow this
        // user to access PC.
        //
        if (userPermissions == 0) {
            String msg = sResources.getString("perm.msg.no.access");

            PricingCenterUtils.showWarningDialog(null, msg);

            throw new AuthorizationException(msg);
        } else { // Display permisssions screen and pass back permission variable
            String msg = compilePermissionsMsg(userPermissions);
            String[] choices = new String[1];

            choices[0] = sResources.getString("common.button.ok.name");

            OptionalDialog dialog = new OptionalDialog(null, msg,
                    sResources.getString("perm.msg.dlg.title"),
                    sResources.getString("perm.msg.dlg.display.key"),
                    1,
                    -1, choices);

            dialog.setVisible(true);
        }

        return userPermissions;
    }

    /**
     * Compiles a message indicating what system-level permissions
     * are available.
     *
     * @param permissions The permissions determined by getUserPermissions()
     * @see #getUserPermissions(PortalContext)
     */
    private static String compilePermissionsMsg (int permissions) {
        String msgPattern = sResources.getString("perm.msg.template");
        String offlinePerm = sResources.getString("perm.msg.template.param.offline");
        String serverModePerm = sResources.getString("perm.msg.template.param.server");
        String fileModePerm = sResources.getString("perm.msg.template.param.file");
        String rwPerm = sResources.getString("perm.msg.template.param.rw");
        String roPerm = sResources.getString("perm.msg.template.param.ro");
        String noAccPerm = sResources.getString("perm.msg.template.param.none");
        Object[] params = new Object[] { serverModePerm, noAccPerm, "" };
        String dbPerm;

        // The change bit takes precedence over the view bit. The offline text is placed in the
        // third parameter only when there is no database access at all.
        if ((permissions & 2) != 0) {
            dbPerm = rwPerm;
        } else if ((permissions & 1) != 0) {
            dbPerm = roPerm;
        } else {
            params[2] = offlinePerm;
            dbPerm = noAccPerm;
        }

        params[1] = dbPerm;

        String permMsg = MessageFormat.format(msgPattern, params);

        // The same pattern and parameter array are reused for the file-system line. The third
        // parameter is reset to "" so the offline text never appears on that line.
        params[0] = fileModePerm;
        params[2] = "";

        if ((permissions & 8) != 0) {
            dbPerm = rwPerm;
        } else if ((permissions & 4) != 0) {
            dbPerm = roPerm;
        } else {
            dbPerm = noAccPerm;
        }

        params[1] = dbPerm;
        permMsg = permMsg + System.getProperty("line.separator") +
            MessageFormat.format(msgPattern, params);

        return permMsg;
    }

    private static int getUserPermissions (PortalContext ctx) {
        if (isRoot(ctx)) {
            // Root skips the restriction lookup and gets all four bits (15).
            return 15;
        }

        RestrictionManager rm = RestrictionManager.getInstance(ctx);
        Restriction ra = rm.getRestriction(PERM_KEY_PC + PERM_KEY_DB, null);

        int permissions = 0;

        if (ra.getChangeRestriction() == 1) {
            // Change access to the database implies view access, so it sets both bits: 3 = 1|2.
            permissions = 3;
        } else if (ra.getViewRestriction() == 1) {
            permissions = 1;
        }

        ra = rm.getRestriction(PERM_KEY_PC + PERM_KEY_FS, null);

        if (ra.getChangeRestriction() == 1) {
            // 0xc is 12 = 4|8, file-system change plus view. For example, database change with
            // file-system view only gives 3|4 = 7.
            permissions = permissions | 0xc;
        } else if (ra.getViewRestriction() == 1) {
            permissions = permissions | 4;
        }

        return permissions;
    }

    private static boolean isRoot (PortalContext ctx) {
        Poid userID = ctx.getUserID();

        // Only a user whose poid has this type and id 2 counts as root. Any other admin client
        // goes through the restrictions.
        if ("/service/admin_client".equals(userID.getType()) &&
                (userID.getId() == 2L)) {
            return true;
        }

        return false;
    }

    public void setActiveSystemFilterSetManager (Component compo) {
        mSystemFilterSetManager = compo;

        if (mSystemFilterSetManager != null) {
            mChangeSupport.firePropertyChange("open_systemfilterset",
                    false, true);
        }
    }

    public Component getActiveSystemFilterSetManager () {
        return mSystemFilterSetManager;
    }

    public boolean setActiveSystemFilterSet (SystemFilterSet filterSet) {
        mChangeSupport.firePropertyChange("active_systemfilterset",
                mActiveFilterSet, filterSet);
        mActiveFilterSet = filterSet;

        return true;
    }

    public SystemFilterSet getActiveSystemFilterSet () {
        return mActiveFilterSet;
    }

    public void setSystemFilterSetList (SystemFilterSetList fsl) {
        mSystemFilterSetList = fsl;
    }

    public SystemFilterSetList getSystemFilterSetList () {
        return mSystemFilterSetList;
    }

    /**
     * Tests for closing system filter set manager
     * @return if it is OK to close the system filter set manager or not.
     */
    public boolean canCloseSystemFilterSetManager () {
        if ((getActiveDocument().getDocumentComponent()instanceof
                SystemFilterSetManager) &&
                (getActiveSystemFilterSet() != null)) {
            String msg = getResourceBundle().getString(
                    "systemfilterset.canclose.msg");
            int result = PricingCenterUtils.showConfirmDialog(getApplicationFrame(),
                    msg);

            // Result 1 means cancel. Any other answer clears the active filter set, and the
            // manager may then close.
            if (result == 1) { // cancelled !!
                return false;
            } else {
                setActiveSystemFilterSet(null);
            }
        }

        return true;
    }

    public void closeFilterSetManager () {
        if (mDocList != null) {
            String title = getResourceBundle().getString("systemfilterset.manager.title");

            for (int i = 0; i < mDocList.size(); i++) {
                // Matched by the "systemfilterset.manager.title" resource. The close event is
                // fired here before closeActiveView, which may fire it again after a successful
                // commit.
                if (title.equals(((Document) mDocList.get(i)).getTitle())) {
                    setActiveViewAt(i);
                    mChangeSupport.firePropertyChange("close_systemfilterset",
                            true, false);
                    closeActiveView();
                }
            }
        }
    }

    // ----------------------- Listeners ----------------------------- //

    /**
     * Listens to changes on the tabbed pane to sync up the tabbedpane with
     * the active document views.
     */
    class TabbedPaneListener implements ChangeListener {
        
    	/**
         * Invoked when the target of the listener has changed its state.
         *
         * @param e  a ChangeEvent object
         */
    	public void stateChanged (ChangeEvent e) {
            // The listener fires while tabs are removed as well as when they are selected. When
            // the active index equals the new tab count, the tab just removed was the last one, so
            // that index no longer points at a document and the event is ignored. A negative index
            // means no view is open (EMPTY_VIEW).
            if (mActiveViewIndex >= 0 &&
                    mActiveViewIndex != ((JTabbedPane) e.getSource()).getTabCount()) {
                int index = ((JTabbedPane) e.getSource()).getSelectedIndex();

                if (index < 0) {
                    return;
                }

                setActiveViewAt(index);
            }
        }
    }

    private class DockingUndockingListener implements PropertyChangeListener {
        public void propertyChange (PropertyChangeEvent pce) {
            // Keeps the SMACC application frame in step when the application window is docked or
            // undocked.
            if (mSmaccCtx != null) {
                mSmaccCtx.setSmaccApplicationFrame();
            }
        }
    }

}
