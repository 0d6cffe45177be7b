/*
 * Writes a small file under the Videos folder of the first external media directory and opens the
 * preview on it. The test checks that the player is loaded with that file's URI and set to play,
 * and that share sends a provider URI. Delete removes the file, finishes the screen and fires one
 * ScreenshotRefresher reload. The listener is registered before delete is confirmed, so that it
 * catches that reload.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.symedor.easyscreenshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.activity.ComponentActivity;
import observers.ScreenshotRefresher;

/** The preview plays the recorded file, shares it and deletes it, refreshing the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PreviewVideoJobTest {
    @Test
    public void previewPlaysSharesAndDeletes() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // This static flag survives from other tests, so it is reset before the activity starts.
        BaseAdActivity.returningFromBackground = false;
        // Adding an external dir gives getExternalMediaDirs an entry at index 0 for the video to
        // live in.
        ShadowEnvironment.addExternalDir("sdcard");
        File video = new File(app.getExternalMediaDirs()[0], "Videos/Video20240101_120000.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes are never played or decoded here. Only the file's path and existence
            // matter.
            out.write(new byte[64]);
        }
        ActivityController<PreviewVideoActivity> controller = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(app, PreviewVideoActivity.class).putExtra("videoPath", video.getPath()).putExtra("formService", true)).setup();
        PreviewVideoActivity activity = controller.get();

        Player player = ((StyledPlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().localConfiguration.uri);
        // The player is already set to start playing once it is ready.
        assertTrue(player.getPlayWhenReady());

        activity.findViewById(R.id.llShare).performClick();
        // The chooser is started through the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.symedor.easyscreenshot.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(video.getName()));

        // A bare ComponentActivity provides a lifecycle owner to register the counting callback
        // with. The lambda returns Unit because the callback is a Kotlin function type.
        ActivityController<ComponentActivity> gallery = Robolectric.buildActivity(ComponentActivity.class).setup();
        AtomicInteger reloads = new AtomicInteger();
        ScreenshotRefresher.register(gallery.get(), () -> { reloads.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        activity.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay).performClick();
        // Idling lets the refresh reach the callback, so it runs exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
        assertEquals(1, reloads.get());
        controller.destroy();
        gallery.destroy();
    }
}
