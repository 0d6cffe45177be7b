package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.symedor.easyscreenshot.HostSupport;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.retrofit.RetrofitProvider;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/** The more-apps screen without ads: a server error shows the store error; offline it keeps waiting. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsRulesTest {
    private HttpServer server;
    private int requests;

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        SavedFilesHost.setUp();
        HostSupport.setOnline(true);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/getAds", exchange -> {
            requests++;
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        RetrofitProvider.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        RetrofitProvider.baseUrl = "https://localhost/";
    }

    private AdvertisementActivity open() throws Exception {
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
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
        assertEquals(1, requests);
        assertEquals("Store Error", emptyTitle(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
    }

    @Test
    public void offlineTheScreenKeepsWaitingAndHasNoPrivacyLink() throws Exception {
        HostSupport.setOnline(false);
        AdvertisementActivity activity = open();
        assertEquals(0, requests);
        assertEquals(activity.getString(R.string.please_wait), emptyTitle(activity));
        SavedFilesHost.click(activity.findViewById(R.id.rlAdsbyAdtorque));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
