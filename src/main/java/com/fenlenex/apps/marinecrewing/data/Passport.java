/*
 * Maps one document record from JSON with Gson: ids, type code and type, number, place of issue,
 * issue and expiry dates, a validity value, and alt-prefixed String twins of several of these.
 * Only the main fields have getters; the alt fields are reachable only through the public fields
 * and toString. There is no explicit constructor, so instances come from Gson or the implicit
 * default constructor.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Passport {

    @SerializedName("document_id")
    @Expose
    public Integer documentId;

    @SerializedName("seafarer_id")
    @Expose
    public Integer seafarerId;

    @SerializedName("document_type_code")
    @Expose
    public String documentTypeCode;

    /**
     * Declared Object, so a JSON object here becomes a map, a string becomes a String, and null
     * stays null.
     */
    @SerializedName("document_type")
    @Expose
    public Object documentType;

    @SerializedName("number")
    @Expose
    public String number;

    @SerializedName("issue_place_code")
    @Expose
    public String issuePlaceCode;

    @SerializedName("issue_place")
    @Expose
    public String issuePlace;

    /**
     * Issue and expiry dates are kept as unparsed strings, and validity is not computed from them
     * here.
     */
    @SerializedName("issue_date")
    @Expose
    public String issueDate;

    @SerializedName("expiry_date")
    @Expose
    public String expiryDate;

    /**
     * Integer here but String in alt-validity, so a JSON number under alt-validity arrives as its
     * text, 5 as "5".
     */
    @SerializedName("validity")
    @Expose
    public Integer validity;

    @SerializedName("alt-document_id")
    @Expose
    public String altDocumentId;

    @SerializedName("alt-document_type_code")
    @Expose
    public String altDocumentTypeCode;

    @SerializedName("alt-issue_place_code")
    @Expose
    public String altIssuePlaceCode;

    @SerializedName("alt-number")
    @Expose
    public String altNumber;

    @SerializedName("alt-issue_date")
    @Expose
    public String altIssueDate;

    @SerializedName("alt-expiry_date")
    @Expose
    public String altExpiryDate;

    @SerializedName("alt-validity")
    @Expose
    public String altValidity;

    public Integer getDocumentId() {
        return documentId;
    }

    public Integer getSeafarerId() {
        return seafarerId;
    }

    public String getDocumentTypeCode() {
        return documentTypeCode;
    }

    public Object getDocumentType() {
        return documentType;
    }

    public String getNumber() {
        return number;
    }

    public String getIssuePlaceCode() {
        return issuePlaceCode;
    }

    public String getIssuePlace() {
        return issuePlace;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public Integer getValidity() {
        return validity;
    }

    @Override
    public String toString() {
        // Uses the library's default style: the class name and identity hash, then bracketed
        // name=value pairs, as Passport@1b6d3586[documentId=7,...]. Unlike the getters, it
        // includes every alt field.
        return new ToStringBuilder(this)
                .append("documentId", documentId)
                .append("seafarerId", seafarerId)
                .append("documentTypeCode", documentTypeCode)
                .append("documentType", documentType)
                .append("number", number)
                .append("issuePlaceCode", issuePlaceCode)
                .append("issuePlace", issuePlace)
                .append("issueDate", issueDate)
                .append("expiryDate", expiryDate)
                .append("validity", validity)
                .append("altDocumentId", altDocumentId)
                .append("altDocumentTypeCode", altDocumentTypeCode)
                .append("altIssuePlaceCode", altIssuePlaceCode)
                .append("altNumber", altNumber)
                .append("altIssueDate", altIssueDate)
                .append("altExpiryDate", altExpiryDate)
                .append("altValidity", altValidity)
                .toString();
    }
}
