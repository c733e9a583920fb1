/*
 * Shows the splash layout for about a second, then opens the login screen if the stored user has
 * an empty session id and the main screen otherwise, closing itself in either case. The wait runs
 * on a plain Thread so the UI thread stays free. The routing sits in finally, so an interrupted
 * sleep still moves on.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

public class SplashActivity extends AppCompatActivity {

    UserManager userManager ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userManager =new UserManager(SplashActivity.this);

        setContentView(R.layout.activity_splash);

        Thread timer = new Thread(){
            public void run(){
                try{
                    sleep(1000);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    // An empty session id is the only case that sends the user to log in.
                    if (userManager.get_user().getSession_id().equalsIgnoreCase("")) {
                        Intent openStartingPoint = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(openStartingPoint);
                        finish();
                    } else {
                        Intent openStartingPoint = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(openStartingPoint);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }
}
