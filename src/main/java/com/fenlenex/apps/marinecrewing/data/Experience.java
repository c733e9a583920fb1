/*
 * Records one period of sea service: the seafarer, company and ship, the ship's IMO number and
 * type, the position held, start and leave dates, an experience figure, and ship particulars
 * (deadweight, engine type, horsepower, year built). Gson fills each field from the snake_case key
 * of the same name, and the constructor takes all seventeen values in declaration order. The
 * numeric fields are boxed Integers, so missing keys stay null. break_horsepower and year_built
 * are Strings and keep any text as sent.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Experience {
    @Expose
    @SerializedName("experience_id")
    public Integer experience_id;
    @Expose
    @SerializedName("seafarer_id")
    public Integer seafarer_id;
    @Expose
    @SerializedName("seafarer")
    public String seafarer;
    @Expose
    @SerializedName("company")
    public String company;
    @Expose
    @SerializedName("ship")
    public String ship;
    /**
     * imo_number is an Integer, so leading zeros are lost and a value containing letters makes
     * Gson reject the parse; a seven-digit number such as 1234567 fits well within int range.
     */
    @Expose
    @SerializedName("imo_number")
    public Integer imo_number;
    @Expose
    @SerializedName("position_code")
    public String position_code;
    @Expose
    @SerializedName("position")
    public String position;
    /**
     * The dates are Strings; nothing here parses them or checks that start_date comes before
     * leave_date.
     */
    @Expose
    @SerializedName("start_date")
    public String start_date;
    @Expose
    @SerializedName("leave_date")
    public String leave_date;
    /**
     * experience is stored as sent; this class does not compute it from start_date and leave_date.
     */
    @Expose
    @SerializedName("experience")
    public Integer experience;
    @Expose
    @SerializedName("ship_type_code")
    public String ship_type_code;
    @Expose
    @SerializedName("ship_type")
    public String ship_type;
    /**
     * deadweight holds whole numbers up to 2147483647, and a JSON value with a decimal part, such
     * as 45000.5, makes Gson throw.
     */
    @Expose
    @SerializedName("deadweight")
    public Integer deadweight;
    @Expose
    @SerializedName("engine_type")
    public String engine_type;
    @Expose
    @SerializedName("break_horsepower")
    public String break_horsepower;
    @Expose
    @SerializedName("year_built")
    public String year_built;

    /**
     * Long runs of adjacent Strings, such as start_date and leave_date, still compile when
     * swapped, so arguments must follow declaration order.
     */
    public Experience(Integer experience_id, Integer seafarer_id, String seafarer, String company, String ship, Integer imo_number, String position_code, String position, String start_date, String leave_date, Integer experience, String ship_type_code, String ship_type, Integer deadweight, String engine_type, String break_horsepower, String year_built) {
        this.experience_id = experience_id;
        this.seafarer_id = seafarer_id;
        this.seafarer = seafarer;
        this.company = company;
        this.ship = ship;
        this.imo_number = imo_number;
        this.position_code = position_code;
        this.position = position;
        this.start_date = start_date;
        this.leave_date = leave_date;
        this.experience = experience;
        this.ship_type_code = ship_type_code;
        this.ship_type = ship_type;
        this.deadweight = deadweight;
        this.engine_type = engine_type;
        this.break_horsepower = break_horsepower;
        this.year_built = year_built;
    }

    public Integer getExperience_id() {
        return experience_id;
    }

    public Integer getSeafarer_id() {
        return seafarer_id;
    }

    public String getSeafarer() {
        return seafarer;
    }

    public String getCompany() {
        return company;
    }

    public String getShip() {
        return ship;
    }

    public Integer getImo_number() {
        return imo_number;
    }

    public String getPosition_code() {
        return position_code;
    }

    public String getPosition() {
        return position;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public Integer getExperience() {
        return experience;
    }

    public String getShip_type_code() {
        return ship_type_code;
    }

    public String getShip_type() {
        return ship_type;
    }

    public Integer getDeadweight() {
        return deadweight;
    }

    public String getEngine_type() {
        return engine_type;
    }

    public String getBreak_horsepower() {
        return break_horsepower;
    }

    public String getYear_built() {
        return year_built;
    }

    /**
     * Integer fields and year_built print bare, while the other String fields print in quotes, for
     * example imo_number=1234567, ship='X', year_built=1998.
     */
    @Override
    public String toString() {
        return "{" +
                "experience_id=" + experience_id +
                ", seafarer_id=" + seafarer_id +
                ", seafarer='" + seafarer + '\'' +
                ", company='" + company + '\'' +
                ", ship='" + ship + '\'' +
                ", imo_number=" + imo_number +
                ", position_code='" + position_code + '\'' +
                ", position='" + position + '\'' +
                ", start_date='" + start_date + '\'' +
                ", leave_date='" + leave_date + '\'' +
                ", experience=" + experience +
                ", ship_type_code='" + ship_type_code + '\'' +
                ", ship_type='" + ship_type + '\'' +
                ", deadweight=" + deadweight +
                ", engine_type='" + engine_type + '\'' +
                ", break_horsepower='" + break_horsepower + '\'' +
                ", year_built=" + year_built +
                '}';
    }
}
