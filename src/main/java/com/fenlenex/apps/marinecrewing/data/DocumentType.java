/*
 * Describes one document type by code, name and requirement, plus alt- variants of the code and
 * requirement read from hyphenated JSON keys.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentType {
    /**
     * The constructor never sets the two alt- fields, so they stay null unless Gson fills them
     * from alt-document_type_code and alt-requirement. toString prints neither of them, and
     * neither has a getter.
     */
    @Expose
    @SerializedName("alt-document_type_code")
    public String altDocumentTypeCode;
    @Expose
    @SerializedName("alt-requirement")
    public String altRequirement;
    @Expose
    @SerializedName("document_type_code")
    public String document_type_code;
    @Expose
    @SerializedName("document_type")
    public String document_type;
    @Expose
    @SerializedName("requirement")
    public String requirement;

    /**
     * Sets only the three plain fields, in declaration order.
     */
    public DocumentType(String document_type_code, String document_type, String requirement) {
        this.document_type_code = document_type_code;
        this.document_type = document_type;
        this.requirement = requirement;
    }

    public String getDocument_type_code() {
        return document_type_code;
    }

    public String getDocument_type() {
        return document_type;
    }

    public String getRequirement() {
        return requirement;
    }

    @Override
    public String toString() {
        return "{" +
                "document_type_code='" + document_type_code + '\'' +
                ", document_type='" + document_type + '\'' +
                ", requirement='" + requirement + '\'' +
                '}';
    }
}
