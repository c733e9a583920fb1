/*
 * Lists notifications, showing for each only its HTML body from getAltCode, rendered with
 * Html.fromHtml. The body is cut before a trailing link paragraph and stripped of paragraph tags
 * first. Every bind also sets the RecyclerView's layout animation to slide in from the right.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.Notification;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {
    private Context context ;
    ArrayList<Notification>notificationsArray ;
    RecyclerView recyclerView ;

/**
 * Keeps the RecyclerView so onBindViewHolder can set its layout animation.
 */
public NotificationsAdapter(Context context , RecyclerView recyclerView ,ArrayList<Notification>notificationsArray ){
    this.context = context;
this.notificationsArray =notificationsArray ;
this.recyclerView = recyclerView ;
}

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.card_notefication,parent,false);
        return new NotificationHolder(v) ;

    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationHolder holder, int position) {

        // Setting the layout animation on every bind has no immediate effect; it runs the next
        // time the RecyclerView lays out its children.
        int resId = R.anim.layout_animation_slide_from_right;
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, resId);
    recyclerView.setLayoutAnimation(controller);

    // cut off the trailing link paragraph, if there is one
    String altCode =   notificationsArray.get(position).getAltCode().toString();
    // Example: "<p>Hi</p><p><a href=...>more</a></p>" is cut at the first "<p><a href", leaving
    // "<p>Hi</p>". Everything after that point is dropped.
    int linkIndex = altCode.indexOf("<p><a href");
    if (linkIndex >= 0)
        altCode = altCode.substring(0, linkIndex);
       // Removing the paragraph tags keeps fromHtml from adding paragraph spacing, so "<p>Hi</p>"
       // renders as just "Hi".
       altCode = altCode.replace("<p>","");
        altCode = altCode.replace("</p>","");

        // API 24 and up needs the flags overload; older releases use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            holder.tv_notification_content.setText(Html.fromHtml(altCode, Html.FROM_HTML_MODE_COMPACT));

        } else {
            holder.tv_notification_content.setText(Html.fromHtml(altCode));

        }


    }

    @Override
    public int getItemCount() {
        // One row per notification in the list passed to the constructor.
        return notificationsArray.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public static  class NotificationHolder extends RecyclerView.ViewHolder

{
    /**
     * Only the content view is filled in onBindViewHolder.
     */
    TextView tv_notification_date,tv_notification_content,tv_notification_title ;


    public NotificationHolder (View view){
        super(view);

        tv_notification_date=view.findViewById(R.id.tv_notification_date) ;
        tv_notification_content =view.findViewById(R.id.tv_notification_content) ;
        tv_notification_title  =view.findViewById(R.id.tv_notification_title) ;


    }
}

}
