package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.SystemFilterSet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The SystemFilterSetList lists every system filter set, preceded by
 * the new and delete entries when the user may modify them.
 */
public class SystemFilterSetList extends JList
    implements PropertyChangeListener
{
    /**
     * The shared instance of this class. 
     */
    private static SystemFilterSetList mSystemFilterSetList = null;

    /**
     * The height of the rows.
     */
    private static int ROW_HEIGHT = 20;
    
    /**
     * Label Bundle.
     */
    private ResourceBundle mBundle;
    
    /**
     * The list of SystemFilterSets. 
     */
    private ArrayList mFilterSetList;

    /**
     * The list of deleted SystemFilterSets.
     * When deleted, objects are placed into this list until the
     * data is committed.
     */
    private ArrayList mDeletedFilterSetList = new ArrayList();
   
    /**
     * The active SystemFilterSet Manager.
     */
    private SystemFilterSetManager mFilterSetManager;

    /**
     * Constructor
     */
    public SystemFilterSetList()
    {
        // The constructor stores itself as the shared instance, so a list built directly with new
        // replaces whatever getInstance returned before.
        mSystemFilterSetList = this;

        // The bundle must be loaded before addSystemFilterSet, which reads the new and delete
        // labels from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();          
        setModel(new DefaultListModel());
        setFixedCellHeight(ROW_HEIGHT);

        // Runs after setModel, because it casts the model to DefaultListModel.
        addSystemFilterSet();
        // Single selection keeps getSelectedValue the only value the listener has to handle.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // handle selections
        ListenForListSelection l = new ListenForListSelection();
        // The same listener handles clicks as well as selection changes. Clicking a row that is
        // already selected fires no selection event, so the click is what lets the new or delete
        // entry be chosen again. A click that also changes the selection is processed once, by the
        // selection handler.
        addMouseListener(l);
        addListSelectionListener(l);
    }

    /**
     * Returns the shared SystemFilterSetList, creating it if needed.
     * @return SystemFilterSetList The shared SystemFilterSetList.
     */
    public static SystemFilterSetList getInstance()
    {
        if (mSystemFilterSetList == null)   {
            mSystemFilterSetList = new SystemFilterSetList();
        }
        return mSystemFilterSetList;
    }

    /**
     * Returns the SystemFilterSet list object.
     * @return mFilterSetList The SystemFilterSet list object.
     */
    public ArrayList getSystemFilterSets()
    {
        // Returns the live list, not a copy. It is null when SystemFilterSetUtils supplied no
        // list.
        return mFilterSetList;
    }

    /**
     * Returns the list of to deleted SystemFilterSets.
     * @return The deleted SystemFilterSet list.
     */
    public ArrayList getDeletedSystemFilterSets()
    {
        return mDeletedFilterSetList;
    }

    /**
     * Add SystemFilterSet items to the list.
     */
    private void addSystemFilterSet()
    {
        // Clear the deleted from any previous context.
        mDeletedFilterSetList.clear();
        
        // Assign the active filter set list.
        mFilterSetList = SystemFilterSetUtils.getInstance().getSystemFilterSetList();

        // Model layout: with permission 2, indices 0 and 1 hold the new and delete labels and
        // filter sets start at 2. Without it, they start at 0. deleteFilterSet relies on this
        // offset.
        DefaultListModel model = (DefaultListModel) getModel();
        model.clear();
        // Permission 2 allows creating and deleting filter sets.
        if (PricingCenter.getInstance().hasPermission(2)) {
            model.addElement(mBundle.getString("systemfilterset.new"));
            model.addElement(mBundle.getString("systemfilterset.delete"));
        }

        if (mFilterSetList != null) {
            int size = mFilterSetList.size();
            for (int i = 0; i < size; i++) {
                model.addElement((SystemFilterSet) mFilterSetList.get(i));
            }
        }
    }

    /**
     * Update the list of SystemFilterSets.
     */
    public void updateFilterSetList()
    {
        // The selected set is remembered before the model is rebuilt, because clearing the model
        // drops the selection. Selected action labels are not remembered.
        SystemFilterSet filterset = null;
        if (getSelectedIndex() != -1 && getSelectedValue() instanceof SystemFilterSet) {
           filterset =  (SystemFilterSet)getSelectedValue();
        }

        addSystemFilterSet();

        SystemFilterSetManager mgr = (SystemFilterSetManager) PricingCenter.getInstance().getActiveDocument().getDocumentComponent();
        if (filterset == null) {
            mgr.setData(null);
        } else {
            DefaultListModel model = (DefaultListModel) getModel();
            boolean match = false;
            // Matched by name rather than by identity. setSelectedIndex fires valueChanged, which
            // loads the set into the manager. If no name matches, nothing is selected and the
            // manager keeps its data.
            for (int idx = 0; match == false && idx < model.size(); idx++) {
                if (model.get(idx) instanceof SystemFilterSet) {
                    SystemFilterSet fs = (SystemFilterSet) model.get(idx);
                    if (fs.getFilterSetName().equals(filterset.getFilterSetName())) {
                        setSelectedIndex(idx);
                        match = true;
                    }
                }
            }
        }
    }

    /**
     * Checks the SystemFilterSet list for change and prompt the user to
     * save as needed.
     * @return the user's answer, 0 if nothing needed saving, or
     *         JOptionPane.CANCEL_OPTION if the commit failed.
     */
    public int checkAndCommitToInfranet() {
        boolean requiresSave = false;

        // First check the deleted SystemFilterSets
        if (mDeletedFilterSetList.size() != 0) {
            // A deleted set that is still new was never stored, so removing it needs no save.
            for (int idx = 0; idx < mDeletedFilterSetList.size() && requiresSave == false; idx++) {
                SystemFilterSet fs = (SystemFilterSet) mDeletedFilterSetList.get(idx);
                if (fs.isNew() == false) {
                    requiresSave = true;
                }
            }
        }

        // Check the active SystemFilterSets that have been modified.
        for (int idx = 0; requiresSave == false && mFilterSetList != null && idx < mFilterSetList.size(); idx++) {
            // Any new or dirty current set requires a save. Both loops stop at the first hit.
            SystemFilterSet fs = (SystemFilterSet) mFilterSetList.get(idx);
            if (fs.isNew() || fs.isDirty()) {
                requiresSave = true;
            }
        }

        // 0 is also JOptionPane.YES_OPTION, so "nothing to save" reads the same as a yes with a
        // successful commit.
        int answer = 0;
        if (requiresSave) {
            // Prompt the user to save the changes.
            answer = JOptionPane.showConfirmDialog(PricingCenter.getInstance().getApplicationFrame(), 
                                                   mBundle.getString("systemfilterset.savefilterset.message"),
                                                   mBundle.getString("systemfilterset.savefilterset.title"),
                                                   JOptionPane.YES_NO_CANCEL_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                 // Current and deleted sets are committed together. NO returns without committing
                 // anything.
                 if (!SystemFilterSetUtils.getInstance().commitFilterSet(getSystemFilterSets(), getDeletedSystemFilterSets()))  {
                    // A failed commit is reported as cancelled.
                    answer = JOptionPane.CANCEL_OPTION;
                 } 
             }
        }

        return answer;
    }

    /**
     * Handles new and deleted filter set notifications.
     * @param pce The PropertyChangeEvent.
     */
    public void propertyChange(PropertyChangeEvent pce)
    {
        String pn = pce.getPropertyName();

        // Only these two property names change the list. Any other event just repaints.
        if ("newobject".equals(pn))  {
            addNewFilterSet((SystemFilterSet) pce.getNewValue());
        } else if ("objectdeleted".equals(pn)) {
            deleteFilterSet((SystemFilterSet) pce.getNewValue());
        }

        // Update the view.
        revalidate();
        repaint();
    }

    /**
     * Add a new FilterSet to the JList and sets focus on that item.
     * @param fs The new SystemFilterSet to add.
     */
    private void addNewFilterSet(SystemFilterSet fs)
    {
        // Appended at the end so mFilterSetList and the model stay in the same order, which
        // deleteFilterSet's index arithmetic needs.
        if (mFilterSetList == null) {
            mFilterSetList = new ArrayList();
        }
        mFilterSetList.add(mFilterSetList.size(), fs);
        DefaultListModel model = (DefaultListModel) getModel();
        // Marked new so that deleting it before a commit does not trigger the save prompt.
        fs.setNew(true);
        model.addElement(fs);
        // Selecting the set fires valueChanged, which shows it in the manager. true scrolls it
        // into view.
        setSelectedValue(fs, true);
    }

    /**
     * Delete a filter set from the JList.
     * @param fs The SystemFilterSet to delete.
     */
    private void deleteFilterSet(SystemFilterSet fs)
    {
        boolean match = false;

        int len = mFilterSetList.size();
        for (int idx = 0; match == false && idx < len; idx++) {

            // A set with an id is matched by id, otherwise by name. Only the first match is
            // removed, which is why the cached length stays valid.
            if ((fs.getFilterSetId() != null && 
                fs.getFilterSetId().equals(((SystemFilterSet) mFilterSetList.get(idx)).getFilterSetId())) ||
                (fs.getFilterSetId() == null &&
                fs.getFilterSetName().equals(((SystemFilterSet) mFilterSetList.get(idx)).getFilterSetName()))) {

                mDeletedFilterSetList.add(mFilterSetList.remove(idx));
                DefaultListModel model = (DefaultListModel) getModel();
                // Skip the new and delete entries at the top of the list.
                if(PricingCenter.getInstance().hasPermission(2)){
                    // Offset 2 skips the new and delete labels. This assumes the permission is the
                    // same as when the model was built.
                    model.remove(idx + 2);
                }else{
                    model.remove(idx);
                }
                match = true;
            }
        }
    }

    /**
     * Recycles the active SystemFilterSet manager.
     */
    private void clearChangeSetManager()
    {
        mFilterSetManager = (SystemFilterSetManager) PricingCenter.getInstance().getActiveDocument().getDocumentComponent();
        mFilterSetManager.recycle();
    }

    /**
     * Reacts to clicks and selections in the list by updating the
     * manager or opening the new/delete dialogs.
     */
    class ListenForListSelection extends MouseAdapter
        implements ListSelectionListener 
    {
        /**
         * Whether the selection changed since the last mouse press.
         */
        private boolean mSelectionChanged = false;

        /**
         * Mouse event.
         * @param e Mouse press event.
         */
        public void mousePressed(MouseEvent e) 
        {
            mSelectionChanged = false;
        }

        /**
         * Mouse event.
         * @param e Mouse click event.
         */
        public void mouseClicked(MouseEvent e) 
        {
            if (!mSelectionChanged) {
                processListSelectionEvent();
            }
        }

        /**
         * List event.
         * @param e List selection event.
         */
        public void valueChanged(ListSelectionEvent e) 
        {
            // Intermediate events while the selection is still being adjusted are ignored. Only
            // the final one is processed.
            if (e.getValueIsAdjusting()) {
                return;
            }

            mSelectionChanged = true;
            processListSelectionEvent();
        }

        /**
         * Process an event.
         */
        private void processListSelectionEvent() 
        {
            // Nothing is selected, for example right after the model was cleared.
            if (getSelectedIndex() == -1) return;

            Object obj = getSelectedValue();
            SystemFilterSetManager mgr = (SystemFilterSetManager)
                    PricingCenter.getInstance().getActiveDocument().getDocumentComponent();
            // String entries are the action labels. The manager is emptied before a dialog opens.
            if (obj instanceof String) {
                mgr.setData(null);
                if (PricingCenter.getInstance().hasPermission(2) && 
                        mBundle.getString("systemfilterset.new").equals((String) obj)) {
                    SystemFilterSet filterset = new SystemFilterSet();
                    repaint();
                    NewSystemFilterSetDialog dlg =
                        (NewSystemFilterSetDialog) DialogFactory.getDialog(
                            PricingCenter.getInstance().getApplicationFrame(),
                            NewSystemFilterSetDialog.class.getName(),
                            SystemFilterSetList.this);
                    // The new dialog starts from a fresh, empty SystemFilterSet.
                    dlg.setData(filterset, false);
                    dlg.setVisible(true);
                } else if (mBundle.getString("systemfilterset.delete").equals((String) obj)) {
                    mgr.setData(null);
                    repaint();
                    DeleteSystemFilterSetDialog dlg =
                        (DeleteSystemFilterSetDialog) DialogFactory.getDialog(
                            PricingCenter.getInstance().getApplicationFrame(),
                            DeleteSystemFilterSetDialog.class.getName(),
                            SystemFilterSetList.this);
                    dlg.setData(null, false);
                    dlg.setVisible(true);
                }
            } else if (obj instanceof SystemFilterSet) {
                PricingCenterUtils.setWaitCursor();
                mgr.setData((SystemFilterSet)obj);
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
