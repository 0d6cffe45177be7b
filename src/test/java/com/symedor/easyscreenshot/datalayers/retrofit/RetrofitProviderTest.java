/*
 * Starts a local AdServer that answers every request with status 200 and a fixed JSON ad list. It
 * then builds the ApiInterface through RetrofitProvider.createAdService and calls it
 * synchronously. The test checks both the request path that the server recorded and the fields
 * parsed from the body.
 */
package com.symedor.easyscreenshot.datalayers.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.symedor.easyscreenshot.AdServer;
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RetrofitProviderTest {
    private AdServer server;

    @After
    public void tearDown() {
        // The server is created inside the test method, so tearDown stops the one that test
        // started.
        server.stop();
    }

    @Test
    public void adServiceFetchesAndParsesTheAdList() throws Exception {
        server = new AdServer(200, "{\"isError\":false,\"privacyUrl\":\"https://example.org/p\",\"data\":[{\"adsOfThisCategory\":"
                + "[{\"appName\":\"A\",\"playStoreUrl\":\"market://a\"}]}]}");

        // execute() runs the call on the test thread, so the server has recorded the request by
        // the time body() returns.
        AdDataResponse response = RetrofitProvider.createAdService(ApiInterface.class)
                .getServerAdsUsingAppKey("KEY").execute().body();

        // The app key travels as the appKey query parameter of the getAds path.
        assertEquals("/app/getAds?appKey=KEY", server.requests.get(0));
        assertFalse(response.getIsError());
        assertEquals("https://example.org/p", response.getPrivacyUrl());
        assertEquals("market://a", response.getData().get(0).getAdsOfThisCategory().get(0).getPlayStoreUrl());
    }
}
