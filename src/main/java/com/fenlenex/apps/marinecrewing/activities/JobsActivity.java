/*
 * Fetches every job and lists it in a vertical RecyclerView. set_layout reads the "type" extra and
 * creates the UserManager, init_activity starts GetJobsTask with an "ALL" filter, and init_views
 * binds the list and spinner. The task makes the network call off the main thread. Back on the
 * main thread it turns each result into a Jobs object and installs a JobsAdapter, or hides the
 * spinner and shows a connection error. doInBackground needs the UserManager from set_layout, and
 * onPostExecute needs the views from init_views.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.JobsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class JobsActivity extends BaseActivity {
    RecyclerView recycle_jobs;
    UserManager userManager;
    ProgressBar loading_progressbar;
    /**
     * Comes from the launching intent and is passed to JobsAdapter unchanged. It is null when the
     * extra is absent.
     */
    String type;

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_jobs);
        userManager = new UserManager(this);
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        Map data = new HashMap();
        // The filter asks for jobs whose relation is ALL, with an empty record_ids list. The JSON
        // is Base64-encoded on one line and stored under "params".
        String params = "{\n" +
                "\"job_relation\": \"ALL\",\n" +
                "\"record_ids\":\"\"\n" +
                "}";
        String paramsData = Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
        data.put("params", paramsData);
        // Only doInBackground runs off the main thread. onPostExecute runs later on the main
        // thread, so views bound in init_views exist by the time it touches them.
        GetJobsTask jobsTask = new GetJobsTask(0, data);
        jobsTask.execute((Void) null);
    }

    @Override
    public void init_views() {
        recycle_jobs = (RecyclerView) findViewById(R.id.recycle_jobs);
        loading_progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_jobs.setLayoutManager(layoutManager);

    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Fetches all jobs and shows them in the list.
     */
    public class GetJobsTask extends AsyncTask<Void, Void, Void> {

        private int tries;
        private Map data;
        /**
         * Assigned on the worker thread and read on the main thread; it stays null when the call
         * throws.
         */
        private BaseResponse response;

        public GetJobsTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A fresh Retrofit adapter is built per request. BASIC logging records the method,
                // the URL and the response status.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                String session_id = userManager.get_user().getSession_id();
                // The stored session id goes into the MARINE_CREWING_OFFICE cookie, so the job
                // list is fetched within the user's session.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;

                MarineApi api = restAdapter.create(MarineApi.class);
                // The call is synchronous. An exception is printed and leaves response null, which
                // onPostExecute reports as a connection error.
                response = api.GetJobs(cookie, data);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);

            try {
                if (response != null) {
                    ArrayList<Jobs> jobsArray = new ArrayList<>();

                    // Each element of the result must be a JSON object, which Gson maps onto Jobs.
                    // A failure here is caught below and leaves the spinner showing.
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Jobs job = new Gson().fromJson(response.getResult().get(i).getAsJsonObject(), Jobs.class);
                        jobsArray.add(job);
                    }
                    // "All" and the intent's type are passed to the adapter. A new adapter
                    // replaces any earlier one on each completed fetch.
                    JobsAdapter jobsAdapter = new JobsAdapter(JobsActivity.this, jobsArray, "All", type);
                    recycle_jobs.setAdapter(jobsAdapter);
                    loading_progressbar.setVisibility(View.GONE);

                } else {
                    // The spinner is hidden on failure too, so the error toast is not left behind
                    // a loading indicator.
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(JobsActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
