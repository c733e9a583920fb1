/*
 * One body text with an optional link and link text, read by Gson from body, link and link-text;
 * AltCode holds a list of these.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content {
    @Expose
    @SerializedName("body")
    public String body;
    @Expose
    @SerializedName("link")
    public String link;
    @Expose
    @SerializedName("link-text")
    public String linkText;

    public Content(String body, String link, String linkText) {
        this.body = body;
        this.link = link;
        this.linkText = linkText;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }

    public String getLinkText() {
        return linkText;
    }
}
