package renbevel.com.renbevel;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;

import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void permissionGateThenNoStoredUserGoesToLogin() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, CALL_PHONE, CAMERA);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        Intent next = nextScreen(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
