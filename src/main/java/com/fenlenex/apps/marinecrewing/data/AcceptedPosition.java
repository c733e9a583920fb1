/*
 * Holds one accepted position for a seafarer, read by Gson from the seafarer_id, position_code and
 * position keys or built through the constructor. The getters only read, but the fields are public
 * and can be changed in place.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptedPosition {
    @Expose
    @SerializedName("seafarer_id")
    public Integer seafarerId;
    @Expose
    @SerializedName("position_code")
    public String positionCode;
    @Expose
    @SerializedName("position")
    public String position;

    public AcceptedPosition(Integer seafarerId, String positionCode, String position) {
        this.seafarerId = seafarerId;
        this.positionCode = positionCode;
        this.position = position;
    }

    public Integer getSeafarerId() {
        return seafarerId;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Nulls print as text, so (7, "ABC", null) gives {seafarerId=7, positionCode='ABC',
     * position='null'}, and a null String looks the same as the word "null".
     */
    @Override
    public String toString() {
        return "{" +
                "seafarerId=" + seafarerId +
                ", positionCode='" + positionCode + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
