/*
 * Checks where the splash screen leads: with no signed-in user it must start the login screen, and
 * after Portal.signIn it must start the main screen.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.startedClass;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.fenlenex.apps.marinecrewing.Portal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginWithoutStoredSession() {
        SplashActivity splash = Portal.start(SplashActivity.class, null);
        // The started class is read only once the splash screen has started one, so the assert
        // never compares against a null name.
        waitUntil(() -> startedClass(splash) != null);
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
    }

    @Test
    public void splashOpensMainWithStoredSession() {
        Portal.signIn(RuntimeEnvironment.getApplication());
        SplashActivity splash = Portal.start(SplashActivity.class, null);
        waitUntil(() -> startedClass(splash) != null);
        assertEquals(MainActivity.class.getName(), startedClass(splash));
    }
}
