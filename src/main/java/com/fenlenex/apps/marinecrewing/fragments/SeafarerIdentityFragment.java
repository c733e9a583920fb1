/*
 * Shows the seafarer's own record in a form and lets the user save changes. onCreateView reads the
 * country and rank lists cached by PrefUtils and fills the spinners with their names in array
 * order, so a spinner position is also an index into countries or ranks. init_fragment sends the
 * account id through SeafarerTask in load mode. show then fills the form and keeps the record in
 * the seafarer field. The save button builds JSON from that kept record, overwrites the edited
 * fields and sends it through SeafarerTask in update mode. The record in the answer is shown
 * again.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Country;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Rank;
import com.fenlenex.apps.marinecrewing.data.Seafarer;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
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
 * The seafarer's own record: loaded from the portal into a form, and sent back on save. Countries
 * and ranks come from the lists that MainActivity keeps in PrefUtils.
 */
public class SeafarerIdentityFragment extends BaseFragment {


    /**
     * Text fields that show, and are read back from, the matching fields of the record.
     */
    EditText name_ed, date_of_birth_ed, email_ed, phone_ed, address_ed, children_ed;
    /**
     * The three country spinners use the same list of country names, and rank_spinner uses the
     * rank names; each position matches an index in countries or ranks.
     */
    Spinner place_of_birth_spinner, nationality_spinner, rank_spinner, current_place_spinner;
    TextView btn_save;
    UserManager userManager;
    /**
     * Parsed from the cached list, so index i here matches position i in every country spinner.
     */
    Country[] countries;
    Rank[] ranks;
    /**
     * The last record received from the portal; null until the first load completes.
     */
    Seafarer seafarer;

