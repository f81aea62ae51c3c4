package renbevel.com.renbevel;

import android.content.pm.PackageManager;

import org.junit.Test;

import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void permissionGateThenNoStoredUserGoesToLogin() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        grantAll();
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        opens(splash, LoginActivity.class);
    }
}
