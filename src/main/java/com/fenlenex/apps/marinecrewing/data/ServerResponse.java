package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() {
        return success;
    }

    // Fields matching the JSON fields of the server response
    @SerializedName("message")
    public String message;
    public boolean success;
}
