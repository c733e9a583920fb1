/*
 * Shows a list of receiver names, one card per string, each with a delete icon that removes its
 * entry. The adapter keeps a reference to the list the caller passes in, so a deletion here also
 * changes the caller's list. updateItems swaps that reference and redraws every row with
 * notifyDataSetChanged.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.R;

import java.util.ArrayList;

public class SelectedReceiversAdapter extends RecyclerView.Adapter<SelectedReceiversAdapter.ReceiverHolder> {
   private Context context;
    /**
     * Held by reference and not copied, so a change the caller makes appears after the next notify
     * call.
     */
    ArrayList<String> receiversArray;

    public  SelectedReceiversAdapter(Context context, ArrayList<String> receiversArray) {
        this.context = context;
        this.receiversArray=receiversArray;
    }

    @NonNull
    @Override
    public ReceiverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params but leaves adding the view to RecyclerView.
        View view = inflater.inflate(R.layout.card_selected_recievers,parent,
                false);
        return new ReceiverHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReceiverHolder holder, int position) {
        // A null entry throws here during binding.
        holder.selected_name.setText(receiversArray.get(position).toString());
        holder.selected_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Removal changes the shared list in place. Passing the same list back
                        // only triggers a full rebind, so every row picks up its new position;
                        // until then the row has none and a second tap removes nothing.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;
                        receiversArray.remove(holder.getAdapterPosition());
                        updateItems(receiversArray);
            }
        });
    }

    /**
     * Redraws all rows instead of animating a single removal. For example, with three names and
     * the middle one deleted, both remaining rows rebind and the last row's position drops from 2
     * to 1.
     */
    public void updateItems(ArrayList<String> receiversArray) {
        this.receiversArray = receiversArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return receiversArray.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever an earlier row is removed.
        return position;
    }

    public static class ReceiverHolder extends RecyclerView.ViewHolder
    {
        TextView selected_name;
        ImageView selected_delete;

        public ReceiverHolder(View itemView)
        {
            super(itemView);
            selected_name=(TextView)itemView.findViewById(R.id.selected_name);
            selected_delete=(ImageView)itemView.findViewById(R.id.selected_delete);
        }
    }
}
