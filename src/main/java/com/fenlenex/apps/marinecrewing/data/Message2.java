/*
 * Maps the same JSON message keys as Message but reads recipients into a list, so a payload whose
 * recipients value is a JSON array can be parsed. The other fields, the constructor, the getters
 * and the toString format match Message field for field.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Message2 {

    @SerializedName("message_id")
    @Expose
    public Integer message_id;

    @SerializedName("sender_group")
    @Expose
    public String sender_group;

    @SerializedName("sender_id")
    @Expose
    public Integer sender_id;

    @SerializedName("sender")
    @Expose
    public String sender;

    /**
     * Raw ArrayList, so Gson picks element types from the JSON itself. Strings stay String,
     * numbers become Double (7 reads as 7.0), and objects become maps, so callers must cast each
     * element.
     */
    @SerializedName("recipients")
    @Expose
    public ArrayList recipients;

    @SerializedName("subject")
    @Expose
    public String subject;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("date_created")
    @Expose
    public String date_created;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("origin_id")
    @Expose
    public Integer origin_id;

    @SerializedName("folder")
    @Expose
    public String folder;

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getRecipients.
     */
    public Message2(Integer message_id, String sender_group, Integer sender_id, String sender, ArrayList recipients, String subject, String message, String date_created, String status, Integer origin_id, String folder) {
        this.message_id = message_id;
        this.sender_group = sender_group;
        this.sender_id = sender_id;
        this.sender = sender;
        this.recipients = recipients;
        this.subject = subject;
        this.message = message;
        this.date_created = date_created;
        this.status = status;
        this.origin_id = origin_id;
        this.folder = folder;
    }

    public Integer getMessage_id() {
        return message_id;
    }

    public String getSender_group() {
        return sender_group;
    }

    public Integer getSender_id() {
        return sender_id;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public ArrayList getRecipients() {
        return recipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getDate_created() {
        return date_created;
    }

    public String getStatus() {
        return status;
    }

    public Integer getOrigin_id() {
        return origin_id;
    }

    public String getFolder() {
        return folder;
    }

    @Override
    public String toString() {
        // recipients is printed through the list's own toString inside quotes, so two names print
        // as recipients='[a, b]'.
        return "{" +
                "message_id=" + message_id +
                ", sender_group='" + sender_group + '\'' +
                ", sender_id=" + sender_id +
                ", sender='" + sender + '\'' +
                ", recipients='" + recipients + '\'' +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", date_created='" + date_created + '\'' +
                ", status='" + status + '\'' +
                ", origin_id=" + origin_id +
                ", folder='" + folder + '\'' +
                '}';
    }
}