    public SeafarerIdentityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_seafarer_identity, container, false);
        userManager = new UserManager(getContext());

        name_ed = (EditText) root.findViewById(R.id.name_ed);
        date_of_birth_ed = (EditText) root.findViewById(R.id.date_of_birth_ed);
        email_ed = (EditText) root.findViewById(R.id.email_ed);
        phone_ed = (EditText) root.findViewById(R.id.phone_ed);
        address_ed = (EditText) root.findViewById(R.id.address_ed);
        children_ed = (EditText) root.findViewById(R.id.children_ed);
        place_of_birth_spinner = (Spinner) root.findViewById(R.id.place_of_birth_spinner);
        nationality_spinner = (Spinner) root.findViewById(R.id.nationality_spinner);
        rank_spinner = (Spinner) root.findViewById(R.id.rank_spinner);
        current_place_spinner = (Spinner) root.findViewById(R.id.current_place_spinner);
        btn_save = (TextView) root.findViewById(R.id.btn_save);

        // When nothing is cached, PrefUtils returns "[]", so the arrays are empty, the spinners
        // have no items and each selected position is -1.
        countries = new Gson().fromJson(PrefUtils.getCountryList(getContext()), Country[].class);
        ranks = new Gson().fromJson(PrefUtils.getRankList(getContext()), Rank[].class);
        ArrayList<String> countryNames = new ArrayList<>();
        for (Country country : countries) {
            countryNames.add(country.getCountry());
        }
        ArrayList<String> rankNames = new ArrayList<>();
        for (Rank rank : ranks) {
            rankNames.add(rank.getRank());
        }
        // Each spinner gets its own adapter, but all three adapters use the same list of names.
        for (Spinner spinner : new Spinner[]{place_of_birth_spinner, nationality_spinner, current_place_spinner}) {
            spinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_type, countryNames));
        }
        rank_spinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_type, rankNames));
        return root;
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // The account id is used as seafarer_id, and the JSON is built by string concatenation.
        String rawData = "{\"seafarer_id\": \"" + userManager.get_user().getAccount_id() + "\"}";
        Map data = new HashMap();
        // This request sends its Base64 body under "constructor", not "params".
        data.put("constructor", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
        new SeafarerTask(false, data).execute();
    }

    @Override
    public void init_events() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving stops if Utils.isFilled reports that the name field is not filled.
                if (!Utils.isFilled(getContext(), name_ed)) {
                    return;
                }
                try {
                    // The loaded record is sent back with the edited fields replaced.
                    JSONObject record = new JSONObject(new Gson().toJson(seafarer));
                    // seafarer_id is always set from the stored user, whatever the loaded record
                    // holds.
                    record.put("seafarer_id", userManager.get_user().getAccount_id());
                    record.put("name", name_ed.getText().toString());
                    record.put("date_of_birth", date_of_birth_ed.getText().toString());
                    record.put("email", email_ed.getText().toString());
                    record.put("phone", phone_ed.getText().toString());
                    record.put("address", address_ed.getText().toString());
                    record.put("children", children_ed.getText().toString());
                    // code() puts JSON null here when no country is selected, so the key is still
                    // present.
                    record.put("place_of_birth_code", code(place_of_birth_spinner));
                    record.put("nationality_code", code(nationality_spinner));
                    record.put("current_place_code", code(current_place_spinner));
                    // With no rank selected (position -1), rank_code keeps the value from the
                    // loaded record.
                    if (rank_spinner.getSelectedItemPosition() >= 0) {
                        record.put("rank_code", ranks[rank_spinner.getSelectedItemPosition()].getRankCode());
                    }
                    Map data = new HashMap();
                    // The whole edited record is Base64 encoded and sent under "constructor".
                    data.put("constructor", Base64.encodeToString(record.toString().getBytes(), Base64.NO_WRAP));
                    new SeafarerTask(true, data).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the spinner position into a country code; for example, position 2 gives
     * countries[2].getCode(), and -1 gives JSONObject.NULL.
     */
    private Object code(Spinner spinner) {
        return spinner.getSelectedItemPosition() < 0 ? JSONObject.NULL : countries[spinner.getSelectedItemPosition()].getCode();
    }

    /**
     * Compares codes ignoring case and does not stop at the first match. If two entries match, the
     * later one ends up selected. If none matches, the selection does not change.
     */
    private void select(Spinner spinner, String code) {
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].getCode().equalsIgnoreCase(code)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Keeps the record in seafarer for the next save and copies it into the form.
     */
    private void show(Seafarer seafarer) {
        this.seafarer = seafarer;
        name_ed.setText(seafarer.getName());
        // Date of birth, phone and children are converted with toString, and null is shown as an
        // empty field.
        date_of_birth_ed.setText(seafarer.getDateOfBirth() == null ? "" : seafarer.getDateOfBirth().toString());
        email_ed.setText(seafarer.getEmail());
        phone_ed.setText(seafarer.getPhone() == null ? "" : seafarer.getPhone().toString());
        address_ed.setText(seafarer.getAddress());
        children_ed.setText(seafarer.getChildren() == null ? "" : seafarer.getChildren().toString());
        select(place_of_birth_spinner, seafarer.getPlaceOfBirthCode());
        select(nationality_spinner, seafarer.getNationalityCode());
        select(current_place_spinner, seafarer.getCurrentPlaceCode());
        // The rank spinner is matched the same way as the country spinners, ignoring case, with
        // the last match winning.
        for (int i = 0; i < ranks.length; i++) {
            if (ranks[i].getRankCode().equalsIgnoreCase(seafarer.getRankCode())) {
                rank_spinner.setSelection(i);
            }
        }
    }

    /**
     * Loads the seafarer's record (update false) or sends the edited one (update true), and shows
     * the record the portal answers with.
     */
    private class SeafarerTask extends AsyncTask<Void, Void, Void> {
        /**
         * false calls GetSeafarer and true calls UpdateSeafarer; in both cases the answer is shown
         * in the form.
         */
        private boolean update;
        private Map data;
        /**
         * Stays null if the request throws.
         */
        private LoginResponse response;

        public SeafarerTask(boolean update, Map data) {
            this.update = update;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This client is built with logging turned off, while the other fragments use
                // BASIC.
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                // Both endpoints take the same cookie and field map; only the method differs.
                response = update ? api.UpdateSeafarer(cookie, data) : api.GetSeafarer(cookie, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null result counts as failure; a failed update shows an error message, while a
                // failed load shows nothing.
                if (response.getResult() != null) {
                    // The result goes through Gson and then into a JSONArray, so that its first
                    // element can be parsed as a Seafarer; any further elements are ignored.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.getResult()));
                    show(new Gson().fromJson(jsonArray.get(0).toString(), Seafarer.class));
                    if (update) {
                        // The success message is shown only after a save, never after the first
                        // load.
                        Toast.makeText(getContext(), getResources().getString(R.string.update_successfully), Toast.LENGTH_LONG).show();
                    }
                } else if (update) {
                    Toast.makeText(getContext(), getResources().getString(R.string.update_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
