/*
 * Drives the rate plan and product dialogs through AppFixture and the RatePlanSteps and
 * ProductSteps helpers, then checks the Product model that the view's tree holds afterwards. Each
 * test starts from a fresh view and builds its product through a wizard or a new rate plan. It
 * edits the dialogs and closes them with OK or Cancel, then asserts on the usage maps, rate plans,
 * tiers and balance impacts. Several tests also save the view to a file and open it again, so they
 * can check that the stored form matches or is rebuilt.
 */
package com.portal.app.pc.rateplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.BitSet;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.EventMapTable;
import com.portal.app.pc.rollover.RolloverBITable;
import com.portal.app.pc.product.ProductSteps;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.DateRange;
import com.portal.pricing.Product;
import com.portal.pricing.QuantityTier;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.RateTier;
import com.portal.pricing.RolloverBalanceImpact;
import com.portal.pricing.TimeOfDayRange;
import com.portal.pricing.UsageMap;

/** The rate plan dialog of a product's event: tiers, rates, quantity tiers, balance impacts, ranges, currencies. */
class RatePlanJobsTest {
    /**
     * The view created before each test; okProduct and savedAndOpened read products from its tree,
     * and the open helper compares against it to tell the reopened view apart.
     */
    private ListTreeView view;

    @BeforeEach
    void open() throws Exception {
        // A new view per test keeps one test's products out of the next test's tree lookups.
        view = AppFixture.newView();
    }

    @AfterEach
    void close() throws Exception {
        // Closes every window after each test, so a dialog left open by a failed step cannot catch
        // the next test's waitForDialog.
        AppFixture.closeAll();
    }

