/*
 * Carries one account's login id, name and email, filled by Gson from the login_id, name and email
 * keys or set by the constructor; the fields are public, so the getters add no protection.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Account {
    @Expose
    @SerializedName("login_id")
    public Integer loginId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("email")
    public String email;

    public Account(Integer loginId, String name, String email) {
        this.loginId = loginId;
        this.name = name;
        this.email = email;
    }

    /**
     * This is a boxed Integer, so a missing or null login_id stays null, and unboxing it into an
     * int throws NullPointerException.
     */
    public Integer getLoginId() {
        return loginId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "{" +
                "loginId=" + loginId +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
