/*
 * Robolectric tests of ScreenRecordingOptionsActivity's two permission detours: notification
 * permission denied, then granted from app settings, and overlay permission missing, then allowed
 * from the overlay settings screen. Each test starts from cleared prefs and a freshly resumed
 * activity. The shared helper plays the user's return from the screen opened for a result, and
 * then checks that the recording service was started. Each test grants the permission or flips the
 * overlay flag before that return, so the activity's result handling sees the new state.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The permission paths of the recording options: notifications denied, overlay not yet allowed. */
@RunWith(RobolectricTestRunner.class)
public class RecordingOptionsRulesTest {
    /**
     * The same application instance backs the AppPref singleton, the shadowed permissions and the
     * started-service queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = AppPref.getInstance(app);
    private ScreenRecordingOptionsActivity activity;

    @Before
    public void reset() {
        // AppPref is a singleton that outlives each test, so clearing it makes every recording
        // option start off.
        pref.clear();
        BaseAdActivity.returningFromBackground = false;
        // setupActivity runs create, start and resume, so the option cards are clickable right
        // away.
        activity = Robolectric.setupActivity(ScreenRecordingOptionsActivity.class);
    }

    /** The user comes back from the screen opened for a result; returns that screen; the service must start. */
    private ShadowActivity.IntentForResult returnFromSettingsStartsService() {
        // This consumes the recorded start, so each test may call this helper only once per
        // settings screen it opens.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // A settings screen gives no useful result, so RESULT_CANCELED is sent and the activity
        // must check the permission again itself.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ScreenshotAndRecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return settings;
    }

    @Test
    public void deniedNotificationsShowRationaleThenAppSettings() {
        String[] post = {Manifest.permission.POST_NOTIFICATIONS};
        activity.findViewById(R.id.llNotification).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1525, request.requestCode);
        assertArrayEquals(post, request.requestedPermissions);
        activity.onRequestPermissionsResult(1525, post, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(pref.isNotificationRecordingOn());
        // A denial must leave the option off and start no service.
        assertNull(shadowOf(app).getNextStartedService());
        // The rationale dialog names the refused permission in its title.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvPermissionTitle);
        assertEquals(activity.getString(R.string.post_notification), title.getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        // This is granted before the return, so the activity's check after the result passes and
        // it turns the option on.
        shadowOf(app).grantPermissions(post);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, returnFromSettingsStartsService().intent.getAction());
        assertTrue(pref.isNotificationRecordingOn());
    }

    @Test
    public void floatingWaitsForTheOverlayPermission() {
        // With overlays not allowed, the click opens an explanation dialog instead of switching
        // the option on.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.llFloating).performClick();
        assertFalse(pref.isFloatingRecordingOn());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay).performClick();
        // This is flipped while the overlay settings screen is open, so the check after the result
        // sees the permission.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity.IntentForResult settings = returnFromSettingsStartsService();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The activity uses this request code for the overlay settings screen.
        assertEquals(89, settings.requestCode);
        assertTrue(pref.isFloatingRecordingOn());
    }
}
