/*
 * Drives MainActivity's capture switch through three rounds on one screen. First the switch is
 * turned on with permissions granted. Then it is turned off while the service is listed as
 * running. Finally it is turned on again with audio denied. Robolectric starts neither the consent
 * screen nor the service, so the test answers the consent itself and builds the service by hand.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** The home screen's capture switch. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSwitchJobTest {
    private Application app;

    @Before
    public void setUp() {
        HomeTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        AppPref.getInstance(app).setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
    }

    @Test
    public void switchStartsAndStopsCaptureOrAsksForPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With audio and overlay both allowed, the tap goes straight to the capture consent.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat sw = main.findViewById(R.id.switchCaptureScreen);

        tap(sw);
        // The pref is already on right after the tap, before the user has answered the consent.
        assertTrue(AppPref.getInstance(app).isCaptureOn());
        // API 34+: the capture consent comes back through the launcher; the user accepts.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(sw.isChecked());
        assertEquals(ScreenshotAndRecordingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The service runs; switching off stops it.
        ScreenshotAndRecordingService service =
                Robolectric.buildService(ScreenshotAndRecordingService.class).create().get();
        // Listing the built service as running lets the app's running-service lookup find it, so
        // the next tap takes the stop path.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenshotAndRecordingService.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(running));
        tap(sw);
        // isStoppedBySelf means stopSelf ran on this very service instance.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(AppPref.getInstance(app).isCaptureOn());

        // Without the audio permission: asked for, denied, then the rationale dialog.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(sw);
        // Without audio permission, the switch stays off while the permission request is pending.
        assertFalse(sw.isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        // Robolectric does not answer permission requests, so the denial is fed back by hand with
        // the same request code and permissions.
        main.onRequestPermissionsResult(1001, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvPermissionTitle);
        assertEquals(main.getString(R.string.storage_and_audio_access_13), title.getText().toString());
        // No service start was queued on the denied path.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
