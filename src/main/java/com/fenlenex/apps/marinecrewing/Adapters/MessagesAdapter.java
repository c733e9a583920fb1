/*
 * Shows messages as cards with sender, subject, body, status, date and id, and a background that
 * marks read messages. Tapping a card opens MessageDetailsActivity with the message's string form.
 * The delete button asks for confirmation, then starts DeleteMessageTask with the message id as
 * Base64 JSON, and removes the row from the shared list at once, without waiting for the server.
 * DeleteMessageTask builds its cookie from the stored session id and reports the outcome with a
 * toast.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.MessageDetailsActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.data.Message;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {
    private Context context ;
    UserManager userManager ;
    ArrayList<Message>messagesArray ;
    RecyclerView recycle_messages ;
 /**
  * Keeps the caller's list itself, so a delete here also removes the message from the caller's
  * list.
  */
 public MessagesAdapter(Context context , RecyclerView recycle_messages ,ArrayList<Message>messages){
     this.context = context ;
     this.messagesArray = messages ;
    this.recycle_messages = recycle_messages ;
 }

    @NonNull
    @Override
    public MessagesAdapter.MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.card_message, parent , false);

        return new MessageHolder(v) ;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, final int position) {
        final Message message = messagesArray.get(position);
        int resId = R.anim.layout_animation_slide_from_bottom;
        AnimationUtils.loadLayoutAnimation(context, resId);

        holder.tv_reciever_name.setText(message.getSender());
        // Subject and id are shown after their localized labels, separated by a space.
        holder.tv_message_subject.setText(context.getResources().getString(R.string.subject)+" "+message.getSubject().toString());
        holder.tv_message_content.setText(message.getMessage().toString());
        holder.tv_message_status.setText(message.getStatus().toString());
        holder.tv_message_date.setText(message.getDate_created().toString());
        holder.tv_message_id.setText(context.getResources().getString(R.string.message_id)+" "+message.getMessage_id().toString());

        // Any status other than "Sent" (ignoring case) is labelled as coming from a sender; sent
        // messages are labelled with their receivers.
        if (!message.getStatus().toString().equalsIgnoreCase("Sent")){
        holder.tv_recievers.setText(R.string.sender);
        }
        else holder.tv_recievers.setText(R.string.recievers);

        // "Read" messages get the read-card background, the others the plain card's.
        if (message.getStatus().equalsIgnoreCase("Read"))
            holder.cardview_message.setBackground(context.getResources().getDrawable(R.drawable.bg_msg_read_card));
        else
            holder.cardview_message.setBackground(context.getResources().getDrawable(R.drawable.bg_msg_card));

        holder.cardview_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent messageDetail = new Intent(context, MessageDetailsActivity.class);
                // The extra holds whatever Message.toString returns, so the details screen depends
                // on that format.
                messageDetail.putExtra("message", message.toString());
                context.startActivity(messageDetail);

            }
        });

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// The server call and the row removal happen only after the user confirms; cancel just closes the
// dialog.
new AlertDialog.Builder(context)
        .setTitle(context.getResources().getString(R.string.delete))
        .setMessage(context.getResources().getString(R.string.confirm_delete))
        .setIcon(R.drawable.ic_app_info)
        .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                HashMap<String, String> data = new HashMap<String, String>();

                // For id 17 the body is { "message_id": "17" } before encoding.
                final String rawData = "{ \"message_id\": \"" +
                         message.getMessage_id().toString() + "\" }";

                Log.d("message_id",message.getMessage_id().toString());

                // URL_SAFE uses '-' and '_' in place of '+' and '/' in the encoded text.
                final String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.URL_SAFE);
                //Adding the data to the hashmap


                data.put("constructor",paramsBase64);

                // tries starts at 0. execute() runs the task on AsyncTask's default serial
                // executor, so deletes go one after another.
                DeleteMessageTask deleteMessageTask = new DeleteMessageTask(0,data);
                deleteMessageTask.execute();


                // The row is removed before the server answers, and a failed delete does not bring
                // it back.
                messagesArray.remove(position);
                notifyItemRemoved(position);
                // Later rows are rebound so that their click handlers capture their new, shifted
                // positions. For example, deleting row 2 of 5 rebinds the rows that moved up.
                notifyItemRangeChanged(position, messagesArray.size());

                dialog.dismiss();
            }})
        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
            }
        });

    }



    @Override
    public int getItemCount() {
        // Row count is the current list size, so it drops as messages are deleted.
        return messagesArray.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after each delete.
        return position;
    }

    /**
     * Looks up the card's views once per holder; cardview_message is the clickable card body.
     */
    public static  class MessageHolder extends RecyclerView.ViewHolder {
        private LinearLayout cardview_message;
        TextView tv_message_id;
        TextView tv_recievers;
        TextView tv_reciever_name;
        TextView tv_message_subject;
        TextView tv_message_content;
        TextView tv_message_status ;
        TextView tv_message_date ;
        ImageView btn_delete;

        public MessageHolder(View view){
            super(view);


            cardview_message = view.findViewById(R.id.cardview_message);
          tv_message_id = view.findViewById(R.id.tv_message_id);
            tv_recievers = view.findViewById(R.id.tv_recievers);
            tv_reciever_name = view.findViewById(R.id.tv_reciever_name);
            tv_message_subject = view.findViewById(R.id.tv_message_subject);
            tv_message_content = view.findViewById(R.id.tv_message_content);
            tv_message_status = view.findViewById(R.id.tv_message_status);
            tv_message_date = view.findViewById(R.id.tv_message_date);
            btn_delete = view.findViewById(R.id.btn_delete);

        }
    }
    /**
     * Deletes one message on the server. A non-null result gives a toast, a failed request the
     * connection error; a null result shows nothing.
     */
    private class DeleteMessageTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse response;
        private int tries;
        private Map data;


        public DeleteMessageTask(int tries, Map data) {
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
                        .setEndpoint("https://jobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                userManager = new UserManager(context);

                MarineApi marineApi = restAdapter.create(MarineApi.class);

                String session_id = userManager.get_user().getSession_id();
                String cookieArg = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;

                response = marineApi.DeleteMessage(cookieArg, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Only a non-null result gives the "deleted" toast. A null result shows nothing. A
                // null response from a failed request throws and shows the connection error.
                if (response.getResult() != null) {
                    Toast.makeText(context,context.getResources().getString(R.string.message_delete), Toast.LENGTH_LONG).show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, context.getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

}
