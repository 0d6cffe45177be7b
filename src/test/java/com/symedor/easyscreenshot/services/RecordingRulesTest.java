/*
 * Covers the rules that recording depends on, using RecordScreenJobTest's helpers, its
 * ShadowProjection and its prepared settings. The cases are the max-size switch, the system ending
 * the capture, recording from the overlay button, a stop that throws, and a start that cannot
 * configure the recorder. Each test starts from RecordScreenJobTest.prepare, so the settings and
 * the static projection state are reset first.
 */
package com.symedor.easyscreenshot.services;

import static com.symedor.easyscreenshot.services.RecordScreenJobTest.answerConsent;
import static com.symedor.easyscreenshot.services.RecordScreenJobTest.app;
import static com.symedor.easyscreenshot.services.RecordScreenJobTest.record;
import static com.symedor.easyscreenshot.services.RecordScreenJobTest.recorder;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.*;
import android.view.*;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.activities.CheckPermissionForScreenRecordingActivity;
import com.symedor.easyscreenshot.activities.PreviewVideoActivity;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;

/** The rules recording rests on: the max-size switch, the system ending the capture, the overlay button, a failed stop or start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordScreenJobTest.ShadowProjection.class)
public class RecordingRulesTest {
    @Before
    public void prepare() {
        // prepare is an instance method, so a throwaway RecordScreenJobTest instance is created to
        // run the same settings setup and static reset.
        new RecordScreenJobTest().prepare();
    }

    @Test
    public void noSizeLimitWhileTheSwitchIsOff() {
        AppPref.getInstance(app).setValue("isMaxSizeForVideoOn", false);
        // With the switch off, the recorder's max file size stays at 0 instead of 52,428,800
        // bytes.
        assertEquals(0L, shadowOf(recorder(record())).getMaxFileSize());
    }

    @Test
    public void systemEndingTheCaptureStopsTheRecorder() {
        ScreenshotAndRecordingService service = record();
        ShadowMediaRecorder r = shadowOf(recorder(service));
        // Stopping the projection notifies the service's callback through ShadowProjection.stop,
        // as the system would.
        service.getMediaProjection().stop();
        // The service responds by resetting the recorder to its initial state and dropping its
        // projection, so getMediaProjection returns null.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, r.getState());
        assertNull(service.getMediaProjection());
    }

    @Test
    public void overlayButtonRecordsAndStops() {
        AppPref pref = AppPref.getInstance(app);
        // Notification recording is switched off and floating recording on, so the overlay button
        // becomes the control being tested.
        pref.setIsNotificationRecordingOn(false);
        pref.setIsFloatingRecordingOn(true);
        ScreenshotAndRecordingService service = Robolectric.buildService(ScreenshotAndRecordingService.class).create().get();
        View button = RecordScreenJobTest.window(R.id.ivOverlayButton);
        // The first tap on the overlay button opens the consent screen, which answerConsent then
        // grants. The second tap stops the recording and opens the preview.
        tap(button);
        service.onStartCommand(answerConsent(), 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowMediaRecorder r = shadowOf(recorder(service));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());

        tap(button);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertEquals(PreviewVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recorder whose stop fails, as MediaRecorder's does when stopped before any frame is written. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Any stop on this recorder throws, which tests that the service still releases the
            // recorder and ends the projection.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = {RecordScreenJobTest.ShadowProjection.class, ShadowEmptyRecorder.class})
    public void aStopThatFailsStillReleasesTheRecorderAndTheCapture() {
        ShadowMediaRecorder r = shadowOf(recorder(record()));
        RecordScreenJobTest.tapNotification(R.id.llView2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertTrue(RecordScreenJobTest.ShadowProjection.stopped);
    }

    @Test
    public void aRecordingThatCannotStartLetsGoAndTheNextTapAsksAgain() {
        // An empty resolution leaves the recorder unconfigured, so no recorder is kept and the
        // projection is stopped.
        AppPref.getInstance(app).setValue("videoResolution", "");
        ScreenshotAndRecordingService service = record();
        assertNull(recorder(service));
        assertTrue(RecordScreenJobTest.ShadowProjection.stopped);
        RecordScreenJobTest.tapNotification(R.id.llView2);
        // Because the grant was let go, the next record tap opens the consent screen again instead
        // of reusing the old grant.
        assertEquals(CheckPermissionForScreenRecordingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(View view) {
        // The tap is sent as a down event and an up event 50 ms apart at (10, 10), instead of
        // performClick, so that handlers listening for touch events receive it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
