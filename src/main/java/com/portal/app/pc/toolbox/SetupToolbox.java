package com.portal.app.pc.toolbox;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.utils.PricingCenterDropDown;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.mapping.DestinationDescFramePanel;
import com.solution42.intsmacc.db.mapping.MapGroupFramePanel;
import com.solution42.intsmacc.db.mapping.SocialnumberFramePanel;
import com.solution42.intsmacc.db.mapping.UsageclassFramePanel;
import com.solution42.intsmacc.db.mapping.UsagetypeFramePanel;
import com.solution42.intsmacc.db.misc.EdrCDescFramePanel;
import com.solution42.intsmacc.db.misc.ExchangeRateCombinedListPanel;
import com.solution42.intsmacc.db.misc.GLAccountFramePanel;
import com.solution42.intsmacc.db.misc.PipelineFramePanel;
import com.solution42.intsmacc.db.misc.RevenueGroupFramePanel;
import com.solution42.intsmacc.db.misc.SegmentFramePanel;
import com.solution42.intsmacc.db.misc.SeqCheckFramePanel;
import com.solution42.intsmacc.db.misc.SystemBrandFramePanel;
import com.solution42.intsmacc.db.misc.TaxCodeFramePanel;
import com.solution42.intsmacc.db.misc.TaxGroupFramePanel;
import com.solution42.intsmacc.db.product.RefMapFramePanel;
import com.solution42.intsmacc.db.product.ResourceFramePanel;
import com.solution42.intsmacc.db.product.RumFramePanel;
import com.solution42.intsmacc.db.product.RumGroupFramePanel;
import com.solution42.intsmacc.db.product.ServiceFramePanel;
import com.solution42.intsmacc.db.product.UomFramePanel;
import com.solution42.intsmacc.db.tariff.RSCGroupFramePanel;
import com.solution42.intsmacc.db.tariff.SLAFramePanel;
import com.solution42.intsmacc.db.umapping.IScriptFramePanel;
import com.solution42.intsmacc.db.umapping.RuleFramePanel;
import com.solution42.intsmacc.db.umapping.RuleSetFramePanel;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.gui.outlookbar.JsaOutlookBarEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

/**
 * The Manage Setup Toolbox dialog.  It groups the setup panels into
 * dropdowns; each menu item opens its panel in a ToolboxDialog.  Closing
 * the window is handled by the CloseListener, which hides the dialog.
 */
public class SetupToolbox extends JDialog {

    private ResourceBundle mBundle = null;
    /**
     * This is the shared instance handed out by createToolbox. It is read and written only inside
     * that synchronized method.
     */
    private static SetupToolbox sToolbox = null;
    /**
     * Both labels stay null unless change set mode 2 was in effect when the panel was built.
     */
    private JLabel mCSCodeLabel;
    private JLabel mCSNameLabel;

    /**
     * This is the gap in pixels between the application frame's top edge and the toolbox's top
     * edge when no saved position exists.
     */
    private static int VERT_OFFSET = 100;

    //=========================================================================
    //  STATIC METHODS
    //=========================================================================
    /**
     * Creates and returns an instance of the dialog.  The dialog is only
     * created again when the kind of owner changes.
     *
     * @param  owner  the Frame or Dialog that owns the dialog
     * @return        and instance of the dialog
     */
    public static synchronized SetupToolbox createToolbox(Window owner) {
        // Only one toolbox is shared. It is replaced only when the new owner's kind (frame or
        // dialog) differs from the current parent's kind. A different owner of the same kind gets
        // the existing toolbox back, still attached to its first owner.
        if (sToolbox == null) {
            // If the owner is neither a JFrame nor a JDialog, no toolbox is built. The method then
            // returns null, or the existing toolbox unchanged.
            if (owner instanceof JFrame) {
                sToolbox = new SetupToolbox((JFrame) owner);
            } else if (owner instanceof JDialog) {
                sToolbox = new SetupToolbox((JDialog) owner);
            }
        } else {
            if (owner instanceof JFrame) {
                // If the existing toolbox is owned by a dialog,
                // create a new one with the current frame as its owner
                if ( sToolbox.getParent() instanceof JDialog ) {
                    sToolbox = new SetupToolbox((JFrame) owner);
                }
            } else if (owner instanceof JDialog) {
                // If the existing toolbox is owned by a frame,
                // create a new one with the current dialog as its owner
                if ( sToolbox.getParent() instanceof JFrame ) {
                    sToolbox = new SetupToolbox((JDialog) owner);
                }
            }
        }

        return sToolbox;
    }

