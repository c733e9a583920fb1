/*
 * Wraps a server reply: Result as a JSON array, an error code, a message and a notification, with
 * params and columns kept as raw JSON objects for callers to read. Only Result has
 * @SerializedName. Under Gson's default naming, the other fields map to keys spelled exactly like
 * the fields, such as "ErrorCode" and "Message", so a lower-case key would leave them null.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("Result")
    private JsonArray Result;
    private String ErrorCode;
    private String Message;
    private JsonObject Params;
    private String Notification;
    private JsonObject Columns;

    public BaseResponse(JsonArray result, String errorCode, String message, JsonObject params, String notification, JsonObject columns) {
        Result = result;
        ErrorCode = errorCode;
        Message = message;
        Params = params;
        Notification = notification;
        Columns = columns;
    }

    public JsonArray getResult() {
        return Result;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public JsonObject getParams() {
        return Params;
    }

    public String getNotification() {
        return Notification;
    }

    public JsonObject getColumns() {
        return Columns;
    }
}
