/*
 * Runs the account signup screen: it loads a captcha image from the signup service, checks the
 * form, posts the signup, and on success logs the new user in and opens the main screen.
 * FetchCaptcha stores the server's Set-Cookie header in the shared cookie field, and SignUPTask
 * sends that field with the form, so a captcha must have loaded before the signup can match it.
 * SignUPTask starts LoginTask on success. The loading overlay it shows stays up until LoginTask or
 * an error path hides it. The type extra read at layout time decides the button label and which
 * click handler, if any, the signup button gets.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.api.MarineApi2;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.User;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.fenlenex.apps.marinecrewing.tools.Utils;
import com.victor.loading.rotate.RotateLoading;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignupActivity extends BaseActivity {

    EditText name_ed, email_ed, phone_ed, check_code_ed;
    TextInputEditText password_ed;
    Button signup_btn, cancel_btn;
    ImageView captcha_img, captcha_refresh;
    /**
     * Screen mode from the launching intent's "type" extra. "new_account" and "update_free" (in
     * any case) each get a signup handler, and any other value leaves the signup button without
     * one.
     */
    String  type;
    CheckBox radio_terms_accept;
    RotateLoading bookLoading;
    RelativeLayout loading_layout;
    UserManager userManager;
    /**
     * Set-Cookie header value from the latest captcha response, passed to the signup request; it
     * stays null until a captcha answer carrying that header arrives.
     */
    String cookie;

    final String CAPTCHA_URL = "https://signup-service.example/api/Captcha/captcha-register";

    // Escapes a value for embedding between quotes in a JSON string literal
    private static String jsonEscape(String value) {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in double quotes. Dropping the first and last character leaves the escaped body, so a"b
        // becomes a\"b, ready to sit between the quotes the callers write themselves.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void set_layout() {
        userManager = new UserManager(this);
        // init_views and init_events both read type, so this has to run before them.
        type = getIntent().getStringExtra("type").toString();
        setContentView(R.layout.activity_signup);

    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // Loads the first captcha, which also sets the cookie the signup request needs.
        FetchCaptcha fetch_captcha_obj = new FetchCaptcha();
        fetch_captcha_obj.execute();

    }

    @Override
    public void init_views() {
        captcha_img = (ImageView) findViewById(R.id.captcha_img);
        captcha_refresh = (ImageView) findViewById(R.id.captcha_refresh);
        name_ed = (EditText) findViewById(R.id.name_ed);
        email_ed = (EditText) findViewById(R.id.email_ed);
        phone_ed = (EditText) findViewById(R.id.phone_ed);
        check_code_ed = (EditText) findViewById(R.id.check_code_ed);
        signup_btn = (Button) findViewById(R.id.signup_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        password_ed = findViewById(R.id.password_ed);
        radio_terms_accept = findViewById(R.id.radio_terms_accept);
        // The terms box starts unchecked, so the user must tick it before either signup handler
        // sends anything.
        radio_terms_accept.setChecked(false);

        loading_layout = (RelativeLayout)findViewById(R.id.loading_layout);
        bookLoading = (RotateLoading)findViewById(R.id.bookLoading);
        // Every mode except new_account relabels the button as a subscription update.
        if (!type.equalsIgnoreCase("new_account")){
            signup_btn.setText(getResources().getString(R.string.update_subscription));
        }

    }

    @Override
    public void init_events() {
        captcha_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the old image until the new one arrives. The callback shows it again only
                // on a successful answer, so a failed refresh leaves it hidden.
                captcha_img.setVisibility(View.GONE);
                FetchCaptcha fetch_captcha_obj = new FetchCaptcha();
                fetch_captcha_obj.execute();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // new_account and update_free install the same handler with the same free plan code; any
        // other type registers no click listener on the signup button.
        if (type.equalsIgnoreCase("new_account")){

            signup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in a fixed order: terms, connectivity, then email, phone, name,
                    // password and captcha. Only the first empty field gets an error, and nothing
                    // is sent until all are filled.
                    if (!radio_terms_accept.isChecked()){
                        Toast.makeText(SignupActivity.this , getResources().getString(R.string.policy_terms_agree)  , Toast.LENGTH_LONG).show();
                    }else {
                        if (Utils.isConnected(SignupActivity.this)) {
                            String email = email_ed.getText().toString();
                            String password = password_ed.getText().toString();
                            String phone = phone_ed.getText().toString();
                            String name = name_ed.getText().toString();
                            String captcha = check_code_ed.getText().toString();
                            if (email.isEmpty()) {
                                email_ed.setError(getString(R.string.this_field_required));
                            } else if (phone.isEmpty()) {
                                phone_ed.setError(getString(R.string.this_field_required));
                            } else if (name.isEmpty()) {
                                name_ed.setError(getString(R.string.this_field_required));
                            } else if (password.isEmpty()) {
                                password_ed.setError(getString(R.string.this_field_required));
                            } else if (captcha.isEmpty()) {
                                check_code_ed.setError(getString(R.string.this_field_required));
                            } else {
                                Map data = new HashMap();
                                // Builds the JSON body by hand, passing each value through
                                // jsonEscape so quotes or backslashes typed by the user keep the
                                // string valid. For the name Ann "A" the line becomes "name": "Ann
                                // \"A\"". The whole text is sent as the single params entry.
                                String rawData = "{\n" +
                                        "\"plan_code\": \"seafarer-free\",\n" +
                                        "\"name\": \"" + jsonEscape(name_ed.getText().toString()) + "\",\n" +
                                        "\"email\": \"" + jsonEscape(email_ed.getText().toString()) + "\",\n" +
                                        "\"password\": \"" + jsonEscape(password_ed.getText().toString()) + "\",\n" +
                                        "\"phone\": \"" + jsonEscape(phone_ed.getText().toString()) + "\",\n" +
                                        "\"captcha\": \"" + jsonEscape(check_code_ed.getText().toString()) + "\"\n" +
                                        "}";
                                data.put("params", rawData);
                                // The task shows the loader before its background request starts.
                                SignUPTask signup_task_obj = new SignUPTask(0, data);
                                signup_task_obj.execute();
                            }
                        } else {
                            Snackbar.make(email_ed, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.white)).show();
                        }
                    }
                }
            });
        }
        else if(type.equalsIgnoreCase("update_free")){
            // Same checks and same request body as the new_account handler.
            signup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!radio_terms_accept.isChecked()){
                        Toast.makeText(SignupActivity.this , getResources().getString(R.string.policy_terms_agree)  , Toast.LENGTH_LONG).show();
                    }else {
                        if (Utils.isConnected(SignupActivity.this)) {
                            String email = email_ed.getText().toString();
                            String password = password_ed.getText().toString();
                            String phone = phone_ed.getText().toString();
                            String name = name_ed.getText().toString();
                            String captcha = check_code_ed.getText().toString();
                            if (email.isEmpty()) {
                                email_ed.setError(getString(R.string.this_field_required));
                            } else if (phone.isEmpty()) {
                                phone_ed.setError(getString(R.string.this_field_required));
                            } else if (name.isEmpty()) {
                                name_ed.setError(getString(R.string.this_field_required));
                            } else if (password.isEmpty()) {
                                password_ed.setError(getString(R.string.this_field_required));
                            } else if (captcha.isEmpty()) {
                                check_code_ed.setError(getString(R.string.this_field_required));
                            } else {
                                Map data = new HashMap();
                                String rawData = "{\n" +
                                        "\"plan_code\": \"seafarer-free\",\n" +
                                        "\"name\": \"" + jsonEscape(name_ed.getText().toString()) + "\",\n" +
                                        "\"email\": \"" + jsonEscape(email_ed.getText().toString()) + "\",\n" +
                                        "\"password\": \"" + jsonEscape(password_ed.getText().toString()) + "\",\n" +
                                        "\"phone\": \"" + jsonEscape(phone_ed.getText().toString()) + "\",\n" +
                                        "\"captcha\": \"" + jsonEscape(check_code_ed.getText().toString()) + "\"\n" +
                                        "}";
                                data.put("params", rawData);
                                SignUPTask signup_task_obj = new SignUPTask(0, data);
                                signup_task_obj.execute();
                            }
                        } else {
                            Snackbar.make(email_ed, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.white)).show();
                        }
                    }
                }
            });
        }


    }

    @Override
    public void set_fragment_place() {

    }

    /**
     * Fetches a captcha through Retrofit 2 and OkHttp. doInBackground only enqueues the call, so
     * it returns at once and the work finishes in the callback. Retrofit delivers that callback on
     * the Android main thread, which lets it set the ImageView directly.
     */
    private class FetchCaptcha extends AsyncTask<Void, Void, Void> {

        public FetchCaptcha() {


        }
        @Override
        protected Void doInBackground(Void... voids) {

            // The interceptor passes each request on unchanged; reads and connects are each
            // allowed 60 seconds.
            OkHttpClient okHttpClient            = new OkHttpClient.Builder ().addInterceptor ( new Interceptor () {
                @Override
                public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request ();
                    return chain.proceed ( original );
                }
            } ).readTimeout ( 60, TimeUnit.SECONDS ).connectTimeout ( 60, TimeUnit.SECONDS ).build ();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://signup-service.example/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            MarineApi2 service = retrofit.create(MarineApi2.class);
            Call<ResponseBody> call = service.fetchCaptcha("captcha-register");
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // The server cookie links the captcha shown to the signup request. Each
                    // refresh replaces it, so the typed code must match the latest image. An
                    // error answer, or one without the cookie, is taken as a failure.
                    if (response.body() == null || response.headers().get("Set-Cookie") == null) {
                        onFailure(call, new IOException("Captcha: HTTP " + response.code()));
                        return;
                    }
                    // Keeps the whole header text, attributes included, because that exact value
                    // is handed to the signup call.
                    cookie = response.headers().get("Set-Cookie").toString();
                    // Decodes the body stream into a bitmap before closing the body, since closing
                    // first would leave nothing to read. decodeStream returns null for bytes it
                    // cannot decode, which clears the image.
                    Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    captcha_img.setImageBitmap(bmp);
                    captcha_img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                   // Failures, including the ones forced above, are only logged. The image is not
                   // updated and cookie keeps its previous value.
                   Log.d("onResponse", "There is an error");
                    t.printStackTrace();
                }
            });



            return null;
        }


        @Override
        protected void onPostExecute( Void result) {
            super.onPostExecute(result);


        }
    }
    /**
     * Logs in with the Base64 params built by SignUPTask. It uses the Retrofit 1 RestAdapter,
     * whose call runs synchronously inside doInBackground.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse response;
        private Map data;
        private int tries;

        public LoginTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override

        protected Void doInBackground(Void... args) {
            // Any failure is printed and leaves response null, which onPostExecute then has to
            // handle.
            try {

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://signup-service.example/api")
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();
               MarineApi myAPI = restAdapter.create(MarineApi.class);
                response = myAPI.Login(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Hides the loader that SignUPTask started before the answer is examined, so it is
            // hidden on every path.
            bookLoading.stop();
            loading_layout.setVisibility(View.GONE);
            try {
                // A null result falls through silently: the loader is gone and the user stays on
                // this screen. A null response throws here and ends in the catch below.
                if (response.getResult() != null) {
                    // The result is serialized back to JSON and read as an array, and only its
                    // first element becomes the User. A result that is not an array, or is an
                    // empty one, throws and shows the connection error.
                    String json = new Gson().toJson(response.getResult());
                    JSONArray array = new JSONArray(json);
                    User user = new Gson().fromJson(array.get(0).toString(), User.class);
                    userManager.store_user(user);
                    // Stores the typed email and password alongside the user object.
                    userManager.store_login_data(email_ed.getText().toString(), password_ed.getText().toString());
                    Log.e("username", user.getName());
                    Intent i = new Intent(SignupActivity.this, MainActivity.class);
                    startActivity(i);
                    // finish removes the signup screen from the back stack once MainActivity
                    // starts.
                    finish();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts the signup form with the captcha cookie, then hands off to LoginTask when the server
     * reports an empty error code.
     */
    private class SignUPTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse response;
        private Map data;
        private int tries;

        public SignUPTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden later either in LoginTask or in this task's error paths.
            bookLoading.start();
            loading_layout.setVisibility(View.VISIBLE);


        }

        @Override

        protected Void doInBackground(Void... args) {
            try {


                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://signup-service.example/api")
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();
                MarineApi myAPI = restAdapter.create(MarineApi.class);

                // Reads the shared cookie field when the request is sent, so it pairs with
                // whichever captcha loaded last.
                response = myAPI.Signup(cookie, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);

            try {

                // An empty error code means success. A null response or a null error code throws
                // and ends in the catch below.
                if (response.getErrorCode().equalsIgnoreCase("")) {
                    // The login request reuses the typed email and password, escaped the same way,
                    // with stay_logged_in set to true.
                    String rawData = "{\n" +
                            "\"email\": \"" + jsonEscape(email_ed.getText().toString()) + "\",\n" +
                            "        \"password\": \"" + jsonEscape(password_ed.getText().toString()) + "\",\n" +
                            "        \"stay_logged_in\": true\n" +
                            "}";

                    // Unlike the signup body, the login params are Base64 of the JSON bytes.
                    // NO_WRAP keeps the encoded text on one line with no trailing newline, and
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    String encode_base64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);

                    Map data = new HashMap();
                    data.put("params", encode_base64);

                    LoginTask login_task_obj = new LoginTask(0, data);
                    // The loader keeps running here; LoginTask stops it when it finishes.
                    login_task_obj.execute();


                    // Shows the server's notification text while the login is still in progress.
                    Toast.makeText(SignupActivity.this, response.getNotification(), Toast.LENGTH_LONG).show();
                } else {
                    // Error path: the loader is stopped here because no login follows.
                    bookLoading.stop();
                    loading_layout.setVisibility(View.GONE);
                    // A message equal to this exact text shows the local captcha string.
                    if (response.getMessage().equalsIgnoreCase("Invalid value for\nnEmail\nCaptcha")) {
                        Toast.makeText(SignupActivity.this, getResources().getString(R.string.invalid_value_captcha), Toast.LENGTH_LONG).show();
                    }
                    // Separately, an error code equal to this exact text shows the same captcha
                    // string, and any other error code shows the server's message as it stands.
                    if (response.getErrorCode().equalsIgnoreCase("Seafarer \\n Record already exists")) {
                        Toast.makeText(SignupActivity.this, getResources().getString(R.string.invalid_value_captcha), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(SignupActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }


            } catch (Exception ex) {
                // A failed request leaves response null.
                ex.printStackTrace();
                bookLoading.stop();
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(SignupActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
