package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// The tree-printing option dialog
public class TreePrintingOptionsDialog extends PricingCenterDialog
{

	/* Tree-printing option properties */
	public static int PRINT_UNKNOWN = 0;
	/**
	 * getTreeSelection returns PRINT_SNAPSHOT or PRINT_PRICINGPLAN, and getPrintingType returns
	 * PRINT_SCREEN or PRINT_DETAIL. PRINT_UNKNOWN (0) is what every getter below returns when no
	 * button of its group is selected.
	 */
	public static int PRINT_SNAPSHOT = 1;
	public static int PRINT_PRICINGPLAN = 2;
	public static int PRINT_SCREEN = 3;
	public static int PRINT_DETAIL = 4;

	/* The resource bundle */
	private ResourceBundle mBundle;
	
	/* The options */
	private JRadioButton mPrintSnapshotButton;
	private JRadioButton mPrintPricingPlanButton;
	private JRadioButton mPrintScreenButton;
	private JRadioButton mPrintDetailButton;
	private JRadioButton mPrintCompleteTreeButton;
	private JRadioButton mPrintSelectionOnlyButton;
	private JRadioButton mPrintAllNodesButton;
	private JRadioButton mPrintExpandedNodesButton;
	private JRadioButton mPrintNoSubNodesButton;


	// Constructor
	public TreePrintingOptionsDialog(JFrame parent)
	{
		super(parent); // construct the dialog

		// Initialize the dialog
		try
		{
			// init must run before pack, so that pack sizes the dialog to the finished main panel.
			// If init throws, the error is only logged and the dialog is still built. Buttons not
			// yet created stay null, and the getters below would then throw NullPointerException.
			init();
			pack();
		}
		catch (Exception e)
		{
			PricingCenterUtils.logStackTrace(2,
				"Problem creating tree-printing dialog...", e);
		} // try .. catch
	} // constructor

	/** Return the user's tree-selection preference */
	public int getTreeSelection()
	{
		// Each group is a ButtonGroup with one button preselected, so one branch normally holds.
		// PRINT_UNKNOWN comes back only if the group's selection has been cleared.
		if (mPrintSnapshotButton.isSelected())
			return PRINT_SNAPSHOT;
		else if (mPrintPricingPlanButton.isSelected())
			return PRINT_PRICINGPLAN;
		return PRINT_UNKNOWN; // unknown
	} // getTreeSelection


	/** Return the printing option selected by the user */
	public int getPrintingType()
	{
		// Only this group's buttons are read. Whether the other groups are enabled has no effect
		// on the result.
		if (mPrintScreenButton.isSelected())
			return PRINT_SCREEN;
		else if (mPrintDetailButton.isSelected())
			return PRINT_DETAIL;
		return PRINT_UNKNOWN; // unknown
	} // getPrintingType


	/** What to print - The complete tree or the selected-nodes only */
	public int getPrintingSelection()
	{
		// These codes are plain literals, not PRINT_ constants. They are read even while the group
		// is disabled in screen mode, so a caller gets the last choice made, by default 8
		// (selected nodes only).
		if (mPrintCompleteTreeButton.isSelected())
			return 4; // complete tree
		else if (mPrintSelectionOnlyButton.isSelected())
			return 8; // selected nodes only
		return PRINT_UNKNOWN;
	} // getPrintingSelection
	

	/** The printing type for the subnodes of every node on the tree */
	public int getPrintingNodesType()
	{
		// 16, 32 and 64 are distinct bits, apart from 4 and 8 above. For example, complete tree
		// with expanded nodes gives 4 | 32 = 36 with no overlap. The default here is 16.
		if (mPrintAllNodesButton.isSelected())
			return 16; // all subnodes
		else if (mPrintExpandedNodesButton.isSelected())
			return 32; // expanded nodes only
		else if (mPrintNoSubNodesButton.isSelected())
			return 64; // no subnodes
		return PRINT_UNKNOWN; // unknown
	} // getPrintingNodesType


