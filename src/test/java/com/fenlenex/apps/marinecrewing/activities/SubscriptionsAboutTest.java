/*
 * Exercises the subscription, about and services screens under Robolectric. The subscription tests
 * sign in through Portal and drive the list, detail and renewal activities. They check the results
 * on screen, in the next started intent, in the toast, or by reading subscriptions back through
 * Portal.api(). The about test checks the view intents of the social images, first as web
 * addresses and then as an app address once the package manager resolves a linkedin: intent. The
 * services test checks which background picture each locale gets.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.item;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.User;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsAboutTest {

    /** Whether the portal holds a pending, unpaid subscription of the plan at that price. */
    private static boolean pending(String plan, int price) {
        for (com.google.gson.JsonElement row : Portal.api().GetSubscriptions(Portal.cookie(RuntimeEnvironment.getApplication()), new HashMap()).getResult()) {
            JsonObject s = row.getAsJsonObject();
            if (s.get("plan_code").getAsString().equals(plan) && s.get("price").getAsInt() == price
                    && s.get("payment_status").getAsString().equals("Not_paid") && s.get("status").getAsString().equals("Pending")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listOpensDetailsAndRenewal() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        AllSubsciptionsActivity all = Portal.start(AllSubsciptionsActivity.class, null);
        // Waits until an adapter is attached before counting; at least two rows are required
        // because the card at index 1 is clicked next.
        waitUntil(() -> all.recycle_subsciptions.getAdapter() != null);
        assertTrue(all.recycle_subsciptions.getAdapter().getItemCount() >= 2);
        item(all.recycle_subsciptions, 1).findViewById(R.id.subscription_card).performClick();
        // The card click must start a screen carrying the chosen subscription as JSON text in the
        // subscription extra; the same intent then starts SubscriptionsActivity, so its labels can
        // be compared with that JSON.
        Intent intent = shadowOf(all).getNextStartedActivity();
        JsonObject subscription = new Gson().fromJson(intent.getStringExtra("subscription"), JsonObject.class);
        SubscriptionsActivity details = Portal.start(SubscriptionsActivity.class, intent);
        assertEquals(subscription.get("plan_code").getAsString(), details.tv_plan_code_value.getText().toString());
        assertEquals(subscription.get("end_date").getAsString(), details.tv_date_finish.getText().toString());
        details.update_subscription_btn.performClick();
        assertEquals(UpdateAccountActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedListRequestShowsConnectionError() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        // The list is opened inside Portal.offline, so its request is expected to fail; the test
        // waits for the connection-error toast and then requires the progress bar to be gone.
        Portal.offline(() -> {
            AllSubsciptionsActivity all = Portal.start(AllSubsciptionsActivity.class, null);
            waitUntil(() -> all.getString(R.string.error_connection).equals(Portal.toast()));
            assertEquals(android.view.View.GONE, all.loading_progressbar.getVisibility());
        });
    }

    @Test
    public void renewalRecordsPendingUnpaidPlans() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        UpdateAccountActivity update = Portal.start(UpdateAccountActivity.class, null);
        // Spinner position 2 is expected to be the premium plan at price 35 and position 0 the
        // free plan at price 0; each click must leave a matching pending, unpaid subscription
        // before the next click is made.
        update.renewal_Plan.setSelection(2);
        update.btn_update_subscription.performClick();
        waitUntil(() -> pending("seafarer-premium", 35));
        update.renewal_Plan.setSelection(0);
        update.btn_update_subscription.performClick();
        waitUntil(() -> pending("seafarer-free", 0));

        // The last row of the reopened list must show Pending, so the newest request is expected
        // at the end of the list.
        AllSubsciptionsActivity all = Portal.start(AllSubsciptionsActivity.class, null);
        waitUntil(() -> all.recycle_subsciptions.getAdapter() != null);
        int last = all.recycle_subsciptions.getAdapter().getItemCount() - 1;
        assertEquals("Pending", ((TextView) item(all.recycle_subsciptions, last).findViewById(R.id.tv_status_value)).getText().toString());
    }

    @Test
    public void refusedRenewalShowsPortalErrorCode() {
        User user = Portal.signIn(RuntimeEnvironment.getApplication());
        // Stores a copy of the signed-in user whose session id is unknown, so the renewal goes out
        // with a session the portal cannot match; the toast must then show the raw error code
        // Access_denied.
        JsonObject stale = new Gson().toJsonTree(user).getAsJsonObject();
        stale.addProperty("session_id", "no-such-session");
        new UserManager(RuntimeEnvironment.getApplication()).store_user(new Gson().fromJson(stale, User.class));
        UpdateAccountActivity update = Portal.start(UpdateAccountActivity.class, null);
        update.btn_update_subscription.performClick();
        waitUntil(() -> "Access_denied".equals(Portal.toast()));
    }

    @Test
    public void aboutImagesOpenWebOrApp() {
        AboutApplicationActivity about = Portal.start(AboutApplicationActivity.class, null);
        // Images and addresses are paired by index; each click must start an ACTION_VIEW intent
        // whose data equals its address exactly, including the trailing space of the LinkedIn one.
        int[] images = {R.id.youtube_img, R.id.telegram_img, R.id.linkendin_img, R.id.facebook_img};
        String[] addresses = {"https://www.youtube.com/channel/SAMPLE_CHANNEL_ID/videos", "https://telegram.me/SampleCompanyPage",
                "http://www.linkedin.com/in/sample-company-page/ ", AboutApplicationActivity.FACEBOOK_URL};
        for (int i = 0; i < images.length; i++) {
            about.findViewById(images[i]).performClick();
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(addresses[i], started.getDataString());
        }
        // Registering a resolver for this linkedin: intent makes the package manager report an app
        // for it, after which the LinkedIn image must open the app address instead of the web
        // page.
        Intent linkedin = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://sample-company-page"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.linkedin.android";
        app.activityInfo.name = "LinkedInActivity";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(linkedin, app);
        about.findViewById(R.id.linkendin_img).performClick();
        assertEquals("linkedin://sample-company-page", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void ourServicesShowsPictureOfLanguage() {
        // The locale is set before each activity starts; English must give the our_services_en
        // background and Arabic the our_services one.
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
        OurServiceActivity english = Portal.start(OurServiceActivity.class, null);
        assertEquals(R.drawable.our_services_en, shadowOf(english.main_layout.getBackground()).getCreatedFromResId());
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "ar");
        OurServiceActivity arabic = Portal.start(OurServiceActivity.class, null);
        assertEquals(R.drawable.our_services, shadowOf(arabic.main_layout.getBackground()).getCreatedFromResId());
    }
}
