/*
 * A camera screen that scans one QR code and returns it to the activity that started it. Only an
 * http or https URL on portal.example or one of its subdomains is returned, with RESULT_OK, under
 * Constants.QR_CODE_WEBPAGE. Any other text, or a null one, finishes with RESULT_CANCELED. The
 * preview starts in onResume, on a tap, and when camera permission is granted, and resources are
 * released in onPause. Permission is requested in onCreate only if it is not yet granted.
 */
package com.quanoren.smartcheck;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import java.util.Locale;

public class QrcodeScannerActivity extends AppCompatActivity {

    private CodeScanner mCodeScanner;
    private CodeScannerView scannerView;
    String perms = Manifest.permission.CAMERA;
    /**
     * Must match the case 200 in onRequestPermissionsResult; change both together.
     */
    int permsRequestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qr_code_scanner);
        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // setResult and finish are run on the UI thread, whatever thread delivered the
                // decode.
                QrcodeScannerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getText() != null) {
                            Log.d("result", ": " + result.getText());
                            String qrscanUrl = result.getText();

                            if (isPortalUrl(qrscanUrl)) {
                                Intent intent = new Intent();
                                intent.putExtra(Constants.QR_CODE_WEBPAGE, result.getText());
                                setResult(RESULT_OK, intent);
                                // The first accepted scan ends the screen, so one launch yields at
                                // most one result.
                                finish();
                            } else {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
            }
        });
        // A tap restarts the preview, for example after a decode has stopped it.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCodeScanner.startPreview();
            }
        });
        checkapppermission(perms);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Started on each resume because onPause releases the camera.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCodeScanner.releaseResources();
    }

    private boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal.example") || host.endsWith(".portal.example");
    }

    private void startQrCodeScanner(CodeScannerView scannerView) {
        mCodeScanner.startPreview();
    }

    private void checkapppermission(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(QrcodeScannerActivity.this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(QrcodeScannerActivity.this, new String[]{permission}, permsRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {

            case 200:

                // Only the camera permission was requested, so its result is at index 0.
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (cameraAccepted) {
                    startQrCodeScanner(scannerView);

                }

                break;
        }

    }


}
