/*
 * Lists subscriptions as cards showing id, plan code and status, and opens a detail screen when a
 * card is tapped. On a tap, the bound Subscription is turned into JSON with Gson and sent as the
 * "subscription" string extra to SubscriptionsActivity, which has to read it back under that key.
 * The adapter keeps the list it is given and never changes it.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.SubscriptionsActivity;
import com.fenlenex.apps.marinecrewing.data.Subscription;

import java.util.ArrayList;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionHolder>{
    private Context context;
    ArrayList<Subscription> subscriptionsArray;


    public SubscriptionsAdapter(Context context, ArrayList<Subscription> subscriptionsArray) {
        this.context=context;
        this.subscriptionsArray=subscriptionsArray;
    }

    @NonNull
    @Override
    public SubscriptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.card_subscriptions,parent,
                false);
        return new SubscriptionHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull SubscriptionHolder holder, int position) {
        // Captured as final so the click handler opens the item this holder was bound to, not
        // whatever sits at the position later.
        final Subscription subscription = subscriptionsArray.get(position);
        // Each value goes through toString, so a null id, plan code or status throws during
        // binding.
        holder.tv_sub_id_value.setText(subscriptionsArray.get(position).getSubscriptionId().toString());
        holder.tv_plan_code_value.setText(subscriptionsArray.get(position).getPlanCode().toString());
        holder.tv_status_value.setText(subscriptionsArray.get(position).getStatus().toString());
        holder.subscription_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context starts the activity. Android requires
                // FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and no flag is
                // set, so the adapter has to be built with an Activity.
                Intent intent=new Intent(context,SubscriptionsActivity.class);
                Gson gson=new Gson();
                // The whole object travels as a JSON string, so the receiving screen has to
                // deserialize it with Gson into the same Subscription shape.
                String json=gson.toJson(subscription);
                intent.putExtra("subscription",json);
                Log.d("suuubscription",subscription.toString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subscriptionsArray.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    public static class SubscriptionHolder extends RecyclerView.ViewHolder
    {
        TextView tv_sub_id_value, tv_plan_code_value, tv_status_value;
        LinearLayout subscription_card;


        public SubscriptionHolder(View itemView)
        {
            super(itemView);
            tv_sub_id_value=(TextView)itemView.findViewById(R.id.tv_sub_id_value);
            tv_plan_code_value=(TextView)itemView.findViewById(R.id.tv_plan_code_value);
            tv_status_value=(TextView)itemView.findViewById(R.id.tv_status_value);
            subscription_card=itemView.findViewById(R.id.subscription_card);
        }
    }
}
