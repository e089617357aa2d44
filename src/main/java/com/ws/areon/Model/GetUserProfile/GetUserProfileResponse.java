/*
 * A read-only holder of a user's profile: names, email, phone, city, address, country id and name,
 * six billing fields, a message flag with its title and description, and a profile picture URL.
 * Gson fills each private field from the key in its annotation. There are no setters, so an
 * instance changes only by parsing again, and Serializable lets it be stored or passed whole.
 */
package com.ws.areon.Model.GetUserProfile;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * User profile, decrypted from the GetUserInfo and UpdateFCMToken replies and cached in JsonStore.
 */
public class GetUserProfileResponse implements Serializable {

    @SerializedName("UpFirstName")
    private String upFirstName;
    @SerializedName("UpLastName")
    private String upLastName;
    @SerializedName("UpEmailid")
    private String upEmailid;
    @SerializedName("UpPhone")
    private String upPhone;
    @SerializedName("UpCity")
    private String upCity;
    @SerializedName("UpAddress")
    private String upAddress;
    @SerializedName("UpCountryId")
    private String upCountryId;
    @SerializedName("UpCountryname")
    private String upCountryname;
    /**
     * The Billing_ keys map to fields without the underscore, while the getters keep it: key
     * Billing_city, field billingcity, getter getBilling_city.
     */
    @SerializedName("Billing_address")
    private String billingaddress;
    @SerializedName("Billing_city")
    private String billingcity;
    @SerializedName("Billing_country")
    private String billingcountry;
    @SerializedName("Billing_state")
    private String billingstate;
    @SerializedName("Billing_tel")
    private String billingtel;
    @SerializedName("Billing_zip")
    private String billingzip;
    /**
     * An int, 0 when the key is absent; its title and description arrive in UwmTitle and
     * UwmDescription.
     */
    @SerializedName("IsMsg")
    private int isMsg;
    @SerializedName("UwmTitle")
    private String uwmTitle;
    @SerializedName("UwmDescription")
    private String uwmDescription;
    /**
     * The JSON key is ProfileURL, while the getter is getProfileUrl.
     */
    @SerializedName("ProfileURL")
    private String profileUrl;

    public String getUpFirstName() {
        return upFirstName;
    }

    public String getUpLastName() {
        return upLastName;
    }

    public String getUpEmailid() {
        return upEmailid;
    }

    public String getUpPhone() {
        return upPhone;
    }

    public String getUpCity() {
        return upCity;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public String getUpCountryId() {
        return upCountryId;
    }

    public String getUpCountryname() {
        return upCountryname;
    }

    public String getBilling_address() {
        return billingaddress;
    }

    public String getBilling_city() {
        return billingcity;
    }

    public String getBilling_country() {
        return billingcountry;
    }

    public String getBilling_state() {
        return billingstate;
    }

    public String getBilling_tel() {
        return billingtel;
    }

    /**
     * Returns the value of the Billing_zip key.
     */
    public String getBbilling_zip() {
        return billingzip;
    }

    public int getIsMsg() {
        return isMsg;
    }

    public String getUwmTitle() {
        return uwmTitle;
    }

    public String getUwmDescription() {
        return uwmDescription;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

}
