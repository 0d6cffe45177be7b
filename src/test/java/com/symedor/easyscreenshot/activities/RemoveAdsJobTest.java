/*
 * Tests MainActivity's remove-ads path. Offline, the buy icon shows a dialog with a close button.
 * Online, the buy dialog starts the billing flow, which cannot finish here, so nothing is stored.
 * Purchase results are then fed straight into onPurchasesUpdated: a pending purchase sets a flag
 * that a later MainActivity reads on setup, and a purchased one goes through the store stub, whose
 * acknowledgement turns the app ad-free and clears the pending flag.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.click;
import static com.symedor.easyscreenshot.HostSupport.setOnline;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.android.billingclient.api.*;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** The buy icon, its dialogs and the purchase results the billing listener receives. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsJobTest {
    /**
     * A single OK result is shared by the test's listener calls and every stub method that returns
     * a result.
     */
    static final BillingResult OK = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.OK).build();
    private AppPref pref;

    @Before
    public void setUp() {
        HomeTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        pref = AppPref.getInstance(app);
        pref.setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
    }

    /**
     * Purchase parses the JSON string, which is why the method throws Exception. Only
     * purchaseState varies: in this test, 4 leads to the pending flag and 0 to the purchase.
     * Acknowledged is false, so the purchased case must go through acknowledgePurchase.
     */
    static List<Purchase> adFree(int jsonState) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"ad_free\",\"purchaseState\":"
                + jsonState + ",\"purchaseToken\":\"tok\",\"acknowledged\":false}", "sig"));
    }

    @Test
    public void buyDialogAndPurchaseResults() throws Exception {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first dialog is opened while offline, and it is told apart by its close button.
        click(main.findViewById(R.id.ivInApp));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));

        // Online: the buy dialog starts the billing flow, which finds no store here.
        setOnline(true);
        click(main.findViewById(R.id.ivInApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy));
        // The billing flow finds no store, so no ad-free flag may be written.
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));

        // The listener is called directly, because no real store ever calls it in a test.
        main.onPurchasesUpdated(OK, adFree(4));
        assertTrue(pref.getValue("IS_PURCHASE_PENDING", false));
        // A second activity shows that the pending flag survives into the next launch: on setup it
        // shows a dialog that has a buy button but no cancel button.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog pending = ShadowDialog.getLatestDialog();
        assertNotNull(pending.findViewById(R.id.tvBuy));
        assertNull(pending.findViewById(R.id.tvCancel));

        // Purchased: the store (handed in) acknowledges it and the app turns ad-free.
        ReflectionHelpers.setField(again, "billingClient", new AcknowledgingStore());
        again.onPurchasesUpdated(OK, adFree(0));
        // Both flags are read right after the call, which works only because the stub answers
        // synchronously.
        assertTrue(pref.getValue("REMOVE_ADS_KEY", false));
        assertFalse(pref.getValue("IS_PURCHASE_PENDING", false));
    }

    /** The store's part of a purchase: it acknowledges with OK. Nothing else is asked of it. */
    static class AcknowledgingStore extends BillingClient {
        /**
         * The listener is called at once on the caller's thread, so the ad-free write happens
         * before onPurchasesUpdated returns.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            l.onAcknowledgePurchaseResponse(OK);
        }
        /**
         * isReady and getConnectionState report a connected client, so any readiness check in the
         * purchase path goes ahead.
         */
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String f) { return OK; }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return OK; }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return OK; }
        /**
         * The rest exist only to complete the abstract class. The query methods never call their
         * listeners, so anything waiting on them gets no answer here.
         */
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { }
        @Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { }
    }
}
