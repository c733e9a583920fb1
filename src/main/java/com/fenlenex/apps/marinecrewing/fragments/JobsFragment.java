/*
 * Shows the newest jobs in a vertical list on the main screen. onCreateView inflates the layout,
 * creates the UserManager and sets up the RecyclerView. BaseFragment's onViewCreated then calls
 * init_fragment, which starts GetJobsTask. The task makes the request on a background thread. Its
 * onPostExecute runs on the UI thread, turns each result element into a Jobs object and hands the
 * list to a JobsAdapter. Because onCreateView always runs before onViewCreated, the views and
 * userManager already exist when the task needs them.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.JobsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * The main screen's jobs tab: the latest jobs, at most three (JobsActivity lists them all).
 */
public class JobsFragment extends BaseFragment {

    /**
     * The list that the adapter is attached to once the response has arrived and been parsed.
     */
    private RecyclerView recycle_jobs;
    /**
     * Shown while loading, and hidden only after a successful response has been shown.
     */
    ProgressBar loading_progressbar;
    UserManager userManager;

    public JobsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jobs, container, false);
        // The background task reads the session id through this manager, so it has to be created
        // here, before init_fragment starts the task.
        userManager = new UserManager(getContext());
        recycle_jobs = (RecyclerView) root.findViewById(R.id.recycle_jobs);
        loading_progressbar = (ProgressBar) root.findViewById(R.id.loading_progressbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_jobs.setLayoutManager(layoutManager);
        return root;
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // Same request as JobsActivity: all jobs, sent Base64 NO_WRAP under "params".
        String params = "{\n" +
                "\"job_relation\": \"ALL\",\n" +
                "\"record_ids\":\"\"\n" +
                "}";
        Map data = new HashMap();
        // NO_WRAP gives one unbroken Base64 line, even though the JSON above contains newlines;
        // for example, the text "{}" would be encoded as "e30=".
        data.put("params", Base64.encodeToString(params.getBytes(), Base64.NO_WRAP));
        // An AsyncTask can run only once, so each load builds a new task.
        GetJobsTask jobsTask = new GetJobsTask(0, data);
        jobsTask.execute();
    }

    @Override
    public void init_events() {

    }

    /**
     * Fetches the job list off the UI thread and then fills the RecyclerView on it.
     */
    private class GetJobsTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        /**
         * Stays null when the request throws, in which case onPostExecute shows nothing and the
         * progress bar stays visible.
         */
        private BaseResponse response;

        public GetJobsTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fresh RestAdapter is built for every request, with BASIC logging of the
                // request and response lines.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                // If no user has been stored, get_user returns empty fields, so the cookie ends
                // with an empty session value.
                String session_id = userManager.get_user().getSession_id();
                // The session id is appended as the MARINE_CREWING_OFFICE cookie value; the rest
                // of the header is a fixed string.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                // GetJobs returns a value rather than taking a callback, so the call blocks; that
                // is why it runs here on the background thread.
                response = api.GetJobs(cookie, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response != null) {
                    ArrayList<Jobs> jobsArray = new ArrayList<>();
                    // Each result element must be a JSON object; if one is not, getAsJsonObject
                    // throws, the catch below runs, and no adapter is set.
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Jobs job = new Gson().fromJson(response.getResult().get(i).getAsJsonObject(), Jobs.class);
                        jobsArray.add(job);
                    }
                    // Any count other than "All" makes the adapter show at most three jobs.
                    JobsAdapter jobsAdapter = new JobsAdapter(getContext(), jobsArray, "3", "user");
                    // Setting a new adapter replaces whatever list was shown before.
                    recycle_jobs.setAdapter(jobsAdapter);
                    loading_progressbar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
