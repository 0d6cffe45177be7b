/*
 * Abstract base screen that decides, on each connectivity broadcast, whether ads may be served,
 * and tells the subclass when that decision is done. The chain runs billing connection, then
 * restorePurchases, then requestConsentInfo, then notifyAdCheckComplete, then fetchRemoteConfig,
 * and ends in getAdCallback().onComplete(). An "ad_free" purchase or a failed consent step can cut
 * the chain short. Purchases made through fetchProductDetails come back through onPurchasesUpdated
 * and the same handlePurchases logic. Static fields are shared by every subclass: a list of
 * visible screens, the handler and the parsed ad codes. onStart and onStop must stay paired,
 * because they register and unregister the receiver and add and remove the screen from the visible
 * list.
 */
package com.symedor.easyscreenshot.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import callbacks.ActivityCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.symedor.easyscreenshot.application.BaseApplication;
import com.symedor.easyscreenshot.datalayers.model.AdCodesConfig;
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;
import com.symedor.easyscreenshot.datalayers.model.AdsOfThisCategory;
import com.symedor.easyscreenshot.datalayers.retrofit.ApiInterface;
import com.symedor.easyscreenshot.datalayers.retrofit.RetrofitProvider;
import com.symedor.easyscreenshot.datalayers.serverad.OnAdLoaded;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import ads.AppState;
import ads.AppUtils;
import ads.FileUtils;
import ads.InterstitialAdManager;