    //=========================================================================
    //  PUBLIC METHODS
    //=========================================================================
    /**
     * {@inheritDoc}
     */
    public void setVisible(boolean bVisible) {
        if (bVisible) {
            Rectangle r = PricingCenter.getInstance().getBoundsPreference(getClass().getName());
            if (r != null) {
                // Only the saved position is restored. The size stays as packed, since the dialog
                // is not resizable.
                setLocation(r.x, r.y);
            }
            else {
                // position this left of the application frame,
                // or at the left screen edge if there is no room
                Point pt = PricingCenter.getInstance().getApplicationFrame().getLocationOnScreen();
                int xLoc = pt.x;
                // This is true when the frame's left edge is at least one toolbox width from
                // screen x 0. Example: a frame at x=300 with a toolbox 250 wide gives x=50. A
                // frame at x=100 gives x=0, and the toolbox overlaps the frame.
                boolean onRight = ((pt.x >= getWidth())?true:false);
                if(onRight)
                    xLoc -= getWidth();
                else
                    xLoc = 0;

                // Example: a frame at y=40 gives y=140, VERT_OFFSET below the frame's top edge.
                setLocation(xLoc,(pt.y + VERT_OFFSET));
            }

            // Bring this Window to the front
            toFront();

            // If help is already displayed, make this window its owner
            HelpBroker helpBroker = PricingCenter.getInstance().getHelpBroker();
            if ( helpBroker.isDisplayed() ) {
                ((DefaultHelpBroker) helpBroker).setActivationWindow(this);
                helpBroker.setDisplayed(true);
            }

            // The labels are refreshed on every show, because the active change set may have
            // changed while the toolbox was hidden.
            showChangeSet();
        }
        // The repaint, the help owner update and the call to super run for hiding as well as
        // showing. Hiding passes null as the smacc help owner.
        repaint();
        // This needs to tell smacc who's it's parent for it's help blocks
        PricingCenter.getInstance().getSmaccContext().setSmaccHelpOwner(bVisible ? this : null);
        // For a frame-owned toolbox, which is modal, this call blocks until the dialog is hidden.
        // Every step that prepares the window therefore has to stay above it.
        super.setVisible(bVisible);
    }

    //=========================================================================
    //  PRIVATE METHODS
    //=========================================================================
    /**
     * Constructs an instance of this class using another Frame as the parent.
     *
     * @param  frame  the Frame that owns this Dialog
     */
    private SetupToolbox(JFrame frame) {
        // A frame-owned toolbox is modal.
        super(frame, true);
        init();
    }

    /**
     * Constructs an instance of this class using another Dialog as the parent.
     *
     * @param  dialog  the Dialog that owns this Dialog
     */
    private SetupToolbox(JDialog dialog) {
        // A dialog-owned toolbox is modeless, so its owner dialog stays usable while it is open.
        super(dialog, false);
        init();
    }
   
    /**
     * Initializes the state of this component.
     */
    private void init() {
        // The bundle must be set before createMainPanel, because every builder below reads
        // mBundle.
        this.mBundle = PricingCenter.getInstance().getResourceBundle();
        
        setTitle(mBundle.getString("pricingcenter.action.setuptoolbox.name"));
        getContentPane().add(createMainPanel());
        setResizable(false);
        this.addWindowListener(new CloseListener());
        // Closing is left entirely to CloseListener, so it can be refused through canClose and the
        // bounds are saved first. The dialog is hidden, not disposed, so the shared instance can
        // be shown again.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        // pack must run after the content is added. The width it sets is what setVisible uses to
        // decide whether the toolbox fits left of the frame.
        pack();
    }

    /**
     * Creates the layout for the dialog. i.e.  Put all the panels together.
     *
     * @return  the panel to add to the contentPane at will.
     */
    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        panel.add(createSetupPanel(), BorderLayout.CENTER);
        // SOUTH gives the change set panel only its preferred height. When the mode is not 2 the
        // panel is empty.
        panel.add(createChangeSetPanel(), BorderLayout.SOUTH);
        
