/*
 * Holds one document record for a seafarer: ids, the seafarer's name and rank, the document's
 * category and type (code and label), its number, place of issue (code and label), issue and
 * expiry dates, status and validity. Gson fills each field from the snake_case key of the same
 * name, and the constructor takes all fourteen values in declaration order. Dates, status and
 * validity are plain strings. No date parsing or comparison happens here, and their format is
 * whatever the JSON holds.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Document {
    /**
     * document_id and seafarer_id are boxed Integers. A missing key leaves null, and a non-integer
     * value such as 12.5 makes Gson fail the whole parse.
     */
    @Expose
    @SerializedName("document_id")
    public Integer document_id;
    @Expose
    @SerializedName("seafarer_id")
    public Integer seafarer_id;
    @Expose
    @SerializedName("seafarer")
    public String seafarer;
    @Expose
    @SerializedName("rank")
    public String rank;
    @Expose
    @SerializedName("document_category")
    public String document_category;
    /**
     * Each code field is followed by its label (document_type_code then document_type,
     * issue_place_code then issue_place). Both are read from the JSON separately, so nothing here
     * checks that they match.
     */
    @Expose
    @SerializedName("document_type_code")
    public String document_type_code;
    @Expose
    @SerializedName("document_type")
    public String document_type;
    /**
     * number is a String, so leading zeros and letters survive. toString prints it in quotes, like
     * the other text fields.
     */
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("issue_place_code")
    public String issue_place_code;
    @Expose
    @SerializedName("issue_place")
    public String issue_place;
    @Expose
    @SerializedName("issue_date")
    public String issue_date;
    @Expose
    @SerializedName("expiry_date")
    public String expiry_date;
    @Expose
    @SerializedName("status")
    public String status;
    /**
     * validity is stored as sent beside expiry_date; this class does not compute it from the
     * dates.
     */
    @Expose
    @SerializedName("validity")
    public String validity;

    /**
     * The twelve String parameters after seafarer_id compile when swapped, such as issue_date and
     * expiry_date, so arguments must follow declaration order.
     */
    public Document(Integer document_id, Integer seafarer_id, String seafarer, String rank, String document_category, String document_type_code, String document_type, String number, String issue_place_code, String issue_place, String issue_date, String expiry_date, String status, String validity) {
        this.document_id = document_id;
        this.seafarer_id = seafarer_id;
        this.seafarer = seafarer;
        this.rank = rank;
        this.document_category = document_category;
        this.document_type_code = document_type_code;
        this.document_type = document_type;
        this.number = number;
        this.issue_place_code = issue_place_code;
        this.issue_place = issue_place;
        this.issue_date = issue_date;
        this.expiry_date = expiry_date;
        this.status = status;
        this.validity = validity;
    }

    public Integer getDocument_id() {
        return document_id;
    }

    public Integer getSeafarer_id() {
        return seafarer_id;
    }

    public String getSeafarer() {
        return seafarer;
    }

    public String getRank() {
        return rank;
    }

    public String getDocument_category() {
        return document_category;
    }

    public String getDocument_type_code() {
        return document_type_code;
    }

    public String getDocument_type() {
        return document_type;
    }

    public String getNumber() {
        return number;
    }

    public String getIssue_place_code() {
        return issue_place_code;
    }

    public String getIssue_place() {
        return issue_place;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getStatus() {
        return status;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Ids print bare and text fields print in quotes, so a record might show document_id=5 and
     * number='007'.
     */
    @Override
    public String toString() {
        return "{" +
                "document_id=" + document_id +
                ", seafarer_id=" + seafarer_id +
                ", seafarer='" + seafarer + '\'' +
                ", rank='" + rank + '\'' +
                ", document_category='" + document_category + '\'' +
                ", document_type_code='" + document_type_code + '\'' +
                ", document_type='" + document_type + '\'' +
                ", number='" + number + '\'' +
                ", issue_place_code='" + issue_place_code + '\'' +
                ", issue_place='" + issue_place + '\'' +
                ", issue_date='" + issue_date + '\'' +
                ", expiry_date='" + expiry_date + '\'' +
                ", status='" + status + '\'' +
                ", validity='" + validity + '\'' +
                '}';
    }
}
