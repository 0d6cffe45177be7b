/*
 * Drives ScreenshotOptionActivity through its two permission gates and checks both the stored
 * preference and whether the capture service was started after each step. The overlay test denies
 * overlay drawing, follows the explanation dialog into the system settings screen, and returns
 * from it twice: first still denied, then allowed. The notification test denies
 * POST_NOTIFICATIONS, answers the runtime request with a denial, uses the rationale dialog to ask
 * again, and then grants it. Each test builds its own activity after setting the shadow permission
 * state, because the activity reads that state when it is created.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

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

/** The screenshot options' permission paths: overlay access missing, notification permission denied then granted. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotOptionPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPref pref;
    private ScreenshotOptionActivity activity;

    @Before
    public void setUp() {
        // AppPref is fetched as a shared instance, so clearing it here keeps flags written by one
        // test from turning a switch on in the next.
        pref = AppPref.getInstance(app);
        pref.clear();
    }

    /**
     * Performs a click and then drains the main looper, so that dialogs, preference writes and
     * service starts posted by the click have happened before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatingWaitsForOverlayAccessFromSettings() {
        // This must be set before setupActivity, because the activity checks overlay access as it
        // builds its switches.
        ShadowSettings.setCanDrawOverlays(false);
        activity = Robolectric.setupActivity(ScreenshotOptionActivity.class);
        click(R.id.cvOverlay);
        assertFalse(pref.isFloatingCaptureOn());
        assertNull(shadowOf(app).getNextStartedService());
        // The click showed an explanation dialog instead of turning the feature on; its OK button
        // leads to the settings screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvOkay).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The activity result will be sent back under this request code, so the test must reply
        // with the same one.
        assertEquals(89, settings.requestCode);

        // The result code is RESULT_CANCELED in both replies, yet the outcomes differ, so the
        // activity decides by checking overlay access again rather than by the result code. While
        // access is still missing it shows a fresh dialog.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(pref.isFloatingCaptureOn());
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        // The same cancelled reply now finds overlay access granted, so the switch, the preference
        // and the service start all follow.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pref.isFloatingCaptureOn());
        assertTrue(((CompoundButton) activity.findViewById(R.id.swOverlay)).isChecked());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void deniedNotificationPermissionShowsRationaleGrantTurnsOn() {
        String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
        // A denied permission leaves the switch off when the activity first draws it.
        shadowOf(app).denyPermissions(perms);
        activity = Robolectric.setupActivity(ScreenshotOptionActivity.class);
        CompoundButton sw = activity.findViewById(R.id.swNotification);
        assertFalse(sw.isChecked());
        click(R.id.cvNotification);
        // The click makes a runtime permission request instead of changing the preference.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1525, request.requestCode);

        // Results are delivered by calling the callback directly, because Robolectric does not
        // answer permission requests by itself.
        activity.onRequestPermissionsResult(1525, perms, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertFalse(sw.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        // With the rationale flag set, the Allow button asks again in the app; the assertion
        // checks that it is a new request object, not the one made earlier.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        rationale.findViewById(R.id.tvAllow).performClick();
        assertTrue(shadowOf(activity).getLastRequestedPermission() != request);
        shadowOf(app).grantPermissions(perms);
        // Granting alone changes nothing here: the shadow grant and the callback together turn the
        // switch on, write the preference and start the service.
        activity.onRequestPermissionsResult(1525, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sw.isChecked() && pref.isNotificationCaptureOn());
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
