package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.datamigration.CSState;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaQualifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Lets the user move one change set to another state. Only the current state and the states
 * reachable from it by a MANUAL transition can be picked.
 */
public class ChangeSetStateDialog extends PricingCenterDialog implements
		ItemListener
{
	/** used to generate the state list */
	private static JsaListModel	 sListModel	      = new JsaListModel();
	/** Holds the TreeSet of possible next states for every state */
	private TreeMap	             mStates;

	/** Main panel */
	private JPanel	             mMainPanel;

	/** ChangeSet used in this dialog */
	private ChangeSet	         mChangeSet;
	/** State that is currently selected */
	private String	             mCurrentState;

	/** ResourceBundle to retrieve strings from */
	private ResourceBundle	     mBundle;

	/** Group to hold all the radio buttons together */
	private ButtonGroup	         mGroup;

	/** To display the change set date */
	private JLabel	             mDateLabel;
	/** MessageFormat pattern for the date label */
	private String	             mDateFormat;

	/**
	 * Constructor.
	 */
	public ChangeSetStateDialog(JFrame parent)
	{
		super(parent);

		init();
	}

	/**
	 * Set a ChangeSet to this dialog.
	 */
	public void setData(Object data, boolean modal)
	{
		if (!(data instanceof ChangeSet))
		{
			return;
		}

		mChangeSet = (ChangeSet) data;

		recycle();

		mCurrentState = mChangeSet.getStateColumn();
		// Every state that got a radio button is also a key in mStates, so this finds the
		// next-state set for any state that has a button.
		TreeSet nextStates = (TreeSet) mStates.get(mCurrentState);

		// Put the change set date into the label
		Date d = mChangeSet.getCurrentdateColumn();
		// With no date, an empty string is still passed to the label pattern, so the label text is
		// always replaced.
		String s = "";
		if (d != null)
		{
			DateFormat df = DateFormat.getDateInstance();
			s = df.format(d);
		}
		Object[] args = { s };
		s = MessageFormat.format(mDateFormat, args);
		mDateLabel.setText(s);

		// Enable/disable radio buttons according to the list of possible next
		// states.
		Enumeration e = mGroup.getElements();
		while (e.hasMoreElements())
		{
			JRadioButton rb = (JRadioButton) e.nextElement();
			String command = rb.getActionCommand();
			// The current state stays enabled and selected, so pressing the button without
			// changing it just closes the dialog.
			if (mCurrentState.equals(command))
			{
				rb.setEnabled(true);
				rb.setSelected(true);
			}
			else if (nextStates.contains(command))
			{
				rb.setEnabled(true);
			}
			else
			{
				rb.setEnabled(false);
			}
		}
	}

	/**
	 * Nothing to do here...
	 */
	public void recycle()
	{
		// Nothing
	}

	/**
	 * Implement an ItemListener remember the state the user has selected.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			JRadioButton button = (JRadioButton) e.getSource();
			// Holds the user's pick, not the stored state. The button listener compares it with
			// getStateColumn to decide whether to write anything.
			mCurrentState = button.getActionCommand();
		}
	}

	/**
	 * Initialize the dialog, create panels, add listeners etc.
	 * 
	 */
	private void init()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("changeset.state.title"));
		mMainPanel = new JPanel();
		mMainPanel.setLayout(new BoxLayout(mMainPanel, BoxLayout.Y_AXIS));
		mMainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		setMainPanel(mMainPanel);

		mDateFormat = mBundle.getString("changeset.state.date");
		mDateLabel = new JLabel();
		mMainPanel.add(mDateLabel);
		mMainPanel.add(Box.createVerticalStrut(10));

		mGroup = new ButtonGroup();
		loadStates();

		mMainPanel.add(Box.createVerticalGlue());

		// Add the action listeners to the button
		setButtonListener(1, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!mChangeSet.getStateColumn().equals(mCurrentState))
				{
					// Stays 0, which equals JOptionPane.YES_OPTION, when no confirmation is shown,
					// so the update below goes ahead.
					int res = 0;

					if (mCurrentState.equalsIgnoreCase(mBundle
					        .getString("changeset.state.closed")))
					{
						res = showConfirmationDlg(res);
					}
					else if (mCurrentState.equals("READYTOEXPORT"))
					{
						try
						{
							// With no audit objects the change set cannot be marked ready for
							// export, and the dialog stays open. If the query itself fails, the
							// error is only logged and the update proceeds.
							if (ChangeSetUtils
							        .queryAuditObjects(mChangeSet).size() == 0)
							{
								PricingCenterUtils
								        .showErrorDialog(
								                ChangeSetStateDialog.this,
								                mBundle
								                        .getString("changeset.export.msg.noauditobjects"));
								return;
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
							PricingCenterUtils
							        .log(
							                2,
							                "Error while retrieving number of audit records",
							                ex);
						}
					}

					if (res == 0)
					{
						String oldState = mChangeSet.getStateColumn();
						Date oldDate = mChangeSet.getCurrentdateColumn();
						try
						{
							// The state and the timestamp are written together in one update.
							// Listeners are told and the dialog closes only after the update
							// succeeds.
							mChangeSet.setStateColumn(mCurrentState);
							mChangeSet.setCurrentdateColumn(new Date());
							JsaGlobal.DEFAULT_DBSESSION
							        .getPersistenceManager().update(mChangeSet);
							fireObjectChanged(mChangeSet);
							setVisible(false);
						}
						catch (JsaDBException ex)
						{
							mChangeSet.setStateColumn(oldState);
							mChangeSet.setCurrentdateColumn(oldDate);
							JsaExceptionHandler
							        .setParent(ChangeSetStateDialog.this);
							JsaExceptionHandler.processHeavyError(ex);
						}
					}
				}
				else
				{
					setVisible(false);
				}
			}
		});
	}

	/**
	 * Show the confirmation dialog
	 * 
	 * @param res ignored
	 * @return the option chosen by the user
	 */
	private int showConfirmationDlg(int res)
	{
		String msg = mBundle.getString("changeset.closed.msg.confirm");
		// Returns YES_OPTION (0), NO_OPTION, or CLOSED_OPTION (-1) when the window is dismissed.
		// Only 0 leads to the update.
		res = JOptionPane.showConfirmDialog(this, msg, PricingCenter
		        .getInstance().getAppName(), JOptionPane.YES_NO_OPTION);
		return res;
	}

	/**
	 * Add a radio button for the given state to the panel
	 * 
	 * @param state
	 */
	private void addRadioButton(String state)
	{
		// The label falls back to the raw code. The action command always carries the raw code,
		// which is the value later stored in the change set.
		String text = DMUtils.getDisplayStringForState(state) ;
		JRadioButton rb = new JRadioButton(text);
		rb.setActionCommand(state);
		rb.addItemListener(this);
		mGroup.add(rb);
		mMainPanel.add(rb);
	}

	/**
	 * Load the states into a TreeMap. Each entry stands for a state, the value
	 * of the entry is a TreeSet of all possible next states for this states.
	 */
	private void loadStates()
	{
		// Initialize the TreeMap
		mStates = new TreeMap();
		// Buttons appear in insertion order: INPROGRESS first, then table states in first-seen
		// order. The three export states are put in the map early so the loop never adds their
		// buttons; they are added last, below.
		mStates.put("INPROGRESS", new TreeSet());
		addRadioButton("INPROGRESS");
		// Export related entires should already be there
		mStates.put("READYTOEXPORT", new TreeSet());
		mStates.put("EXPORTED", new TreeSet());
		mStates.put("CLOSED", new TreeSet());

		JsaListModel list = getStateList();
		int size = list.getSize();

		for (int i = 0; i < size; i++)
		{
			CSState state = (CSState) list.getElementAt(i);
			String sc = state.getCurrentstateColumn();
			String ns = state.getNextstateColumn();
			String ac = state.getActionColumn();

			TreeSet s = (TreeSet) mStates.get(sc);
			if (s == null)
			{
				s = new TreeSet();
				mStates.put(sc, s);
				addRadioButton(sc);
			}
			// Only MANUAL transitions become selectable. Transitions with other actions still give
			// their states a button.
			if ("MANUAL".equalsIgnoreCase(ac))
			{
				s.add(ns);
			}

			if ((TreeSet) mStates.get(ns) == null)
			{
				TreeSet s2 = new TreeSet();
				mStates.put(ns, s2);
				addRadioButton(ns);
			}
		}

		// We do not need that list anymore
		list.removeAllElements();

		addRadioButton("READYTOEXPORT");
		addRadioButton("EXPORTED");
		addRadioButton("CLOSED");
	}

	/**
	 * Get the list of state qualifiers from where the state list is generated
	 * from.
	 * 
	 * @return JsaListModel State list.
	 */
	private JsaListModel getStateList()
	{
		try
		{
			JsaQualifier qualifier = new JsaQualifier(CSState.class);
			sListModel.setQualifier(qualifier);
			// sListModel is static and shared by every dialog. It is replaced by the returned
			// list. On failure the previous model is returned unchanged.
			sListModel = JsaGlobal.DEFAULT_DBSESSION
			        .getPoolManager().getList(sListModel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sListModel;
	}

}
