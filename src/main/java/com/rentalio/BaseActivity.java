/*
 * Asks for dangerous permissions at run time and holds back a caller's action until they are
 * granted. The three public request methods all go through requestPermission. That method either
 * runs the callback at once (below API 23, or when already granted) or stores it in
 * pendingCallback and starts the system request. onRequestPermissionsResult later takes the stored
 * callback and runs it only if every result is a grant. Only one callback is held at a time, so a
 * second request made before the answer replaces the first.
 */
package com.rentalio;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Base of the chat screens: asks for a run-time permission and runs the callback once it is granted.
 */
public class BaseActivity extends Activity {
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Set only while a system request is open; it is cleared before the callback runs, so a
     * repeated result cannot fire it twice.
     */
    private PermissionCallback pendingCallback;

    public void requestStoragePermission(PermissionCallback callback) {
        requestPermission(callback, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestCameraPermission(PermissionCallback callback) {
        requestPermission(callback, Manifest.permission.CAMERA);
    }

    public void requestRecordAudioPermission(PermissionCallback callback) {
        requestPermission(callback, Manifest.permission.RECORD_AUDIO);
    }

    private void requestPermission(PermissionCallback callback, String... permissions) {
        // Below API 23 there is nothing to ask; the short-circuit also keeps checkSelfPermission,
        // an API 23 method, from being called on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        requestPermissions(permissions, REQUEST_PERMISSION);
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || pendingCallback == null) {
            return;
        }
        // An empty results array counts as denied; otherwise every entry must be
        // PERMISSION_GRANTED, e.g. {GRANTED, DENIED} ends as false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        // On denial the callback is dropped with no further call, since the interface has no
        // denial method.
        if (granted) {
            callback.onGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
