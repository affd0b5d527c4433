/*
 * Creates a sponsorship through its dialog, ties its event to a freshly made pipeline charge share
 * model, and checks the tree, a saved-and-reopened copy and the model dialog all agree. The
 * sponsorships helper flattens a tree into comparable strings on the event thread. Both the
 * original and the reopened tree go through that helper, so the reopened check is a plain list
 * comparison. Double-clicking the model node in the reopened tree must then show a model dialog
 * that holds the model's name.
 */
package com.portal.app.pc.sponsorship;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.discount.DiscountSteps;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pricing.Sponsorship;
import com.solution42.intsmacc.db.discount.IntChargeShareModel;

/** New sponsorship whose event is shared by a pipeline charge share model. */
class SponsorshipJobsTest {

    /**
     * Runs after every test so the views opened by newView and open do not carry into the next
     * test.
     */
    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    @Test
    void sponsorshipWithAChargeShareModelIsSavedAndOpensTheSame() throws Exception {
        String model = DiscountSteps.pipelineModel(new IntChargeShareModel(), "CS");
        ListTreeView view = AppFixture.newView();

        DiscountSteps.perform("newsponsorship");
        SponsorshipDialog dialog = AppFixture.showing(SponsorshipDialog.class);
        // The predicate accepts any field, so the name goes into the first text field found in the
        // dialog.
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> true), "Shared");
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Add"));
        DiscountSteps.associate(dialog, model);
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        // The probe gives null while the dialog still shows and true once it has closed, so OK has
        // been handled before the tree is read.
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        assertEquals(List.of("Shared:/event=" + model), sponsorships(view.getSnapTree()));

        // A fresh temporary directory keeps the saved file apart from any earlier run.
        File file = new File(Files.createTempDirectory("sponsorships").toFile(), "shared.ipl");
        DiscountSteps.saveAs(view, file);
        ListTreeView opened = DiscountSteps.open(file);
        assertEquals(sponsorships(view.getSnapTree()), sponsorships(opened.getSnapTree()));

        // the model node under the event opens the charge share model of the pipeline database
        DiscountSteps.doubleClick(opened.getSnapTree(), DiscountSteps.node(opened.getSnapTree(), model));
        SponsorshipModelDialog modelDialog = AppFixture.showing(SponsorshipModelDialog.class);
        // Exactly one text component of the model dialog must hold the model name; none or a
        // duplicate both fail.
        assertEquals(1, AppFixture.findAll(modelDialog, JTextComponent.class, f -> model.equals(f.getText())).size());
        AppFixture.onEdt(() -> AppFixture.press(modelDialog, "Cancel"));
    }

    /**
     * Each sponsorship becomes its name and a colon, followed by eventType=modelName for each
     * usage map with no separator between maps; one map of event /event and model X gives
     * "Shared:/event=X". The tree is walked inside onEdt and the built list is returned from
     * there.
     */
    private static List<String> sponsorships(SnapshotTree tree) throws Exception {
        return AppFixture.onEdt(() -> {
            List<String> all = new ArrayList<>();
            for (Iterator it = tree.getSponsorshipIterator(); it.hasNext();) {
                Sponsorship s = (Sponsorship) it.next();
                StringBuilder text = new StringBuilder(s.getName() + ":");
                for (int i = 0; i < s.getUsageMapCount(); i++) {
                    text.append(s.getUsageMap(i).getEventType()).append('=').append(s.getUsageMap(i).getSponsorshipModelName());
                }
                all.add(text.toString());
            }
            return all;
        });
    }
}
