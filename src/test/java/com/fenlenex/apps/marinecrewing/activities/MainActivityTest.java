/*
 * Robolectric tests of the signed-in main screen. They check the drawer header and the per-section
 * counters against the portal's own counts, the cached value lists, drawer and control-panel
 * navigation, logout, the language switch through a scheduled restart, and the notification count
 * stored by the alarm broadcast. Most tests begin from Portal.mainScreen. select fires drawer menu
 * items directly, and alarmFor finds scheduled alarms by their target component.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.SampleBC;
import com.fenlenex.apps.marinecrewing.fragments.ControlPanelFragment;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the drawer.
     */
    private static void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The pending intent of the scheduled alarm that starts the given component, or null. */
    private static android.app.PendingIntent alarmFor(Context context, Class<?> component) {
        // Matches the class name of each alarm's saved intent and returns the first match's
        // PendingIntent, or null so callers can assert that one exists.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(component.getName())) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void drawerShowsUserCountersAndCachesValueLists() {
        Context app = RuntimeEnvironment.getApplication();
        // An administrator session sends a message to the seafarer, so the seafarer's counts
        // include a Message entry.
        Portal.signIn(app, "admin@crew-portal.example", "admin123");
        Portal.api().SendMessage(Portal.cookie(app), Portal.payload("constructor", "{\"recipients\":[{\"group\":\"Seafarer\","
                + "\"scope\":\"Account\",\"id\":5,\"name\":\"Omar Haddad\"}],\"subject\":\"Counter\",\"message\":\"Hi\",\"origin_id\":0}"));
        // Signing in as the seafarer replaces the stored user. Its session id is kept to check
        // later that the main screen obtained a new one.
        String firstSession = Portal.signIn(app).getSession_id();
        MainActivity main = Portal.start(MainActivity.class, null);
        assertEquals("Omar Haddad", main.tv_drawer_user_name.getText().toString());
        // Waits until the drawer photo is a bitmap and all four value lists are cached, not [].
        waitUntil(() -> main.drawer_image.getDrawable() instanceof BitmapDrawable
                && !PrefUtils.getEngineTypesList(main).equals("[]")
                && !PrefUtils.getCountryList(main).equals("[]") && !PrefUtils.getRankList(main).equals("[]")
                && !PrefUtils.getShipTypesList(main).equals("[]"));
        // Maps each section code the portal returns to the drawer counter view that shows it.
        java.util.Map<String, android.widget.TextView> counters = new java.util.HashMap<>();
        counters.put("Message", main.messages);
        counters.put("Missing_passport_details", main.passport);
        counters.put("Missing_seaman_book_details", main.seaman_book);
        counters.put("No_documents_added", main.documents);
        counters.put("No_experiences_added", main.work);
        counters.put("Crewing_request", main.jobs);
        counters.put("Subscription_status_changed", main.subscriptions);
        // settle lets every counter request finish before the views are read.
        Portal.settle();
        java.util.Map<String, String> expected = new java.util.HashMap<>();
        // The expected counts come from the same endpoint, called with the main screen's current
        // cookie.
        Object summary = Portal.api().GetSectionNotifications(Portal.cookie(main), new java.util.HashMap()).getResult();
        for (com.google.gson.JsonElement row : new com.google.gson.Gson().toJsonTree(summary).getAsJsonArray()) {
            expected.put(row.getAsJsonObject().get("code").getAsString(), String.valueOf(row.getAsJsonObject().get("n_count").getAsInt()));
        }
        assertTrue(expected.containsKey("Message"));
        for (java.util.Map.Entry<String, android.widget.TextView> counter : counters.entrySet()) {
            // A code missing from the portal's answer must leave its counter empty, not 0.
            assertEquals(counter.getKey(), expected.getOrDefault(counter.getKey(), ""), counter.getValue().getText().toString());
        }
        assertNotEquals(firstSession, new UserManager(main).get_user().getSession_id());
        assertTrue(PrefUtils.getCountryList(main).contains("Egypt"));
        assertTrue(PrefUtils.getRankList(main).contains("Chief Officer"));
        assertTrue(PrefUtils.getShipTypesList(main).contains("Bulk carrier"));
        assertTrue(PrefUtils.getEngineTypesList(main).contains("Diesel"));
        // Starting the main screen also starts the message-receiving service.
        assertEquals(ReceiveMessageService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = Portal.mainScreen();
        // items and screens are parallel arrays of nine: the drawer entry at index i must start
        // the screen at the same index.
        int[] items = {R.id.action_identity, R.id.action_passport, R.id.action_seaman_book, R.id.action_documents,
                R.id.action_work, R.id.action_subscriptions, R.id.action_jobs, R.id.action_app_info, R.id.action_our_services};
        Class<?>[] screens = {IdentityActivity.class, PassportActivity.class, SeaManBookActivity.class, DocumentsActivity.class,
                ExperienceActivity.class, AllSubsciptionsActivity.class, JobsActivity.class, AboutApplicationActivity.class,
                OurServiceActivity.class};
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            // getNextStartedActivity removes each intent, so each loop round sees only its own
            // item's start.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        select(main, R.id.action_messages);
        // The messages entry opens no screen; it switches the pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void controlPanelButtonsOpenProfileScreens() {
        MainActivity main = Portal.mainScreen();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        // Page 3 holds the control panel. Waiting for four fragments makes sure it has been
        // created before it is looked up.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() == 4);
        ControlPanelFragment panel = Portal.fragment(main, ControlPanelFragment.class);
        int[] buttons = {R.id.btn_passport, R.id.btn_seaman_book, R.id.btn_documents, R.id.btn_work, R.id.btn_identity};
        Class<?>[] screens = {PassportActivity.class, SeaManBookActivity.class, DocumentsActivity.class, ExperienceActivity.class,
                IdentityActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ((Button) panel.getView().findViewById(buttons[i])).performClick();
            // The intents are read from the application's shadow, where these starts are recorded.
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsUserAndReturnsToLogin() {
        MainActivity main = Portal.mainScreen();
        select(main, R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout empties the stored session id, starts LoginActivity and finishes the main screen.
        assertEquals("", new UserManager(main).get_user().getSession_id());
        assertTrue(main.isFinishing());
    }

    @Test
    public void languageSwitchRestartsThroughSplashInArabic() {
        MainActivity main = Portal.mainScreen();
        select(main, R.id.action_language);
        // The switch stores ar and schedules an alarm that restarts the app through the splash
        // screen.
        assertEquals("ar", LocaleHelper.getLanguage(main));
        assertNotNull(alarmFor(main, SplashActivity.class));
        // A MainActivity started now uses the stored language, so tab 1 shows its Arabic title.
        // Switching again stores en.
        MainActivity arabic = Portal.start(MainActivity.class, null);
        TabLayout tabs = arabic.findViewById(R.id.main_tabs);
        assertEquals("الوظائف", tabs.getTabAt(1).getText().toString());
        select(arabic, R.id.action_language);
        assertEquals("en", LocaleHelper.getLanguage(main));
    }

    @Test
    public void alarmBroadcastStoresPortalCount() throws Exception {
        MainActivity main = Portal.mainScreen();
        // -1 cannot be a real count, so the wait ends once the broadcast has stored a value.
        new UserManager(main).store_notification_count("-1");
        // Sending the alarm's PendingIntent delivers the broadcast to SampleBC as the alarm would.
        alarmFor(main, SampleBC.class).send();
        waitUntil(() -> !new UserManager(main).get_notification_count().equals("-1"));
        int count = Integer.parseInt(new UserManager(main).get_notification_count());
        // The stored count must equal c_count from the portal's own count call.
        assertEquals(Portal.api().GetNotificationsCount(Portal.cookie(main), new java.util.HashMap()).getParams().get("c_count").getAsInt(), count);
    }
}
