/*
 * Visitor home screen with three parts: a toolbar and navigation drawer, an image slider with
 * three slides, and a list of jobs. init_views binds the widgets and sets up the slider. When the
 * device is online, it also starts GetJobsTask with Base64-encoded parameters that ask for all
 * jobs. The task fetches on a background thread with Retrofit, then turns each result element into
 * a Jobs object with Gson and shows them through JobsAdapter. init_activity wires the drawer
 * toggle and reads the toolbar, drawerLayout and navigationView fields, so it needs init_views to
 * have assigned them already. Drawer items open other screens or switch the language, which
 * restarts the app through the splash screen.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.JobsAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.BaseResponse;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class VisitorActivity extends BaseActivity {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    RecyclerView recycle_jobs;
    SliderLayout sliderLayout;
    UserManager userManager;
    ProgressBar loading_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_visitor);
        // Created here because GetJobsTask later reads the session id from this manager for its
        // cookie.
        userManager = new UserManager(this);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // The toolbar is installed as the action bar before the toggle is built on top of it.
        setToolBar();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // Makes the toggle's indicator match the drawer's current open or closed state.
        toggle.syncState();
        toggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        setupDrawerContent(navigationView);
        navigationView.getMenu();

    }

    @Override
    public void init_views() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.nav_view);
        sliderLayout = findViewById(R.id.imageSlider);

        // Slides change with a drop animation and advance every two seconds.
        sliderLayout.setIndicatorAnimation(SliderLayout.Animations.DROP);
        sliderLayout.setScrollTimeInSec(2);
        setSliderViews();

        recycle_jobs = findViewById(R.id.recycle_jobs);
        loading_progressbar = findViewById(R.id.loading_progressbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_jobs.setLayoutManager(layoutManager);

        // When offline, no request is made and a snackbar anchored to the job list reports the
        // missing connection.
        if (Utils.isConnected(this)) {
            Map data = new HashMap<>();
            // Asks for every job relation with an empty record_ids filter. The JSON is
            // Base64-encoded and sent under the key "params".
            String params = "{\n" +
                    "\"job_relation\": \"ALL\",\n" +
                    "\"record_ids\":\"\"\n" +
                    "}";

            String paramsData = Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
            data.put("params", paramsData);
            GetJobsTask jobsTask = new GetJobsTask(0, data);
            jobsTask.execute();
        } else {
            Snackbar.make(recycle_jobs, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.white)).show();
        }
    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }


    public void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Returning true tells NavigationView the selection was handled, so the
                        // item is shown as selected.
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    private void selectDrawerItem(MenuItem menuItem) {
        // The drawer closes first, whichever item was chosen.
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Home finishes this screen so Back does not return to it. The other navigation
                // items leave it on the back stack.
                finish();
                break;
            case R.id.action_login:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.action_jobs:
                intent = new Intent(getApplicationContext(), JobsActivity.class);
                // Marks the jobs screen as opened from the visitor view.
                intent.putExtra("type", "visitor");
                startActivity(intent);
                break;
            case R.id.action_our_services:
                intent = new Intent(getApplicationContext(), OurServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.action_app_info:
                intent = new Intent(getApplicationContext(), AboutApplicationActivity.class);
                startActivity(intent);
                break;
            case R.id.action_language:
                // Switching is a two-way toggle: Arabic becomes English, and any other language
                // becomes Arabic.
                if (LocaleHelper.getLanguage(this).equalsIgnoreCase("ar")) {
                    updateViews("en");
                } else {
                    updateViews("ar");
                }
                break;
        }
    }

    /**
     * setLocale returns a context for the chosen language. MainActivity opens with that context
     * and this screen finishes. A relaunch through SplashActivity is then scheduled.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);

        Intent refresh = new Intent(context, MainActivity.class);
        startActivity(refresh);
        finish();

        // Schedule a relaunch through the splash screen so the new locale is applied
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        // CLEAR_TOP clears any activities above an existing SplashActivity when the relaunch
        // fires.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same request code is used on every call, and FLAG_CANCEL_CURRENT cancels an earlier
        // PendingIntent with this code. A second language switch therefore replaces a relaunch
        // that has not fired yet.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,
                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time 100 ms from now without waking the device. The splash
        // relaunch comes just after MainActivity has started.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        finish();
    }

    private void setToolBar() {
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // getSupportActionBar may return null; any exception is only logged, and the rest of the
        // toolbar setup still runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        if (Build.VERSION.SDK_INT == 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    private void setSliderViews() {
        // The loop bound and the switch cases must agree. Adding a slide means raising the bound
        // and adding a case with its image URL.
        for (int i = 0; i < 3; i++) {
            com.smarteist.autoimageslider.SliderView sliderView = new com.smarteist.autoimageslider.SliderView(this);
            switch (i) {
                case 0:
                    sliderView.setImageUrl("https://seajobs-portal.example/images/slides/slide1.jpg");
                    break;
                case 1:
                    sliderView.setImageUrl("https://seajobs-portal.example/images/slides/slide2.jpg");
                    break;
                case 2:
                    sliderView.setImageUrl("https://seajobs-portal.example/images/slides/slide3.jpg");
                    break;
            }
            // CENTER_CROP fills each slide and crops the image edges instead of letterboxing.
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            // Taps on a slide are handled by an empty listener, so they do nothing.
            sliderView.setOnSliderClickListener(new com.smarteist.autoimageslider.SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(com.smarteist.autoimageslider.SliderView sliderView) {

                }
            });
            sliderLayout.addSliderView(sliderView);
        }
    }

    private class GetJobsTask extends AsyncTask<Void, Void, Void> {
        private int tries;
        /**
         * Raw API reply; it stays null if the request throws in doInBackground.
         */
        private BaseResponse response;
        private Map data;

        public GetJobsTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://seajobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();
                // Visitors also send the stored session id as the last cookie value, the same way
                // logged-in requests do.
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                MarineApi api = restAdapter.create(MarineApi.class);
                response = api.GetJobs(cookie, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            try {
                // A null response means the request failed. The progress bar then hides and a
                // connection error shows.
                if (response != null) {
                    ArrayList<Jobs> jobsArray = new ArrayList<>();
                    // Every result element must be a JSON object. Any other element makes
                    // getAsJsonObject throw, which lands in the catch below and shows the
                    // connection error.
                    for (int i = 0; i < response.getResult().size(); i++) {
                        Jobs job = new Gson().fromJson(response.getResult().get(i).getAsJsonObject(), Jobs.class);
                        jobsArray.add(job);
                    }
                    // The adapter is replaced as a whole, with "All" and "visitor" passed as its
                    // mode arguments.
                    JobsAdapter jobsAdapter = new JobsAdapter(VisitorActivity.this, jobsArray, "All", "visitor");
                    recycle_jobs.setAdapter(jobsAdapter);
                    // The progress bar is hidden only after the adapter is set, so it stays
                    // visible while the list is being built.
                    loading_progressbar.setVisibility(View.GONE);
                } else {
                    loading_progressbar.setVisibility(View.GONE);
                    Toast.makeText(VisitorActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(VisitorActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
