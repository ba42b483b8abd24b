/*
 * A screen for a user who already has a stored login: it greets them by the stored user name and
 * offers two choices, continue or log out. On start it asks the server for the latest version name
 * and shows a store dialog if the installed one is numerically lower. Continue opens MainActivity.
 * Logout asks the server to delete the push token for the stored admin mobile or user name, blanks
 * the stored login values, and returns to WelcomeScreen. The delete request is asynchronous, so
 * the local values are cleared before the server answers.
 */
package com.quanoren.smartcheck;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Opinion extends AppCompatActivity {
    Button continueBtn, logoutBtn;
    TextView dispText;
    /**
     * Base for the token-delete call only. Its paths start with "/", so they resolve from the host
     * root and carry "/PortalHub" themselves.
     */
    private static final String URL = "https://hub.portal.example/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        dispText = findViewById(R.id.disp_text);
        continueBtn = findViewById(R.id.continueLogin_btn);
        logoutBtn = findViewById(R.id.logout_btn);
        SharedPreferences shared = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
        // An unset name gives "", so the label reads "Continue as " with nothing after it.
        String userName = shared.getString(Constants.USERNAME, "");
        dispText.setText("Continue as " + userName);
        // Runs asynchronously, so the update dialog can appear after the screen is already
        // showing.
        checkingFireBaseVersion();

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Opinion.this, MainActivity.class);
                startActivity(intent);
                // Finishing here means Back from MainActivity does not return to this choice.
                finish();
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shared = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                String loginType = shared.getString(Constants.LOGINTYPE, "");

                // The match is exact and case-sensitive. Any other value, including "" when
                // nothing is stored, takes the user branch, which keys the token by user name
                // instead of admin mobile.
                if (loginType.equals("ADMIN")) {
                    SharedPreferences sharedAdmin = getSharedPreferences(Constants.SHARED_ADMINMOBILE, MODE_PRIVATE);
                    String adminMobile = sharedAdmin.getString(Constants.ADMINMOBILE, "");
                    deleteFCMToken(adminMobile);
                } else {

                    //Delete FCM token on the server
                    SharedPreferences sharedUser = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                    String userName = sharedUser.getString(Constants.USERNAME, "");
                    deleteFCMToken(userName);
                }

                //Logout User and Admin
                //CleanCredentials
                SharedPreferences sharedAppStatus = getSharedPreferences(Constants.SHARED_APPSTATUS, MODE_PRIVATE);
                // Each apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the cleared values are visible to the next screen straight away.
                SharedPreferences.Editor editorAppStatus = sharedAppStatus.edit();
                editorAppStatus.putString(Constants.APPSTATUS, "logout");
                editorAppStatus.apply();
                SharedPreferences sharedPassword = getSharedPreferences(Constants.SHARED_PASSWORD, MODE_PRIVATE);
                SharedPreferences.Editor editorPassword = sharedPassword.edit();
                editorPassword.putString(Constants.PASSWORD, "");
                editorPassword.apply();
                SharedPreferences sharedUserType = getSharedPreferences(Constants.SHARED_USERTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editorUserType = sharedUserType.edit();
                editorUserType.putString(Constants.USERTYPE, "");
                editorUserType.apply();
                SharedPreferences sharedLoginType = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editorLoginType = sharedLoginType.edit();
                editorLoginType.putString(Constants.LOGINTYPE, "");
                editorLoginType.apply();
                SharedPreferences sharedUserName = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                SharedPreferences.Editor editorUserName = sharedUserName.edit();
                editorUserName.putString(Constants.USERNAME, "");
                editorUserName.apply();
                SharedPreferences sharedAdminMobile = getSharedPreferences(Constants.SHARED_ADMINMOBILE, MODE_PRIVATE);
                SharedPreferences.Editor editorAdminMobile = sharedAdminMobile.edit();
                editorAdminMobile.putString(Constants.ADMINMOBILE, "");
                editorAdminMobile.apply();


                Intent intent = new Intent(Opinion.this, WelcomeScreen.class);
                startActivity(intent);
                // finishAffinity closes every activity of this task, so Back from WelcomeScreen
                // does not reach a logged-in screen.
                finishAffinity();
            }
        });
    }

    /**
     * Builds a new Retrofit on each call, separate from the shared RetrofitClient. It posts the
     * number with an empty token to the delete endpoint. Only status 200 shows a toast; other
     * codes and network failures end silently.
     */
    public void deleteFCMToken(String mobileNumber) {

        //delete FCM Token in System for resetting
        OurRetrofitSaveFCM ourRetrofitSaveFCM = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OurRetrofitSaveFCM.class);

        SaveFCMDataSet obj = new SaveFCMDataSet(mobileNumber, "");

        ourRetrofitSaveFCM.deleteFCM(obj).enqueue(new Callback<SaveFCMDataSet>() {
            @Override
            public void onResponse(Call<SaveFCMDataSet> call, Response<SaveFCMDataSet> response) {
                int statusCode = response.code();
                // A strict 200 check, so other 2xx codes such as 201 or 204 show no toast.
                if (statusCode == 200) {

                    Toast.makeText(Opinion.this, "Logout Success", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<SaveFCMDataSet> call, Throwable t) {

            }
        });
    }

    /**
     * Compares the installed versionName with the server's. The reply is expected as JSON of the
     * form {"data":[{"versionName":...}]}, and only the first array element is read. Any parse or
     * lookup error is caught and only printed, so the screen works the same without the check.
     */
    private void checkingFireBaseVersion() {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String appVersionName = packageInfo.versionName;


            OurRetrofitAdmin ourRetrofitAdmin = RetrofitClient.getClient(Opinion.this).create(OurRetrofitAdmin.class);

            Call<ResponseBody> call = ourRetrofitAdmin.GetAppVersion();

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int statusCode = response.code();

                    if (statusCode == 200) {
                        String str = null;
                        try {
                            // string() reads the body once. An IOException leaves str null, which
                            // skips the comparison.
                            str = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (str != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // getJSONArray and getJSONObject(0) throw JSONException if "data"
                                // is missing or empty, and the catch below swallows it.
                                jsonObject = jsonArray.getJSONObject(0);
                                //checking the version update
                                if (jsonObject.getString("versionName") != null && !jsonObject.getString("versionName").equals("")) {

                                    // Compares as decimals. For example, installed "1.2" and
                                    // server "1.3" gives 1.2 < 1.3, so the dialog shows. Installed
                                    // "1.5" and server "1.10" gives 1.5 < 1.1, which is false, so
                                    // no dialog shows. A name like "1.2.3" throws
                                    // NumberFormatException, which is caught, and no dialog shows.
                                    if (Double.parseDouble(appVersionName.trim()) < Double.parseDouble(jsonObject.getString("versionName").trim())) {
                                        updateAppDialog();
                                    }
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            // Also catches PackageManager.NameNotFoundException from getPackageInfo.
            ex.printStackTrace();
        }
    }

    private void updateAppDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.app_name));

        builder.setMessage("Update Available");

        // Back and outside taps do not close it; only the Update button does.
        builder.setCancelable(false);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // The market: scheme is handled by a store app if one is installed; otherwise
                // startActivity throws the exception caught below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Opinion.this, "No app found to open the store", Toast.LENGTH_SHORT).show();
                }

                // Dismissed whether or not the store opened, and this activity stays in place
                // behind it.
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
