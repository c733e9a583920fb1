/*
 * Holds one login account record read from or written to JSON with Gson. Each field is bound to a
 * snake_case key by @SerializedName and marked @Expose, so a Gson built to include only exposed
 * fields still maps it. Most main fields have an "alt-"-prefixed twin under a separate String key.
 * Nothing here links a field to its twin, so the two are filled and read independently. The
 * all-arguments constructor serves code that builds the object by hand, while Gson fills the
 * public fields directly. Every field has a plain getter and setter with no checks.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no no-argument constructor, so Gson without an InstanceCreator allocates instances
 * without running the constructor below. Any key absent from the JSON then leaves its field null
 * rather than some default.
 */
public class LoginSeafarer {

    /**
     * Boxed Integer rather than int, so a missing or JSON null login_id stays null instead of
     * quietly becoming 0.
     */
    @SerializedName("login_id")
    @Expose
    public Integer loginId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("account_group")
    @Expose
    public String accountGroup;

    /**
     * Numeric id under account_id, stored beside the account text. The two are separate keys, and
     * nothing here checks that they agree.
     */
    @SerializedName("account_id")
    @Expose
    public Integer accountId;

    @SerializedName("account")
    @Expose
    public String account;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("email_notifications")
    @Expose
    public String emailNotifications;

    @SerializedName("preferred_language_code")
    @Expose
    public String preferredLanguageCode;

    @SerializedName("login_type")
    @Expose
    public String loginType;

    @SerializedName("status")
    @Expose
    public String status;

    /**
     * Dates are kept as raw strings, so whatever text the JSON carries passes through unparsed and
     * unchecked. Comparing or sorting them requires parsing them first.
     */
    @SerializedName("last_login")
    @Expose
    public String lastLogin;

    @SerializedName("register_date")
    @Expose
    public String registerDate;

    @SerializedName("alt-account_group")
    @Expose
    public String altAccountGroup;

    @SerializedName("alt-email_notifications")
    @Expose
    public String altEmailNotifications;

    @SerializedName("alt-login_type")
    @Expose
    public String altLoginType;

    @SerializedName("alt-status")
    @Expose
    public String altStatus;

    /**
     * Typed String although login_id is an Integer. Gson's string reading also accepts a JSON
     * number, so an alt-login_id of 42 arrives as the text "42".
     */
    @SerializedName("alt-login_id")
    @Expose
    public String altLoginId;

    @SerializedName("alt-preferred_language_code")
    @Expose
    public String altPreferredLanguageCode;

    @SerializedName("alt-last_login")
    @Expose
    public String altLastLogin;

    @SerializedName("alt-register_date")
    @Expose
    public String altRegisterDate;

    /**
     * Arguments are assigned in the order the fields are declared. Because most of them are
     * String, swapping two still compiles, so callers must match this order exactly. Nothing is
     * validated, and nulls are stored as given.
     */
    public LoginSeafarer(Integer loginId, String name, String accountGroup, Integer accountId, String account, String email, String password, String emailNotifications, String preferredLanguageCode, String loginType, String status, String lastLogin, String registerDate, String altAccountGroup, String altEmailNotifications, String altLoginType, String altStatus, String altLoginId, String altPreferredLanguageCode, String altLastLogin, String altRegisterDate) {
        this.loginId = loginId;
        this.name = name;
        this.accountGroup = accountGroup;
        this.accountId = accountId;
        this.account = account;
        this.email = email;
        this.password = password;
        this.emailNotifications = emailNotifications;
        this.preferredLanguageCode = preferredLanguageCode;
        this.loginType = loginType;
        this.status = status;
        this.lastLogin = lastLogin;
        this.registerDate = registerDate;
        this.altAccountGroup = altAccountGroup;
        this.altEmailNotifications = altEmailNotifications;
        this.altLoginType = altLoginType;
        this.altStatus = altStatus;
        this.altLoginId = altLoginId;
        this.altPreferredLanguageCode = altPreferredLanguageCode;
        this.altLastLogin = altLastLogin;
        this.altRegisterDate = altRegisterDate;
    }

    public Integer getLoginId() {
        return loginId;
    }

    /**
     * Setters overwrite the field with no checks, so null is accepted. By default Gson then leaves
     * that key out of its output unless serializeNulls is enabled.
     */
    public void setLoginId(Integer loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountGroup() {
        return accountGroup;
    }

    public void setAccountGroup(String accountGroup) {
        this.accountGroup = accountGroup;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailNotifications() {
        return emailNotifications;
    }

    public void setEmailNotifications(String emailNotifications) {
        this.emailNotifications = emailNotifications;
    }

    public String getPreferredLanguageCode() {
        return preferredLanguageCode;
    }

    public void setPreferredLanguageCode(String preferredLanguageCode) {
        this.preferredLanguageCode = preferredLanguageCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getAltAccountGroup() {
        return altAccountGroup;
    }

    public void setAltAccountGroup(String altAccountGroup) {
        this.altAccountGroup = altAccountGroup;
    }

    public String getAltEmailNotifications() {
        return altEmailNotifications;
    }

    public void setAltEmailNotifications(String altEmailNotifications) {
        this.altEmailNotifications = altEmailNotifications;
    }

    public String getAltLoginType() {
        return altLoginType;
    }

    public void setAltLoginType(String altLoginType) {
        this.altLoginType = altLoginType;
    }

    public String getAltStatus() {
        return altStatus;
    }

    public void setAltStatus(String altStatus) {
        this.altStatus = altStatus;
    }

    public String getAltLoginId() {
        return altLoginId;
    }

    public void setAltLoginId(String altLoginId) {
        this.altLoginId = altLoginId;
    }

    public String getAltPreferredLanguageCode() {
        return altPreferredLanguageCode;
    }

    public void setAltPreferredLanguageCode(String altPreferredLanguageCode) {
        this.altPreferredLanguageCode = altPreferredLanguageCode;
    }

    public String getAltLastLogin() {
        return altLastLogin;
    }

    public void setAltLastLogin(String altLastLogin) {
        this.altLastLogin = altLastLogin;
    }

    public String getAltRegisterDate() {
        return altRegisterDate;
    }

    public void setAltRegisterDate(String altRegisterDate) {
        this.altRegisterDate = altRegisterDate;
    }
}
