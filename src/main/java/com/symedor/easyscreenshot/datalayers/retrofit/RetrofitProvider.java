/*
 * Each createAdService call builds a new Retrofit with the current baseUrl, a Gson converter and a
 * main-thread callback executor, then creates the service proxy.
 */
package com.symedor.easyscreenshot.datalayers.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ad-server services. Only the host of baseUrl counts, since ApiInterface's paths are
 * absolute.
 */
public final class RetrofitProvider {
    /**
     * The ad server; read on each call, so a test can point it at a local server.
     */
    public static String baseUrl = "https://localhost/";

    private RetrofitProvider() {
    }

    public static <T> T createAdService(Class<T> service) {
        // baseUrl must end with a slash, or Retrofit.Builder rejects it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit does on a device.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(service);
    }
}
