/*
 * Lists the seafarer's inbox or outbox messages in a RecyclerView, switched by two radio buttons,
 * with a button that opens SendMessageActivity. Each load shows the progress bar, hides the list,
 * builds a map holding the seafarer id and runs GetInboxTask or GetOutboxTask. Each task calls the
 * API with the session cookie, turns the result into Message objects and installs a new
 * MessagesAdapter. A task discards its result unless its own box's button is checked. On first
 * display, both onCreateView and onResume start an inbox load.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.MessagesAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.SendMessageActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Message;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class MessagesFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    private RecyclerView recycle_messages;
    RadioButton inbox_btn ;
    RadioButton outbox_btn ;
    FloatingActionButton btn_add_msg;
    UserManager userManager ;
    ProgressBar loading_progressbar;
    String seafarer_id;

    public MessagesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root= inflater.inflate(R.layout.fragment_messages, container, false);
        userManager = new UserManager(getContext());
        recycle_messages = (RecyclerView) root.findViewById(R.id.recycle_messages);
        inbox_btn =(RadioButton) root.findViewById(R.id.inbox_btn);
        outbox_btn =(RadioButton) root.findViewById(R.id.outbox_btn);
        btn_add_msg = (FloatingActionButton)root.findViewById(R.id.btn_add_msg);
        loading_progressbar = (ProgressBar)root.findViewById(R.id.loading_progressbar);

         // Read once and reused by every load in this fragment.
         seafarer_id = userManager.get_user().getLogin_id();

        btn_add_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext() , SendMessageActivity.class);
                // The "type" extra set to "new" is what SendMessageActivity receives for a fresh
                // message.
                intent.putExtra("type" , "new");
                getContext().startActivity(intent);
            }
        });

        inbox_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list stays hidden until the task's onPostExecute runs. If the request fails,
                // only the progress bar hides.
                loading_progressbar.setVisibility(View.VISIBLE);
                recycle_messages.setVisibility(View.GONE);

                Map data = new HashMap();
                // Here the "constructor" value is plain JSON text, not Base64.
                data.put("constructor" , "{\n" +
                        " \"seafarer_id\" : \""+seafarer_id+"\"\n" +
                        "}");

                // Inbox and outbox tasks can overlap and finish in any order. Each sets the
                // adapter only while its own button is checked.
                GetInboxTask inboxTask = new GetInboxTask(0 , data);
                inboxTask.execute();
            }
        });

        outbox_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loading_progressbar.setVisibility(View.VISIBLE);
                recycle_messages.setVisibility(View.GONE);

                Map data = new HashMap();
                data.put("constructor" , "{\n" +
                        " \"seafarer_id\" : \""+seafarer_id+"\"\n" +
                        "}");

                GetOutboxTask outboxTask = new GetOutboxTask(0 , data);
                outboxTask.execute();
            }
        });

        // Set before any task finishes, so each adapter installed later has a vertical layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_messages.setLayoutManager(layoutManager);

        Map data = new HashMap();
        data.put("constructor" , "{\n" +
                " \"seafarer_id\" : \""+seafarer_id+"\"\n" +
                "}");

        // This load keeps the progress bar's layout state, since nothing here shows it or hides
        // the list first.
        GetInboxTask inboxTask = new GetInboxTask(0 , data);
        inboxTask.execute();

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

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return, for example after SendMessageActivity closes. It reloads the box
        // whose button is checked.
        loading_progressbar.setVisibility(View.VISIBLE);
        recycle_messages.setVisibility(View.GONE);

        Map data = new HashMap();
        data.put("constructor" , "{\n" +
                " \"seafarer_id\" : \""+seafarer_id+"\"\n" +
                "}");

        // If the outbox is checked, the outbox reloads. Otherwise the inbox loads, including when
        // neither button is checked.
        if (outbox_btn.isChecked()) {
            new GetOutboxTask(0 , data).execute();
            return;
        }
        GetInboxTask inboxTask = new GetInboxTask(0 , data);
        inboxTask.execute();
    }



    /**
     * Loads the inbox for the seafarer id in data. doInBackground catches any failure and leaves
     * response null.
     */
    private class GetInboxTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        private BaseResponse response;
        public GetInboxTask(int tries , Map data) {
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
                // A new RestAdapter is built for each request.
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                // The session id is the value of the last cookie. The other parts are fixed text.
                String cookie ="_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                response = api.GetInbox(cookie ,data);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                // A failed request leaves response null: the progress bar hides, the list stays
                // hidden and a connection error shows. An empty result shows an empty list.
                if (outbox_btn.isChecked())
                    return;
                if(response !=null)
                {
                    loading_progressbar.setVisibility(View.GONE);
                    recycle_messages.setVisibility(View.VISIBLE);
                    ArrayList<Message> messageArray = new ArrayList<>();

                    // Each result element must be a JSON object. Otherwise getAsJsonObject throws,
                    // the catch logs it, and the list is already visible with its previous
                    // adapter.
                    for(int i = 0 ; i<response.getResult().size() ;i++ )
                    {
                        Message message = new Gson().fromJson(response.getResult().get(i).getAsJsonObject() , Message.class);
                        messageArray.add(message);
                    }

                    // A new adapter replaces the old one on every load rather than updating it.
                    MessagesAdapter messagesAdapter  = new MessagesAdapter(getContext(),recycle_messages,messageArray);
                    recycle_messages.setAdapter(messagesAdapter);

                }
                else {
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the outbox and mirrors GetInboxTask, except it keeps its result only while the outbox
     * button is checked.
     */
    private class GetOutboxTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        private Map data;
        private BaseResponse response;
        public GetOutboxTask(int tries , Map data) {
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
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://backend.example/api").setLogLevel(RestAdapter.LogLevel.NONE).build();
                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String cookie ="_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                response = api.GetOutbox(cookie ,data);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {

                // When the inbox is checked, this returns before touching the progress bar and
                // leaves it to the inbox load.
                if (!outbox_btn.isChecked())
                    return;
                if(response !=null)
                {
                    ArrayList<Message> messageArray = new ArrayList<>();
                    loading_progressbar.setVisibility(View.GONE);
                    recycle_messages.setVisibility(View.VISIBLE);
                    // An empty result gives an empty list with the progress bar hidden.
                    for(int i = 0 ; i<response.getResult().size() ;i++ )
                    {
                        Message message = new Gson().fromJson(response.getResult().get(i).getAsJsonObject() , Message.class);
                        messageArray.add(message);
                        // Logs each message's text at error level, printing "null" when the text
                        // is null.
                        Log.e("msg" , String.valueOf(message.getMessage()));
                    }

                    MessagesAdapter messagesAdapter  = new MessagesAdapter(getContext(),recycle_messages,messageArray);
                    recycle_messages.setAdapter(messagesAdapter);

                }
                else {
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

}
