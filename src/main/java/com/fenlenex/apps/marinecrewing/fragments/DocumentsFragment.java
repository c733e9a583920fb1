/*
 * Lists the user's documents in one category and offers a button to add another. onCreateView
 * reads the Type argument and maps that localized label to a server category code and a title. It
 * then starts GetDocumentsTask, which sends the code as a Base64 JSON search query with the
 * session cookie. Back on the main thread, the task turns the result into Document objects for the
 * RecyclerView adapter. onResume repeats the same request, so the list reloads on return from the
 * add screen, and on first display both methods run and two identical requests go out.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.DocumentsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.AddDocumentActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Document;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import retrofit.RestAdapter;

public class DocumentsFragment extends BaseFragment {


    /**
     * Localized category label taken from the Type argument; it must equal one of six string
     * resources, ignoring case, to pick a code and title.
     */
    String type;
    /**
     * Server category code derived from type. It goes into the query, to the adapter and to the
     * add screen.
     */
    String type_data;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recycle_documents;
    ProgressBar loading_progressbar;
    UserManager userManager;
    TextView title_tv;
    FloatingActionButton btn_add_doc;

    public DocumentsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must hold Type; a null type throws at the first equalsIgnoreCase below.
        type = getArguments().getString("Type");
        Log.e("type", type);

        View root = inflater.inflate(R.layout.fragment_documents, container, false);
        recycle_documents = (RecyclerView) root.findViewById(R.id.recycle_documents);
        loading_progressbar = (ProgressBar) root.findViewById(R.id.loading_progressbar);
        title_tv = (TextView) root.findViewById(R.id.title_tv);
        btn_add_doc = (FloatingActionButton) root.findViewById(R.id.btn_add_doc);
        userManager = new UserManager(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_documents.setLayoutManager(layoutManager);
        // Map the localized type label to the server's document category code
        type_data = "Course";
        if (type.equalsIgnoreCase(getResources().getString(R.string.training_course))) {
            type_data = "Course";
            title_tv.setText(getResources().getString(R.string.training_course));

        } else if (type.equalsIgnoreCase(getResources().getString(R.string.certificate_of_competency))) {
            // Example: with the certificate of competency label, type_data becomes COC and the
            // title shows that same label.
            type_data = "COC";
            Log.e("type", type);
            title_tv.setText(getResources().getString(R.string.certificate_of_competency));
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.refresher_course))) {
            type_data = "Refresher";
            title_tv.setText(getResources().getString(R.string.refresher_course));
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.dynamic_positioning))) {
            type_data = "DP";
            title_tv.setText(getResources().getString(R.string.dynamic_positioning));
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.medical))) {
            type_data = "Medical";
            title_tv.setText(getResources().getString(R.string.medical));
        } else if (type.equalsIgnoreCase(getResources().getString(R.string.vaccination))) {
            type_data = "Vaccination";
            title_tv.setText(getResources().getString(R.string.vaccination));
        }

        Map data = new HashMap();
        // Example: for DP this builds {"search_query": {"document_category": "DP"}}. The code is
        // inserted without escaping; none of the six codes contains a quote.
        String rawData = "{\"search_query\": {\"document_category\": \"" + type_data + "\"}}";
        // NO_WRAP keeps the Base64 text on one line, with no line break every 76 characters, so it
        // fits in one params value.
        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
        data.put("params", paramsBase64);

        // A fresh task is built for each request, since an AsyncTask instance can run only once.
        GetDocumentsTask getDocumentsTask = new GetDocumentsTask(0, data);
        getDocumentsTask.execute();
        btn_add_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen gets the same code and label as the adapter, plus action add_doc.
                Intent intent =new Intent(getContext(), AddDocumentActivity.class);
                intent.putExtra("type_code",type_data);
                intent.putExtra("type_name",type);
                intent.putExtra("action","add_doc");
                getContext().startActivity(intent);
            }
        });
        return root;
    }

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
    public void onResume() {
        super.onResume();
        // Rebuilds the same request as onCreateView, relying on type_data having been set there
        // before the first onResume.
        Map data = new HashMap();
        String rawData = "{\"search_query\": {\"document_category\": \"" + type_data + "\"}}";
        URLEncoder.encode(rawData);
        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
        data.put("params", paramsBase64);

        GetDocumentsTask getDocumentsTask = new GetDocumentsTask(0, data);
        getDocumentsTask.execute();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {

    }

    @Override
    public void init_events() {

    }

    /**
     * Fetches the documents off the main thread. doInBackground writes response, and
     * onPostExecute, which AsyncTask runs on the main thread afterward, reads it.
     */
    private class GetDocumentsTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse response;
        private Map data;
        private int tries;

        public GetDocumentsTask(int tries, Map data) {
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
                // A new RestAdapter is built on every run, with BASIC logging, which logs each
                // request line and the response status.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                // The stored user's session id is appended as the MARINE_CREWING_OFFICE cookie;
                // the rest of the cookie string is fixed text.
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=JSUID_PLACEHOLDER; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id + "";
                MarineApi api = restAdapter.create(MarineApi.class);
                response = api.GetDocuments(cookie, data);

            } catch (Exception ex) {
                // Any failure here, including a null stored user, leaves response null, and
                // onPostExecute then shows the connection error.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // When response is null this line throws into the catch below, which hides the
                // progress bar and shows a connection error. A null result leaves the list as is.
                if (response.getResult() != null) {
                    // The result is serialized back to JSON with Gson, split with JSONArray, and
                    // each element parsed into a Document. A result that is not a JSON array
                    // throws into the catch.
                    String json = new Gson().toJson(response.getResult());

                    JSONArray jsonArray = new JSONArray(json);
                    ArrayList<Document> DocumentsArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Document document = new Gson().fromJson(jsonArray.get(i).toString(), Document.class);
                        DocumentsArray.add(document);

                    }
                    // Each run installs a new adapter, replacing the previous list rather than
                    // adding to it.
                    DocumentsAdapter documentsAdapter = new DocumentsAdapter(getContext(), DocumentsArray, type_data, type);
                    recycle_documents.setAdapter(documentsAdapter);
                    // The progress bar is hidden only here or in the catch, so a null result
                    // leaves it spinning.
                    loading_progressbar.setVisibility(View.GONE);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                loading_progressbar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
