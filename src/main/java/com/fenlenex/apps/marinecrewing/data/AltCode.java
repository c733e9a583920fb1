/*
 * Pairs a header with a list of Content entries, read by Gson from the header and contents keys;
 * the constructor stores the list reference it is given, so the caller and this object share it,
 * and a missing contents key leaves it null.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AltCode {
    @Expose
    @SerializedName("header")
    public String header;
    @Expose
    @SerializedName("contents")
    public List<Content> contents;

    public AltCode(String header, List<Content> contents) {
        this.header = header;
        this.contents = contents;
    }

    public String getHeader() {
        return header;
    }

    public List<Content> getContents() {
        return contents;
    }
}
