/*
 * Checks the notifications tab and the background poller against the portal API. The tab test
 * reads the first card's text, then uses read-all and delete-all, and confirms them through the
 * server's unread count and an emptied list. The service test creates activity under the user
 * account and then switches the stored session to the administrator account so the poll has
 * something to report. It then advances the main looper's clock so the service's delayed work
 * runs. It checks the posted notification, the badge broadcast and the notification's target, then
 * stops the service and expects nothing left scheduled.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.fragments.NotificationsFragment;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static int unread(Context context) {
        // Unread count read from the c_count entry of the response's params object.
        return Portal.api().GetNotificationsCount(Portal.cookie(context), new HashMap()).getParams().get("c_count").getAsInt();
    }

    @Test
    public void tabListsReadsAllAndDeletesAll() {
        MainActivity main = Portal.mainScreen();
        NotificationsFragment tab = Portal.fragment(main, NotificationsFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycle_notifications);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String content = ((TextView) item(list, 0).findViewById(R.id.tv_notification_content)).getText().toString();
        // Card text must be non-empty and free of the paragraph tag and of the word Open, so the
        // adapter shows converted text rather than raw markup.
        assertFalse(content.isEmpty() || content.contains("<p>") || content.contains("Open"));

        tab.getView().findViewById(R.id.btn_read_all).performClick();
        waitUntil(() -> unread(main) == 0);
        tab.getView().findViewById(R.id.btn_delete_all).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void servicePollPostsNotificationAndBadge() {
        Context app = RuntimeEnvironment.getApplication();
        Portal.signIn(app);
        // A message to administrator id 1 is sent while signed in as the user, so the
        // administrator account has a new notification.
        Portal.api().SendMessage(Portal.cookie(app), Portal.payload("constructor", "{\"recipients\":[{\"group\":\"Administrator\","
                + "\"scope\":\"Account\",\"id\":1,\"name\":\"Administrator\"}],\"subject\":\"Poll\",\"message\":\"Hello\",\"origin_id\":0}"));
        Portal.signIn(app, "admin@crew-portal.example", "admin123");

        // The service is created and started with startId 1. idleFor then moves the paused main
        // looper's clock 100 seconds ahead, so delayed polls run without real waiting.
        ServiceController<ReceiveMessageService> service = Robolectric.buildService(ReceiveMessageService.class).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        waitUntil(() -> notifications.getNotification(1) != null);
        Notification notification = notifications.getNotification(1);
        // Notification id 1 must read as a new notification from messages, built from three string
        // resources joined by spaces.
        assertEquals(app.getString(R.string.you_have_new_notification) + " " + app.getString(R.string.from) + " "
                + app.getString(R.string.messages), shadowOf(notification).getContentText().toString());

        Intent badge = null;
        // The loop keeps the last badge broadcast sent. If none is sent, badge stays null and the
        // next line throws.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) {
                badge = intent;
            }
        }
        // The badge count must equal the count the service stored in UserManager, and it must be
        // positive.
        assertEquals(Integer.parseInt(new UserManager(app).get_notification_count()), badge.getIntExtra("badge_count", -1));
        assertTrue(badge.getIntExtra("badge_count", -1) > 0);

        Portal.signIn(app);
        // Clearing notifications and then applying for a job makes the jobs notification the
        // newest for the poll to report.
        Portal.api().ReadAllNotifications(Portal.cookie(app), new HashMap());
        Portal.api().ApplyJob(Portal.cookie(app), Portal.payload("constructor", "{\"crewing_request_id\":\"9\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        String jobs = app.getString(R.string.you_have_new_notification) + " " + app.getString(R.string.from) + " " + app.getString(R.string.jobs);
        // The same id 1 is reused, so the jobs notification replaces the messages one in the
        // manager.
        waitUntil(() -> jobs.equals(shadowOf(notifications.getNotification(1)).getContentText().toString()));
        // Tapping must open JobsActivity with type=user, read from the PendingIntent's saved
        // intent.
        Intent open = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(JobsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("user", open.getStringExtra("type"));

        service.startCommand(0, 2);
        service.destroy();
        // After a second start command and destroy, a next-task time of ZERO means no task is left
        // on the main looper, so the poll has been stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
