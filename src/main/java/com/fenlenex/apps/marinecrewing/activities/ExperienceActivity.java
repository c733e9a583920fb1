/*
 * Lists the signed-in seafarer's experience records in a vertical RecyclerView, with a floating
 * button that opens ExperienceDetailsActivity to add one. set_layout stores the context and
 * UserManager that init_views, the click listener and the background task read later, so it must
 * run before them. Both init_views and onResume start a GetExperienceTask with a Base64 filter on
 * the account id. Its network call runs off the main thread, and onPostExecute installs a fresh
 * adapter and hides the spinner, or shows a connection error.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.ExperiencesAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Experience;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class ExperienceActivity extends BaseActivity {
    /**
     * Kept so the anonymous click listener can build its Intent without naming the outer activity.
     */
    Context context;
    RecyclerView experiencce_recycler;
    ProgressBar loading_progressbar;
    /**
     * Supplies the stored user: its account id filters the request and its session id goes into
     * the cookie.
     */
    UserManager userManager;
    FloatingActionButton btn_add_experience;

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_experience);
        context = this;
        userManager = new UserManager(this);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        experiencce_recycler = (RecyclerView) findViewById(R.id.experiencce_recycler);
        loading_progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
        btn_add_experience = (FloatingActionButton) findViewById(R.id.btn_add_experience);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        experiencce_recycler.setLayoutManager(layoutManager);

        // The filter JSON is built from the account id, here and in onResume.
        String seafarer_id = userManager.get_user().getAccount_id();

        // For an account id of 42 this gives {"seafarer_id_filter": "42"}. NO_WRAP keeps the
        // Base64 text on one line with no newline, so it travels as a single value.
        String rawData = "{\"seafarer_id_filter\": \""+ seafarer_id + "\"}";
        String params = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
        Map data = new HashMap();
        data.put("params", params);
        // The map reaches the task unchanged and becomes the data argument of GetExperiences.
        ExperienceActivity.GetExperienceTask experienceTask = new ExperienceActivity.GetExperienceTask(0, data);
        experienceTask.execute((Void) null);
    }

    @Override
    public void init_events() {
        btn_add_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExperienceDetailsActivity.class);
                // The "add_experience" action picks the detail screen's mode. The list is not
                // updated here; it is refetched when this activity resumes.
                intent.putExtra("action", "add_experience");
                startActivity(intent);
            }
        });
    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetching on every resume reloads the list after returning from
        // ExperienceDetailsActivity, so a newly added record appears.
        String seafarer_id = userManager.get_user().getAccount_id();
        String rawData = "{\"seafarer_id_filter\": \""+ seafarer_id + "\"}";
        String params = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
        Map data = new HashMap();
        data.put("params", params);
        ExperienceActivity.GetExperienceTask experienceTask = new ExperienceActivity.GetExperienceTask(0, data);
        experienceTask.execute((Void) null);
    }

    /**
     * Fetches the user's experiences and shows them in the list.
     */
    private class GetExperienceTask extends AsyncTask<Void, Void, Void> {

        private int tries;
        private Map data;
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the main
         * thread. It stays null when the call throws.
         */
        private BaseResponse response;

        public GetExperienceTask(int tries, Map data) {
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
                // A new Retrofit adapter is built for each request. BASIC logging records each
                // request's method and URL and the response status and time.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                String session_id = userManager.get_user().getSession_id();
                // Appending the stored session id as the MARINE_CREWING_OFFICE cookie makes the
                // request run under the signed-in user's session.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;

                MarineApi api = restAdapter.create(MarineApi.class);
                // The call is synchronous. Any exception, including a network failure, is printed
                // and leaves response null.
                response = api.GetExperiences(cookie, data);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);
            try {
                // If response is null, the progress bar hides and a connection error shows.
                if (response != null) {
                    ArrayList<Experience> experiencesArray = new ArrayList<>();

                    // Each result element must be a JSON object, which Gson maps onto Experience.
                    // If getAsJsonObject throws, the catch prints the error and the spinner stays
                    // visible.
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Experience experience = new Gson().fromJson(response.getResult().get(i).getAsJsonObject(), Experience.class);
                        experiencesArray.add(experience);
                    }
                    // A new adapter replaces any earlier one on each fetch, so the list shows only
                    // the latest result.
                    ExperiencesAdapter experiencesAdapter = new ExperiencesAdapter(ExperienceActivity.this, experiencesArray);
                    experiencce_recycler.setAdapter(experiencesAdapter);
                    loading_progressbar.setVisibility(View.GONE);

                } else {
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(ExperienceActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
