/*
 * Builds and shows one shared dialog from which the pricing configuration editors are opened.
 * createToolbox keeps one instance at a time in a static field and replaces it only when the
 * requested parent is a frame while the current one belongs to a dialog, or the reverse. A frame
 * parent gives a modal dialog and a dialog parent a non-modal one. init assembles the content
 * once: a rate plan button, a grid of drop-downs whose menu items each open an editor in a new
 * dialog, a help button and an optional change set panel. setVisible places the dialog from a
 * saved bounds preference, links the help windows to it and refreshes the change set labels before
 * showing it. CloseListener saves the bounds and hides the dialog rather than disposing it, so
 * later createToolbox calls reuse the same instance.
 */
package com.portal.app.pc.toolbox;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.smacc.networkoperator.NetworkOperatorFramePanel;
import com.portal.app.pc.smacc.networkoperator.NetworkOperatorListPanel;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterDropDown;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.aggregate.ClassFramePanel;
import com.solution42.intsmacc.db.aggregate.ClassItemFramePanel;
import com.solution42.intsmacc.db.aggregate.ScenarioFramePanel;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.discount.ChargeShareModelFramePanel;
import com.solution42.intsmacc.db.discount.DiscountMasterFramePanel;
import com.solution42.intsmacc.db.discount.DiscountModelFramePanel;
import com.solution42.intsmacc.db.discount.DiscountRuleFramePanel;
import com.solution42.intsmacc.db.discount.DiscountTriggerFramePanel;
import com.solution42.intsmacc.db.interconnection.BillRunCloseCyclePanel;
import com.solution42.intsmacc.db.interconnection.FilterTablePanel;
import com.solution42.intsmacc.db.interconnection.ICProductFramePanel;
import com.solution42.intsmacc.db.interconnection.NetworkModelFramePanel;
import com.solution42.intsmacc.db.interconnection.POIFramePanel;
import com.solution42.intsmacc.db.modelselector.DiscountModelSelectorListPanel;
import com.solution42.intsmacc.db.modelselector.IntDiscountModelSelector;
import com.solution42.intsmacc.db.modelselector.IntPriceModelSelector;
import com.solution42.intsmacc.db.modelselector.IntSelectorRule;
import com.solution42.intsmacc.db.modelselector.PriceModelSelectorListPanel;
import com.solution42.intsmacc.db.modelselector.SelectorRuleListPanel;
import com.solution42.intsmacc.db.tariff.CalendarFramePanel;
import com.solution42.intsmacc.db.tariff.PriceModelMainPanel;
import com.solution42.intsmacc.db.tariff.RSCGroupFramePanel;
import com.solution42.intsmacc.db.tariff.RateplanMainPanel;
import com.solution42.intsmacc.db.tariff.SpecialDayRateFramePanel;
import com.solution42.intsmacc.db.tariff.USCGroupFramePanel;
import com.solution42.intsmacc.db.time.DaycodeFramePanel;
import com.solution42.intsmacc.db.time.TimeIntervalFramePanel;
import com.solution42.intsmacc.db.time.TimeModelEditorFramePanel;
import com.solution42.intsmacc.db.time.TimeZoneFramePanel;
import com.solution42.intsmacc.db.util.ExtendedToolBoxDialog;
import com.solution42.intsmacc.db.zone.APNGroupFramePanel;
import com.solution42.intsmacc.db.zone.GeographicalModelFramePanel;
import com.solution42.intsmacc.db.zone.ImpactCategoryFramePanel;
import com.solution42.intsmacc.db.zone.ZoneModelFramePanel;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.gui.outlookbar.JsaOutlookBarEvent;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Dialog giving access to the pricing configuration editors.
 **/
public class Toolbox extends JDialog {

	/** The Resource Bundle */
	private ResourceBundle mBundle = null;

	/** One and only instance of the toolbox. */
	private static Toolbox sToolbox = null;

	/** Vertical offset to apply when positioning the toolbox. */
	private static int VERT_OFFSET = 100;

	/** Change Set code label */
	private JLabel mCSCodeLabel;

	/** Change Set name label */
	private JLabel mCSNameLabel;

