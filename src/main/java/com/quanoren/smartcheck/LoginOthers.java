/*
 * Signs in Occupant, Department and GateMan users on one shared screen. onCreate reads the login
 * type saved by the selection screen and shows it in the header. Each tap copies the typed
 * credentials into static fields and calls the method whose type matches exactly. The three login
 * methods are identical apart from the Retrofit interface they use: on HTTP 200 each stores the
 * user name, the password hash and a logout date, starts a token upload without waiting for it,
 * and then clears the task into MainActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginOthers extends AppCompatActivity {
    Button loginBtn;
    TextView infoText;
    EditText userName;
    EditText passWord;
    private ProgressBar progressBar;
    /**
     * Every request in this class builds its own Retrofit instance against this base URL.
     */
    private static final String URL = "https://api.backend.example/";
    /**
     * Static, so the values survive across instances; onClick sets usr and pwd before any login
     * method reads them.
     */
    private static String usr, pwd, lgnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_others);
        infoText = findViewById(R.id.topText);
        loginBtn = findViewById(R.id.login_btn);
        userName = findViewById(R.id.login_username);
        passWord = findViewById(R.id.login_password);
        progressBar = this.findViewById(R.id.login_progressbar);
        progressBar.setVisibility(View.GONE);

        //-----*** Enable Storage App Wise for LoginType **********
        SharedPreferences prefs = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
        // Read once at creation, so the screen keeps the type that was saved before it opened.
        lgnType = prefs.getString(Constants.LOGINTYPE, "");
        // For example, "GateMan" displays "GateMan Login"; a missing entry shows just " Login".
        infoText.setText(lgnType + " Login");
        //-----*** Enable Storage App Wise for LoginType **********

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usr = userName.getText().toString();
                pwd = passWord.getText().toString();
                // The match is exact and case-sensitive against the strings LoginTypeSelect
                // writes. Any other value, such as "ADMIN" or "", makes the tap do nothing and
                // shows no message.
                if (lgnType.equals("Occupant")) occupantLogin();
                else if (lgnType.equals("Department")) departmentLogin();
                else if(lgnType.equals("GateMan"))gateManLogin();
            }
        });
    }


    /**
     * Posts the credentials through OurRetrofitOccupant. The success branch below is repeated in
     * departmentLogin and gateManLogin, so a change to the stored session must be made in all
     * three.
     */
    public void occupantLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // A new Retrofit instance per call; the Gson converter maps OurDataSet to and from the
        // JSON body.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        OurRetrofitOccupant myInterface = retrofit.create(OurRetrofitOccupant.class);

        // Credentials are sent exactly as typed, with no user type attached.
        OurDataSet userdo = new OurDataSet(usr, pwd);
        Call<OurDataSet> call = myInterface.PostData(userdo);
        call.enqueue(new Callback<OurDataSet>() {
            @Override
            public void onResponse(Call<OurDataSet> call, Response<OurDataSet> response) {
                // Only the status code is checked; the returned OurDataSet body is never read.
                // Retrofit on Android delivers this on the main thread, so views can be updated
                // here.
                if (response.code() == 200) {
                    SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Constants.USERNAME, usr);
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PASSWORD, MODE_PRIVATE);
                    editor = sharedPrefs.edit();
                    // The password is stored only as SupportClass.hashPassword's result.
                    editor.putString(Constants.PASSWORD, SupportClass.hashPassword(pwd));
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
                    String fcmToken = sharedPrefs.getString(Constants.TEXT, "");
                    // The user name is passed as saveFCM's mobileNo argument. The upload is only
                    // queued: this method goes on and leaves the screen without waiting for it,
                    // and no token means no upload and no notice.
                    if (fcmToken != null && fcmToken.length() >= 1)
                        saveFCM(usr, fcmToken); // First save FCM

                    //Setting up Logout Date
                    SharedPreferences sharedPrefsLogoutDate = getSharedPreferences(Constants.SHARED_LOGOUTDATE, MODE_PRIVATE);
                    // Written after the token upload is queued, but before the activity is left.
                    SharedPreferences.Editor editorLogoutDate = sharedPrefsLogoutDate.edit();
                    String present = SupportClass.getCurrentdate();
                    // The value stored is what getPassDate derives from today's date, the pattern
                    // "yyyy-MM-dd" and 8.
                    String myDate = SupportClass.getPassDate("yyyy-MM-dd", present, 8);
                    editorLogoutDate.putString(Constants.LOGOUTDATE, myDate);
                    editorLogoutDate.apply();

                    // Shown before navigation; a long toast stays visible over the next screen.
                    Toast.makeText(LoginOthers.this, "Login Success",
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    Intent i = new Intent(LoginOthers.this, MainActivity.class);
                    startActivity(i);
                    // Removes this activity and the ones below it in the task, so Back cannot
                    // return to login.
                    finishAffinity();
                } else {
                    // Any status other than 200 is treated as rejected credentials, and nothing is
                    // stored.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OurDataSet> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A transport failure shows the same message as rejected credentials.
                Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as occupantLogin, posted through OurRetrofitDepartment.
     */
    public void departmentLogin() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        OurRetrofitDepartment myInterface = retrofit.create(OurRetrofitDepartment.class);

        OurDataSet userdo = new OurDataSet(usr, pwd);
        Call<OurDataSet> call = myInterface.PostData(userdo);
        call.enqueue(new Callback<OurDataSet>() {
            @Override
            public void onResponse(Call<OurDataSet> call, Response<OurDataSet> response) {
                if (response.code() == 200) {
                    SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Constants.USERNAME, usr);
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PASSWORD, MODE_PRIVATE);
                    editor = sharedPrefs.edit();
                    editor.putString(Constants.PASSWORD, SupportClass.hashPassword(pwd));
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
                    String fcmToken = sharedPrefs.getString(Constants.TEXT, "");
                    if (fcmToken != null && fcmToken.length() >= 1)
                        saveFCM(usr, fcmToken); // First save FCM

                    //Setting up Logout Date
                    SharedPreferences sharedPrefsLogoutDate = getSharedPreferences(Constants.SHARED_LOGOUTDATE, MODE_PRIVATE);
                    SharedPreferences.Editor editorLogoutDate = sharedPrefsLogoutDate.edit();
                    String present = SupportClass.getCurrentdate();
                    String myDate = SupportClass.getPassDate("yyyy-MM-dd", present, 8);
                    editorLogoutDate.putString(Constants.LOGOUTDATE, myDate);
                    editorLogoutDate.apply();

                    Toast.makeText(LoginOthers.this, "Login Success",
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    Intent i = new Intent(LoginOthers.this, MainActivity.class);
                    startActivity(i);
                    finishAffinity();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OurDataSet> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Same flow as occupantLogin, posted through OurRetrofitGateMan.
     */
    public void gateManLogin() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        OurRetrofitGateMan myInterface = retrofit.create(OurRetrofitGateMan.class);

        OurDataSet userdo = new OurDataSet(usr, pwd);
        Call<OurDataSet> call = myInterface.PostData(userdo);
        call.enqueue(new Callback<OurDataSet>() {
            @Override
            public void onResponse(Call<OurDataSet> call, Response<OurDataSet> response) {
                if (response.code() == 200) {
                    SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_USERNAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(Constants.USERNAME, usr);
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PASSWORD, MODE_PRIVATE);
                    editor = sharedPrefs.edit();
                    editor.putString(Constants.PASSWORD, SupportClass.hashPassword(pwd));
                    editor.apply();

                    sharedPrefs = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
                    String fcmToken = sharedPrefs.getString(Constants.TEXT, "");
                    if (fcmToken != null && fcmToken.length() >= 1)
                        saveFCM(usr, fcmToken); // First save FCM

                    //Setting up Logout Date
                    SharedPreferences sharedPrefsLogoutDate = getSharedPreferences(Constants.SHARED_LOGOUTDATE, MODE_PRIVATE);
                    SharedPreferences.Editor editorLogoutDate = sharedPrefsLogoutDate.edit();
                    String present = SupportClass.getCurrentdate();
                    String myDate = SupportClass.getPassDate("yyyy-MM-dd", present, 8);
                    editorLogoutDate.putString(Constants.LOGOUTDATE, myDate);
                    editorLogoutDate.apply();

                    Toast.makeText(LoginOthers.this, "Login Success",
                            Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    Intent i = new Intent(LoginOthers.this, MainActivity.class);
                    startActivity(i);
                    finishAffinity();
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OurDataSet> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginOthers.this, "Login failed, Please check your credentials", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Uploads the token and ignores the result: a 200 is only logged and failures are dropped. It
     * can finish after the activity has already closed itself, which is harmless because no
     * callback here touches views.
     */
    public void saveFCM(String mobileNo, String fcmToken) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        OurRetrofitSaveFCM myInterface = retrofit.create(OurRetrofitSaveFCM.class);

        SaveFCMDataSet fcmDataSet = new SaveFCMDataSet(mobileNo, fcmToken);
        Call<SaveFCMDataSet> call = myInterface.PostData(fcmDataSet);
        call.enqueue(new Callback<SaveFCMDataSet>() {
            @Override
            public void onResponse(Call<SaveFCMDataSet> call, Response<SaveFCMDataSet> response) {
                if (response.code() == 200) {
                    // Non-200 replies fall through with no log and no retry.
                    Log.e("Message", "Success");
                }
            }

            @Override
            public void onFailure(Call<SaveFCMDataSet> call, Throwable t) {

            }
        });
    }
}
