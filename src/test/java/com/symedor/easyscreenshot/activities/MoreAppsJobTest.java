/*
 * Serves a JSON ad list from a local AdServer and opens the more-apps screen. The test waits for
 * the list to fill, then checks that tapping an ad and confirming opens its store link. It also
 * checks that the ads-by row opens the privacy page with the privacyUrl from the same response.
 * setUp must run before the activity is built, because the screen asks the server only when it is
 * created online.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.AdServer;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The "more apps" screen lists the server's ads, opens their store links and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsJobTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPref.getInstance(app).clear();
        SavedFilesHost.setUp();
        // The screen checks that the device is online before it asks the server for ads.
        com.symedor.easyscreenshot.HostSupport.setOnline(true);
        // The reply has one category holding two ads, One and Two, and the privacy page address
        // that is used further down.
        server = new AdServer(200, "{\"isError\":false,\"privacyUrl\":\"https://example.org/privacy\",\"data\":[{\"adsOfThisCategory\":["
                + "{\"appName\":\"One\",\"playStoreUrl\":\"market://details?id=one\"},"
                + "{\"appName\":\"Two\",\"playStoreUrl\":\"market://details?id=two\"}]}]}");
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start its own.
        server.stop();
    }

    @Test
    public void serverAdsAreListedAndOpenTheirLinks() throws Exception {
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvAdvertise);
        // The ads load off the main thread. The loop polls up to 500 times at 10 ms, about 5
        // seconds, and idles the main looper each time so the result can reach the adapter.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            SavedFilesHost.idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the ad named Two, so confirming its dialog must open the URL for id=two.
        SavedFilesHost.click(list.findViewHolderForAdapterPosition(1).itemView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SavedFilesHost.click(dialog.findViewById(R.id.tvNavigate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=two", store.getDataString());

        // The ads-by row opens PrivacyPolicyActivity with privacyUrl as its url extra.
        SavedFilesHost.click(activity.findViewById(R.id.rlAdsbyAdtorque));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://example.org/privacy", privacy.getStringExtra("url"));
    }
}
