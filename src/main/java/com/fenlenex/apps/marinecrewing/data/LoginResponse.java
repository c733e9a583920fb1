/*
 * Holds a login reply with the same keys as BaseResponse, but Result, Params and Columns are typed
 * Object, so Gson keeps whatever JSON shape arrives and callers must check the type before
 * casting.
 */
package com.fenlenex.apps.marinecrewing.data;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("Result")
    @Nullable
    private Object Result;
    private String ErrorCode;
    private String Message;
    private Object Params;
    private String Notification;
    private Object Columns;

    public LoginResponse(Object result, String errorCode, String message, Object params, String notification, Object columns) {
        Result = result;
        ErrorCode = errorCode;
        Message = message;
        Params = params;
        Notification = notification;
        Columns = columns;
    }

    public Object getResult() {
        return Result;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public Object getParams() {
        return Params;
    }

    public String getNotification() {
        return Notification;
    }

    public Object getColumns() {
        return Columns;
    }
}
