/*
 * Shows one job posting passed in as JSON and lets the user apply to it. onCreate parses the "job"
 * extra with Gson, fills the detail fields, puts "-" in place of several null values, and wires
 * the apply button. A visitor gets a dialog that leads to signup. Anyone else triggers
 * ApplyJobTask, which posts the job's crewing request id with the session cookie and toasts the
 * server's message. The BaseActivity hooks are left empty, so all setup lives in onCreate after
 * super.onCreate.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class JobDetailsActivity extends BaseActivity {
    TextView job_title, tv_age_value, tv_nationality_value, tv_doc_place_value,
            tv_services_value, tv_Served_on_value, tv_certifying_value,
            tv_required_number_value;
    RelativeLayout applay_btn;
    UserManager userManager;
    String type;
    String jobString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "job" carries a Jobs object serialized as JSON, and "type" is the viewer kind checked
        // when the apply button is tapped.
        jobString = getIntent().getStringExtra("job");
        type = getIntent().getStringExtra("type");

        setContentView(R.layout.activity_job_details);

        userManager = new UserManager(this);

        final Jobs job = new Gson().fromJson(jobString, Jobs.class);

        job_title = (TextView)findViewById(R.id.job_title);
        tv_age_value = (TextView)findViewById(R.id.tv_age_value);
        tv_nationality_value = (TextView)findViewById(R.id.tv_nationality_value);
        tv_doc_place_value = (TextView)findViewById(R.id.tv_doc_place_value);
        tv_services_value = (TextView)findViewById(R.id.tv_services_value);
        tv_Served_on_value = (TextView)findViewById(R.id.tv_Served_on_value);
        tv_certifying_value = (TextView)findViewById(R.id.tv_certifying_value);
        tv_required_number_value = (TextView)findViewById(R.id.tv_required_number_value);
        applay_btn = (RelativeLayout)findViewById(R.id.applay_btn);

        job_title.setText(job.getRank().toString());
        Log.d("jjoobb details", job.toString());
        // Age bounds are compared as text, and "0" means no bound. Worked cases: 0 and 0 give "-";
        // 0 and 45 give the less-than text and 45; 20 and 0 give the more-than text and 20; 20 and
        // 45 give "from 20 to 45" with localized words.
        if (job.getAge_from().toString().equalsIgnoreCase("0")){
            if (job.getAge_to().toString().equalsIgnoreCase("0")){
                tv_age_value.setText("-");
            }
            else tv_age_value.setText(getResources().getString(R.string.less_than)+" "+job.getAge_to().toString());
        }
        else {
            if (job.getAge_to().toString().equalsIgnoreCase("0")) {
                tv_age_value.setText(getResources().getString(R.string.more_than)+" "+job.getAge_from().toString());

            }
            else tv_age_value.setText(getResources().getString(R.string.from)+" "+job.getAge_from().toString()+" "+getResources().getString(R.string.to)+" "+job.getAge_to().toString());
        }

        tv_nationality_value.setText(job.getNationality().toString());
        // Each optional field falls back to "-" when the parsed value is null, so missing JSON
        // keys still render.
        tv_doc_place_value.setText(job.getDocuments_issue_place() == null ? "-" : job.getDocuments_issue_place().toString());
        tv_services_value.setText(job.getExperience_years() == null ? "-" : job.getExperience_years().toString());
        tv_Served_on_value.setText(job.getShip_type() == null? "-" : job.getShip_type().toString());
        tv_certifying_value.setText(job.getNotes() == null ? "-" : job.getNotes().toString());
        tv_required_number_value.setText(job.getRequired_number() == null ? "-" : job.getRequired_number().toString());

        if (job.getDays_left() != null) {
            if (job.getDays_left() < 0) {
                applay_btn.setEnabled(false);

                applay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(JobDetailsActivity.this, getString(R.string.job_not_available), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        // This listener is attached to the apply button for every job.
        applay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("typeis", type);
                // The comparison ignores case, so any casing of "visitor" shows the signup prompt
                // instead of sending a request.
                if (type.equalsIgnoreCase("visitor")){
                    JobDetailsActivity.ViewDialog alert = new JobDetailsActivity.ViewDialog();
                    alert.showDialog(JobDetailsActivity.this);
                }
                else {
                    String crewing_request_id = job.getCrewing_request_id().toString();

                    // For a crewing request id of 7 the JSON is {"crewing_request_id":"7"}. It is
                    // Base64-encoded on one line and sent under the "constructor" key.
                    String rawData = "{\"crewing_request_id\":\"" + crewing_request_id + "\"}";
                    String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
                    Map data = new HashMap();
                    data.put("constructor", paramsBase64);
                    // Each tap starts a new task with its own progress dialog.
                    ApplyJobTask applyJobTask = new ApplyJobTask(0, data);
                    applyJobTask.execute((Void) null);
                }
            }
        });
    }

    @Override
    public void set_layout() {

    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {

    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }

    public class ViewDialog {

        public void showDialog(Activity activity) {
            // The full-screen, title-less theme with a transparent window background lets the
            // dialog_sorry layout draw its own backdrop over the whole screen. setCancelable lets
            // the back button close it.
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_sorry);

            Button btn_login = (Button) dialog.findViewById(R.id.btn_login);

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens signup in new-account mode. The dialog is not dismissed here, so it
                    // stays over this activity underneath.
                    Intent intent = new Intent(JobDetailsActivity.this, SignupActivity.class);
                    intent.putExtra("type", "new_account");
                    startActivity(intent);
                }
            });
            dialog.show();

        }
    }

    public class ApplyJobTask extends AsyncTask<Void, Void, Void> {

        private int tries;
        private Map data;
        /**
         * Only the message of this LoginResponse is read; it stays null if the call throws.
         */
        private LoginResponse response;
        ProgressDialog progressDialog;

        public ApplyJobTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
            // Created with this activity as its context. It is shown in onPreExecute and dismissed
            // in onPostExecute.
            progressDialog = new ProgressDialog(JobDetailsActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                String session_id = userManager.get_user().getSession_id();
                // The cookie carries the stored session id in MARINE_CREWING_OFFICE, so the
                // application is made for the signed-in user.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;

                MarineApi api = restAdapter.create(MarineApi.class);
                // This is a synchronous call on the worker thread. Any failure is printed, and
                // response is left for onPostExecute to handle.
                response = api.ApplyJob(cookie, data);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);

            // The progress dialog is dismissed before the result is handled, so it closes on
            // success and on failure.
            if (progressDialog.isShowing()) progressDialog.dismiss();

            try {
                // When response is null, the exception is caught and a connection error shows.
                if (response.getMessage() != null) {
                    // A reply whose message is null shows no toast at all.
                    Toast.makeText(JobDetailsActivity.this, response.getMessage().toString(), Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(JobDetailsActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
