/*
 * Tests of the ways to take a screenshot other than the main button. AskCapturePermissionActivity
 * requests screen-capture consent itself and, when granted, saves a JPEG with a toast and a
 * vibration that follow their prefs. Refusing consent in either consent activity captures nothing.
 * In the service, shake readings and floating-button taps start
 * CheckPermissionForScreenRecordingActivity for a screenshot. Native graphics mode makes the saved
 * file a real encoded image whose header can be decoded. Consent data, frames and the overlay come
 * from TakeScreenshotJobTest's helpers.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** A screenshot's other triggers and branches: AskCapturePermissionActivity's own consent, refusals, shake, floating tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotCaptureRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPref pref;
    /**
     * This holds only the service a test builds, so tearDown can destroy it; it stays null for
     * tests that build none.
     */
    private ServiceController<ScreenshotAndRecordingService> service;

    @Before
    public void setUp() {
        pref = AppPref.getInstance(app);
        // Clearing the prefs resets toast and vibration to their defaults, with shake and floating
        // capture off.
        pref.clear();
        // An external directory is registered so the capture has somewhere to write.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private static void assertAsksForScreenshotConsent(Intent started) {
        // A screenshot request is this activity with needMediaProjection true and
        // isForVideoRecording false. The getBooleanExtra defaults are the opposite values, so a
        // missing extra fails.
        assertEquals(CheckPermissionForScreenRecordingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("needMediaProjection", false));
        assertFalse(started.getBooleanExtra("isForVideoRecording", true));
    }

    /** AskCapturePermissionActivity asks for consent itself; granted, it saves one frame. */
    private File captureWithItsOwnConsent() throws Exception {
        Activity capture = Robolectric.setupActivity(AskCapturePermissionActivity.class);
        ShadowActivity.IntentForResult consent = shadowOf(capture).getNextStartedActivityForResult();
        // The activity asks for consent with request code 1111 as soon as it is set up.
        assertEquals(1111, consent.requestCode);
        shadowOf(capture).receiveResult(consent.intent, Activity.RESULT_OK, TakeScreenshotJobTest.consentResult());
        // The clock moves 600 ms, so work the activity posts with a delay runs before a frame is
        // supplied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TakeScreenshotJobTest.showFrame(capture);
        // The saved file's path reaches the next started activity as the imagePath extra.
        return new File(shadowOf(app).getNextStartedActivity().getStringExtra("imagePath"));
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void captureActivityAsksConsentItselfAndWritesJpegWithToastAndVibration() throws Exception {
        File file = captureWithItsOwnConsent();
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, so outMimeType shows the real encoding
        // whatever the file name says.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // Both settings are on by default.
        assertEquals(app.getString(R.string.screenshot_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(vibrator()).getMilliseconds() > 0);
    }

    @Test
    public void withToastAndVibrateOffTheScreenshotIsSavedSilently() throws Exception {
        pref.setIsToastOn(false);
        pref.setIsVibrateOn(false);
        assertTrue(captureWithItsOwnConsent().isFile());
        // Neither a toast nor a vibration is recorded when both prefs are off.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void refusedConsentCapturesNothing() {
        Activity capture = Robolectric.setupActivity(AskCapturePermissionActivity.class);
        ShadowActivity.IntentForResult consent = shadowOf(capture).getNextStartedActivityForResult();
        // A cancelled consent must finish the activity without saving anything.
        shadowOf(capture).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());

        // The other consent screen is built with needMediaProjection true; refusing there must
        // start no service and also finish.
        Intent check = new Intent(app, CheckPermissionForScreenRecordingActivity.class).putExtra("needMediaProjection", true);
        Activity checkActivity = Robolectric.buildActivity(CheckPermissionForScreenRecordingActivity.class, check).setup().get();
        consent = shadowOf(checkActivity).getNextStartedActivityForResult();
        shadowOf(checkActivity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(checkActivity.isFinishing());
    }

    /** One accelerometer reading of x m/s², then 600 ms of wall-clock time, by which the service times peaks. */
    private static void reading(Sensor accelerometer, float x) throws InterruptedException {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Only x is set, so each reading's strength is x itself. 9.8 is about gravity alone, and
        // 30 counts as a shake peak.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 0f}).build());
        Thread.sleep(600);
    }

    @Test
    public void twoShakesWithinASecondAskForAScreenshot() throws InterruptedException {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        pref.setIsShakeCaptureOn(true);
        // create alone is enough for the service to listen for shakes; no start command is sent.
        service = Robolectric.buildService(ScreenshotAndRecordingService.class).create();
        reading(accelerometer, 9.8f);
        reading(accelerometer, 30f);
        // One peak is not enough; the second, 600 ms after the first, falls within a second and
        // asks for the screenshot.
        assertNull(shadowOf(app).getNextStartedActivity());
        reading(accelerometer, 30f);
        assertAsksForScreenshotConsent(shadowOf(app).getNextStartedActivity());

        // Screen off stops shake handling until the screen is on again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it must be idled before the receiver
        // sees it.
        shadowOf(Looper.getMainLooper()).idle();
        reading(accelerometer, 30f);
        reading(accelerometer, 30f);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        reading(accelerometer, 30f);
        reading(accelerometer, 30f);
        assertAsksForScreenshotConsent(shadowOf(app).getNextStartedActivity());

        // The pref is changed without restarting the service, and the next two peaks must be
        // ignored.
        pref.setIsShakeCaptureOn(false);
        reading(accelerometer, 30f);
        reading(accelerometer, 30f);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapOnFloatingButtonAsksForAScreenshot() {
        // Overlays must be allowed and floating capture on before create, or the overlay is not
        // shown.
        ShadowSettings.setCanDrawOverlays(true);
        pref.setIsFloatingCaptureOn(true);
        service = Robolectric.buildService(ScreenshotAndRecordingService.class).create();
        View overlay = TakeScreenshotJobTest.overlay(service.get());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        View button = overlay.findViewById(R.id.ivOverlayButton);
        // Down at 0 ms and up at 50 ms at the same point make a short tap with no movement, which
        // must count as a click rather than a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertAsksForScreenshotConsent(shadowOf(app).getNextStartedActivity());
    }
}
