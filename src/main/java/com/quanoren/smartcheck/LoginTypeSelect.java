/*
 * Lets the user pick a role before signing in. The four role cards each write a role string to the
 * login-type preferences file and then open a login screen: LoginAdmin for the admin card,
 * LoginOthers for the rest. The back card opens SelectScreen. This activity never finishes itself,
 * so it stays in the back stack beneath whatever it opens.
 */
package com.quanoren.smartcheck;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class LoginTypeSelect extends AppCompatActivity {
    CardView adminBtn;
    CardView occupBtn;
    CardView deptBtn;
    CardView gateBtn;
    CardView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type_select);
        adminBtn = findViewById(R.id.adminLogin_btn);
        occupBtn = findViewById(R.id.occupantLogin_btn);
        deptBtn = findViewById(R.id.deptLogin_btn);
        gateBtn = findViewById(R.id.gateLogin_btn);
        backBtn = findViewById(R.id.goback_btn);

        adminBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // LoginAdmin reads its user type from SHARED_USERTYPE, not from this value; if
                // LoginOthers ever ran with "ADMIN", its click handler would match no branch.
                editor.putString(Constants.LOGINTYPE, "ADMIN");
                editor.apply();
                // apply() updates the in-memory preferences at once, so the next screen reads the
                // new value even if the disk write is still pending.
                Intent i = new Intent(LoginTypeSelect.this, LoginAdmin.class);
                startActivity(i);
            }
        });
        occupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // This exact spelling is what LoginOthers compares against; renaming it on one
                // side alone turns the login button into a no-op.
                editor.putString(Constants.LOGINTYPE, "Occupant");
                editor.apply();
                // One screen serves three roles, so the stored type is the only thing telling
                // LoginOthers which endpoint to call.
                Intent i = new Intent(LoginTypeSelect.this, LoginOthers.class);
                startActivity(i);
            }
        });
        deptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(Constants.LOGINTYPE, "Department");
                editor.apply();
                Intent i = new Intent(LoginTypeSelect.this, LoginOthers.class);
                startActivity(i);
            }
        });

        gateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPrefs = getSharedPreferences(Constants.SHARED_LOGINTYPE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(Constants.LOGINTYPE, "GateMan");
                editor.apply();
                Intent i = new Intent(LoginTypeSelect.this, LoginOthers.class);
                startActivity(i);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new SelectScreen on top of this one instead of finishing back to an
                // existing one.
                Intent i = new Intent(LoginTypeSelect.this, SelectScreen.class);
                startActivity(i);
            }
        });
    }
}
