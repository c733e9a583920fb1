/*
 * Holds one message from a message list: sender and sender group, recipients, subject, body,
 * creation date, status, folder and ids, plus five alt- strings read from hyphenated keys. No
 * constructor is declared, so Java supplies a no-argument one. Instances start with every field
 * null, and Gson fills the fields from their @SerializedName keys.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Inbox {
    /**
     * Each alt- field sits beside a plain one (alt-status beside status, alt-date_created beside
     * date_created), but they are separate keys, and nothing here copies one into the other.
     */
    @Expose
    @SerializedName("alt-date_created")
    public String altDateCreated;
    @Expose
    @SerializedName("alt-message_id")
    public String altMessageId;
    @Expose
    @SerializedName("alt-recipients")
    public String altRecipients;
    @Expose
    @SerializedName("alt-sender_group")
    public String altSenderGroup;
    @Expose
    @SerializedName("alt-status")
    public String altStatus;
    @Expose
    @SerializedName("date_created")
    public String dateCreated;
    @Expose
    @SerializedName("folder")
    public String folder;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("message_id")
    public Integer messageId;
    @Expose
    @SerializedName("origin_id")
    public Integer originId;
    @Expose
    @SerializedName("recipients")
    public String recipients;
    @Expose
    @SerializedName("sender")
    public String sender;
    @Expose
    @SerializedName("sender_group")
    public String senderGroup;
    @Expose
    @SerializedName("sender_id")
    public Integer senderId;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("subject")
    public String subject;

    /**
     * Prints eleven fields and leaves out the five alt- ones.
     */
    @Override
    public String toString() {
        return "{" +
                "messageId=" + messageId +
                ", senderGroup='" + senderGroup + '\'' +
                ", senderId=" + senderId +
                ", sender='" + sender + '\'' +
                ", recipients='" + recipients + '\'' +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", status='" + status + '\'' +
                ", originId=" + originId +
                ", folder='" + folder + '\'' +
                '}';
    }
}
