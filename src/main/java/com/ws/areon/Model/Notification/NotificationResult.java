/*
 * Holds one notification as Gson maps it from JSON, with each field bound to the key in its
 * annotation. Every field is a String, so a key missing from the JSON leaves null. Serializable
 * lets the object travel in an Android Intent or Bundle.
 */
package com.ws.areon.Model.Notification;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One notification row of tab_Notification.
 */
public class NotificationResult implements Serializable {

    /**
     * Gson fills these fields by reflection under the exact annotated keys, so renaming a Java
     * field is harmless but changing a key breaks the mapping.
     */
    @SerializedName("MessageId")
    private String messageId;
    @SerializedName("Title")
    private String title;
    @SerializedName("ImagePath")
    private String imagePath;
    @SerializedName("Description")
    private String description;
    @SerializedName("NotificationStatus")
    private String notificationStatus;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

}
