/*
 * Binds a list of attachments to cards that show each file's name and an icon chosen by its
 * extension. Tapping a card opens a full-screen dialog whose WebView loads a URL made from a fixed
 * host followed by the attachment's path. The list is read directly at bind time, and the click
 * handler casts the adapter's context to an Activity, so the adapter must be built with an
 * Activity.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.data.Attachment;

import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder>
{

    /**
     * The list is kept as passed in, not copied, so item count and positions follow whatever the
     * caller holds in it.
     */
    ArrayList<Attachment>attachmentArrayList;
    private Context context;

    public AttachmentAdapter(Context context, ArrayList<Attachment> attachmentArrayList) {
        this.context = context;
        this.attachmentArrayList = attachmentArrayList;
    }

    @NonNull
    @Override
    public AttachmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = messageInflater.inflate(R.layout.card_attachment, parent, false);
        return new AttachmentAdapter.AttachmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentHolder holder, int position) {

        final Attachment attachment =attachmentArrayList.get(position);
        holder.attachment_name.setText(attachment.getName().toString());
        // Only an extension equal to "pdf" in any case, such as "PDF", gets the PDF icon; anything
        // else, for example "docx" or an empty extension, falls through to the generic document
        // icon.
        if (attachment.getExtension().toString().equalsIgnoreCase("pdf"))
        {
            holder.attachment_img.setBackground(context.getResources().getDrawable(R.drawable.pdf_icon));

        }
        else
        {

            holder.attachment_img.setBackground(context.getResources().getDrawable(R.drawable.doc_icon));


        }


        holder.attachment_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the host string plus the raw path, so a path of "/files/a.pdf" is
                // appended as-is and must begin with the separator it needs. The cast throws
                // ClassCastException if the context is not an Activity.
                new PreviewDialog().showDialog((Activity) context, "https://seajobs-portal.example" + attachment.getPath());
            }
        });

    }

    @Override
    public int getItemCount() {
        return attachmentArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    public static class AttachmentHolder extends RecyclerView.ViewHolder {
        TextView attachment_name;
        ImageView attachment_img;
        private LinearLayout attachment_card;


        public AttachmentHolder(View itemView) {
            super(itemView);
            attachment_name = (TextView) itemView.findViewById(R.id.attachment_name);
            attachment_img = (ImageView) itemView.findViewById(R.id.attachment_img);
            attachment_card = (LinearLayout) itemView.findViewById(R.id.attachment_card);
        }
    }

    /**
     * Being an inner class, it can only be created through an adapter instance, and it holds no
     * state of its own between calls.
     */
    public class PreviewDialog {

        public void showDialog(Activity activity, String doc) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            // Window features must be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_preview_attachment);


            // The WebView comes from the dialog's layout, so this lookup only works after
            // setContentView above.
            WebView webview = (WebView) dialog.findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
            webview.loadUrl(doc);


            // The dialog is shown last, once its content and the page load are set up; it can be
            // dismissed with back because it is cancelable.
            dialog.show();
        }

    }



}
