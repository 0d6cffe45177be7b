/*
 * Runs a screenshot from start to finish inside one JVM. Tapping a button in the capture service's
 * notification opens the consent check. The test answers it with a fake media projection token.
 * The service then starts AskCapturePermissionActivity, which the test feeds one red frame through
 * its ImageReader. That activity writes a PNG to the screenshot folder and hands its path to
 * ScreenShotsGenerateActivity, which must show the image. The static helpers are package-visible
 * so that other capture tests can use them.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** Notification row → consent → service → AskCapturePermissionActivity writes the PNG → ScreenShotsGenerateActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeScreenshotJobTest {

    /** The system's consent result: an Intent carrying a hand-written fake projection token. */
    static Intent consentResult() {
        // The Binder is both the object placed in the extras and the thing the proxy returns from
        // asBinder, so code that reads the extra finds the proxy again through
        // queryLocalInterface.
        Binder token = new Binder();
        // Each IMediaProjection method gets a fixed answer: booleans are true only for isValid,
        // ints are 0, longs are 0L, and everything else is null. That is enough for a projection
        // to be created from the token.
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, args) -> {
                    if (m.getName().equals("asBinder")) return token;
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) return m.getName().equals("isValid");
                    if (r == int.class) return 0;
                    return r == long.class ? (Object) 0L : null;
                });
        // Attaching the proxy under the interface's descriptor makes queryLocalInterface return it
        // directly, so no Binder transaction is needed.
        token.attachInterface((IMediaProjection) projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // Uses the same extra key the platform uses to carry the projection token in a consent
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** What the mirrored display shows: one red frame posted onto the capture's ImageReader. */
    static void showFrame(Activity capture) throws Exception {
        // The reader is a private field of the activity, so reflection is used to draw into the
        // surface it reads frames from.
        Field f = AskCapturePermissionActivity.class.getDeclaredField("imageReader");
        f.setAccessible(true);
        Surface surface = ((ImageReader) f.get(capture)).getSurface();
        // A hardware canvas is locked because that is what sends the frame to the ImageReader in
        // native graphics mode; drawColor fills the whole frame.
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.RED);
        surface.unlockCanvasAndPost(canvas);
        // Drains the main looper so the activity's image-available handling runs before the caller
        // checks what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's floating-button window. */
    static View overlay(Service service) {
        // Looks through every window the service added and keeps the last one that contains the
        // floating button; it returns null when there is none.
        View overlay = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Service.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.ivOverlayButton) != null) overlay = v;
        }
        return overlay;
    }

    @Test
    public void notificationRowWritesPngAndShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPref.getInstance(app).clear();
        // 2 picks PNG, so the saved file must be a PNG whatever the default format is.
        AppPref.getInstance(app).setValue("imageFormat", 2);
        // Registers an external storage directory, so the screenshot folder resolves to a path
        // that can be written to.
        ShadowEnvironment.addExternalDir("sdcard");
        ServiceController<ScreenshotAndRecordingService> service = Robolectric.buildService(ScreenshotAndRecordingService.class).create();

        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The notification's RemoteViews are inflated into a throwaway parent, so that clicking
        // the row runs its pending intent and the next started activity can be read.
        shadowOf(nm).getNotification(123).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.llView1).performClick();
        Intent check = shadowOf(app).getNextStartedActivity();
        Activity checkActivity = Robolectric.buildActivity(CheckPermissionForScreenRecordingActivity.class, check).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(checkActivity).getNextStartedActivityForResult();
        // The consent screen is requested under this code, and the reply below uses that request.
        assertEquals(403, consent.requestCode);
        shadowOf(checkActivity).receiveResult(consent.intent, Activity.RESULT_OK, consentResult());
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_MEDIA_PROJECTION_FOR_SCREENSHOT", toService.getAction());
        // The start intent the consent screen sent is handed to the service by hand, because
        // Robolectric does not deliver startService to a service built this way. The arguments are
        // the flags and the start ID.
        service.withIntent(toService).startCommand(0, 2);

        Activity capture = Robolectric.buildActivity(AskCapturePermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the work that setup posted with a delay, so the capture is waiting for frames
        // before one is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        showFrame(capture);

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotsGenerateActivity.class.getName(), shown.getComponent().getClassName());
        File file = new File(shown.getStringExtra("imagePath"));
        // The file must be in the folder AppUtils reports for this context, with the extension
        // chosen by the format preference.
        assertEquals(new File(ads.AppUtils.getScreenshotFolder(capture)), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), o);
        // outMimeType comes from the encoded data, so this checks the real format and not only the
        // file name.
        assertEquals("image/png", o.outMimeType);
        // Pixel (1, 1) is inside the red frame that was drawn, so this shows the saved bitmap
        // holds the captured content.
        assertEquals(Color.RED, saved.getPixel(1, 1));
        assertTrue(capture.isFinishing());

        Activity result = Robolectric.buildActivity(ScreenShotsGenerateActivity.class, shown).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        // The viewer's bitmap has the same width as the saved file, which shows it loaded that
        // file.
        assertEquals(saved.getWidth(), bitmap.getWidth());
        // Destroying the service removes its notification and windows before the next test.
        service.destroy();
    }
}
