package com.ws.areon.Model.Login;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply envelope of the token call; Message decrypts with label "TokenResponse" to id, userName and access_token.
 */
public class LoginResponse implements Serializable {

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
        return "LoginResponse{"
                + "code=" + code
                + ", iV='" + iV + "'"
                + ", message='" + message + "'"
                + ", displayMessage='" + displayMessage + "'"
                + "}";
    }
}
