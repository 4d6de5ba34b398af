/*
 * Checks for, and requests in a single call, both the camera and the external-storage write
 * permissions.
 */
package com.raldaro.realm.rankedLists;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    /**
     * Passed back to the activity's permission result callback so the answer can be matched to
     * this request.
     */
    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public boolean userHasPermission(Context context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[0]);
        int writePermission = ContextCompat.checkSelfPermission(context, PERMISSIONS[1]);

        // Both permissions must be granted; if either is missing the result is false.
        return cameraPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS,
                REQUEST_CODE
        );
    }
}
