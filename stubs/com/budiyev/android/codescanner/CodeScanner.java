/*
 * Stand-in for the code scanner library (not served here) and the camera behind it: no camera
 * is opened and nothing is decoded. It keeps the decode callback, which a test calls with a
 * decoded com.google.zxing.Result as the camera would, and its preview runs only while the
 * camera permission is granted, as the device allows.
 */
package com.budiyev.android.codescanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class CodeScanner {
    private final Context context;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.context = context;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * Opens no camera, unlike the library; only checks permission.
     */
    public void startPreview() {
        previewActive = context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void releaseResources() {
        previewActive = false;
    }
}
