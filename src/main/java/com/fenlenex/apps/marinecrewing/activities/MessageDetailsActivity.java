/*
 * Shows one message received as JSON in the "message" intent extra and fills the header and body
 * from it immediately. It then asks the server to open that message through OpenMessageTask,
 * sending the stored session id as a cookie. When the server returns the message, its text
 * replaces the body. Reply and forward pass the original JSON unchanged to SendMessageActivity,
 * labelled by a "type" extra. set_layout must run before init_views, because init_views reads the
 * message and userManager that set_layout creates.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Message;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class MessageDetailsActivity extends BaseActivity {

    UserManager userManager;

    TextView tv_recievers,tv_message_id,tv_reciever_name, tv_message_subject, tv_message_content, tv_message_date, btn_reply, btn_forward;

    String messageJson;
    Message message;
    public void set_layout() {

        setContentView(R.layout.activity_message_details);

        // The raw JSON is kept as well as the parsed Message, so reply and forward can pass it on
        // unchanged.
        messageJson = getIntent().getStringExtra("message");

        message = new Gson().fromJson(messageJson,Message.class);
        userManager=new UserManager(this);

    }

    public void init_activity(Bundle savedInstanceState) {



    }

    public void init_views() {

        tv_recievers=(TextView)findViewById(R.id.tv_recievers);
        tv_message_id=(TextView)findViewById(R.id.tv_message_id);
        tv_reciever_name=(TextView)findViewById(R.id.tv_reciever_name);
        tv_message_subject=(TextView)findViewById(R.id.tv_message_subject);
        tv_message_content=(TextView)findViewById(R.id.tv_message_content);
        tv_message_date=(TextView)findViewById(R.id.tv_message_date);
        btn_reply=(TextView) findViewById(R.id.btn_reply);
        btn_forward=(TextView) findViewById(R.id.btn_forward);





        // Every view is filled from the intent's copy first; the body is overwritten later if the
        // server call succeeds.
        tv_reciever_name.setText(message.getSender());
        tv_message_subject.setText(getResources().getString(R.string.subject)+" "+message.getSubject().toString());
        tv_message_content.setText(message.getMessage().toString());

        tv_message_date.setText(message.getDate_created().toString());
        tv_message_id.setText(getResources().getString(R.string.message_id)+" "+message.getMessage_id().toString());

        // Any status other than "Sent" (case-insensitive) relabels the header as the sender; for
        // "Sent" the layout's own label stays.
        if(!message.getStatus().toString().equalsIgnoreCase("Sent")){
            tv_recievers.setText(R.string.sender);
        }


        HashMap<String, String> data = new HashMap<>();

        // The body is built by string concatenation, giving {"message_id": "<id>"} with the id
        // placed between the quotes as it is.
        String rawData = "{ \"message_id\": \"" + message.getMessage_id().toString() + "\" }";

        Log.d("message_id", message.getMessage_id().toString());

        // URL_SAFE uses - and _ in place of + and /, but it does not remove line wrapping, so the
        // output ends with a newline; it is sent under "constructor", not "params".
        String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.URL_SAFE);
        data.put("constructor", paramsBase64);

        // The request starts as soon as the views are bound, with no loading indicator.
        OpenMessageTask openMessageTask = new OpenMessageTask(0, data);
        openMessageTask.execute();

    }

    public void init_events() {

        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MessageDetailsActivity.this, SendMessageActivity.class);
                intent.putExtra("type", "reply");
                intent.putExtra("messageJson", messageJson);
                startActivity(intent);
            }
        });

        btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MessageDetailsActivity.this, SendMessageActivity.class);
                intent.putExtra("type", "forward");
                intent.putExtra("messageJson", messageJson);
                startActivity(intent);

            }
        });

    }

    public void set_fragment_place() {
    }

    /**
     * Fetches the full message from the server in the background; any failure is printed and
     * leaves the body text from the intent.
     */
    private class OpenMessageTask extends AsyncTask<Void, Void, Void> {

        private Map data;
        private int tries = 0;
        private LoginResponse response;


        public OpenMessageTask(int tries, Map data) {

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

                // the cookie header carries the session id, so only basic lines are logged
                RestAdapter restAdapter;
                restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://crew-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                MarineApi api = restAdapter.create(MarineApi.class);

                // Reading the stored user on this thread means a missing user throws here;
                // response then stays null and nothing on screen changes.
                String session_id = userManager.get_user().getSession_id();
                // The session id goes last in the cookie header, after several fixed cookie
                // values.
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;

                response = api.OpenMessage(cookie, data);


            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);



            try {


                // A null response throws inside this try block and is swallowed silently.
                // Otherwise only the first element of the result list is converted to a Message,
                // and only its text is used.
                if (response.getResult() != null) {

                    ArrayList messages = (ArrayList) response.getResult();
                    String object =new Gson().toJson(messages.get(0));
                    Log.e("message", object.toString());
                    Message message=new Gson().fromJson(object,Message.class);
                    Log.e("msg", message.getMessage());

                    tv_message_content.setText(message.getMessage());


                }



            } catch (Exception ex) {

                ex.printStackTrace();


            }


        }
    }
}
