/*
 * Checks PermissionManager against Robolectric's shadows of the application and of a started
 * MainActivity. The permission check needs both CAMERA and WRITE_EXTERNAL_STORAGE. The request
 * asks for both in one call.
 */
package com.raldaro.realm.rankedLists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void permissionNeedsBothCameraAndStorage() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionManager manager = new PermissionManager();

        // Walks the three cases: both granted gives true, storage denied gives false, and camera
        // denied with storage granted gives false again.
        shadowOf(app).grantPermissions(CAMERA, WRITE);
        assertTrue(manager.userHasPermission(app));
        shadowOf(app).denyPermissions(WRITE);
        assertFalse(manager.userHasPermission(app));
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).denyPermissions(CAMERA);
        assertFalse(manager.userHasPermission(app));
    }

    @Test
    public void requestAsksForBothWithCode101() {
        // requestPermission needs a running Activity; the shadow records the last request it made.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        new PermissionManager().requestPermission(activity);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // assertArrayEquals also checks the order: camera first, then storage.
        assertArrayEquals(new String[]{CAMERA, WRITE}, request.requestedPermissions);
        // 101 is the request code the app expects back in its permission result callback.
        assertEquals(101, request.requestCode);
    }
}
