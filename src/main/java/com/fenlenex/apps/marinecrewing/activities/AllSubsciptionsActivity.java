/*
 * Fetches the signed-in user's subscriptions from the crewing API and shows them in a vertical
 * list. init_views sets up the RecyclerView and starts GetSubscriptionsTask, which calls the API
 * on a background thread. Back on the UI thread, the task parses each result element into a
 * Subscription and hands the list to SubscriptionsAdapter. The task reads the UserManager created
 * in set_layout, so set_layout must have run before the task starts. A failed request leaves the
 * response null, which hides the progress bar and shows a connection-error toast.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.SubscriptionsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Subscription;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class AllSubsciptionsActivity extends BaseActivity {

RecyclerView recycle_subsciptions;
    UserManager userManager;
    ProgressBar loading_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_all_subsciptions);
        userManager = new UserManager(AllSubsciptionsActivity.this);

    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        loading_progressbar = findViewById(R.id.loading_progressbar);
        recycle_subsciptions= findViewById(R.id.recycle_subsciptions);

        LinearLayoutManager layoutManager=new LinearLayoutManager(AllSubsciptionsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_subsciptions.setLayoutManager(layoutManager);

        // The request carries one entry, params, holding the params string Base64-encoded with
        // NO_WRAP so the value contains no line breaks.
        Map data = new HashMap();
        String params = "";
        String params_data = Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
        data.put("params", params_data);


        GetSubscriptionsTask getSubscriptionsTask = new GetSubscriptionsTask(0, data);
        // Until onPostExecute runs, the list stays empty and the progress bar keeps showing.
        getSubscriptionsTask.execute();

    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }

    private class GetSubscriptionsTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards. It
         * stays null whenever the request throws.
         */
        private BaseResponse response;

        public GetSubscriptionsTask(int tries, Map data) {

            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {


                // A new Retrofit RestAdapter is built on every run. BASIC logging prints the
                // request method and URL and the response status.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://sample-company.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                // A null user makes getSession_id throw. The catch below then leaves response
                // null, which ends in the error toast.
                String session_id = userManager.get_user().getSession_id();
                // The session id is appended as the MARINE_CREWING_OFFICE value at the end of a
                // fixed cookie header.
                String full_cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi getsubscriptionsApi = restAdapter.create(MarineApi.class);
                // A Retrofit 1 interface method with a return type runs synchronously, which is
                // why the call has to sit in doInBackground.
                response = getsubscriptionsApi.GetSubscriptions(full_cookie, data);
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
                    ArrayList<Subscription> SubscriptionArray = new ArrayList<Subscription>();

                    // Each result element must be a JSON object, since getAsJsonObject throws on
                    // anything else. In that case the catch below skips setting the adapter and
                    // leaves the progress bar visible.
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Gson gson = new Gson();
                        Subscription subscription = gson.fromJson(response.getResult().get(i).getAsJsonObject(), Subscription.class);
                        SubscriptionArray.add(subscription);

                    }

                    SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter(AllSubsciptionsActivity.this, SubscriptionArray);
                    recycle_subsciptions.setAdapter(subscriptionsAdapter);
                    loading_progressbar.setVisibility(View.GONE);

                } else {
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(AllSubsciptionsActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
