/*
 * Edits one sea-service record. In edit mode it fills the form from the Experience passed in and
 * loads that record's attachments. In every mode it loads the position list from the portal and
 * the ship and engine types from preferences. ExperienceTask carries all five requests, and its
 * onPostExecute fills the position spinner, sets the attachment list or, after an add, update or
 * delete, shows a toast and closes. The form is filled in init_views from the Experience parsed in
 * set_layout, so that order is required. Saving builds one JSON record, Base64-encodes it and
 * sends ADD or UPDATE depending on whether an experience was passed in.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.AttachmentAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.AcceptedPosition;
import com.fenlenex.apps.marinecrewing.data.Attachment;
import com.fenlenex.apps.marinecrewing.data.Experience;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Ship;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * Adds a sea-service experience ("action" add_experience), or shows, edits or deletes the one in
 * "experience" ("action" edit_experience, the Experience.toString() that ExperiencesAdapter sends)
 * with its attachments. Ship and engine types come from PrefUtils, positions from the portal.
 */
public class ExperienceDetailsActivity extends BaseActivity {

    EditText company_ed, ship_ed, imo_number_ed, start_date_ed, leave_date_ed, deadweight_ed, break_horsepower_ed, year_built_ed;
    Spinner position_spinner, ship_type_spinner, engine_type_spinner;
    RecyclerView recycle_attachments;
    TextView btn_save, btn_delete;
    UserManager userManager;
    Experience experience;
    Ship[] shipTypes;
    String[] engineTypes;
    /**
     * Empty until the positions load. The spinner has no adapter until then, so its selected
     * position is negative and position_code is sent as null.
     */
    AcceptedPosition[] positions = new AcceptedPosition[0];

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_experience_details);
        userManager = new UserManager(this);
        // Only edit_experience parses an experience; any other action leaves it null, which means
        // add mode.
        if (getIntent().getStringExtra("action").equalsIgnoreCase("edit_experience")) {
            // toString() prints name=value pairs in braces, which Gson reads leniently.
            experience = new Gson().fromJson(getIntent().getStringExtra("experience"), Experience.class);
        }
    }

    @Override
    public void init_views() {
        company_ed = (EditText) findViewById(R.id.company_ed);
        ship_ed = (EditText) findViewById(R.id.ship_ed);
        imo_number_ed = (EditText) findViewById(R.id.imo_number_ed);
        start_date_ed = (EditText) findViewById(R.id.start_date_ed);
        leave_date_ed = (EditText) findViewById(R.id.leave_date_ed);
        deadweight_ed = (EditText) findViewById(R.id.deadweight_ed);
        break_horsepower_ed = (EditText) findViewById(R.id.break_horsepower_ed);
        year_built_ed = (EditText) findViewById(R.id.year_built_ed);
        position_spinner = (Spinner) findViewById(R.id.position_spinner);
        ship_type_spinner = (Spinner) findViewById(R.id.ship_type_spinner);
        engine_type_spinner = (Spinner) findViewById(R.id.engine_type_spinner);
        recycle_attachments = (RecyclerView) findViewById(R.id.recycle_attachments);
        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        recycle_attachments.setLayoutManager(new LinearLayoutManager(this));

        // Both lists are JSON arrays kept in preferences. Spinner positions equal array indices,
        // so selections index shipTypes and engineTypes directly.
        shipTypes = new Gson().fromJson(PrefUtils.getShipTypesList(this), Ship[].class);
        engineTypes = new Gson().fromJson(PrefUtils.getEngineTypesList(this), String[].class);
        ArrayList<String> shipNames = new ArrayList<>();
        for (Ship ship : shipTypes) {
            shipNames.add(ship.getShip_type());
        }
        ship_type_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item_type, shipNames));
        engine_type_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item_type, engineTypes));

        // In add mode the form stays empty and the delete button is hidden, which keeps the delete
        // handler from reading a null experience.
        if (experience == null) {
            btn_delete.setVisibility(View.GONE);
            return;
        }
        company_ed.setText(experience.getCompany());
        ship_ed.setText(experience.getShip());
        // imo_number and deadweight may be null, and null shows as an empty field; otherwise their
        // toString text is shown.
        imo_number_ed.setText(experience.getImo_number() == null ? "" : experience.getImo_number().toString());
        start_date_ed.setText(experience.getStart_date());
        leave_date_ed.setText(experience.getLeave_date());
        deadweight_ed.setText(experience.getDeadweight() == null ? "" : experience.getDeadweight().toString());
        break_horsepower_ed.setText(experience.getBreak_horsepower());
        year_built_ed.setText(experience.getYear_built());
        // The last case-insensitive code match wins; with no match the first ship type stays
        // selected.
        for (int i = 0; i < shipTypes.length; i++) {
            if (shipTypes[i].getShip_type_code().equalsIgnoreCase(experience.getShip_type_code())) {
                ship_type_spinner.setSelection(i);
            }
        }
        // indexOf gives -1 when the stored engine type is not in the list, and Math.max turns that
        // into 0; so an unknown type, or a null one, selects the first engine type.
        engine_type_spinner.setSelection(Math.max(0, Arrays.asList(engineTypes).indexOf(experience.getEngine_type())));
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // Positions are requested with an empty form in both modes. The attachment request needs
        // the record id, so it runs only when editing.
        new ExperienceTask(ExperienceTask.POSITIONS, new HashMap()).execute();
        if (experience != null) {
            // Attachments are looked up by the reference name Experience and this record's id,
            // sent Base64-encoded in params.
            String rawData = "{\"reference\": \"Experience\", \"reference_id\": \"" + experience.getExperience_id() + "\"}";
            Map data = new HashMap();
            data.put("params", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
            new ExperienceTask(ExperienceTask.ATTACHMENTS, data).execute();
        }
    }

    @Override
    public void init_events() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these four fields must be filled; the numeric and other fields may be left
                // empty.
                if (!Utils.isFilled(ExperienceDetailsActivity.this, company_ed, ship_ed, start_date_ed, leave_date_ed)) {
                    return;
                }
                try {
                    JSONObject record = new JSONObject();
                    if (experience != null) {
                        record.put("experience_id", experience.getExperience_id());
                    }
                    record.put("seafarer_id", userManager.get_user().getAccount_id());
                    record.put("company", company_ed.getText().toString());
                    record.put("ship", ship_ed.getText().toString());
                    // number() sends null for an empty field. Text that is not a whole number,
                    // such as 12a, throws NumberFormatException; the catch below prints it and no
                    // request is sent.
                    record.put("imo_number", number(imo_number_ed));
                    record.put("position_code", position_spinner.getSelectedItemPosition() < 0 ? JSONObject.NULL
                            : positions[position_spinner.getSelectedItemPosition()].getPositionCode());
                    record.put("start_date", start_date_ed.getText().toString());
                    record.put("leave_date", leave_date_ed.getText().toString());
                    record.put("ship_type_code", ship_type_spinner.getSelectedItemPosition() < 0 ? JSONObject.NULL
                            : shipTypes[ship_type_spinner.getSelectedItemPosition()].getShip_type_code());
                    record.put("deadweight", number(deadweight_ed));
                    // getSelectedItem returns the engine type string itself rather than an index,
                    // or null when the list is empty.
                    record.put("engine_type", engine_type_spinner.getSelectedItem() == null ? JSONObject.NULL : engine_type_spinner.getSelectedItem());
                    // Unlike year_built, an empty horsepower field is sent as an empty string, not
                    // as null.
                    record.put("break_horsepower", break_horsepower_ed.getText().toString());
                    // Goes through text() so that an empty year_built is sent as null rather than
                    // as an empty string.
                    record.put("year_built", text(year_built_ed));
                    Map data = new HashMap();
                    data.put("constructor", Base64.encodeToString(record.toString().getBytes(), Base64.NO_WRAP));
                    // experience is non-null only in edit mode, so its presence picks UPDATE over
                    // ADD.
                    new ExperienceTask(experience == null ? ExperienceTask.ADD : ExperienceTask.UPDATE, data).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reached only in edit mode, because the button is hidden otherwise.
                String rawData = "{\"experience_id\": \"" + experience.getExperience_id() + "\"}";
                Map data = new HashMap();
                data.put("constructor", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
                new ExperienceTask(ExperienceTask.DELETE, data).execute();
            }
        });
    }

    @Override
    public void set_fragment_place() {

    }

    /**
     * The text typed in a field, or null when it is empty: Experience.toString() prints year_built
     * without quotes, so an empty one could not be read back.
     */
    private static Object text(EditText field) {
        // Trimmed, so a field holding only spaces also counts as empty.
        String text = field.getText().toString().trim();
        return text.isEmpty() ? JSONObject.NULL : text;
    }

    /** The whole number typed in a field, or null when it is empty. */
    private static Object number(EditText field) {
        String text = field.getText().toString().trim();
        // Long.valueOf throws on text that is not digits, or on a value beyond the long range; the
        // save handler catches it.
        return text.isEmpty() ? JSONObject.NULL : Long.valueOf(text);
    }

    /**
     * Runs one portal request per instance in the background and handles the reply on the main
     * thread. The action code picks both the API method and how the reply is handled.
     */
    private class ExperienceTask extends AsyncTask<Void, Void, Void> {
        static final int POSITIONS = 0, ATTACHMENTS = 1, ADD = 2, UPDATE = 3, DELETE = 4;
        private int action;
        private Map data;
        /**
         * Stays null if the call throws; onPostExecute then fails on its first use and shows the
         * connection error.
         */
        private LoginResponse response;

        public ExperienceTask(int action, Map data) {
            this.action = action;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                // The stored user's session id is appended as the final cookie value; the rest of
                // the cookie string is sent as written.
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                if (action == POSITIONS) {
                    response = api.GetAcceptedPosition(cookie, data);
                } else if (action == ATTACHMENTS) {
                    response = api.GetAttachment(cookie, data);
                } else if (action == ADD) {
                    response = api.AddExperiences(cookie, data);
                } else if (action == UPDATE) {
                    response = api.UpdateExperiences(cookie, data);
                } else {
                    response = api.DeleteExperiences(cookie, data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The result is generic Gson data. Serialising it once lets each branch read it
                // back as its own typed array.
                String json = new Gson().toJson(response.getResult());
                // A null result shows the response's message and leaves the screen open, whatever
                // the action.
                if (response.getResult() == null) {
                    Toast.makeText(ExperienceDetailsActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                } else if (action == POSITIONS) {
                    positions = new Gson().fromJson(json, AcceptedPosition[].class);
                    ArrayList<String> positionNames = new ArrayList<>();
                    for (AcceptedPosition position : positions) {
                        positionNames.add(position.getPosition());
                    }
                    position_spinner.setAdapter(new ArrayAdapter<String>(ExperienceDetailsActivity.this, R.layout.simple_spinner_item_type, positionNames));
                    // The stored position is reselected only in edit mode, and the last matching
                    // code wins.
                    for (int i = 0; experience != null && i < positions.length; i++) {
                        if (positions[i].getPositionCode().equalsIgnoreCase(experience.getPosition_code())) {
                            position_spinner.setSelection(i);
                        }
                    }
                } else if (action == ATTACHMENTS) {
                    // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list
                    // and the adapter takes an ArrayList.
                    ArrayList<Attachment> attachments = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Attachment[].class)));
                    recycle_attachments.setAdapter(new AttachmentAdapter(ExperienceDetailsActivity.this, attachments));
                } else {
                    // ADD, UPDATE and DELETE all end here: a toast, then the screen closes.
                    Toast.makeText(ExperienceDetailsActivity.this, getString(action == DELETE ? R.string.deleted_successfully : R.string.saved_successfully), Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ExperienceDetailsActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
