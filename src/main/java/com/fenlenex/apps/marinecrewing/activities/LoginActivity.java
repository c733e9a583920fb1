/*
 * Signs a user in, and also offers sign-up, visitor access and password recovery. A login tap
 * checks connectivity and both fields, wraps the credentials as JSON, Base64-encodes it under the
 * "params" key and passes that map to LoginTask. LoginTask calls MarineApi.Login off the main
 * thread, then on the UI thread accepts only users whose account group is Seafarer, stores them
 * through UserManager and opens MainActivity. The forgot-password button opens PasswordDialog,
 * whose OK button sends the typed email through ForgetPasswordTask. The spinner and its overlay
 * are shared: LoginTask shows them before its request, and both tasks hide them when they finish.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.User;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;
import com.victor.loading.rotate.RotateLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

public  class LoginActivity extends BaseActivity {

    Button signup_btn, login_btn, forget_password_btn;
    EditText email_ed, password_ed;

    UserManager userManager;

    /**
     * Spinner and overlay that cover the screen while a login request runs; both background tasks
     * hide them in onPostExecute.
     */
    RotateLoading bookLoading;
    RelativeLayout loading_layout;
    TextView login_as_visitor;

    public void set_layout() {

        setContentView(R.layout.activity_login);
    }

    public void init_activity(Bundle savedInstanceState) {

        // LoginTask's onPostExecute writes the signed-in user and the typed credentials through
        // this instance, so it must exist before any login completes.
        userManager = new UserManager(this);
    }

    public void init_views() {
        signup_btn = (Button) findViewById(R.id.signup_btn);
        login_btn = (Button) findViewById(R.id.login_btn);
        email_ed = (EditText) findViewById(R.id.email_ed);
        password_ed = (EditText) findViewById(R.id.password_ed);
        forget_password_btn = (Button) findViewById(R.id.forget_password_btn);
        bookLoading = (RotateLoading) findViewById(R.id.bookLoading);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        login_as_visitor = (TextView) findViewById(R.id.login_as_visitor);

    }

    public void init_events() {

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                intent.putExtra("type", "new_account");
                startActivity(intent);

            }
        });


        login_as_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, VisitorActivity.class);
                startActivity(intent);

            }
        });
        forget_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordDialog alert = new PasswordDialog();
                // PasswordDialog.showDialog never reads its title and msg arguments, so these two
                // strings are not shown; the dialog's text comes from its own layout.
                alert.showDialog(LoginActivity.this, getResources().getString(R.string.error_login), getResources().getString(R.string.error_login_msg));

            }
        });


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Connectivity is checked first: when offline, a snackbar anchored on the email
                // field is shown and no request is built.
                if (Utils.isConnected(LoginActivity.this)) {

                    String email = email_ed.getText().toString();
                    String password = password_ed.getText().toString();

                    // Email is checked before password, so each tap flags at most one empty field;
                    // content is only tested for emptiness, not format.
                    if (email.isEmpty()) {
                        email_ed.setError(getString(R.string.this_field_required));
                    } else if (password.isEmpty()) {
                        password_ed.setError(getString(R.string.this_field_required));
                    } else {

                        // JSONObject.quote adds the surrounding quotes and escapes quotes and
                        // backslashes, so a password such as a"b is written as "a\"b" and the body
                        // stays valid JSON; stay_logged_in is always true.
                        String rawData = "{\n\"email\": " + JSONObject.quote(email) + ",\n        \"password\": " + JSONObject.quote(password) + ",\n        \"stay_logged_in\": true\n}";

                        // NO_WRAP keeps the encoding on one line with no newline characters; a
                        // 30-byte body, for example, becomes 40 Base64 characters (4 per 3 bytes,
                        // padded).
                        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);

                        Map data = new HashMap();
                        data.put("params", paramsBase64);
                        LoginTask loginTask = new LoginTask(0, data);

                        loginTask.execute();

                    }

                } else {
                    Snackbar.make(email_ed, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.white)).show();

                }

            }
        });


    }

    public void set_fragment_place() {
    }

    /**
     * Runs the login request on a background thread; response is written in doInBackground and
     * read in onPostExecute, which AsyncTask runs afterwards on the UI thread.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {

        private Map data;
        private int tries = 0;
        private LoginResponse response;


        public LoginTask(int tries, Map data) {

            this.tries = tries;
            this.data = data;

        }

        @Override
        protected void onPreExecute() {


            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the overlay is visible for the whole
            // request.
            bookLoading.start();
            loading_layout.setVisibility(View.VISIBLE);


        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // the request body carries the credentials, so only basic lines are logged
                RestAdapter restAdapter;
                // A new adapter and API proxy are built for every login; BASIC logging writes only
                // the request and response lines.
                restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);

                // The Retrofit call is synchronous and blocks this background thread until the
                // server answers or an exception is thrown.
                response = api.Login(data);


            } catch (Exception ex) {

                // Any failure is only printed; response stays null, and onPostExecute then hits
                // its own catch block and shows the connection-error toast.
                ex.printStackTrace();

            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            // The spinner is hidden before the response is examined, so it disappears on every
            // outcome, including exceptions.
            bookLoading.stop();
            loading_layout.setVisibility(View.GONE);

            try {


                // A non-null result means the server accepted the credentials; a null result shows
                // the non-cancelable login-error dialog instead.
                if (response.getResult() != null) {

                    // The result's runtime type is not fixed, so it is serialised back to JSON and
                    // read as an array; a non-array or an empty array throws here and ends in the
                    // connection-error toast.
                    String json = new Gson().toJson(response.getResult());

                    JSONArray jsonArray = new JSONArray(json);
                    User user = new Gson().fromJson(jsonArray.get(0).toString(), User.class);

                    // Matching is case-insensitive, so "seafarer" also passes; any other group
                    // gets the sorry_seafarer_app toast and stays on this screen, and a null group
                    // throws into the catch block.
                    if (user.getAccount_group().equalsIgnoreCase("Seafarer")) {

                        userManager.store_user(user);
                        // Credentials are read from the fields when the response arrives, so they
                        // are whatever the fields hold at that moment.
                        userManager.store_login_data(email_ed.getText().toString(), password_ed.getText().toString());
                        Log.e("username", user.getName());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so pressing Back in MainActivity does
                        // not return here.
                        finish();
                    }else{

                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.sorry_seafarer_app), Toast.LENGTH_LONG).show();

                    }


                } else {

                    ViewDialog alert = new ViewDialog();
                    alert.showDialog(LoginActivity.this, getResources().getString(R.string.error_login), getResources().getString(R.string.error_login_msg));

                }

            } catch (Exception ex) {

                ex.printStackTrace();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();

            }


        }
    }
    /**
     * Shows a modal message with a title, a body and one OK button; the only way out is that
     * button.
     */
    public class ViewDialog {

        public void showDialog(Activity activity, String title, String msg){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches are ignored, so the user must press OK.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_main);

            TextView dialog_title= (TextView)dialog.findViewById(R.id.dialog_title);
            dialog_title.setText(title);

            TextView dialog_msg= (TextView)dialog.findViewById(R.id.dialog_msg);
            dialog_msg.setText(msg);


            Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Collects an email for password recovery and starts ForgetPasswordTask; unlike ViewDialog it
     * can be dismissed with Back.
     */
    public class PasswordDialog {
        public void showDialog(Activity activity, String title, String msg){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_password);

            final EditText email =(EditText)dialog.findViewById(R.id.email4password);

            Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){

                    // Only a completely empty field is rejected; spaces pass this check and are
                    // sent.
                    if (email.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
                    }else{
                        // The body is encoded exactly as the login body, with the same quoting and
                        // the same "params" key.
                        String rawData = "{\"email\":"+JSONObject.quote(email.getText().toString())+"}";

                        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);

                        Map data = new HashMap();
                        data.put("params", paramsBase64);
                        ForgetPasswordTask forgetPasswordTask = new ForgetPasswordTask(0, data);

                        forgetPasswordTask.execute();

                        // The dialog closes as soon as the task starts; the outcome is reported
                        // later only through toasts from ForgetPasswordTask.
                        dialog.dismiss();


                    }


                }
            });

            dialog.show();

        }
    }
    /**
     * Sends the recovery request in the background; onPreExecute does not show the overlay, but
     * onPostExecute still stops the spinner and hides the overlay.
     */
    private class ForgetPasswordTask extends AsyncTask<Void, Void, Void> {

        private Map data;
        private int tries = 0;
        private LoginResponse response;


        public ForgetPasswordTask(int tries, Map data) {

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

                RestAdapter restAdapter;
                restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);

                response = api.ForgotMyPassword(data);


            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            bookLoading.stop();
            loading_layout.setVisibility(View.GONE);

            try {

                // An empty error code means success; one fixed code gets the localized
                // unknown-email toast; any other code is shown raw. A null response or error code
                // throws and ends in the connection-error toast.
                if (response.getErrorCode().equalsIgnoreCase("")) {

                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.check_your_inbox), Toast.LENGTH_LONG).show();

                } else if(response.getErrorCode().equalsIgnoreCase("Forms\\\\UserLoginUnknown_email_address")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.Unknown_email), Toast.LENGTH_LONG).show();

                }else {

                    Toast.makeText(LoginActivity.this, response.getErrorCode(), Toast.LENGTH_LONG).show();

                }

            } catch (Exception ex) {

                ex.printStackTrace();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();

            }


        }
    }
}