	/** This property can be enabled or disabled according to the print type. It's disabled
	 *	in PRINT_SCREEN mode and enabled in PRINT_DETAIL mode
	 *	@param enable do we enable or disable this property */
	public void setPrintingNodesTypeOptionEnabled(boolean enable)
	{
		// Only the enabled state changes. The selected button stays selected, so
		// getPrintingNodesType keeps reporting it while the group is disabled.
		mPrintAllNodesButton.setEnabled(enable);
		mPrintExpandedNodesButton.setEnabled(enable);
		mPrintNoSubNodesButton.setEnabled(enable);
	} // setPrintingNodesTypeOptionEnabled

	
	/** This property can be enabled or disabled according to the print type. It's disabled
	 *	in PRINT_SCREEN mode and enabled in PRINT_DETAIL mode
	 *	@param enable do we enable or disable this property */
	public void setPrintingSelectionEnabled(boolean enable)
	{
		// As above, disabling keeps the current choice, which getPrintingSelection still returns.
		mPrintCompleteTreeButton.setEnabled(enable);
		mPrintSelectionOnlyButton.setEnabled(enable);
	} // setPrintingSelectionEnabled


	/** Access method to set the dialog data - Implementation of abstract method is
	 *	defined but not used here */
	public void setData(Object data, boolean create) {;}
	
	
	/**
	 * Only the OK button is disabled. Radio selections from the previous use are kept, and nothing
	 * in this class enables OK again.
	 */
	public void recycle()
	{
		setOkButtonEnable(false);
	} // recycle


	/** Initialize the tree-printing option dialog */
	private void init() throws Exception
	{
		// Initialize the dialog-content panel
		JPanel printingPanel = new JPanel();
		// Rows 0 to 3 hold the four option panels in a single column, and row 4 holds an empty
		// filler.
		printingPanel.setLayout(new GridBagLayout());

		// Get the resource bundle
		mBundle = PricingCenter.getInstance().getResourceBundle();

		// Set the title
		setTitle(mBundle.getString("print.tree.option.dialog.title"));
		
		// Constraints
		GridBagConstraints mConstraints = new GridBagConstraints();
		// One constraints object is reused for every row. GridBagLayout stores a copy on each add,
		// including the Insets, so later changes to gridy, weights or insets affect only
		// components added after the change.
		mConstraints.gridx = 0; // start from the first column
		mConstraints.gridy = 0; // start from the first row
		mConstraints.gridwidth = 1; // use one column
		mConstraints.gridheight = 1; // use one row
		mConstraints.weightx = 0.0;
		mConstraints.weighty = 0.0;
		mConstraints.fill = GridBagConstraints.BOTH;
		mConstraints.insets = new Insets(5, 5, 5, 5); // spacing around the components
		mConstraints.anchor = GridBagConstraints.NORTHWEST;
		
		// Panel to decide the tree selection
		printingPanel.add(createTreeSelectionOptionPanel(), mConstraints);

		// Panel to decide the printing option
		mConstraints.gridy = 1; // this goes to the second row
		printingPanel.add(createPrintingTypesOptionPanel(), mConstraints);

		// Print-complete-tree option
		mConstraints.gridy = 2; // this goes to the third row
		printingPanel.add(createPrintingSelectionOptionPanel(), mConstraints);

		// Subnodes of all tree-nodes
		mConstraints.gridy = 3; // this goes to the fourth row
		// The last option panel gets no bottom inset and the filler below it no top inset, so no
		// extra 5-pixel gap opens under the options.
		mConstraints.insets.bottom = 0; // no additional bottom space
		printingPanel.add(createPrintingNodesOptionPanel(), mConstraints);

		// Nothing here
		mConstraints.gridy = 4; // this goes to the fifth row
		// Only the filler has nonzero weights, so all spare space goes to its column and row. The
		// option panels, which fill BOTH, widen with the dialog but keep their preferred heights
		// at the top.
		mConstraints.weightx = 1.0; // we'll grow this horizontally
		mConstraints.weighty = 1.0; // we can open up more vertical space
		mConstraints.insets.top = 0; // no additional top space
		printingPanel.add(new JPanel(), mConstraints);

		// Add action-listener to the OK and the CANCEL buttons
		setButtonListener(1, new ActionListener()
		{
			// OK and Cancel both only hide the dialog. Neither records which was pressed, and the
			// selections stay readable through the getters afterwards.
			public void actionPerformed(ActionEvent e2)
			{
				// Perform the OK action
				setVisible(false);
			} // actionPerformed
		});
		
		setButtonListener(2, new ActionListener()
		{
			public void actionPerformed(ActionEvent e2)
			{
				// Perform the CANCEL action
				setVisible(false);
			} // actionPerformed
		});

		// Set the dialog-content panel now
		this.setMainPanel(printingPanel);
	} // init
	

