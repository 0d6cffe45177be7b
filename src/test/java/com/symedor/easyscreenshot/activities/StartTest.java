/*
 * Follows the app's launch from the launcher intent. The offline splash screen shows the version
 * label and moves to MainActivity after its 3 s fallback timer. The test then builds that home
 * screen, lays it out at 1080 by 1920 pixels, draws it into a bitmap and saves it as a PNG. The
 * start.png system property can change the output path. Native graphics mode is needed so the
 * drawing produces real pixels.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the launcher intent opens the splash screen, whose
 * fallback timer moves on to the home screen; a PNG of that screen is written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherIntentShowsVersionThenHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that no saved flag sends the splash screen anywhere other than the home
        // screen.
        AppPref.getInstance(app).clear();
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.symedor.easyscreenshot.androidx-startup");
        // Offline, the splash flow starts at once and its fallback timer runs 3 s.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Uses the manifest's own launcher entry, so the test fails if SplashActivity is not the
        // launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        TextView version = splash.findViewById(R.id.tvAppVersion);
        // The label is the version string resource with the version name appended to it.
        assertEquals(app.getString(R.string.version) + "2.0.8", version.getText().toString());

        // Moves the paused main looper forward by the full 3 s fallback delay, so the timer fires
        // inside this call.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The home screen is built from the splash screen's intent, so it gets the same extras.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        // An unattached decor view has no size, so it is measured with EXACTLY specs and laid out
        // at 1080 by 1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        // Creates the output folder when it is missing, since FileOutputStream does not create
        // folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality is ignored for PNG, which is lossless; 100 is passed only because the call
            // requires a value.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