    @Test
    void productWithTiersTimeOfDayAndRolloverIsSavedAndOpensAgainTheSame() throws Exception {
        // Builds one product with two quantity tiers, a time-of-day rate tier and a rollover
        // event. It saves and reopens the product, then compares the stored form of the two
        // copies.
        JDialog dialog = RatePlanSteps.openNewRatePlan("Tiered");
        // the default quantity tier up to 10, its default US Dollar impact at 20
        RatePlanSteps.select(dialog, "No Minimum - No Maximum");
        // Bound index 1 is the upper bound, so this tier covers quantities up to 10.
        RatePlanSteps.setBound(dialog, 1, "10");
        RatePlanSteps.setBalanceImpact(dialog, 0, null, "20");
        // a second quantity tier from 10 on, charged 15 US Dollar
        RatePlanSteps.select(dialog, "Default rate");
        RatePlanSteps.pressStructure(dialog, "Add...");
        // Bound index 0 is the lower bound: the added tier starts at 10, where the first one ends,
        // and has no upper bound.
        RatePlanSteps.setBound(dialog, 0, "10");
        RatePlanSteps.addBalanceImpact(dialog, "US Dollar", "15");
        // a rate tier restricted to 8:00 - 18:00
        RatePlanSteps.select(dialog, "Monthly Cycle Forward Event");
        RatePlanSteps.pressStructure(dialog, "Add...");
        // Choosing time restrictions makes the New Time Range node available to select next.
        AppFixture.onEdt(() -> AppFixture.find(dialog, JRadioButton.class, b -> "Time restrictions".equals(b.getText())).doClick());
        RatePlanSteps.select(dialog, "New Time Range");
        AppFixture.onEdt(() -> {
            java.util.List<JSpinner> times = AppFixture.findAll(dialog, JSpinner.class, s -> s.isShowing());
            // The spinners take a Date in milliseconds from the epoch: 8 * 3600 * 1000 is
            // 28,800,000 ms for 8:00, and 18:00 is 64,800,000 ms. The saved range holds the same
            // times in seconds, 28,800 and 64,800, as asserted below.
            times.get(0).setValue(new Date(8 * 3600 * 1000L));
            times.get(1).setValue(new Date(18 * 3600 * 1000L));
        });
        // OK is pressed through later, and the dialog's disappearance is awaited after it. A value
        // of null from the waitFor supplier means keep waiting, and any other value ends the wait.
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        // a second event, changed to the rollover event, whose rollover from Feb 1 2027 (end never) carries free minutes on
        JDialog product = AppFixture.waitForDialog("Product - Tiered");
        // Adds a second row to the event map. Row 1 is that row, and column 2 is the cell whose
        // combo sets its event type.
        AppFixture.onEdt(() -> AppFixture.press(product, "Add"));
        JTable events = AppFixture.onEdt(() -> AppFixture.find(product, EventMapTable.class, t -> true));
        ProductSteps.chooseInCell(events, 1, 2, "Monthly Rollover Event");
        AppFixture.later(() -> AppFixture.press(product, "Open Rollover..."));
        JDialog rollover = AppFixture.waitForDialog("Rollover");
        AppFixture.onEdt(() -> AppFixture.press(rollover, "Add"));
        // The rollover dialog's impact table, which gets one row from Add; column 0 chooses the
        // resource and column 7 takes the rollover units.
        JTable impacts = AppFixture.onEdt(() -> AppFixture.find(rollover, RolloverBITable.class, t -> true));
        ProductSteps.chooseInCell(impacts, 0, 0, "Free Domestic Minutes");
        // GregorianCalendar months start at 0, so month 1 is February. The same MEDIUM format in
        // the default locale is used to type the date and to compare the saved one, so the test
        // does not depend on the locale.
        String feb1 = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(2027, 1, 1).getTime());
        AppFixture.onEdt(() -> {
            // Immediately is clicked before the start date is typed, so that the typed date is the
            // start that gets saved.
            AppFixture.find(rollover, JCheckBox.class, b -> "Immediately".equals(b.getText())).doClick();
            ProductSteps.typeDate(AppFixture.find(rollover, DateSelector.class, d -> true), feb1);
            impacts.setColumnSelectionInterval(7, 7);
            impacts.editCellAt(0, 7);
            // Types through ProductSteps.type so that the field's key listeners hear the edit, as
            // they would from a user.
            ProductSteps.type((JTextComponent) impacts.getEditorComponent(), "100");
        });
        AppFixture.later(() -> AppFixture.press(rollover, "OK"));
        AppFixture.waitFor(() -> rollover.isShowing() ? null : true);
        AppFixture.later(() -> AppFixture.press(product, "OK"));
        AppFixture.waitFor(() -> product.isShowing() ? null : true);

