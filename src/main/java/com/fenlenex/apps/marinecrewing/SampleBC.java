/*
 * Runs on each received broadcast, starting a background task that fetches the unread notification
 * count from the REST API using the stored session id as a cookie. The JSON in the response's
 * params is parsed with Gson and the count is saved through UserManager. The context and
 * UserManager are kept in fields because the task reads them after onReceive has returned. Static
 * helpers push a badge count to launchers that listen for the badge update broadcast.
 */
package com.fenlenex.apps.marinecrewing;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.NotificationsCount;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

public class SampleBC extends BroadcastReceiver
{
    /**
     * Static, so it counts receptions across all receiver instances within the process and resets
     * when the process restarts.
     */
    static int noOfTimes =0;
    Context context;
    String event_id;
    UserManager userManager;

    @Override
    public void onReceive(Context context1, Intent intent)
    {
        noOfTimes++;
        this.context=context1;
        // The field is set on every reception, so the background task always uses the UserManager
        // created for the latest broadcast.
        userManager =new UserManager(context);

        Log.d("tttttttttt","rrrr");

        try {
            GetNotificationCount notificationCount =new GetNotificationCount("",new HashMap<>());
            // execute returns at once, so this catch only covers starting the task; failures in
            // the network call are handled inside doInBackground.
            notificationCount.execute();
        }
        catch (Exception ex){
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    private Notification getNotification(String body){
        String CHANNEL_ID = "my_channel_03";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder is tied to the given channel id, which the system uses on Android versions
        // that require notification channels.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setContentTitle("تذكير");
        mBuilder.setContentText(body);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(defaultSoundUri);

        return mBuilder.build();
    }

    // Broadcasts the badge count to launchers that support the BADGE_COUNT_UPDATE action
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        // With no launcher activity found for this package there is no class name to report, so no
        // badge broadcast is sent.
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
     * Queries every activity that handles MAIN with the LAUNCHER category and returns the first
     * whose package equals this app's ignoring case, or null if none does.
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

    private class GetNotificationCount extends AsyncTask<Void, Void, Void> {
        private String type;
        private Map data;
        private BaseResponse response;

        public GetNotificationCount(String type, Map data) {
            this.type = type;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("run","notification run");

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

// Builds the REST client on every run, with basic request logging.
RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://app-portal.example/api").setLogLevel(RestAdapter.LogLevel.BASIC).build();
                MarineApi api = restAdapter.create(MarineApi.class);

                // If no user is stored or the call fails, the exception is caught below and
                // response stays null.
                String session_id = userManager.get_user().getSession_id();

                // The session id is appended as the value of the last cookie, after fixed tracking
                // cookies sent unchanged on each request.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                response = api.GetNotificationsCount(cookie, new HashMap<String, String>());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


       try {

        // A null response, left by any failure in doInBackground, skips parsing so the previously
        // stored count is kept.
        if (response != null)
            {

        NotificationsCount notification = new Gson().fromJson(response.getParams(), NotificationsCount.class);

               // The count is stored as its decimal string, so a count of 7 is saved as "7".
               userManager.store_notification_count(String.valueOf(notification.getC_count()));
            }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
