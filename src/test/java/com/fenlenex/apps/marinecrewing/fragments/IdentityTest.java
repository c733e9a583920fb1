/*
 * Drives the two identity tabs of IdentityActivity. One login-tab test expects the pager on page
 * 1, the name and email loaded, a changed email-notification choice saved to the portal and the
 * stored password kept. Another expects a language change to switch the locale, start the main
 * screen and finish the activity. The seafarer-tab test expects rank and nationality loaded, a new
 * address and current place saved to the portal, and a field error when the name is emptied.
 */
package com.fenlenex.apps.marinecrewing.fragments;

import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.IdentityActivity;
import com.fenlenex.apps.marinecrewing.activities.MainActivity;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    /**
     * Reads the caller's own login or seafarer record back through the cookie Portal gives for the
     * app, turns the result into a JSON tree and returns its first row; an empty result makes
     * get(0) throw.
     */
    private static JsonObject portalRecord(IdentityActivity identity, boolean seafarer) {
        Object result = seafarer ? Portal.api().GetSeafarer(Portal.cookie(identity), new HashMap()).getResult()
                : Portal.api().GetLoginInfo(Portal.cookie(identity), new HashMap()).getResult();
        return new Gson().toJsonTree(result).getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * A language position above 0 is used as the sign that the tab has applied its loaded data.
     */
    private static LoginIdentityFragment loginTab(IdentityActivity identity) {
        LoginIdentityFragment tab = Portal.fragment(identity, LoginIdentityFragment.class);
        waitUntil(() -> tab.language_spinner.getSelectedItemPosition() > 0);
        return tab;
    }

    @Test
    public void loginIdentityLoadsAndSaves() {
        Portal.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        IdentityActivity identity = Portal.start(IdentityActivity.class, null);
        assertEquals(1, ((android.support.v4.view.ViewPager) identity.findViewById(R.id.identity_viewpager)).getCurrentItem());
        LoginIdentityFragment tab = loginTab(identity);
        assertEquals("Omar Haddad", tab.name_ed.getText().toString());
        assertEquals(Portal.EMAIL, tab.email_ed.getText().toString());

        // Position 2 of the email-notification spinner is expected to mean No, which the portal
        // record must then hold.
        tab.email_notification_spinner.setSelection(2);
        tab.btn_save.performClick();
        waitUntil(() -> identity.getString(R.string.update_successfully).equals(Portal.toast()));
        assertEquals("No", portalRecord(identity, false).get("email_notifications").getAsString());
        // Saving must leave the stored password equal to the one used to sign in.
        assertEquals(Portal.PASSWORD, new UserManager(identity).get_password());
    }

    @Test
    public void loginIdentityLanguageChangeRestartsApp() {
        Portal.signIn(org.robolectric.RuntimeEnvironment.getApplication());
        IdentityActivity identity = Portal.start(IdentityActivity.class, null);
        LoginIdentityFragment tab = loginTab(identity);
        // Selects the language not in use (position 2 while Arabic, else 1) and works out its code
        // before saving, because the save changes the locale.
        tab.language_spinner.setSelection("ar".equals(LocaleHelper.getLanguage(identity)) ? 2 : 1);
        String expected = "ar".equals(LocaleHelper.getLanguage(identity)) ? "en" : "ar";
        tab.btn_save.performClick();
        // By the time the click returns, the dialog must be closed, the locale switched,
        // MainActivity started and this activity finishing; only the success toast is awaited.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(expected, LocaleHelper.getLanguage(identity));
        assertEquals(MainActivity.class.getName(), shadowOf(identity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, identity.isFinishing());
        waitUntil(() -> identity.getString(R.string.update_successfully).equals(Portal.toast()));
    }

    @Test
    public void seafarerIdentityLoadsSavesAndRequiresName() {
        Portal.mainScreen();
        IdentityActivity identity = Portal.start(IdentityActivity.class, null);
        SeafarerIdentityFragment tab = Portal.fragment(identity, SeafarerIdentityFragment.class);
        waitUntil(() -> tab.seafarer != null);
        assertEquals("Second Officer", tab.rank_spinner.getSelectedItem().toString());
        assertEquals("Egypt", tab.nationality_spinner.getSelectedItem().toString());

        // The nanoTime suffix makes the address differ from any saved before, so the portal value
        // proves that this save happened.
        String address = "Corniche Road " + System.nanoTime();
        tab.address_ed.setText(address);
        tab.current_place_spinner.setSelection(2);
        tab.btn_save.performClick();
        waitUntil(() -> identity.getString(R.string.update_successfully).equals(Portal.toast()));
        JsonObject record = portalRecord(identity, true);
        assertEquals(address, record.get("address").getAsString());
        // Position 2 of the current-place spinner is expected to map to country code PH.
        assertEquals("PH", record.get("current_place_code").getAsString());

        // The field error is checked straight after the click, with no wait, so an empty name must
        // be stopped on the device.
        tab.name_ed.setText("");
        tab.btn_save.performClick();
        assertNotNull(tab.name_ed.getError());
    }
}
