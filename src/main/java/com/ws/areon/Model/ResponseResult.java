/*
 * Holds the four fields of a server reply, filled by Gson through the SerializedName keys and read
 * back only through getters. The screens branch on the code and show the display message, and they
 * decrypt Message with IV when the code is 0.
 */
package com.ws.areon.Model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson target for the common reply envelope: Code, IV, Message (Base64 AES when Code is 0) and DisplayMessage.
 */
public class ResponseResult implements Serializable {

    /**
     * Boxed, so it stays null when the reply has no Code key.
     */
    @SerializedName("Code")
    private Integer code;
    @SerializedName("IV")
    private String iV;
    @SerializedName("Message")
    private String message;
    @SerializedName("DisplayMessage")
    private String displayMessage;

    public Integer getCode() {
        return code;
    }

    public String getIV() {
        return iV;
    }

    public String getMessage() {
        return message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    @Override
    public String toString() {
        return "ResponseResult{"
                + "code=" + code
                + ", iV='" + iV + "'"
                + ", message='" + message + "'"
                + ", displayMessage='" + displayMessage + "'"
                + "}";
    }
}
