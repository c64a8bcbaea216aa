// Stand-in for Firebase Cloud Messaging (a sign-in/push service that is not rebuilt): a plain
// Service whose onMessageReceived is called with a RemoteMessage by whoever delivers one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
