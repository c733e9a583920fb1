/*
 * Snapshot of a logged-in user built from sixteen strings: login and account identity, login type,
 * preferred language, authentication and session ids, the current subscription's id, plan, dates
 * and statuses, a group code and a primary login id. Every field is private and set only by the
 * constructor, with a getter each and no setters, so a changed value needs a new instance.
 * DocumentsFragment reads the session id from here, through UserManager, to build its request
 * cookie.
 */
package com.fenlenex.apps.marinecrewing.data;

public class User {
    private String login_id;
    private String name;
    private String account_id;
    private String account_group;
    private String login_type;
    private String preferred_language_code;
    private String authentication_id;
    /**
     * Held as a String here, whereas Subscription keeps its subscription id as an Integer.
     */
    private String subscription_id;
    private String plan_code;
    private String start_date;
    private String end_date;
    private String payment_status;
    private String status;
    private String group_code;
    private String primary_login_id;
    private String session_id;

    /**
     * All sixteen parameters are Strings in one positional list, so swapping two, such as
     * start_date and end_date, still compiles; callers must keep this exact order.
     */
    public User(String login_id, String name, String account_id, String account_group, String login_type, String preferred_language_code, String authentication_id, String subscription_id, String plan_code, String start_date, String end_date, String payment_status, String status, String group_code, String primary_login_id, String session_id) {
        this.login_id = login_id;
        this.name = name;
        this.account_id = account_id;
        this.account_group = account_group;
        this.login_type = login_type;
        this.preferred_language_code = preferred_language_code;
        this.authentication_id = authentication_id;
        this.subscription_id = subscription_id;
        this.plan_code = plan_code;
        this.start_date = start_date;
        this.end_date = end_date;
        this.payment_status = payment_status;
        this.status = status;
        this.group_code = group_code;
        this.primary_login_id = primary_login_id;
        this.session_id = session_id;
    }


    public String getAccount_id() {
        return account_id;
    }

    public String getLogin_id() {
        return login_id;
    }

    public String getName() {
        return name;
    }

    public String getAccount_group() {
        return account_group;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getPreferred_language_code() {
        return preferred_language_code;
    }

    public String getAuthentication_id() {
        return authentication_id;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public String getPlan_code() {
        return plan_code;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getStatus() {
        return status;
    }

    public String getGroup_code() {
        return group_code;
    }

    public String getPrimary_login_id() {
        return primary_login_id;
    }

    /**
     * DocumentsFragment appends this value to the MARINE_CREWING_OFFICE cookie of each document
     * request; a null session id becomes the text null there.
     */
    public String getSession_id() {
        return session_id;
    }
}
