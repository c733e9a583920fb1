/*
 * Maps one notification record from JSON via Gson: the recipient id, a code with its parameters
 * string, importance, status, and the sent and read dates, plus alt-prefixed String twins of
 * several of these. There is only the implicit no-argument constructor and a set of getters.
 * Instances therefore come from deserialization or from setting the public fields.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("notification_id")
    @Expose
    public Integer notificationId;

    @SerializedName("recipient_id")
    @Expose
    public Integer recipientId;

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("parameters")
    @Expose
    public String parameters;

    @SerializedName("importance")
    @Expose
    public String importance;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("date_sent")
    @Expose
    public String dateSent;

    /**
     * Declared Object, so Gson stores whatever the JSON holds: null stays null, a string becomes
     * String and a number becomes Double. Callers must check the type before use.
     */
    @SerializedName("date_read")
    @Expose
    public Object dateRead;

    @SerializedName("alt-importance")
    @Expose
    public String altImportance;

    @SerializedName("alt-status")
    @Expose
    public String altStatus;

    @SerializedName("alt-date_sent")
    @Expose
    public String altDateSent;

    @SerializedName("alt-code")
    @Expose
    public String altCode;

    public Integer getNotificationId() {
        return notificationId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public String getCode() {
        return code;
    }

    public String getParameters() {
        return parameters;
    }

    public String getImportance() {
        return importance;
    }

    public String getStatus() {
        return status;
    }

    public String getDateSent() {
        return dateSent;
    }

    public Object getDateRead() {
        return dateRead;
    }

    public String getAltImportance() {
        return altImportance;
    }

    public String getAltStatus() {
        return altStatus;
    }

    public String getAltDateSent() {
        return altDateSent;
    }

    public String getAltCode() {
        return altCode;
    }
}
