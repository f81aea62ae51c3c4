/*
 * Follows a first launch: the splash screen asks for permissions and, once they are granted, opens
 * the get-started pager, whose last page leads to login. A second splash start goes straight to
 * login, so the first pass must have recorded the pager as seen.
 */
package renbevel.com.renbevel;

import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import renbevel.com.renbevel.activities.GetStartedActivity;
import renbevel.com.renbevel.activities.LoginActivity;
import renbevel.com.renbevel.activities.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void permissionGateThenPagerOnFirstLaunchThenLogin() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        grantAll();
        // The result is delivered by hand with the request code the splash screen used and three
        // grants, after grantAll has granted them on the application.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        GetStartedActivity pager = start(GetStartedActivity.class, opens(splash, GetStartedActivity.class));
        ((ViewPager) pager.findViewById(R.id.getstarted_viewpager)).setCurrentItem(4);
        click(pager, R.id.letsgo_img);
        opens(pager, LoginActivity.class);
        opens(start(SplashScreenActivity.class), LoginActivity.class);
    }
}
