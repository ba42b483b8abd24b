/*
 * Shows the entry screen; its one button opens LoginTypeSelect, and since this activity does not
 * finish, it stays on the back stack.
 */
package com.quanoren.smartcheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SelectScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_screen);
        findViewById(R.id.selectLogin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SelectScreen.this, LoginTypeSelect.class);
                startActivity(i);
            }
        });
    }
}
