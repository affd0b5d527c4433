/*
 * Edits one plan consumption rule through a resource picker and a picker of the consumption rules
 * from the active document's bucket, with a read-only description of the chosen rule. A caller
 * first passes the rule to setData, which resets the pickers, optionally swaps in a copy to edit,
 * and offers either every resource (new rules) or only the rule's own resource (existing rules).
 * Selecting a resource makes ResourceListener write its id into the edited rule and preselect that
 * resource's consumption rule. Selecting a rule updates the description and raises the changed
 * flag. On OK, performOkAction validates and writes both choices back, and the dialog reports the
 * rule as cloned or changed when it is dirty.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.Constants;
import com.portal.pricing.ConsumptionRules;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PlanConsumptionRule;
import com.portal.pricing.Resource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConsumptionRuleDialog extends PricingCenterDialog
{
    /**
     * Lists every bucket resource for a new rule, or only the edited rule's resource otherwise,
     * and is disabled in the latter case.
     */
    private JComboBox mResourceCbox;
    private JLabel mConsumptionRulesLbl;
    private JLabel mConsRulesDescLbl;
    /**
     * Holds every consumption rule of the bucket; it is filled once in initDialog and never
     * reloaded.
     */
    private JComboBox mConsumptionRulesCbo;
    private JTextArea mConsRuleDescTxt;
    /**
     * Bucket of the document that was active when the dialog was built; setConsumptionRule,
     * setResource and loadResources look up the active document again instead of using it.
     */
    private ListBucket mListBucket;
    private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
    /**
     * The rule being edited: either the caller's own object or, when setData was asked to clone, a
     * populated copy of it.
     */
    private PlanConsumptionRule mConsumptionRule;
    /**
     * Non-null only while a copy is being edited; the OK handler uses it to report the result as
     * cloned rather than changed.
     */
    private PlanConsumptionRule mOriginalConsumptionRule;
    /**
     * Raised by the rule picker's selection listener and cleared by recycle and setData;
     * performOkAction writes the picked rule id only while it is set, so an untouched rule keeps
     * its stored id.
     */
    private boolean mConsumptionRuleChanged;

    
    public ConsumptionRuleDialog(Dialog parent)
    {
        super(parent);
        setTitle(mBundle.getString("plan.consumptionrule.dialog.title"));
        
        mListBucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
        initDialog();
    }
    
    public void recycle()
    {
        // Selecting the bucket's default rule can fire the rule picker's listener, which raises
        // the changed flag, so the flag is cleared only after this step.
        mConsumptionRulesCbo.setSelectedItem(mListBucket.getConsumptionRule(new Integer(mListBucket.getDefaultConsumptionRule())));
        mConsumptionRuleChanged = false;
    }

    /**
     * Loads a rule for editing and ignores any value that is not a PlanConsumptionRule. When
     * isClone is true the dialog edits a populated copy and leaves the passed object untouched; OK
     * then reports the copy.
     */
    public void setData(Object value, boolean isClone)
    {
        if (!(value instanceof PlanConsumptionRule))
            return;

        // it's very important to recycle first, else the data will be set to a
        // different value.
        recycle();

        mConsumptionRule = (PlanConsumptionRule) value;
        // Read before any swap, so a copy counts as new exactly when its source does.
        boolean isNewRule = mConsumptionRule.isNew();
        if (isClone)
        {
            PlanConsumptionRule temp = new PlanConsumptionRule();
            temp.populate(mConsumptionRule);

            mOriginalConsumptionRule = mConsumptionRule;
            mConsumptionRule = temp;
        }
        else
        {
            mOriginalConsumptionRule = null;
        }

        // A new rule may pick any resource; loadResources selects the first one, and
        // ResourceListener then stores its id in the rule and preselects that resource's
        // consumption rule.
        if (isNewRule)
        {
            mResourceCbox.setEnabled(true);
            loadResources();
        }
        else
        {
            // Adding the single resource selects it and triggers ResourceListener, which raises
            // the changed flag through the rule picker; the flag is reset right afterwards so that
            // this preselection does not count as an edit.
            setResource();
            mConsumptionRuleChanged = false;
            mResourceCbox.setEnabled(false);
        }

        // Reselects the rule's stored consumption rule over whatever ResourceListener chose; this
        // can raise the changed flag again when the two differ.
        setConsumptionRule(mConsumptionRule);

        // Only new rules start dirty, so OK reports an existing rule only if something sets the
        // flag again after this point.
        mConsumptionRule.setDirty(isNewRule);
    }

    /**
     * Selects the bucket rule whose id matches the rule's stored id; when no rule matches, the
     * current selection stays.
     */
    private void setConsumptionRule(PlanConsumptionRule consumptionRule)
    {
        ConsumptionRules theRule = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket()
                .getConsumptionRule(new Integer(consumptionRule.getConsumptionRule()));
        if (theRule != null)
        {
            mConsumptionRulesCbo.setSelectedItem(theRule);
        }
    }

    /**
     * Replaces the resource list with just the edited rule's resource; when the bucket has no
     * resource with that id the list stays empty and performOkAction refuses OK.
     */
    private void setResource()
    {
        mResourceCbox.removeAllItems();

        Resource selResource = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket()
                .getResourceById(mConsumptionRule.getResource());
        if (selResource == null)
        {
            return;
        }

        mResourceCbox.addItem(selResource);

        // select the first item
        mResourceCbox.setSelectedIndex(0);
    }

    /**
     * Builds three label-and-control rows in a GridBagLayout, fills the rule picker, wires its
     * listener and renderer, and installs the OK handler.
     */
    private void initDialog()
    {
        JPanel thePanel = new JPanel(new GridBagLayout());
        thePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        GridBagConstraints gbc = new GridBagConstraints();
        // ///////////////////////////////////////////////////////////////
        // Row 1
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 5, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        thePanel.add(new JLabel(mBundle.getString("plan.creditlimit.col.resource")), gbc);

        gbc.weightx = 0.5;
        // REMAINDER ends the row, so the next label starts a new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mResourceCbox = new JComboBox();
        thePanel.add(mResourceCbox, gbc);
        mResourceCbox.addItemListener(new ResourceListener());

        // ///////////////////////////////////////////////////////////////
        // Row 2
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 5, 2, 0);
        mConsumptionRulesLbl = new JLabel(mBundle.getString("plan.consumptionrule.dialog.consumptionrule"));
        thePanel.add(mConsumptionRulesLbl, gbc);

        gbc.weightx = 0.5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mConsumptionRulesCbo = new JComboBox();
        thePanel.add(mConsumptionRulesCbo, gbc);

        // ///////////////////////////////////////////////////////////////
        // Row 3
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 5, 2, 0);
        mConsRulesDescLbl = new JLabel(mBundle.getString("plan.consumptionrule.dialog.description"));
        thePanel.add(mConsRulesDescLbl, gbc);

        gbc.weightx = 0.5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mConsRuleDescTxt = new JTextArea();
        mConsRuleDescTxt.setWrapStyleWord(true);
        mConsRuleDescTxt.setLineWrap(true);
        mConsRuleDescTxt.setRows(3);
        // Disabled so the description can be read but not edited.
        mConsRuleDescTxt.setEnabled(false);

        JScrollPane conRulesDescPane = 
                new JScrollPane(mConsRuleDescTxt, 
                                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        thePanel.add(conRulesDescPane, gbc);

        // The rule picker is filled only here, in bucket order.
        int ruleCount = mListBucket.getConsumptionRuleCount();
        for (int i = 0; i < ruleCount; i++)
        {
            mConsumptionRulesCbo.addItem(mListBucket
                    .getConsumptionRuleAt(i));
        }

        mConsumptionRulesCbo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ev)
            {
                // Deselection events are ignored, so one change of selection updates the
                // description and the flag once.
                if (ev.getStateChange() == ItemEvent.SELECTED)
                {
                    Object obj = mConsumptionRulesCbo.getSelectedItem();
                    ConsumptionRules rule = (ConsumptionRules) obj;
                    mConsRuleDescTxt.setText(rule.getConRuleDesc());
                    // Moves the caret to the start so a long description shows from its first
                    // line.
                    mConsRuleDescTxt.setCaretPosition(0);
                    mConsumptionRuleChanged = true;
                }
            }
        });

        // Shows each rule as its name followed by its id in brackets; for example, a rule named X
        // with id 3 reads "X [3]".
        mConsumptionRulesCbo.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus)
            {
                JLabel comp = 
                    (JLabel) super.getListCellRendererComponent(list, value,
                                                      index, isSelected,
                                                      cellHasFocus);

                if (value != null && value instanceof com.portal.pricing.ConsumptionRules)
                {
                    comp.setText(
                                ((com.portal.pricing.ConsumptionRules)value).getConRuleName() +
                                    " [" + ((ConsumptionRules)value).getConRuleId() + "]");
                }

                return comp;
            }
        });

        // Fills the resource picker before the first setData; setData then reloads or replaces the
        // list for each rule.
        loadResources();

        super.setMainPanel(thePanel);

        // OK button
        setButtonListener(1, new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                // Closes the dialog only when validation passes; on failure an error has already
                // been shown and the dialog stays open.
                if (performOkAction())
                {
                    // setData left only new rules dirty; a dirty rule edited as a copy is sent as
                    // a clone, and any other dirty rule as a change.
                    if (mConsumptionRule.isDirty())
                    {
                        if (mOriginalConsumptionRule != null)
                        {
                            fireObjectCloned(mConsumptionRule);
                        }
                        else
                        {
                            fireObjectChanged(mConsumptionRule);
                        }
                    }
                    setVisible(false);
                }
            }
        });
    }

    /**
     * Reacts to both selection and deselection events, and skips any event that leaves nothing
     * selected, for example while the list is being emptied.
     */
    class ResourceListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent ev)
        {
            if (mResourceCbox.getSelectedItem() == null)
            {
                return;
            }

            Resource res = (Resource) mResourceCbox.getSelectedItem();
            mConsumptionRule.setResource(res.getResource());

            // Uses the resource's own consumption rule; if the bucket has no rule with that id, it
            // falls back to the bucket's rule for Constants.DEFAULT_CONSUMPTION_RULE. Selecting it
            // raises the changed flag through the rule picker's listener when the selection
            // actually changes.
            ConsumptionRules rule = mListBucket
                    .getConsumptionRule(new Integer(res.getConsumptionRule()));

            if (rule == null)
            {
                rule = mListBucket
                        .getConsumptionRule(new Integer(
                                Constants.DEFAULT_CONSUMPTION_RULE));
            }

            mConsumptionRulesCbo.setSelectedItem(rule);
        }
    }

    /**
     * Rebuilds the resource picker from every resource of the active document's bucket, in bucket
     * order, and selects the first one when there is any; with zero resources the picker is left
     * empty.
     */
    private void loadResources()
    {
        int ndx = 0;

        mResourceCbox.removeAllItems();

        ListBucket bucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
        ndx = bucket.getResourceCount();

        Resource[] resources = new Resource[ndx];
        for (int i = 0; i < ndx; ++i)
        {
            resources[i] = bucket.getResourceAt(i);
        }

        DefaultComboBoxModel model = new DefaultComboBoxModel(resources);
        mResourceCbox.setModel(model);

        if (ndx > 0)
        {
            mResourceCbox.setSelectedIndex(0);
        }
    }

    /**
     * Validates both pickers and writes them into the edited rule, returning false after an error
     * dialog when either has nothing selected. The resource id is written before the rule check,
     * so it is stored even when that check then fails; the rule id is written only while the
     * changed flag is set.
     */
    public boolean performOkAction()
    {
        // /////////////////////////////////////////
        // Validate Resource
        Resource theResource = (Resource) mResourceCbox.getSelectedItem();

        if (theResource == null)
        {
            PricingCenterUtils
                    .showErrorDialog(
                            this,
                            mBundle.getString("creditlimit.error.invalidResource"));
            return false;
        }

        mConsumptionRule.setResource(theResource.getResource());

        // /////////////////////////////////////////
        // Validate consumption rule
        if (mConsumptionRulesCbo.getSelectedItem() == null)
        {
            PricingCenterUtils
                    .showErrorDialog(
                            this,
                            mBundle.getString("plan.consumptionrule.invalid"));
            return false;
        }

        if  (mConsumptionRuleChanged)
            mConsumptionRule.setConsumptionRule(((ConsumptionRules)mConsumptionRulesCbo.getSelectedItem()).getConRuleId());

        return true;
    }

}
