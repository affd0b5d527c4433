/*
 * Exercises the product creation wizard, the product dialog and its event map table the way a user
 * would from a fresh list-tree view. Each test opens windows through the fixture, queuing any
 * press that raises a modal window and then answering that window. It then reads the resulting
 * Product from the view's snap tree. The tests check which input is refused and what OK and Cancel
 * leave in the tree. The two helpers open a new /service/ip product dialog and add a description
 * column to the rate plan selector table.
 */
package com.portal.app.pc.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanSelector;
import com.portal.pricing.UsageMap;

/** Product creation wizard, product dialog and event map, as a user runs them from the main window. */
class ProductJobsTest {
    /**
     * A fresh view for each test; products are looked up by name in its snap tree.
     */
    private ListTreeView view;

    @BeforeEach
    void open() throws Exception {
        view = AppFixture.newView();
    }

    @AfterEach
    void close() throws Exception {
        // Windows left open by a test are closed so that later tests start clean.
        AppFixture.closeAll();
    }

    @Test
    void wizardAddsTheProductAndOpensItsDialog() throws Exception {
        // YES_OPTION answers the wizard's open-for-editing question, so the product dialog
        // follows.
        ProductSteps.createWithWizard("Wizard Product", JOptionPane.YES_OPTION);
        JDialog dialog = AppFixture.waitForDialog("Product - Wizard Product");
        Product product = ProductSteps.product(view.getSnapTree(), "Wizard Product");
        assertNotNull(product);
        // The wizard defaults as stored in the product: the account purchase level, the product
        // type value 602 and no purchase maximum.
        assertEquals("/account", product.getPermitted());
        assertEquals(602, product.getEnumProdType());
        assertNull(product.getPurchaseMax());
        // The new product marks the view as changed.
        assertTrue(view.isDirty());
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Cancel"));
    }

