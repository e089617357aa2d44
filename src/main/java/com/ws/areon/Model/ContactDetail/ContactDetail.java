/*
 * Holds a contact's id, name, number and photo, with the Gson keys ContactId, ContactName,
 * ContactNumber and ContactPhoto. Id and photo have only setters here, while name and number are
 * both set and read. Serializable lets the object travel whole in Intent extras or Bundles.
 */
package com.ws.areon.Model.ContactDetail;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A phone-book entry picked for a recharge.
 */
public class ContactDetail implements Serializable {

    @SerializedName("ContactId")
    private String contactId;
    @SerializedName("ContactName")
    private String contactName;
    @SerializedName("ContactNumber")
    private String contactNumber;
    @SerializedName("ContactPhoto")
    private String contactPhoto;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setContactPhoto(String contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

}
