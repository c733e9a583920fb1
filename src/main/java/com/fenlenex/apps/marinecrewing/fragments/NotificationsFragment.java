/*
 * Lists the seafarer's notifications and offers two bulk actions. loadNotifications shows the
 * progress bar and starts GetNotificationsTask, which fetches the first page of notifications and
 * replaces the adapter with a new one. Each action button starts a NotificationsActionTask. That
 * task calls the read-all or delete-all endpoint on a background thread, and its onPostExecute
 * then calls loadNotifications, so the list always ends up refetched. All requests share the
 * cookie() and api() helpers, which read the session and build the client again on every call.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.NotificationsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Notification;
import com.fenlenex.apps.marinecrewing.tools.BaseFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * Lists the seafarer's notifications. Read all and delete all act on every notification of the
 * session and then reload the list.
 */
public class NotificationsFragment extends BaseFragment {

    /**
     * Gets a new NotificationsAdapter on every load, so after read all or delete all the whole
     * list is rebuilt.
     */
    private RecyclerView recycle_notifications;
    ProgressBar loading_progressbar;
    /**
     * Clickable TextViews; their listeners are set in init_events, which BaseFragment calls after
     * init_fragment.
     */
    TextView btn_read_all, btn_delete_all;
    UserManager userManager;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Needed by cookie(), which every background request calls.
        userManager = new UserManager(getContext());
        recycle_notifications = (RecyclerView) root.findViewById(R.id.recycle_notifications);
        loading_progressbar = (ProgressBar) root.findViewById(R.id.loading_progressbar);
        btn_read_all = (TextView) root.findViewById(R.id.btn_read_all);
        btn_delete_all = (TextView) root.findViewById(R.id.btn_delete_all);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_notifications.setLayoutManager(layoutManager);
        return root;
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        loadNotifications();
    }

    @Override
    public void init_events() {
        // true selects the read-all endpoint in NotificationsActionTask.
        btn_read_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NotificationsActionTask(true).execute();
            }
        });
        // false selects the delete-all endpoint.
        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NotificationsActionTask(false).execute();
            }
        });
    }

    /**
     * Shared by the first load and by the reload after each action, and shows the progress bar in
     * both cases.
     */
    private void loadNotifications() {
        loading_progressbar.setVisibility(View.VISIBLE);
        // The request asks for rows starting at offset 0 with a count of 100, so at most the first
        // 100 notifications are listed.
        String rawData = "{\"row_offset\":0,\"row_count\":100,\"search_query\":{}}";
        Map data = new HashMap();
        // The JSON is sent Base64 encoded with NO_WRAP under the "params" field, the same form
        // JobsFragment uses.
        data.put("params", Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP));
        GetNotificationsTask notificationsTask = new GetNotificationsTask(0, data);
        notificationsTask.execute();
    }

    /**
     * The session is read again on every call, so each request carries the session that is stored
     * at that moment.
     */
    private String cookie() {
        // With no stored user, the session id is an empty string, and the cookie value is empty.
        String session_id = userManager.get_user().getSession_id();
        return "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
    }

    /**
     * Builds a new RestAdapter and API proxy on every call; both tasks call it from
     * doInBackground.
     */
    private MarineApi api() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://crew-portal.example/api")
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        return restAdapter.create(MarineApi.class);
    }

    /**
     * Fetches the notifications and attaches a new adapter on each call.
     */
    private class GetNotificationsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Taken by the constructor and stored; the task itself makes a single request.
         */
        private int tries;
        private Map data;
        /**
         * Stays null if the request throws.
         */
        private BaseResponse response;

        public GetNotificationsTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A blocking call, so it runs on the background thread; any failure is caught and
                // printed.
                response = api().GetNotifications(cookie(), data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A failed request leaves response null, and the progress bar stays visible.
                if (response != null) {
                    ArrayList<Notification> notificationsArray = new ArrayList<>();
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Notification notification = new Gson().fromJson(response.getResult().get(i).getAsJsonObject(), Notification.class);
                        notificationsArray.add(notification);
                    }
                    // The adapter is given the RecyclerView as well as the list.
                    NotificationsAdapter notificationsAdapter = new NotificationsAdapter(getContext(), recycle_notifications, notificationsArray);
                    recycle_notifications.setAdapter(notificationsAdapter);
                    loading_progressbar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Marks every notification read (readAll) or deletes them all, then reloads the list.
     */
    private class NotificationsActionTask extends AsyncTask<Void, Void, Void> {
        /**
         * Chooses the endpoint: true marks everything read, false deletes everything.
         */
        private boolean readAll;

        public NotificationsActionTask(boolean readAll) {
            this.readAll = readAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress bar right away; the reload in onPostExecute hides it again once
            // new data has arrived.
            loading_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (readAll) {
                    // Both bulk calls send an empty field map; the session cookie is the only
                    // thing that tells the server which seafarer is meant.
                    api().ReadAllNotifications(cookie(), new HashMap());
                } else {
                    api().DeleteAllNotifications(cookie(), new HashMap());
                }
            } catch (Exception ex) {
                // A failed action is only printed; onPostExecute still runs and reloads the list.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload runs whether or not the action succeeded, so the list shows what the
            // server holds afterwards.
            loadNotifications();
        }
    }
}
