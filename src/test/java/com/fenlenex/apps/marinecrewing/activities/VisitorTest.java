/*
 * Checks the visitor screen without signing in. After Portal.awaitPortal it expects three slides
 * whose images all load and five jobs in the list. With the portal host offline it expects a
 * connection-error toast and a hidden progress bar. The drawer entries must start the login, jobs,
 * services and about screens, and the language entry must switch the stored language and start the
 * main screen.
 */
package com.fenlenex.apps.marinecrewing.activities;

import static com.fenlenex.apps.marinecrewing.Portal.startedClass;
import static com.fenlenex.apps.marinecrewing.Portal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.fenlenex.apps.marinecrewing.Portal;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    @Test
    public void showsSlidesAndPortalJobs() {
        Portal.awaitPortal();
        VisitorActivity visitor = Portal.start(VisitorActivity.class, null);
        assertEquals(3, visitor.sliderLayout.getChildCount());
        // The wait covers both the three slide images and the job adapter, so the job count is
        // read only after both are in place.
        waitUntil(() -> {
            for (int i = 0; i < 3; i++) {
                if (((SliderView) visitor.sliderLayout.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return visitor.recycle_jobs.getAdapter() != null;
        });
        assertEquals(5, visitor.recycle_jobs.getAdapter().getItemCount());
    }

    @Test
    public void failedJobsRequestShowsConnectionError() {
        Portal.awaitPortal();
        Portal.offline(() -> {
            VisitorActivity visitor = Portal.start(VisitorActivity.class, null);
            waitUntil(() -> visitor.getString(R.string.error_connection).equals(Portal.toast()));
            assertEquals(View.GONE, visitor.loading_progressbar.getVisibility());
        }, "seajobs-portal.example");
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        Portal.awaitPortal();
        VisitorActivity visitor = Portal.start(VisitorActivity.class, null);
        int[] items = {R.id.action_login, R.id.action_jobs, R.id.action_our_services, R.id.action_app_info};
        Class<?>[] screens = {LoginActivity.class, JobsActivity.class, OurServiceActivity.class, AboutApplicationActivity.class};
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) visitor.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(visitor).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The jobs screen opened from the visitor drawer must carry type visitor in its
            // extras.
            if (items[i] == R.id.action_jobs) {
                assertEquals("visitor", started.getStringExtra("type"));
            }
        }
        // The expected language is whichever of ar and en is not current, so the check holds in
        // either starting locale.
        String other = "ar".equals(LocaleHelper.getLanguage(visitor)) ? "en" : "ar";
        ((NavigationView) visitor.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_language, 0);
        assertEquals(other, LocaleHelper.getLanguage(visitor));
        assertEquals(MainActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
    }
}