	/** Tree-printing: Primary tree - Snapshot or Pricing-plan
	 *	@return a JPanel containing the components for the tree-selection printing option */
	private JPanel createTreeSelectionOptionPanel()
	{
		// Print potentially modified snapshot from this point
		String printSnapshotString = mBundle.getString("print.tree.option.snapshot");
		// The nine mnemonics in this dialog (H, P, S, D, C, E, A, X, B) are all different. A new
		// button needs a letter not already used here.
		mPrintSnapshotButton = new JRadioButton(printSnapshotString);
		mPrintSnapshotButton.setMnemonic(KeyEvent.VK_H);
		// The action command is the localised label, so it changes with the bundle. The getters
		// test isSelected rather than comparing commands.
		mPrintSnapshotButton.setActionCommand(printSnapshotString);

		// Print the PricingPlan next
		String printPricingPlanString = mBundle.getString("print.tree.option.pricingplan");
		// This button is preselected below, so the tree selection starts as PRINT_PRICINGPLAN.
		mPrintPricingPlanButton = new JRadioButton(printPricingPlanString);
		mPrintPricingPlanButton.setMnemonic(KeyEvent.VK_P);
		mPrintPricingPlanButton.setActionCommand(printPricingPlanString);

		// By default, the callee wants to select the pricing-plan (select that button)
		mPrintPricingPlanButton.setSelected(true);

		// Group these buttons together
		ButtonGroup treeSelectionGroup = new ButtonGroup();
		// Grouping makes the buttons exclusive, so selecting one deselects the other.
		treeSelectionGroup.add(mPrintSnapshotButton);
		treeSelectionGroup.add(mPrintPricingPlanButton);
		
		// Put this group in a new panel
		GridBagConstraints treeSelectionConstraints = new GridBagConstraints();
		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new GridBagLayout());
		selectionPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// Add these components to the panel using GridBagLayout
		treeSelectionConstraints.gridx = 0; // start from the first column
		treeSelectionConstraints.gridy = 0; // from the first row
		treeSelectionConstraints.gridwidth = 1; // use one column
		treeSelectionConstraints.gridheight = 1; // use one row
		treeSelectionConstraints.weightx = 1.0; // take up a big part of the space horizontally
		treeSelectionConstraints.weighty = 0.0; // take up closely the size of the components
		treeSelectionConstraints.anchor = GridBagConstraints.NORTHWEST;
		// With no fill and weightx 1.0, each button keeps its preferred size and sits at the left
		// edge while the column takes the panel's width.
		treeSelectionConstraints.fill = GridBagConstraints.NONE;
		treeSelectionConstraints.insets = new Insets(0, 0, 0, 0);
		selectionPanel.add(mPrintSnapshotButton, treeSelectionConstraints);

		// Add the second component - after moving down a notch
		treeSelectionConstraints.gridy = 1; // this goes to the second row
		selectionPanel.add(mPrintPricingPlanButton, treeSelectionConstraints);