    @Test
    void productDialogCancelLeavesTheProductAndOkReplacesIt() throws Exception {
        // NO_OPTION creates the product without opening its dialog.
        ProductSteps.createWithWizard("Edited", JOptionPane.NO_OPTION);
        Product original = ProductSteps.product(view.getSnapTree(), "Edited");

        JDialog dialog = ProductSteps.openFromTree(view.getSnapTree(), original, "Product - Edited");
        AppFixture.onEdt(() -> {
            // The name field is found by its current text; Add then puts one event row into the
            // map.
            ProductSteps.type(AppFixture.find(dialog, JTextField.class, f -> "Edited".equals(f.getText())), "Renamed");
            AppFixture.press(dialog, "Add");
        });
        // Closing the modal dialog is queued, and waitFor holds the test until the dialog is gone.
        AppFixture.later(() -> AppFixture.press(dialog, "Cancel"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        assertEquals("Edited", original.getName());
        assertEquals(0, original.getUsageMapCount());
        // The same object is still in the tree, compared by identity, and it is unchanged.
        assertTrue(ProductSteps.product(view.getSnapTree(), "Edited") == original);

        JDialog again = ProductSteps.openFromTree(view.getSnapTree(), original, "Product - Edited");
        AppFixture.onEdt(() -> {
            ProductSteps.type(AppFixture.find(again, JTextField.class, f -> "Edited".equals(f.getText())), "Renamed");
            AppFixture.press(again, "Add");
        });
        AppFixture.later(() -> AppFixture.press(again, "OK"));
        AppFixture.waitFor(() -> again.isShowing() ? null : true);
        // OK put a product named Renamed in the tree in place of Edited, while the original object
        // keeps its old name.
        Product renamed = ProductSteps.product(view.getSnapTree(), "Renamed");
        assertNotNull(renamed);
        assertNull(ProductSteps.product(view.getSnapTree(), "Edited"));
        assertEquals(1, renamed.getUsageMapCount());
        // The row that Add created holds the monthly cycle forward fee event.
        assertEquals("/event/billing/product/fee/cycle/cycle_forward_monthly", renamed.getUsageMap(0).getEventType());
        assertEquals("Edited", original.getName());
    }

    @Test
    void eventMapAddsChangesMeasuresAndDeletesEvents() throws Exception {
        JDialog dialog = openOnService("Mapped");
        EventMapPanel panel = AppFixture.find(dialog, EventMapPanel.class, p -> true);
        EventMapTable events = panel.getEventMapTable();
        // Row 0 gets Volume in its measure column, column 3.
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        ProductSteps.chooseInCell(events, 0, 3, "Volume");
        // the attributes of an event only this edit has: Cancel closes them
        AppFixture.later(() -> AppFixture.press(panel, "Advanced..."));
        // The attributes dialog is closed before the next step through the same
        // queued-press-and-wait pattern.
        JDialog attributes = AppFixture.waitForDialog("Event Attributes");
        AppFixture.later(() -> AppFixture.press(attributes, "Cancel"));
        AppFixture.waitFor(() -> attributes.isShowing() ? null : true);
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        // Row 1 gets the purchase fee event in column 2, and column 4 then shows the single rate
        // plan default.
        ProductSteps.chooseInCell(events, 1, 2, "Product Purchase Fee Event");
        assertEquals("Single rate plan", AppFixture.onEdt(() -> events.getValueAt(1, 4)));
        // several RUMs: the session event is mapped by volume in the product's RUM map
        AppFixture.onEdt(() -> {
            // With several RUMs allowed, the check box editor in row 0's column 1 is clicked, and
            // row 1 is then deleted.
            AppFixture.find(dialog, JCheckBox.class, c -> "Support multiple RUMs".equals(c.getText())).doClick();
            events.setRowSelectionInterval(0, 0);
            events.editCellAt(0, 1);
            ((JCheckBox) events.getEditorComponent()).doClick();
            events.setRowSelectionInterval(1, 1);
            AppFixture.press(panel, "Delete");
        });
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        // One usage map is left for the session event, measured by Volume, and the product's RUM
        // map records the same event and RUM.
        Product product = ProductSteps.product(view.getSnapTree(), "Mapped");
        assertEquals(1, product.getUsageMapCount());
        assertEquals("/event/session", product.getUsageMap(0).getEventType());
        assertEquals("Volume", product.getUsageMap(0).getUsageMapName());
        assertEquals("/event/session", product.getRumMap(0).getEventType());
        assertEquals("Volume", product.getRumMap(0).getRum(0));
    }

    @Test
    void rateplanSelectorAndCustomAnalysisKeepTheirRatePlans() throws Exception {
        JDialog dialog = openOnService("Selected");
        EventMapPanel panel = AppFixture.find(dialog, EventMapPanel.class, p -> true);
        EventMapTable events = panel.getEventMapTable();
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        // Choosing the selector in column 4 shows the selector panel for that row.
        ProductSteps.chooseInCell(events, 0, 4, "Rate plan selector");
        RatePlanSelectorPanel selector = AppFixture.find(dialog, RatePlanSelectorPanel.class, p -> p.isShowing());
        RatePlanSelectorTable table = selector.getRPSTable();
        AppFixture.onEdt(() -> {
            // The showing text field names the selector, and the only combo box picks the zone
            // map.
            ProductSteps.type(AppFixture.find(selector, JTextField.class, f -> f.isShowing()), "By description");
            AppFixture.find(selector, JComboBox.class, c -> true).setSelectedItem("US Zones");
        });
        addDescriptionColumn(table);
        AppFixture.onEdt(() -> AppFixture.press(selector, "Add Row"));
        // Row 0 of the selector matches on the event description in column 3 and uses the default
        // plan in column 4.
        ProductSteps.chooseInCell(table, 0, 3, "Internet Session Event");
        ProductSteps.chooseInCell(table, 0, 4, "default");

        // a second event analysed by custom rate plans: a new one named Off Peak
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        ProductSteps.chooseInCell(events, 1, 4, "Custom");
        // New... in the product dialog opens the rate plan dialog for the Custom row, row 1.
        AppFixture.later(() -> AppFixture.press(dialog, "New..."));
        JDialog ratePlan = AppFixture.waitForDialog("Rate Plan");
        AppFixture.onEdt(() -> ProductSteps.type(AppFixture.find(ratePlan, JTextField.class, f -> f.isShowing()), "Off Peak"));
        AppFixture.later(() -> AppFixture.press(ratePlan, "OK"));
        AppFixture.waitFor(() -> ratePlan.isShowing() ? null : true);
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        Product product = ProductSteps.product(view.getSnapTree(), "Selected");
        RatePlanSelector rps = product.getUsageMap(0).getRatePlanSelector();
        assertEquals("By description", rps.getName());
        assertEquals("US Zones", product.getZoneMapName());
        String flist = rps.getSelector().toString();
        // The selector's field list must name the description field, the matched event and the
        // chosen plan; it is printed if the check fails.
        assertTrue(flist.contains("PIN_FLD_DESCR") && flist.contains("Internet Session Event") && flist.contains("default"), flist);
        UsageMap custom = product.getUsageMap(1);
        assertTrue(custom.isCustomAnalysisUsed());
        assertNotNull(custom.findRatePlan("Off Peak"));
    }

    @Test
    void rateplanSelectorKeepsADeletedRowDeletedWhenAColumnIsAdded() throws Exception {
        JDialog dialog = openOnService("Trimmed");
        EventMapPanel panel = AppFixture.find(dialog, EventMapPanel.class, p -> true);
        EventMapTable events = panel.getEventMapTable();
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        ProductSteps.chooseInCell(events, 0, 4, "Rate plan selector");
        RatePlanSelectorPanel selector = AppFixture.find(dialog, RatePlanSelectorPanel.class, p -> p.isShowing());
        RatePlanSelectorTable table = selector.getRPSTable();
        AppFixture.onEdt(() -> {
            // Two rows are added and the first is deleted on the event thread, leaving one row
            // plus the new-row line.
            AppFixture.press(selector, "Add Row");
            AppFixture.press(selector, "Add Row");
            table.changeSelection(0, 0, false, false);
            AppFixture.press(selector, "Delete Row");
        });
        assertEquals(2, AppFixture.onEdt(() -> table.getRowCount()));
        // The count is checked again after the column is added: the deleted row must not come
        // back.
        addDescriptionColumn(table);
        // the one row left and the new-row line
        assertEquals(2, AppFixture.onEdt(() -> table.getRowCount()));
        AppFixture.later(() -> AppFixture.press(dialog, "Cancel"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
    }

    @Test
    void wizardRefusesAnEmptyOrTakenNameAndCopiesUnderAFreeName() throws Exception {
        ProductSteps.createWithWizard("Original", JOptionPane.NO_OPTION);
        // The newproduct action is invoked with a null event from a queued task, because the
        // wizard is modal.
        AppFixture.later(() -> AppFixture.action("newproduct").actionPerformed(null));
        JDialog wizard = AppFixture.waitForDialog("New Product");
        AppFixture.onEdt(() -> {
            // Copy mode with Original selected leads to a name page that proposes a free name.
            AppFixture.find(wizard, javax.swing.JRadioButton.class, b -> b.getText().startsWith("Copy")).doClick();
            AppFixture.find(wizard, javax.swing.JList.class, l -> true).setSelectedValue("Original", false);
            AppFixture.press(wizard, "Next >");
        });
        JTextField name = AppFixture.onEdt(() -> AppFixture.find(wizard, JTextField.class, f -> f.isShowing()));
        assertEquals("Original(2)", AppFixture.onEdt(() -> name.getText()));
        // Each pair is a refused name and the message it raises: a blank name and a taken name;
        // after OK the name page is still showing.
        for (String[] refused : new String[][] {{"  ", "Enter a name for the product."},
                {"Original", "A product of that name is already in the price list."}}) {
            AppFixture.onEdt(() -> name.setText(refused[0]));
            AppFixture.later(() -> AppFixture.press(wizard, "Next >"));
            AppFixture.answer(refused[1], JOptionPane.OK_OPTION);
            assertTrue(AppFixture.onEdt(() -> name.isShowing()));
        }
        AppFixture.onEdt(() -> name.setText("Original(2)"));
        // Cancelling the wizard after a valid name leaves no copy in the tree.
        AppFixture.later(() -> AppFixture.press(wizard, "Cancel"));
        AppFixture.waitFor(() -> wizard.isShowing() ? null : true);
        assertNull(ProductSteps.product(view.getSnapTree(), "Original(2)"));
    }

    @Test
    void wizardKeepsPurchaseAndOwnershipRangesInOrder() throws Exception {
        AppFixture.later(() -> AppFixture.action("newproduct").actionPerformed(null));
        JDialog wizard = AppFixture.waitForDialog("New Product");
        AppFixture.onEdt(() -> {
            // The first Next passes the opening page; after the name, three more Next presses
            // reach the purchase page.
            AppFixture.press(wizard, "Next >");
            AppFixture.find(wizard, JTextField.class, f -> f.isShowing()).setText("Ranged");
            for (int page = 0; page < 3; page++) {
                AppFixture.press(wizard, "Next >");
            }
        });
        // purchase page, then the last page (ownership), each refused once
        String[][] steps = {{"5", "2", "The minimum cannot exceed the maximum.", "Next >"}, {"5", "10", null, "Next >"},
                {"5", "8", "The maximum purchase quantity cannot exceed the maximum owned quantity.", "Finish"},
                {"5", "20", null, "Finish"}};
        // Each step is minimum, maximum, expected message (null when accepted) and the button to
        // press. 5 and 2 are refused; 5 and 10 pass; on the ownership page an owned maximum of 8
        // is refused against the purchase maximum of 10; 5 and 20 pass.
        for (String[] step : steps) {
            AppFixture.onEdt(() -> {
                // Both Minimum and Maximum buttons are clicked so that both showing decimal fields
                // take values, in that order.
                for (String bound : new String[] {"Minimum:", "Maximum:"}) {
                    AppFixture.find(wizard, javax.swing.JRadioButton.class, b -> b.isShowing() && bound.equals(b.getText())).doClick();
                }
                java.util.List<DecimalTextField> fields = AppFixture.findAll(wizard, DecimalTextField.class, f -> f.isShowing());
                fields.get(0).setText(step[0]);
                fields.get(1).setText(step[1]);
            });
            AppFixture.later(() -> AppFixture.press(wizard, step[3]));
            if (step[2] != null) {
                AppFixture.answer(step[2], JOptionPane.OK_OPTION);
            }
        }
        AppFixture.answer("The product was created. Open it for editing?", JOptionPane.NO_OPTION);
        Product product = ProductSteps.product(view.getSnapTree(), "Ranged");
        // The stored ranges are those of the accepted steps: purchase maximum 10 and ownership 5
        // to 20.
        assertEquals(new BigDecimal("10"), product.getPurchaseMax());
        assertEquals(new BigDecimal("5"), product.getOwnMin());
        assertEquals(new BigDecimal("20"), product.getOwnMax());
    }

    @Test
    void wizardDropsTheProvisioningTagWhenThePurchaseLevelGoesBackToTheAccount() throws Exception {
        AppFixture.later(() -> AppFixture.action("newproduct").actionPerformed(null));
        JDialog wizard = AppFixture.waitForDialog("New Product");
        AppFixture.onEdt(() -> AppFixture.press(wizard, "Next >"));
        AppFixture.onEdt(() -> {
            AppFixture.find(wizard, JTextField.class, f -> f.isShowing()).setText("Tagged");
            AppFixture.press(wizard, "Next >");
            JComboBox<?> level = AppFixture.find(wizard, JComboBox.class,
                    c -> c.isShowing() && ProductSteps.items(c).contains("Account"));
            // The level is moved to /service/ip, the IPAccess tag is chosen, and the level is set
            // back to Account before finishing.
            level.setSelectedItem("/service/ip");
            AppFixture.find(wizard, JComboBox.class, c -> c.isShowing() && ProductSteps.items(c).contains("IPAccess"))
                    .setSelectedItem("IPAccess");
            level.setSelectedItem("Account");
            for (int page = 0; page < 3; page++) {
                AppFixture.press(wizard, "Next >");
            }
        });
        AppFixture.later(() -> AppFixture.press(wizard, "Finish"));
        AppFixture.answer("The product was created. Open it for editing?", JOptionPane.NO_OPTION);
        Product product = ProductSteps.product(view.getSnapTree(), "Tagged");
        assertEquals("/account", product.getPermitted());
        // Back on the account, the product keeps an empty tag rather than IPAccess.
        assertEquals("", product.getProvisionTag());

        // the same in the product dialog: a tagged product for the service put back on the account
        AppFixture.later(() -> AppFixture.action("newproduct").actionPerformed(null));
        JDialog again = AppFixture.waitForDialog("New Product");
        AppFixture.onEdt(() -> AppFixture.press(again, "Next >"));
        AppFixture.onEdt(() -> {
            AppFixture.find(again, JTextField.class, f -> f.isShowing()).setText("Retagged");
            AppFixture.press(again, "Next >");
            AppFixture.find(again, JComboBox.class, c -> c.isShowing() && ProductSteps.items(c).contains("Account"))
                    .setSelectedItem("/service/ip");
            AppFixture.find(again, JComboBox.class, c -> c.isShowing() && ProductSteps.items(c).contains("IPAccess"))
                    .setSelectedItem("IPAccess");
            for (int page = 0; page < 3; page++) {
                AppFixture.press(again, "Next >");
            }
        });
        AppFixture.later(() -> AppFixture.press(again, "Finish"));
        AppFixture.answer("The product was created. Open it for editing?", JOptionPane.YES_OPTION);
        JDialog dialog = AppFixture.waitForDialog("Product - Retagged");
        // Created on the service, the product keeps the IPAccess tag until the dialog changes its
        // level.
        assertEquals("IPAccess", ProductSteps.product(view.getSnapTree(), "Retagged").getProvisionTag());
        // Index 0 of the level combo box puts the product back on the account, as the assertions
        // below check.
        AppFixture.onEdt(() -> AppFixture.find(dialog, JComboBox.class,
                c -> c.isShowing() && ProductSteps.items(c).contains("/service/ip")).setSelectedIndex(0));
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        Product retagged = ProductSteps.product(view.getSnapTree(), "Retagged");
        assertEquals("/account", retagged.getPermitted());
        assertEquals("", retagged.getProvisionTag());
    }

    @Test
    void productDialogRefusesAnEmptyNameAndDuplicateRatePlanNames() throws Exception {
        JDialog dialog = openOnService("Checked");
        JTextField name = AppFixture.find(dialog, JTextField.class, f -> "Checked".equals(f.getText()));
        // A blank name is refused with a message, and the dialog stays open.
        AppFixture.onEdt(() -> ProductSteps.type(name, " "));
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.answer("Enter a product name.", JOptionPane.OK_OPTION);
        assertTrue(AppFixture.onEdt(() -> dialog.isShowing()));

        // the session event measured twice: both usage maps hold a rate plan of the event's name
        AppFixture.onEdt(() -> ProductSteps.type(name, "Checked"));
        EventMapPanel panel = AppFixture.find(dialog, EventMapPanel.class, p -> true);
        EventMapTable events = panel.getEventMapTable();
        AppFixture.onEdt(() -> {
            // Two rows are added with several RUMs allowed; row 1 becomes a second session event
            // measured by Volume.
            AppFixture.find(dialog, JCheckBox.class, c -> "Support multiple RUMs".equals(c.getText())).doClick();
            AppFixture.press(panel, "Add");
            AppFixture.press(panel, "Add");
        });
        ProductSteps.chooseInCell(events, 1, 2, "Internet Session Event");
        ProductSteps.chooseInCell(events, 1, 3, "Volume");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        JDialog duplicates = AppFixture.waitForDialog("Duplicate Rate Plan Names");
        javax.swing.JTable rows = AppFixture.find(duplicates, javax.swing.JTable.class, t -> true);
        // The duplicates dialog lists two rows, and after its OK the product dialog is still open.
        assertEquals(2, AppFixture.onEdt(() -> rows.getRowCount()));
        AppFixture.onEdt(() -> AppFixture.press(duplicates, "OK"));
        assertTrue(AppFixture.onEdt(() -> dialog.isShowing()));
        AppFixture.later(() -> AppFixture.press(dialog, "Cancel"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        // Cancel then left the product with no usage maps.
        assertEquals(0, ProductSteps.product(view.getSnapTree(), "Checked").getUsageMapCount());
    }

    @Test
    void okOnAProductLeavesItsUnvisitedDetailsAsTheyWere() throws Exception {
        ProductSteps.createWithWizard("Plain", JOptionPane.NO_OPTION);
        ProductSteps.createWithWizard("Limited", JOptionPane.YES_OPTION);
        JDialog dialog = AppFixture.waitForDialog("Product - Limited");
        // Details of another product: both maxima set, the end a year before the start; Cancel
        AppFixture.onEdt(() -> {
            // Tab 1 shows the details; each Maximum and At button is clicked, and every enabled
            // decimal field gets 7.
            AppFixture.find(dialog, javax.swing.JTabbedPane.class, t -> true).setSelectedIndex(1);
            for (javax.swing.JRadioButton b : AppFixture.findAll(dialog, javax.swing.JRadioButton.class,
                    b -> "Maximum".equals(b.getText()) || "At".equals(b.getText()))) {
                b.doClick();
            }
            for (DecimalTextField f : AppFixture.findAll(dialog, DecimalTextField.class, f -> f.isEnabled())) {
                ProductSteps.type(f, "7");
            }
            // The second date selector gets a date 366 days back (366L * 24 * 3600 * 1000 ms),
            // formatted in the locale's medium style.
            ProductSteps.typeDate(AppFixture.findAll(dialog, com.portal.pfc.ui.datetime.DateSelector.class, s -> true).get(1),
                    java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                            .format(new java.util.Date(System.currentTimeMillis() - 366L * 24 * 3600 * 1000)));
            AppFixture.press(dialog, "Cancel");
        });
        // Plain, whose details were never visited, is opened and closed with OK.
        JDialog again = ProductSteps.openFromTree(view.getSnapTree(),
                ProductSteps.product(view.getSnapTree(), "Plain"), "Product - Plain");
        AppFixture.later(() -> AppFixture.press(again, "OK"));
        AppFixture.waitFor(() -> again.isShowing() ? null : true);
        Product plain = ProductSteps.product(view.getSnapTree(), "Plain");
        // Its maxima are still null, so nothing typed in Limited's cancelled dialog reached it.
        assertNull(plain.getPurchaseMax());
        assertNull(plain.getOwnMax());
    }

    /** A new product for /service/ip from the wizard, its dialog open. */
    private static JDialog openOnService(String name) throws Exception {
        // The wizard is given the /service/ip level and YES_OPTION, so the product dialog opens.
        ProductSteps.createWithWizard(name, "/service/ip", JOptionPane.YES_OPTION);
        return AppFixture.waitForDialog("Product - " + name);
    }

    /** Clicks the add-column header of the selector table and picks the description field. */
    private static void addDescriptionColumn(RatePlanSelectorTable table) throws Exception {
        AppFixture.onEdt(() -> {
            // The header cell of column 1 is the add-column header; the click lands 2 pixels
            // inside it.
            java.awt.Rectangle add = table.getTableHeader().getHeaderRect(1);
            java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(table.getTableHeader(),
                    java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, add.x + 2, add.y + 2, 1, false);
            // The header listeners open a modal dialog, so they are called from a queued task.
            AppFixture.later(() -> {
                for (java.awt.event.MouseListener l : table.getTableHeader().getMouseListeners()) {
                    l.mouseClicked(click);
                }
            });
        });
        // waitFor polls every window until a showing ColumnHeadingDialog appears.
        JDialog heading = AppFixture.waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ColumnHeadingDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        AppFixture.onEdt(() -> {
            // The description field is picked in the dialog's list and confirmed with OK.
            AppFixture.find(heading, javax.swing.JList.class, l -> true).setSelectedValue("PIN_FLD_DESCR", false);
            AppFixture.press(heading, "OK");
        });
    }
}
