/*
 * Offers a scan button that starts QrcodeScannerActivity for a result under LAUNCH_QR_CODE_FLAG.
 * When that activity comes back with RESULT_OK, the URL in its QR_CODE_WEBPAGE extra is handed to
 * whichever app views that URI.
 */
package com.quanoren.smartcheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen after login: scans a portal QR code and opens the portal page it names.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, QrcodeScannerActivity.class);
                startActivityForResult(i, Constants.LAUNCH_QR_CODE_FLAG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed because a cancelled scan can arrive with a null data Intent, as
        // NavigationTest sends it, so the extra is read only on an OK result for this request
        // code.
        if (requestCode == Constants.LAUNCH_QR_CODE_FLAG && resultCode == RESULT_OK) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getStringExtra(Constants.QR_CODE_WEBPAGE)));
            startActivity(intent);
        }
    }
}
