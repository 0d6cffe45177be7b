/*
 * Covers the whole path taken when the ad server reports a status change. A scripted server
 * answers with a changeStatus block and one ad. The home screen fetches it, stores the flag and
 * the JSON file, and opens DemoActivity. DemoActivity shows the description, loads the logo from
 * the server and sends the button to the store link. Afterwards, with the network off, the splash
 * screen must reach the same notice using only the stored flag and file.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.datalayers.storage.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.*;

import ads.*;

/** The server's status change is cached and opens the notice, from home and from splash. */
@RunWith(RobolectricTestRunner.class)
public class ServerAdsJobTest {
    @Test
    public void statusChangeIsCachedAndOpensTheNotice() throws Exception {
        Application app = HostSupport.app();
        AppPref.getInstance(app).clear();
        // The first-open flag is set so that the home screen goes straight to its server fetch.
        AppPref.getInstance(app).setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
        HostSupport.setOnline(true);
        // Called for its setup effect on the host's WorkManager before any activity starts.
        HostSupport.workManager();
        // The scripted server serves this body with status 200. The logo field holds a
        // placeholder, and the request for /logo.png is checked later.
        AdServer server = new AdServer(200, "{\"changeStatus\":{\"description\":\"We moved\",\"buttonText\":\"Get it\","
                + "\"playStoreUrl\":\"market://details?id=new.app\",\"appLogo\":\"%s\"},"
                + "\"data\":[{\"adsOfThisCategory\":[{\"appName\":\"A\"}]}]}");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home screen finishes after handing off to the notice, so waiting until it
            // finishes means the fetch, the flag write and the file write are all done.
            HostSupport.idleUntil(main::isFinishing);
            assertTrue(AppPref.getInstance(app).getValue("isStatusChanged", false));
            assertTrue(FileUtils.readAdDataFile(app).contains("We moved"));
            Intent notice = shadowOf(main).getNextStartedActivity();
            assertEquals(DemoActivity.class.getName(), notice.getComponent().getClassName());

            // The notice is started from the intent the home screen sent, so it gets the same
            // extras.
            DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, notice).setup().get();
            assertEquals("We moved", ((TextView) demo.findViewById(R.id.tvDescription)).getText().toString());
            // The logo loads in the background, so the test waits until the ImageView has a
            // drawable before checking what the server received.
            HostSupport.idleUntil(() -> ((ImageView) demo.findViewById(R.id.ivLogo)).getDrawable() != null);
            assertTrue(server.requests.contains("/logo.png"));
            TextView button = demo.findViewById(R.id.btnNavigate);
            assertEquals("Get it", button.getText().toString());
            // The button opens the store link from changeStatus as an ACTION_VIEW intent.
            button.performClick();
            Intent store = shadowOf(demo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=new.app", store.getDataString());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            server.stop();
        }

        // Offline, the splash screen moves on to the cached notice instead of the home screen.
        HostSupport.setOnline(false);
        // Activities started earlier are cleared, so the next lookup returns only what the splash
        // screen starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // While offline, the splash screen moves on after its 3 s timer, and it picks DemoActivity
        // because of the cached flag.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(DemoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
