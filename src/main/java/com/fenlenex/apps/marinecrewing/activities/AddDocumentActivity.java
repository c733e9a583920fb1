/*
 * Edits one crew document of a given category. It lists the portal's document types for that
 * category and the stored countries in spinners, fills the fields when editing, and sends add,
 * update or delete requests. Every portal call runs through DocumentTask: its action code picks
 * the API method, and its onPostExecute either fills the type spinner or, after a change, shows a
 * toast and closes the screen. set_layout must run before init_views, because the fields are
 * filled from the document that set_layout parses. The type selection is restored only once the
 * TYPES reply arrives.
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
import com.fenlenex.apps.marinecrewing.data.Document;
import com.fenlenex.apps.marinecrewing.data.DocumentType;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * Adds a document of the category in "type_code" ("action" add_doc), or edits or deletes the one
 * in "doc_data" ("action" edit_doc, the Document.toString() that DocumentsAdapter sends). It
 * closes after a save or a delete.
 */
public class AddDocumentActivity extends BaseActivity {

    TextView title_tv, btn_save, btn_delete;
    EditText number_ed, issue_date_ed, expiry_date_ed;
    Spinner doc_type_spinner, issue_place_spinner;
    UserManager userManager;
    String action, type_code, type_name;
    Document document;
    Country[] countries;
    /**
     * Starts empty so it is never null. Until the types arrive the spinner has no adapter, so its
     * selected position is negative and a save stops at the type check.
     */
    DocumentType[] documentTypes = new DocumentType[0];

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_add_document);
        userManager = new UserManager(this);
        action = getIntent().getStringExtra("action");
        type_code = getIntent().getStringExtra("type_code");
        type_name = getIntent().getStringExtra("type_name");
        // Any other action, add_doc included, leaves document null, which means add mode
        // throughout: no delete button, no document_id and an ADD request.
        if (action.equalsIgnoreCase("edit_doc")) {
            // toString() prints name=value pairs in braces, which Gson reads leniently.
            document = new Gson().fromJson(getIntent().getStringExtra("doc_data"), Document.class);
        }
    }

    @Override
    public void init_views() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        btn_save = (TextView) findViewById(R.id.btn_save);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        number_ed = (EditText) findViewById(R.id.number_ed);
        issue_date_ed = (EditText) findViewById(R.id.issue_date_ed);
        expiry_date_ed = (EditText) findViewById(R.id.expiry_date_ed);
        doc_type_spinner = (Spinner) findViewById(R.id.doc_type_spinner);
        issue_place_spinner = (Spinner) findViewById(R.id.issue_place_spinner);
        title_tv.setText(type_name);

        // The country list is a JSON array kept in preferences. Spinner positions equal array
        // indices, so a selected position indexes countries directly.
        countries = new Gson().fromJson(PrefUtils.getCountryList(this), Country[].class);
        ArrayList<String> countryNames = new ArrayList<>();
        for (int i = 0; i < countries.length; i++) {
            countryNames.add(countries[i].getCountry());
        }
        issue_place_spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item_type, countryNames));

        if (document == null) {
            btn_delete.setVisibility(View.GONE);
        } else {
            number_ed.setText(document.getNumber());
            issue_date_ed.setText(document.getIssue_date());
            expiry_date_ed.setText(document.getExpiry_date());
            // There is no break, so when several codes match case-insensitively the last one wins;
            // with no match the spinner keeps its first entry.
            for (int i = 0; i < countries.length; i++) {
                if (countries[i].getCode().equalsIgnoreCase(document.getIssue_place_code())) {
                    issue_place_spinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // Request parameters are a JSON object sent Base64-encoded with NO_WRAP, so the form value
        // has no line breaks; for example, category A becomes {"document_category": "A"} before
        // encoding.
        String rawData = "{\"document_category\": \"" + type_code + "\"}";
        Map data = new HashMap();
        data.put("params", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
        new DocumentTask(DocumentTask.TYPES, data).execute();
    }

    @Override
    public void init_events() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isFilled returns false for these three fields, nothing is sent.
                if (!Utils.isFilled(AddDocumentActivity.this, number_ed, issue_date_ed, expiry_date_ed)) {
                    return;
                }
                // A negative position means no types were loaded or the list came back empty, so
                // there is no documentTypes entry to read.
                if (doc_type_spinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(AddDocumentActivity.this, getString(R.string.document_type), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject record = new JSONObject();
                    // Only an edit sends document_id, which matches the UPDATE request chosen
                    // below.
                    if (document != null) {
                        record.put("document_id", document.getDocument_id());
                    }
                    record.put("seafarer_id", userManager.get_user().getAccount_id());
                    record.put("document_category", type_code);
                    record.put("document_type_code", documentTypes[doc_type_spinner.getSelectedItemPosition()].getDocument_type_code());
                    record.put("number", number_ed.getText().toString());
                    record.put("issue_place_code", issue_place_spinner.getSelectedItemPosition() < 0 ? JSONObject.NULL
                            : countries[issue_place_spinner.getSelectedItemPosition()].getCode());
                    record.put("issue_date", issue_date_ed.getText().toString());
                    record.put("expiry_date", expiry_date_ed.getText().toString());
                    Map data = new HashMap();
                    // The whole record goes as one Base64 JSON string in the constructor field,
                    // the same envelope the delete uses.
                    data.put("constructor", Base64.encodeToString(record.toString().getBytes(), Base64.NO_WRAP));
                    new DocumentTask(document == null ? DocumentTask.ADD : DocumentTask.UPDATE, data).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reached only when editing, because the button is hidden when document is null.
                String rawData = "{\"document_id\": \"" + document.getDocument_id() + "\"}";
                Map data = new HashMap();
                data.put("constructor", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
                new DocumentTask(DocumentTask.DELETE, data).execute();
            }
        });
    }

    @Override
    public void set_fragment_place() {

    }

    /**
     * Runs one portal request off the main thread and handles the reply back on it. Each instance
     * is executed once, with the action code and form fields it was built with.
     */
    private class DocumentTask extends AsyncTask<Void, Void, Void> {
        static final int TYPES = 0, ADD = 1, UPDATE = 2, DELETE = 3;
        /**
         * Inside this class, action is the int code, and it hides the activity's action extra of
         * the same name.
         */
        private int action;
        private Map data;
        /**
         * Stays null when the request throws, so its first use in onPostExecute fails into the
         * catch, which shows the connection error.
         */
        private LoginResponse response;

        public DocumentTask(int action, Map data) {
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
                // Any code other than TYPES, ADD and UPDATE falls through to the delete call.
                if (action == TYPES) {
                    response = api.GetDocumentTypesByRankCategoryList(cookie, data);
                } else if (action == ADD) {
                    response = api.AddDocument(cookie, data);
                } else if (action == UPDATE) {
                    response = api.UpdateDocument(cookie, data);
                } else {
                    response = api.DeleteDocument(cookie, data);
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
                // A null result is reported with the response's message, and the screen stays
                // open.
                if (response.getResult() == null) {
                    Toast.makeText(AddDocumentActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                } else if (action == TYPES) {
                    // The result arrives as generic Gson data, so it is written back to JSON and
                    // read again as typed DocumentType entries.
                    documentTypes = new Gson().fromJson(new Gson().toJson(response.getResult()), DocumentType[].class);
                    ArrayList<String> typeNames = new ArrayList<>();
                    for (int i = 0; i < documentTypes.length; i++) {
                        typeNames.add(documentTypes[i].getDocument_type());
                    }
                    doc_type_spinner.setAdapter(new ArrayAdapter<String>(AddDocumentActivity.this, R.layout.simple_spinner_item_type, typeNames));
                    // In edit mode the stored type is reselected once the list exists, and the
                    // last case-insensitive match wins; in add mode the first type stays selected.
                    for (int i = 0; document != null && i < documentTypes.length; i++) {
                        if (documentTypes[i].getDocument_type_code().equalsIgnoreCase(document.getDocument_type_code())) {
                            doc_type_spinner.setSelection(i);
                        }
                    }
                } else {
                    // ADD, UPDATE and DELETE all end here: a toast matching the action, then the
                    // screen closes.
                    Toast.makeText(AddDocumentActivity.this, getString(action == DELETE ? R.string.deleted_successfully : R.string.saved_successfully), Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(AddDocumentActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
