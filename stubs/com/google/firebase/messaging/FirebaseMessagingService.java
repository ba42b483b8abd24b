/*
 * Stand-in for Firebase's push service (firebase-messaging is not served here): an Android
 * service that the push service would hand each new token through onNewToken. Nothing sends
 * tokens here; a test creates the app's service and calls onNewToken itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
