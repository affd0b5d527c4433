/*
 * A display-only dialog that lists the rows passed to setData in a two-column table, with headers
 * taken from the resource bundle. A single table model is created in init and reused. Each setData
 * call empties it, adds the new batch and rebinds it to the table. The button at index 1 only
 * hides the dialog.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DupRPDialog extends PricingCenterDialog
{
	/**
	 * Created once in init and shared across all setData calls; recycle empties it.
	 */
	private DupListTableModel mListTableModel;
	private PFCTable mDuplicateNameTable;
	private ResourceBundle mBundle;

	public DupRPDialog(Dialog owner)
	{
		// As in the other dialogs, init failures are logged and not rethrown.
		super(owner, "", 1);

		try
		{
			init();
			pack();
		}
		catch (Exception e)
		{
			PricingCenterUtils.logStackTrace(2, "Cannot create DupRPDialog", e);
		}
	}

	/*
	** PricingCenterDialog Implementation
	*/
	public void setData(Object pData, boolean pDataBusy)
	{
		// The cast fails unless pData is an ArrayList.
		ArrayList list = (ArrayList)pData;
		// Clearing first stops rows from earlier calls from piling up.
		recycle();
		mListTableModel.addRowBatch(list);
		// The model is attached here, not in init, so the table shows nothing from this model
		// until the first setData.
		mDuplicateNameTable.setModel(mListTableModel);
		
	}

	public void recycle()
	{
		mListTableModel.removeAllRows();
	}

	/*
	** Initial UI Creation Section
	*/
	private void init() throws Exception
	{
		JPanel mainPanel = new JPanel();
		JLabel topLabel = new JLabel();
		JLabel bottomLabel = new JLabel();
		mDuplicateNameTable = new PFCTable();
		JScrollPane jScrollPane1 = new JScrollPane();

		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("dupRPDlg.title"));
		mainPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		topLabel.setText(mBundle.getString("dupRPDlg.top.label"));
		bottomLabel.setText(mBundle.getString("dupRPDlg.bottom.label"));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0d;
		gbc.weighty = 0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 5;
		gbc.insets.right = 5;

		mainPanel.add(topLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0d;
		gbc.weighty = 0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 5;
		gbc.insets.bottom = 5;
		gbc.insets.right = 5;

		mainPanel.add(bottomLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 10;
		gbc.insets.left = 5;
		gbc.insets.bottom = 10;
		gbc.insets.right = 5;
		mainPanel.add(jScrollPane1, gbc);

		ArrayList headers = new ArrayList();
		headers.add(mBundle.getString("dupRPDlg.table.rp.column"));
		headers.add(mBundle.getString("dupRPDlg.table.event.column"));
		
		mListTableModel = new DupListTableModel();
		mListTableModel.setHeaderList(headers);

		jScrollPane1.getViewport().add(mDuplicateNameTable, null);
		
		// Hiding keeps the rows in place until the next setData call clears them.
		setButtonListener(1, new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					setVisible(false);
				}
			});

		setMainPanel(mainPanel);
	}

	// -- Inner class
	class DupListTableModel extends ListTableModel
	{
		public DupListTableModel()
		{
			super();
		}

		/**
		 * Returns false for every row and column, so the table can never be edited.
		 */
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	}
}
