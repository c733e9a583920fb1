/*
 * Describes one crewing request shown to a seafarer: request id and date, rank, number required,
 * ship category and type, wanted nationality and current place, an age range, experience split
 * into years and months, sign-on date, due period, salary, documents issue place, days left,
 * notes, is_applied and applicants. Gson fills each field from the snake_case key of the same
 * name. The constructor takes all twenty-one values in declaration order. Because the class is
 * Serializable, Java serialization can write a whole instance.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or changing a
 * field makes Jobs instances serialized earlier fail to read back, with InvalidClassException.
 */
public class Jobs implements Serializable {
    @Expose
    @SerializedName("crewing_request_id")
    public Integer crewing_request_id;
    @Expose
    @SerializedName("request_date")
    public String request_date;
    @Expose
    @SerializedName("rank_code")
    public String rank_code;
    @Expose
    @SerializedName("rank")
    public String rank;
    @Expose
    @SerializedName("required_number")
    public Integer required_number;
    @Expose
    @SerializedName("ship_category")
    public String ship_category;
    @Expose
    @SerializedName("ship_type")
    public String ship_type;
    @Expose
    @SerializedName("nationality")
    public String nationality;
    @Expose
    @SerializedName("current_place")
    public String current_place;
    /**
     * age_from and age_to bound a range, but nothing here checks that age_from <= age_to or
     * whether the ends are included; either may be null when its key is missing.
     */
    @Expose
    @SerializedName("age_from")
    public Integer age_from;
    @Expose
    @SerializedName("age_to")
    public Integer age_to;
    /**
     * Experience arrives as two fields, and a caller wanting one count must combine them: 2 years
     * and 6 months is 2 * 12 + 6 = 30 months.
     */
    @Expose
    @SerializedName("experience_years")
    public Integer experience_years;
    @Expose
    @SerializedName("experience_months")
    public Integer experience_months;
    @Expose
    @SerializedName("signon_date")
    public String signon_date;
    @Expose
    @SerializedName("due_period")
    public Integer due_period;
    /**
     * salary is a String, so text with a currency or a range is kept as sent; arithmetic needs
     * parsing first.
     */
    @Expose
    @SerializedName("salary")
    public String salary;
    /**
     * Typed Object, so Gson stores whatever JSON shape arrives: a String, a number as Double, a
     * list, a map, or null. Java serialization of the whole Jobs then depends on that value being
     * Serializable too.
     */
    @Expose
    @SerializedName("documents_issue_place")
    public Object documents_issue_place;
    @Expose
    @SerializedName("days_left")
    public Integer days_left;
    @Expose
    @SerializedName("notes")
    public String notes;
    /**
     * is_applied is an Integer, not a Boolean, so a JSON true or false here makes Gson throw; the
     * value must arrive as a number.
     */
    @Expose
    @SerializedName("is_applied")
    public Integer is_applied;
    @Expose
    @SerializedName("applicants")
    public Integer applicants;

    public Jobs(Integer crewing_request_id, String request_date, String rank_code, String rank, Integer required_number, String ship_category, String ship_type, String nationality, String current_place, Integer age_from, Integer age_to, Integer experience_years, Integer experience_months, String signon_date, Integer due_period, String salary, Object documents_issue_place, Integer days_left, String notes, Integer is_applied, Integer applicants) {
        this.crewing_request_id = crewing_request_id;
        this.request_date = request_date;
        this.rank_code = rank_code;
        this.rank = rank;
        this.required_number = required_number;
        this.ship_category = ship_category;
        this.ship_type = ship_type;
        this.nationality = nationality;
        this.current_place = current_place;
        this.age_from = age_from;
        this.age_to = age_to;
        this.experience_years = experience_years;
        this.experience_months = experience_months;
        this.signon_date = signon_date;
        this.due_period = due_period;
        this.salary = salary;
        this.documents_issue_place = documents_issue_place;
        this.days_left = days_left;
        this.notes = notes;
        this.is_applied = is_applied;
        this.applicants = applicants;
    }

    public Integer getCrewing_request_id() {
        return crewing_request_id;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getRank_code() {
        return rank_code;
    }

    public String getRank() {
        return rank;
    }

    public Integer getRequired_number() {
        return required_number;
    }

    public String getShip_category() {
        return ship_category;
    }

    public String getShip_type() {
        return ship_type;
    }

    public String getNationality() {
        return nationality;
    }

    public String getCurrent_place() {
        return current_place;
    }

    public Integer getAge_from() {
        return age_from;
    }

    public Integer getAge_to() {
        return age_to;
    }

    public Integer getExperience_years() {
        return experience_years;
    }

    public Integer getExperience_months() {
        return experience_months;
    }

    public String getSignon_date() {
        return signon_date;
    }

    public Integer getDue_period() {
        return due_period;
    }

    public String getSalary() {
        return salary;
    }

    public Object getDocuments_issue_place() {
        return documents_issue_place;
    }

    public Integer getDays_left() {
        return days_left;
    }

    public String getNotes() {
        return notes;
    }

    public Integer getIs_applied() {
        return is_applied;
    }

    public Integer getApplicants() {
        return applicants;
    }

    /**
     * documents_issue_place prints through the held object's own toString, so a list or map
     * appears in its own bracket form.
     */
    @Override
    public String toString() {
        return "{" +
                "crewing_request_id=" + crewing_request_id +
                ", request_date='" + request_date + '\'' +
                ", rank_code='" + rank_code + '\'' +
                ", rank='" + rank + '\'' +
                ", required_number=" + required_number +
                ", ship_category='" + ship_category + '\'' +
                ", ship_type='" + ship_type + '\'' +
                ", nationality='" + nationality + '\'' +
                ", current_place='" + current_place + '\'' +
                ", age_from=" + age_from +
                ", age_to=" + age_to +
                ", experience_years=" + experience_years +
                ", experience_months=" + experience_months +
                ", signon_date='" + signon_date + '\'' +
                ", due_period=" + due_period +
                ", salary='" + salary + '\'' +
                ", documents_issue_place=" + documents_issue_place +
                ", days_left=" + days_left +
                ", notes='" + notes + '\'' +
                ", is_applied=" + is_applied +
                ", applicants=" + applicants +
                '}';
    }
}
