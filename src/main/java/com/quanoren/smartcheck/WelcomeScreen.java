/*
 * Picks the first screen from the stored user name and logout date, starts it, and finishes itself
 * so Back does not return here.
 */
package com.quanoren.smartcheck;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: a saved login goes to Opinion until its logout date arrives, anyone else to
 * SelectScreen.
 */
public class WelcomeScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedUserName = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
        String userName = sharedUserName.getString(Constants.USERNAME, "");
        SharedPreferences sharedLogoutDate = getSharedPreferences(Constants.SHARED_LOGOUTDATE, MODE_PRIVATE);
        String logoutDate = sharedLogoutDate.getString(Constants.LOGOUTDATE, "");
        // A login counts only if a user name is stored and the day count from today to the logout
        // date is above zero; a date 8 days ahead gives 8, while today or an empty date gives 0
        // (see SupportClassTest), so both mean logged out.
        boolean loggedIn = !userName.equals("")
                && Long.parseLong(SupportClass.calculateDayDuration(SupportClass.getCurrentdate(), logoutDate, "yyyy-MM-dd")) > 0;

        Intent intent = new Intent(WelcomeScreen.this, loggedIn ? Opinion.class : SelectScreen.class);
        startActivity(intent);
        finish();
    }
}
