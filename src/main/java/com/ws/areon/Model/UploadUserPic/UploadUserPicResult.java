/*
 * Gson fills this holder from a JSON reply by the names in its annotations: a numeric code, an IV
 * string, a message and a display message. toString prints all four fields.
 */
package com.ws.areon.Model.UploadUserPic;

import com.google.gson.annotations.SerializedName;

public class UploadUserPicResult
{

    /**
     * This is Integer rather than int, so it stays null when the reply has no Code key.
     */
    @SerializedName("Code")
    private Integer code;
    /**
     * The field is named iV but is read from the JSON key "IV". Its accessors are getIV and setIV.
     */
    @SerializedName("IV")
    private String iV;
    @SerializedName("Message")
    private String message;
    @SerializedName("DisplayMessage")
    private String displayMessage;

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getIV() {
        return iV;
    }

    public void setIV(String iV) {
        this.iV = iV;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "UploadUserPicResult{" +
                "code=" + code +
                ", iV='" + iV + '\'' +
                ", message='" + message + '\'' +
                ", displayMessage='" + displayMessage + '\'' +
                '}';
    }
}
