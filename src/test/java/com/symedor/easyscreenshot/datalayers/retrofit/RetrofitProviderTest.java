package com.symedor.easyscreenshot.datalayers.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RetrofitProviderTest {
    private HttpServer server;
    private final String[] query = new String[1];

    @After
    public void tearDown() {
        server.stop(0);
        RetrofitProvider.baseUrl = "https://localhost/";
    }

    @Test
    public void adServiceFetchesAndParsesTheAdList() throws Exception {
        byte[] body = ("{\"isError\":false,\"privacyUrl\":\"https://example.org/p\",\"data\":[{\"adsOfThisCategory\":"
                + "[{\"appName\":\"A\",\"playStoreUrl\":\"market://a\"}]}]}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/getAds", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RetrofitProvider.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        AdDataResponse response = RetrofitProvider.createAdService(ApiInterface.class)
                .getServerAdsUsingAppKey("KEY").execute().body();

        assertEquals("appKey=KEY", query[0]);
        assertFalse(response.getIsError());
        assertEquals("https://example.org/p", response.getPrivacyUrl());
        assertEquals("market://a", response.getData().get(0).getAdsOfThisCategory().get(0).getPlayStoreUrl());
    }
}
