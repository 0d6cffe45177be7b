/*
 * One flow through ScreenshotOptionActivity's cards. The notification and overlay permissions are
 * granted first, so toggles take effect without detours. The first option turned on starts
 * ScreenshotAndRecordingService. The test builds that service from the recorded intent, then lists
 * it as running, so later toggles update it in place instead of starting another. The checks cover
 * notification 123's custom view, the overlay's visibility, and the service stopping itself once
 * the last option is off. The settings icon opens ScreenshotSettingsActivity.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** The notification, floating and shake cards write their prefs, start, update and stop the service. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotOptionJobTest {
    private ScreenshotOptionActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling lets the toggle's posted work reach the service and the views before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void cardsToggleOptionsAndDriveTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AppPref pref = AppPref.getInstance(app);
        pref.clear();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.setupActivity(ScreenshotOptionActivity.class);
        // After the prefs are cleared, notification capture is on by default and shake and
        // floating are off.
        assertTrue(checked(R.id.swNotification));
        assertFalse(checked(R.id.swShake) || checked(R.id.swOverlay));

        click(R.id.cvShake);
        assertTrue(pref.isShakeCaptureOn() && checked(R.id.swShake));
        // Robolectric only records this intent; the service has to be built from it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenshotAndRecordingService.class.getName(), start.getComponent().getClassName());
        ServiceController<ScreenshotAndRecordingService> controller = Robolectric.buildService(ScreenshotAndRecordingService.class, start).create();
        ScreenshotAndRecordingService service = controller.get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        // The service posts notification 123 with a custom content view while notification capture
        // is on.
        assertNotNull(notifications.getNotification(123).contentView);
        View overlay = TakeScreenshotJobTest.overlay(service);
        assertEquals(View.GONE, overlay.getVisibility());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenshotAndRecordingService.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        click(R.id.cvOverlay);
        click(R.id.cvNotification);
        assertTrue(pref.isFloatingCaptureOn() && checked(R.id.swOverlay));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(pref.isNotificationCaptureOn() || checked(R.id.swNotification));
        // The notification is still posted under 123 but has lost its custom view.
        assertNull(notifications.getNotification(123).contentView);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(shadowOf(service).isStoppedBySelf());

        click(R.id.cvShake);
        // Floating capture is still on, so turning shake off alone must not stop the service.
        assertFalse(shadowOf(service).isStoppedBySelf());
        click(R.id.cvOverlay);
        assertFalse(pref.isFloatingCaptureOn() || pref.isShakeCaptureOn());
        assertEquals(View.GONE, overlay.getVisibility());
        // With notification, shake and floating all off, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service is destroyed before the last check so it does not outlive the test.
        controller.destroy();

        click(R.id.ivSettings);
        assertEquals(ScreenshotSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
