// Stand-in for Firebase Cloud Messaging (the service base class): delivers nothing by itself. The host
// (in a run, a test) creates the app's subclass and hands it a new token or a message itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with the device's new push token. */
    public void onNewToken(String token) {
    }

    /** Called with each push message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
