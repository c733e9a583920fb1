/*
 * Shows a list of documents as cards with id, type and a valid or expired label, all coloured by
 * one type code fixed for the whole adapter. Each card opens the document editor with that type
 * code, the type name and the document's text form. Because the type code never changes between
 * rows, every bound card gets the same colour branch. The context is used both for resources and
 * to start the editor activity.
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

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.AddDocumentActivity;
import com.fenlenex.apps.marinecrewing.data.Document;

import java.util.ArrayList;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.DocumentHolder>
{

    ArrayList<Document> documentArrayList;
    /**
     * Matched case-insensitively against six codes in onBindViewHolder; any other value leaves the
     * card, label and type backgrounds as the layout defines them.
     */
    String type_code;
    String type_name;
    private Context context;

    /**
     * The list is held by reference, so changes the caller makes to it show up on the next bind or
     * count.
     */
    public DocumentsAdapter(Context context, ArrayList<Document> documentArrayList,String type_code, String type_name) {
        this.context = context;
        this.documentArrayList = documentArrayList;
        this.type_code = type_code;
        this.type_name = type_name;
    }

    @NonNull
    @Override
    public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = messageInflater.inflate(R.layout.card_document, parent, false);
        return new DocumentsAdapter.DocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {

        final Document document=documentArrayList.get(position);
        // The document id and the status below are dereferenced with no null check, so both must
        // be present; only the document type has a fallback.
        holder.doc_id.setText(document.getDocument_id().toString());

        // A missing type shows "-" instead of being left blank, so a recycled card never keeps an
        // earlier row's type text.
        if (document.getDocument_type()!=null)
        {
            holder.doc_type.setText(document.getDocument_type().toString());

        }
        else
        {
            holder.doc_type.setText("-");

        }

        // Only a status equal to "Expired" in any case shows the expired label; every other value,
        // including an empty string, is shown as valid.
        if (document.getStatus().toString().equalsIgnoreCase("Expired"))
        {
            holder.propriety_ed.setText(context.getResources().getString(R.string.expired));
        }
        else
        {
            holder.propriety_ed.setText(context.getResources().getString(R.string.valid));

        }

             // Each recognised code picks a matching set of three backgrounds, e.g. "COC" gives an
             // orange card border with orange label and type fields.
             if (type_code.equalsIgnoreCase("Course"))
            {
                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_red_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_red));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_red));
            }else if (type_code.equalsIgnoreCase("COC"))
            {

                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_orange_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_orange));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_orange));


            }else if (type_code.equalsIgnoreCase("Refresher"))
            {

                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_green_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_green));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_green));

            }
            else if (type_code.equalsIgnoreCase("DP"))
            {

                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_purole_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_purble));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_purble));
            }
            else if (type_code.equalsIgnoreCase("Medical"))
            {

                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_blue));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_blue));

            }else if (type_code.equalsIgnoreCase("Vaccination"))
            {

                holder.card_document.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_white_border));
                holder.propriety_ed.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_gray));
                holder.doc_type.setBackground(context.getResources().getDrawable(R.drawable.bg_edit_text_gray));
            }


        holder.card_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


    // The editor receives the adapter's type code and name rather than anything taken from the
    // document itself.
    Intent intent =new Intent(context, AddDocumentActivity.class);
                intent.putExtra("type_code",type_code);
                intent.putExtra("type_name",type_name);
                // The "edit_doc" action marks this launch as editing an existing document rather
                // than adding one.
                intent.putExtra("action","edit_doc");
                // The document travels as the string from its toString, so the receiving activity
                // must parse whatever format that method produces.
                intent.putExtra("doc_data",document.toString());
                // Logs the full document text at error level each time a card is tapped.
                Log.e("data",document.toString());

                context.startActivity(intent);


    }
        });

    }

    @Override
    public int getItemCount() {
        return documentArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four views looked up once per inflated card so binding does not search the
     * hierarchy again.
     */
    public static class DocumentHolder extends RecyclerView.ViewHolder {
        TextView doc_id;
        TextView doc_type;
        TextView propriety_ed;
        private LinearLayout card_document;


        public DocumentHolder(View itemView) {
            super(itemView);
            card_document = (LinearLayout) itemView.findViewById(R.id.card_document);
            doc_id = (TextView) itemView.findViewById(R.id.doc_id);
            doc_type = (TextView) itemView.findViewById(R.id.doc_type);
            propriety_ed = (TextView) itemView.findViewById(R.id.propriety_ed);
        }
    }

}
