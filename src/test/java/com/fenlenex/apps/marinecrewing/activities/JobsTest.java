/*
 * Robolectric tests of the job listings: the three-row limit in the main screen's tab, the applied
 * and expired marks in the full list, a failed list request, applying from a card and from the
 * details screen, and the visitor path to sign-up. JobsActivity is opened with a type extra of
 * user or visitor. Rows are found by the rank shown on each card, and details screens are followed
 * from the intent a card click records.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Adapters.JobsAdapter;
import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.fragments.JobsFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private static JobsActivity jobs(String type) {
        // The type extra chooses the signed-in user list or the visitor list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class).putExtra("type", type);
        JobsActivity activity = Portal.start(JobsActivity.class, intent);
        // The adapter is set once the jobs have loaded, so a non-null adapter means the rows can
        // be read.
        waitUntil(() -> activity.recycle_jobs.getAdapter() != null);
        return activity;
    }

    /** The list row of the job whose card shows the given rank. */
    private static View card(RecyclerView list, String rank) {
        // Linear scan on the exact rank text. item lays the list out again for each row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = item(list, i);
            if (((TextView) card.findViewById(R.id.tv_job_title)).getText().toString().equals(rank)) {
                return card;
            }
        }
        throw new AssertionError("no job " + rank);
    }

    private static JobDetailsActivity details(JobsActivity activity, String rank) {
        card(activity.recycle_jobs, rank).findViewById(R.id.cardview_jobs).performClick();
        // The cast holds only if the card click started JobDetailsActivity; follow fails when
        // nothing was started.
        return (JobDetailsActivity) Portal.follow(activity);
    }

    @Test
    public void jobsTabShowsAtMostThree() {
        MainActivity main = Portal.mainScreen();
        JobsFragment tab = Portal.fragment(main, JobsFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycle_jobs);
        waitUntil(() -> list.getAdapter() != null);
        // The full list holds five jobs, but the tab shows three.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void jobsActivityListsAllAndMarksAppliedAndExpired() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        JobsActivity activity = jobs("user");
        // The seeded jobs include one the user has already applied for and one whose deadline has
        // passed.
        assertEquals(5, activity.recycle_jobs.getAdapter().getItemCount());
        TextView applied = card(activity.recycle_jobs, "Chief Engineer").findViewById(R.id.tv_job_apply);
        assertEquals(activity.getString(R.string.applied), applied.getText().toString());
        View expired = card(activity.recycle_jobs, "Master");
        assertFalse(expired.findViewById(R.id.tv_job_apply).isEnabled());
        assertTrue(((TextView) expired.findViewById(R.id.tv_job_days_value)).getText().toString().endsWith("/" + activity.getString(R.string.expired)));

        // No log line may contain the session id, so the app must not log its cookie.
        String session = new UserManager(activity).get_user().getSession_id();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(session));
        }

        // A card that showed an expired job, then an applied one, is bound to an open job.
        ArrayList<Jobs> list = new ArrayList<>();
        // Binding all three jobs to one holder, in the order expired (days_left -3), applied
        // (is_applied 1), then open, checks that each bind resets the enabled state, label and
        // tint left by earlier binds.
        for (String job : new String[]{"{\"rank\":\"Master\",\"days_left\":-3,\"is_applied\":0}",
                "{\"rank\":\"Cook\",\"days_left\":8,\"is_applied\":1}", "{\"rank\":\"Oiler\",\"days_left\":8,\"is_applied\":0}"}) {
            list.add(new Gson().fromJson(job, Jobs.class));
        }
        JobsAdapter adapter = new JobsAdapter(activity, list, "All", "user");
        // Creates a single holder with the activity's RecyclerView as parent and view type 0.
        JobsAdapter.JobsHolder holder = adapter.onCreateViewHolder(activity.recycle_jobs, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2);
        TextView open = holder.itemView.findViewById(R.id.tv_job_apply);
        assertTrue(open.isEnabled());
        assertEquals(activity.getString(R.string.apply), open.getText().toString());
        // A null tint list means no expired or applied tint is left on the card.
        assertEquals(null, holder.itemView.findViewById(R.id.cardview_jobs).getBackgroundTintList());
    }

    @Test
    public void failedListRequestShowsConnectionError() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        // With no hosts given, offline sends every HTTPS request to the closed proxy port, so the
        // list request fails.
        Portal.offline(() -> {
            JobsActivity list = Portal.start(JobsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class).putExtra("type", "user"));
            waitUntil(() -> list.getString(R.string.error_connection).equals(Portal.toast()));
            // After the connection-error toast, the progress bar must be gone rather than left
            // spinning.
            assertEquals(View.GONE, list.loading_progressbar.getVisibility());
        });
    }

    @Test
    public void cardApplyMarksCardAndASecondApplyIsRefused() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        JobsActivity activity = jobs("user");
        TextView apply = card(activity.recycle_jobs, "Second Officer").findViewById(R.id.tv_job_apply);
        // Once the server accepts the application, the card's button is disabled and its label
        // switches to applied.
        apply.performClick();
        waitUntil(() -> !apply.isEnabled());
        assertEquals(activity.getString(R.string.applied), apply.getText().toString());

        JobDetailsActivity details = details(activity, "Second Officer");
        // Applying again from the details screen must bring the server's refusal message as a
        // toast. The wait fails after 30 s if it never appears.
        details.applay_btn.performClick();
        waitUntil(() -> "You have already applied for this job".equals(Portal.toast()));
    }

    @Test
    public void detailsShowJobAndApply() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        JobDetailsActivity details = details(jobs("user"), "Chief Officer");
        assertEquals("Chief Officer", details.job_title.getText().toString());
        // The age range reads "from", minimum, "to", maximum, using the localized words.
        assertEquals(details.getString(R.string.from) + " 25 " + details.getString(R.string.to) + " 45", details.tv_age_value.getText().toString());
        assertEquals("Egypt", details.tv_nationality_value.getText().toString());
        details.applay_btn.performClick();
        waitUntil(() -> "Your application has been recorded".equals(Portal.toast()));
    }

    @Test
    public void expiredJobDetailsKeepApplyDisabled() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        JobDetailsActivity details = details(jobs("user"), "Master");
        // Checked right after the screen is followed, with no wait.
        assertFalse(details.applay_btn.isEnabled());
    }

    @Test
    public void visitorApplyLeadsToSignup() {
        // A visitor has no session, so only the server port is awaited before the list opens.
        Portal.awaitPortal();
        JobDetailsActivity details = details(jobs("visitor"), "Able Seaman");
        details.applay_btn.performClick();
        // A visitor's apply opens a dialog. Its login button must start SignupActivity with the
        // type new_account.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.btn_login)).performClick();
        Intent signup = shadowOf(details).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("new_account", signup.getStringExtra("type"));
    }
}