	/**
	 * Creates and/or returns the toolbox.
	 * 
	 * @param aParent
	 *            A JFrame or JDialog to use as a parent.
	 * @return The toolbox.
	 */
	public static synchronized Toolbox createToolbox(Window aParent) {
		// On the first call the instance is built from the parent's kind, and the cast picks the
		// constructor and so the modality: the JFrame overload makes a modal dialog, the JDialog
		// one a non-modal dialog. If aParent is neither, for example null or another Window
		// subclass, nothing is created and the static field stays null.
		if (sToolbox == null) {
			if (aParent instanceof JFrame) {
				sToolbox = new Toolbox((JFrame) aParent);
			} else if (aParent instanceof JDialog) {
				sToolbox = new Toolbox((JDialog) aParent);
			}
		} else {
			// If the existing toolbox's parent is of the other kind, create a
			// new one.
			if (aParent instanceof JFrame) {
				// A parent of the same kind keeps the current instance, even when it is a
				// different frame or dialog, so the toolbox stays owned by the window it was first
				// built with. Only a change of kind builds a fresh instance with its own panels
				// and change set labels.
				if (sToolbox.getParent() instanceof JDialog) {
					sToolbox = new Toolbox((JFrame) aParent);
				}
			}
			else if (aParent instanceof JDialog) {
				if (sToolbox.getParent() instanceof JFrame) {
					sToolbox = new Toolbox((JDialog) aParent);
				}
			}
		}

		// Returns null if the first call received a parent that is neither a JFrame nor a JDialog.
		return sToolbox;
	}

	/**
	 * Set this objects visibility.
	 * 
	 * @param aVisible
	 *            Set to true to shows the object and it's components onto the
	 *            display; if false, hides it.
	 */
	@Override
	public void setVisible(boolean aVisible) {
		// Placement, help wiring and the change set refresh happen only when showing. Hiding goes
		// straight to the repaint, the help owner reset and the superclass call below.
		if (aVisible) {
			// Set the location position. Try to use the position last used on
			// the last session.
			Rectangle aBounds = PricingCenter.getInstance().getBoundsPreference(this.getClass().getName());
			if (aBounds != null) {
				this.setLocation(aBounds.x, aBounds.y);
			} else {
				// No stored position: place the toolbox to the left of the
				// application frame, a little below its top.
				Point upperRight = PricingCenter.getInstance().getApplicationFrame().getLocationOnScreen();

				// upperRight holds the frame's top-left screen corner. If the whole toolbox fits
				// between x = 0 and the frame, it is placed flush against the frame's left edge;
				// otherwise it is pinned to x = 0. Example: a frame at (300, 50) and a toolbox 200
				// wide give 300 >= 200, so the location is (100, 150); a frame at x = 150 gives
				// (0, 150).
				boolean showToTheRight = upperRight.x >= this.getWidth();

				this.setLocation((showToTheRight) ? upperRight.x - this.getWidth() : 0, upperRight.y + VERT_OFFSET);
			}

			this.toFront();

			// Only a modal toolbox, which is the kind built with a frame parent, redirects the
			// help window here. The cast below requires the broker to be a DefaultHelpBroker, or a
			// ClassCastException is thrown.
			if (this.isModal()) {
				// Set the help owner as this dialog. If the help is displayed
				// it will then be brought to front.
				HelpBroker hb = PricingCenter.getInstance().getHelpBroker();
				// When help is closed nothing happens, so showing the toolbox never opens the help
				// window on its own.
				if (hb.isDisplayed()) {
					((DefaultHelpBroker) hb).setActivationWindow(this);
					hb.setDisplayed(true);
				}
			}

			// The labels were created once in init, so they are refreshed on every show. This
			// picks up any change to the active change set made while the toolbox was hidden.
			showChangeSet();
		}

		// Repaint runs on both showing and hiding.
		this.repaint();

		// Set whether the smacc help should also be a child of this dialog.
		if (this.isModal()) {
			// For a modal toolbox the smacc help owner is set to this dialog while it is visible
			// and reset to null when it is hidden, so it is not left pointing at a hidden window.
			// A non-modal toolbox never changes it.
			PricingCenter.getInstance().getSmaccContext().setSmaccHelpOwner(aVisible ? this : null);
		}

		// This call must stay last. For a modal toolbox it blocks until the dialog is hidden, so
		// the positioning, help wiring and change set refresh above would otherwise run only after
		// the user closed it.
		super.setVisible(aVisible);
	}

	/**
	 * Constructor. Private to apply singleton pattern. Modal.
	 */
	private Toolbox(JFrame aParent) {
		// Modal when owned by a frame, so the frame cannot be used while the toolbox is open. Both
		// setVisible and the help button branch on this modality.
		super(aParent, true);
		init();
	}

	/**
	 * Constructor. Private to apply singleton pattern. Non-Modal.
	 */
	private Toolbox(JDialog aParent) {
		// Non-modal when owned by another dialog, so that dialog stays usable. The help button
		// then makes the owning dialog the help activation window.
		super(aParent, false);
		init();
	}

