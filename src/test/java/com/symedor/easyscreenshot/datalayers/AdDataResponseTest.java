/*
 * Checks that AdDataResponse, read from the server's JSON with Gson, comes out of a Parcel round
 * trip with the same values. The full JSON covers nested lists, a missing optional field on the
 * second ad, and a button text with a separator in it. The short JSON has no changeStatus or data
 * at all, and both must come back null, not as empty objects. Each round trip writes the object,
 * rewinds the parcel to position 0, reads it back through CREATOR and then recycles the parcel.
 */
package com.symedor.easyscreenshot.datalayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDataResponseTest {
    /**
     * The second ad has no appLogo or shortDescription, so the round trip must work when some
     * fields are null.
     */
    static final String JSON = "{\"isError\":false,\"privacyUrl\":\"https://example.org/p\","
            + "\"changeStatus\":{\"isStatusChanged\":true,\"description\":\"Moved\",\"buttonText\":\"Get##Open\","
            + "\"playStoreUrl\":\"market://details?id=x\",\"appLogo\":\"logo.png\"},"
            + "\"data\":[{\"adsOfThisCategory\":[{\"appName\":\"A\",\"appLogo\":\"a.png\","
            + "\"shortDescription\":\"first\",\"playStoreUrl\":\"market://a\"},{\"appName\":\"B\",\"playStoreUrl\":\"market://b\"}]}]}";

    @Test
    public void serverJsonSurvivesParcelRoundTrip() {
        AdDataResponse parsed = new Gson().fromJson(JSON, AdDataResponse.class);
        Parcel parcel = Parcel.obtain();
        parsed.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be rewound before CREATOR
        // reads, or every read would come back empty.
        parcel.setDataPosition(0);
        AdDataResponse back = AdDataResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("https://example.org/p", back.getPrivacyUrl());
        assertTrue(back.getChangeStatus().getIsStatusChanged());
        // The button text is compared exactly, so the separator inside it must survive parcelling.
        assertEquals("Get##Open", back.getChangeStatus().getButtonText());
        assertEquals(2, back.getData().get(0).getAdsOfThisCategory().size());
        assertEquals("first", back.getData().get(0).getAdsOfThisCategory().get(0).getShortDescription());
        // The second ad's store link is read after the first ad's fields, so fields written in the
        // wrong order would put values on the wrong ad.
        assertEquals("market://b", back.getData().get(0).getAdsOfThisCategory().get(1).getPlayStoreUrl());
    }

    @Test
    public void missingChangeStatusAndDataStayNull() {
        // Only isError is present, so Gson leaves every other reference field null.
        AdDataResponse parsed = new Gson().fromJson("{\"isError\":true}", AdDataResponse.class);
        Parcel parcel = Parcel.obtain();
        parsed.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdDataResponse back = AdDataResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(back.getIsError());
        assertNull(back.getChangeStatus());
        // A missing list stays null after the round trip; it is not turned into an empty list.
        assertNull(back.getData());
    }
}
