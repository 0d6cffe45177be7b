/*
 * Declares a Retrofit GET endpoint that fetches ad data from the server for a given app key.
 */
package com.symedor.easyscreenshot.datalayers.retrofit;

import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);
}
