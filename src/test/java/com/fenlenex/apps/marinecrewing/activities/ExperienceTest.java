/*
 * Robolectric tests of the work-experience screens against the portal. One test opens a seeded
 * record from the list and checks its fields, attachments and attachment preview. The other adds,
 * edits and deletes a record, checking each step both in the list and through the API. Details
 * screens are started by hand from the intent that a card click records. Data arrives
 * asynchronously, so each step waits on adapters or on isFinishing.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExperienceTest {

    /**
     * Reads the user's experiences straight from the API with the stored session cookie and
     * flattens them to text for contains checks.
     */
    private static String experiences(MainActivity main) {
        return Portal.api().GetExperiences(Portal.cookie(main), new HashMap()).getResult().toString();
    }

    /**
     * Scans rows by the text in company_ed and clicks the card of the first match. item lays the
     * list out again for each row it reads.
     */
    private static ExperienceDetailsActivity open(ExperienceActivity list, String company) {
        for (int i = 0; i < list.experiencce_recycler.getAdapter().getItemCount(); i++) {
            if (((TextView) item(list.experiencce_recycler, i).findViewById(R.id.company_ed)).getText().toString().equals(company)) {
                item(list.experiencce_recycler, i).findViewById(R.id.card_experience).performClick();
                // The card click only records an edit_experience intent, so the details screen is
                // started from that intent here.
                Intent edit = shadowOf(list).getNextStartedActivity();
                assertEquals("edit_experience", edit.getStringExtra("action"));
                ExperienceDetailsActivity details = Portal.start(ExperienceDetailsActivity.class, edit);
                // Waiting for the position spinner's adapter lets its selections be checked right
                // after this returns.
                waitUntil(() -> details.position_spinner.getAdapter() != null);
                return details;
            }
        }
        throw new AssertionError("no experience at " + company);
    }

    @Test
    public void seededExperienceShowsWithAttachments() {
        Portal.mainScreen();
        ExperienceActivity list = Portal.start(ExperienceActivity.class, null);
        waitUntil(() -> list.experiencce_recycler.getAdapter() != null);
        ExperienceDetailsActivity details = open(list, "Nile Shipping");
        assertEquals("MV Delta Star", details.ship_ed.getText().toString());
        assertEquals("Bulk carrier", details.ship_type_spinner.getSelectedItem().toString());
        waitUntil(() -> details.recycle_attachments.getAdapter() != null && details.position_spinner.getAdapter() != null);
        // The seeded record has two attachments. Clicking the first opens a dialog whose WebView
        // must have loaded that attachment's address.
        assertEquals(2, details.recycle_attachments.getAdapter().getItemCount());
        assertEquals("Second Officer", details.position_spinner.getSelectedItem().toString());
        assertEquals("sea-service-letter", ((TextView) item(details.recycle_attachments, 0).findViewById(R.id.attachment_name)).getText().toString());
        item(details.recycle_attachments, 0).findViewById(R.id.attachment_card).performClick();
        WebView preview = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("https://seajobs-portal.example/attachments/1/sea-service-letter.pdf", shadowOf(preview).getLastLoadedUrl());
    }

    @Test
    public void addEditDeleteShowInListAfterReturn() {
        MainActivity main = Portal.mainScreen();
        ActivityController<ExperienceActivity> controller = Robolectric.buildActivity(ExperienceActivity.class).setup();
        ExperienceActivity list = controller.get();
        waitUntil(() -> list.experiencce_recycler.getAdapter() != null);
        // settle lets any pending list load finish, so before holds the final row count.
        Portal.settle();
        int before = list.experiencce_recycler.getAdapter().getItemCount();

        list.btn_add_experience.performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("add_experience", add.getStringExtra("action"));
        ExperienceDetailsActivity form = Portal.start(ExperienceDetailsActivity.class, add);
        form.btn_save.performClick();
        // Saving the empty form marks the company field with an error, and the form stays open.
        assertNotNull(form.company_ed.getError());
        form.company_ed.setText("Gulf Tankers");
        form.ship_ed.setText("MT Pearl");
        form.imo_number_ed.setText("9400001");
        form.start_date_ed.setText("2023-01-01");
        form.leave_date_ed.setText("2023-07-01");
        form.ship_type_spinner.setSelection(1);
        form.btn_save.performClick();
        // isFinishing turns true once the form has saved and closed. The API check then confirms
        // that the server stored the new ship.
        waitUntil(form::isFinishing);
        assertTrue(experiences(main).contains("MT Pearl"));

        // The test relies on pause and resume making the list reload, which then shows one more
        // row.
        controller.pause().resume();
        waitUntil(() -> list.experiencce_recycler.getAdapter().getItemCount() == before + 1);
        ExperienceDetailsActivity edit = open(list, "Gulf Tankers");
        // The blank horsepower field must come back empty, not as 0 or as null text.
        assertEquals("", edit.break_horsepower_ed.getText().toString());
        edit.ship_ed.setText("MT Pearl II");
        edit.btn_save.performClick();
        waitUntil(edit::isFinishing);
        assertTrue(experiences(main).contains("MT Pearl II"));

        // An edit does not change the row count, so the reload is detected by a new adapter
        // instance.
        Object edited = list.experiencce_recycler.getAdapter();
        controller.pause().resume();
        waitUntil(() -> list.experiencce_recycler.getAdapter() != edited);
        ExperienceDetailsActivity delete = open(list, "Gulf Tankers");
        assertEquals("MT Pearl II", delete.ship_ed.getText().toString());
        // Both the edited ship name and the blank field must survive the round trip through the
        // server.
        assertEquals("", delete.break_horsepower_ed.getText().toString());
        delete.btn_delete.performClick();
        waitUntil(delete::isFinishing);
        controller.pause().resume();
        // After the delete, the count is back to before and the new company is gone from the API
        // result.
        waitUntil(() -> list.experiencce_recycler.getAdapter().getItemCount() == before);
        assertFalse(experiences(main).contains("Gulf Tankers"));
    }
}
