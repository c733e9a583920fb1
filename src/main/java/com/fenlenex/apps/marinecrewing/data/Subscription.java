/*
 * Holds one subscription record: its id, the owning login id, a plan code, an integer price, start
 * and end dates as raw strings, and payment and overall status strings. Gson fills the public
 * fields from the snake_case JSON keys named in SerializedName. The getters and toString only read
 * the fields back, so no date is parsed and no value is checked.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {
    @Expose
    @SerializedName("subscription_id")
    public Integer subscriptionId;
    @Expose
    @SerializedName("login_id")
    public Integer loginId;
    @Expose
    @SerializedName("plan_code")
    public String planCode;
    /**
     * Price is a boxed Integer, so a record whose price key is absent leaves it null rather than
     * zero, and unboxing it then throws.
     */
    @Expose
    @SerializedName("price")
    public Integer price;
    /**
     * Both dates stay as the text received; any ordering or expiry check must parse them first.
     */
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("end_date")
    public String endDate;
    @Expose
    @SerializedName("payment_status")
    public String paymentStatus;
    @Expose
    @SerializedName("status")
    public String status;

    public Subscription(Integer subscriptionId, Integer loginId, String planCode, Integer price, String startDate, String endDate, String paymentStatus, String status) {
        this.subscriptionId = subscriptionId;
        this.loginId = loginId;
        this.planCode = planCode;
        this.price = price;
        this.startDate = startDate;
        this.endDate = endDate;
        this.paymentStatus = paymentStatus;
        this.status = status;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public Integer getLoginId() {
        return loginId;
    }

    public String getPlanCode() {
        return planCode;
    }

    public Integer getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Numbers print unquoted and strings in single quotes, e.g. {subscriptionId=5, loginId=9,
     * planCode='P1', price=100, startDate='…', endDate='…', paymentStatus='…', status='…'}.
     */
    @Override
    public String toString() {
        return "{" +
                "subscriptionId=" + subscriptionId +
                ", loginId=" + loginId +
                ", planCode='" + planCode + '\'' +
                ", price=" + price +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
