/*
 * Keeps a foreground service alive that polls the server for notification counts every 100 seconds
 * and turns each returned entry into a system notification and a launcher badge update.
 * onStartCommand builds the foreground notification and its channel, then schedules a
 * self-reposting runnable on the shared handler, and onDestroy clears that handler's queue. Each
 * poll starts a GetNotificationCount task: doInBackground stores the server reply in its response
 * field, and onPostExecute reads it on the main thread. The userManager field is assigned before
 * the first poll is scheduled, and doInBackground reads it from the worker thread.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.NotificationsCount;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit.RestAdapter;

public class ReceiveMessageService extends Service {
    /**
     * Used both for the foreground notification's builder and for the channel created on Android O
     * and later, so that notification is posted in that channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Every count entry is posted under this id, so a newer notification replaces the older one.
     * The id differs from the foreground id 50, so it never replaces the foreground notification.
     */
    public final int MY_NOTIFICATION_ID = 1;
    /**
     * Assigned in onStartCommand and read by GetNotificationCount on its worker thread to get the
     * session id.
     */
    UserManager userManager;
    // A Handler with no looper argument binds to the calling thread. The service is created on
    // the main thread, so the runnable, the Toast and the AsyncTask start all run there.
    final Handler handler = new Handler();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The foreground notification carries only a title, text and ticker, bound to
        // NOTIFICATION_CHANNEL_ID.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Norvale")
                .setContentText("Norvale")
                .setTicker("TICKER");


        Notification notification = notificationBuilder.build();
        userManager = new UserManager(getApplicationContext());
        // From API 26 a notification must belong to a registered channel. Creating a channel whose
        // id already exists does not add a second one, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNAEL", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("NOTIFICATION_CHANNAEL");


            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Id 50 identifies the foreground notification and keeps it apart from the count
        // notifications posted with MY_NOTIFICATION_ID.
        startForeground(50, notification);
        // Polls the notification count every 100 seconds by reposting itself
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The type and map passed here are stored but never read; the request in
                    // doInBackground builds its own empty map.
                    GetNotificationCount notificationCount = new GetNotificationCount("",new HashMap() );
                    notificationCount.execute();
                }catch (Exception ex)
                {
                    // Only exceptions thrown while creating or starting the task reach this toast.
                    // Failures inside doInBackground are caught there and printed instead.
                    Toast.makeText(ReceiveMessageService.this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The repost comes after the try block, so the loop keeps running even when
                // starting a poll fails.
                handler.postDelayed(this, 100000);
            }
        };

        // The first poll waits 100 000 ms. A new start replaces the loop an earlier one scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, 100000);
        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends the polling loop. A task that has already started
        // still runs to completion.
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Broadcasts the badge count together with the app's package and its launcher class. It
     * returns without sending anything when no launcher activity of this package is found.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries all MAIN/LAUNCHER activities and returns the name of the first one whose package
     * equals this app's package, ignoring case. Returns null when none matches.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Picks the text and tap target from content. For example, "Job-Opportunities" opens
     * JobsActivity with type "user" and appends the jobs label. "Seafarer-Documents" opens
     * DocumentsActivity. "Messages" only changes the text. Any other value, such as "Main", keeps
     * the plain text and opens MainActivity.
     */
    private Notification getNotification(String content) {

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
        // "type" extra on the jobs intent stays current.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // Must match the channel id created in onPostExecute before notify is called.
        String CHANNEL_ID = "my_channel_03";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.you_have_new_notification));
        // This check stands apart from the else-if chain below. Because the three codes differ, at
        // most one branch sets the text.
        if(content.equalsIgnoreCase("Messages"))
            builder.setContentText(getResources().getString(R.string.you_have_new_notification) + " "+ getResources().getString(R.string.from) + " " + getString(R.string.messages));
        if(content.equalsIgnoreCase("Job-Opportunities")){
            contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, JobsActivity.class).putExtra("type", "user"), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentText(getResources().getString(R.string.you_have_new_notification)  + " "+ getResources().getString(R.string.from) + " " + getString(R.string.jobs));
        }
        else if(content.equalsIgnoreCase("Seafarer-Documents"))
        {
            contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, DocumentsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentText(getResources().getString(R.string.you_have_new_notification)  + " "+ getResources().getString(R.string.from) + " " + getString(R.string.documents));
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        builder.setSmallIcon(R.drawable.logo);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);

        return builder.build();
    }

    /**
     * Runs the count request on a worker thread. The reply is held in response until onPostExecute
     * handles it on the main thread.
     */
    private class GetNotificationCount extends AsyncTask<Void,Void,Void>{
        private Map data;
        private String type;
        private  BaseResponse response;

        public GetNotificationCount(String type, Map data) {
            this.type = type;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("run","notification run");

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seafarer-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                MarineApi api = restAdapter.create(MarineApi.class);
                // The stored user's session id goes into the cookie header as the value of
                // MARINE_CREWING_OFFICE.
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+ session_id;
                // Any failure here, network or missing user, is caught below and leaves response
                // null.
                response = api.GetNotificationsCount(cookie, new HashMap());


            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // An empty result prints as "[]" and is skipped. Otherwise Gson turns the result
                // back into JSON text, so that each array element can be parsed into a
                // NotificationsCount.
                if( !response.getResult().toString().equalsIgnoreCase("[]")) {
                    String jsonString = new Gson().toJson(response.getResult());

                    JSONArray jsonArray = new JSONArray(jsonString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        NotificationsCount notificationsCount = new Gson().fromJson(jsonArray.get(i).toString(), NotificationsCount.class);
                        // Each entry overwrites the stored count, so the badge set below shows the
                        // count of the entry being processed.
                        userManager.store_notification_count(String.valueOf(notificationsCount.getC_count()));
                        Notification notification = getNotification("Main");
                        // Unknown codes keep the "Main" notification built just above.
                        if(notificationsCount.getCode().equalsIgnoreCase("Messages"))
                        {
                            notification = getNotification("Messages");
                        }
                        else if(notificationsCount.getCode().equalsIgnoreCase("Job-Opportunities"))
                        {
                            notification = getNotification("Job-Opportunities");

                        } else if(notificationsCount.getCode().equalsIgnoreCase("Seafarer-Documents"))
                        {
                            notification = getNotification("Seafarer-Documents");

                        }
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // A fresh local UserManager shadows the field. It reads back the count
                        // stored a few lines up and parses it as an int for the badge.
                        UserManager userManager = new UserManager(getApplicationContext());
                        setBadge(getApplicationContext(), Integer.valueOf(userManager.get_notification_count()));
                        // The channel is created on each loop pass. Reusing the same id means
                        // repeated calls register it only once.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            String CHANNEL_ID = "my_channel_03";// The id of the channel.
                            CharSequence name = "Channel human readable title";// The user-visible name of the channel.
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            android.app.NotificationChannel mChannel = new android.app.NotificationChannel(CHANNEL_ID, name, importance);
                            notificationManager.createNotificationChannel(mChannel);

                        }
                        // With several entries in one reply, each notify replaces the previous
                        // one, so only the last entry stays visible.
                        notificationManager.notify(MY_NOTIFICATION_ID, notification);
                    }

                }


            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