import logging.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Listens to its own BillingClient: launchBillingFlow results arrive in onPurchasesUpdated and
 * queryInAppPurchases answers arrive in onQueryPurchasesResponse, and both lead into
 * handlePurchases. Subclasses supply the completion callback, which may be null, and the layout
 * id.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements PurchasesUpdatedListener, PurchasesResponseListener {
    /**
     * Holds one class name per markVisible call, across all instances. Two live instances of the
     * same class add the name twice, and ArrayList.remove(Object) drops only the first match, so
     * each stop removes one entry.
     */
    public static ArrayList<String> visibleActivities = new ArrayList<>();
    public static Handler handler = new Handler();
    public static int counter = 1;
    /**
     * onResume reads this flag and clears it before it calls the interstitial manager, so one true
     * value triggers at most one call. Because the flag is static, destroying any screen clears it
     * for all of them.
     */
    public static boolean returningFromBackground;
    /**
     * Replaced by the remote config callbacks, which always leave a default instance in place of a
     * failed or null parse. Readers therefore see either parsed codes or an empty config.
     */
    public static AdCodesConfig adCodesConfig = new AdCodesConfig();
    Unbinder unbinder;
    private Toast toast;
    private Toolbar toolbar;
    private BillingClient billingClient;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Runs one second after the last visibility change. It sets BaseApplication.noActivityVisible to
     * true only when no activity built on this class is in the visible list, and to false otherwise.
     */
    public Runnable updateVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (visibleActivities.size() == 0) {
                BaseApplication.noActivityVisible = true;
            } else {
                if (BaseApplication.noActivityVisible) {
                    BaseApplication.noActivityVisible = false;
                }
            }
        }
    };
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    final int storagePermissionRequestCode = 1210;

    /**
     * Runs the ad check again on each network or wifi state broadcast while this screen is
     * started. It stops early once the user is ad-free or AppState.isServiceRunning is already
     * true, so a finished positive check is not repeated.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdFree = AppPref.getInstance(BaseAdActivity.this).getValue("REMOVE_ADS_KEY", false);
            if (isAdFree || AppState.isServiceRunning) return;
            if (billingClient == null)
                billingClient = BillingClient.newBuilder(BaseAdActivity.this).setListener(BaseAdActivity.this).enablePendingPurchases().build();
            // When the client is already connected, this broadcast does nothing more;
            // restorePurchases runs only from a fresh successful connection.
            if (!billingClient.isReady()) {
                BillingClient localClient = billingClient;
                localClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            restorePurchases();
                        } else {
                            // No billing service (no store): the check still ends, unpaid.
                            notifyAdCheckComplete();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            }
        }
    };


    AcknowledgePurchaseResponseListener acknowledgeListener = this::onAcknowledged;

    /**
     * The one-second delay lets a screen stop and another start before the shared flag is
     * recomputed. For example, A stops at 0 ms and the list becomes empty, then B starts at 300 ms
     * and the list is [B]. A's run at 1000 ms then sees B and sets the flag false, not true.
     */
    private void markHidden() {
        //if any one hidden then remove that class
        visibleActivities.remove(getClass().getName());
        // Removing first means repeated changes of this instance within a second collapse into a
        // single run. The runnable is per instance, so another screen's pending run is not
        // cancelled; whichever runs last reads the list as it stands then.
        handler.removeCallbacks(updateVisibilityRunnable);
        handler.postDelayed(updateVisibilityRunnable, 1000);
    }

    private void markVisible() {
        visibleActivities.add(getClass().getName());
        handler.removeCallbacks(updateVisibilityRunnable);
        handler.postDelayed(updateVisibilityRunnable, 1000);
    }

    /**
     * May return null; every call site in this class checks for null before calling onComplete.
     */
    protected abstract ActivityCallback getAdCallback();

    /**
     * Returning null makes onCreate skip both setContentView and view binding.
     */
    protected abstract Integer getLayoutResId();

    /**
     * Looks for an owned "ad_free" in-app purchase. If one is found, it marks the user ad-free and
     * ends the check; otherwise it moves on to consent. A client that is missing or not ready ends
     * the check at once, with AppState.isServiceRunning unchanged.
     */
    private void restorePurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            notifyAdCheckComplete();
            return;
        }
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(
                    @NonNull BillingResult billingResult,
                    @NonNull List<Purchase> purchases) {
                // The billing result code is not read, so a failed query that returns an empty
                // list goes on to consent, just like "nothing bought". Only the PURCHASED state
                // counts here; a pending "ad_free" purchase does not, and acknowledgement is not
                // required.
                if (!purchases.isEmpty()) {
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        if (purchase.getProducts().contains("ad_free") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            AppState.isServiceRunning = false;
                            AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", true);
                            clearPushToken();
                            notifyAdCheckComplete();
                            return;
                        }
                    }
                }
                // Reached when no purchase matched, so the decision is left to the consent step.
                requestConsentInfo();
            }

        });
    }

    /**
     * The flag is read back rather than passed in, so the push token is deleted only after a
     * caller has stored REMOVE_ADS_KEY as true. Every caller in this class does that first.
     */
    private void clearPushToken() {
        boolean isPurchasedByUser = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (isPurchasedByUser) {
            FirebaseMessaging.getInstance().deleteToken();
        }
    }

    /**
     * Only "ad_free" purchases are acted on, and there are three cases. An unacknowledged purchase
     * is acknowledged first, and its result arrives in onAcknowledged. An acknowledged one makes
     * the user ad-free at once. UNSPECIFIED_STATE and PENDING only update the stored flags. An
     * empty list, or one without "ad_free", writes nothing and never calls notifyAdCheckComplete.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if ((purchase.getProducts().contains("ad_free")) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);

                } else {
                    // An ad-free user is stored as not EEA, so consent-related state no longer
                    // marks them.
                    AppPref.getInstance(this).setValue("EEA_USER", false);
                    AppState.isServiceRunning = false;
                    AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
                    clearPushToken();
                    notifyAdCheckComplete();
                }
            } else if (purchase.getProducts().contains("ad_free") && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unspecified state clears both flags, so a purchase that was pending earlier
                // is no longer shown as pending or owned.
                AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", false);
                AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", false);
            } else if (purchase.getProducts().contains("ad_free") && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", true);
            }
        }
    }

    /**
     * Only the last toast created by these helpers is tracked, so at most one of them is on screen
     * at a time.
     */
    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * The form error is ignored; the outcome comes only from canRequestAds() after the form
     * closes, and that value becomes AppState.isServiceRunning.
     */
    private void onConsentFormFinished(FormError loadAndShowError) {
        boolean canRequestAds = UserMessagingPlatform.getConsentInformation(BaseAdActivity.this).canRequestAds();
        AppState.isServiceRunning = canRequestAds;
        notifyAdCheckComplete();
    }

    private void showConsentForm(ConsentForm consentForm) {
        consentForm.show(BaseAdActivity.this, this::onConsentFormFinished);
    }

    /**
     * A load failure leaves AppState.isServiceRunning as it was before the check continues.
     */
    private void onConsentFormLoadFailed(FormError loadError) {
        notifyAdCheckComplete();
    }

    /**
     * On any response other than OK, nothing is stored and the check does not complete here. The
     * purchase stays unacknowledged until a later handlePurchases pass finds it again.
     */
    private void onAcknowledged(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", false);
            AppState.isServiceRunning = false;
            AppPref.getInstance(BaseAdActivity.this).setValue("REMOVE_ADS_KEY", true);
            AppPref.getInstance(BaseAdActivity.this).setValue("IS_PURCHASE_PENDING", false);
            clearPushToken();
            notifyAdCheckComplete();
        }
    }

    /**
     * Parses the JSON string stored under the remote key into AdCodesConfig. A failed task or bad
     * JSON falls back to a default instance.
     */
    private void onRemoteConfigFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            try {
                adCodesConfig = new Gson().fromJson(remoteConfig.getString("EASY_SCREENSHOT_ADS_PRODUCTION"), AdCodesConfig.class);
            } catch (JsonSyntaxException e) {
                adCodesConfig = new AdCodesConfig();
            }
        } else {
            adCodesConfig = new AdCodesConfig();
        }
        // fromJson can return null, for example on empty input, so this keeps the shared config
        // non-null.
        if (adCodesConfig == null) adCodesConfig = new AdCodesConfig();
        // Fires whether parsing succeeded or not; the subclass only learns that the check is over.
        if (getAdCallback() != null) getAdCallback().onComplete();
    }

    /**
     * Same outcome as a failed task: default codes, then completion.
     */
    private void onRemoteConfigFailed(Exception e) {
        adCodesConfig = new AdCodesConfig();
        if (getAdCallback() != null) getAdCallback().onComplete();
    }

    /**
     * The result comes back through onPurchasesUpdated, because the client was built with this
     * activity as its listener.
     */
    private void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Called once per onStart and undone once per onStop, so registration stays balanced across
     * restarts.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Only Play Store installs with a network connection fetch. In the other cases the method
     * returns without calling onComplete.
     */
    private void fetchRemoteConfig() {
        boolean isPlayStore = AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false);
        if (!isPlayStore) return;
        if (!AppUtils.isNetworkAvailable(this)) return;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Built with default settings, so the library's default fetch interval applies.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // An exception thrown synchronously while starting the fetch still ends the check through
        // the callback.
        try {
            OnCompleteListener<Boolean> remoteConfigFetchAndActiveListener = this::onRemoteConfigFetched;
            OnFailureListener remoteConfigFetchFailedListener = this::onRemoteConfigFailed;
            // The completion listener is tied to this activity, so the Tasks API drops it when the
            // activity stops. The failure listener is not tied to the activity.
            remoteConfig.fetchAndActivate().addOnCompleteListener(BaseAdActivity.this, remoteConfigFetchAndActiveListener).addOnFailureListener(remoteConfigFetchFailedListener);
        } catch (Exception e) {
            if (getAdCallback() != null) getAdCallback().onComplete();
        }
    }

    /**
     * A loaded form is shown and its closing goes to onConsentFormFinished; a failed load goes
     * straight to completion.
     */
    public void loadConsentForm() {
        OnConsentFormLoadSuccessListener formLoadListener = this::showConsentForm;
        OnConsentFormLoadFailureListener formFailListener = this::onConsentFormLoadFailed;
        UserMessagingPlatform.loadConsentForm(BaseAdActivity.this, formLoadListener
                ,
                formFailListener
        );
    }

    /**
     * Every branch of the ad check joins here, and the billing and consent callbacks may not run
     * on the UI thread. If AppState.isServiceRunning is true, remote config is fetched and that
     * fetch calls onComplete later. Otherwise onComplete runs at once. For example, after an
     * "ad_free" purchase the flag is false, so the callback fires without any fetch.
     */
    public void notifyAdCheckComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppState.isServiceRunning) {
                    fetchRemoteConfig();
                } else {
                    if (getAdCallback() != null)
                        getAdCallback().onComplete();
                }
            }
        });

    }

    /**
     * Only Play Store installs ask for consent; other installs end the check at once with
     * AppState.isServiceRunning unchanged. The request declares the user as not under the age of
     * consent.
     */
    public void requestConsentInfo() {
        boolean isFromPlayStore = AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false);
        if (isFromPlayStore) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(BaseAdActivity.this);
            consentInformation.requestConsentInfoUpdate(
                    BaseAdActivity.this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    BaseAdActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError loadAndShowError) {
                                            // For example, a status of NOT_REQUIRED stores
                                            // EEA_USER false, and REQUIRED, OBTAINED or UNKNOWN
                                            // store true.
                                            boolean isStatusRequired = consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED;
                                            AppPref.getInstance(BaseAdActivity.this).setValue("EEA_USER", isStatusRequired);
                                            boolean canRequestAds = consentInformation.canRequestAds();
                                            // Ads become allowed exactly when the consent library
                                            // reports that ads can be requested, whether a form
                                            // was shown or not.
                                            AppState.isServiceRunning = canRequestAds;
                                            notifyAdCheckComplete();
                                        }
                                    }
                            );
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(@NonNull FormError requestConsentError) {
                            // A failed update leaves AppState.isServiceRunning as it was.
                            notifyAdCheckComplete();
                        }
                    });
        } else {
            notifyAdCheckComplete();
        }
    }

    /**
     * Always builds a new client and replaces the field. After a successful connection, owned
     * purchases are queried and handled by handlePurchases. A failed connection does nothing
     * further.
     */
    public void connectBilling() {
        billingClient = BillingClient.newBuilder(BaseAdActivity.this).setListener(BaseAdActivity.this).enablePendingPurchases().build();
        BillingClient localClient = billingClient;
        localClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInAppPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads the platform's own status_bar_height dimension. If the identifier is not found,
     * getIdentifier returns 0 and so does this method.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context
                .getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts the purchase of "ad_free". When the client is not ready, it connects and, on OK,
     * calls itself again; by then the client is ready, so the query runs. A failed connection ends
     * the attempt silently.
     */
    public void fetchProductDetails() {
        if (billingClient == null) billingClient = BillingClient.newBuilder(BaseAdActivity.this).setListener(BaseAdActivity.this).enablePendingPurchases().build();
        if ((billingClient != null) && billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("ad_free");
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(
                    builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                // An OK response with no list launches nothing.
                                if (skuDetailsList == null) {
                                    return;
                                }
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    // Only the "ad_free" product starts a purchase flow; any other
                                    // product in the list is skipped.
                                    if ("ad_free".equals(sku)) {
                                        launchPurchaseFlow(skuDetails);
                                    }
                                }
                            }
                        }
                    });
        } else {
            // not ready yet: connect and retry
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        fetchProductDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * A plain start: no shared element, no animation override, no interstitial, and the current
     * screen stays open.
     */
    public void launchIntent(final Intent intent) {
        launchActivity(intent, null, "", false, false, false, 0, 0);
    }

    /**
     * When a shared-element view is given, overrideAnimation, the animation ids and
     * showInterstitialAd are ignored. Any launch exception, such as a missing activity, is caught and
     * only printed.
     */
    public void launchActivity(final Intent intent, View view, String
            transitionName, final boolean overrideAnimation, final boolean finishCurrent, final boolean showInterstitialAd, final int enterAnimationId, final int exitAnimationId) {
        try {
            if (view != null) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
                startActivity(intent, options.toBundle());
                if (finishCurrent) finish();
            } else {
                startActivity(intent);
                if (overrideAnimation) overridePendingTransition(enterAnimationId, exitAnimationId);
                // The interstitial is requested from this screen after the next screen has been
                // started.
                if (showInterstitialAd) AdManager.INSTANCE.showInterstitialAd(this);
                if (finishCurrent) finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires billingClient to be non-null and connected. It is called after a successful
     * connection or when the store reports the item as already owned. The answer goes to
     * onQueryPurchasesResponse.
     */
    public void queryInAppPurchases() {
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryParams, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no layout, unbinder stays null, and onDestroy checks for that.
        if (getLayoutResId() == null) return;
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        returningFromBackground = false;
        super.onDestroy();
    }

    /**
     * An OK result with a list is handled directly. ITEM_ALREADY_OWNED re-queries, so the owned
     * purchase still goes through handlePurchases. Any other result, including an OK result with a
     * null list or a cancelled purchase, ends the check with the current
     * AppState.isServiceRunning.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryInAppPurchases();
        } else {
            notifyAdCheckComplete();
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        handlePurchases(list);
    }

    /**
     * The third argument is true only when the user is not ad-free and the ad check allowed ads.
     * The second is always true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returningFromBackground) {
            returningFromBackground = false;
            InterstitialAdManager manager = InterstitialAdManager.Instance.from(BaseApplication.getInstance());
            if (manager != null) {
                manager.onResume(
                        AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)
                        , true,
                        !AppPref.getInstance(BaseAdActivity.this).getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration must happen here so that the unregisterReceiver call in onStop has a
        // matching registration.
        registerConnectivityReceiver();
        markVisible();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
        markHidden();
    }

    /**
     * Downloads server ad data and caches it in a file. Without a network nothing happens, and the
     * callback is not called. Any failure calls adLoad(false), including thrown exceptions. For
     * example, an empty data list makes get(0) throw, which is caught and reported as false.
     */
    public void loadServerAds(OnAdLoaded onAdLoaded) {
        if (AppUtils.isNetworkAvailable(this)) {
            ApiInterface apiInterface = RetrofitProvider.createAdService(ApiInterface.class);
            Call<AdDataResponse> listCall = apiInterface.getServerAdsUsingAppKey("APP_KEY_PLACEHOLDER");
            listCall.enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                    if (response.body() != null) {
                        try {
                            AdDataResponse adDataResponse = response.body();
                            if (adDataResponse != null && !adDataResponse.getIsError() && adDataResponse.getData() != null) {
                                // Only the first category's ads decide success, but the whole
                                // response is written to the file.
                                List<AdsOfThisCategory> adsOfThisCategoryList = adDataResponse.getData().get(0).getAdsOfThisCategory();

                                // Stores whether the server sent a change status at all; its value
                                // is not read here.
                                if (adDataResponse.getChangeStatus() != null) {
                                    AppPref.getInstance(BaseAdActivity.this).setValue("isStatusChanged", true);
                                } else {
                                    AppPref.getInstance(BaseAdActivity.this).setValue("isStatusChanged", false);
                                }

                                if (adsOfThisCategoryList.size() > 0) {
                                    // Deleting first means the file holds only the latest
                                    // response, not appended data.
                                    FileUtils.deleteAdDataFile(BaseAdActivity.this);
                                    Gson gson = new GsonBuilder().create();
                                    String json = gson.toJson(adDataResponse);
                                    FileUtils.writeAdDataFile(BaseAdActivity.this, json);
                                    if (onAdLoaded != null) {
                                        onAdLoaded.adLoad(true);
                                    }
                                } else {
                                    if (onAdLoaded != null) {
                                        onAdLoaded.adLoad(false);
                                    }
                                }
                            } else {
                                if (onAdLoaded != null) {
                                    onAdLoaded.adLoad(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onAdLoaded != null) {
                                onAdLoaded.adLoad(false);
                            }
                        }
                    } else {
                        if (onAdLoaded != null) {
                            onAdLoaded.adLoad(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AdDataResponse> call, Throwable t) {
                    if (onAdLoaded != null) {
                        onAdLoaded.adLoad(false);
                    }
                    // A null throwable message is logged as the text "null" because of the string
                    // concatenation.
                    AppLogger.log("error", "" + t.getMessage());
                }
            });
        }
    }

    /**
     * Sets or clears only the given bits and keeps the others. For example, flags 0b0110 with bits
     * 0b0010 and on set to false gives 0b0100.
     */
    public void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void makeStatusBarTransparent() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so the flag is
        // cleared before the color is applied. The layout flags let content draw behind the status
        // bar.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * When condition is false, nothing happens and any earlier toast stays visible. Otherwise the
     * earlier toast is cancelled before the new one is shown.
     */
    public void showToast(String message, boolean condition, int duration) {
        if (condition) {
            cancelToast();
            toast = Toast.makeText(BaseAdActivity.this, message, duration);
            toast.show();
        }
    }

    public void showToastWithGravity(String message, boolean condition, int duration, int gravity) {
        if (condition) {
            cancelToast();
            toast = Toast.makeText(BaseAdActivity.this, message, duration);
            // Uses zero offsets, so the toast sits exactly at the given gravity.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public void showShortToast(String message, boolean condition) {
        showToast(message, condition, Toast.LENGTH_SHORT);
    }


    public void showCenteredToast(String message, boolean condition) {
        showToastWithGravity(message, condition, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Always shows, for the short duration, replacing any toast from these helpers.
     */
    public void showMessage(String message) {
        showShortToast(message, true);
    }

    /**
     * The screen's own toolbar becomes its action bar, without the default title: the layouts
     * carry their own title and back views.
     */
    public void setupToolbar(Toolbar toolbar) {
        setUpToolbar(toolbar);
        prepareToolbar();
    }

    /**
     * Keeps the toolbar so setupViews can style it later. If setupViews runs before any toolbar is
     * stored, it does nothing.
     */
    public void setUpToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    /**
     * The toolbar sits under a transparent status bar, padded by the bar's height.
     */
    public void styleToolbar(Toolbar toolbar) {
        makeStatusBarTransparent();
        // setPadding replaces all four paddings, so any left, right or bottom padding from the
        // layout is reset to 0.
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0);
    }

    public void prepareToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null if no toolbar was set as the action bar, and then nothing
        // changes.
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Lays the screen out under a transparent status bar, below the toolbar set by setupToolbar.
     */
    protected void setupViews() {
        if (toolbar != null) styleToolbar(toolbar);
    }

}
