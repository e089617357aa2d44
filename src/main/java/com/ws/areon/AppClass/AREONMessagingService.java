package com.ws.areon.AppClass;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ws.areon.Model.Notification.NotificationResult;

import app.common.SessionManager;
import database.AreonDbHelper;

/**
 * The app's push receiver: keeps the device's push token, which the app registers as fcmtoken,
 * and stores each message's data payload (MessageId, Title, ImagePath, Description) as an unread
 * notification.
 */
public class AREONMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SessionManager.savePushToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Gson gson = new Gson();
        AreonDbHelper.insertNotification(gson.fromJson(gson.toJsonTree(remoteMessage.getData()), NotificationResult.class));
    }
}
