/*
 * Shows the signed-in seafarer's login details and saves changes to them. When the view is
 * created, the fields are filled from UserManager's local data. SeafarerTask then fetches the
 * server record and overwrites the name, the email and both spinners. Save builds a JSON body,
 * Base64-encodes it under the key "constructor" and runs UpdateLoginTask, which stores the
 * accepted email and password locally. If the chosen language differs from the locale read at view
 * creation, updateViews restarts the app through SplashActivity. Both tasks send the stored
 * session id in a cookie and touch views only in onPostExecute.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.MainActivity;
import com.fenlenex.apps.marinecrewing.activities.SplashActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.LoginSeafarer;
import com.fenlenex.apps.marinecrewing.data.Seafarer;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class LoginIdentityFragment extends BaseFragment {

    /**
     * Nothing in this class assigns a listener, and onDetach resets it to null, so onButtonPressed
     * finds it null.
     */
    private OnFragmentInteractionListener mListener;

    EditText company_ed  ;
    EditText seafarer_name_ed ;
    EditText name_ed   ;
    EditText email_ed    ;
    EditText password_ed    ;
    TextView btn_save ;
    UserManager userManager ;
    Spinner language_spinner ;
      Spinner email_notification_spinner;

    public LoginIdentityFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View root= inflater.inflate(R.layout.fragment_login_identity, container, false);


        // Must be created before the fields are filled, the fetch starts and the save handler
        // runs, since all of them read the stored user through it.
        userManager = new UserManager(getContext());

        company_ed  =(EditText) root.findViewById(R.id.company_ed) ;
        seafarer_name_ed  =(EditText) root.findViewById(R.id.seafarer_name_ed) ;
        name_ed = (EditText) root.findViewById(R.id.name_ed)  ;
        email_ed = (EditText) root.findViewById(R.id.email_ed);
        password_ed = (EditText) root.findViewById(R.id.password_ed);
        btn_save = (TextView) root.findViewById(R.id.btn_save);
         language_spinner = (Spinner)root.findViewById(R.id.language_spinner);
        email_notification_spinner = (Spinner)root.findViewById(R.id.email_notification_spinner);


        // Company and seafarer name are display-only. The name, email and password fields stay
        // editable and are what Save sends.
        company_ed.setFocusable(false);
        company_ed.setEnabled(false);
        company_ed.setClickable(false);

        seafarer_name_ed.setFocusable(false);
        seafarer_name_ed.setEnabled(false);
        seafarer_name_ed.setClickable(false);

        seafarer_name_ed.setClickable(false);

        // These local values show at once. SeafarerTask later replaces the name and email if the
        // server answers.
        company_ed.setText(userManager.get_user().getAccount_group());
        seafarer_name_ed.setText(userManager.get_user().getName());
        password_ed.setText(userManager.get_password());
        email_ed.setText(userManager.get_email());
        name_ed.setText(userManager.get_user().getName());

        // Read once here. The save handler compares its chosen code against this value to decide
        // whether to restart.
        String language = LocaleHelper.getLanguage(getContext());
        Log.d("langauge ",language);
        // fetching infor from server
        String seafarer_id = userManager.get_user().getLogin_id();
        // With login id 42 the text is {"seafarer_id": "42"}. NO_WRAP keeps the Base64 output on
        // one line.
        String rawData = "{\n" +
                "\"seafarer_id\": \""+seafarer_id+"\"\n" +
                "}";

        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
        Map data = new HashMap();
        data.put("constructor", paramsBase64);


        // Runs asynchronously, so the spinners below get their adapters before onPostExecute sets
        // their selections.
        SeafarerTask seafarerTask = new SeafarerTask(0, data);
        seafarerTask.execute();


        // Position 0 is blank, 1 is Arabic and 2 is English. SeafarerTask selects by these
        // positions, so the order must stay.
        ArrayList<String> languages = new ArrayList<>();
        languages.add("");
        languages.add("العربية");
        languages.add("English\u064f");


        // Position 0 is blank, 1 is yes and 2 is no, matching the selections SeafarerTask makes.
        ArrayList<String> email_notifications = new ArrayList<>();
        email_notifications.add("");
        email_notifications.add(getResources().getString(R.string.yes));
        email_notifications.add(getResources().getString(R.string.no));

        ArrayAdapter<String> language_adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_type, languages);
        ArrayAdapter<String> email_notifications_adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_type, email_notifications);

        language_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        email_notifications_adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        language_spinner.setAdapter(language_adapter);
        email_notification_spinner.setAdapter(email_notifications_adapter);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any selection other than the Arabic label maps to "en", including the blank
                // first entry.
                String lang = "en";
                if(language_spinner.getSelectedItem().toString().equalsIgnoreCase("العربية"))
                    lang = "ar";

                // Anything other than the localized "no" counts as "Yes", including the blank
                // entry.
                String notification = "Yes";
                if(email_notification_spinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.no)))
                    notification ="No";

                String seafarer_id = userManager.get_user().getLogin_id();
                String account_id = userManager.get_user().getAccount_id();

                // user-entered values are quoted so they cannot break the JSON body
                String rawData = "{\n" +
                        "\"login_id\": \""+seafarer_id+"\",\n" +
                        "\"name\":"+JSONObject.quote(name_ed.getText().toString())+",\n" +
                        " \"account_group\" :\"Seafarer\", \n" +
                        "\"account_id\" : \""+account_id+"\",\n"+
                        "\"email\":"+JSONObject.quote(email_ed.getText().toString())+",\n"+
                        "\"password\": "+JSONObject.quote(password_ed.getText().toString())+", \n" +
                        "\"email_notifications\": \""+notification+"\" , \n"+
                        "\"preferred_language_code\" :\""+lang+"\" ,\n"+
                        "\"login_type\" : \"Primary\" ,\n" +
                        " \"status\": \"Online\"\n"+
                        "}";
                // Encoded the same way as the fetch request.
                String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
                Map data = new HashMap();
                data.put("constructor", paramsBase64);

                // The constructor creates the ProgressDialog with getContext(), so the fragment
                // must still be attached when Save is tapped.
                UpdateLoginTask updateLoginTask = new UpdateLoginTask(0 , data);

                updateLoginTask.execute();

                // A restart happens only when the chosen code differs from the locale read at view
                // creation. The comparison ignores case. The update's dialog closes first, since
                // the restart finishes this activity.
                if(!(lang.equalsIgnoreCase(language))) {
                    // This works right after execute because AsyncTask runs onPreExecute
                    // synchronously on the calling thread, and onPreExecute has already shown the
                    // dialog.
                    updateLoginTask.progressDialog.dismiss();
                    updateViews(lang);
                }

            }
        });
        return root;
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {

    }


    // applies the new locale and restarts the app through the splash screen
    private void updateViews(String languageCode) {

        // The context returned for the new locale builds both intents below.
        Context context = LocaleHelper.setLocale(getContext(), languageCode);


        // MainActivity is started and the host activity is finished.
        Intent refresh = new Intent(context, MainActivity.class);
        startActivity(refresh);

        ((Activity) getContext()).finish();


        // CLEAR_TOP with an alarm 100 ms ahead relaunches the app through the splash screen.
        // FLAG_CANCEL_CURRENT replaces any pending intent left with the same request code. RTC
        // does not wake a sleeping device.
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        ((Activity) getContext()).finish();

    }



    /**
     * Fetches the seafarer's stored login settings. Any failure in doInBackground leaves response
     * null. onPostExecute then throws, catches and logs it, so the views keep their local values.
     */
    private class SeafarerTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        private LoginResponse response;
        public SeafarerTask(int tries , Map data) {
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
                // A new RestAdapter is built per run. The Retrofit call blocks, which is why it
                // runs in doInBackground.
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
                String session_id = userManager.get_user().getSession_id();
                // The stored session id is the value of the last cookie. The other cookie parts
                // are fixed text.
                String cookie ="_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                response = api.GetLoginSeafarer(cookie , data );
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                if(response.getResult() !=null)
                {
                    // The result is re-serialised with Gson and parsed as a JSONArray so that
                    // element 0 can be taken. An empty array throws and is caught below.
                    String json = new Gson().toJson(response.getResult());
                    JSONArray jsonArray = new JSONArray(json);

                    LoginSeafarer seafarer = new Gson().fromJson(jsonArray.get(0).toString(), LoginSeafarer.class);

                    Log.d("resultSeafarer" , seafarer.toString());
                    // setting information to views

                    name_ed.setText(seafarer.getName().toString());
                    email_ed.setText(seafarer.getEmail().toString());


                    // "en", ignoring case, selects position 2 (English). Any other code selects
                    // position 1 (Arabic).
                    if(seafarer.getPreferredLanguageCode().equalsIgnoreCase("en"))
                    language_spinner.setSelection(2);
                    else
                        language_spinner.setSelection(1);



                    // "Yes", ignoring case, selects position 1. Any other value selects position
                    // 2.
                    if(seafarer.getEmailNotifications().equalsIgnoreCase("Yes"))
                    email_notification_spinner.setSelection(1);
                    else
                        email_notification_spinner.setSelection(2);




                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Posts the edited login data and reports the outcome with a toast. It shows a progress dialog
     * from onPreExecute until onPostExecute.
     */
    private class UpdateLoginTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        private LoginResponse response;
        /**
         * Package-private so the save handler can dismiss it before a language restart.
         */
        ProgressDialog progressDialog ;
        public UpdateLoginTask(int tries , Map data) {
            this.tries = tries;
            this.data = data;

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.please_wait));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
                String session_id = userManager.get_user().getSession_id();
                String cookie ="_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                response = api.UpdateLoginInfo(cookie , data );
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The save handler may already have dismissed the dialog on a language change, so it
            // is checked before dismissing.
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            try {

                // A null result shows the error toast. A null response throws instead, and the
                // catch shows it.
                if(response.getResult() !=null)
                {
                    String json = new Gson().toJson(response.getResult());
                    JSONArray jsonArray = new JSONArray(json);

                    // The update reply is read as a Seafarer, unlike the fetch reply, which is
                    // read as a LoginSeafarer.
                    Seafarer seafarer = new Gson().fromJson(jsonArray.get(0).toString(), Seafarer.class);

                    Log.d("resultSeafarer" , seafarer.toString());
                    // setting information to views

                    name_ed.setText(seafarer.getName().toString());
                    email_ed.setText(seafarer.getEmail().toString());
                    // The new email and password are stored locally once the server took them.
                    userManager.store_login_data(email_ed.getText().toString(),password_ed.getText().toString());


                    Toast.makeText(getContext(), getResources().getString(R.string.update_successfully), Toast.LENGTH_LONG).show();

                }
                else
                {

                    Toast.makeText(getContext(), getResources().getString(R.string.update_error).toString(), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Covers a null response, an empty result array and parse errors alike.
                Toast.makeText(getContext(), getResources().getString(R.string.update_error), Toast.LENGTH_LONG).show();
            }

        }
    }

}
