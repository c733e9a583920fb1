/*
 * Exercises the messages tab and composer through the UI and checks each result against the portal
 * API. The tab's RecyclerView is read through the helpers, and the server's inbox and outbox are
 * fetched with the stored session cookie. This lets every on-screen change, such as a read status,
 * a sent subject or a deletion, be confirmed on the server as well. Each test first gets a
 * signed-in user from Portal.mainScreen or Portal.signIn. Failure cases wrap only the UI actions
 * that should hit a failing connection in Portal.offline.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Adapters.MessagesAdapter;
import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Message;
import com.fenlenex.apps.marinecrewing.fragments.MessagesFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Hands back the list only after waitUntil sees both an adapter and VISIBLE, so callers never
     * index into a list that is still loading. The same reference is kept and re-read after
     * switching to the outbox.
     */
    private static RecyclerView messageList(MainActivity main) {
        MessagesFragment tab = Portal.fragment(main, MessagesFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycle_messages);
        waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Scans the cards bound so far, in order, and returns the first whose subject text ends with
     * the given subject, so a card still matches when text is shown before the subject. It returns
     * null when nothing matches, so callers that dereference the result depend on that message
     * existing.
     */
    private static View card(RecyclerView list, String subject) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = item(list, i);
            if (((TextView) card.findViewById(R.id.tv_message_subject)).getText().toString().endsWith(subject)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Whole mailbox flattened to its string form, so tests can check that a subject is present or
     * absent with a plain contains.
     */
    private static String mailbox(boolean inbox) {
        String cookie = Portal.cookie(RuntimeEnvironment.getApplication());
        BaseResponse box = inbox ? Portal.api().GetInbox(cookie, new java.util.HashMap())
                : Portal.api().GetOutbox(cookie, new java.util.HashMap());
        return box.getResult().toString();
    }

    /** The portal's inbox status of the seafarer's message with the given subject. */
    private static String inboxStatus(String subject) {
        String cookie = Portal.cookie(RuntimeEnvironment.getApplication());
        for (com.google.gson.JsonElement message : Portal.api().GetInbox(cookie, new java.util.HashMap()).getResult()) {
            // Unlike card(), this uses exact equality. A missing message yields null, which the
            // waitUntil caller treats as not yet read because "Read".equals(null) is false.
            if (message.getAsJsonObject().get("subject").getAsString().equals(subject)) {
                return message.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void inboxOutboxAndDetailsRefetch() {
        MainActivity main = Portal.mainScreen();
        RecyclerView list = messageList(main);
        View card = card(list, "Interview invitation");
        // This message must show Unread before it is opened, so the later Read status can only
        // come from opening it.
        assertEquals("Unread", ((TextView) card.findViewById(R.id.tv_message_status)).getText().toString());

        card.findViewById(R.id.cardview_message).performClick();
        MessageDetailsActivity details = (MessageDetailsActivity) Portal.follow(main);
        assertEquals("Portal Administrator", details.tv_reciever_name.getText().toString());
        // The server-side status is polled rather than asserted once, so the update does not have
        // to finish before the details screen is shown.
        waitUntil(() -> "Read".equals(inboxStatus("Interview invitation")));
        assertEquals("We would like to invite you to an interview for the Chief Officer position.", details.tv_message_content.getText().toString());

        details.btn_reply.performClick();
        // Reply is expected to launch the composer with type=reply, read from the intent the
        // details activity recorded.
        Intent reply = shadowOf(details).getNextStartedActivity();
        assertEquals("reply", reply.getStringExtra("type"));
        SendMessageActivity compose = Portal.start(SendMessageActivity.class, reply);
        // The composer must prefill the original subject with the escaped character and a space in
        // front of it.
        assertEquals("\u21b6 Interview invitation", compose.message_subject_ed.getText().toString());

        MessagesFragment tab = Portal.fragment(main, MessagesFragment.class);
        Portal.settle();
        tab.getView().findViewById(R.id.outbox_btn).performClick();
        // The outbox button must swap the same list to sent messages, with a known sent subject
        // present.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && card(list, "Documents update") != null);
        // onResume is called directly to check that resuming the tab keeps the outbox rather than
        // reloading another mailbox.
        tab.onResume();
        Portal.settle();
        assertTrue(list.getVisibility() == View.VISIBLE && card(list, "Documents update") != null);

        // A card that showed a read inbox message is bound to a sent one.
        ArrayList<Message> messages = new ArrayList<>();
        // Two messages, Read then Sent, are bound into one holder in that order to imitate a
        // recycled view. Whatever the inbox binding set must be undone for the sent one.
        for (String status : new String[]{"Read", "Sent"}) {
            messages.add(new Gson().fromJson("{\"message_id\":1,\"sender\":\"Portal Administrator\",\"subject\":\"S\","
                    + "\"message\":\"M\",\"status\":\"" + status + "\",\"date_created\":\"2026-01-01\"}", Message.class));
        }
        MessagesAdapter adapter = new MessagesAdapter(main, list, messages);
        MessagesAdapter.MessageHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(main.getString(R.string.recievers), ((TextView) holder.itemView.findViewById(R.id.tv_recievers)).getText().toString());
        // Drawables are compared by ConstantState because getDrawable returns a new instance on
        // each call, while drawables from the same resource share their constant state.
        assertSame(main.getResources().getDrawable(R.drawable.bg_msg_card).getConstantState(),
                holder.itemView.findViewById(R.id.cardview_message).getBackground().getConstantState());
    }

    @Test
    public void failedMailboxRequestShowsConnectionError() {
        // Sign-in happens outside the offline block so the session exists. Only the start of
        // MainActivity runs offline, and after the error toast the tab's progress bar must be
        // GONE.
        Portal.signIn(RuntimeEnvironment.getApplication());
        Portal.offline(() -> {
            MainActivity main = Portal.start(MainActivity.class, null);
            View tab = Portal.fragment(main, MessagesFragment.class).getView();
            waitUntil(() -> main.getString(R.string.error_connection).equals(Portal.toast()));
            Portal.settle();
            assertEquals(View.GONE, tab.findViewById(R.id.loading_progressbar).getVisibility());
        }, "backend.example");
    }

    @Test
    public void failedComposeRequestsShowErrors() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("type", "new");
        Portal.offline(() -> {
            SendMessageActivity compose = Portal.start(SendMessageActivity.class, intent);
            // The receiver list is requested on open; offline, that request fails with the
            // connection toast and leaves nothing to pick.
            waitUntil(() -> compose.getString(R.string.error_connection).equals(Portal.toast()));
            compose.send_message_btn.performClick();
            // Sending with no receiver stops at the select-a-receiver toast, asserted right after
            // the click without waiting.
            assertEquals(compose.getString(R.string.please_select_atleast), Portal.toast());
        });

        SendMessageActivity compose = Portal.start(SendMessageActivity.class, intent);
        // Back online, the spinner count of 2 is the loaded state the tests wait for, and index 1
        // is then chosen as the receiver.
        waitUntil(() -> compose.searchableSpinner.getAdapter() != null && compose.searchableSpinner.getAdapter().getCount() == 2);
        compose.searchableSpinner.setSelection(1);
        compose.message_subject_ed.setText("Offline");
        Portal.offline(() -> {
            compose.send_message_btn.performClick();
            waitUntil(() -> compose.getString(R.string.message_sent_error).equals(Portal.toast()));
        });
        // After a failed send the composer must stay open so the user's input is not lost.
        assertFalse(compose.isFinishing());
    }

    @Test
    public void composeSendsToChosenAdministrator() {
        MainActivity main = Portal.mainScreen();
        Portal.fragment(main, MessagesFragment.class).getView().findViewById(R.id.btn_add_msg).performClick();
        // The intent is read from the application shadow because the click is made on the
        // fragment's view.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("new", intent.getStringExtra("type"));
        SendMessageActivity compose = Portal.start(SendMessageActivity.class, intent);
        waitUntil(() -> compose.searchableSpinner.getAdapter() != null && compose.searchableSpinner.getAdapter().getCount() == 2);

        compose.send_message_btn.performClick();
        assertEquals(compose.getString(R.string.please_select_atleast), Portal.toast());

        compose.searchableSpinner.setSelection(1);
        // Choosing index 1 must add exactly one entry to the selected-receivers list.
        waitUntil(() -> compose.recycler_selected_recievers.getAdapter().getItemCount() == 1);
        assertEquals("Portal Administrator", ((TextView) item(compose.recycler_selected_recievers, 0).findViewById(R.id.selected_name)).getText().toString());
        // nanoTime makes the subject unique, so the outbox contains-check cannot match a message
        // left by an earlier run.
        String subject = "Contract question " + System.nanoTime();
        compose.message_subject_ed.setText(subject);
        compose.message_content_ed.setText("When does the contract start?");
        compose.send_message_btn.performClick();
        // On success the composer finishes itself, and the success toast and server outbox are
        // checked after that.
        waitUntil(compose::isFinishing);
        assertEquals(compose.getString(R.string.messages_sent), Portal.toast());
        assertTrue(mailbox(false).contains(subject));
    }

    @Test
    public void deleteAfterConfirmationRemovesOnPortal() {
        MainActivity main = Portal.mainScreen();
        RecyclerView list = messageList(main);
        Portal.settle();
        card(list, "Welcome aboard").findViewById(R.id.btn_delete).performClick();
        // The count is taken after the delete click but before confirming, so a drop of one can
        // only come from the positive button.
        int before = list.getAdapter().getItemCount();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's click handler before the
        // count is re-read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 1, list.getAdapter().getItemCount());
        waitUntil(() -> main.getString(R.string.message_delete).equals(Portal.toast()));
        // The toast alone is not enough: the inbox fetched from the server must no longer hold the
        // subject.
        assertFalse(mailbox(true).contains("Welcome aboard"));
    }
}
