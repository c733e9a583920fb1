/*
 * Lets a user pick a subscription plan from a spinner and send a renewal request for it.
 * set_layout builds the plan labels and a map from each label to its price string, both from
 * string resources, and creates the UserManager. init_views fills the spinner from the label list.
 * The button's click handler builds a JSON body, Base64-encodes it under the key "constructor",
 * and runs RenewSubscriptionsTask. That task posts the body on a background thread with a session
 * cookie, then shows any non-empty error code from the response as a toast.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class UpdateAccountActivity extends BaseActivity {
    TextView btn_free_seafarer, btn_excellent_seafarer, btn_update_subscription;
    LinearLayout main_layout;
    Spinner renewal_Plan;
    /**
     * Spinner entries appear in this list's order. The price lookup at click time uses the
     * selected label as a key into planMap, so both collections must be filled from the same
     * string resources.
     */
    ArrayList<String> planList = new ArrayList<>();
    Map<String, String> planMap = new HashMap<>();
    Context context;
    UserManager userManager;

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_update_account);
        context = this;
        userManager = new UserManager(context);
        // For example, choosing the premium two-year label later yields price "35" in the request
        // body.
        planList.add(getResources().getString(R.string.free_one_month));
        planList.add(getResources().getString(R.string.premium_one_year));
        planList.add(getResources().getString(R.string.premium_two_year));
        planList.add(getResources().getString(R.string.premium_three_year));
        planMap.put(getResources().getString(R.string.free_one_month), "0");
        planMap.put(getResources().getString(R.string.premium_one_year), "18");
        planMap.put(getResources().getString(R.string.premium_two_year), "35");
        planMap.put(getResources().getString(R.string.premium_three_year), "50");
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        main_layout = findViewById(R.id.main_layout);
        renewal_Plan = findViewById(R.id.renewal_Plan);
        btn_update_subscription = findViewById(R.id.btn_update_subscription);
        // Only the English locale replaces the background drawable; every other language keeps the
        // one set by the layout.
        if (LocaleHelper.getLanguage(this).equalsIgnoreCase("en")) {
            main_layout.setBackground(getResources().getDrawable(R.drawable.our_services_en));
        }
        btn_free_seafarer = findViewById(R.id.btn_free_seafarer);
        btn_excellent_seafarer = findViewById(R.id.btn_excellent_seafarer);
        ArrayAdapter<String> planList_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_type, planList);
        planList_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        renewal_Plan.setAdapter(planList_adapter);
    }

    @Override
    public void init_events() {
        // The login id is read once, when events are bound, and reused for every click;
        // userManager must already exist from set_layout.
        final String loginId = userManager.get_user().getLogin_id();
        btn_update_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Price and login_id are spliced in without quotes, so they must be numeric text
                // to give valid JSON.
                String rawData = "\n" +
                        "{\"subscription_id\":0,\"login_id\":" + loginId + ",\"plan_code\":\"seafarer-premium\",\"price\":" + planMap.get(renewal_Plan.getSelectedItem()) + ",\"start_date\":null,\"end_date\":null,\"payment_status\":\"Not_paid\",\"status\":\"Pending\"}";
                // The free plan is matched by its label and gets a whole new body. That body
                // differs from the premium one in plan_code as well as price, even though planMap
                // already maps the free label to "0".
                if (renewal_Plan.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.free_one_month))) {
                    rawData = "\n" +
                            "{\"subscription_id\":0,\"login_id\":" + loginId + ",\"plan_code\":\"seafarer-free\",\"price\":0,\"start_date\":null,\"end_date\":null,\"payment_status\":\"Not_paid\",\"status\":\"Pending\"}";
                }

                // NO_WRAP keeps the Base64 output on one line, with no line breaks inside the form
                // value.
                String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
                Map data = new HashMap<>();
                data.put("constructor", paramsBase64);
                RenewSubscriptionsTask renewSubscriptionsTask = new RenewSubscriptionsTask(0, data);
                renewSubscriptionsTask.execute();
            }
        });
    }

    @Override
    public void set_fragment_place() {

    }

    //RenewSubscriptionsTask
    private class RenewSubscriptionsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the API reply. It stays null when the request throws.
         */
        private int tries;
        private LoginResponse response;
        private Map data;

        public RenewSubscriptionsTask(int tries, Map data) {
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
                // A new RestAdapter is built for each request, with logging turned off.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();
                String session_id = userManager.get_user().getSession_id();
                // The stored session id is appended as the last cookie value, so the server sees
                // the logged-in session.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                response = api.RenewSubscriptions(cookie, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            try {
                // onPostExecute runs on the UI thread, which makes the toast possible here. An
                // empty error code shows nothing.
                if (!response.getErrorCode().equalsIgnoreCase("")) {
                    Toast.makeText(UpdateAccountActivity.this, response.getErrorCode(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
