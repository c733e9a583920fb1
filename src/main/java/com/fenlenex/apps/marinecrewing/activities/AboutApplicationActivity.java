/*
 * Shows the about screen and opens social pages on YouTube, Telegram, LinkedIn and Facebook. The
 * LinkedIn, Facebook and YouTube handlers each ask PackageManager whether the native app can take
 * the link, and fall back to a web address when it cannot. Telegram always gets a web link.
 * init_views looks up the views and init_events attaches their listeners, so init_views has to run
 * first or the listeners go onto null fields.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;

import java.util.List;

public class AboutApplicationActivity extends BaseActivity {


    ImageView youtube_img, telegram_img, linkendin_img, facebook_img;

    /**
     * Public and not final, so getFacebookPageURL uses whatever values are set at the moment it is
     * called.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/SampleCompanyPage";
    public static String FACEBOOK_PAGE_ID = "SampleCompanyPage";

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_about_application);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        youtube_img = findViewById(R.id.youtube_img);
        telegram_img = findViewById(R.id.telegram_img);
        linkendin_img = findViewById(R.id.linkendin_img);
        facebook_img = findViewById(R.id.facebook_img);
    }

    @Override
    public void init_events() {

        linkendin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://sample-company-page"));
                final PackageManager packageManager = getPackageManager();
                // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the
                // same ones startActivity could pick for this implicit intent. An empty result
                // means nothing handles the linkedin: scheme.
                final List list = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.isEmpty()) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.linkedin.com/in/sample-company-page/ "));
                }
                // Starts either the app intent or the web fallback. If nothing handles the web
                // link either, startActivity throws ActivityNotFoundException.
                startActivity(intent);
            }
        });

        facebook_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = getFacebookPageURL(AboutApplicationActivity.this);
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });


        telegram_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no app check here: the web link goes to whatever handles it, which may
                // be the Telegram app or a browser.
                Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/SampleCompanyPage"));
                startActivity(telegram);
            }
        });


        youtube_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID/videos"));
                // open the channel in the YouTube app if it is installed
                intent.setComponent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity"));
                // Because an explicit component is set, the query returns that activity only if
                // the YouTube package is installed and exposes it. An empty list therefore means
                // the app is missing.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

                if (list.size() > 0) {
                    startActivity(intent);
                } else {
                    // no YouTube app, use an Internet browser to load
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/SAMPLE_CHANNEL_ID/videos"));
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void set_fragment_place() {

    }




    /**
     * Picks the link for the Facebook button from the installed Facebook app's version code. At or
     * above the threshold it wraps the web page URL in a facewebmodal link, and below it it uses
     * the page-id scheme. When the package is not installed, the lookup throws
     * NameNotFoundException and the plain web URL is returned.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }


}
