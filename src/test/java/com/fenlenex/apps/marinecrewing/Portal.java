/*
 * Shared helpers for the Robolectric tests, which run the real app against the portal server on
 * the local machine. waitUntil and settle pump the main looper, where the app's AsyncTask and
 * Retrofit results arrive. signIn and mainScreen put a signed-in seafarer into the app's own
 * stores. Later calls such as cookie read the session from there, so signIn must come first. Other
 * helpers start and follow activities, read screen texts and list rows, simulate lost connectivity
 * with JVM proxy properties, and read captcha codes from the server's log.
 */
package com.fenlenex.apps.marinecrewing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.activities.MainActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.User;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.net.Socket;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit.RestAdapter;

/** Test helpers: the running portal stand-in, waiting for the app's background work, screen texts. */
public final class Portal {
    /**
     * Default seafarer login, used by signIn(Context) and by the login tests.
     */
    public static final String EMAIL = "seafarer@crew-portal.example";
    public static final String PASSWORD = "sea12345";

    private Portal() {
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Retrofit calls finish on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // The overall limit is 30 s, and fail throws AssertionError once it passes. Each round
        // advances the main looper by one 16 ms frame, then checks the condition.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // idleFor also moves the paused looper's clock, so callbacks posted with delays up to
            // 16 ms run in this round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                // The real sleep gives worker threads, such as the AsyncTask pool and HTTP calls,
                // time to finish before the next round.
                Thread.sleep(25);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /** Waits until no AsyncTask is running or queued and the main looper has nothing left to do. */
    public static void settle() {
        // Casting the AsyncTask executor to ThreadPoolExecutor exposes its active count and queue.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // A one-element array lets the lambda keep a counter across its calls.
        int[] quiet = {0};
        waitUntil(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            // Five idle rounds in a row are needed, and any busy round resets the count to 0. This
            // way a task queued by another task's result does not end the wait early. Example:
            // idle, idle, busy, then five idle rounds ends the wait on the eighth round.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    public static void awaitPortal() {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception ex) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
        fail("the portal stand-in is not running");
    }

    /** Logs in through the app's MarineApi and stores the user as LoginActivity does. */
    public static User signIn(Context context, String email, String password) {
        awaitPortal();
        // JSONObject.quote escapes and quotes each value, so an address or password containing
        // quotes or backslashes still gives valid JSON.
        String rawData = "{\"email\": " + org.json.JSONObject.quote(email) + ", \"password\": "
                + org.json.JSONObject.quote(password) + ", \"stay_logged_in\": true}";
        // The call runs synchronously on the test thread. payload Base64-encodes the JSON under
        // the params key.
        LoginResponse response = api().Login(payload("params", rawData));
        assertNotNull(response.getResult());
        // getResult is untyped, so Gson turns it back into a tree and reads the first array
        // element as the User. An empty array throws IndexOutOfBoundsException here.
        JsonArray result = new Gson().toJsonTree(response.getResult()).getAsJsonArray();
        User user = new Gson().fromJson(result.get(0), User.class);
        // Writes the user record (with its session id) and the email and password into the app's
        // UserManager, so activities started afterwards find a signed-in seafarer.
        UserManager userManager = new UserManager(context);
        userManager.store_user(user);
        userManager.store_login_data(email, password);
        return user;
    }

    public static User signIn(Context context) {
        return signIn(context, EMAIL, PASSWORD);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // With a null intent Robolectric builds a default one for the class. setup takes the
        // activity through create, start and resume and makes it visible, so its views are
        // attached.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, created and shown. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second follow gets the
        // next start. assertNotNull fails the test when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    public static String startedClass(Activity from) {
        // peek leaves the intent queued, so a test can check what was started and still follow it
        // later. It returns null when nothing was started.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Every text shown under a view (an empty field's hint in its place). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextView subclasses, so they count too. The hint may be
            // null, and only non-empty strings are added.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Depth-first recursion in child order, so texts come out in the order of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view of one row of a list, laid out as on a tall screen. */
    public static View item(RecyclerView list, int position) {
        // Lays the list out at 480 by 8000 pixels so that rows far down get bound. A position with
        // no bound holder makes findViewHolderForAdapterPosition return null, and then itemView
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen of a signed-in seafarer, with its re-login, value lists and tabs done. */
    public static MainActivity mainScreen() {
        // Signs in first, so MainActivity starts with a stored user. start is given a null intent.
        signIn(RuntimeEnvironment.getApplication());
        MainActivity main = start(MainActivity.class, null);
        // A stored value of [] is treated as not yet loaded, so this waits until both the
        // engine-type and country lists have been fetched and cached.
        waitUntil(() -> !PrefUtils.getEngineTypesList(main).equals("[]") && !PrefUtils.getCountryList(main).equals("[]"));
        return main;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the support fragment manager holds, and
        // fails if none is attached yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A MarineApi call as the stored user would make it: its cookie and a Base64 payload. */
    public static String cookie(Context context) {
        // Needs a stored user, as after signIn; the session id comes from UserManager.
        return "MARINE_CREWING_OFFICE=" + new UserManager(context).get_user().getSession_id();
    }

    public static Map<String, String> payload(String key, String json) {
        Map<String, String> data = new HashMap<>();
        // NO_WRAP keeps the Base64 on one line. getBytes uses the default charset.
        data.put(key, Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        return data;
    }

    public static MarineApi api() {
        // Builds a fresh adapter on each call. The interface methods used by the tests return
        // values directly, so they run synchronously on the calling thread.
        return new RestAdapter.Builder().setEndpoint("https://crew-portal.example/api").build().create(MarineApi.class);
    }

    /**
     * Runs the action with the app's requests to the given hosts (to every host when none is
     * given) sent to a proxy on a closed port, so that they fail as on a lost network.
     */
    public static void offline(Runnable action, String... hosts) {
        // Builds the bypass list: every name in the JDK hosts file named by jdk.net.hosts.file
        // that is not a 127.* address and not one of the given hosts keeps connecting directly.
        // That property must be set.
        List<String> reachable = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file")))) {
                for (String name : line.trim().split("\\s+")) {
                    if (hosts.length > 0 && !name.startsWith("127.") && !Arrays.asList(hosts).contains(name)) {
                        reachable.add(name);
                    }
                }
            }
        } catch (java.io.IOException ex) {
            throw new AssertionError(ex);
        }
        // HTTPS connections also honor http.nonProxyHosts, a list separated by the pipe character.
        // Proxying to port 1 on the local machine makes connections fail, as on a lost network.
        System.setProperty("http.nonProxyHosts", String.join("|", reachable));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            action.run();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    public static String toast() {
        // Reads the text of the most recent toast from Robolectric's shadow.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest captcha code that the stand-in wrote to its log for the given Set-Cookie value. */
    public static String captchaCode(String cookie) throws Exception {
        // 11 is the length of CAPTCHA_ID=, so the id runs from there to the next semicolon.
        // Example: "CAPTCHA_ID=ab12; Path=/" gives ab12.
        String id = cookie.substring(cookie.indexOf("CAPTCHA_ID=") + 11).split(";")[0];
        String code = null;
        // Reads the log file named by the portal.log property. The last matching line wins, so a
        // reissued captcha yields its newest code, and the result is null when no line matches.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("portal.log")))) {
            if (line.contains("captcha CAPTCHA_ID=" + id + " ")) {
                // 5 is the length of code=, and the rest of the line, trimmed, is the code.
                code = line.substring(line.indexOf("code=") + 5).trim();
            }
        }
        return code;
    }
}
