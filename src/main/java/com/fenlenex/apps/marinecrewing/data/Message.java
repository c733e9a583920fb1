/*
 * Carries one message record mapped from JSON by Gson: sender details, a single recipients string,
 * subject, body, creation date, status, origin id and folder. The public fields are read through
 * getters, and there are no setters. Changes therefore go through the fields directly or through a
 * new instance, and toString prints every field in one brace-wrapped line.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    /**
     * Integer ids stay null when the key is missing or null in the JSON, rather than defaulting to
     * 0.
     */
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
     * A single String, so a recipients value sent as a JSON array makes Gson fail on this class.
     * Message2 has the same keys with recipients as a list and can read that shape.
     */
    @SerializedName("recipients")
    @Expose
    public String recipients;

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
     * Arguments follow field order. Gson does not call this constructor; since there is no
     * no-argument constructor, it allocates instances directly.
     */
    public Message(Integer message_id, String sender_group, Integer sender_id, String sender, String recipients, String subject, String message, String date_created, String status, Integer origin_id, String folder) {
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

    public String getRecipients() {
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
        // String fields are quoted but Integer ones are not. A null subject therefore prints as
        // subject='null', while a null origin_id prints as origin_id=null.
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
