/*
 * Lets the user edit which other plans the current plan may change to. A split pane shows the
 * available plans on the left and the plan's allowed transitions on the right. setData must be
 * called first with a non-null plan, because loading the available table and building new
 * transitions both read mPlan, and the transition lookups read the PlanTransition. The Add button
 * turns selected available plans into type 3 transitions from the current plan and removes them
 * from the left table. The Remove drop-down either deletes the selected transition after a
 * confirmation or toggles its deleted mark.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Transition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class GenerationChangePanel extends JPanel {

	/**
	 * Model column indexes shared by the available table, its model and IconCellRenderer; the icon
	 * column holds an empty string and the name column holds the plan name.
	 */
	private static final int ICON_COLUMN = 0;
	private static final int NAME_COLUMN = 1;
	/**
	 * Only used as an initial capacity for the header list and for each row list.
	 */
	private static final int COLUMNS_COUNT = 2;

	private ResourceBundle mBundle;
	/**
	 * May be null, in which case the transition checks treat no plan as taken and isValidDate
	 * finds nothing to check.
	 */
	private PlanTransition mTransition;
	private Plan mPlan;

	private PFCTable mAvailableTable;
	private AvailableTableModel mAvailableModel;
	private GenerationChangeTable mTransitionTable;

	private JButton mAddBtn;
	private PDropDown mRemoveBtn;
	/**
	 * The text of this item doubles as its state: its action marks the transition deleted only
	 * when the text equals the mark-as-delete label, and the transition table's selection listener
	 * swaps the text.
	 */
	private JMenuItem mMarkMenuItem;

	private PDropDown mAvailableAction;
	private PDropDown mAllowedAction;
	private JLabel mPlanName;
	private JPanel mAvailableDescr;
	private JMenuItem mAllowedPlanDescr;
	private JMenuItem mAvailablePlanDescr;

	public GenerationChangePanel() {
		init();
	}

	/**
	 * Reinitializes a plan transition panel.
	 */
	public void recycle() {
		// Clears buttons, details items, the plan name label and the available rows, but keeps
		// mPlan and the right-hand table, which setData refills afterwards.
		mAddBtn.setEnabled(false);
		mRemoveBtn.setEnabled(false);
		mAllowedPlanDescr.setEnabled(false);
		mAvailablePlanDescr.setEnabled(false);
		mTransition = null;
		mPlanName.setText("");

		// Clear available plans table
		mAvailableModel.removeAllRows();
	}

	/**
	 * A null plan is ignored and the panel keeps what it showed before. recycle runs before the
	 * new values are stored, and both fields are set before loadAvailableTable, because that
	 * filter reads mPlan's name and checks mTransition through containsPlan.
	 */
	public void setData(Plan plan, PlanTransition planTransition) {
		if (plan == null) {
			return;
		}
		recycle();
		mPlan = plan;
		mTransition = planTransition;

		loadAvailableTable();

		String name = mPlan.getName();

		// Show the plan name
		mPlanName.setText(name);

		// Add transitions
		mTransitionTable.setData(mTransition);
	}

	/**
	 * Get the PlanTransition object that was managed by the Panel.
	 * @return PlanTransition
	 */
	public PlanTransition getPlanTransition() {
		return mTransition;
	}

	/**
	 * The remove drop-down's preferred size is read only once the panel is in a displayable
	 * hierarchy, so the Add button is sized to match it here rather than in the constructor.
	 */
	public void addNotify() {
		super.addNotify();
		setAddButtonSize();
	}

	private void init() {
		// The bundle must be loaded before createSplitPane, since every label, menu and icon below
		// is looked up in it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		createSplitPane();
	}

	/**
	 * Builds all widgets in an order the listeners depend on: the two menus create the details
	 * items, createRemoveBtn creates mMarkMenuItem, and createAvailableDescription creates
	 * mPlanName, all before any selection or setData can reach them.
	 */
	private void createSplitPane() {
		setLayout(new GridBagLayout());

		JPopupMenu menu = createAvailableMenu();
		mAvailableAction = new PDropDown(mBundle.getString("common.label.actions"), menu);

		menu = createAllowedMenu();
		mAllowedAction = new PDropDown(mBundle.getString("common.label.actions"), menu);

		JPanel available = new JPanel();
		available.setLayout(new GridBagLayout());

		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new GridBagLayout());

		JPanel transitionPanel = new JPanel();
		transitionPanel.setLayout(new GridBagLayout());

		mAddBtn = createAddBtn();

		JSplitPane splitPane = new JSplitPane();
		// A weight of 0.5 shares any extra width equally between the two sides once the divider is
		// placed.
		splitPane.setResizeWeight(0.5);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 10;
		gridBagConstraints.insets.right = 10;
		add(splitPane, gridBagConstraints);

		splitPane.add(available, JSplitPane.LEFT);
		splitPane.add(layoutPanel, JSplitPane.RIGHT);

		mAvailableDescr = new JPanel();
		mAvailableDescr.setLayout(new GridBagLayout());
		PricingCenterUtils.makeBackgroundLighter(mAvailableDescr);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		available.add(mAvailableDescr, gridBagConstraints);

		createAvailableDescription();

		PSectionHeader availabSectionHeader = new PSectionHeader();
		availabSectionHeader.setLayout(new BorderLayout());

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		available.add(availabSectionHeader, gridBagConstraints);

		JLabel availablePlans = new JLabel(mBundle.getString("generation.availableplan"));
		availabSectionHeader.add(availablePlans, BorderLayout.WEST);
		availabSectionHeader.setHeaderLabel(availablePlans);
		availabSectionHeader.add(mAvailableAction, BorderLayout.EAST);

		createAvailableTable();

		JScrollPane scrollPane1 = new JScrollPane(mAvailableTable);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		available.add(scrollPane1, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the button column spans all
		// remaining rows of the right-hand panel.
		gridBagConstraints.gridheight = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		layoutPanel.add(transitionPanel, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets.top = 5;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 10;
		transitionPanel.add(mAddBtn, gridBagConstraints);

		mRemoveBtn = createRemoveBtn();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets.top = 5;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 10;
		transitionPanel.add(mRemoveBtn, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		layoutPanel.add(new TransitionLegend(mBundle.getString("generation.change.allowed.plans.desc")),
		gridBagConstraints);

		PSectionHeader transitionSectionHeader = new PSectionHeader();
		transitionSectionHeader.setLayout(new BorderLayout());

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		layoutPanel.add(transitionSectionHeader, gridBagConstraints);

		JLabel allowedPlans = new JLabel(mBundle.getString("generation.allowableplan"));
		transitionSectionHeader.add(allowedPlans, BorderLayout.WEST);
		transitionSectionHeader.setHeaderLabel(allowedPlans);
		transitionSectionHeader.add(mAllowedAction, BorderLayout.EAST);

		mTransitionTable = new GenerationChangeTable();
		// Keeps the Remove drop-down, the details item and the mark item's label in step with the
		// selected transition.
		mTransitionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {

				int index = mTransitionTable.getSelectedRow();
				mRemoveBtn.setEnabled(index >= 0);
				mAllowedPlanDescr.setEnabled(index >= 0);

				// The hash, not the row index, identifies the transition in mTransition; when the
				// row has no hash the mark item keeps its previous text and enabled state.
				Integer hash = mTransitionTable.getHashForTransition(index);
				if (index < 0 || hash == null) {
					return;
				}

				Transition transition = mTransition.getTransitionByHash(hash);

				mMarkMenuItem.setEnabled(true);
				// A deleted transition offers the re-add label and any other offers the delete
				// label; the mark item's action reads this text back to decide which way to set
				// the flag.
				if (transition.isDeleted()) {
					mMarkMenuItem.setText(mBundle.getString("snaptree.markAsAddReplace.name"));
				} else {
					mMarkMenuItem.setText(mBundle.getString("snaptree.markAsDelete.name"));
				}
			}
		});
		JScrollPane scrollPane2 = new JScrollPane(mTransitionTable);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		layoutPanel.add(scrollPane2, gridBagConstraints);

		// Places the divider 250 pixels from the left edge.
		splitPane.setDividerLocation(250);
	}

	/**
	 * Fills the header block above the available table with the prohibited-icon legend, a
	 * description line and the bold plan name label that setData fills in.
	 */
	private void createAvailableDescription() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JLabel legend = new JLabel(mBundle.getString("generation.change.legend"));
		legend.setIcon(new ImageIcon(
		PFCImage.getImage(GenerationChangePanel.class, mBundle.getString("discount.prohibited.icon"))));

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 12;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		mAvailableDescr.add(legend, gridBagConstraints);

		JLabel availPlanDescr = new JLabel(mBundle.getString("plan.availableplan.descr"));

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;
		mAvailableDescr.add(availPlanDescr, gridBagConstraints);

		// The label is created only once, so later calls would reuse the same instance; the bold
		// font is derived only when the look and feel supplied a font.
		if (mPlanName == null) {
			mPlanName = new JLabel();
			Font f = mPlanName.getFont();
			if (f != null) {
				mPlanName.setFont(f.deriveFont(Font.BOLD));
			}
		}
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 13;
		gridBagConstraints.insets.right = 0;
		mAvailableDescr.add(mPlanName, gridBagConstraints);
	}

	/**
	 * Locks GUI elements when panel is in read only mode
	 * @param lock true to lock the panel
	 */
	public void setReadOnly(boolean lock) {
		// Unlocking enables Add, Remove and both details items whatever the current selection is;
		// the selection listeners narrow this again on the next selection change.
		mAddBtn.setEnabled(!lock);
		mRemoveBtn.setEnabled(!lock);
		mAllowedPlanDescr.setEnabled(!lock);
		mAvailablePlanDescr.setEnabled(!lock);
		mAvailableAction.setEnabled(!lock);
		mAllowedAction.setEnabled(!lock);
		mAvailableTable.setEnabled(!lock);
		mTransitionTable.setEnabled(!lock);
	}

	/**
	 * Create allowed plans actions registration popup menu
	 * @return JPopupMenu
	 */
	private JPopupMenu createAllowedMenu() {
		JPopupMenu contextMenu = new JPopupMenu(mBundle.getString("common.label.actions"));
		JMenu allPurchMenu = new JMenu(mBundle.getString("plan.waivepurchase"));
		JMenuItem selectAll = new JMenuItem(mBundle.getString("plan.selectall"));
		allPurchMenu.add(selectAll);

		selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Column 3 of the transition table is the column behind the submenu labelled by
				// plan.waivepurchase; every row is set to true here and to false by the clear
				// item.
				selectOrClearAll(3, true);
			}
		});

		JMenuItem clearAll = new JMenuItem(mBundle.getString("plan.clearall"));
		allPurchMenu.add(clearAll);

		clearAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectOrClearAll(3, false);
			}
		});
		contextMenu.add(allPurchMenu);

		JMenu allCanclMenu = new JMenu(mBundle.getString("plan.waivecancel"));
		JMenuItem selectAllCancel = new JMenuItem(mBundle.getString("plan.selectall"));
		selectAllCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Column 4 is the column behind the submenu labelled by plan.waivecancel, handled
				// the same way as column 3.
				selectOrClearAll(4, true);
			}
		});
		allCanclMenu.add(selectAllCancel);

		JMenuItem clearAllCancel = new JMenuItem(mBundle.getString("plan.clearall"));
		clearAllCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectOrClearAll(4, false);
			}
		});
		allCanclMenu.add(clearAllCancel);
		contextMenu.add(allPurchMenu);
		contextMenu.add(allCanclMenu);
		contextMenu.addSeparator();

		mAllowedPlanDescr = new JMenuItem(mBundle.getString("plan.details"));
		mAllowedPlanDescr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens read-only details for the first selected transition's target plan; with no
				// selection nothing happens.
				int index = mTransitionTable.getSelectedRow();
				if (index < 0) {
					return;
				}
				showPlanDetails(mTransitionTable.getPlanName(index));
			}
		});
		mAllowedPlanDescr.setEnabled(false);
		contextMenu.add(mAllowedPlanDescr);

		return contextMenu;
	}

	/**
	 * Writes the same Boolean into one column for every row through setValueAt, so the table
	 * applies it as it would a user edit; an empty table is left as it is.
	 */
	private void selectOrClearAll(int column, boolean mode) {
		int rows = mTransitionTable.getRowCount();
		for (int i = 0; i < rows; i++) {
			mTransitionTable.setValueAt(mode, i, column);
		}
	}

	/**
	 * Create available plan actions registration popup menu
	 * @return JPopupMenu
	 */
	private JPopupMenu createAvailableMenu() {
		JPopupMenu contextMenu = new JPopupMenu(mBundle.getString("common.label.actions"));
		JMenuItem showAllAvailableItem = new JMenuItem(mBundle.getString("generation.plans.showall"));
		contextMenu.add(showAllAvailableItem);

		showAllAvailableItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reloads from the global plan set, which undoes any narrowing left by a previous
				// search.
				loadAvailableTable();
			}
		});

		JMenuItem searchItem = new JMenuItem(mBundle.getString("common.label.search"));
		searchItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSearchDialog();
			}
		});
		contextMenu.add(searchItem);
		contextMenu.addSeparator();

		mAvailablePlanDescr = new JMenuItem(mBundle.getString("plan.details"));
		mAvailablePlanDescr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = mAvailableTable.getSelectedRow();
				if (index < 0) {
					return;
				}
				showPlanDetails(mAvailableModel.getPlanName(index));
			}
		});

		mAvailablePlanDescr.setEnabled(false);
		contextMenu.add(mAvailablePlanDescr);
		return contextMenu;
	}

	/**
	 * Builds the Add button, which starts disabled until the available table's selection listener
	 * finds a plan that can be added.
	 */
	private JButton createAddBtn() {
		JButton button = new JButton(mBundle.getString("common.button.add.name"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] indexes = mAvailableTable.getSelectedRows();
				// Walks the selected rows from last to first because each successful add removes
				// its row; with rows 1 and 4 selected, removing 4 first leaves row 1 in place,
				// whereas removing 1 first would move the old row 4 to index 3.
				for (int i = indexes.length - 1; i >= 0; i--) {
					int index = indexes[i];
					if (index < 0) {
						return;
					}
					String name = (String)mAvailableTable.getValueAt(index, NAME_COLUMN);
					// Plans that are targets of transitions other than type 3 are shown with the
					// prohibited icon and are skipped here without any message.
					if (isPlanParticipatedInTransition(name)) {
						continue;
					}

					// Each new transition goes from the current plan to the selected plan, both
					// typed as /plan, with a wildcard primary service and type 3, the type that
					// containsPlan uses to keep a plan out of the available table.
					Transition transition = new Transition();
					transition.setFromName(mPlan.getName());
					transition.setFromType("/plan");
					transition.setPrimaryService("*");
					transition.setToName(name);
					transition.setToType("/plan");
					transition.setType(3);
					try {
						mTransitionTable.addTransition(transition);
						// The available row is removed only after the transition table accepts the
						// transition; if addTransition throws IllegalStateException, its message
						// is shown, the row stays, and the loop goes on with the next selected
						// row.
						mAvailableModel.removeRow(index);
					} catch (IllegalStateException exc) {
						PricingCenterUtils.showErrorDialog(SwingUtilities.getWindowAncestor(
								mTransitionTable), exc.getMessage());
					}
				}
			}
		});

		button.setEnabled(false);
		return button;
	}

	/**
	 * Builds the Remove drop-down, whose menu holds a remove-selected item that asks for
	 * confirmation and the mark item that toggles the deleted flag.
	 */
	private PDropDown createRemoveBtn() {
		String removeName = mBundle.getString("common.button.remove.name");
		JPopupMenu menu = new JPopupMenu(removeName);
		JMenuItem removeItem = new JMenuItem(mBundle.getString("depend.remove.selected"));
		menu.add(removeItem);

		removeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = mTransitionTable.getSelectedRow();
				if (index < 0) {
					return;
				}

				// The delete message is the depend.delete.message pattern with the localized
				// depend.transitions text put into its first placeholder.
				Object[] args = { mBundle.getString("depend.transitions") };
				String dialogMessage = MessageFormat.format(mBundle.getString(
						"depend.delete.message"), args);

				OptionalDialog optionDlg = new OptionalDialog
				(PricingCenter.getInstance().getApplicationFrame(),
						dialogMessage, mBundle.getString("pricingcenter.name"),
						mBundle.getString("depend.delete.key"),
						1, 0);

				optionDlg.setVisible(true);
				// Only a response of 0 from the dialog removes the row; any other response leaves
				// the transition table unchanged.
				if (optionDlg.getUserResponse() == 0) {
					mTransitionTable.removeTransition(index);
				}
			}
		});
		mMarkMenuItem = new JMenuItem(mBundle.getString("snaptree.markAsDelete.name"));
		menu.add(mMarkMenuItem);

		mMarkMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int index = mTransitionTable.getSelectedRow();
				// The hash is fetched before the index check, so getHashForTransition must accept
				// -1 when nothing is selected.
				Integer hash = mTransitionTable.getHashForTransition(index);
				if (index < 0 || hash == null) {
					return;
				}

				Transition transition = mTransition.getTransitionByHash(hash);
				// Sets deleted to true when the item reads mark-as-delete and to false when it
				// reads the re-add label.
				transition.setDeleted(mBundle.getString("snaptree.markAsDelete.name").equals(mMarkMenuItem.getText()));
				// Clearing the selection disables Remove and the details item through the
				// selection listener, and the repaint redraws rows with their new deleted state.
				mTransitionTable.clearSelection();
				mTransitionTable.repaint();
			}
		});
		PDropDown removeBtn = new PDropDown(removeName, menu);
		removeBtn.setEnabled(false);
		return removeBtn;
	}

	/**
	 * Builds the two-column available table with an empty header over the icon column,
	 * multiple-interval selection and IconCellRenderer on both columns.
	 */
	private void createAvailableTable() {
		// Create table and model
		ArrayList<String> freeList = new ArrayList<String>(COLUMNS_COUNT);
		freeList.add("");
		freeList.add(mBundle.getString("common.label.column.name"));
		mAvailableModel = new AvailableTableModel(freeList);
		mAvailableTable = new PFCTable(mAvailableModel, false);

		// Customize table
		mAvailableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mAvailableTable.setPreferredScrollableViewportSize(new Dimension(100, 60));
		mAvailableTable.setShowVerticalLines(false);
		mAvailableTable.getTableHeader().setReorderingAllowed(false);
		TableColumn column = mAvailableTable.getColumnModel().getColumn(ICON_COLUMN);
		// The icon column is held to the width of the prohibited icon and cannot be resized.
		IconCellRenderer iconRenderer = new IconCellRenderer();
		Insets iconInsets = iconRenderer.getInsets();
		// Example: a 16-pixel icon with insets of 1 on each side and 1 pixel of intercell spacing
		// gives a maximum width of 19.
		column.setMaxWidth(iconRenderer.mProhibitedIcon.getIconWidth() + iconInsets.left
				+ iconInsets.right + mAvailableTable.getIntercellSpacing().width);
		column.setCellRenderer(iconRenderer);
		column.setResizable(false);
		column = mAvailableTable.getColumnModel().getColumn(NAME_COLUMN);
		column.setCellRenderer(new IconCellRenderer());
		mAvailableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Both controls are disabled first, so a selection that is still changing or empty
				// leaves them off.
				mAddBtn.setEnabled(false);
				mAvailablePlanDescr.setEnabled(false);
				int index = mAvailableTable.getSelectedRow();
				boolean nonSelected = event.getValueIsAdjusting() || index == -1;
				if (nonSelected) {
					return;
				}
				// Only the first selected row is checked, so Add can be enabled while later
				// selected rows belong to plans that the Add action will then skip.
				boolean participated = isPlanParticipatedInTransition((String)mAvailableModel.getValueAt(index, NAME_COLUMN));

				mAddBtn.setEnabled(index >= 0 && !participated);
				mAvailablePlanDescr.setEnabled(index >= 0);
			}
		});
	}

	private void loadAvailableTable() {
		loadAvailableTable(PricingCenter.getInstance().getPlanSet());
	}

	/**
	 * Fills the available table from any set of Plan objects, either the global plan set or a
	 * search result. It leaves out the current plan and, when a PlanTransition is loaded, every
	 * plan already the target of one of its type 3 transitions, then sorts the rest by name.
	 */
	private void loadAvailableTable(Set plans) {
		ArrayList<Plan> list = new ArrayList<Plan>();
		String currentPlanName = mPlan.getName();

		for (Iterator iterator = plans.iterator(); iterator.hasNext();) {
			Plan plan = (Plan)iterator.next();
			// skip the current plan and plans already in the transition
			if (currentPlanName.equals(plan.getName()) ||
			(mTransition != null && containsPlan(plan))) {
				continue;
			}
			list.add(plan);
		}

		// sort list
		Collections.sort(list, new Comparator() {
			public int compare(Object p1, Object p2) {
				return ((Plan)p1).getName().compareTo(((Plan)p2).getName());
			}
		});
		mAvailableModel.setData(list);
		// Tells the table's sorter that the model's rows were replaced, so the view follows the
		// new data.
		PricingCenterUtils.informSorterOfModelChange(mAvailableTable);
	}

	/**
	 * Reports whether the plan is the target of a type 3 transition in mTransition; it assumes
	 * mTransition is not null, which its only caller checks first.
	 */
	private boolean containsPlan(Plan plan) {
		if (plan == null) {
			return false;
		}
		String planName = plan.getName();
		int totalTransitions = mTransition.getTransitionCount();
		for (int i = 0; i < totalTransitions; i++) {
			Transition transition = mTransition.getTransition(i);
			if ((transition.getType() != 3)
			|| !planName.equals(transition.getToName())) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Gives the Add button the remove drop-down's preferred width and height so both buttons in
	 * the column line up.
	 */
	private void setAddButtonSize() {
		int width = mRemoveBtn.getPreferredSize().width;
		int height = mRemoveBtn.getPreferredSize().height;
		mAddBtn.setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Finds Plan object by plan name.
	 * @param strPlan
	 * @return Plan
	 */
	private Plan findPlanByName(String strPlan) {
		if (strPlan == null) {
			return null;
		}
		Set<Plan> plans = PricingCenter.getInstance().getPlanSet();

		for (Iterator<Plan> iter = plans.iterator(); iter.hasNext();) {
			Plan curPlan = iter.next();

			if (strPlan.equals(curPlan.getName())) {
				return curPlan;
			}
		}
		return null;
	}

	private void showSearchDialog() {
		// Show Search dialog
		SearchDialog searchDlg = (SearchDialog)DialogFactory.getDialog(
				(Dialog)SwingUtilities.getWindowAncestor(this), SearchDialog.class.getName(), null);
		searchDlg.setData(mPlan, true, null);
		searchDlg.setVisible(true);

		Set resultSet = searchDlg.getResultSet();

		// A null result set, with no search results returned, leaves the available table as it is;
		// otherwise the table shows only the results, with the same filtering and sorting as a
		// full load.
		if (resultSet != null) {
			loadAvailableTable(resultSet);
		}
	}

	/**
	 * Looks the name up again in the global plan set, so a plan that is not found there produces a
	 * message instead of the details dialog. Both paths restore the normal cursor.
	 */
	private void showPlanDetails(String planName) {
		PricingCenterUtils.setWaitCursor();
		Plan plan = findPlanByName(planName);
		Container parent = getParent();
		// The dialog used as owner is the parent itself when it is a JDialog, or else the nearest
		// JDialog above it, which may be null.
		JDialog planSelector = ((parent instanceof JDialog) ?
				(JDialog)parent :
					(JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, parent));

		if (plan == null) {
			PricingCenterUtils.showInformationDialog(planSelector, mBundle.getString("plan.notfound"));
			PricingCenterUtils.setNormalCursor();
			return;
		}

		PlanDialog planDialog = (PlanDialog)DialogFactory.getDialog(
				planSelector, PlanDialog.class.getName(), null);
		//Show plan details in read only mode
		planDialog.setReadOnlyData(plan);
		planDialog.setVisible(true);
		PricingCenterUtils.setNormalCursor();
	}

	/**
	 * Verifies that all dates are valid in transition table.
	 * Select row that contains invalid date.
	 * @return boolean
	 */
	public boolean isValidDate() {
		// Checks each transition's validity period in order and stops at the first bad one,
		// showing an error and selecting its row. A parse failure that throws
		// IllegalArgumentException is logged and also returns false; a null PlanTransition returns
		// true.
		try {
			int totalTran = (mTransition == null) ? 0 : mTransition.getAllTransitions().size();
			for (int i = 0; i < totalTran; i++) {
				Transition t = mTransition.getTransition(i);
				// Check validity of dates
					if (!PricingCenterUtils.isValidPeriod(t.getValidFrom(), t.getValidTo())) {
						PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalidDate"));
						// The row is selected only when the table has at least i + 1 rows, so a
						// transition with no matching row still gives the error but no selection.
						if (mTransitionTable.getRowCount() > i) {
							mTransitionTable.addRowSelectionInterval(i, i);
						}
						return false;
					}
			}
			// Continue on normally if no errors found
			return true;
		}
		catch (IllegalArgumentException e) {
			PricingCenterUtils.logStackTrace(2,
					"Dates entered are probably not in the expected format", e);
			return false;
		}
	}

	/**
	 * Reports whether the plan is the target of a transition whose type is not 3; such plans get
	 * the prohibited icon and cannot be added. Type 3 transitions are handled by containsPlan,
	 * which hides their targets instead.
	 */
	private boolean isPlanParticipatedInTransition(String planName) {
		if (mTransition == null) {
			return false;
		}
		int transitionCount = mTransition.getTransitionCount();
		for (int i = 0; i < transitionCount; i++) {
			Transition transition = mTransition.getTransition(i);
			if (transition.getType() == 3) {
				continue;
			}
			if (transition.getToName().equals(planName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List-backed model for the available table, in which each row is a two-element list of an
	 * empty icon cell followed by the plan name.
	 */
	class AvailableTableModel extends ListTableModel {

		AvailableTableModel(ArrayList headers) {
			super(null, headers);
		}

		/**
		 * Always clears first, so passing null leaves an empty table; a single table-changed event
		 * is fired after all rows are added.
		 */
		public void setData(ArrayList data) {
			removeAllRows();

			if (data == null) {
				return;
			}
			// Load list table
			int size = data.size();
			for (int i = 0; i < size; i++) {
				ArrayList<String> rowList = new ArrayList<String>(COLUMNS_COUNT);
				Plan plan = (Plan)data.get(i);
				rowList.add("");
				rowList.add(plan.getName());
				// add the row
				dataList.add(rowList);
			}
			fireTableDataChanged();
		}

		/**
		 * Creates a row in a list from Plan
		 */
		public void addRow(Plan plan) {
			ArrayList<String> list = new ArrayList<String>(1);
			list.add(plan.getName());
			addRow(list);
		}

		/**
		 * No cell is editable, so rows change only through setData, removeRow and removeAllRows.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public String getPlanName(int row) {
			return (String)getValueAt(row, NAME_COLUMN);
		}
	}

	/**
	 * Serves both columns. It greys out the whole row when the plan is the target of a transition
	 * whose type is not 3, and in the icon column it shows the prohibited icon for those plans.
	 */
	private class IconCellRenderer extends DefaultTableCellRenderer {

		Icon mProhibitedIcon;
		Icon mPlanIcon;

		IconCellRenderer() {
			// Both icons are loaded once per renderer from resource names in the bundle;
			// createAvailableTable also reads the prohibited icon's width to size the icon column.
			mProhibitedIcon = new ImageIcon(PFCImage.getImage(GenerationChangePanel.class, mBundle
					.getString("discount.prohibited.icon")));
			mPlanIcon = new ImageIcon(PFCImage.getImage(GenerationChangePanel.class, mBundle
					.getString("pricingcenter.plan.icon")));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			boolean applicable = false;
			// The icon cell holds only an empty string, so the plan name is read from the name
			// column of the same row.
			if (column == ICON_COLUMN) {
				String planName = (String)table.getValueAt(row, NAME_COLUMN);
				applicable = isPlanParticipatedInTransition(planName);
			} else {
				String planName = (String)value;
				applicable = isPlanParticipatedInTransition(planName);
			}

			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);

			if (column == ICON_COLUMN) {
				if (applicable) {
					label.setIcon(mProhibitedIcon);
				} else {
					label.setIcon(null);
					// For a plan that can still be added, the icon cell shows its own value, which
					// is the empty string set by the model.
					label.setText((String)value);
				}
			} else {
				label.setIcon(mPlanIcon);
				label.setText((String)value);
			}
			// The label is disabled for prohibited plans in both columns, which draws the whole
			// row greyed out.
			label.setEnabled(!applicable);
			return label;
		}
	}
}
