/*
 * Describes one stored file: the record it belongs to (reference and reference_id), its category,
 * name, extension, type, size and path, plus three alt- strings read from hyphenated JSON keys.
 * Gson fills each field from its @SerializedName key, and the constructor sets all twelve in
 * declaration order. toString prints every field, including the alt- ones, which have no getters.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment {
    @Expose
    @SerializedName("attachment_id")
    public Integer attachment_id;
    @Expose
    @SerializedName("reference")
    public String reference;
    @Expose
    @SerializedName("reference_id")
    public Integer reference_id;
    @Expose
    @SerializedName("category")
    public String category;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("extension")
    public String extension;
    @Expose
    @SerializedName("type")
    public String type;
    /**
     * size is a boxed Integer, so a missing key stays null, and a value above 2147483647 or with a
     * decimal part makes Gson fail the parse.
     */
    @Expose
    @SerializedName("size")
    public Integer size;
    @Expose
    @SerializedName("path")
    public String path;
    @Expose
    @SerializedName("alt-category")
    public String altCategory;
    @Expose
    @SerializedName("alt-reference")
    public String altReference;
    /**
     * altSize is a String, unlike size, so Gson accepts either a JSON number or text here and
     * keeps it as text.
     */
    @Expose
    @SerializedName("alt-size")
    public String altSize;

    /**
     * category, name, extension, type and path are consecutive Strings, so swapping two of them
     * still compiles; arguments must follow declaration order.
     */
    public Attachment(Integer attachment_id, String reference, Integer reference_id, String category, String name, String extension, String type, Integer size, String path, String altCategory, String altReference, String altSize) {
        this.attachment_id = attachment_id;
        this.reference = reference;
        this.reference_id = reference_id;
        this.category = category;
        this.name = name;
        this.extension = extension;
        this.type = type;
        this.size = size;
        this.path = path;
        this.altCategory = altCategory;
        this.altReference = altReference;
        this.altSize = altSize;
    }

    public Integer getAttachment_id() {
        return attachment_id;
    }

    public String getReference() {
        return reference;
    }

    public Integer getReference_id() {
        return reference_id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getType() {
        return type;
    }

    public Integer getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "{" +
                "attachment_id=" + attachment_id +
                ", reference='" + reference + '\'' +
                ", reference_id=" + reference_id +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", extension='" + extension + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", path='" + path + '\'' +
                ", altCategory='" + altCategory + '\'' +
                ", altReference='" + altReference + '\'' +
                ", altSize='" + altSize + '\'' +
                '}';
    }
}
