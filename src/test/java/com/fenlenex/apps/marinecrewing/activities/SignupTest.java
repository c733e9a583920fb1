/*
 * Drives the sign-up form against the portal's registration and captcha services. It covers
 * opening with a type extra, refreshing the captcha, registering with the right code, the refusal
 * paths, an offline failure and the update_free variant. open waits until the activity has a
 * cookie and a visible captcha image. Portal.captchaCode, keyed by that cookie, supplies the code
 * the tests type, either as given or swapped for a value that cannot match. Success is judged by
 * the started activity and by what UserManager stores.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.startedClass;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private SignupActivity open(String type) {
        Portal.awaitPortal();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class).putExtra("type", type);
        SignupActivity signup = Portal.start(SignupActivity.class, intent);
        // The cookie and the visible captcha image both come from the captcha fetch, so waiting
        // for both makes the code lookup valid.
        waitUntil(() -> signup.cookie != null && signup.captcha_img.getVisibility() == View.VISIBLE);
        return signup;
    }

    /**
     * Fills every field and ticks the terms box; individual tests then undo one field to reach a
     * refusal path.
     */
    private void fill(SignupActivity signup, String email, String captcha) {
        signup.name_ed.setText("Sami Nasser");
        signup.email_ed.setText(email);
        signup.phone_ed.setText("971500000001");
        signup.password_ed.setText("pass-1234");
        signup.check_code_ed.setText(captcha);
        signup.radio_terms_accept.setChecked(true);
    }

    private static String uniqueEmail() {
        // nanoTime keeps each address unique, so registration is not refused as an already known
        // email.
        return "sami" + System.nanoTime() + "@crew-portal.example";
    }

    @Test
    public void newAccountRegistersAndLogsIn() throws Exception {
        SignupActivity signup = open("new_account");
        assertNotNull(signup.captcha_img.getDrawable());
        String firstCookie = signup.cookie;
        signup.captcha_refresh.performClick();
        // A refresh must change the cookie, so the code has to be looked up again afterwards using
        // the current cookie.
        waitUntil(() -> !firstCookie.equals(signup.cookie) && signup.captcha_img.getVisibility() == View.VISIBLE);

        String email = uniqueEmail();
        fill(signup, email, Portal.captchaCode(signup.cookie));
        signup.signup_btn.performClick();
        // Success starts MainActivity and stores the entered name and email in UserManager.
        waitUntil(() -> startedClass(signup) != null);
        assertEquals(MainActivity.class.getName(), startedClass(signup));
        UserManager userManager = new UserManager(signup);
        assertEquals("Sami Nasser", userManager.get_user().getName());
        assertEquals(email, userManager.get_email());
    }

    @Test
    public void termsMustBeAccepted() throws Exception {
        SignupActivity signup = open("new_account");
        fill(signup, uniqueEmail(), Portal.captchaCode(signup.cookie));
        signup.radio_terms_accept.setChecked(false);
        signup.signup_btn.performClick();
        // Asserted right after the click without waiting, so the refusal must come from a check
        // made on the click itself.
        assertEquals(signup.getString(R.string.policy_terms_agree), Portal.toast());
    }

    @Test
    public void failedSignupRequestHidesOverlayAndShowsError() throws Exception {
        SignupActivity signup = open("new_account");
        fill(signup, uniqueEmail(), Portal.captchaCode(signup.cookie));
        Portal.offline(() -> {
            signup.signup_btn.performClick();
            waitUntil(() -> signup.getString(R.string.error_connection).equals(Portal.toast()));
            // After the failed request, the loading overlay must be hidden again.
            assertEquals(View.GONE, signup.loading_layout.getVisibility());
        });
    }

    @Test
    public void captchaLoadsThroughTheFormApiToo() {
        Portal.awaitPortal();
        // A separate Retrofit RestAdapter calls fetchCaptcha directly to check the form API
        // without the activity.
        Response captcha = new RestAdapter.Builder().setEndpoint("https://signup-service.example/api").build()
                .create(MarineApi.class).fetchCaptcha("captcha-register");
        assertEquals(200, captcha.getStatus());
        boolean cookie = false;
        for (Header header : captcha.getHeaders()) {
            // Header names are matched case-insensitively, and the OR keeps the result true once
            // any header carries CAPTCHA_ID.
            cookie |= "Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue().contains("CAPTCHA_ID=");
        }
        assertTrue(cookie);
        assertTrue(captcha.getBody().length() > 0);
    }

    @Test
    public void wrongCaptchaOrKnownEmailIsRefused() throws Exception {
        SignupActivity signup = open("new_account");
        String code = Portal.captchaCode(signup.cookie);
        // Whichever fixed value differs from the real code is typed, so the captcha is wrong
        // whatever the real code is.
        fill(signup, uniqueEmail(), code.equals("11111") ? "22222" : "11111");
        signup.signup_btn.performClick();
        // The combined refusal text, with its embedded newlines, must appear together with the
        // localized invalid-captcha toast.
        waitUntil(() -> ShadowToast.showedToast("Invalid value for\nnEmail\nCaptcha"));
        assertTrue(ShadowToast.showedToast(signup.getString(R.string.invalid_value_captcha)));

        // Toasts are reset so the next wait cannot be satisfied by the first attempt's toast.
        ShadowToast.reset();
        // The known account email is submitted with the code from before the failed attempt; this
        // must again end in the captcha refusal with no activity started.
        fill(signup, Portal.EMAIL, code);
        signup.signup_btn.performClick();
        waitUntil(() -> ShadowToast.showedToast(signup.getString(R.string.invalid_value_captcha)));
        assertNull(startedClass(signup));
    }

    @Test
    public void updateFreeShowsUpdateLabelAndRegisters() throws Exception {
        SignupActivity signup = open("update_free");
        // The update_free type relabels the sign-up button; apart from that, registration must
        // succeed as for a new account.
        assertEquals(signup.getString(R.string.update_subscription), signup.signup_btn.getText().toString());
        fill(signup, uniqueEmail(), Portal.captchaCode(signup.cookie));
        signup.signup_btn.performClick();
        waitUntil(() -> startedClass(signup) != null);
        assertEquals(MainActivity.class.getName(), startedClass(signup));
    }
}
