/*
 * Main screen after login: it builds the toolbar, the navigation drawer and a four-tab pager, then
 * starts background tasks that log in again with the stored credentials, load the profile image
 * and download the rank, engine type, ship type and country lists, caching each list as JSON
 * through PrefUtils. Every request except the login sends a cookie header built from the stored
 * user's session id. LoginTask stores the refreshed user and only then starts the notification
 * summary request, whose counts fill the drawer menu's action views. init_activity uses toolbar,
 * drawerLayout, navigationView and tv_drawer_user_name, so init_views must run before it. The
 * activity also starts ReceiveMessageService and schedules a broadcast to SampleBC that repeats
 * every minute.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.MainPagerAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.SampleBC;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.api.MarineApi2;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.NotificationsSummary;
import com.fenlenex.apps.marinecrewing.data.User;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.PrefUtils;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;


import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fills in the BaseActivity hooks: set_layout inflates the screen, init_views binds the widgets,
 * and init_activity wires the drawer and starts the network work. init_events and
 * set_fragment_place are left empty.
 */
public class MainActivity extends BaseActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ViewPager main_viewpager;
    private TabLayout main_tabs;
    private NavigationView navigationView;
    CircleImageView drawer_image;
    TextView tv_drawer_user_name, jobs, subscriptions, identity, passport, seaman_book, documents, work, messages;
    private static final long REPEAT_TIME = 1000 * 5;
    /**
     * Created first in init_activity. Every background task reads the stored user, session id and
     * account id through it.
     */
    UserManager userManager;
    /**
     * Broadcast to SampleBC. It is assigned in init_activity just before start() hands it to
     * AlarmManager, so start() must not run earlier.
     */
    PendingIntent pendingIntent;

    ArrayList<String> placeList = new ArrayList<>();
    ArrayList<String> nationalityList = new ArrayList<>();
    ArrayList<String> rankList = new ArrayList<>();
    ArrayList<String> acceptedPositionList = new ArrayList<>();
    ArrayList<String> shipTypesList = new ArrayList<>();

    @Override
    public void set_layout() {
        // activity_main must contain every id looked up in init_views, or those lookups return
        // null.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // Must come first, because the get_user calls and the tasks below all read through this
        // manager.
        userManager = new UserManager(this);
        setToolBar();
        // The toggle ties the drawer to the toolbar's navigation button. syncState then sets the
        // indicator to match whether the drawer is currently open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        setupDrawerContent(navigationView);
        navigationView.getMenu();
        setupDrawerContent(navigationView);
        // Each drawer item's action view is cast to a TextView that later shows a notification
        // count. A different action view type would throw ClassCastException here. These fields
        // are written only by NotificationSummaryTask, which starts after login succeeds, so they
        // are set before that happens.
        jobs = (TextView) navigationView.getMenu().findItem(R.id.action_jobs).getActionView();
        subscriptions = (TextView) navigationView.getMenu().findItem(R.id.action_subscriptions).getActionView();
        identity = (TextView) navigationView.getMenu().findItem(R.id.action_identity).getActionView();
        passport = (TextView) navigationView.getMenu().findItem(R.id.action_passport).getActionView();
        seaman_book = (TextView) navigationView.getMenu().findItem(R.id.action_seaman_book).getActionView();
        documents = (TextView) navigationView.getMenu().findItem(R.id.action_documents).getActionView();
        work = (TextView) navigationView.getMenu().findItem(R.id.action_work).getActionView();
        messages = (TextView) navigationView.getMenu().findItem(R.id.action_messages).getActionView();

        String user_email = userManager.get_email();
        String user_password = userManager.get_password();
        // Shows the cached name right away; LoginTask later stores a refreshed user but does not
        // rewrite this label.
        tv_drawer_user_name.setText(userManager.get_user().getName());

        // Renews the session with the saved email and password. On success it stores the new user,
        // loads the image again and requests the drawer counts.
        LoginTask loginTask = new LoginTask(user_email, user_password);
        loginTask.execute();

        // Runs alongside the login, so it uses whatever session id is stored at this moment;
        // LoginTask repeats the image load with the fresh session.
        GetAccountImage imageAccount = new GetAccountImage();
        imageAccount.execute();

        String seafarer_id = userManager.get_user().getAccount_id();

        // Builds the JSON text by concatenation. For account id 42 the text is {, newline,
        // "seafarer_id": "42", newline, }, which is then Base64-encoded without line wrapping so
        // it fits in a single form value.
        String paramsBase64 = "{\n" +
                "\"seafarer_id\": \"" + seafarer_id + "\"\n" +
                "}";
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] rawParams = paramsBase64.getBytes();
        paramsBase64 = Base64.encodeToString(rawParams, Base64.NO_WRAP);


        // The same map, keyed "constructor", goes to the rank, engine type and ship type tasks.
        // The engine type request does not send it.
        Map rankData = new HashMap();
        rankData.put("constructor", paramsBase64);

        // The three list tasks run independently; their completion order is not fixed, and each
        // one writes only its own PrefUtils entry.
        RankTask rankTask = new RankTask(0, rankData);
        rankTask.execute();

        EngineTypeListTask engineTypeListTask = new EngineTypeListTask(0, rankData);
        engineTypeListTask.execute();

        ShipTypesListTask shipTypesListTask = new ShipTypesListTask(0, rankData);
        shipTypesListTask.execute();

        // Asks for up to 500 rows starting at row 0 with an empty search filter. The query is
        // Base64-encoded under the "params" key, unlike the "constructor" key used above.
        String CountryData = "{\"row_offset\":0,\"row_count\":500,\"search_query\":{}}";
        Map countryMapData = new HashMap();
        byte[] CountryParams = CountryData.getBytes();
        String encodedParams = Base64.encodeToString(CountryParams, Base64.NO_WRAP);
        countryMapData.put("params", encodedParams);

        CountryTask countryTask = new CountryTask(0, countryMapData);
        countryTask.execute();

        // Starts ReceiveMessageService every time this activity is initialised.
        Intent mIntent = new Intent(MainActivity.this, ReceiveMessageService.class);
        startService(mIntent);

        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SampleBC.class), 0);
        // Uses the pendingIntent assigned on the previous line.
        start();

    }


    // start alarm service when this function is called
    public void start() {
        // RTC_WAKEUP fires on wall-clock time and wakes the device. The first trigger is now and
        // the interval is 60 * 1000 = 60000 ms. Because the repeat is inexact, the system may
        // shift or batch deliveries.
        AlarmManager m = (AlarmManager) getSystemService(ALARM_SERVICE);
        m.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);

    }


    @Override
    public void init_views() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        main_tabs = (TabLayout) findViewById(R.id.main_tabs);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header 0 is the drawer header holding the profile picture and the user name.
        View headerView = navigationView.getHeaderView(0);
        drawer_image = (CircleImageView) headerView.findViewById(R.id.drawer_image);
        tv_drawer_user_name = (TextView) headerView.findViewById(R.id.tv_drawer_user_name);

        // Tapping anywhere on the header opens IdentityActivity.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MainActivity.this, IdentityActivity.class);
                startActivity(mIntent);
            }
        });
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/stcregular.ttf");

        main_viewpager.setAdapter(adapter);
        // Opens on page 1, the jobs tab, rather than the first tab.
        main_viewpager.setCurrentItem(1);


        // This call rebuilds the tab list from the adapter's page titles, so the loop below must
        // run after it. Running it again would replace the tabs and discard the custom views.
        main_tabs.setupWithViewPager(main_viewpager);
        for (int i = 0; i < main_tabs.getTabCount(); i++) {
            // Inflated with no parent, so the layout's root parameters are ignored and the tab
            // sizes the view itself.
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_text, null);
            TextView tabTextView = (TextView) tabView.findViewById(R.id.text1);
            ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
            tabTextView.setText(main_tabs.getTabAt(i).getText());
            tabTextView.setTypeface(myTypeface);
            tabTextView.setTextSize(12);

            // Icons by position: 0 notifications, 1 jobs, 2 messages, and any later index the
            // control icon. Tab 1 and any tab from index 3 onwards shrink their text to 9; tabs 0
            // and 2 keep 12. Page 2 is also where the drawer's messages item jumps.
            if (i == 0) {
                tabIcon.setBackground(getResources().getDrawable(R.drawable.ic_notification_not_selected));
            } else if (i == 1) {
                tabIcon.setBackground(getResources().getDrawable(R.drawable.ic_jobs_not_selected));
                tabTextView.setTextSize(9);
            } else if (i == 2) {
                tabIcon.setBackground(getResources().getDrawable(R.drawable.ic_message_not_selected));
            } else {
                tabIcon.setBackground(getResources().getDrawable(R.drawable.ic_control_not_selected));
                tabTextView.setTextSize(9);
            }
            main_tabs.getTabAt(i).setCustomView(tabView);
        }


    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }

    private void setToolBar() {
        // The title is cleared and a drawer icon set after setSupportActionBar, so the toolbar
        // shows only the navigation icon.
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // getSupportActionBar can return null; the catch keeps a missing action bar from stopping
        // setup.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Setting a status bar colour needs API 21 or higher. The translucent flag is cleared and
        // the system-bar-background flag added so the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    public void setupDrawerContent(NavigationView navigationView) {
        // Returning true marks the tapped item as the selected item.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    private void selectDrawerItem(MenuItem menuItem) {
        // The drawer closes before any navigation, so it is shut when the user comes back.
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.action_home:
                // Home starts a new MainActivity and finishes this one, so init_activity runs
                // again with a new login and new list downloads.
                Intent mIntent_Home = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mIntent_Home);
                finish();
                break;
            case R.id.action_identity:
                Intent iIdentity = new Intent(getApplicationContext(), IdentityActivity.class);
                startActivity(iIdentity);

                break;
            case R.id.action_passport:
                Intent iPassport = new Intent(getApplicationContext(), PassportActivity.class);
                startActivity(iPassport);

                break;
            case R.id.action_seaman_book:
                Intent iSeaMan = new Intent(getApplicationContext(), SeaManBookActivity.class);
                startActivity(iSeaMan);

                break;
            case R.id.action_documents:
                Intent mIntent_Document = new Intent(getApplicationContext(), DocumentsActivity.class);
                startActivity(mIntent_Document);
                break;
            case R.id.action_work:
                Intent mIntent_work = new Intent(getApplicationContext(), ExperienceActivity.class);
                startActivity(mIntent_work);
                break;
            case R.id.action_subscriptions:
                Intent mIntent_sub = new Intent(getApplicationContext(), AllSubsciptionsActivity.class);
                startActivity(mIntent_sub);
                break;
            case R.id.action_jobs:
                Intent mIntent_jobs = new Intent(getApplicationContext(), JobsActivity.class);
                // JobsActivity receives "type" = "user" as an extra.
                mIntent_jobs.putExtra("type", "user");
                startActivity(mIntent_jobs);
                break;
            case R.id.action_messages:
                // Messages opens no new screen; it switches this pager to page 2.
                main_viewpager.setCurrentItem(2);
                break;
            case R.id.action_app_info:
                Intent aboutIntent = new Intent(getApplicationContext(), AboutApplicationActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.action_language:
                // Toggles the language: "ar" (in any case) becomes "en", and every other stored
                // language becomes "ar".
                if (LocaleHelper.getLanguage(this).equalsIgnoreCase("ar")) {
                    updateViews("en");
                } else {

                    updateViews("ar");
                }
                break;
            case R.id.action_logout:
                // Logs out through the manager, then opens LoginActivity. finish() removes this
                // screen so Back cannot return to it.
                userManager.logout();
                Intent mIntent_logout = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(mIntent_logout);
                finish();
                break;
            case R.id.action_our_services:
                Intent mIntent_services = new Intent(getApplicationContext(), OurServiceActivity.class);
                startActivity(mIntent_services);
                break;
        }

    }


    /**
     * Sends the unread count as an android.intent.action.BADGE_COUNT_UPDATE broadcast. Only
     * launchers that listen for that action react, and nothing comes back. If this package has no
     * launcher activity, nothing is sent.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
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
     * Finds this app's launcher entry. It queries every activity that handles MAIN with the
     * LAUNCHER category, then returns the class name of the first one whose package matches ours,
     * ignoring case. It returns null when none matches.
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


    private void updateViews(String languageCode) {
        // setLocale returns a context carrying the new language, and both intents below are built
        // from it.
        Context context = LocaleHelper.setLocale(this, languageCode);

        Intent mIntent = new Intent(context, MainActivity.class);

        startActivity(mIntent);
        finish();

        // Relaunch through the splash screen shortly after closing this activity
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code with FLAG_CANCEL_CURRENT means a second switch within the delay
        // cancels the pending relaunch from the first switch and replaces it.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The splash screen opens 100 ms after the current time.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

        finish();


    }




    /**
     * Fetches the country list on a background thread and caches it. The request is synchronous
     * inside doInBackground, and onPostExecute writes the result to PrefUtils on the main thread.
     * A failed request leaves response null; the resulting NullPointerException in onPostExecute
     * is caught and logged, and nothing is cached.
     */
    private class CountryTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        private int tries;
        private LoginResponse response;

        public CountryTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each task builds its own Retrofit 1 RestAdapter. With BASIC logging, the method,
                // URL and status of each call are written to the log.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                // The cookie header is a set of fixed name=value pairs, with the stored session id
                // appended as MARINE_CREWING_OFFICE. If get_user returns null, the exception is
                // caught and response stays null.
                String MARINE_CREWING_OFFICE = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                        "; _first_pageview=1" +
                        "; MARINE_CREWING_OFFICE=" + session_id;
                response = api.GetCountryList(MARINE_CREWING_OFFICE, data);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // Caches only when the result is non-null; otherwise setCountryList is not called.
                if (response.getResult() != null) {
                    // Gson turns the already-parsed result back into a JSON string, because
                    // PrefUtils stores the list as text.
                    String jsonMap = new Gson().toJson(response.getResult());
                    PrefUtils.setCountryList(jsonMap, MainActivity.this);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }

    }

    /**
     * Same flow as CountryTask, but it calls GetRankList with the shared "constructor" map and
     * caches through setRankList.
     */
    private class RankTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        private int tries;
        private LoginResponse response;

        public RankTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String MARINE_CREWING_OFFICE = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                        "; _first_pageview=1" +
                        "; MARINE_CREWING_OFFICE=" + session_id;
                response = api.GetRankList(MARINE_CREWING_OFFICE, data);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // A null result skips caching; a null response throws here and lands in the catch
                // below.
                if (response.getResult() != null) {
                    String jsonMap = new Gson().toJson(response.getResult());
                    PrefUtils.setRankList(jsonMap, MainActivity.this);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }

    }

    /**
     * Same flow as CountryTask, but it calls GetShipTypesList with the shared "constructor" map
     * and caches through setShipTypesList.
     */
    private class ShipTypesListTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        private int tries;
        private LoginResponse response;

        public ShipTypesListTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String MARINE_CREWING_OFFICE = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                        "; _first_pageview=1" +
                        "; MARINE_CREWING_OFFICE=" + session_id;
                response = api.GetShipTypesList(MARINE_CREWING_OFFICE, data);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                if (response.getResult() != null) {
                    String jsonMap = new Gson().toJson(response.getResult());
                    PrefUtils.setShipTypesList(jsonMap, MainActivity.this);

                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }

    }

    /**
     * Same flow as CountryTask, but the request sends only the cookie, and the cached list goes
     * through setEngineTypesList.
     */
    private class EngineTypeListTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        private int tries;
        private LoginResponse response;

        public EngineTypeListTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String MARINE_CREWING_OFFICE = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                        "; _first_pageview=1" +
                        "; MARINE_CREWING_OFFICE=" + session_id;
                response = api.GetEngineTypeList(MARINE_CREWING_OFFICE);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // Caching is skipped when the result prints as "false" in any case. A null result
                // throws on toString and is caught below.
                if (!response.getResult().toString().equalsIgnoreCase("false")) {
                    String jsonMap = new Gson().toJson(response.getResult());
                    PrefUtils.setEngineTypesList(jsonMap, MainActivity.this);
                    // The cached JSON is logged under the ShipTypesList tag.
                    Log.d("ShipTypesList", jsonMap);

                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }

    }

    /**
     * Logs in with the given credentials. The constructor prepares the form data, doInBackground
     * posts it, and onPostExecute stores the returned user and starts the follow-up requests.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        String email, password;
        private LoginResponse response;

        public LoginTask(String email, String password) {

            this.email = email;
            this.password = password;

            // JSONObject.quote wraps each value in quotes and escapes special characters. For
            // example, a"b becomes "a\"b", which keeps the JSON well formed. stay_logged_in is
            // always true.
            String paramsBase64 = "{\n" +
                    "\"email\": " + JSONObject.quote(email) + ",\n" +
                    "        \"password\": " + JSONObject.quote(password) + ",\n" +
                    "        \"stay_logged_in\": true\n" +
                    "}";
            byte[] rawParams = paramsBase64.getBytes();
            paramsBase64 = Base64.encodeToString(rawParams, Base64.NO_WRAP);


            Map loginData = new HashMap();
            loginData.put("params", paramsBase64);

            this.data = loginData;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                // The login call sends no cookie; the new session comes back in the result.
                response = api.Login(data);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // A null error code counts as success. The result is re-serialised, read as a
                // JSONArray, and element 0 becomes the User. An empty array makes get(0) throw,
                // which leads to the toast below.
                if (response.getErrorCode() == null) {
                    String jsonMap = new Gson().toJson(response.getResult());
                    JSONArray array = new JSONArray(jsonMap);
                    User user = new Gson().fromJson(array.get(0).toString(), User.class);
                    // The new user is stored before the image and summary tasks start, so both
                    // read the fresh session id.
                    userManager.store_user(user);
                    userManager.store_login_data(email, password);
                    GetAccountImage imageAccount = new GetAccountImage();
                    imageAccount.execute();
                    initializeCountDrawer();

                    Log.d("username", user.getName());
                }

            } catch (Exception ex) {

                // A failed request leaves response null: the stored session is not renewed.
                ex.printStackTrace();
                // The toast also appears for parse failures and for any other exception in this
                // block, not only network errors.
                Toast.makeText(MainActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Requests the drawer notification counts with an empty body map. It is called only after a
     * successful login.
     */
    private void initializeCountDrawer() {
        Map summaryData = new HashMap();

        NotificationSummaryTask summaryTask = new NotificationSummaryTask(0, summaryData);
        summaryTask.execute();
    }

    /**
     * Fetches per-section notification counts and writes them into the drawer item TextViews. Each
     * summary entry's code selects one item, and that item shows the entry's count.
     */
    private class NotificationSummaryTask extends AsyncTask<Void, Void, Void> {
        private Map data;
        private int tries;
        private LoginResponse response;

        public NotificationSummaryTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String MARINE_CREWING_OFFICE = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                        "; _first_pageview=1" +
                        "; MARINE_CREWING_OFFICE=" + session_id;
                response = api.GetSectionNotifications(MARINE_CREWING_OFFICE, data);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // A result that prints as "[]" skips all updates. A null result throws and is
                // caught.
                if (!response.getResult().toString().equalsIgnoreCase("[]")) {
                    String jsonMap = new Gson().toJson(response.getResult());

                    JSONArray jsonArray = new JSONArray(jsonMap);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element becomes a NotificationsSummary. Codes are compared
                        // ignoring case, so an entry with code "message" and count 3 sets the
                        // messages item to bold, white, centred text "3". Codes not listed below
                        // are ignored, and a repeated code lets the later entry overwrite the
                        // earlier one.
                        NotificationsSummary notificationsSummary = new Gson().fromJson(jsonArray.get(i).toString(), NotificationsSummary.class);


                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("Message")) {
                            messages.setGravity(Gravity.CENTER_VERTICAL);
                            messages.setTypeface(null, Typeface.BOLD);
                            messages.setTextColor(getResources().getColor(R.color.white));
                            messages.setText(notificationsSummary.getN_count().toString());

                        }
                        // Passport, seaman book, documents and work take their counts from the
                        // Missing_passport_details, Missing_seaman_book_details,
                        // No_documents_added and No_experiences_added codes.
                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("Missing_passport_details")) {
                            passport.setGravity(Gravity.CENTER_VERTICAL);
                            passport.setTypeface(null, Typeface.BOLD);
                            passport.setTextColor(getResources().getColor(R.color.white));
                            passport.setText(notificationsSummary.getN_count().toString());


                        }
                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("Missing_seaman_book_details")) {
                            seaman_book.setGravity(Gravity.CENTER_VERTICAL);
                            seaman_book.setTypeface(null, Typeface.BOLD);
                            seaman_book.setTextColor(getResources().getColor(R.color.white));
                            seaman_book.setText(notificationsSummary.getN_count().toString());


                        }

                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("No_documents_added")) {

                            documents.setGravity(Gravity.CENTER_VERTICAL);
                            documents.setTypeface(null, Typeface.BOLD);
                            documents.setTextColor(getResources().getColor(R.color.white));
                            documents.setText(notificationsSummary.getN_count().toString());
                        }

                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("No_experiences_added")) {
                            work.setGravity(Gravity.CENTER_VERTICAL);
                            work.setTypeface(null, Typeface.BOLD);
                            work.setTextColor(getResources().getColor(R.color.white));
                            work.setText(notificationsSummary.getN_count().toString());

                        }
                        // Crewing_request counts go on the jobs item, and
                        // Subscription_status_changed counts go on the subscriptions item.
                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("Crewing_request")) {
                            jobs.setGravity(Gravity.CENTER_VERTICAL);
                            jobs.setTypeface(null, Typeface.BOLD);
                            jobs.setTextColor(getResources().getColor(R.color.white));
                            jobs.setText(notificationsSummary.getN_count().toString());

                        }
                        if (notificationsSummary.getCode().toString().equalsIgnoreCase("Subscription_status_changed")) {
                            subscriptions.setGravity(Gravity.CENTER_VERTICAL);
                            subscriptions.setTypeface(null, Typeface.BOLD);
                            subscriptions.setTextColor(getResources().getColor(R.color.white));
                            subscriptions.setText(notificationsSummary.getN_count().toString());

                        }

                    }
                    // Items with no matching entry keep their previous text.
                    Log.d("Summary", jsonMap);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }

    }

    /**
     * Loads the profile picture into the drawer header. doInBackground only builds an
     * OkHttp-backed Retrofit 2 client and enqueues the call. The download runs on OkHttp's
     * threads, and Retrofit 2 on Android delivers the callback on the main thread, which is why
     * onResponse can set the view directly.
     */
    private class GetAccountImage extends AsyncTask<Void, Void, Void> {

        public GetAccountImage() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The session id is read when the task runs, so a run started before login finishes
            // may use the old session.
            String session_id = userManager.get_user().getSession_id();


            final String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294" +
                    "; _first_pageview=1" +
                    "; MARINE_CREWING_OFFICE=" + session_id;
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Every request from this client gets three added headers:
                            // X-Requested-With, the session cookie, and a browser-style
                            // User-Agent.
                            Request request = chain.request().newBuilder()
                                    .addHeader("X-Requested-With", "XMLHttpRequest")
                                    .addHeader("Cookie", cookie)
                                    .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.0 Safari/605.1.15")
                                    .build();

                            Log.d("method-url", request.method() + " " + request.url());
                            return chain.proceed(request);
                        }
                    })
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();


            // Retrofit 2 requires the base URL to end with "/"; without it, build() throws
            // IllegalArgumentException.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://crew-portal.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            MarineApi2 marineApi2 = retrofit.create(MarineApi2.class);

            // The image is requested by the stored user's account id.
            Call<ResponseBody> responseBodyCall = marineApi2.getAccountImage(userManager.get_user().getAccount_id());

            responseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Retrofit 2 gives a null body for unsuccessful HTTP responses, so error
                    // statuses leave the current picture in place.
                    if (response.body() == null) {
                        return;
                    }
                    // decodeStream returns null for data that is not an image. The body is closed
                    // after decoding to release the connection.
                    Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    if (bmp == null) {
                        return;
                    }
                    Log.d("imageString", bmp.toString());
                    drawer_image.setImageBitmap(bmp);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures are only logged; the header keeps its current image.
                    Log.d("onResponse", "There is an error");
                    t.printStackTrace();
                }
            });
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs as soon as the call is enqueued, before the image arrives, so no result
            // handling can go here.
            super.onPostExecute(aVoid);


        }

    }


}
