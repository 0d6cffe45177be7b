/*
 * Turns the notification and floating recording options on and off. The test checks the prefs they
 * write and the service they start, and it builds that service by hand from the started intent so
 * its notification and overlay can be checked. The service keeps running while either option is on
 * and stops itself once both are off. The settings icon then opens ScreenRecordingSettings.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.services.RecordScreenJobTest.notificationView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSettings;

/** The recording options write their prefs, start, update and stop the service; the settings icon opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class RecordingOptionsJobTest {
    private ScreenRecordingOptionsActivity activity;

    /**
     * Clicks the view, flushes the main looper, and returns the switch's checked state. It returns
     * false when switchId is 0, which means there is no switch to read.
     */
    private boolean click(int id, int switchId) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return switchId != 0 && ((CompoundButton) activity.findViewById(switchId)).isChecked();
    }

    @Test
    public void optionsDriveTheServiceAndOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AppPref pref = AppPref.getInstance(app);
        pref.clear();
        BaseAdActivity.returningFromBackground = false;
        // The notification layout checked below depends on notification capture being off.
        pref.setIsNotificationCaptureOn(false);
        // Both permissions are granted up front, so the toggles act without stopping to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.setupActivity(ScreenRecordingOptionsActivity.class);

        assertTrue(click(R.id.llNotification, R.id.switchNotification) && pref.isNotificationRecordingOn());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenshotAndRecordingService.class.getName(), start.getComponent().getClassName());
        // The service is not created by startService here, so it is built from the started intent
        // and then created by hand.
        ScreenshotAndRecordingService service = Robolectric.buildService(ScreenshotAndRecordingService.class, start).create().get();
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.llView2).getVisibility());
        assertEquals(View.GONE, notificationView().findViewById(R.id.llView1).getVisibility());

        // The overlay's parent view is what the floating option shows and hides.
        View overlay = (View) RecordScreenJobTest.window(R.id.ivOverlayButton).getParent();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(click(R.id.llFloating, R.id.switchFloating) && pref.isFloatingRecordingOn());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // assertFalse over an OR means the switch and the pref must both be off. With floating
        // still on, the service keeps running.
        assertFalse(click(R.id.llNotification, R.id.switchNotification) || pref.isNotificationRecordingOn());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // With floating off too, both options are off, the overlay hides and the service stops
        // itself.
        assertFalse(click(R.id.llFloating, R.id.switchFloating) || pref.isFloatingRecordingOn());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Passing 0 means there is no switch to read, so only the started activity is checked.
        click(R.id.ivSettings, 0);
        assertEquals(ScreenRecordingSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
