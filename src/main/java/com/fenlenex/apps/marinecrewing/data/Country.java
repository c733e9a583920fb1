/*
 * Maps one country code to its country name and nationality, read by Gson from the code, country
 * and nationality keys or built through the constructor.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("nationality")
    public String nationality;

    public Country(String code, String country, String nationality) {
        this.code = code;
        this.country = country;
        this.nationality = nationality;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getNationality() {
        return nationality;
    }

    /**
     * All three fields print in quotes, so a null code shows as code='null', which cannot be told
     * apart from the text "null".
     */
    @Override
    public String toString() {
        return "{" +
                "code='" + code + '\'' +
                ", country='" + country + '\'' +
                ", nationality='" + nationality + '\'' +
                '}';
    }
}
