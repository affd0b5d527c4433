/*
 * Builds and drives a single shared Swing panel that shows one change set's name, state, creation
 * date and description, an audit tree of its modified data, and an associated-data tree loaded on
 * request. setData fills the panel from a ChangeSet after recycle has reset every control, and it
 * enables buttons and menu items according to permission 2, the change set's state and whether it
 * is the application's active change set. Make active or inactive, state and name/description
 * edits, refresh, export and back out all act on the shared mChangeSet field. Results go out to
 * registered listeners as property change events. The associated-data load and the back-out run on
 * worker threads and post their screen updates back to the event dispatch thread.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionHeader;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.exceptions.JsaExceptionHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Use this class to generate the Changeset Manager Panel.
 */
public class ChangeSetManager extends JPanel {
    /**
     * Property names fired through mPropChanges: ACTIVE_CHANGESET after a successful
     * makeChangeSetActive, INACTIVE_CHANGESET from makeChangeSetInactive, and BACKOUT_CHANGESET
     * after a committed back-out, whose new value is null because mChangeSet has already been
     * cleared.
     */
    public static final String ACTIVE_CHANGESET = "active_changeset";
    public static final String INACTIVE_CHANGESET = "inactive_changeset";
    public static final String BACKOUT_CHANGESET = "backout_changeset";

    /**
     * Card names for mAssociatedLayout: SHOW_LABEL shows the legend panel, and SHOW_DATA shows the
     * scroll pane holding associationTable.
     */
    private static final String SHOW_DATA = "show_data";
    private static final String SHOW_LABEL = "show_label";
    private static final String SPACE = " ";

    /**
     * The change set on display; it is null until the first setData and again after a successful
     * back-out. Handlers such as BackoutListener and the two dialog listeners read it without a
     * null check, and they are reached only through controls that setData or makeChangeSetActive
     * enable.
     */
    private ChangeSet mChangeSet;

    /**
     * Holds the listeners added through addPropertyChangeListener, with this panel as the event
     * source.
     */
    private PropertyChangeSupport mPropChanges;

    private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

    /**
     * Created lazily by the first click on the state link or the name/description link, then
     * reused, so every dialog opening passes the same listener instance to DialogFactory.
     */
    private StateChangeListener mStateListener;
    private NameDescChangeListener mNameDescListener;

    /**
     * Message format and title for the back-out confirmation and the success text; they are read
     * from the bundle in createChangeSetSection.
     */
    private String mConfirmBackoutFormat;
    private String mConfirmBackoutTitle;
    private String mSuccessBackout;

    /**
     * Row height in pixels used by setTableHeight; it stays zero until addNotify runs, when the
     * panel becomes displayable.
     */
    private int mFontHeight;

    /**
     * mModifiedSP wraps the audit table and is resized by setTableHeight; mAssociatedSP wraps
     * associationTable inside the SHOW_DATA card.
     */
    private JScrollPane mModifiedSP;
    private JScrollPane mAssociatedSP;

    private JButton mShowAssociatedButton;

    /**
     * Card panel that switches between the associated-data legend and the data. mAssociatedLoad is
     * a generation counter: hideAssociatedData increments it, so a worker started by
     * showAssociatedData can tell whether the panel was reset while it was loading.
     */
    private JPanel mAssociatedParent;
    private CardLayout mAssociatedLayout;
    private int mAssociatedLoad;

    /**
     * Header button of the modified-data section; the audit table's mouse listener enables it only
     * while a leaf node is selected, and a click asks auditTreeTable to show what is associated
     * with that node.
     */
    private JButton mModifiedAssociatedButton;
    private JLabel mName;
    private JTextArea mDesc;
    private Link mNameLink;
    private Link mStateLink;
    private Link mDescLink;
    private JButton mMakeActive;
    private JLabel mState;
    private JFormattedTextField mDate;
    private JMenuItem mBackoutItem;
    private JMenuItem mExportMI;
    private JMenuItem mMakeActiveMI;
    private JMenuItem mSeqIdMI;
    private JMenuItem mRefreshMI;
    private JPanel mMainPanel;
    private AuditTreeTable auditTreeTable;
    private AssociationTreeTable associationTable;

    /**
     * The only instance, created lazily by getInstance; the constructor is private.
     */
    private static ChangeSetManager mChangeSetManager;

    /**
     * Popup behind the Actions drop-down, holding make active, sequence id, export, back out and
     * refresh.
     */
    protected JPopupMenu mActionMenu;

