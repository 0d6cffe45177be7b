/*
 * Follows one screen recording end to end. A notification tap opens the consent screen, the grant
 * starts ScreenshotAndRecordingService, and a 3-second overlay countdown runs. After that a
 * MediaRecorder is configured from the settings and feeds the projection's virtual display. The
 * test then pauses and resumes, rolls over to a second file, stops, and checks the preview launch.
 * ShadowProjection replaces the system capture session and keeps its state in static fields that
 * prepare resets before every test. RecordingRulesTest reuses prepare, record, answerConsent,
 * recorder, window and tapNotification.
 */
package com.symedor.easyscreenshot.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.*;
import android.content.*;
import android.hardware.display.*;
import android.media.MediaRecorder;
import android.media.projection.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.activities.*;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;

import ads.AppState;

/** Notification → consent → countdown → MediaRecorder set from the prefs → pause/resume/stop → preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordScreenJobTest.ShadowProjection.class)
public class RecordScreenJobTest {
    /** The host's screen-capture session: callbacks, the mirrored display's surface, stop. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        /**
         * Registered callbacks are kept in a static list so that stop can notify them and tests
         * can count them. prepare clears the list between tests.
         */
        static final List<MediaProjection.Callback> callbacks = new ArrayList<>();
        static Surface surface;
        static boolean stopped;

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager dm) {}

        @Implementation
        protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterCallback(MediaProjection.Callback callback) {
            callbacks.remove(callback);
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int w, int h, int dpi, int flags, Surface s,
                                                      VirtualDisplay.Callback callback, Handler handler) {
            // The surface is kept so the test can assert it is the same object as the recorder's
            // input surface. The returned VirtualDisplay is built reflectively around that surface
            // with no real display.
            surface = s;
            return ReflectionHelpers.callConstructor(VirtualDisplay.class, from(DisplayManagerGlobal.class, null),
                    from(Display.class, null), from(IVirtualDisplayCallback.class, null), from(Surface.class, s));
        }

        /** The session ends: every registered callback hears onStop, as from the system. */
        @Implementation
        protected void stop() {
            stopped = true;
            // A copy is iterated because a callback may unregister itself inside onStop, which
            // would otherwise change the list during the loop.
            for (MediaProjection.Callback c : new ArrayList<>(callbacks)) c.onStop();
        }
    }

    static final Application app = RuntimeEnvironment.getApplication();

    /** The recording prefs as the first run writes them, with the size limit switched on. */
    @Before
    public void prepare() {
        AppPref pref = AppPref.getInstance(app);
        pref.clear();
        ShadowProjection.callbacks.clear();
        ShadowProjection.surface = null;
        ShadowProjection.stopped = false;
        // ShadowEnvironment.addExternalDir gives the app external storage, which is where the
        // Videos directory used below is created.
        BaseAdActivity.returningFromBackground = false;
        ShadowEnvironment.addExternalDir("sdcard");
        // The bitrate "8000" is later expected as 8,000,000 on the recorder, and the 50 size
        // setting as 50 × 1024 × 1024 = 52,428,800 bytes.
        pref.setValue("videoResolution", "1280x720");
        pref.setValue("videoBitrate", "8000");
        pref.setValue("videoFramerate", "30");
        pref.setValue("audioSource", MediaRecorder.AudioSource.MIC);
        pref.setValue("videoSize", 50L);
        pref.setValue("isMaxSizeForVideoOn", true);
        pref.setIsNotificationRecordingOn(true);
    }

    /** The service's notification as the shade shows it. */
    public static View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 123 is the id the service posts under. Applying its RemoteViews into a
        // throwaway FrameLayout yields real views whose text and click handlers can be used.
        return shadowOf(nm).getNotification(123).contentView.apply(app, new FrameLayout(app));
    }

    static void tapNotification(int id) {
        notificationView().findViewById(id).performClick();
        // Idling after the click lets the pending intent's broadcast or activity start, and any
        // redrawn notification, take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    /** The service's overlay window that holds the view id. */
    public static View window(int id) {
        // Each call scans every view the shadow window manager holds and returns the first match
        // for the id, or null when no overlay window contains it.
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (w.findViewById(id) != null) return w.findViewById(id);
        return null;
    }

    /** The consent screen opened by the last tap is granted; returns the command it sends. */
    static Intent answerConsent() {
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckPermissionForScreenRecordingActivity.class.getName(), open.getComponent().getClassName());
        // The consent activity is expected to be opened for video, not for a screenshot, through
        // the isForVideoRecording extra.
        assertTrue(open.getBooleanExtra("isForVideoRecording", false));
        Activity consent = Robolectric.buildActivity(CheckPermissionForScreenRecordingActivity.class, open).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(consent).getNextStartedActivityForResult();
        Bundle grant = new Bundle();
        // A plain Binder under the media-projection extra stands in for the system's grant.
        // ShadowProjection's empty constructor accepts it.
        grant.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(consent).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        assertTrue(consent.isFinishing());
        // On RESULT_OK the consent activity finishes and starts the service. That start intent is
        // returned so the caller can pass it to onStartCommand.
        return shadowOf(app).getNextStartedService();
    }

    /** Notification "record" → consent granted → the service has the grant and counts down. */
    static ScreenshotAndRecordingService granted() {
        // The service must exist before the tap because its notification, id 123, is what
        // tapNotification reads.
        ScreenshotAndRecordingService service = Robolectric.buildService(ScreenshotAndRecordingService.class).create().get();
        tapNotification(R.id.llView2);
        // The intent returned by answerConsent is passed to onStartCommand by hand, because
        // Robolectric does not deliver it to the existing service.
        service.onStartCommand(answerConsent(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static ScreenshotAndRecordingService record() {
        ScreenshotAndRecordingService service = granted();
        // Four seconds of looper time cover the 3-second countdown, so the recorder is running
        // when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return service;
    }

    static MediaRecorder recorder(ScreenshotAndRecordingService service) {
        // The recorder is read from the service's private mediaRecorder field, which stays null
        // until the countdown ends.
        return ReflectionHelpers.getField(service, "mediaRecorder");
    }

    @Test
    public void recordPauseResumeNextFileStop() throws Exception {
        ScreenshotAndRecordingService service = granted();
        TextView count = (TextView) window(R.id.tvCountDownTimer);
        assertEquals("3", count.getText().toString());
        // The recorder is created only once the countdown finishes, so it is still null while the
        // overlay shows "3".
        assertNull(recorder(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, count.getVisibility());

        MediaRecorder recorder = recorder(service);
        ShadowMediaRecorder r = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
        // The "1280x720" setting reaches the recorder as width 720 and height 1280. The audio is
        // fixed at 64,000 bps, 44,100 Hz, one channel, with AAC.
        assertArrayEquals(new int[]{MediaRecorder.VideoSource.SURFACE, MediaRecorder.OutputFormat.MPEG_4, 720, 1280,
                        8_000_000, 30, MediaRecorder.VideoEncoder.H264, MediaRecorder.AudioSource.MIC, 64_000, 44_100, 1,
                        MediaRecorder.AudioEncoder.AAC},
                new int[]{r.getVideoSource(), r.getOutputFormat(), r.getVideoWidth(), r.getVideoHeight(),
                        r.getVideoEncodingBitRate(), r.getVideoFrameRate(), r.getVideoEncoder(), r.getAudioSource(),
                        r.getAudioEncodingBitRate(), r.getAudioSamplingRate(), r.getAudioChannels(), r.getAudioEncoder()});
        assertEquals(50L * 1024 * 1024, r.getMaxFileSize());
        File videos = new File(app.getExternalMediaDirs()[0], "Videos").getCanonicalFile();
        File output = new File(r.getOutputPath());
        assertEquals(videos, output.getParentFile().getCanonicalFile());
        // File names are "Video" followed by eight digits, an underscore, six digits and ".mp4",
        // in the Videos folder under the first external media directory.
        assertTrue(output.getName().matches("Video\\d{8}_\\d{6}\\.mp4"));
        assertSame(recorder.getSurface(), ShadowProjection.surface);
        // The service registers exactly one callback on the projection, the one that
        // ShadowProjection.stop later notifies.
        assertEquals(1, ShadowProjection.callbacks.size());

        assertEquals("Pause", text(R.id.tvText1));
        // llView1 toggles between pause and resume, and its label flips from "Pause" to "Resume"
        // and back.
        tapNotification(R.id.llView1);
        assertEquals("Resume", text(R.id.tvText1));
        tapNotification(R.id.llView1);
        assertEquals("Pause", text(R.id.tvText1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(1100); // file names carry the wall clock's second
        // Reporting that the size limit is near makes the service continue in a new file and
        // record that file's path in AppState.lastSavedPath.
        r.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING, 0);
        File next = new File(AppState.lastSavedPath);
        assertNotEquals(output, next);
        assertEquals(videos, next.getParentFile().getCanonicalFile());
        // The second file must already exist on disk, in the same folder and with the same name
        // pattern as the first.
        assertTrue(next.getName().matches("Video\\d{8}_\\d{6}\\.mp4") && next.exists());

        tapNotification(R.id.llView2);
        // Stopping through llView2 releases the recorder and ends the projection.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
        assertTrue(ShadowProjection.stopped);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened for the first file's path, not for the rollover file, and the
        // record label returns to "Record".
        assertEquals(output.getPath(), preview.getStringExtra("videoPath"));
        assertEquals("Record", text(R.id.tvText2));
    }
}