        Product saved = ProductSteps.product(view.getSnapTree(), "Tiered");
        // Usage map 1 is the second event, the one changed to the rollover event; its rollover
        // holds the single impact added above.
        RolloverBalanceImpact minutes = saved.getUsageMap(1).getRollover().getBalanceImpact(0);
        assertEquals(feb1, DateFormat.getDateInstance(DateFormat.MEDIUM).format(saved.getUsageMap(1).getRollover().getStartDate()));
        // An end of never is held as a Date whose time is 0.
        assertEquals(0, saved.getUsageMap(1).getRollover().getEndDate().getTime());
        assertEquals("/event/billing/cycle/rollover/monthly", saved.getUsageMap(1).getEventType());
        // 1000001 is the resource ID the saved rollover impact is expected to carry after Free
        // Domestic Minutes is chosen in the cell.
        assertEquals(1000001, minutes.getResourceId());
        assertEquals(new BigDecimal("100"), minutes.getRolloverUnits());
        // Usage map 0 is the first event. Its rate plan at 0 is the plan in the default currency,
        // whose balance impacts the test expects to hold resource ID 840.
        RatePlan plan = saved.getUsageMap(0).getRatePlanAt(0).getRatePlan(0);
        assertEquals("/event/billing/product/fee/cycle/cycle_forward_monthly", plan.getEventType());
        RateTier first = plan.getRateTier(0);
        QuantityTier upTo10 = first.getRate().getQuantityTier(0);
        QuantityTier from10 = first.getRate().getQuantityTier(1);
        // The first tier has no minimum (null) and a maximum of 10, and the second runs from 10
        // with no maximum. This mirrors the bounds that were set in the dialog.
        assertNull(upTo10.getMinQuantity());
        assertEquals(new BigDecimal("10"), upTo10.getMaxQuantity());
        assertEquals(new BigDecimal("20"), upTo10.getBalanceImpact(0).getFixedAmount());
        assertEquals(new BigDecimal("10"), from10.getMinQuantity());
        assertNull(from10.getMaxQuantity());
        assertEquals(840, from10.getBalanceImpact(0).getResourceID());
        assertEquals(new BigDecimal("15"), from10.getBalanceImpact(0).getFixedAmount());
        // Rate tier 1 is the one added with time restrictions; its first date range, day range and
        // time range hold the 8:00–18:00 window.
        TimeOfDayRange daytime = plan.getRateTier(1).getDateRange(0).getDayRange(0).getTimeOfDayRange(0);
        assertEquals(8 * 3600, daytime.getStartTime());
        assertEquals(18 * 3600, daytime.getEndTime());
        // The new time range gets one quantity tier of its own, separate from the two set on the
        // default rate.
        assertEquals(1, daytime.getRate().getQuantityTierCount());

