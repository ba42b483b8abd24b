/*
 * Signs in an administrator and stores the resulting session on the device. onCreate reads the
 * user type from its preferences file, and each button tap copies the typed name and password into
 * static fields before adminLogin runs. adminLogin posts them through RetrofitClient. On HTTP 200
 * it writes the user name, the password hash and a logout date, then reads the first "data" entry
 * of the reply. If that entry has a mobile number, the number is stored and, when a token exists,
 * saveFCM decides whether the screen moves on to MainActivity; otherwise it moves on at once.
 */
package com.quanoren.smartcheck;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginAdmin extends AppCompatActivity {
    Button loginBtn;
    EditText userName;
    EditText passWord;
    private ProgressBar progressBar;
    /**
     * Base URL that saveFCM uses for its own Retrofit instance; adminLogin gets its instance from
     * RetrofitClient instead.
     */
    private static final String URL = "https://api.backend.example/";
    /**
     * These are static, so they outlive this activity instance; the click handler must set them
     * before adminLogin reads them.
     */
    private static String usr, pwd;
    private static String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        loginBtn = findViewById(R.id.login_btn);
        userName = findViewById(R.id.login_username);
        passWord = findViewById(R.id.login_password);
        progressBar = this.findViewById(R.id.login_progressbar);
        progressBar.setVisibility(View.GONE);

        //-----*** Enable Storage App Wise for UserType **********
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_USERTYPE, MODE_PRIVATE);
        // An absent entry gives "", and the posted username then ends in a bare comma.
        userType = prefs.getString(Constants.USERTYPE, "");
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("adminType", "Response Failed" + userType);
                // The fields are filled here on every tap, so a retry always sends the latest
                // input.
                usr = userName.getText().toString();
                pwd = passWord.getText().toString();
                adminLogin();
            }
        });
    }

    public void adminLogin() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObject postObj = new JsonObject();
        // The server receives the name and the user type in one field, e.g. name "u1" with type
        // "T" is sent as "u1,T".
        postObj.addProperty("username", usr+","+userType);
        postObj.addProperty("password", pwd);
        Retrofit retrofit = RetrofitClient.getClient(this);
        OurRetrofitAdmin myInterface = retrofit.create(OurRetrofitAdmin.class);
        Call<ResponseBody> call = myInterface.PostData(postObj);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit on Android runs these callbacks on the main thread, which is why they
                // can touch views and start activities directly. Any status other than 200 counts
                // as a failed login.
                if (response.code() == 200) {

                    SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Constants.USERNAME, usr);
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PASSWORD, MODE_PRIVATE);
                    editor = sharedPrefs.edit();
                    // Only SupportClass.hashPassword's result is kept, never the typed text.
                    editor.putString(Constants.PASSWORD, SupportClass.hashPassword(pwd));
                    editor.apply();

                    //Setting up Logout Date
                    SharedPreferences sharedPrefsLogoutDate = getSharedPreferences(Constants.SHARED_LOGOUTDATE, MODE_PRIVATE);
                    SharedPreferences.Editor editorLogoutDate = sharedPrefsLogoutDate.edit();
                    String present = SupportClass.getCurrentdate();
                    // The stored logout date is whatever getPassDate derives from today's date,
                    // the pattern "yyyy-MM-dd" and 8.
                    String myDate = SupportClass.getPassDate("yyyy-MM-dd", present, 8);
                    editorLogoutDate.putString(Constants.LOGOUTDATE, myDate);
                    editorLogoutDate.apply();

                    String responseString = null;
                    // This toast shows before the body is parsed, so it also appears when parsing
                    // later fails.
                    Toast.makeText(LoginAdmin.this, "Login Success", Toast.LENGTH_SHORT).show();
                    try {
                        // The body can be read only once; if reading throws, responseString stays
                        // null and the parse below falls into the catch.
                        responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject Jobject = new JSONObject(responseString);
                        // A body without a "data" array, or with an empty one, throws here and
                        // skips every step up to the catch.
                        JSONArray Jarray = Jobject.getJSONArray("data");

                        // The first entry holds the admin's details
                        JSONObject object = Jarray.getJSONObject(0);

                        // An empty "mobileno" skips both the mobile number storage and the token
                        // upload.
                        if (!object.getString("mobileno").equals("")) {
                            SharedPreferences sharedPrefsAdminMobile = getSharedPreferences(Constants.SHARED_ADMINMOBILE, MODE_PRIVATE);
                            SharedPreferences.Editor editorAdminMobile = sharedPrefsAdminMobile.edit();
                            editorAdminMobile.putString(Constants.ADMINMOBILE, object.getString("mobileno"));
                            editorAdminMobile.apply();

                            SharedPreferences sharedPrefsSaved = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
                            String fcmToken = sharedPrefsSaved.getString(Constants.TEXT, "");
                            // getString returns "" when no token was ever stored, so length() >= 1
                            // requires a real token. Without one, the user still gets in and only
                            // sees a notice.
                            if (fcmToken != null && fcmToken.length() >= 1){
                                saveFCM(object.getString("mobileno"),fcmToken); // First save FCM
                            }
                            else {
                                Toast.makeText(LoginAdmin.this, "No App ID", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                startActivity(new Intent(LoginAdmin.this, MainActivity.class));
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so Back from MainActivity does not return to the login
                                // screens.
                                finishAffinity();
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            startActivity(new Intent(LoginAdmin.this, MainActivity.class));
                            finishAffinity();
                        }

                    } catch (Exception e) {
                        // The credentials and date written above stay stored, but the screen does
                        // not move on; the user only sees the progress bar disappear.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // The same message is shown for a rejected login and, in onFailure, for a
                    // network failure.
                    Toast.makeText(LoginAdmin.this, "Login failed, Please check your credentials",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginAdmin.this, "Login failed, Please check your credentials",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void saveFCM(String mobileNo, String fcmToken) {
        // Built fresh on each call with a Gson converter, so SaveFCMDataSet is serialized to and
        // from JSON.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        OurRetrofitSaveFCM myInterface = retrofit.create(OurRetrofitSaveFCM.class);

        SaveFCMDataSet fcmDataSet = new SaveFCMDataSet(mobileNo, fcmToken);
        Call<SaveFCMDataSet> call = myInterface.PostData(fcmDataSet);
        call.enqueue(new Callback<SaveFCMDataSet>() {
            @Override
            public void onResponse(Call<SaveFCMDataSet> call, Response<SaveFCMDataSet> response) {
                // Login finishes only after the token upload succeeds; on any other result the
                // user stays here and must tap login again, which repeats the whole adminLogin
                // flow.
                if (response.code() == 200) {
                    progressBar.setVisibility(View.GONE);
                    Intent i = new Intent(LoginAdmin.this, MainActivity.class);
                    startActivity(i);
                    finishAffinity();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginAdmin.this, "App ID not saved, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SaveFCMDataSet> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginAdmin.this, "App ID not saved, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
