/*
 * Displays one subscription passed in as JSON and offers a button to update the account.
 * set_layout parses the "subscription" extra with Gson, binds the text views and fills them.
 * Because it calls toString on each value, the extra must be present and every displayed field
 * must be set before the screen opens. init_activity creates the user manager, and init_events
 * wires the button to UpdateAccountActivity.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.Subscription;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

public class SubscriptionsActivity extends BaseActivity {
    TextView tv_sub_id_value, tv_plan_code_value, tv_price_value, tv_start_date_value,
    tv_finish_date_value, tv_payment_status_value, tv_status_value,tv_date_finish;
    String subscriptionsString;
    Subscription subscription;
    TextView update_subscription_btn;

    UserManager userManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void set_layout() {
        // The extra carries the Subscription as a JSON string, which Gson maps onto the
        // Subscription fields below.
        subscriptionsString = getIntent().getStringExtra("subscription");
        setContentView(R.layout.activity_subscriptions);
        subscription = new Gson().fromJson(subscriptionsString, Subscription.class);
        Log.e("suub",subscription.toString());
        tv_sub_id_value = (TextView)findViewById(R.id.tv_sub_id_value);
        tv_plan_code_value = (TextView)findViewById(R.id.tv_plan_code_value);
        tv_price_value = (TextView)findViewById(R.id.tv_price_value);
        tv_start_date_value = (TextView)findViewById(R.id.tv_start_date_value);
        tv_finish_date_value = (TextView)findViewById(R.id.tv_finish_date_value);
        tv_payment_status_value = (TextView)findViewById(R.id.tv_payment_status_value);
        tv_status_value = (TextView)findViewById(R.id.tv_status_value);
        update_subscription_btn= findViewById(R.id.update_subscription_btn);
        tv_date_finish= findViewById(R.id.tv_date_finish);

        tv_sub_id_value.setText(subscription.getSubscriptionId().toString());
        tv_plan_code_value.setText(subscription.getPlanCode().toString());
        tv_price_value.setText(subscription.getPrice().toString());
        tv_start_date_value.setText(subscription.getStartDate().toString());
        tv_finish_date_value.setText(subscription.getEndDate().toString());
        // The end date appears twice: in the details row and in tv_date_finish.
        tv_date_finish.setText(subscription.getEndDate().toString());

        tv_payment_status_value.setText(subscription.getPaymentStatus().toString());
        tv_status_value.setText(subscription.getStatus().toString());
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
        userManager =new UserManager(SubscriptionsActivity.this);
    }

    @Override
    public void init_views() {

    }

    @Override
    public void init_events() {
    update_subscription_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the update screen without passing on the subscription, leaving this screen on
            // the back stack.
            Intent i = new Intent(SubscriptionsActivity.this, UpdateAccountActivity.class);
            startActivity(i);

        }
    });

    }

    @Override
    public void set_fragment_place() {

    }
}
