/*
 * Pairs a notification code with a count, read from JSON by Gson. n_count is a boxed Integer, so
 * unlike a primitive it stays null when the key is missing or null.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsSummary {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("n_count")
    @Expose
    public Integer n_count;

    public NotificationsSummary(String code, Integer n_count) {
        this.code = code;
        this.n_count = n_count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getN_count() {
        return n_count;
    }

    public void setN_count(Integer n_count) {
        this.n_count = n_count;
    }
}