	/** Initialize the dialog for viewing. */
	private void init() {
		// The bundle must be loaded first, because every label, menu item and drop-down built
		// below reads its text from it. A missing key makes getString throw
		// MissingResourceException and construction fails.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("pricingcenter.action.toolbox.name"));

		// The whole component tree is built here once per instance; later shows only update the
		// change set labels.
		getContentPane().add(createMainPanel());

		setResizable(false);
		// With DO_NOTHING_ON_CLOSE the window is never hidden or disposed automatically.
		// CloseListener decides, after PricingCenterUtils.canClose, whether to hide it.
		addWindowListener(new CloseListener());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// pack fixes the size from the preferred sizes of the content. Because setResizable(false)
		// keeps the user from changing it, setVisible only moves the dialog.
		this.pack();
	}

	/**
	 * The main panel on this frame.
	 * 
	 * @return The main panel on this frame.
	 */
	private JPanel createMainPanel() {
		// The panel has three regions: the rate plan button at the top, the configure drop-downs
		// in the centre and the change set panel at the bottom. The bottom panel has no labels
		// when change sets are not in use.
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Create the Rate Plan button panel at the top.
		JPanel aTP = createTopPanel();
		aPanel.add(aTP, BorderLayout.NORTH);

		JPanel aCP = createCenterPanel();
		aPanel.add(aCP, BorderLayout.CENTER);

		JPanel aBP = createChangeSetPanel();
		aPanel.add(aBP, BorderLayout.SOUTH);

		return aPanel;
	}

