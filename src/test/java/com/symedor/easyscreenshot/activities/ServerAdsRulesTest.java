/*
 * Sends two kinds of server answer to DemoActivity.loadServerAds and checks what its callback
 * reports, how the status-changed flag ends up, and what remains in the cached ad file. A list of
 * ads with no changeStatus block is saved and clears the flag. An empty list with a changeStatus
 * block sets the flag, reports false, and keeps the earlier file as it was.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;

import android.app.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.datalayers.storage.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.util.*;

import ads.*;

/** What loadServerAds keeps, replaces and reports for each kind of server answer. */
@RunWith(RobolectricTestRunner.class)
public class ServerAdsRulesTest {
    private static final String ADS = "{\"data\":[{\"adsOfThisCategory\":[{\"appName\":\"Other\"}]}]}";
    private final Application app = HostSupport.app();
    /**
     * Every callback result is added to this list. JUnit makes a new test object for each test, so
     * the list starts empty every time.
     */
    private final List<Boolean> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        AppPref.getInstance(app).clear();
        HostSupport.setOnline(true);
    }

    /**
     * Starts a scripted server, asks a new DemoActivity to load, and waits until the callback has
     * reported once. The server is stopped even if loading fails or times out.
     */
    private void load(int status, String body) throws Exception {
        AdServer server = new AdServer(status, body);
        try {
            Robolectric.buildActivity(DemoActivity.class).setup().get().loadServerAds(loaded::add);
            HostSupport.idleUntil(() -> !loaded.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void adsWithoutStatusChangeAreCachedAndClearTheFlag() throws Exception {
        // The flag starts as true, so the assertion below shows that the load cleared it rather
        // than never setting it.
        AppPref.getInstance(app).setValue("isStatusChanged", true);
        load(200, ADS);
        // Exactly one callback, reporting true, comes back for a non-empty ad list.
        assertEquals(List.of(true), loaded);
        assertFalse(AppPref.getInstance(app).getValue("isStatusChanged", true));
        assertTrue(FileUtils.readAdDataFile(app).contains("Other"));
    }

    @Test
    public void emptyAdListKeepsTheEarlierCache() throws Exception {
        String earlier = ADS.replace("Other", "Earlier");
        // A known earlier cache is written, so the test can tell whether the empty answer
        // overwrote it.
        FileUtils.writeAdDataFile(app, earlier);
        load(200, "{\"changeStatus\":{\"description\":\"d\"},\"data\":[{\"adsOfThisCategory\":[]}]}");
        // false is reported because the ad list is empty, yet the changeStatus block still sets
        // the flag. The file matches the earlier text exactly.
        assertEquals(List.of(false), loaded);
        assertTrue(AppPref.getInstance(app).getValue("isStatusChanged", false));
        assertEquals(earlier, FileUtils.readAdDataFile(app));
    }
}
