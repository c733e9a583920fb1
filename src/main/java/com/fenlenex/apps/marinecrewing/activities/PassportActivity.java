/*
 * Edits the seafarer's passport. It requests the seafarer's documents, shows the one whose type
 * code matches document_type_code(), and saves the form as an update of that document, or as a new
 * one when none matched. PassportTask runs the load and both save requests. After a successful
 * save it loads again, so the newly stored document becomes passport and the next save updates it
 * instead of inserting another. document_type_code() and title() are protected, so a subclass can
 * reuse the whole screen for another document type.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Country;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Passport;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * Shows the seafarer's passport from the portal and saves it: an update when the portal has one,
 * an insert when it has none yet. SeaManBookActivity does the same for the seaman's book.
 */
public class PassportActivity extends BaseActivity {

    TextView title_tv, validity_tv, btn_save;
    EditText number_ed, issue_date_ed, expiry_date_ed;
    Spinner issue_place_spinner;
    UserManager userManager;
    Country[] countries;
    /**
     * Null until a matching document loads; that null is what turns a save into an insert without
     * document_id.
     */
    Passport passport;

    /** The portal's document type of this screen. */
    protected String document_type_code() {
        return "PASSPORT";
    }

    protected int title() {
        return R.string.passport;
    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_passport);
        userManager = new UserManager(this);
    }

    @Override
    public void init_views() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        validity_tv = (TextView) findViewById(R.id.validity_tv);
        btn_save = (TextView) findViewById(R.id.btn_save);
        number_ed = (EditText) findViewById(R.id.number_ed);
        issue_date_ed = (EditText) findViewById(R.id.issue_date_ed);
        expiry_date_ed = (EditText) findViewById(R.id.expiry_date_ed);
        issue_place_spinner = (Spinner) findViewById(R.id.issue_place_spinner);
        title_tv.setText(getString(title()));

        // Spinner positions equal indices in countries, so the selected position picks the code
        // that is sent on save.
        countries = new Gson().fromJson(PrefUtils.getCountryList(this), Country[].class);
        ArrayList<String> countryNames = new ArrayList<>();
        for (Country country : countries) {
            countryNames.add(country.getCountry());
        }
        issue_place_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item_type, countryNames));
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        loadPassport();
    }

    @Override
    public void init_events() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFilled(PassportActivity.this, number_ed, issue_date_ed, expiry_date_ed)) {
                    return;
                }
                try {
                    JSONObject record = new JSONObject();
                    // Only a document found by the last load carries its id into the record.
                    if (passport != null) {
                        record.put("document_id", passport.getDocumentId());
                    }
                    record.put("seafarer_id", userManager.get_user().getAccount_id());
                    // The type code comes from document_type_code(), so an override changes both
                    // what is saved and what the load accepts.
                    record.put("document_type_code", document_type_code());
                    record.put("number", number_ed.getText().toString());
                    record.put("issue_place_code", issue_place_spinner.getSelectedItemPosition() < 0 ? JSONObject.NULL
                            : countries[issue_place_spinner.getSelectedItemPosition()].getCode());
                    record.put("issue_date", issue_date_ed.getText().toString());
                    record.put("expiry_date", expiry_date_ed.getText().toString());
                    Map data = new HashMap();
                    data.put("constructor", Base64.encodeToString(record.toString().getBytes(), Base64.NO_WRAP));
                    new PassportTask(passport == null ? PassportTask.ADD : PassportTask.UPDATE, data).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void set_fragment_place() {

    }

    private void loadPassport() {
        // Documents are requested by the logged-in account id, as a Base64 JSON object in params.
        String rawData = "{\"seafarer_id\": \"" + userManager.get_user().getAccount_id() + "\"}";
        Map data = new HashMap();
        data.put("params", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
        new PassportTask(PassportTask.LOAD, data).execute();
    }

    private void show(Passport passport) {
        // Stored so that later saves send this document's id.
        this.passport = passport;
        number_ed.setText(passport.getNumber());
        issue_date_ed.setText(passport.getIssueDate());
        expiry_date_ed.setText(passport.getExpiryDate());
        // Validity is a day count. Null shows "-", a negative value shows the expired text, and
        // anything else shows the number and the days-left text; for example, 30 gives "30 "
        // followed by that text, and 0 counts as not expired.
        validity_tv.setText(passport.getValidity() == null ? "-" : passport.getValidity() < 0
                ? getString(R.string.expired) : passport.getValidity() + " " + getString(R.string.days_left));
        // The last matching code wins; with no match the spinner stays where it was.
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].getCode().equalsIgnoreCase(passport.getIssuePlaceCode())) {
                issue_place_spinner.setSelection(i);
            }
        }
    }

    private class PassportTask extends AsyncTask<Void, Void, Void> {
        /**
         * Any code other than LOAD and ADD sends an update.
         */
        static final int LOAD = 0, ADD = 1, UPDATE = 2;
        private int action;
        private Map data;
        /**
         * Null when the call throws, so its first use in onPostExecute fails into the catch and
         * the connection error toast.
         */
        private LoginResponse response;

        public PassportTask(int action, Map data) {
            this.action = action;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                // The stored user's session id is appended as the final cookie value; the rest of
                // the cookie string is sent as written.
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                response = action == LOAD ? api.GetPassport(cookie, data)
                        : action == ADD ? api.AddDocument(cookie, data) : api.UpdateDocument(cookie, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response.getResult() == null) {
                    Toast.makeText(PassportActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                } else if (action == LOAD) {
                    // The result is read as a JSON array of documents of all types. Each one is
                    // parsed, and only those with this screen's type code are shown, so with
                    // several matches the last one stays in the form and in passport.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.getResult()));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Passport document = new Gson().fromJson(jsonArray.get(i).toString(), Passport.class);
                        if (document_type_code().equalsIgnoreCase(document.getDocumentTypeCode())) {
                            show(document);
                        }
                    }
                } else {
                    Toast.makeText(PassportActivity.this, getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
                    // Reloading replaces passport with the portal's copy, which picks up a new
                    // document's id and its validity.
                    loadPassport();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(PassportActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
