/*
 * Abstract Swing panel that lays out a name and description form, an optional east panel, a middle
 * panel supplied by the subclass, a header with Add and Delete buttons, and a vertical split of a
 * subclass-built table over a card panel for pipeline data. The constructor only loads the
 * resource bundle, so the components and the fields that hold them exist only after a subclass
 * calls setupLayout. Property changes fired by the table switch the card panel and enable or
 * disable the Delete button. Property changes fired by the two pipeline panels call the abstract
 * association hooks.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;
import com.portal.pfc.ui.PSectionHeader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class DiscountSponsorshipSpecPanel extends JPanel implements ConstantProperties
{
	/**
	 * Loaded once in the constructor and used for every label, button and mnemonic text, so
	 * setupLayout must not run before construction finishes.
	 */
	protected ResourceBundle mBundle					= null;
	/**
	 * This field and mDescTextArea stay null until setupLayout builds the name and description
	 * panel.
	 */
	protected JTextField mNameTextField					= null;
	protected JTextArea mDescTextArea					= null;
	protected JPanel mPipelineCardPanel;
	protected CardLayout mCardlayout;
	/**
	 * Subclasses must assign this field and mPipelineDataListPanel inside addPipelineDataPanels,
	 * because setupLayout dereferences mViewPipelineDataPanel right after that call;
	 * mPipelineDataListPanel is dereferenced only when the pipeline connection is up.
	 */
	protected ViewPipelineDataSpecPanel mViewPipelineDataPanel;
	protected PipelineDataListPanel mPipelineDataListPanel;

	/**
	 * These are card names for mCardlayout; this class itself only ever shows EMPTY_PANEL, at
	 * startup and when a row is deleted or an empty row is selected.
	 */
	protected static final String EMPTY_PANEL			= "Empty Panel";
	protected static final String VIEW_DATA_PANEL		= "View Data Panel";
	protected static final String PIPELINE_DATA_PANEL	= "Pipeline Data Panel";
	/** Text field listener
	 */
	protected TextComponentListener mNameChangeListener = null ;
	/**
	 * Both listener fields are assigned as the text components are created, so they stay null
	 * until setupLayout has run.
	 */
	protected TextComponentListener mDescChangeListener = null ;
	private JButton mAddBtn								= null;
	private JButton mDeleteBtn							= null;

	/**
	 * This is the constructor for creating the DiscountSponsorshipSpecPanel object
	 *
	 */
	public DiscountSponsorshipSpecPanel()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
	}
	
	/**
	 * This method is used to lay out the sub panels, the table header and the table/pipeline split pane
	 */
	protected void setupLayout()
	{
		// Grid of four rows: row 0 holds name/description (weight 0.75) beside the east panel
		// (0.25), row 1 the middle panel, row 2 a header spanning both columns, and row 3 the
		// split pane, which takes all extra height.
		setLayout(new java.awt.GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0.75;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		add(createNameDescPanel(), gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 0.25;
		gridBagConstraints.insets  = new java.awt.Insets(0, 10, 0, 5);
		add(createEastPanel(),gridBagConstraints);

		gridBagConstraints.gridx = 0;
		// The same constraints object is reused for every add, so weightx and the insets from the
		// east panel must be reset here or row 1 would inherit them.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
		add(createMiddlePanel(),gridBagConstraints);

		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		// HORIZONTAL keeps the header bar from stretching vertically; weighty is still 0 at this
		// point.
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

		PSectionHeader modifyhead = new PSectionHeader();
		modifyhead.setLayout(new BorderLayout());
		JLabel headerlabel = createTableTitleLabel();
		modifyhead.add(headerlabel,BorderLayout.WEST);
		modifyhead.setHeaderLabel(headerlabel);

		mAddBtn = new JButton(mBundle.getString("common.button.add.name"));
		mAddBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ addRow();}
		});

		mDeleteBtn = new JButton(mBundle.getString("common.button.delete.name"));
		// Delete starts disabled until a row is selected; this call must follow the creation of
		// mDeleteBtn, since updateButtonState dereferences it.
		updateButtonState(false);
		mDeleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ deleteRow();}
		});

		JPanel modifybtnpanel = new JPanel();
		modifybtnpanel.add(mAddBtn);
		modifybtnpanel.add(mDeleteBtn);
		modifyhead.add(modifybtnpanel,BorderLayout.EAST);
		modifyhead.setHeaderComponents(new JComponent[]{modifybtnpanel});
		add(modifyhead,gridBagConstraints);

		gridBagConstraints.gridy = 3;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		mPipelineCardPanel = new JPanel();
 		mPipelineCardPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		mCardlayout = new CardLayout(0,0);
		mPipelineCardPanel.setLayout(mCardlayout);
		mPipelineCardPanel.setPreferredSize(new Dimension(500, 150));

		// The subclass fills the card panel here, before the listeners below are attached to the
		// panels it creates.
		addPipelineDataPanels();
		mViewPipelineDataPanel.addPropertyChangeListener(new PipelineUnasscociateListener());
		// The association listener is attached only if the pipeline is connected when the layout
		// is built; connecting later does not add it.
		if(PricingCenter.getInstance().isSmaccConnected())
			mPipelineDataListPanel.addPropertyChangeListener(new PipeLineAssociateListener());

		mCardlayout.show(mPipelineCardPanel, EMPTY_PANEL);

		// Passing false turns off continuous layout, so the table and card panel are resized only
		// when the divider drag ends.
		this.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,createTablePanel(),mPipelineCardPanel),gridBagConstraints);
	}

	/**
	 * This listener will be used for performing actions for pipeline association event properties.
	 */
	class PipeLineAssociateListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			// The new value is cast to String, so a non-String value under "association" would
			// throw ClassCastException.
			if(evt.getPropertyName().equals("association"))
				performAssociation((String)evt.getNewValue());
		}
	}
	/**
	 * This listener will be used for performing actions for pipeline unassociation event properties.
	 */
	class PipelineUnasscociateListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			if(evt.getPropertyName().equals("unassociation"))
				performUnassociation();
		}
	}

	/**
	 * This inner class will be used for performing update on button states for row selection event properties
	 */
	class EventMapTableAction implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			// A JTable fires many property changes; only these names change the card or button
			// state, and any other name just falls through to the repaint below.
			if(evt.getPropertyName().equals("rowSelected"))
			{
				displayPipelinePanel();
				updateButtonState(true);
			}
			else if(evt.getPropertyName().equals("rowDeleted") || evt.getPropertyName().equals("emptyRowSelected"))
			{
				mCardlayout.show(mPipelineCardPanel, EMPTY_PANEL);
				updateButtonState(false);
			}
			// Runs for every property event, matched or not, so the card panel is redrawn after
			// each switch.
			mPipelineCardPanel.invalidate();
			mPipelineCardPanel.repaint();
		}
	}
		
	protected abstract void performUnassociation();
	protected abstract void performAssociation(String affiliatecode);
	/**
	 * This method is used to enable or disable the delete button
	 */
	private void updateButtonState(boolean state)
	{
		mDeleteBtn.setEnabled(state);	
	}
	
	/**
	 * returns the name and description panel
	 * @return JPanel
	 */
	private JPanel createNameDescPanel()
	{
		JPanel namedescpanel = new JPanel(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gridBagConstraints  = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		JLabel namelabel = new JLabel(mBundle.getString("common.label.name"),SwingConstants.RIGHT);
		namedescpanel.add(namelabel, gridBagConstraints);
		// The first character of the bundle text is the mnemonic; an empty bundle value would make
		// charAt(0) throw.
		namelabel.setDisplayedMnemonic(mBundle.getString("common.name.mnemonic").charAt(0));

		gridBagConstraints.gridy = 1;
		JLabel desclabel = new JLabel(mBundle.getString("common.label.description"),SwingConstants.RIGHT);
		namedescpanel.add(desclabel,gridBagConstraints);
		desclabel.setDisplayedMnemonic(mBundle.getString("common.description.mnemonic").charAt(0));

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		mNameTextField = new JTextField();
		mNameTextField.setPreferredSize(new java.awt.Dimension(200, 20));
		namedescpanel.add(mNameTextField,gridBagConstraints);
		// The listener is kept in a field so subclasses can reach it after the field is built.
		mNameTextField.addKeyListener(mNameChangeListener = new TextComponentListener());
		// Uses the same mnemonic character as the name label, so the key moves focus into the
		// field.
		mNameTextField.setFocusAccelerator(mBundle.getString("common.name.mnemonic").charAt(0));

		gridBagConstraints.gridy = 1;
		gridBagConstraints.weighty = 1.0;
		namedescpanel.add(createTextAreaPanel(),gridBagConstraints);

		return namedescpanel;
	}

	/**
	 * returns the description Text Panel 
	 * @return JScrollPane
	 */
	private JScrollPane createTextAreaPanel()
	{
		mDescTextArea = new JTextArea();
		mDescTextArea.addKeyListener(mDescChangeListener = new TextComponentListener());
		// Wrapping at word boundaries with line wrap on means only the vertical scroll bar is ever
		// needed.
		mDescTextArea.setWrapStyleWord(true);
		mDescTextArea.setLineWrap(true);
		JScrollPane descscrollpane = new JScrollPane(mDescTextArea);
		descscrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		descscrollpane.setPreferredSize(new Dimension(200,80));
		return descscrollpane;
	}	

	/**
	 * This method is used to return the table panel
	 * @return JScrollPane
	 */
	private JScrollPane createTablePanel()
	{
		JTable table = createTable();
		// Row selection and deletion reach this panel only through this listener, which reacts to
		// the property names the table fires.
		table.addPropertyChangeListener(new EventMapTableAction());
		JScrollPane scrollpane = new JScrollPane();
		scrollpane.getViewport().add(table);
		scrollpane.setAutoscrolls(true);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollpane.setPreferredSize(new Dimension(500, 100));
		return scrollpane;
	}
	/**
	 * This method will be used to add rows to the table
	 */
	protected abstract void addRow();

	/**
	 * This method will be used to delete rows from the table
	 */
	protected abstract void deleteRow();
	/**
	 * This method will be used to add the pipeline data panels to the card panel
	 */
	protected abstract void addPipelineDataPanels();


	/**
	 * This method will be used to display the Pipeline Panels
	 */
	protected abstract void displayPipelinePanel();

	/**
	 * This method is used to create the label shown in the table header
	 * @return JLabel
	 */
	
	protected abstract JLabel createTableTitleLabel();
	protected abstract JTable createTable();
	protected abstract JPanel createMiddlePanel();
	/**
	 * Returns an empty placeholder by default; subclasses may override it to fill the east cell of
	 * row 0.
	 */
	protected JPanel createEastPanel()
	{
		return new JPanel();
	}

	/**
	 * This method is used to check whether the login status
	 * @return boolean
	 */
	protected boolean canLogin()
	{
		// Returns false when there is no combined connection; otherwise it closes that context and
		// returns true, even if the close throws EBufException, which is only logged.
		PricingCenter mainframe = PricingCenter.getInstance();
		PortalContext m_ctx = mainframe.getCombinedConnection();
		if(m_ctx== null)
		{
			// Repaints before returning so the panel is redrawn in either case.
			repaint();
			return false;
		}
		try {
			m_ctx.close(true);
		} catch (EBufException e) {
			PricingCenterUtils.logStackTrace(2, "Problem closing Portal connection context...", e);
		}
		repaint();
		return true;
	}
}//End of class DiscountSponsorshipSpecPanel
