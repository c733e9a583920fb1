/*
 * Holds one ship type record as five strings. Gson maps each string to the JSON key named in its
 * SerializedName. The three getters and direct access to the public fields both read them back.
 * toString prints all five for logging.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ship {
    @Expose
    @SerializedName("ship_type_code")
    public String ship_type_code;
    @Expose
    @SerializedName("ship_category")
    public String ship_category;
    @Expose
    @SerializedName("ship_type")
    public String ship_type;


    /**
     * The JSON keys of the two alternate fields contain a hyphen, so they can reach these fields
     * only through SerializedName, never through a Java field name.
     */
    @Expose
    @SerializedName("alt-ship_category")
    public String altShipCategory;

    @Expose
    @SerializedName("alt-ship_type_code")
    public String altShipTypeCode;

    public Ship(String ship_type_code, String ship_category, String ship_type, String altShipCategory, String altShipTypeCode) {

        this.ship_type_code = ship_type_code;
        this.ship_category = ship_category;
        this.ship_type = ship_type;
        this.altShipCategory = altShipCategory;
        this.altShipTypeCode = altShipTypeCode;
    }

    /**
     * Only the three main fields have getters; callers read the two alternate values straight from
     * the public fields.
     */
    public String getShip_type_code() {
        return ship_type_code;
    }

    public String getShip_category() {
        return ship_category;
    }

    public String getShip_type() {
        return ship_type;
    }

    /**
     * Every value is quoted, so a missing one prints as 'null', e.g. {ship_type_code='A1',
     * ship_category='Tanker', ship_type='X', altShipCategory='null', altShipTypeCode='null'}.
     */
    @Override
    public String toString() {
        return "{" +
                "ship_type_code='" + ship_type_code + '\'' +
                ", ship_category='" + ship_category + '\'' +
                ", ship_type='" + ship_type + '\'' +
                ", altShipCategory='" + altShipCategory + '\'' +
                ", altShipTypeCode='" + altShipTypeCode + '\'' +
                '}';
    }
}
