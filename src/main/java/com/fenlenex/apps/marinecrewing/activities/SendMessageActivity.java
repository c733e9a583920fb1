/*
 * Lets the user write a message to one account and send it, with the subject and body prefilled
 * when opened to reply or forward. set_layout reads the "type" extra into action_type, which
 * init_views and AccountTask later check. Choosing an entry in spinner_type starts AccountTask,
 * which fills receiversArray and userMap (name to login id) and installs them in the searchable
 * spinner. Picking an account shows it in the recycler. The send button builds a JSON payload,
 * Base64-encodes it and posts it through SendMessageTask, which closes the screen once the server
 * returns a result.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.Adapters.SelectedReceiversAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Account;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Message;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class SendMessageActivity extends BaseActivity {
    Intent intent;
    Spinner spinner_type;
    SearchableSpinner searchableSpinner;
    Button send_message_btn , cancle_btn;
    EditText message_content_ed ,message_subject_ed;
    RecyclerView recycler_selected_recievers;
    String username;
    /**
     * The first element is the "select account" placeholder, followed by account names in server
     * order. This list backs the searchable spinner.
     */
    ArrayList receiversArray= new ArrayList();
    ArrayList typesArray = new ArrayList ();
    /**
     * Holds at most one name, the chosen receiver. It is handed to SelectedReceiversAdapter,
     * changed in place, and then the adapter is told the data changed.
     */
    ArrayList selectedNamesArray = new ArrayList();
    /**
     * Maps an account name to its login id as text. If two accounts share a name, the later one's
     * id wins.
     */
    Map<String,String> userMap = new HashMap<>();
    /**
     * Compared, ignoring case, with "reply" and "forward"; any other value opens an empty form.
     */
    String action_type;
    Message message;
    UserManager userManager;
    String messageJson ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_send_message);
        intent = getIntent();
        action_type = intent.getStringExtra("type");
        userManager = new UserManager(this);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        // The three group labels only fill spinner_type. The request sent on selection does not
        // depend on which one is chosen.
        typesArray.add(getResources().getString(R.string.administrator));
        typesArray.add(getResources().getString(R.string.moderator));
        typesArray.add(getResources().getString(R.string.contact_list));
        // Creating adapter for spinner
        ArrayAdapter<String> typesadapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_type , typesArray );
        // Drop down layout style - list view with radio button
        typesadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_type.setAdapter(typesadapter);

        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String rawData = "{\"account_group\":\"Administrator\"}";
                Log.e("selectedValue" , spinner_type.getSelectedItem().toString());
                // NO_WRAP keeps the encoded parameter on a single line with no trailing newline.
                // It is sent under the key "params".
                String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
                Map data = new HashMap();
                data.put("params", paramsBase64);
                // The tries value is stored by AccountTask but never read.
                AccountTask accountTask = new AccountTask(0 , data);
                accountTask.execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {


            }

        });

        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder changes nothing. Any real name replaces the previous
                // selection, so only one receiver is ever listed.
                if(!searchableSpinner.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.select_account))) {
                    username = searchableSpinner.getSelectedItem().toString();
                    selectedNamesArray.clear();
                    selectedNamesArray.add(username);
                    // The recycler's adapter is set in init_views, so init_views must have run
                    // before a selection arrives.
                    recycler_selected_recievers.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void init_views() {
        searchableSpinner = findViewById(R.id.searchableSpinner);
        message_content_ed = findViewById(R.id.message_content_ed);
        message_subject_ed = findViewById(R.id.message_subject_ed);
        send_message_btn = findViewById(R.id.send_message_btn);
        cancle_btn = findViewById(R.id.cancle_btn);
        spinner_type = findViewById(R.id.spinner_type);
        recycler_selected_recievers = findViewById(R.id.recycler_selected_recievers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_selected_recievers.setLayoutManager(layoutManager);
        recycler_selected_recievers.setAdapter(new SelectedReceiversAdapter(this, selectedNamesArray));

        // Reply and forward both parse the passed message with Gson and prefill the fields in the
        // same way, differing only in the subject's prefix character.
        if(action_type.equalsIgnoreCase("reply")) {
            messageJson = intent.getStringExtra("messageJson");
            message = new Gson().fromJson(messageJson, Message.class);
            message_subject_ed.setText("\u21b6 " + message.getSubject().toString());
            message_content_ed.setText("--- Original Message --- \n" + message.getMessage().toString());
        }
        if(action_type.equalsIgnoreCase("forward")) {
            messageJson = intent.getStringExtra("messageJson");
            message = new Gson().fromJson(messageJson, Message.class);
            message_subject_ed.setText("\u21aa " + message.getSubject().toString());
            message_content_ed.setText("--- Original Message --- \n" + message.getMessage().toString());
        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // JSONObject.quote wraps the value in quotes and escapes special characters; the substring
        // then strips the outer quotes. For example, a"b becomes "a\"b" and is returned as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }


    @Override
    public void init_events() {
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read again at send time, so the current choice is used even if
                // the listener did not fire. Before the account list has loaded there is none.
                username = String.valueOf(searchableSpinner.getSelectedItem());
                // String.valueOf turns a null selection into the text "null", so null must be
                // checked separately from the placeholder.
                if(searchableSpinner.getSelectedItem() == null || username.equalsIgnoreCase(getResources().getString(R.string.select_account))) {
                    Toast.makeText(SendMessageActivity.this, getResources().getString(R.string.please_select_atleast), Toast.LENGTH_LONG).show();
                } else {
                    Map data = new HashMap();
                    userManager.get_user().getAccount_id();
                    String receiver_id =  userMap.get(username);
                    Calendar c = Calendar.getInstance();

                    // Uses a 24-hour clock in the device's default time zone and locale.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c.getTime());

                    String body = message_content_ed.getText().toString();
                    String subject = message_subject_ed.getText().toString();

                    // receiver_id goes in unquoted, as a JSON number. A null id appears as a
                    // literal null. The subject and message values each start with a space inside
                    // their quotes. All user text goes through escapeJson, so quotes and newlines
                    // keep the JSON valid.
                    String rawData = "{\"recipients\":[{\"group\":\"Administrator\",\"scope\":\"Account\",\"id\":" + receiver_id + ",\"name\":\"Administrator / " + escapeJson(username) + "\"}] , \"subject\": \" " + escapeJson(subject) + "\",\"message\": \" " + escapeJson(body) + "\",\"origin_id\":0,\"date_created\":\""+ formattedDate +"\"}";
                    // The payload is encoded from the string's bytes in the platform charset and
                    // sent under the key "constructor".
                    String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);
                    data.put("constructor", paramsBase64);
                    SendMessageTask sendMessageTask = new SendMessageTask(0, data);
                    sendMessageTask.execute();
                }

            }
        });

    }

    @Override
    public void set_fragment_place() {

    }

    /**
     * Posts the Base64 payload on a worker thread, then reports the outcome on the main thread.
     */
    private class SendMessageTask extends AsyncTask<Void,Void,Void>{
        private Map data;
        private int tries;
        private LoginResponse response;

        public SendMessageTask(int tries, Map data) {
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
                        .setEndpoint("https://seafarer-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                // Any exception here is printed and leaves response null, which onPostExecute
                // treats as a failure.
                response = api.SendMessage(cookie,data);


            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Success means the result is non-null. A failed request leaves response null and
                // shows the error toast; the screen stays open.
                if(response != null && response.getResult() != null){
                        Toast.makeText(SendMessageActivity.this, getResources().getString(R.string.messages_sent), Toast.LENGTH_LONG).show();
                        finish();
                    }
                else {
                    Toast.makeText(SendMessageActivity.this, getResources().getString(R.string.message_sent_error), Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Loads the account list for the searchable spinner. It runs again each time spinner_type
     * reports a selection.
     */
    private class AccountTask extends AsyncTask<Void,Void,Void>{
        private Map data;
        private int tries;
        private LoginResponse response;

        public AccountTask(int tries, Map data) {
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
                        .setEndpoint("https://seafarer-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();
                MarineApi api = restAdapter.create(MarineApi.class);
                String session_id = userManager.get_user().getSession_id();
                String cookie = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE=" + session_id;
                // Any exception here is printed and leaves response null.
                response = api.GetAccountList(cookie,data);


            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The receiver list is rebuilt from scratch on each load. userMap is not cleared,
                // so names from earlier loads keep their ids.
                if( response.getResult() != null){
                    String jsonString = new Gson().toJson(response.getResult());

                    JSONArray jsonArray = new JSONArray(jsonString);
                    receiversArray.clear();
                    receiversArray.add(getResources().getString(R.string.select_account));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Account account = new Gson().fromJson(jsonArray.get(i).toString(), Account.class);
                        receiversArray.add(account.getName().toString());
                        // The login id, not the display name, is what the send handler later puts
                        // into the recipient's "id" field.
                        userMap.put(account.getName(), account.getLoginId().toString());
                    }
                    ArrayAdapter<String> receiversAdapter = new ArrayAdapter<>(SendMessageActivity.this, R.layout.simple_spinner_item_type, receiversArray );
                    // Installing a new adapter resets the spinner, so any earlier choice must be
                    // made again.
                    searchableSpinner.setAdapter(receiversAdapter);
                    // For a reply, the original sender is preselected by matching the sender's
                    // name exactly against the loaded list.
                    if(action_type.equalsIgnoreCase("reply"))
                        searchableSpinner.setSelection(receiversArray.indexOf(message.getSender().toString()));

                }

            }catch (Exception ex)
            {
                // A failed request leaves response null, so the list stays empty.
                ex.printStackTrace();
                // Any exception in this block, including a failed request, ends in this
                // connection-error toast.
                Toast.makeText(SendMessageActivity.this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }
}
