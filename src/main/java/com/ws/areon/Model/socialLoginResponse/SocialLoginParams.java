/*
 * Carries the profile data of a social sign-in (token, names, phone, email, user id, profile
 * image) as one Serializable object that can travel between screens. Every field starts as an
 * empty string. Each getter asks AppUtils.isNull about the stored value and returns an empty
 * string whenever it reports true. A setter given null therefore still yields "" from the getter,
 * so callers never need their own null check. dateofbirth has no getter or setter here, so it
 * keeps its initial empty value.
 */
package com.ws.areon.Model.socialLoginResponse;

import java.io.Serializable;

import common.AppUtils;

public class SocialLoginParams implements Serializable {

    private String strToken = "";
    private String strUserName = "";
    private String strFirstName = "";
    private String strLastName = "";
    private String strMobileNumber = "";
    private String strEmail = "";
    private String strUserId = "";
    private String dateofbirth ="";
    private String profileimage ="";

    /**
     * Same pattern as every getter below: the stored value if AppUtils.isNull rejects it as null,
     * otherwise "". For example, after setProfileimage(null) this returns "".
     */
    public String getProfileimage() {
        if (!AppUtils.isNull(profileimage)) {
            return profileimage;
        }
        return "";
    }

    public String getStrEmail() {
        if (!AppUtils.isNull(strEmail)) {
            return strEmail;
        }
        return "";
    }

    public String getStrFirstName() {
        if (!AppUtils.isNull(strFirstName)) {
            return strFirstName;
        }
        return "";
    }

    public String getStrLastName() {
        if (!AppUtils.isNull(strLastName)) {
            return strLastName;
        }
        return "";
    }

    public String getStrMobileNumber() {
        if (!AppUtils.isNull(strMobileNumber)) {
            return strMobileNumber;
        }
        return "";
    }

    public String getStrToken() {
        if (!AppUtils.isNull(strToken)) {
            return strToken;
        }
        return "";
    }

    public String getStrUserId() {
        if (!AppUtils.isNull(strUserId)) {
            return strUserId;
        }
        return "";
    }

    public String getStrUserName() {
        if (!AppUtils.isNull(strUserName)) {
            return strUserName;
        }
        return "";
    }

    /**
     * Setters store the value as given, null included. The substitution with "" happens only on
     * the way out, in the getters.
     */
    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public void setStrFirstName(String strFirstName) {
        this.strFirstName = strFirstName;
    }

    public void setStrLastName(String strLastName) {
        this.strLastName = strLastName;
    }

    public void setStrMobileNumber(String strMobileNumber) {
        this.strMobileNumber = strMobileNumber;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    /**
     * Reads the raw fields, not the getters. A field set to null prints as null here, even though
     * its getter returns "".
     */
    @Override
    public String toString() {
        return "SocialLoginParams{" +
                "strToken='" + strToken + '\'' +
                ", strUserName='" + strUserName + '\'' +
                ", strFirstName='" + strFirstName + '\'' +
                ", strLastName='" + strLastName + '\'' +
                ", strMobileNumber='" + strMobileNumber + '\'' +
                ", strEmail='" + strEmail + '\'' +
                ", strUserId='" + strUserId + '\'' +
                ", dateofbirth='" + dateofbirth + '\'' +
                ", profileimage='" + profileimage + '\'' +
                '}';
    }
}
