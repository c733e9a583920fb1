/*
 * Maps one row of counted notifications from JSON: a code, its count, a section code, a reference
 * id and an alt-code text. The fields are package-private, which Gson still reads and writes by
 * reflection, and each has a getter and setter.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsCount {
    @SerializedName("code")
    @Expose
    String code;

    /**
     * Primitive int, so a missing or JSON null c_count leaves 0, which cannot be told apart from a
     * real count of zero.
     */
    @SerializedName("c_count")
    @Expose
    int c_count;

    @SerializedName("section_code")
    @Expose
    String section_code;

    @SerializedName("reference_id")
    @Expose
    String reference_id;

    /**
     * The Java name uses an underscore while the key is alt-code, because a hyphen is not allowed
     * in an identifier.
     */
    @SerializedName("alt-code")
    @Expose
    String alt_code;

    public NotificationsCount(String code, int c_count, String section_code, String reference_id, String alt_code) {
        this.code = code;
        this.c_count = c_count;
        this.section_code = section_code;
        this.reference_id = reference_id;
        this.alt_code = alt_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getC_count() {
        return c_count;
    }

    public void setC_count(int c_count) {
        this.c_count = c_count;
    }

    public String getSection_code() {
        return section_code;
    }

    public void setSection_code(String section_code) {
        this.section_code = section_code;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getAlt_code() {
        return alt_code;
    }

    public void setAlt_code(String alt_code) {
        this.alt_code = alt_code;
    }
}
