/*
 * Shows the system filter sets that apply to one product or discount: a single-selection list of
 * the sets and, below it, a read-only two-column table of the EDR fields and criteria of the
 * selected set. setData clears both views, checks the object against the type fixed at
 * construction and fetches the sets by the object's name. Selecting the first set fires the list
 * listener, which refills the table from that set's field map. The list model and the table model
 * are the state shared between loading and selection, and recycle empties both.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;
import com.portal.pricing.SystemFilterSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class contains the implementation of the filter sets which needs to be
 * applied for the product.
 * <p>
 * <br>
 * Filter set is a collection of one or more EDR fields with the criteria
 * specification.
 */
public class ProductFilterSetPanel extends JPanel
{
	/**
	 * If this type is specified, the panel will show the filter sets that are
	 * applicable on the product
	 */
	public static final int PRODUCT_TYPE = 1;
	/**
	 * If this type is specified, the panel will show the filter sets that are
	 * applicable on the discount
	 */
	public static final int DISCOUNT_TYPE = 2;

	/** Bundle */
	private ResourceBundle mBundle;

	/** List containing filter set names */
	private JList mFilterSetLst;
	/** Table containing the edr fields */
	private JTable mFilterSetEdrFields;
	/**
	 * Two-column model (field, criteria) built by initializeTable; its rows are replaced each time
	 * the list selection settles.
	 */
	private ListTableModel mListTableModel;
	/**
	 * Holds the SystemFilterSet objects themselves, so the listener can read the selected set back
	 * by index.
	 */
	private DefaultListModel mListModel = null;
	/**
	 * Last result fetched in initializeList; it stays null until an object with a name is loaded.
	 */
	private ArrayList filterSetList = null;
	private int mType;

	/**
	 * Construct the object. This object can take any one of the above mentioned
	 * types.
	 * 
	 * @throws java.lang.IllegalArgumentException Thrown if the type parameter
	 *             passed is different from the constant passed.
	 */
	public ProductFilterSetPanel(int type)
	{
		// Only the two public constants are accepted, so setData can rely on mType being one of
		// them.
		if(type != PRODUCT_TYPE && type != DISCOUNT_TYPE)
		{
			throw new java.lang.IllegalArgumentException("Invalid type constant passed");
		}
		mType = type;
		// The bundle must be set before init, since init reads its label texts from it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		init();
	}

	private void init()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(new JLabel(mBundle.getString("productfilterset.filterset.lbl")), gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 3;
		gbc.insets = new Insets(5, 0, 5, 0);
		mFilterSetLst = new JList();
		add(new JScrollPane(mFilterSetLst), gbc);
		mListModel = new DefaultListModel();
		mFilterSetLst.setModel(mListModel);
		mFilterSetLst.addListSelectionListener(new FilterSetListListener());
		mFilterSetLst.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The empty panel starts at gridx 3, just after the three columns the list spans, and
		// REMAINDER gives it the rest of the row.
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(new JPanel(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 0);
		add(new JLabel(mBundle.getString("productfilterset.filtercriteria.lbl")), gbc);

		gbc.gridx = 0;
		// The table sits on grid row 5; rows 3 and 4 hold no component, so it lies directly under
		// the criteria label.
		gbc.gridy = 5;
		gbc.weightx = 2.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 5;
		mFilterSetEdrFields = new JTable();
		add(new JScrollPane(mFilterSetEdrFields, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), gbc);
		initializeTable();
		setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
	}

	private void initializeList(Object obj)
	{
		String name, objName;
		// Any object that is not a Product is cast to Discount; setData only calls this after
		// matching the object to mType, so the cast holds there.
		if(obj instanceof Product)
		{
			name = ((Product) obj).getName();
			// This path string, together with the name, picks which kind of object the filter sets
			// are fetched for.
			objName = "/product";
		}
		else
		{
			name = ((Discount) obj).getName();
			objName = "/discount";
		}

		// get system filter sets and populate the list.
		if(name != null)
		{
			// With a null name nothing is fetched and the list stays empty.
			filterSetList = SystemFilterSetUtils.getInstance().getSystemFilterSets(name, objName);
			int noOfFilterSets = filterSetList.size();
			for(int i = 0; i < noOfFilterSets; i++)
			{
				mListModel.addElement((SystemFilterSet) filterSetList.get(i));
			}

			if(mListModel.size() != 0)
			{
				// Selecting index 0 fires FilterSetListListener, which fills the table for the
				// first set; with no sets the table stays empty because setData already cleared
				// it.
				mFilterSetLst.setSelectedIndex(0);
			}
		}
	}

	private void initializeTable()
	{
		ArrayList columns = new ArrayList();
		columns.add(mBundle.getString("systemfilterset.manager.edrfieldtable.field"));
		columns.add(mBundle.getString("systemfilterset.manager.edrfieldtable.criteria"));

		mListTableModel = new ListTableModel(null, columns)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		mFilterSetEdrFields.setModel(mListTableModel);
	}

	public void recycle()
	{
		// Clears both the set list and the criteria table; filterSetList keeps its last value.
		mListModel.clear();
		mListTableModel.removeAllRows();
	}

	public void setData(Object obj)
	{
		// A null object returns before recycle, so the previous contents stay on screen.
		if(obj == null)
		{
			return;
		}

		recycle();
		// && binds tighter than ||, so this reads as (product panel and Product) or (discount
		// panel and Discount). Example: a PRODUCT_TYPE panel given a Discount fails both halves
		// and throws, after recycle has already emptied the views.
		if(mType == PRODUCT_TYPE && obj instanceof Product || mType == DISCOUNT_TYPE && obj instanceof Discount)
		{
			initializeList(obj);
		}
		else
		{
			throw new IllegalArgumentException("Invalid data passed: It has to be either product or discount object");
		}
	}

	class FilterSetListListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent evt)
		{
			// Intermediate selection events are skipped so the table is rebuilt once per final
			// selection.
			if(evt.getValueIsAdjusting())
			{
				return;
			}
			// Index -1 means nothing is selected, for example after the list model is cleared; the
			// table is then left as it is.
			if(mFilterSetLst.getSelectedIndex() != -1)
			{
				int index = mFilterSetLst.getSelectedIndex();
				SystemFilterSet filterSet = (SystemFilterSet) mListModel.get(index);
				mListTableModel.removeAllRows();
				HashMap edrFieldHash = filterSet.getEdrFieldHash();
				// Each key of the set's field map becomes one row, the field name followed by its
				// criteria value; row order follows HashMap iteration, which has no fixed order.
				Iterator iter = edrFieldHash.keySet().iterator();
				while(iter.hasNext())
				{
					ArrayList curRow = new ArrayList();
					String trimContent = (String) iter.next();
					curRow.add(trimContent);
					curRow.add(edrFieldHash.get(trimContent));
					mListTableModel.addRow(curRow);
				}
			}
		}
	}
}
