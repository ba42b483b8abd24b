/*
 * Tests QrcodeScannerActivity through its private CodeScanner, read by reflection. One test feeds
 * a decoded QR result to the callback the activity registered and checks the result the finished
 * activity sets. The other checks the camera permission request, and that the preview starts only
 * once the grant is reported.
 */
package com.quanoren.smartcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QrcodeScannerActivityTest {

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets the test read private fields of both the activity and the scanner.
        field.setAccessible(true);
        return field.get(owner);
    }

    private static CodeScanner scanner(Activity activity) throws Exception {
        return (CodeScanner) field(activity, QrcodeScannerActivity.class, "mCodeScanner");
    }

    /** Hands the scanner's decode callback a code as the camera would and returns the result. */
    private static ShadowActivity scan(String text) throws Exception {
        Activity activity = Robolectric.buildActivity(QrcodeScannerActivity.class).setup().get();
        // The callback the activity registered through setDecodeCallback.
        DecodeCallback callback = (DecodeCallback) field(scanner(activity), CodeScanner.class, "decodeCallback");
        callback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // Runs anything the activity posted to the main looper; after that it must have finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void portalUrlComesBackAndOtherHostsAreCancelled() throws Exception {
        ShadowActivity portal = scan("https://gate.portal.example/x");
        assertEquals(Activity.RESULT_OK, portal.getResultCode());
        // A URL on the portal host comes back unchanged in QR_CODE_WEBPAGE with RESULT_OK.
        assertEquals("https://gate.portal.example/x", portal.getResultIntent().getStringExtra(Constants.QR_CODE_WEBPAGE));

        // A different host is answered with RESULT_CANCELED, even one whose name ends in the same
        // text as the portal host without the dot.
        assertEquals(Activity.RESULT_CANCELED, scan("https://evilportal.example/x").getResultCode());
    }

    @Test
    public void asksForTheCameraThenStartsThePreviewOnceGranted() throws Exception {
        QrcodeScannerActivity activity = Robolectric.buildActivity(QrcodeScannerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // On creation the activity asks for CAMERA under request code 200.
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The preview stays off until the permission is granted.
        assertFalse((Boolean) field(scanner(activity), CodeScanner.class, "previewActive"));

        // The grant is set on the application first, because startPreview checks the permission
        // itself rather than reading the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue((Boolean) field(scanner(activity), CodeScanner.class, "previewActive"));
    }
}