	/** Create the top panel containing the rate plan button. */
	private JPanel createTopPanel() {
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));

		// The button text is also the dialog title. It is held in a final local so the anonymous
		// listener can capture it.
		final String ratePlanNameStr = mBundle.getString("toolbox.rateplan.name");
		JButton ratePlanBtn = new JButton(ratePlanNameStr);
		ratePlanBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				// Each click creates a new panel and a new dialog with the toolbox as first
				// argument, so no editor state is shared between openings.
				RateplanMainPanel aPanel = new RateplanMainPanel();
				aPanel.translate();
				final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, ratePlanNameStr, aPanel);
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);
			}
		});
		aPanel.add(ratePlanBtn, BorderLayout.CENTER);

		return aPanel;
	}

	/** Create the main center panel. */
	private JPanel createCenterPanel() {
		// The configure panel sits in the BorderLayout centre so it takes the space between the
		// top and bottom panels.
		JPanel aPanel = new JPanel(new BorderLayout());

		// Create the Configure panel
		JPanel configPanel = createConfigPanel();
		aPanel.add(configPanel, BorderLayout.CENTER);

		return aPanel;
	}

	/**
	 * Create the Configure panel.
	 * <p>
	 * 
	 * @return The Configure panel.
	 */
	private JPanel createConfigPanel() {
		JPanel aPanel = new GroupPanel(mBundle.getString("toolbox.configure.name"));
		// GridLayout(8, 1) fixes eight rows, one equal-height cell each for the seven drop-downs
		// and the help button, with 5-pixel gaps. Because the row count is fixed, GridLayout
		// derives the columns from the component count. A ninth component would therefore add a
		// second column (ceil(9 / 8) = 2) rather than a ninth row, so change the row count
		// together with the adds.
		aPanel.setLayout(new GridLayout(8, 1, 5, 5));

		// The components are added in display order, top to bottom. Each create method builds its
		// own menu items and listeners.
		aPanel.add(createPricingDropDown());
		aPanel.add(createZoneModelDropDown());
		aPanel.add(createTimeAndDayDropDown());
		aPanel.add(createDiscountDropDown());
		aPanel.add(createChargeShareDropDown());
		aPanel.add(createRoamingDropDown());
		aPanel.add(createAggregationDropDown());
		aPanel.add(createHelpButton());

		return aPanel;
	}

	private PricingCenterDropDown createPricingDropDown() {
		// This drop-down is built on a JPopupMenu rather than an item array so a separator can
		// split the groups. Each create call returns a new JMenuItem. This matters because the
		// discount selector rule item is also added to the discount menu, and a Swing component
		// can have only one parent.
		JPopupMenu menu = new JPopupMenu("pricing");
		menu.add(createPriceModelMenuItem());
		menu.addSeparator();
		menu.add(createPriceModelSelectorMenuItem());
		menu.add(createDiscountModelSelectorRuleMenuItem());

		return new PricingCenterDropDown(mBundle.getString("toolbox.pricing.name"), menu);
	}
	
	private JMenuItem createPriceModelSelectorMenuItem() {
		final String priceModelSelectorStr = mBundle.getString("toolbox.pricemodelselector.name");
		JMenuItem priceModelSelectorItem = new JMenuItem(priceModelSelectorStr);
		priceModelSelectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {

				// The list is refreshed before the dialog is built and packed. The discount model
				// selector item further down hands its list panel to the dialog without this call.
				// The 3 and the fully qualified IntPriceModelSelector name are passed to
				// ExtendedToolBoxDialog as they are.
				PriceModelSelectorListPanel aPanel = new PriceModelSelectorListPanel();
				aPanel.refreshData();
				final ExtendedToolBoxDialog aToolboxDialog = new ExtendedToolBoxDialog(Toolbox.this, priceModelSelectorStr,
							aPanel, 3, IntPriceModelSelector.class.getName());
					aToolboxDialog.setTitle(priceModelSelectorStr);
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
					
			}
		});

		return priceModelSelectorItem;
	}


	private JMenuItem createPriceModelMenuItem() {
		JMenuItem menuItem = new JMenuItem(mBundle.getString("toolbox.pricemodel.name"));
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		final String priceModelStr = mBundle.getString("toolbox.pricemodel.name");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {

				// Like the rate plan button, this builds a fresh main panel and dialog on every
				// click.
				PriceModelMainPanel aPanel = new PriceModelMainPanel();
				aPanel.translate();
				final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, priceModelStr, aPanel);
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);
				
				
			}
		});
		
		return menuItem;
		
	}

	/**
	 * Create the panel of Zone Models.
	 * <p>
	 * 
	 * @return The panel of Zone Models.
	 */
	private PricingCenterDropDown createZoneModelDropDown() {
		// This overload takes a plain item array, unlike the pricing and discount drop-downs,
		// which pass a prepared JPopupMenu with separators.
		JMenuItem[] items = new JMenuItem[] { createZoneModelMenuItem(), createGeoModelMenuItem(), createApnMenuItem(), createUscMenuItem(), createImpactCatMenuItem() };

		return new PricingCenterDropDown(mBundle.getString("toolbox.zone.name"), items);
	}

	private JMenuItem createZoneModelMenuItem() {
		final String zoneModelStr = mBundle.getString("toolbox.zonemodel.name");
		JMenuItem zoneModelItem = new JMenuItem(zoneModelStr);
		zoneModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				// The SmaccListPanel is built around the frame panel class passed in, and its
				// construction can throw JsaDBException. In that case no dialog is created and the
				// error goes to processJsaDBError with the toolbox as the window. Every list-based
				// item below follows this pattern with its own frame panel class and bundle key.
				try {
					final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, zoneModelStr, new SmaccListPanel(
							ZoneModelFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return zoneModelItem;
	}

	private JMenuItem createGeoModelMenuItem() {
		final String geoModelStr = mBundle.getString("toolbox.geomodel.name");
		JMenuItem geoModelItem = new JMenuItem(geoModelStr);
		geoModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, geoModelStr,
							new SmaccListPanel(GeographicalModelFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return geoModelItem;
	}

	private JMenuItem createApnMenuItem() {
		final String apnItemStr = mBundle.getString("toolbox.apngroup.name");
		JMenuItem apnItem = new JMenuItem(apnItemStr);
		apnItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					// For APN groups the same list pattern is used; the title is the localized
					// item text captured as a final local.
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, apnItemStr, new SmaccListPanel(
							APNGroupFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return apnItem;
	}

	private JMenuItem createUscMenuItem() {
		final String uscGroupStr = mBundle.getString("toolbox.uscgroup.name");
		JMenuItem uscItem = new JMenuItem(uscGroupStr);
		uscItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog =
							new ToolboxDialog(Toolbox.this, uscGroupStr, new SmaccListPanel(USCGroupFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return uscItem;
	}

	private JMenuItem createImpactCatMenuItem() {
		final String impactCategoryStr = mBundle.getString("toolbox.impactcategory.name");
		JMenuItem impactCatItem = new JMenuItem(impactCategoryStr);
		impactCatItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, impactCategoryStr, new SmaccListPanel(
							ImpactCategoryFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return impactCatItem;
	}

	/**
	 * Create the panel of Time & Day Models.
	 * <p>
	 * 
	 * @return The panel of Time & Day Models.
	 */
	private PricingCenterDropDown createTimeAndDayDropDown() {
		// There are six time and day entries. Each create method is called once, so every item
		// here belongs only to this drop-down.
		JMenuItem[] items = new JMenuItem[] { createTimeModelMenuItem(), createTimeZoneMenuItem(), createTimeIntMenuItem(),
				createCalendarMenuItem(), createDayCodeMenuItem(), createSpecialDayMenuItem() };

		return new PricingCenterDropDown(mBundle.getString("toolbox.time&day.name"), items);
	}

	private JMenuItem createTimeModelMenuItem() {
		final String timeModelStr = mBundle.getString("toolbox.timemodel.name");
		JMenuItem timeModelItem = new JMenuItem(timeModelStr);
		timeModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, timeModelStr, new SmaccListPanel(
							TimeModelEditorFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return timeModelItem;
	}

	private JMenuItem createTimeZoneMenuItem() {
		final String timeZoneStr = mBundle.getString("toolbox.timezone.name");
		JMenuItem timeZoneItem = new JMenuItem(timeZoneStr);
		timeZoneItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog =
							new ToolboxDialog(Toolbox.this, timeZoneStr, new SmaccListPanel(TimeZoneFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return timeZoneItem;
	}

	private JMenuItem createTimeIntMenuItem() {
		final String timeIntervalStr = mBundle.getString("toolbox.timeinterval.name");
		JMenuItem timeIntervalItem = new JMenuItem(timeIntervalStr);
		timeIntervalItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, timeIntervalStr, new SmaccListPanel(
							TimeIntervalFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return timeIntervalItem;
	}

	private JMenuItem createCalendarMenuItem() {
		// The calendar label is read from the key toobox.calendar.name exactly as spelled here, so
		// the bundle entry must use the same spelling.
		final String calendarStr = mBundle.getString("toobox.calendar.name");
		JMenuItem calendarItem = new JMenuItem(calendarStr);
		calendarItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog =
							new ToolboxDialog(Toolbox.this, calendarStr, new SmaccListPanel(CalendarFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return calendarItem;
	}

	private JMenuItem createDayCodeMenuItem() {
		final String dayCodeStr = mBundle.getString("toolbox.daycode.name");
		JMenuItem dayCodeItem = new JMenuItem(dayCodeStr);
		dayCodeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, dayCodeStr, new SmaccListPanel(
							DaycodeFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return dayCodeItem;
	}

	private JMenuItem createSpecialDayMenuItem() {
		final String specialDayStr = mBundle.getString("toolbox.specialday.name");
		JMenuItem specialDayItem = new JMenuItem(specialDayStr);
		specialDayItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, specialDayStr, new SmaccListPanel(
							SpecialDayRateFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return specialDayItem;
	}

	private PricingCenterDropDown createDiscountDropDown() {
		// The discount menu has three groups split by separators: the discount model, the two
		// selector entries, then master, rule and trigger.
		JPopupMenu menu = new JPopupMenu("discount");
		menu.add(createDiscountModelMenuItem());
		menu.addSeparator();
		menu.add(createDiscountModelSelectorMenuItem());
		menu.add(createDiscountModelSelectorRuleMenuItem());
		menu.addSeparator();
		menu.add(createDiscountMasterMenuItem());
		menu.add(createDiscountRuleMenuItem());
		menu.add(createDiscountTriggerMenuItem());

		return new PricingCenterDropDown(mBundle.getString("toolbox.discount.name"), menu);
	}

	/**
	 * Create the panel of Charge Share Models.
	 * <p>
	 * 
	 * @return The panel of Charge Share Models.
	 */
	private PricingCenterDropDown createChargeShareDropDown() {
		// The discount master, rule and trigger create methods are called again here. Each call
		// returns a new JMenuItem with its own listener, so those editors can be reached from both
		// this drop-down and the discount one.
		JMenuItem[] items = new JMenuItem[] { createChargeShareModelMenuItem(), createDiscountMasterMenuItem(), createDiscountRuleMenuItem(),
				createDiscountTriggerMenuItem() };

		return new PricingCenterDropDown(mBundle.getString("toolbox.chargeshare.name"), items);
	}

	private JMenuItem createDiscountModelMenuItem() {
		final String discountModelStr = mBundle.getString("toolbox.discountmodel.name");

		JMenuItem discountModelItem = new JMenuItem(discountModelStr);
		discountModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog =
							new ToolboxDialog(Toolbox.this, discountModelStr, new SmaccListPanel(DiscountModelFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return discountModelItem;
	}

	private JMenuItem createDiscountModelSelectorMenuItem() {
		final String discountModelSelectorStr = mBundle.getString("toolbox.discountmodelselector.name");

		JMenuItem discountModelSelectorItem = new JMenuItem(discountModelSelectorStr);
		discountModelSelectorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {

				// No refreshData call is made before this panel is placed in the dialog, unlike
				// the price model selector. The 3 and the IntDiscountModelSelector class name are
				// passed through as they are.
				DiscountModelSelectorListPanel aPanel = new DiscountModelSelectorListPanel();
				final ExtendedToolBoxDialog aToolboxDialog = new ExtendedToolBoxDialog(Toolbox.this, discountModelSelectorStr,
						aPanel, 3, IntDiscountModelSelector.class.getName());
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);

			}
		});

		return discountModelSelectorItem;
	}

	private JMenuItem createDiscountModelSelectorRuleMenuItem() {
		final String discountModelSelectorRuleStr = mBundle.getString("toolbox.discountmodelselectorrule.name");

		JMenuItem discountModelSelectorRuleItem = new JMenuItem(discountModelSelectorRuleStr);
		discountModelSelectorRuleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {

				// This item is built by both the pricing and the discount drop-downs. Each call
				// yields an independent item that opens a SelectorRuleListPanel for
				// IntSelectorRule.
				SelectorRuleListPanel aPanel = new SelectorRuleListPanel();
				final ExtendedToolBoxDialog aToolboxDialog = new ExtendedToolBoxDialog(Toolbox.this, discountModelSelectorRuleStr,
						aPanel, 3, IntSelectorRule.class.getName());
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);
			}
		});

		return discountModelSelectorRuleItem;
	}

	private JMenuItem createChargeShareModelMenuItem() {
		// The local names match the discount model item, but the key read here and the frame panel
		// opened are the charge share model ones.
		final String discountModelStr = mBundle.getString("toolbox.chargesharemodel.name");

		JMenuItem discountModelItem = new JMenuItem(discountModelStr);
		discountModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, discountModelStr, new SmaccListPanel(
							ChargeShareModelFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return discountModelItem;
	}

	private JMenuItem createDiscountMasterMenuItem() {
		final String discountMasterStr = mBundle.getString("toolbox.discountmaster.name");

		JMenuItem discountMasterItem = new JMenuItem(discountMasterStr);
		discountMasterItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, discountMasterStr, new SmaccListPanel(
							DiscountMasterFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return discountMasterItem;
	}

	private JMenuItem createDiscountRuleMenuItem() {
		final String discountRuleStr = mBundle.getString("toolbox.discountrule.name");

		JMenuItem discountRuleItem = new JMenuItem(discountRuleStr);
		discountRuleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, discountRuleStr, new SmaccListPanel(
							DiscountRuleFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return discountRuleItem;
	}

	private JMenuItem createDiscountTriggerMenuItem() {
		final String discountTriggerStr = mBundle.getString("toolbox.discounttrigger.name");

		JMenuItem discountRuleItem = new JMenuItem(discountTriggerStr);
		discountRuleItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, discountTriggerStr, new SmaccListPanel(
							DiscountTriggerFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return discountRuleItem;
	}

	/**
	 * Create the panel of Roaming Models.
	 * <p>
	 * 
	 * @return The panel of Roaming Models.
	 */
	private PricingCenterDropDown createRoamingDropDown() {
		// The last two roaming entries, re-rating and bill run closing, use their own panels
		// instead of SmaccListPanel and have no database exception to catch at this point.
		JMenuItem[] items = new JMenuItem[] { createNetworkModelMenuItem(), createNetworkOpMenuItem(), createICProductMenuItem(),
				createPoiMenuItem(), createReRatingMenuItem(), createCloseBillRunMenuItem() };

		return new PricingCenterDropDown(mBundle.getString("toolbox.roaming.name"), items);
	}

	private JMenuItem createNetworkModelMenuItem() {
		final String networkModelStr = mBundle.getString("toolbox.networkmodel.name");

		JMenuItem networkModelItem = new JMenuItem(networkModelStr);
		networkModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, networkModelStr, new SmaccListPanel(
							NetworkModelFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return networkModelItem;
	}

	private JMenuItem createNetworkOpMenuItem() {
		final String networkOpStr = mBundle.getString("toolbox.networkoperator.name");

		JMenuItem networkOpItem = new JMenuItem(networkOpStr);
		networkOpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					// Network operators use NetworkOperatorListPanel instead of the generic
					// SmaccListPanel. It is still driven by a frame panel class and can still
					// throw JsaDBException.
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, networkOpStr, new NetworkOperatorListPanel(
							NetworkOperatorFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return networkOpItem;
	}

	private JMenuItem createICProductMenuItem() {
		final String icProdStr = mBundle.getString("toolbox.icproduct.name");

		JMenuItem icProdItem = new JMenuItem(icProdStr);
		icProdItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog =
							new ToolboxDialog(Toolbox.this, icProdStr, new SmaccListPanel(ICProductFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return icProdItem;
	}

	private JMenuItem createPoiMenuItem() {
		final String poiStr = mBundle.getString("toolbox.poi.name");

		JMenuItem poiItem = new JMenuItem(poiStr);
		poiItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, poiStr, new SmaccListPanel(
							POIFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return poiItem;
	}

	private JMenuItem createReRatingMenuItem() {
		final String reRatingStr = mBundle.getString("toolbox.rerating.name");
		JMenuItem reRatingItem = new JMenuItem(reRatingStr);
		reRatingItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				// The panel is refreshed by sending it a shown event that names the panel as both
				// source and component, with index 0 and two empty strings. This is done before
				// the dialog is packed and shown.
				FilterTablePanel aPanel = new FilterTablePanel();
				final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, reRatingStr, aPanel);

				// Force this panel to be refreshed.
				aPanel.outlookPanelShown(new JsaOutlookBarEvent(aPanel, 0, aPanel, "", ""));

				aToolboxDialog.setSize(350, 400);
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);
			}
		});

		return reRatingItem;
	}

	/**
	 * Create the panel of Aggregation Models.
	 * <p>
	 * 
	 * @return The panel of Aggregation Models.
	 */
	private PricingCenterDropDown createAggregationDropDown() {
		// Aggregation offers three list-based editors: scenario, class and class item.
		JMenuItem[] items = new JMenuItem[] { createScenarioMenuItem(), createClassMenuItem(), createClassItemMenuItem() };

		return new PricingCenterDropDown(mBundle.getString("toolbox.aggregation.name"), items);
	}

	private JMenuItem createScenarioMenuItem() {
		final String scenarioStr = mBundle.getString("toolbox.scenario.name");

		JMenuItem scenarioItem = new JMenuItem(scenarioStr);
		scenarioItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, scenarioStr, new SmaccListPanel(
							ScenarioFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}

			}
		});

		return scenarioItem;
	}

	private JMenuItem createClassMenuItem() {
		final String classStr = mBundle.getString("toolbox.class.name");

		JMenuItem classItem = new JMenuItem(classStr);
		classItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, classStr, new SmaccListPanel(
							ClassFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return classItem;
	}

	private JMenuItem createClassItemMenuItem() {
		final String classItemStr = mBundle.getString("toolbox.classitem.name");

		JMenuItem classItemItem = new JMenuItem(classItemStr);
		classItemItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, classItemStr, new SmaccListPanel(
							ClassItemFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});

		return classItemItem;
	}

	private JMenuItem createCloseBillRunMenuItem() {
		final String closeBillRunStr = mBundle.getString("toolbox.closebillrun.name");
		JMenuItem closeBillRunItem = new JMenuItem(closeBillRunStr);
		closeBillRunItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				BillRunCloseCyclePanel aPanel = new BillRunCloseCyclePanel();

				// Don't need the help button.
				aPanel.hideHelpButton();
				final ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, closeBillRunStr, aPanel);
				aToolboxDialog.pack();
				aToolboxDialog.setVisible(true);
				// Here the shown event is sent only after setVisible returns, which is the reverse
				// of the re-rating item. If ToolboxDialog is modal, that return comes only when
				// the dialog is closed.
				aPanel.outlookPanelShown(new JsaOutlookBarEvent(aPanel, 0, aPanel, "", ""));
			}
		});

		return closeBillRunItem;
	}

	private JMenuItem createRscMenuItem() {
		// Builds an RSC group item with the same SmaccListPanel pattern, reading the key
		// toolbox.rscgroup.name.
		final String rscItemStr = mBundle.getString("toolbox.rscgroup.name");

		JMenuItem rscItem = new JMenuItem(rscItemStr);

		rscItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					ToolboxDialog aToolboxDialog = new ToolboxDialog(Toolbox.this, rscItemStr, new SmaccListPanel(
							RSCGroupFramePanel.class));
					aToolboxDialog.pack();
					aToolboxDialog.setVisible(true);
				} catch (JsaDBException aEx) {
					PricingCenterUtils.processJsaDBError(Toolbox.this, aEx);
				}
			}
		});
		return rscItem;
	}

	/**
	 * Create the help button.
	 * <p>
	 * 
	 * @return A JButton
	 */
	private JButton createHelpButton() {
		// Get the classname of this object.
		String fullClassName = this.getClass().getName();

		// Get just the leaf classname
		final String className = fullClassName.substring(fullClassName.lastIndexOf('.') + 1, fullClassName.length());

		// The help ID is the leaf class name computed above. For
		// com.portal.app.pc.toolbox.Toolbox, lastIndexOf('.') finds the final dot and the
		// substring after it is Toolbox, which becomes the topic passed to setCurrentID.
		JButton aHelpButton = new JButton(mBundle.getString("common.button.help.name"));
		aHelpButton.setHorizontalAlignment(SwingConstants.LEFT);
		aHelpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				try {
					// The finally block always restores the normal cursor, whether the help opens
					// or the ID is rejected.
					PricingCenterUtils.setWaitCursor(Toolbox.this);

					HelpBroker hb = PricingCenter.getInstance().getHelpBroker();

					// Set the Help Broker's owner. Doing this will ensure that
					// the help window will be displayed on top of this dialog.
					// When we invoke setDisplayed(true), the help dialog will
					// be brought up if it was not already shown. If it was
					// previously
					// shown, it will be brought to front.
					Window help;
					// A modal toolbox becomes the help activation window itself. A non-modal one
					// hands that role to its parent, which is the JDialog it was constructed with,
					// since a Window's parent is its owner.
					if (Toolbox.this.isModal()) {
						help = Toolbox.this;
					} else {
						help = (Window) Toolbox.this.getParent();
					}

					((DefaultHelpBroker) hb).setActivationWindow(help);

					hb.setDisplayed(true);

					// Setting the ID will also surely bring it's dialog to
					// front.
					hb.setCurrentID(className);
				} catch (BadIDException bie) {
					// An unknown help ID is only logged, at level 2, with the rejected ID. By then
					// setDisplayed has already run, so the help window may be open on its previous
					// topic.
					PricingCenterUtils.log(2, "Bad Help ID: " + bie.getID());
				} finally {
					PricingCenterUtils.setNormalCursor(Toolbox.this);
				}
			}
		});

		return aHelpButton;
	}

	/**
	 * This panel holds the currently active change set's code and name.
	 * <p>
	 * 
	 * @return A panel.
	 */
	private JPanel createChangeSetPanel() {
		JPanel panel = new JPanel();

		// If we're using change sets, then display this panel.
		PricingCenter pc = PricingCenter.getInstance();
		// The value 2 is compared as given. Any other value leaves the returned panel without
		// components and leaves both label fields null.
		if (pc.getDataMigration() == 2) {
			JLabel title = new JLabel(mBundle.getString("toolbox.changeset"));
			ChangeSet curChangeSet = pc.getActiveChangeSet();
			// With an active change set, the code and name come from its columns. The name is also
			// set as the tooltip so the full text can be read on hover.
			if (curChangeSet != null) {
				String changeSetName = curChangeSet.getNameColumn();
				mCSCodeLabel = new JLabel(curChangeSet.getCodeColumn());
				mCSNameLabel = new JLabel(changeSetName);
				mCSNameLabel.setToolTipText(changeSetName);
			} else {
				// No active change set.
				mCSCodeLabel = new JLabel(mBundle.getString("toolbox.changeset.none"));
				// Both fallback texts come from the bundle; no tooltip is set in this case.
				mCSNameLabel = new JLabel(mBundle.getString("toolbox.changeset.readonly"));

			}

			// A vertical box stacks the bold title, the code and the name. Setting the layout here
			// is fine because nothing has been added to the panel yet.
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			panel.add(title);
			panel.add(mCSCodeLabel);
			panel.add(mCSNameLabel);
		}

		return panel;
	}

	/**
	 * Show the currently active change set.
	 */
	private void showChangeSet() {
		PricingCenter pc = PricingCenter.getInstance();
		// The same test as in createChangeSetPanel is used. The labels exist only if that test was
		// true when the panel was built, so both places must agree for the setText calls below to
		// find them.
		if (pc.getDataMigration() == 2) {
			ChangeSet curChangeSet = pc.getActiveChangeSet();
			if (curChangeSet != null) {
				String changeSetName = curChangeSet.getNameColumn();
				mCSCodeLabel.setText(curChangeSet.getCodeColumn());
				mCSNameLabel.setText(changeSetName);
				mCSNameLabel.setToolTipText(changeSetName);
			} else {
				// No active change set.
				mCSCodeLabel.setText(mBundle.getString("toolbox.changeset.none"));
				mCSNameLabel.setText(mBundle.getString("toolbox.changeset.readonly"));
				// The tooltip is cleared explicitly. Otherwise a name set by an earlier show would
				// remain as the tooltip after the active change set is gone.
				mCSNameLabel.setToolTipText(null);
			}
		}
	}

	/**
	 * Inner class to handle the pressing of the Close icon (the 'X' on the
	 * dialog).
	 */
	class CloseListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent aEvent) {
			Toolbox tool = Toolbox.this;
			// canClose can veto the close, in which case the toolbox stays visible and no bounds
			// are saved. The whole bounds rectangle is stored, although setVisible reads back only
			// x and y.
			if (PricingCenterUtils.canClose(tool)) {
				// Save off the current location preference so we can get back to
				// it
				// next time this frame is shown.
				Rectangle aBounds = tool.getBounds();
				// The bounds are stored under the fully qualified class name, the key setVisible
				// reads. The hide that follows goes through the overridden setVisible, so a modal
				// toolbox also clears the smacc help owner. The instance stays in the static field
				// for the next createToolbox call.
				PricingCenter.getInstance().setBoundsPreference(tool.getClass().getName(), aBounds);

				// Hide the toolbox instead of disposing it.
				Toolbox.this.setVisible(false);
			}
		}
	}
}
