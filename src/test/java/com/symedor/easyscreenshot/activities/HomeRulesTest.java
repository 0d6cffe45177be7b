/*
 * Checks home-screen rules that depend on stored preferences and on permissions. These cover
 * stored recording settings surviving, the buy icon hiding, the capture switch going through
 * overlay permission and capture consent, and the audio-permission denial paths. Each test runs
 * HomeTestSupport.reset(), sets the IS_FOR_FIRST_TIME_APP_OPEN flag and builds a fresh
 * MainActivity through home(). Permission and overlay states are set through Robolectric shadows
 * before or between calls. Activity results are fed back with receiveResult in the order the
 * screen starts them.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.click;
import static com.symedor.easyscreenshot.activities.HomeTestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The home screen's rules: defaults once, the overlay and permission paths, capture consent. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);

    @Before
    public void setUp() {
        HomeTestSupport.reset();
        pref.setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void storedRecordingSettingsAreNotOverwritten() {
        // With a framerate already stored, home creation keeps it and writes no bitrate either, so
        // the defaults are skipped as a whole, not key by key.
        pref.setValue("videoFramerate", "60");
        home();
        assertEquals("60", pref.getValue("videoFramerate", "0"));
        assertEquals("", pref.getValue("videoBitrate", ""));
    }

    @Test
    public void theBuyIconHidesOnceAdsAreRemoved() {
        // With both flags set, the buy icon must not be shown.
        pref.setValue("IS_FROM_PLAY_STORE", true);
        pref.setValue("REMOVE_ADS_KEY", true);
        assertFalse(home().findViewById(R.id.ivInApp).isShown());
    }

    @Test
    public void missingOverlayAsksForItAndCaptureStartsOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = home();
        SwitchCompat sw = main.findViewById(R.id.switchCaptureScreen);
        // Overlay permission is not granted here, so turning the switch on is refused: it stays
        // off and nothing is stored.
        tap(sw);
        assertFalse(sw.isChecked());
        assertFalse(pref.isCaptureOn());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The overlay settings screen is started for a result with request code 89, which the
        // return path must match.
        assertEquals(89, settings.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Now that overlays are allowed, the returned result turns both the switch and the
        // preference on and starts the capture consent request.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(sw.isChecked());
        assertTrue(pref.isCaptureOn());
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // The user declines the capture consent: the switch goes off and nothing starts.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sw.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void captureWithEveryOptionOffTurnsTheNotificationOptionsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // Notification capture is turned off first; turning capture on must then switch both
        // notification options on.
        pref.setIsNotificationCaptureOn(false);
        tap(home().findViewById(R.id.switchCaptureScreen));
        assertTrue(pref.isNotificationCaptureOn());
        assertTrue(pref.isNotificationRecordingOn());
    }

    @Test
    public void deniedPermissionRationaleLeadsToSettingsOrAsksAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = home();
        click(main.findViewById(R.id.cvScreenshotOption));
        // The exact permissions requested are replayed as denied under request code 1221.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(1221, asked, denied);
        // Denied for good (no rationale allowed): Allow opens the app's settings.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow));
        // The app's settings screen opens for a result under the same request code 1221.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1221, settings.requestCode);

        // Once a rationale may be shown, Allow asks for the permission again instead of opening
        // settings, giving a new request with code 1221.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        main.onRequestPermissionsResult(1221, asked, denied);
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow));
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertEquals(1221, shadowOf(main).getLastRequestedPermission().requestCode);

        // Granted on the next ask: the screenshot options open.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        // Earlier starts are cleared, so the next started activity is the one caused by the grant.
        shadowOf(main).clearNextStartedActivities();
        // Once granted, with overlays allowed, the screenshot-options click goes through and opens
        // its screen.
        main.onRequestPermissionsResult(1221, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScreenshotOptionActivity.class.getName(), next.getComponent().getClassName());
    }
}
