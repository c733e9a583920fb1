/*
 * Covers the profile's passport and seaman book forms and the documents screen, checking results
 * against the portal API. PassportActivity's form drives both identity documents. Each save is
 * confirmed by reopening the screen and, finally, by the server's section-notification summary.
 * The documents test adds a course, edits it and deletes it through AddDocumentActivity. It pauses
 * and resumes the held DocumentsActivity to refetch, then compares the list and the server's
 * document search with the starting state. A separate offline case checks the connection error and
 * the hidden progress bar.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.fragments.DocumentsFragment;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileDocumentsTest {

    private static String summary(MainActivity main) {
        // String.valueOf turns the result into text, even when it is null, so missing-document
        // flags can be checked with contains.
        return String.valueOf(Portal.api().GetSectionNotifications(Portal.cookie(main), new HashMap()).getResult());
    }

    private static String documents(MainActivity main, String category) {
        // The category is inserted into the search_query JSON as document_category, and the result
        // is returned as text for contains checks.
        return String.valueOf(Portal.api().GetDocuments(Portal.cookie(main),
                Portal.payload("params", "{\"search_query\": {\"document_category\": \"" + category + "\"}}")).getResult());
    }

    @Test
    public void passportAndSeamanBookSaveThenCountersDrop() {
        MainActivity main = Portal.mainScreen();
        // SeaManBookActivity is used through the PassportActivity type, so one loop body drives
        // both forms through the same fields.
        for (Class<? extends PassportActivity> screen : java.util.Arrays.asList(PassportActivity.class, SeaManBookActivity.class)) {
            PassportActivity passport = Portal.start(screen, null);
            Portal.settle();
            passport.number_ed.setText("");
            passport.btn_save.performClick();
            // An empty number must set an error on the field before any request is made.
            assertNotNull(passport.number_ed.getError());

            // The number is the first three letters of the screen's simple name in upper case plus
            // nanoTime modulo 100000. For example, PassportActivity with nanoTime ending 0042137
            // gives PAS42137, and the seaman book gets a SEA prefix.
            String number = screen.getSimpleName().substring(0, 3).toUpperCase() + System.nanoTime() % 100000;
            passport.number_ed.setText(number);
            passport.issue_date_ed.setText("2024-03-01");
            passport.expiry_date_ed.setText("2034-03-01");
            passport.issue_place_spinner.setSelection(1);
            passport.btn_save.performClick();
            // A successful save is seen when the activity's passport field holds the new number;
            // the validity text must then be filled.
            waitUntil(() -> passport.passport != null && number.equals(passport.passport.getNumber()));
            assertFalse(passport.validity_tv.getText().toString().isEmpty());

            // A fresh instance loads from the server, so matching values show the save was stored
            // and not just kept in the form.
            PassportActivity again = Portal.start(screen, null);
            waitUntil(() -> again.passport != null);
            assertEquals(number, again.number_ed.getText().toString());
            assertEquals("United Arab Emirates", again.issue_place_spinner.getSelectedItem().toString());
        }
        String summary = summary(main);
        // Once both documents are saved, neither missing-details flag may remain in the server
        // summary.
        assertFalse(summary.contains("Missing_passport_details") || summary.contains("Missing_seaman_book_details"));
    }

    @Test
    public void failedDocumentsRequestShowsConnectionError() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        Portal.offline(() -> {
            DocumentsActivity documents = Portal.start(DocumentsActivity.class, null);
            View tab = Portal.fragment(documents, DocumentsFragment.class).getView();
            waitUntil(() -> documents.getString(R.string.error_connection).equals(Portal.toast()));
            // Offline, the documents fragment must show the connection toast and hide its progress
            // bar.
            assertEquals(View.GONE, tab.findViewById(R.id.loading_progressbar).getVisibility());
        });
    }

    @Test
    public void documentTabsListAddEditDelete() {
        MainActivity main = Portal.mainScreen();
        // The controller is kept so the screen can be paused and resumed later to refetch its
        // list.
        ActivityController<DocumentsActivity> controller = Robolectric.buildActivity(DocumentsActivity.class).setup();
        DocumentsActivity documents = controller.get();
        // Six tabs are expected; the first DocumentsFragment found is the one whose add button
        // reports type_code Course.
        assertEquals(6, ((TabLayout) documents.findViewById(R.id.documents_tabs)).getTabCount());
        DocumentsFragment courses = Portal.fragment(documents, DocumentsFragment.class);
        RecyclerView list = courses.getView().findViewById(R.id.recycle_documents);
        waitUntil(() -> list.getAdapter() != null);
        Portal.settle();
        int before = list.getAdapter().getItemCount();
        View expired = null;
        // The last card with this type is kept. If none exists, expired stays null and the next
        // line throws.
        for (int i = 0; i < before; i++) {
            if (((TextView) item(list, i).findViewById(R.id.doc_type)).getText().toString().equals("Advanced fire fighting")) {
                expired = item(list, i);
            }
        }
        assertEquals(documents.getString(R.string.expired), ((TextView) expired.findViewById(R.id.propriety_ed)).getText().toString());

        courses.getView().findViewById(R.id.btn_add_doc).performClick();
        Intent add = shadowOf(documents).getNextStartedActivity();
        assertEquals("add_doc", add.getStringExtra("action"));
        assertEquals("Course", add.getStringExtra("type_code"));
        AddDocumentActivity form = Portal.start(AddDocumentActivity.class, add);
        waitUntil(() -> form.doc_type_spinner.getAdapter() != null);
        // The course form must offer exactly two document types once its spinner has an adapter.
        assertEquals(2, form.doc_type_spinner.getAdapter().getCount());
        form.btn_save.performClick();
        assertNotNull(form.number_ed.getError());
        form.number_ed.setText("EG 2231/7");
        form.issue_date_ed.setText("2025-01-10");
        form.expiry_date_ed.setText("2030-01-10");
        form.btn_save.performClick();
        waitUntil(form::isFinishing);

        // Pause then resume makes the list refetch, and it must grow by exactly the one added
        // course.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
        View card = null;
        // Every card is clicked and its edit intent inspected. Only the card whose doc_data
        // carries the new number is edited and then deleted.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            card = item(list, i).findViewById(R.id.card_document);
            card.performClick();
            Intent edit = shadowOf(documents).getNextStartedActivity();
            if (edit.getStringExtra("doc_data").contains("EG 2231/7")) {
                assertEquals("edit_doc", edit.getStringExtra("action"));
                AddDocumentActivity editForm = Portal.start(AddDocumentActivity.class, edit);
                assertEquals("EG 2231/7", editForm.number_ed.getText().toString());
                waitUntil(() -> editForm.doc_type_spinner.getAdapter() != null);
                editForm.number_ed.setText("EG 2231/8");
                editForm.btn_save.performClick();
                waitUntil(editForm::isFinishing);
                // After the edit, the server's course search must no longer contain the old
                // number.
                assertFalse(documents(main, "Course").contains("EG 2231/7"));

                // A second form opened from the same edit intent performs the delete.
                AddDocumentActivity deleteForm = Portal.start(AddDocumentActivity.class, edit);
                deleteForm.btn_delete.performClick();
                waitUntil(deleteForm::isFinishing);
            }
        }
        controller.pause().resume();
        // After another refetch the list must be back to its starting size, and the edited number
        // must be gone from the server.
        waitUntil(() -> list.getAdapter().getItemCount() == before);
        assertFalse(documents(main, "Course").contains("EG 2231/8"));
    }
}
