/*
 * Binds each Experience in the list to a card_experience row showing company, position and ship,
 * and opens ExperienceDetailsActivity in edit mode when a card is tapped. onCreateViewHolder
 * inflates a row, and ExperienceHolder looks up its views once. onBindViewHolder fills those views
 * from the list entry at that position and sets the tap handler.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.ExperienceDetailsActivity;
import com.fenlenex.apps.marinecrewing.data.Experience;

import java.util.ArrayList;

/**
 * Lists work experiences, showing company, position and ship for each.
 */
public class ExperiencesAdapter extends RecyclerView.Adapter<ExperiencesAdapter.ExperienceHolder>
{

    /**
     * The caller's own list object. The row count and contents are read from it on every bind, so
     * changes the caller makes appear once the adapter is notified.
     */
    ArrayList<Experience> experiencesArray;

    private Context context;

    public ExperiencesAdapter(Context context, ArrayList<Experience> experiencesArray) {
        this.context = context;
        this.experiencesArray = experiencesArray;
    }

    @NonNull
    @Override
    public ExperienceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's size parameters are resolved against it.
        View view = messageInflater.inflate(R.layout.card_experience, parent, false);
        return new ExperiencesAdapter.ExperienceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExperienceHolder holder, int position) {

        // Declared final so the click listener below can capture the entry bound at this moment.
        final Experience experience=experiencesArray.get(position);
        holder.company_ed.setText(experience.getCompany());
        holder.work_ed.setText(experience.getPosition());
        holder.ship_ed.setText(experience.getShip());


        // The listener is replaced on every bind, so a recycled card always opens the entry it
        // currently shows.
        holder.card_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent =new Intent(context, ExperienceDetailsActivity.class);


                // The editor receives the experience as experience.toString() under "experience".
                // Any change to Experience.toString's format changes what
                // ExperienceDetailsActivity has to parse.
                intent.putExtra("experience",experience.toString());
                // edit_experience makes ExperienceDetailsActivity parse the extra, fill its form
                // and show its delete button.
                intent.putExtra("action","edit_experience");
                context.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return experiencesArray.size();
    }

    /**
     * Ids are positions, so they are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ExperienceHolder extends RecyclerView.ViewHolder {
        TextView company_ed;
        TextView work_ed;
        TextView ship_ed;
       private LinearLayout card_experience;


        public ExperienceHolder(View itemView) {
            super(itemView);

            card_experience = (LinearLayout) itemView.findViewById(R.id.card_experience);
            company_ed = (TextView) itemView.findViewById(R.id.company_ed);
            work_ed = (TextView) itemView.findViewById(R.id.work_ed);
            ship_ed = (TextView) itemView.findViewById(R.id.ship_ed);


        }
    }

}