		return selectionPanel;
	} // createTreeSelectionOptionPanel


	/** Tree-printing: Screen shot or Detailed printing
	 *	@return a JPanel containing the components for the printing option */
	private JPanel createPrintingTypesOptionPanel()
	{
		// Screen-shot
		String mPrintScreenString = mBundle.getString("print.tree.option.printscreen");
		mPrintScreenButton = new JRadioButton(mPrintScreenString);
		mPrintScreenButton.setMnemonic(KeyEvent.VK_S);
		mPrintScreenButton.setActionCommand(mPrintScreenString);
		
		// Add an action-listener to it which will modify the print-all-nodes, expanded and no subnodes buttons
		mPrintScreenButton.addActionListener(new ActionListener()
		{
			// This listener and the one on the detail button run on a user click or doClick, not
			// on setSelected. The enabled state of the lower two panels therefore follows the
			// button last clicked. Both panels start enabled, which matches detail being
			// preselected.
			public void actionPerformed(ActionEvent e)
			{
				// We're in printScreen mode, we need to disable the selection panel
				setPrintingSelectionEnabled(false);
				
				// We need to disable the PrintingNodesType option now
				setPrintingNodesTypeOptionEnabled(false);
			} // actionPerformed
		});

		// Detailed printing
		String mPrintDetailString = mBundle.getString("print.tree.option.printdetail");
		// Preselected below, so getPrintingType starts as PRINT_DETAIL and the two lower panels
		// start enabled.
		mPrintDetailButton = new JRadioButton(mPrintDetailString);
		mPrintDetailButton.setMnemonic(KeyEvent.VK_D);
		mPrintDetailButton.setActionCommand(mPrintDetailString);
		
		// Let's select the detail option by default
		mPrintDetailButton.setSelected(true);
		
		// Add an action-listener to it which will modify the print-all-nodes, expanded and no subnodes buttons
		mPrintDetailButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// We're in printDetail mode, we need to enable the selection panel
				setPrintingSelectionEnabled(true);
				
				// We need to enable the PrintingNodesType option now
				setPrintingNodesTypeOptionEnabled(true);
			} // actionPerformed
		});

		ButtonGroup printOptionGroup = new ButtonGroup();
		printOptionGroup.add(mPrintScreenButton);
		printOptionGroup.add(mPrintDetailButton);

		// Now add the tree-options to a panel - put the component within a panel
		GridBagConstraints printOptionConstraints = new GridBagConstraints();

		JPanel printOptionPanel = new JPanel();
		printOptionPanel.setBorder(BorderFactory.createEtchedBorder());
		printOptionPanel.setLayout(new GridBagLayout());

		// Add these components to the panel using GridBagLayout
		printOptionConstraints.gridx = 0; // start from the first column
		printOptionConstraints.gridy = 0; // from the first row
		printOptionConstraints.gridwidth = 1; // use one column
		printOptionConstraints.gridheight = 1; // use one row
		printOptionConstraints.weightx = 1.0; // take up a big part of the space horizontally
		printOptionConstraints.weighty = 0.0; // take up closely the size of the components
		printOptionConstraints.anchor = GridBagConstraints.NORTHWEST;
		printOptionConstraints.fill = GridBagConstraints.NONE;
		printOptionConstraints.insets = new Insets(0, 0, 0, 0);
		printOptionPanel.add(mPrintScreenButton, printOptionConstraints);
		
		// Add the second component
		printOptionConstraints.gridy = 1; // this goes to the second row
		printOptionPanel.add(mPrintDetailButton, printOptionConstraints);

		return printOptionPanel;
	} // createPrintingTypesOptionPanel


	/** Tree-printing: The selected node or the complete tree?
	 * 	@return a JPanel containing the components for the printing option */
	private JPanel createPrintingSelectionOptionPanel()
	{
		// Print the complete tree
		String printCompleteTreeString = mBundle.getString("print.tree.option.completetree");
		mPrintCompleteTreeButton = new JRadioButton(printCompleteTreeString);
		mPrintCompleteTreeButton.setMnemonic(KeyEvent.VK_C);
		mPrintCompleteTreeButton.setActionCommand(printCompleteTreeString);

		// Print the selected nodes only
		String mSelectionOnlyString = mBundle.getString("print.tree.option.selectiononly");
		// Preselected below, so getPrintingSelection starts as 8.
		mPrintSelectionOnlyButton = new JRadioButton(mSelectionOnlyString);
		mPrintSelectionOnlyButton.setMnemonic(KeyEvent.VK_E);
		mPrintSelectionOnlyButton.setActionCommand(mSelectionOnlyString);
		
		// We default to printing selected-nodes only
		mPrintSelectionOnlyButton.setSelected(true);

		ButtonGroup mPrintSelectionOptionGroup = new ButtonGroup();
		mPrintSelectionOptionGroup.add(mPrintCompleteTreeButton);
		mPrintSelectionOptionGroup.add(mPrintSelectionOnlyButton);

		// Now add the tree-options to a panel - put the component within a panel
		GridBagConstraints mPrintSelectionOptionConstraints = new GridBagConstraints();
		
		JPanel mSelectionPanel = new JPanel();
		mSelectionPanel.setBorder(BorderFactory.createEtchedBorder());
		mSelectionPanel.setLayout(new GridBagLayout());
		
		// Add these components to the panel using GridBagLayout
		mPrintSelectionOptionConstraints.gridx = 0; // start from the first column
		mPrintSelectionOptionConstraints.gridy = 0; // from the first row
		mPrintSelectionOptionConstraints.gridwidth = 1; // use one column
		mPrintSelectionOptionConstraints.gridheight = 1; // use one row
		mPrintSelectionOptionConstraints.weightx = 1.0; // take up a big part of the space horizontally
		mPrintSelectionOptionConstraints.weighty = 0.0; // take up closely the size of the components
		mPrintSelectionOptionConstraints.anchor = GridBagConstraints.NORTHWEST;
		mPrintSelectionOptionConstraints.fill = GridBagConstraints.NONE;
		mPrintSelectionOptionConstraints.insets = new Insets(0, 0, 0, 0);
		mSelectionPanel.add(mPrintCompleteTreeButton, mPrintSelectionOptionConstraints);

		// Add the second component
		mPrintSelectionOptionConstraints.gridy = 1; // this goes to the second row
		mSelectionPanel.add(mPrintSelectionOnlyButton, mPrintSelectionOptionConstraints);
		
		return mSelectionPanel;
	} // createPrintingSelectionOptionPanel


	/** Tree-printing: Print all nodes, expanded nodes only or parent-nodes only
	 * 	@return a JPanel containing the components for the printing option */
	private JPanel createPrintingNodesOptionPanel()
	{
		String mPrintAllNodesString = mBundle.getString("print.tree.option.printallnodes");
		// Preselected below, so getPrintingNodesType starts as 16.
		mPrintAllNodesButton = new JRadioButton(mPrintAllNodesString);
		mPrintAllNodesButton.setMnemonic(KeyEvent.VK_A);
		mPrintAllNodesButton.setActionCommand(mPrintAllNodesString);
		
		// Select by default
		mPrintAllNodesButton.setSelected(true);

		String mPrintExpandedNodesString = mBundle.getString("print.tree.option.printexpandednodes");
		mPrintExpandedNodesButton = new JRadioButton(mPrintExpandedNodesString);
		mPrintExpandedNodesButton.setMnemonic(KeyEvent.VK_X);
		mPrintExpandedNodesButton.setActionCommand(mPrintExpandedNodesString);

		String mPrintNoSubNodeString = mBundle.getString("print.tree.option.nosubnotes");
		mPrintNoSubNodesButton = new JRadioButton(mPrintNoSubNodeString);
		mPrintNoSubNodesButton.setMnemonic(KeyEvent.VK_B);
		mPrintNoSubNodesButton.setActionCommand(mPrintNoSubNodeString);

		ButtonGroup mPrintNodesOptionGroup = new ButtonGroup();
		mPrintNodesOptionGroup.add(mPrintAllNodesButton);
		mPrintNodesOptionGroup.add(mPrintExpandedNodesButton);
		mPrintNodesOptionGroup.add(mPrintNoSubNodesButton);

		// Now add the tree-options to a panel - put the component within a panel
		GridBagConstraints mPrintNodesOptionConstraints = new GridBagConstraints();

		JPanel mNodesPanel = new JPanel();
		mNodesPanel.setBorder(BorderFactory.createEtchedBorder());
		mNodesPanel.setLayout(new GridBagLayout());

		// Add these components to the panel using GridBagLayout
		mPrintNodesOptionConstraints.gridx = 0; // start from the first column
		mPrintNodesOptionConstraints.gridy = 0; // from the first row
		mPrintNodesOptionConstraints.gridwidth = 1; // use one column
		mPrintNodesOptionConstraints.gridheight = 1; // use one row
		mPrintNodesOptionConstraints.weightx = 1.0; // take up a big part of the space horizontally
		mPrintNodesOptionConstraints.weighty = 0.0; // take up closely the size of the components
		mPrintNodesOptionConstraints.anchor = GridBagConstraints.NORTHWEST;
		mPrintNodesOptionConstraints.fill = GridBagConstraints.NONE;
		mPrintNodesOptionConstraints.insets = new Insets(0, 0, 0, 0);
		mNodesPanel.add(mPrintAllNodesButton, mPrintNodesOptionConstraints);

		// Add the second component
		mPrintNodesOptionConstraints.gridy = 1; // this goes to the second row
		mNodesPanel.add(mPrintExpandedNodesButton, mPrintNodesOptionConstraints);
		
		// Add the third component - no subnodes
		mPrintNodesOptionConstraints.gridy = 2; // this goes to the third row
		mNodesPanel.add(mPrintNoSubNodesButton, mPrintNodesOptionConstraints);
		
		return mNodesPanel;
	} // createPrintingNodesOptionPanel
	
} // TreePrintingOptionsDialog
