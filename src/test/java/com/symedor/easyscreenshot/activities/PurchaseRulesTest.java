/*
 * Feeds purchase results straight into MainActivity's billing listener after the buy dialog has
 * created the billing client. The tests check which results set REMOVE_ADS_KEY. With no store
 * reachable, the OK, already-owned and cancelled results grant nothing. A product other than
 * ad_free is refused, and an already acknowledged ad_free purchase is granted at once. setUp
 * builds the screen and opens the buy flow, and the purchase tests depend on that order.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.click;
import static com.symedor.easyscreenshot.activities.RemoveAdsJobTest.OK;
import static com.symedor.easyscreenshot.activities.RemoveAdsJobTest.adFree;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** What the billing listener grants, and what it must not grant without the store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    private MainActivity main;
    private AppPref pref;

    @Before
    public void setUp() {
        HomeTestSupport.reset();
        com.symedor.easyscreenshot.HostSupport.setOnline(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pref = AppPref.getInstance(main);
        // The buy dialog makes the real billing client, which finds no store here.
        click(main.findViewById(R.id.ivInApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
    }

    /**
     * Builds a BillingResult that carries only the given response code.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void withoutTheStoreNothingIsGranted() throws Exception {
        // None of the three results sets the flag: not OK with an ad_free purchase, not already
        // owned, and not cancelled.
        main.onPurchasesUpdated(OK, adFree(0));
        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
    }

    @Test
    public void onlyTheAdFreeProductIsGranted() throws Exception {
        // A purchase whose productId is not ad_free leaves the flag unset even with an OK result.
        main.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(
                "{\"productId\":\"other\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "s")));
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
        // An ad_free purchase the store already acknowledged is granted at once.
        main.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(
                "{\"productId\":\"ad_free\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "s")));
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
    }
}