        Product opened = ProductSteps.product(savedAndOpened("Tiered").getSnapTree(), "Tiered");
        // Comparing the full price list form of the saved and the reopened product checks every
        // stored field, not only the ones asserted above.
        assertEquals(ProductSteps.flist(saved), ProductSteps.flist(opened));
    }

    @Test
    void badQuantityTiersAndImpactsAreRefusedAndCancelLeavesThePlan() throws Exception {
        // Sets bounds of 10 to 10 and expects them to be refused. It then adds a balance impact
        // that is refused too, and cancels. Last, it checks that the plan keeps its defaults.
        JDialog dialog = RatePlanSteps.openNewRatePlan("Checked");
        RatePlanSteps.select(dialog, "No Minimum - No Maximum");
        RatePlanSteps.setBound(dialog, 0, "10");
        RatePlanSteps.setBound(dialog, 1, "10");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        // The message box is answered only after OK was posted through later, since OK raises it.
        // The dialog must stay open afterwards for the next edits.
        AppFixture.answer("The quantity tiers are not valid.", JOptionPane.OK_OPTION);
        AppFixture.onEdt(() -> {
            QuantityTierDetail detail = AppFixture.find(dialog, QuantityTierDetail.class, d -> d.isShowing());
            // Field 1 of the detail panel is the upper bound. Raising it to 20 makes the tier
            // 10–20 valid, so OK now stops at the new impact, whose resource ID is not valid.
            ProductSteps.type(AppFixture.findAll(detail, DecimalTextField.class, f -> true).get(1), "20");
            AppFixture.press(detail, "Add");
        });
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.answer("The resource ID is not valid.", JOptionPane.OK_OPTION);
        // After a refused OK the dialog must still be showing, so that the user can correct the
        // plan or cancel it.
        assertTrue(AppFixture.onEdt(() -> dialog.isShowing()));
        AppFixture.later(() -> AppFixture.press(dialog, "Cancel"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        QuantityTier tier = okProduct("Checked").getUsageMap(0).getRatePlanAt(0).getRatePlan(0)
                .getRateTier(0).getRate().getQuantityTier(0);
        // Cancel discards every edit: the tier is back to no minimum and no maximum, and it has
        // only the one default impact.
        assertNull(tier.getMinQuantity());
        assertNull(tier.getMaxQuantity());
        assertEquals(1, tier.getBalanceImpactCount());
    }

    @Test
    void ratePlanNamedLikeThePlanOfAnotherEventIsRefused() throws Exception {
        // YES opens the new product for editing, so its product dialog appears. The two Adds then
        // give it two events, each with its own rate plan, and row 0 is the plan that gets
        // renamed.
        ProductSteps.createWithWizard("Named", JOptionPane.YES_OPTION);
        JDialog product = AppFixture.waitForDialog("Product - Named");
        EventMapTable events = AppFixture.find(product, EventMapTable.class, t -> true);
        AppFixture.onEdt(() -> {
            AppFixture.press(product, "Add");
            AppFixture.press(product, "Add");
            events.setRowSelectionInterval(0, 0);
        });
        AppFixture.later(() -> AppFixture.press(product, "Open Rate Plan..."));
        JDialog dialog = AppFixture.waitForDialog("Rate Plan");
        // The name field is found by its current text, the default plan name. It is renamed to the
        // name of the other event's plan, which OK must refuse.
        AppFixture.onEdt(() -> ProductSteps.type(AppFixture.find(dialog, JTextField.class,
                f -> "Monthly Cycle Forward Event".equals(f.getText())), "Product Purchase Fee Event"));
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.answer("A rate plan of that name already exists.", JOptionPane.OK_OPTION);
        assertTrue(AppFixture.onEdt(() -> dialog.isShowing()));
        AppFixture.later(() -> AppFixture.press(dialog, "Cancel"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
    }

    @Test
    void addedCurrencyGetsACopyOfThePlanInThatCurrency() throws Exception {
        // After Euro is added, the array holds two plans, each found by its currency code. The
        // added copy keeps the plan name, and every balance impact switches to 978 while the
        // original plan stays at 840.
        JDialog dialog = RatePlanSteps.openNewRatePlan("Priced");
        addEuro(dialog);
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        RatePlanArray plans = okProduct("Priced").getUsageMap(0).getRatePlanAt(0);
        assertEquals(2, plans.getRatePlanCount());
        RatePlan euro = plans.findRatePlan(978);
        assertEquals("Monthly Cycle Forward Event", euro.getName());
        assertEquals(978, euro.getRateTier(0).getRate().getQuantityTier(0).getBalanceImpact(0).getResourceID());
        assertEquals(840, plans.findRatePlan(840).getRateTier(0).getRate().getQuantityTier(0).getBalanceImpact(0).getResourceID());
    }

    @Test
    void aCurrencyAddedToAStoredPlanAndDeletedAgainIsGone() throws Exception {
        // A plan is first stored and reopened, and Euro is then added to it. When the plan opens
        // once more, Euro is deleted, which should leave only the 840 plan in the reopened view's
        // product.
        JDialog dialog = RatePlanSteps.openNewRatePlan("Dropped");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        okProduct("Dropped");
        ListTreeView opened = savedAndOpened("Dropped");

        // the stored plan gets a Euro copy; opened again, Euro is picked and deleted and the US Dollar plan left as it is
        JDialog product = ProductSteps.openFromTree(opened.getSnapTree(),
                ProductSteps.product(opened.getSnapTree(), "Dropped"), "Product - Dropped");
        EventMapTable events = AppFixture.find(product, EventMapTable.class, t -> true);
        AppFixture.onEdt(() -> events.setRowSelectionInterval(0, 0));
        AppFixture.later(() -> AppFixture.press(product, "Open Rate Plan..."));
        JDialog plan = AppFixture.waitForDialog("Rate Plan");
        addEuro(plan);
        AppFixture.later(() -> AppFixture.press(plan, "OK"));
        AppFixture.waitFor(() -> plan.isShowing() ? null : true);
        AppFixture.later(() -> AppFixture.press(product, "Open Rate Plan..."));
        JDialog again = AppFixture.waitForDialog("Rate Plan");
        AppFixture.onEdt(() -> {
            // Selecting Euro in the currency combo is what makes Delete act on the Euro plan
            // rather than the other one.
            javax.swing.JComboBox<?> currencies = RatePlanSteps.combo(again, "Euro");
            currencies.setSelectedIndex(ProductSteps.items(currencies).indexOf("Euro"));
            AppFixture.press(again, "Delete");
        });
        AppFixture.later(() -> AppFixture.press(again, "OK"));
        AppFixture.waitFor(() -> again.isShowing() ? null : true);
        AppFixture.later(() -> AppFixture.press(product, "OK"));
        AppFixture.waitFor(() -> product.isShowing() ? null : true);

        RatePlanArray plans = ProductSteps.product(opened.getSnapTree(), "Dropped").getUsageMap(0).getRatePlanAt(0);
        assertEquals(1, plans.getRatePlanCount());
        assertEquals(840, plans.getRatePlan(0).getCurrency());
    }

    @Test
    void dayRestrictionsDivideATierIntoDayRanges() throws Exception {
        // Splits the default tier into two day ranges. The first picks days 0–4 and the added
        // range first covers the whole week, so days 0–4 are flagged as a conflict. Picking days
        // 5–6 then leaves the two ranges disjoint.
        JDialog dialog = RatePlanSteps.openNewRatePlan("Weekly");
        RatePlanSteps.select(dialog, "Default tier");
        AppFixture.onEdt(() -> AppFixture.find(dialog, JRadioButton.class, b -> "Day restrictions".equals(b.getText())).doClick());
        RatePlanSteps.select(dialog, "New Day Range");
        pickDays(dialog, 0, 4);
        RatePlanSteps.select(dialog, "Default tier");
        RatePlanSteps.pressStructure(dialog, "Add...");
        // the new range covers all days: the weekdays conflict with the first range
        BitSet conflict = AppFixture.onEdt(() -> AppFixture.find(dialog, SelectableDOW.class, g -> g.isShowing()).getConflict());
        // get(0, 7) keeps the seven day bits. Days 0 to 4 set bits 0–4, so the first long is
        // 0b11111, or 31.
        assertEquals(0b11111L, conflict.get(0, 7).toLongArray()[0]);
        pickDays(dialog, 5, 6);
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        DateRange days = okProduct("Weekly").getUsageMap(0).getRatePlanAt(0).getRatePlan(0).getRateTier(0).getDateRange(0);
        assertTrue(days.usesDayRanges());
        assertEquals(0b11111, days.getDayRange(0).getDaysOfWeek());
        // Days 5 and 6 are bits 5 and 6, which gives 0b1100000, or 96.
        assertEquals(0b1100000, days.getDayRange(1).getDaysOfWeek());
        assertEquals(1, days.getDayRange(1).getRate().getQuantityTierCount());
    }

    @Test
    void aStoredRatePlanWithoutPlansOpensWithOneInTheDefaultCurrency() throws Exception {
        // Creates a product with two events. It empties the second event's rate plan array
        // straight in the model, then saves and reopens. The rate plan dialog must then rebuild
        // one plan in currency 840 with the event's event type.
        ProductSteps.createWithWizard("Bare", JOptionPane.YES_OPTION);
        JDialog product = AppFixture.waitForDialog("Product - Bare");
        AppFixture.onEdt(() -> {
            AppFixture.press(product, "Add");
            AppFixture.press(product, "Add");
        });
        RatePlanArray emptied = okProduct("Bare").getUsageMap(1).getRatePlanAt(0);
        // the price list file holds the second event's rate plan without plans (its name and event type only)
        AppFixture.onEdt(() -> emptied.deleteRatePlan(emptied.getRatePlan(0)));
        ListTreeView opened = savedAndOpened("Bare");
        UsageMap event = ProductSteps.product(opened.getSnapTree(), "Bare").getUsageMap(1);
        assertEquals(0, event.getRatePlanAt(0).getRatePlanCount());

        JDialog edited = ProductSteps.openFromTree(opened.getSnapTree(),
                ProductSteps.product(opened.getSnapTree(), "Bare"), "Product - Bare");
        AppFixture.onEdt(() -> AppFixture.find(edited, EventMapTable.class, t -> true).setRowSelectionInterval(1, 1));
        AppFixture.later(() -> AppFixture.press(edited, "Open Rate Plan..."));
        RatePlanDialog dialog = (RatePlanDialog) AppFixture.waitForDialog("Rate Plan");
        RatePlanArray plans = AppFixture.onEdt(dialog::getRatePlan);
        assertEquals(1, plans.getRatePlanCount());
        RatePlan shown = plans.getRatePlan(0);
        assertEquals(840, shown.getCurrency());
        assertEquals(event.getEventType(), shown.getEventType());
    }

    /** Picks days first to last of the week in the shown day range, as a drag over them does. */
    private static void pickDays(JDialog dialog, int first, int last) throws Exception {
        AppFixture.onEdt(() -> {
            SelectableDOW week = AppFixture.find(dialog, SelectableDOW.class, g -> g.isShowing());
            // Selecting the interval alone is not enough: the synthetic mouse release afterwards
            // is what ends a drag, and the days are taken from it.
            week.setSelectionInterval(first, last);
            week.mouseReleased(new java.awt.event.MouseEvent(week, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
    }

    /** Saves the view to a new file and opens that file; gives the opened view once it shows the product. */
    private ListTreeView savedAndOpened(String product) throws Exception {
        // The file is named after the product in lower case inside a new temporary folder. The
        // open step adds .ipl to that name, which is the name the saved file is expected to carry.
        File file = new File(Files.createTempDirectory("products").toFile(), product.toLowerCase());
        AppFixture.later(() -> AppFixture.action("save").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        // A view that is no longer dirty shows that the save has finished, and opening waits for
        // it.
        AppFixture.waitFor(() -> view.isDirty() ? null : true);
        AppFixture.later(() -> AppFixture.action("open").actionPerformed(null));
        AppFixture.chooseFile(new File(file + ".ipl"), false);
        return AppFixture.waitFor(() -> {
            ListTreeView active = PricingCenter.getInstance().getActiveTreeView();
            // Waits until the active view is no longer the original one and its tree holds the
            // product; that view is returned.
            return active == view || ProductSteps.product(active.getSnapTree(), product) == null ? null : active;
        });
    }

    /** Presses OK in the product dialog of that name and returns the product from the tree. */
    private Product okProduct(String name) throws Exception {
        JDialog product = AppFixture.waitForDialog("Product - " + name);
        AppFixture.later(() -> AppFixture.press(product, "OK"));
        AppFixture.waitFor(() -> product.isShowing() ? null : true);
        // Looks the product up in the original view's tree, so it is the copy that OK stored
        // there.
        return ProductSteps.product(view.getSnapTree(), name);
    }

    /** Adds the Euro currency to the open rate plan, copying the plan. */
    private static void addEuro(JDialog plan) throws Exception {
        AppFixture.later(() -> AppFixture.press(plan, "Add..."));
        JDialog currency = AppFixture.waitForDialog("Currency");
        AppFixture.onEdt(() -> {
            javax.swing.JList<?> list = AppFixture.find(currency, javax.swing.JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // The Euro entry is matched by its shown text and selected by its index.
                if ("Euro".equals(list.getModel().getElementAt(i).toString())) {
                    list.setSelectedIndex(i);
                }
            }
        });
        AppFixture.later(() -> AppFixture.press(currency, "OK"));
        // Answering YES copies the plan into Euro; the test then waits for the currency dialog to
        // close before going on.
        AppFixture.answer("Copy the rate plan and change the currency of its balance impacts?", JOptionPane.YES_OPTION);
        AppFixture.waitFor(() -> currency.isShowing() ? null : true);
    }
}