    /**
     * Builds all three sections into mMainPanel, which scrolls inside this BorderLayout panel, and
     * then resets the controls through recycle.
     */
    private ChangeSetManager() {
        mPropChanges = new PropertyChangeSupport(this);

        mMainPanel = new JPanel();
        mMainPanel.setLayout(new GridBagLayout());

        setLayout(new BorderLayout());
        add(new JScrollPane(mMainPanel), BorderLayout.CENTER);

        // The sections fill mMainPanel rows 0 to 5 in pairs of header and body: change set in rows
        // 0 and 1, modified data in rows 2 and 3, associated data in rows 4 and 5.
        createChangeSetSection();
        createModifiedDataSection();
        createAssociatedDataSection();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);

        // Add a filler panel to make everything group at the top.
        constraints.gridx = 0;
        // Row 6 is below every section; its weighty of 0.1 takes part of the spare height, so the
        // sections stay near the top.
        constraints.gridy = 6;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.1D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        mMainPanel.add(new JPanel(), constraints);

        // Must come after all three create methods, because recycle and hideAssociatedData use
        // fields from every section, such as mShowAssociatedButton and associationTable.
        recycle();
    }

    /**
     * Creates the panel on the first call and returns that same instance on every later call.
     */
    public static ChangeSetManager getInstance() {
        if (mChangeSetManager == null) {
            mChangeSetManager = new ChangeSetManager();
        }
        return mChangeSetManager;
    }

    /**
     * Measures the row height once a font is available; setTableHeight multiplies it by the row
     * count.
     */
    public void addNotify() {
        super.addNotify();

        mFontHeight = getFontMetrics(getFont()).getHeight();
    }

    /**
     * Listeners receive the ACTIVE, INACTIVE and BACKOUT events and the "valueChanged" event fired
     * after a state, name or description change.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropChanges.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropChanges.removePropertyChangeListener(listener);
    }

    /**
     * Clears the text fields and disables the links, make active, refresh, show associated and
     * back out, then hides the associated data. It leaves the export and sequence-id menu items as
     * they are, and it does not clear mChangeSet.
     */
    public void recycle() {
        mName.setText("");
        mDesc.setText("");
        mState.setText("");
        // With no change set, the date field shows the current date rather than staying empty.
        Calendar calendar = Calendar.getInstance();
        mDate.setValue(calendar.getTime());

        mNameLink.setEnabled(false);
        mStateLink.setEnabled(false);
        mDescLink.setEnabled(false);
        mMakeActive.setEnabled(false);
        mMakeActiveMI.setEnabled(false);
        mRefreshMI.setEnabled(false);
        mShowAssociatedButton.setEnabled(false);
        mBackoutItem.setEnabled(false);

        // Restores the "make active" label, because activeCSAction decides what to do by comparing
        // this text.
        mMakeActive.setText(mBundle.getString("changeset.makeactive"));
        mMakeActiveMI.setText(mBundle.getString("changeset.makeactive"));

        // Also increments mAssociatedLoad, so any associated-data load still running will not
        // switch to the data card.
        hideAssociatedData();
    }

    /**
     * Shows cs and sets the controls for it. Without permission 2, the state link and make active
     * stay disabled. With permission and state EXPORTED, the state link is enabled and make active
     * is disabled. With permission and any other state, make active is enabled and the state link
     * stays disabled from recycle. The active-change-set block then overrides these choices.
     */
    public void setData(ChangeSet cs) {
        mChangeSet = cs;

        // Resets everything first, so no control keeps the enabled state of the change set shown
        // before; the audit table is cleared separately because recycle does not touch it.
        recycle();
        auditTreeTable.recycle();

        // Populate the fields.
        mName.setText(cs.toString());
        // Also renames the application's active document window after the change set.
        PricingCenter.getInstance().getActiveDocument().setTitle(
                mBundle.getString("toolbox.changeset") + " " + cs.toString());
        mDesc.setText(cs.getDescriptionColumn());
        mMakeActive.setEnabled(true);
        mMakeActiveMI.setEnabled(true);
        mRefreshMI.setEnabled(true);
        mShowAssociatedButton.setEnabled(true);

        mDate.setValue(mChangeSet.getDatecreatedColumn());
        String state = mChangeSet.getStateColumn();
        // The stored state code is turned into display text by DMUtils; the raw code is still used
        // for the EXPORTED check below.
        String ds = DMUtils.getDisplayStringForState(state);
        mState.setText(ds);

        if (!PricingCenter.getInstance().hasPermission(2)) {
            mStateLink.setEnabled(false);
            mMakeActive.setEnabled(false);
            mMakeActiveMI.setEnabled(false);
        } else if ("EXPORTED".equalsIgnoreCase(state)) {
            mStateLink.setEnabled(true);
            mMakeActive.setEnabled(false);
            mMakeActiveMI.setEnabled(false);
        }

        // For the active change set, the name and description links are enabled, and the state
        // link and Back Out only with the permission.
        if (mChangeSet.equals(PricingCenter.getInstance().getActiveChangeSet())) {
            // Only relabels make active and does not enable it. For example, an active change set
            // in state EXPORTED shows "make inactive" on a button that the branch above left
            // disabled.
            mMakeActive.setText(mBundle.getString("changeset.makeinactive"));
            mMakeActiveMI.setText(mBundle.getString("changeset.makeinactive"));
            mNameLink.setEnabled(true);
            mStateLink.setEnabled(PricingCenter.getInstance().hasPermission(2));
            mDescLink.setEnabled(true);
            mBackoutItem.setEnabled(PricingCenter.getInstance().hasPermission(2));
        }

        // Runs after mChangeSet is set, so export is enabled when the change set is the active one
        // or is READYTOEXPORT.
        enableExport();

        mSeqIdMI.setEnabled(true);

        // The audit rows must be loaded before setTableHeight, which reads the table's row count.
        auditTreeTable.setData(mChangeSet);
        setTableHeight(auditTreeTable, mModifiedSP);
    }

    private void createChangeSetSection() {
        GridBagConstraints constraints = new GridBagConstraints();
        Insets insets = new Insets(0, 0, 0, 0);
        // One Insets object is shared by every add below and changed in place before each one.
        // This works because GridBagLayout stores a clone of the constraints, including their
        // insets, when a component is added.
        constraints.insets = insets;

        PSectionHeader sectionHeader = new PSectionHeader();
        sectionHeader.setLayout(new GridBagLayout());

        JLabel header = new JLabel(mBundle.getString("changeset.header"));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        sectionHeader.add(header, constraints);
        sectionHeader.setHeaderLabel(header);

        // The button's own text serves as its mode: activeCSAction compares it with the
        // make-active string, so the label must always match the action that the next click should
        // perform.
        mMakeActive = new JButton(mBundle.getString("changeset.makeactive"));
        mMakeActive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeCSAction(mMakeActive.getText());
            }
        });

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 2;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        sectionHeader.add(mMakeActive, constraints);

        // The menu item passes its own text the same way as the button, so makeChangeSetActive and
        // makeChangeSetInactive relabel both of them together.
        mActionMenu = new JPopupMenu(mBundle.getString("common.label.actions"));
        mMakeActiveMI = new JMenuItem(mBundle.getString("changeset.makeactive"));
        mMakeActiveMI.setEnabled(false);
        mMakeActiveMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeCSAction(mMakeActiveMI.getText());
            }
        });
        mActionMenu.add(mMakeActiveMI);

        mActionMenu.addSeparator();
        mSeqIdMI = new JMenuItem(mBundle.getString("changeset.sequenceid"));
        mSeqIdMI.setEnabled(false);
        mSeqIdMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reloads the audit table for the same change set with the extra argument true,
                // unlike the single-argument call in setData; setData enables this item.
                auditTreeTable.setData(mChangeSet, true);
            }
        });
        mActionMenu.add(mSeqIdMI);

        mActionMenu.addSeparator();
        mExportMI = new JMenuItem(mBundle.getString("changeset.export"));
        mExportMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // DialogFactory supplies the export dialog with the shared
                // ExportPropertyChangeListener instance as its listener.
                ExportChangeSetDialog export = (ExportChangeSetDialog) DialogFactory.getDialog(
                        PricingCenter.getInstance().getApplicationFrame(), ExportChangeSetDialog.class
                                .getName(), ExportPropertyChangeListener.getInstance());
                // Export receives the change set shown in this panel.
                export.setData(mChangeSet, false);
                export.setVisible(true);
            }
        });
        // mChangeSet is still null during construction, so this disables the export item; setData,
        // activeCSAction and the listeners call enableExport again later.
        enableExport();
        mActionMenu.add(mExportMI);

        mBackoutItem = new JMenuItem(mBundle.getString("changeset.backout"));
        // The item starts disabled; only setData (with permission 2, for the active change set)
        // and makeChangeSetActive enable it.
        mBackoutItem.addActionListener(new BackoutListener());
        mBackoutItem.setEnabled(false);
        mActionMenu.add(mBackoutItem);

        mActionMenu.addSeparator();
        mRefreshMI = new JMenuItem(mBundle.getString("changeset.refresh"));
        mRefreshMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The change set is reloaded from the persistence manager and the panel is
                // rebuilt. If the reload fails, the error is reported and the panel is left as it
                // is. The association button is disabled because the audit
                // table's selection is reset.
                try {
                    // reloadBO returns a fresh object that replaces the field, so later actions
                    // see the reloaded values.
                    mChangeSet = (ChangeSet) JsaGlobal.DEFAULT_DBSESSION
                            .getPersistenceManager().reloadBO(mChangeSet);
                    mModifiedAssociatedButton.setEnabled(false);
                } catch (JsaDBException e1) {
                    e1.printStackTrace();
                    JsaExceptionHandler.setParent(ChangeSetManager.this);
                    JsaExceptionHandler.processHeavyError(e1);
                    return;
                }

                // Not reached when the reload fails, so the panel keeps showing the old object.
                setData(mChangeSet);
            }
        });
        mRefreshMI.setEnabled(false);
        mActionMenu.add(mRefreshMI);

        // Initiailize some other strings.
        mConfirmBackoutFormat = mBundle.getString("changeset.backout.confirm");
        mConfirmBackoutTitle = mBundle.getString("changeset.backout.title");
        mSuccessBackout = mBundle.getString("changeset.backout.success");

        // The drop-down shows mActionMenu from column 2 of the header, to the right of the
        // make-active button.
        PDropDown actions = new PDropDown(mBundle.getString("common.label.actions"), mActionMenu);

        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 2;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        sectionHeader.add(actions, constraints);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        // The change-set header fills row 0 of mMainPanel, and its body goes in row 1 below.
        mMainPanel.add(sectionHeader, constraints);

        // Create the panel to be collapsed.
        JPanel changesPanel = new JPanel();
        // Column 0 holds the name and state links and the date label, column 1 their values,
        // column 2 an expanding filler, and columns 3 and 4 the description link with the text
        // area under it. Row 3 is a filler across all five columns.
        changesPanel.setLayout(new GridBagLayout());

        // One listener instance serves both the name link and the description link, since both
        // open the same ChangeSetDialog.
        UpdateChangeSetListener changeSetListener = new UpdateChangeSetListener();

        mNameLink = new Link(mBundle.getString("changeset"));
        mNameLink.addActionListener(changeSetListener);
        mNameLink.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 0;
        changesPanel.add(mNameLink, constraints);

        mStateLink = new Link(mBundle.getString("changeset.state"));
        mStateLink.setHorizontalAlignment(SwingConstants.LEFT);
        // The state link opens ChangeSetStateDialog through UpdateStateListener; setData decides
        // when it is enabled.
        mStateLink.addActionListener(new UpdateStateListener());

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(mStateLink, constraints);

        JLabel dateLabel = new JLabel(mBundle.getString("changeset.date.created"));
        dateLabel.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(dateLabel, constraints);

        mName = new JLabel("");
        mName.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(mName, constraints);

        mState = new JLabel("");
        mState.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(mState, constraints);

        // Medium date format for the locale. The field is disabled, so it only displays the
        // creation date that setData sets.
        mDate = new JFormattedTextField(DateFormat.getDateInstance(DateFormat.MEDIUM));
        Calendar calendar = Calendar.getInstance();
        mDate.setValue(calendar.getTime());
        mDate.setEnabled(false);
        mDate.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(mDate, constraints);

        // This filler spans all three label rows with weightx 1.0, so it takes the spare width and
        // pushes the description to the right edge.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(new JPanel(), constraints);

        mDescLink = new Link(mBundle.getString("common.label.description"));
        mDescLink.addActionListener(changeSetListener);
        mDescLink.setHorizontalAlignment(SwingConstants.LEFT);

        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 5;
        insets.right = 0;
        changesPanel.add(mDescLink, constraints);

        mDesc = new JTextArea();
        mDesc.setColumns(40);
        // Display only; the description is edited through ChangeSetDialog and written back by
        // NameDescChangeListener.
        mDesc.setEnabled(false);

        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        constraints.gridheight = 2;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 5;
        changesPanel.add(mDesc, constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 5;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        changesPanel.add(new JPanel(), constraints);

        // The header is given changesPanel as the component it collapses, and it is marked
        // expandable.
        sectionHeader.setComponentToCollapse(changesPanel);
        sectionHeader.setHeaderExpandable(true);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        // The change-set body fills row 1 with weighty 0, so it keeps its preferred height.
        mMainPanel.add(changesPanel, constraints);
    }

    /**
     * Builds the modified-data sub-section, with the association button in its header and the
     * audit table plus a legend in its body; the header goes in row 2 and the body in row 3.
     */
    private void createModifiedDataSection() {
        GridBagConstraints constraints = new GridBagConstraints();
        Insets insets = new Insets(0, 0, 0, 0);
        constraints.insets = insets;

        PSectionHeader sectionHeader = new PSectionHeader();
        sectionHeader.setLayout(new GridBagLayout());

        JLabel header = new JLabel(mBundle.getString("changeset.modifieddata"));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        sectionHeader.add(header, constraints);
        sectionHeader.setHeaderLabel(header);

        mModifiedAssociatedButton = new JButton(mBundle.getString("changeset.association"));

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 2;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        sectionHeader.add(mModifiedAssociatedButton, constraints);
        // Stays disabled until a leaf is selected in the audit table; refresh disables it again.
        mModifiedAssociatedButton.setEnabled(false);
        mModifiedAssociatedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                auditTreeTable.showAssociated();
            }
        });

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        mMainPanel.add(sectionHeader, constraints);

        // Create the panel to be collapsed.
        JPanel modifiedPanel = new JPanel();
        modifiedPanel.setLayout(new GridBagLayout());

        // The factory method returns a JTreeTable, so the result is cast back to AuditTreeTable;
        // this cast holds only while createAuditTreeTable builds an AuditTreeTable.
        auditTreeTable = (AuditTreeTable) createAuditTreeTable();
        mModifiedSP = new JScrollPane(auditTreeTable);

        // Runs on mouse release and reads the tree's last selected node. The association button is
        // enabled only when that node is a leaf, so the button never acts on a group node or on no
        // selection.
        auditTreeTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                DefaultTreeTableNode selection = (DefaultTreeTableNode) auditTreeTable.getTree()
                        .getLastSelectedPathComponent();

                if (selection != null && selection instanceof DefaultTreeTableNode
                        && selection.isLeaf()) {
                    mModifiedAssociatedButton.setEnabled(true);
                } else {
                    mModifiedAssociatedButton.setEnabled(false);
                }

            }
        });

        // This runs in the constructor, before addNotify, so mFontHeight is still zero here;
        // setData sizes the table again after loading data.
        setTableHeight(auditTreeTable, mModifiedSP);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        modifiedPanel.add(mModifiedSP, constraints);

        // Create the legend panel
        JPanel legend = new JPanel();
        legend.setLayout(new BorderLayout());

        // The legend text comes from the bundle, and the lighter background is set by
        // PricingCenterUtils.
        MultiLineLabel l = new MultiLineLabel(mBundle.getString("changeset.modified.legend"));
        PricingCenterUtils.makeBackgroundLighter(l);

        legend.add(BorderLayout.CENTER, l);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0d;
        constraints.weighty = 0.0d;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 0;
        // A left inset of 20 keeps the legend apart from the table, which takes all the spare
        // width in column 0.
        insets.left = 20;
        insets.bottom = 0;
        insets.right = 0;
        modifiedPanel.add(legend, constraints);

        sectionHeader.setComponentToCollapse(modifiedPanel);

        // Mark as sub header.
        sectionHeader.setSubHeader(true);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        // The modified-data body fills row 3 with weighty 1.0, so it shares the spare height with
        // the associated-data body in row 5.
        mMainPanel.add(modifiedPanel, constraints);
    }

    /**
     * Builds the associated-data sub-section: a Show button in its header, and a card panel that
     * shows a legend until showAssociatedData finishes loading the tree. The header goes in row 4
     * and the card panel in row 5.
     */
    private void createAssociatedDataSection() {
        GridBagConstraints constraints = new GridBagConstraints();
        Insets insets = new Insets(0, 0, 0, 0);
        constraints.insets = insets;
        // Created here, and emptied by hideAssociatedData and filled by showAssociatedData.
        associationTable = new AssociationTreeTable();
        mAssociatedSP = new JScrollPane(associationTable);

        PSectionHeader sectionHeader = new PSectionHeader();
        sectionHeader.setLayout(new GridBagLayout());

        JLabel header = new JLabel(mBundle.getString("changeset.associateddata"));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 0;
        sectionHeader.add(header, constraints);
        sectionHeader.setHeaderLabel(header);

        mShowAssociatedButton = new JButton(mBundle.getString("changeset.show"));
        // Enabled only while a change set is shown and its associated data is not loaded or
        // loading: setData and hideAssociatedData enable it, and showAssociatedData disables it.
        mShowAssociatedButton.setEnabled(false);
        mShowAssociatedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAssociatedData();
            }
        });

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 2;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        sectionHeader.add(mShowAssociatedButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        mMainPanel.add(sectionHeader, constraints);

        // Create the panel to be collapsed.
        MultiLineLabel l = new MultiLineLabel(mBundle.getString("changeset.associated.legend"));

        PricingCenterUtils.makeBackgroundLighter(l);

        // Legend card: the label sits at the top with a 20-pixel margin, and a filler with weighty
        // 1.0 below it keeps the label from centring vertically.
        JPanel leftSide = new JPanel();
        leftSide.setLayout(new GridBagLayout());

        // The Label
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 20;
        insets.left = 20;
        insets.bottom = 0;
        insets.right = 0;
        leftSide.add(l, constraints);

        // The Filler
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        leftSide.add(new JPanel(), constraints);

        // The whole panel.
        JPanel associatedPanel = new JPanel();
        associatedPanel.setLayout(new GridBagLayout());

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        // The right inset of 50 leaves a margin beside the associated-data table.
        insets.right = 50;
        associatedPanel.add(mAssociatedSP, constraints);

        // Both cards are added to the card panel, and the label card is shown first.
        mAssociatedParent = new JPanel();
        mAssociatedLayout = new CardLayout();
        mAssociatedParent.setLayout(mAssociatedLayout);
        mAssociatedParent.add(leftSide, SHOW_LABEL);
        mAssociatedParent.add(associatedPanel, SHOW_DATA);

        // Make sure we show the label.
        mAssociatedLayout.show(mAssociatedParent, SHOW_LABEL);

        // The header is given the card panel, not just the table, as the component it collapses,
        // so both cards are handled together.
        sectionHeader.setComponentToCollapse(mAssociatedParent);

        // Mark as sub header.
        sectionHeader.setSubHeader(true);

        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;

        insets.top = 0;
        insets.left = 0;
        insets.bottom = 0;
        insets.right = 0;
        mMainPanel.add(mAssociatedParent, constraints);
    }

    /**
     * Loads the associated data for the current change set on a new thread, so the event dispatch
     * thread stays free while associationTable.setData runs.
     */
    private void showAssociatedData() {
        // Disabling first stops a second load from starting; the else-if below also reads this
        // flag to tell whether a newer load is under way.
        mShowAssociatedButton.setEnabled(false);

        // associationTable.setData runs on this worker thread. Only the switch to the data card is
        // posted back to the event dispatch thread, so the table is shown only after loading ends.
        // The cursor may be reset before that card switch runs. The switch is skipped if the
        // panel was recycled while loading.
        final ChangeSet cs = mChangeSet;
        // Takes a snapshot of the change set and the generation counter at click time, so the
        // worker loads what was shown when the button was pressed and can detect a later reset.
        final int load = mAssociatedLoad;
        Thread t = new Thread() {
            public void run() {
                PricingCenterUtils.setWaitCursor();
                associationTable.setData(cs);
                // Now that things are done, update the screen.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // For example, a load starts with mAssociatedLoad at 3. If the user opens
                        // another change set, recycle raises it to 4, and this check fails, so the
                        // stale result is never shown.
                        if (load == mAssociatedLoad) {
                            mAssociatedLayout.show(mAssociatedParent, SHOW_DATA);
                        } else if (mChangeSet == null || mShowAssociatedButton.isEnabled()) {
                            associationTable.recycle();
                        }
                    }
                });

                // Restores the cursor from the worker thread right after posting, which can be
                // before the posted card switch has run.
                PricingCenterUtils.setNormalCursor();
            }
        };
        t.start();
    }

    /**
     * Returns the associated-data section to the legend card and empties associationTable. The
     * Show button is re-enabled only when a change set is shown.
     */
    private void hideAssociatedData() {
        // Increments the generation counter so that a worker started earlier sees a different
        // value and does not reveal its data.
        mAssociatedLoad++;
        if (mChangeSet != null) {
            mShowAssociatedButton.setEnabled(true);
        }
        mAssociatedLayout.show(mAssociatedParent, SHOW_LABEL);
        associationTable.recycle();
    }

    /**
     * Grows the table and its scroll pane to fit all rows when there are more than 8; at 8 rows or
     * fewer, the existing sizes are kept.
     */
    private void setTableHeight(JTable table, JScrollPane scrollPane) {
        int rows = table.getRowCount();
        if (rows <= 8)
            return;

        // For example, 20 rows at a 15-pixel font height give (20 + 1) * 15 = 315 pixels, one
        // extra row being allowed for the header. The width is the table's current width.
        int height = (rows + 1) * mFontHeight;
        int width = table.getSize().width;

        table.setPreferredSize(new Dimension(width, height));
        scrollPane.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Chooses the action by text: the make-active label activates the change set, and any other
     * text deactivates it. Export availability is checked again afterwards, because it depends on
     * which change set is active.
     */
    private void activeCSAction(String text) {
        // The case for making the ChangeSet active.
        if (mBundle.getString("changeset.makeactive").equals(text)) {
            makeChangeSetActive();
        }
        // Case for making the ChangeSet Inactive.
        else {
            makeChangeSetInactive();
        }
        enableExport();
    }

    /**
     * This method makes the Changeset invoked by the user active
     */
    private void makeChangeSetActive() {
        // Select the current ChangeSet
        if (PricingCenter.getInstance().setActiveChangeSet(mChangeSet)) {

            // Make the pane editable for only one changeset.
            mNameLink.setEnabled(true);
            // Runs only when PricingCenter accepts mChangeSet as the active change set; on refusal
            // nothing changes and no event is fired.
            mStateLink.setEnabled(true);
            mDescLink.setEnabled(true);
            mBackoutItem.setEnabled(true);
            // Fire the property change event to notify that a changeset has been
            // activated
            mPropChanges.firePropertyChange(ACTIVE_CHANGESET, null, mChangeSet);
            // Both labels switch to "make inactive", so the next click from either control takes
            // the deactivate path in activeCSAction.
            mMakeActive.setLabel(mBundle.getString("changeset.makeinactive"));
            mMakeActiveMI.setText(mBundle.getString("changeset.makeinactive"));
        }
    }

    /**
     * This method makes the Changeset inactive and sets its flag to be off
     */
    private void makeChangeSetInactive() {
        // set the flag to be off for this changeset
        mChangeSet.setFlagColumn(new Boolean(false));
        // Set the Active ChangeSet to Null as this is the only changeset that is going
        // to be marked inactive
        PricingCenter.getInstance().setActiveChangeSet(null);

        // The name, state and description links and back out are enabled only for the active
        // change set, so they are all disabled again here.
        mNameLink.setEnabled(false);
        mStateLink.setEnabled(false);
        mDescLink.setEnabled(false);
        mBackoutItem.setEnabled(false);
        // Fire the Property Change Event to notify that a changeset has been deactivated
        mPropChanges.firePropertyChange(INACTIVE_CHANGESET, null, mChangeSet);
        mMakeActive.setText(mBundle.getString("changeset.makeactive"));
        mMakeActiveMI.setText(mBundle.getString("changeset.makeactive"));
    }

    /**
     * Enables the EXPORT menu item if the current changeset is the active one or is in
     * READYTOEXPORT state, and disables it otherwise or when there is no changeset.
     */
    private void enableExport() {

        // Enable the Export menu Item only if the changeset is Active or ready to export.
        if (mChangeSet == null) {
            // There are three cases: no change set disables export; a change set that is neither
            // active nor exactly "READYTOEXPORT" disables it; anything else enables it. For
            // example, an inactive change set in state EXPORTED cannot be exported again from
            // here.
            mExportMI.setEnabled(false);
        } else if (!mChangeSet.equals(PricingCenter.getInstance().getActiveChangeSet())
                && !"READYTOEXPORT".equals(mChangeSet.getStateColumn())) {
            mExportMI.setEnabled(false);
        } else {
            mExportMI.setEnabled(true);
        }
    }

    /**
     * Factory for the audit table; the caller casts the result to AuditTreeTable.
     */
    private JTreeTable createAuditTreeTable() {
        return new AuditTreeTable();
    }

    /**
     * Handles the back-out menu item: it asks for confirmation, then backs out the shown change
     * set in a transaction on a worker thread and resets the panel.
     */
    class BackoutListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The change set's name fills the {0}-style placeholder of the bundle's confirmation
            // format through MessageFormat.
            String csName = mChangeSet.getNameColumn();
            // Show confirm dialog
            Object[] args = new Object[] {csName};
            final ChangeSetManager parent = ChangeSetManager.this;

            int choice = PricingCenterUtils.showConfirmDialog(parent, MessageFormat.format(
                    mConfirmBackoutFormat, args), mConfirmBackoutTitle,
                    JOptionPane.OK_CANCEL_OPTION);
            // respond to the choice
            if (choice == JOptionPane.OK_OPTION) {
                // Fire off the Back Out process
                Thread t = new Thread() {
                    public void run() {
                        // The current auto-commit setting is saved, so it can be restored after
                        // the commit or the rollback. If it cannot be read, the back-out is
                        // abandoned before any cursor change or transaction.
                        boolean autoCommit;
                        try {
                            autoCommit = JsaGlobal.DEFAULT_DB.getAutoCommit();
                        } catch (JsaDBException e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            PricingCenterUtils.setWaitCursor();
                            // Auto-commit is turned off so that all of CSUtil.backOut's changes
                            // commit or roll back together.
                            JsaGlobal.DEFAULT_DB.setAutoCommit(false);
                            JsaGlobal.DEFAULT_DB.startTransaction();
                            // Reads mChangeSet at run time, not a snapshot, using the id of the
                            // change set shown when the worker runs.
                            CSUtil.backOut(mChangeSet.getChangesetidColumn());
                            JsaGlobal.DEFAULT_DB.commitTransaction();
                            JsaGlobal.DEFAULT_DB.setAutoCommit(autoCommit);

                            // Now that things are done, update the screen.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // mChangeSet is cleared before recycle, so hideAssociatedData
                                    // leaves the Show button disabled and enableExport disables
                                    // export.
                                    mChangeSet = null;
                                    recycle();
                                    auditTreeTable.recycle();
                                    mSeqIdMI.setEnabled(false);
                                    enableExport();
                                    PricingCenter.getInstance().setActiveChangeSet(null);

                                    // The new value is null, since mChangeSet was just cleared;
                                    // PropertyChangeSupport still fires because the old and new
                                    // values are not both non-null and equal.
                                    mPropChanges.firePropertyChange(BACKOUT_CHANGESET, null,
                                            mChangeSet);
                                }
                            });

                            PricingCenterUtils.setNormalCursor();
                            // The success message is shown from the worker thread once the reset
                            // is posted, which can be before that reset has run.
                            PricingCenterUtils.showInformationDialog((Component) parent, mSuccessBackout);
                        } catch (JsaDBException e) {
                            try {
                                // The rollback and the auto-commit restore share one try, so if
                                // the rollback fails, auto-commit is not restored; that error is
                                // only printed, and the original exception is still reported
                                // below.
                                JsaGlobal.DEFAULT_DB.rollbackTransaction();
                                JsaGlobal.DEFAULT_DB.setAutoCommit(autoCommit);
                            } catch (JsaDBException e1) {
                                e1.printStackTrace();
                            }
                            PricingCenterUtils.setNormalCursor();
                            JsaExceptionHandler.setParent((Component) parent);
                            JsaExceptionHandler.processHeavyError(e);
                        }
                    }
                };

                t.start();
            }
        }
    }

    /**
     * Receives events from ChangeSetStateDialog. On "changed" it applies the state now held by
     * mChangeSet, updates the label and tells this panel's listeners. Export availability is
     * checked again for every event, whatever its name.
     */
    class StateChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            if ("changed".equals(e.getPropertyName())) {
                String state = mChangeSet.getStateColumn();
                if ("CLOSED".equals(state)) {
                    try {
                        // When a change set is closed, CSUtil closes it by id. A failure is only
                        // logged at level 2, and the flag is still cleared and saved through
                        // ChangeSetUtils below.
                        CSUtil.closeChangeSet(mChangeSet.getChangesetidColumn());
                    } catch (JsaDBException e1) {
                        PricingCenterUtils.logStackTrace(
                                2,
                                "problem deleting references and/or locked data",
                                e1);
                    }
                    // Set the flag to false
                    mChangeSet.setFlagColumn(new Boolean(false));
                    // set the active flag to false
                    ChangeSetUtils.setActiveFlag(mChangeSet);
                }
                // Runs for every state, closed or not, so the label always matches the new state.
                String ds = DMUtils.getDisplayStringForState(state);
                mState.setText(ds);
                mPropChanges.firePropertyChange("valueChanged", null, mChangeSet);
            }
            enableExport();
        }
    }

    /**
     * This class would listen to the event from the changeSetDialog
     */
    class NameDescChangeListener implements PropertyChangeListener {
        /**
         * Receives events from ChangeSetDialog. On "changed" it shows the new name and
         * description, fires "valueChanged", and tells PricingCenter that the active change set
         * changed. The name and description links are enabled only for the active change set,
         * which is why this call applies.
         */
        public void propertyChange(PropertyChangeEvent e) {
            if ("changed".equals(e.getPropertyName())) {
                mName.setText(mChangeSet.toString());
                mDesc.setText(mChangeSet.getDescriptionColumn());

                mPropChanges.firePropertyChange("valueChanged", null, mChangeSet);

                PricingCenter.getInstance().activeChangeSetModified();
            }
        }
    }

    /**
     * Opens the state dialog for the shown change set, with the shared StateChangeListener
     * attached.
     */
    class UpdateStateListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (mStateListener == null) {
                mStateListener = new StateChangeListener();
            }

            final ChangeSetStateDialog ed = (ChangeSetStateDialog) DialogFactory.getDialog(
                    PricingCenter.getInstance().getApplicationFrame(),
                    ChangeSetStateDialog.class.getName(), mStateListener);
            // The second argument is false here and in the other dialog calls in this class; the
            // dialog works on the same ChangeSet object that StateChangeListener later reads.
            ed.setData(mChangeSet, false);

            // The state dialog gets a fixed size of 255 by 200 pixels before it is shown.
            ed.setSize(new Dimension(255, 200));
            ed.setVisible(true);
        }
    }

    /**
     * Opens the name/description dialog for the shown change set, with the shared
     * NameDescChangeListener attached; both the name link and the description link use it.
     */
    class UpdateChangeSetListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (mNameDescListener == null) {
                mNameDescListener = new NameDescChangeListener();
            }

            final ChangeSetDialog ed = (ChangeSetDialog) DialogFactory.getDialog(
                    PricingCenter.getInstance().getApplicationFrame(),
                    ChangeSetDialog.class.getName(), mNameDescListener);
            ed.setData(mChangeSet, false);

            ed.setVisible(true);
        }
    }
}
