/*
 * Covers the more-apps screen when no ads arrive. The server answers 500 with an empty body, and
 * the screen then shows the store error title and hides the loader. Offline, the server is never
 * contacted, the title stays on please wait, and the privacy row starts nothing. open idles for a
 * fixed time, because there is no filled list to wait for.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.symedor.easyscreenshot.AdServer;
import com.symedor.easyscreenshot.HostSupport;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The more-apps screen without ads: a server error shows the store error; offline it keeps waiting. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsRulesTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        SavedFilesHost.setUp();
        HostSupport.setOnline(true);
        // A 500 reply with an empty body is the failure case both tests start from. It is only
        // fetched when online.
        server = new AdServer(500, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdvertisementActivity open() throws Exception {
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // A fixed 100 rounds of 10 ms, about one second, are run, since neither case ever fills
        // the list to stop on.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            SavedFilesHost.idle();
        }
        return activity;
    }

    private static String emptyTitle(AdvertisementActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvEmptyTitle)).getText().toString();
    }

    @Test
    public void aServerErrorShowsTheStoreError() throws Exception {
        AdvertisementActivity activity = open();
        // Exactly one request: the failure is not retried within this window.
        assertEquals(1, server.requests.size());
        assertEquals("Store Error", emptyTitle(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
    }

    @Test
    public void offlineTheScreenKeepsWaitingAndHasNoPrivacyLink() throws Exception {
        // When offline, the screen never calls the server, so the request count stays 0.
        HostSupport.setOnline(false);
        AdvertisementActivity activity = open();
        assertEquals(0, server.requests.size());
        assertEquals(activity.getString(R.string.please_wait), emptyTitle(activity));
        // No privacy address was ever loaded, so tapping the row starts no activity.
        SavedFilesHost.click(activity.findViewById(R.id.rlAdsbyAdtorque));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
