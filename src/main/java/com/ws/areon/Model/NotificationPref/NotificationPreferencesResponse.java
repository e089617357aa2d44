/*
 * Carries one flag read from JSON under NotiPromotionalNotification; it is a primitive boolean, so
 * an absent key reads as false rather than null.
 */
package com.ws.areon.Model.NotificationPref;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Decrypted GetNotificationSetting reply.
 */
public class NotificationPreferencesResponse implements Serializable {

    @SerializedName("NotiPromotionalNotification")
    private boolean notiPromotionalNotification;

    public boolean getNotiPromotionalNotification() {
        return notiPromotionalNotification;
    }

}
