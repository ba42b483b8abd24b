package com.quanoren.smartcheck;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Stores the push token where LoginAdmin and LoginOthers read it before sending it to fcm/save.
 */
public class PushTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(Constants.TEXT, token);
        // apply saves in the background; reads in this process see the new token at once.
        editor.apply();
    }
}
