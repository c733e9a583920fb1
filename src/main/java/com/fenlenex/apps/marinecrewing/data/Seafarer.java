/*
 * Maps one seafarer profile from JSON with Gson: identity, birth and nationality data, rank,
 * contact details, family and service status, readiness, current place and a login id. It also
 * carries alt-prefixed String twins of several coded fields. Getters cover the main fields only,
 * while the alt fields are public with no getter and are left out of toString. There is no
 * explicit constructor, so Gson fills instances through the implicit one.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Seafarer {

    @SerializedName("seafarer_id")
    @Expose
    public Integer seafarerId;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Five fields are typed Object: this one, age, place of birth, rank and current place. Their
     * Java type follows the JSON, so an age of 34 reads as Double 34.0 and toString prints it that
     * way, while a text value stays String.
     */
    @SerializedName("date_of_birth")
    @Expose
    public Object dateOfBirth;

    @SerializedName("age")
    @Expose
    public Object age;

    @SerializedName("place_of_birth_code")
    @Expose
    public String placeOfBirthCode;

    @SerializedName("place_of_birth")
    @Expose
    public Object placeOfBirth;

    @SerializedName("nationality_code")
    @Expose
    public String nationalityCode;

    @SerializedName("nationality")
    @Expose
    public String nationality;

    @SerializedName("rank_code")
    @Expose
    public String rankCode;

    @SerializedName("rank")
    @Expose
    public Object rank;

    @SerializedName("email")
    @Expose
    public String email;

    /**
     * Long, so numeric values above 2147483647 still fit. Gson also accepts the digits inside a
     * quoted string, but text that is not a whole number makes parsing fail.
     */
    @SerializedName("phone")
    @Expose
    public Long phone;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("marital_status")
    @Expose
    public String maritalStatus;

    /**
     * Integer, so an absent children key stays null rather than meaning zero.
     */
    @SerializedName("children")
    @Expose
    public Integer children;

    @SerializedName("military_service_status")
    @Expose
    public String militaryServiceStatus;

    @SerializedName("ready_state")
    @Expose
    public String readyState;

    @SerializedName("current_place_code")
    @Expose
    public String currentPlaceCode;

    @SerializedName("current_place")
    @Expose
    public Object currentPlace;

    @SerializedName("alt-current_place_code")
    @Expose
    public String altCurrentPlaceCode;

    @SerializedName("alt-date_of_birth")
    @Expose
    public String altDateOfBirth;

    @SerializedName("alt-marital_status")
    @Expose
    public String altMaritalStatus;

    @SerializedName("alt-military_service_status")
    @Expose
    public String altMilitaryServiceStatus;

    @SerializedName("alt-nationality_code")
    @Expose
    public String altNationalityCode;

    @SerializedName("alt-place_of_birth_code")
    @Expose
    public String altPlaceOfBirthCode;

    @SerializedName("alt-rank_code")
    @Expose
    public String altRankCode;

    @SerializedName("alt-ready_state")
    @Expose
    public String altReadyState;

    /**
     * String although seafarer_id is an Integer, so a JSON number here arrives as its text.
     */
    @SerializedName("alt-seafarer_id")
    @Expose
    public String altSeafarerId;

    /**
     * Reads the login_id key, the same key LoginSeafarer uses for its id. Nothing here checks that
     * the two match.
     */
    @SerializedName("login_id")
    @Expose
    public Integer loginId;

    public Integer getSeafarerId() {
        return seafarerId;
    }

    public String getName() {
        return name;
    }

    public Object getDateOfBirth() {
        return dateOfBirth;
    }

    public Object getAge() {
        return age;
    }

    public String getPlaceOfBirthCode() {
        return placeOfBirthCode;
    }

    public Object getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public String getNationality() {
        return nationality;
    }

    public String getRankCode() {
        return rankCode;
    }

    public Object getRank() {
        return rank;
    }

    public String getEmail() {
        return email;
    }

    public Long getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public Integer getChildren() {
        return children;
    }

    public String getMilitaryServiceStatus() {
        return militaryServiceStatus;
    }

    public String getReadyState() {
        return readyState;
    }

    public String getCurrentPlaceCode() {
        return currentPlaceCode;
    }

    public Object getCurrentPlace() {
        return currentPlace;
    }

    public Integer getLoginId() {
        return loginId;
    }

    @Override
    public String toString() {
        // Quotes most strings but prints nationality and the Object fields bare, and leaves out
        // every alt field.
        return "{" +
                "seafarerId=" + seafarerId +
                ", name='" + name + '\'' +
                ", dateOfBirth=" + dateOfBirth +
                ", age=" + age +
                ", placeOfBirthCode='" + placeOfBirthCode + '\'' +
                ", placeOfBirth=" + placeOfBirth +
                ", nationalityCode='" + nationalityCode + '\'' +
                ", nationality=" + nationality +
                ", rankCode='" + rankCode + '\'' +
                ", rank=" + rank +
                ", email='" + email + '\'' +
                ", phone=" + phone +
                ", address='" + address + '\'' +
                ", maritalStatus='" + maritalStatus + '\'' +
                ", children=" + children +
                ", militaryServiceStatus='" + militaryServiceStatus + '\'' +
                ", readyState='" + readyState + '\'' +
                ", currentPlaceCode='" + currentPlaceCode + '\'' +
                ", currentPlace=" + currentPlace +
                ", loginId=" + loginId +
                '}';
    }
}