        return panel;
    }

    /**
     * Put together all the PricingCenterDropDowns and the help button
     * in a single column.
     *
     * @return panel with all the dropdowns in it.
     */
    private JPanel createSetupPanel() {
        // Six rows hold five dropdowns and the help button. With a fixed row count, GridLayout
        // adds columns for extra components. A seventh entry would therefore produce a second
        // column unless the row count grows too.
        JPanel panel = new JPanel(new GridLayout(6, 1, 5, 5));
        panel.add(createProductServicesDropDown());
        panel.add(createMappingDropDown());
        panel.add(createFinancialDropDown());
        panel.add(createEdrDropDown());
        panel.add(createMiscDropDown());
        panel.add(createHelpButton());

        return panel;
    }

    /**
     * Creates dropdown that display the menuitems along with a title.
     *
     * @return dropdown containiner menuitems
     */
    private PricingCenterDropDown createProductServicesDropDown() {
        JMenuItem[] menuItems = new JMenuItem[] {
            createServiceMenuItem(),
            createUomMenuItem(),
            createRumMenuItem(),
            createRumGroupMenuItem(),
            createResourceMenuItem(),
            createReferenceMapMenuItem()
        };

        String title = mBundle.getString("setuptoolbox.productservice.name");
        PricingCenterDropDown productServices = new PricingCenterDropDown(title, menuItems);
        return productServices;
    }

    /**
     * Creates the menu item that when selected, will display the Service pm
     *
     * @return menuitem for Service pm
     */
    private JMenuItem createServiceMenuItem() {
        final String title = mBundle.getString("setuptoolbox.service.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Each click builds a new panel and a new dialog owned by this toolbox. If
                    // either throws JsaDBException, no dialog is shown and the error is reported
                    // with this toolbox as parent. The other SmaccListPanel items follow the same
                    // pattern.
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(ServiceFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Uom pm
     *
     * @return menuitem for Uom pm
     */
    private JMenuItem createUomMenuItem() {
        final String title = mBundle.getString("setuptoolbox.uom.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(UomFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Rum pm
     *
     * @return menuitem for Rum pm
     */
    private JMenuItem createRumMenuItem() {
        final String title = mBundle.getString("setuptoolbox.rum.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RumFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Rum Group pm
     *
     * @return menuitem for Rum Group pm
     */
    private JMenuItem createRumGroupMenuItem() {
        final String title = mBundle.getString("setuptoolbox.rumgroup.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RumGroupFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }


    /**
     * Creates the menu item that when selected, will display the Resource pm
     *
     * @return menuitem for Resource pm
     */
    private JMenuItem createResourceMenuItem() {
        final String title = mBundle.getString("setuptoolbox.resource.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(ResourceFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Reference Map pm
     *
     * @return menuitem for RefMap pm
     */
    private JMenuItem createReferenceMapMenuItem() {
        final String title = mBundle.getString("setuptoolbox.reference.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RefMapFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the SLA pm
     *
     * @return menuitem for SLA pm
     */
    private JMenuItem createSlaMenuItem() {
        final String title = mBundle.getString("setuptoolbox.sla.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(SLAFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates dropdown that display the menuitems along with a title.
     *
     * @return dropdown containing menuitems
     */
    private PricingCenterDropDown createMappingDropDown() {
        JMenuItem[] menuItems = new JMenuItem[] {
            createMapGroupMenuItem(),
            createUsageClassMenuItem(),
            createUsageTypeMenuItem(),
            createRscGroupMenuItem(),
            createSocialNumberDayMenuItem(),
            createDestinationMenuItem(),
            createSlaMenuItem(),
            createRuleSetMenuItem(),
            createRuleMenuItem(),
            createIScriptMenuItem()
        };

        String title = mBundle.getString("setuptoolbox.mapping.name");
        PricingCenterDropDown mapping = new PricingCenterDropDown(title, menuItems);
        return mapping;
    }
    /**
     * Creates the menu item that when selected, will display the Map Group pm
     *
     * @return menuitem for Map Group pm
     */
    private JMenuItem createMapGroupMenuItem() {
        final String title = mBundle.getString("setuptoolbox.mapgroup.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(MapGroupFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the UsageClass pm
     *
     * @return menuitem for UsageClass pm
     */
    private JMenuItem createUsageClassMenuItem() {
        final String title = mBundle.getString("setuptoolbox.usageclass.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(UsageclassFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the UsageType pm
     *
     * @return menuitem for UsageType pm
     */
    private JMenuItem createUsageTypeMenuItem() {
        final String title = mBundle.getString("setuptoolbox.usagetype.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(UsagetypeFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the RSCGroup pm
     *
     * @return menuitem for RSCGroup pm
     */
    private JMenuItem createRscGroupMenuItem() {
        final String title = mBundle.getString("setuptoolbox.rscgroup.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RSCGroupFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the SocialNumberDay pm
     *
     * @return menuitem for SocialNumberDay pm
     */
    private JMenuItem createSocialNumberDayMenuItem() {
        final String title = mBundle.getString("setuptoolbox.socialnumber.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(SocialnumberFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Destination pm
     *
     * @return menuitem for Destination pm
     */
    private JMenuItem createDestinationMenuItem() {
        final String title = mBundle.getString("setuptoolbox.destination.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(DestinationDescFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    // This item reports the error itself: it logs at level 2, then shows
                    // formatDBErrorMessage in a dialog. Changes to processJsaDBError do not reach
                    // it.
                    PricingCenterUtils.logStackTrace(2,
                    "JsaDBException...",t);
                    PricingCenterUtils.showErrorDialog(SetupToolbox.this,
                    PricingCenterUtils.formatDBErrorMessage(t));
                }
            }
        });

        return menu;
    }


    /**
     * Creates the menu item that when selected, will display the RuleSet pm
     *
     * @return menuitem for RuleSet pm
     */
    private JMenuItem createRuleSetMenuItem() {
        final String title = mBundle.getString("setuptoolbox.ruleset.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RuleSetFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Rule pm
     *
     * @return menuitem for Rule pm
     */
    private JMenuItem createRuleMenuItem() {
        final String title = mBundle.getString("setuptoolbox.rule.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RuleFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the IScript pm
     *
     * @return menuitem for IScript pm
     */
    private JMenuItem createIScriptMenuItem() {
        final String title = mBundle.getString("setuptoolbox.iscript.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(IScriptFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates a dropdown preloaded with the menus associated with financial
     *
     * @return the preloaded drop down
     */
    private PricingCenterDropDown createFinancialDropDown() {
        JMenuItem[] menuItems = new JMenuItem[] {
            createTaxCodeMenuItem(),
            createTaxGroupMenuItem(),
            createRevenueGroupMenuItem(),
            createGLAccountMenuItem(),
            createCurrencyMenuItem()
        };

        String title = mBundle.getString("setuptoolbox.financial.name");
        PricingCenterDropDown financial = new PricingCenterDropDown(title, menuItems);
        return financial;
    }

    /**
     * Creates the menu item that when selected, will display the pm
     *
     * @return menuitem for TaxCode pm
     */
    private JMenuItem createTaxCodeMenuItem() {
        final String title = mBundle.getString("setuptoolbox.taxcode.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(TaxCodeFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the pm
     *
     * @return menuitem for TaxGroup pm
     */
    private JMenuItem createTaxGroupMenuItem() {
        final String title = mBundle.getString("setuptoolbox.taxgroup.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(TaxGroupFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the pm
     *
     * @return menuitem for RevenueGroup pm
     */
    private JMenuItem createRevenueGroupMenuItem() {
        final String title = mBundle.getString("setuptoolbox.revenuegroup.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(RevenueGroupFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the pm
     *
     * @return menuitem for GLAccount pm
     */
    private JMenuItem createGLAccountMenuItem() {
        final String title = mBundle.getString("setuptoolbox.glaccount.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(GLAccountFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Currency pm
     *
     * @return menu item for Currency
     */
    private JMenuItem createCurrencyMenuItem() {
        final String title = mBundle.getString("setuptoolbox.currency.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The exchange rate panel is not wrapped in SmaccListPanel, and nothing here
                // catches JsaDBException.
                ExchangeRateCombinedListPanel panel = new ExchangeRateCombinedListPanel();
                panel.translate();
                // pack sizes the dialog around this 500 by 500 preferred size.
                panel.setPreferredSize(new Dimension(500, 500));
                ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title, panel);
                dialog.pack();
                dialog.setVisible(true);
                // The shown notification is sent only after setVisible returns. If ToolboxDialog
                // is modal, that is after the dialog has closed.
                panel.outlookPanelShown(new JsaOutlookBarEvent(panel, 0, panel, "", ""));
            }
        });
        return menu;
    }

    /**
     * Creates a dropdown preloaded with the menus associated with EDR
     *
     * @return the preloaded drop down
     */
    private PricingCenterDropDown createEdrDropDown() {
        JMenuItem[] menuItems = new JMenuItem[] {
            createEdrMenuItem(),
            createPipelineMenuItem(),
            createSeqCheckMenuItem()
        };

        String title = mBundle.getString("setuptoolbox.edr.name");
        PricingCenterDropDown edr = new PricingCenterDropDown(title, menuItems);
        return edr;
    }

    /**
     * Creates the menu item that when selected, will display the EdrDesc pm
     *
     * @return menuitem for EdrDesc pm
     */
    private JMenuItem createEdrMenuItem() {
        final String title = mBundle.getString("setuptoolbox.edrdescr.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(EdrCDescFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Pipeline pm
     *
     * @return menuitem for Pipeline pm
     */
    private JMenuItem createPipelineMenuItem() {
        final String title = mBundle.getString("setuptoolbox.pipeline.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(PipelineFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the SeqCheck pm
     *
     * @return menuitem for SeqCheck pm
     */
    private JMenuItem createSeqCheckMenuItem() {
        final String title = mBundle.getString("setuptoolbox.seqcheck.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(SeqCheckFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates a dropdown preloaded with the miscellaneous menus
     *
     * @return the preloaded drop down
     */
    private PricingCenterDropDown createMiscDropDown() {
        JMenuItem[] menuItems = new JMenuItem[] {
            createSystemBrandMenuItem(),
            createSegmentMenuItem()
        };

        String title = mBundle.getString("setuptoolbox.misc.name");
        PricingCenterDropDown misc = new PricingCenterDropDown(title, menuItems);
        return misc;
    }

    /**
     * Creates the menu item that when selected, will display the SysBrand pm
     *
     * @return menuitem for SysBrand pm
     */
    private JMenuItem createSystemBrandMenuItem() {
        final String title = mBundle.getString("setuptoolbox.systembrand.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(SystemBrandFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });

        return menu;
    }

    /**
     * Creates the menu item that when selected, will display the Segment pm
     *
     * @return menuitem for Segment pm
     */
    private JMenuItem createSegmentMenuItem() {
        final String title = mBundle.getString("setuptoolbox.segment.name");
        JMenuItem menu = new JMenuItem(title);
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ToolboxDialog dialog = new ToolboxDialog(SetupToolbox.this, title,
                                                            new SmaccListPanel(SegmentFramePanel.class));
                    dialog.pack();
                    dialog.setVisible(true);
                } catch (JsaDBException t) {
                    PricingCenterUtils.processJsaDBError(SetupToolbox.this, t);
                }
            }
        });
        return menu;
    }

    /**
     * Creates and returns a help button that can be stuck on a panel.
     *
     * @return  a help button
     */
    private JButton createHelpButton() {
        final String className = this.getClass().getName();
        // The help ID is the simple class name, "SetupToolbox" for this class. If the name had no
        // dot, lastIndexOf would return -1 and the whole name would be used.
        final String name = className.substring(className.lastIndexOf('.') + 1, className.length());
        JButton button = new JButton(mBundle.getString("common.button.help.name"));
        button.setHorizontalAlignment(JButton.LEFT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The finally block restores the normal cursor on every path. Exceptions other
                // than BadIDException still propagate after it runs.
                try {
                    // Show the cursor as a Wait Cursor
                    PricingCenterUtils.setWaitCursor(SetupToolbox.this);

                    HelpBroker helpBroker = PricingCenter.getInstance().getHelpBroker();
                    // Set the Parent Owner of the help dialogs
                    ((DefaultHelpBroker) helpBroker).setActivationWindow(SetupToolbox.this);

                    // Display the Help Broker
                    helpBroker.setDisplayed(true);

                    // Set the Help ID to the Current Panel
                    helpBroker.setCurrentID(name);
                } catch (BadIDException e) {
                    // An unknown ID is only logged. The help window has already been displayed by
                    // then.
                    PricingCenterUtils.log(2, "Bad Help ID: " + e.getID());
                } finally {
                    // Show the Cursor as a Normal Cursor
                    PricingCenterUtils.setNormalCursor(SetupToolbox.this);
                }
            }
        });

        return button;
    }

    /**
     * If the Change Set is enabled, this panel will display both the code
     * of the active Change Set and its Name (also as a tooltip).  Otherwise,
     * It will let you know that the Change Set is set to Read Only
     *
     * @return the change set panel, empty if the Change Set is not enabled
     */
    private JPanel createChangeSetPanel() {

        JPanel panel = new JPanel();

        PricingCenter pc = PricingCenter.getInstance();
        // In any other mode the panel stays empty, and mCSCodeLabel and mCSNameLabel remain null.
        if (pc.getDataMigration() == 2) {
            String chgsetLabel = mBundle.getString("toolbox.changeset");
            JLabel label = new JLabel(chgsetLabel);

            ChangeSet cs = pc.getActiveChangeSet();
            if(cs != null) {

                String toolTip = cs.getNameColumn();
                mCSCodeLabel = new JLabel(cs.getCodeColumn());
                mCSNameLabel = new JLabel(toolTip);
                mCSNameLabel.setToolTipText(toolTip);
            }
            else {
                // Change Set is active but no Active Change Set to show
                // let user know
                String errString = mBundle.getString( "toolbox.changeset.none");
                // No tooltip is set in this branch.
                mCSCodeLabel = new JLabel( errString);

                errString = mBundle.getString( "toolbox.changeset.readonly");
                mCSNameLabel = new JLabel( errString);
            }
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            label.setFont(label.getFont().deriveFont(Font.BOLD));
            panel.add( label);
            panel.add( mCSCodeLabel);
            panel.add(mCSNameLabel);
        }
        return panel;
    }

    /**
     *  Refreshes the Change set panel if it needs to be updated.
     */
    private void showChangeSet() {
        PricingCenter pc = PricingCenter.getInstance();

        // This check must match the one in createChangeSetPanel. The two labels exist only if mode
        // 2 was in effect when the panel was built, and they are dereferenced here without a null
        // check.
        if (pc.getDataMigration() == 2) {
            String chgsetLabel = mBundle.getString("toolbox.changeset");
            JLabel label = new JLabel(chgsetLabel);

            ChangeSet cs = pc.getActiveChangeSet();
            if (cs != null) {
                String toolTip = cs.getNameColumn();
                mCSCodeLabel.setText(cs.getCodeColumn());
                mCSNameLabel.setText(toolTip);
                mCSNameLabel.setToolTipText(toolTip);
            }
            else {
                String errString = mBundle.getString( "toolbox.changeset.none");
                mCSCodeLabel.setText( errString);

                errString = mBundle.getString( "toolbox.changeset.readonly");
                mCSNameLabel.setText( errString);
                // This clears any tooltip left from a previously active change set.
                mCSNameLabel.setToolTipText(null);
            }
        }
    }

    //=========================================================================
    //  INNER CLASSES
    //=========================================================================
    /**
     * Saves the bounds and hides the toolbox when its window is closed.
     */
    class CloseListener extends WindowAdapter {

        public void windowClosing(WindowEvent evt) {
            SetupToolbox parent = SetupToolbox.this;
            // If canClose refuses, nothing happens. Because init sets DO_NOTHING_ON_CLOSE, the
            // window then stays open.
            if (PricingCenterUtils.canClose(parent)) {
                // Set the Bounds of this specific window when it closes
                Rectangle r = parent.getBounds();
                // The bounds are stored under the class name, the same key setVisible reads. Only
                // x and y are used when restoring; the size comes from pack.
                PricingCenter.getInstance().setBoundsPreference(parent.getClass().getName(), r);
                // This call resolves to the overriding SetupToolbox.setVisible, so closing also
                // clears the smacc help owner.
                setVisible(false);
            }
        }
    }
}
