/*
 * Robolectric tests of the login screen against the portal. They cover a seafarer reaching the
 * main screen with user and password stored, empty fields being marked, a wrong password, a
 * refused administrator, no network, and each answer of the forgotten-password dialog. Each test
 * starts a fresh LoginActivity once the portal port answers. submit fills both fields and clicks
 * login.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.startedClass;
import static com.fenlenex.apps.marinecrewing.Portal.texts;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Recreated before each test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        Portal.awaitPortal();
        login = Portal.start(LoginActivity.class, null);
    }

    /**
     * Field checks take effect during the click itself. Outcomes that depend on the server need
     * waitUntil.
     */
    private void submit(String email, String password) {
        login.email_ed.setText(email);
        login.password_ed.setText(password);
        login.login_btn.performClick();
    }

    @Test
    public void seafarerReachesMainScreen() {
        submit(Portal.EMAIL, Portal.PASSWORD);
        // startedClass only peeks, so polling it leaves the intent queued.
        waitUntil(() -> startedClass(login) != null);
        assertEquals(MainActivity.class.getName(), startedClass(login));
        UserManager userManager = new UserManager(login);
        assertEquals("Omar Haddad", userManager.get_user().getName());
        assertTrue(userManager.get_user().getSession_id().length() > 0);
        // Besides a user record with a non-empty session id, the typed password is stored and the
        // login screen finishes.
        assertEquals(Portal.PASSWORD, userManager.get_password());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreMarkedOneAtATime() {
        // Only one empty field is marked per click. With both empty the email gets the error; once
        // the email is filled the password gets it, and nothing is started.
        submit("", "");
        assertEquals(login.getString(R.string.this_field_required), login.email_ed.getError());
        assertNull(login.password_ed.getError());
        submit(Portal.EMAIL, "");
        assertEquals(login.getString(R.string.this_field_required), login.password_ed.getError());
        assertNull(startedClass(login));
    }

    @Test
    public void wrongPasswordShowsErrorDialog() {
        submit(Portal.EMAIL, "wrong-password");
        // The error dialog appears only after the server's answer, so the test waits for any
        // dialog and then checks its message.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.error_login_msg), ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        assertNull(startedClass(login));
    }

    @Test
    public void administratorIsRefusedAndNothingStored() {
        submit("admin@crew-portal.example", "admin123");
        // The administrator's credentials reach the server, but the app shows the seafarer-only
        // toast, starts nothing and leaves the stored session id empty.
        waitUntil(() -> login.getString(R.string.sorry_seafarer_app).equals(Portal.toast()));
        assertNull(startedClass(login));
        assertEquals("", new UserManager(login).get_user().getSession_id());
    }

    @Test
    public void noNetworkShowsSnackbar() {
        ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail before any request. The message
        // is looked for among the window's visible texts.
        shadowOf(manager).setActiveNetworkInfo(null);
        submit(Portal.EMAIL, Portal.PASSWORD);
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains(login.getString(R.string.no_internet_connection)));
        assertNull(startedClass(login));
    }

    @Test
    public void forgottenPasswordDialogAnswersEachCase() {
        // Each case pairs the email typed into the dialog with the expected toast: a known
        // address, an unknown one, and an empty field.
        String[][] cases = {{Portal.EMAIL, login.getString(R.string.check_your_inbox)},
                {"nobody@crew-portal.example", login.getString(R.string.Unknown_email)},
                {"", login.getString(R.string.please_enter_email)}};
        for (String[] c : cases) {
            login.forget_password_btn.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.email4password)).setText(c[0]);
            ((Button) dialog.findViewById(R.id.btn_ok)).performClick();
            waitUntil(() -> c[1].equals(Portal.toast()));
            // Each round opens a new dialog from the button, so the old one is dismissed first.
            dialog.dismiss();
        }
    }
}
