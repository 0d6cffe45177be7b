/*
 * Each test builds one screen under Robolectric after resetting the statics the ad code shares. It
 * then drives a single ad path and checks what is left on screen or in the static fields. Ads are
 * allowed by the two switches set in allowAds(), and tests that skip it leave both off. The two
 * InterstitialAd subclasses at the end are put into AdManager directly. One records where it was
 * shown, and the other's show always fails.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.view.*;
import android.widget.*;

import androidx.lifecycle.*;

import com.android.billingclient.api.*;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.interstitial.*;
import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.application.*;
import com.symedor.easyscreenshot.datalayers.model.*;
import com.symedor.easyscreenshot.datalayers.storage.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.util.concurrent.*;

import ads.*;

/** How each ad path ends: no store, failed remote config, no fill, house banner, return ad. */
@RunWith(RobolectricTestRunner.class)
public class AdPlumbingRulesTest {
    private final Application app = HostSupport.app();

    @Before
    public void setUp() {
        // Static fields outlive each test in the same class loader, so every shared flag, the
        // config object and the cached interstitial are reset here.
        AppPref.getInstance(app).clear();
        AppState.isServiceRunning = false;
        BaseAdActivity.returningFromBackground = false;
        BaseAdActivity.adCodesConfig = new AdCodesConfig();
        AdManager.INSTANCE.setInterstitialAd(null);
        HostSupport.setOnline(true);
    }

    /** A store install whose consent allowed ads. */
    private void allowAds() {
        AppPref.getInstance(app).setValue("IS_FROM_PLAY_STORE", true);
        AppState.isServiceRunning = true;
    }

    @Test
    public void withoutStoreTheAdCheckStillEndsUnpaid() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A filled tvAppVersion marks the end of the ad check, even with no installer and no
        // billing service.
        HostSupport.idleUntil(() -> ((TextView) splash.findViewById(R.id.tvAppVersion)).length() > 0);
        assertFalse(AppPref.getInstance(app).getValue("REMOVE_ADS_KEY", false));
    }

    @Test
    public void failedRemoteConfigGivesDefaultsAndUnfilledBannerEmptiesItsSlot() throws Exception {
        allowAds();
        // Holding the current config lets the wait below spot when it has been swapped for a new
        // object, the sign that the config load ended.
        AdCodesConfig before = BaseAdActivity.adCodesConfig;
        ScreenshotSettingsActivity screen = Robolectric.buildActivity(ScreenshotSettingsActivity.class).setup().get();
        // A cancelled purchase result is delivered straight to the screen, as the billing client
        // would report it.
        screen.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        HostSupport.idleUntil(() -> BaseAdActivity.adCodesConfig != before);
        // One more idle lets the banner's no-fill callback run before the slot is counted.
        ShadowLooper.idleMainLooper();
        // No children are left in R.id.main: the unfilled banner was removed rather than left in
        // place as an empty view.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.main)).getChildCount());
    }

    @Test
    public void unfilledNativeAdHidesItsSlot() {
        allowAds();
        BaseAdActivity.adCodesConfig.showNativeInScreenShot = true;
        Activity screen = Robolectric.buildActivity(ScreenshotOptionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // After the idle the native load has gone unfilled, and the slot is GONE, not merely
        // INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.flNativeAd).getVisibility());
    }

    /** The server said the app moved: its notice is cached and the flag set. */
    private void statusChanged() {
        // buttonText holds two labels split on "##": the name line and the button label, both
        // checked below.
        FileUtils.writeAdDataFile(app, "{\"changeStatus\":{\"description\":\"We moved\",\"buttonText\":\"New app##Open\","
                + "\"playStoreUrl\":\"market://details?id=new.app\"}}");
        AppPref.getInstance(app).setValue("isStatusChanged", true);
    }

    @Test
    public void houseBannerShowsTheCachedNoticeWhenStatusChanged() {
        statusChanged();
        // statusChanged() alone, without allowAds(), is enough for the house banner to fill the
        // slot.
        ViewGroup slot = Robolectric.buildActivity(ScreenshotSettingsActivity.class).setup().get().findViewById(R.id.main);
        View banner = slot.findViewById(R.id.rlMain);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("We moved", ((TextView) banner.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("New app", ((TextView) banner.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Open", ((TextView) banner.findViewById(R.id.tvNavigate)).getText().toString());
        banner.performClick();
        assertEquals("market://details?id=new.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseBannerShowsOnceHoweverOftenTheHomeScreenReturns() {
        HomeTestSupport.reset();
        AppPref.getInstance(app).setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
        statusChanged();
        AppState.isServiceRunning = true;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Each resume gives the screen another chance to add the banner, and the second round also
        // has the rectangle banner enabled.
        home.pause().resume();
        BaseAdActivity.adCodesConfig.showRectBannerInMainScreen = true;
        home.pause().resume();
        // One child after two resumes and a config change: the banner is added once, not stacked.
        assertEquals(1, ((ViewGroup) home.get().findViewById(R.id.bannerAdView)).getChildCount());
    }

    @Test
    public void interstitialShowsWhenTheAppReturnsFromTheBackground() throws Exception {
        // The manager is a private static, so reflection clears it and from() builds a fresh one
        // against this test's application. Robolectric makes a new Application for each test.
        Field manager = InterstitialAdManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        InterstitialAdManager.from(BaseApplication.getInstance());
        // ProcessLifecycleOwner reports when the whole app goes to the foreground or background.
        // Its initializer provider is created here because Robolectric creates providers lazily.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.symedor.easyscreenshot.lifecycle-process");
        allowAds();
        ShownAd ad = new ShownAd();
        AdManager.INSTANCE.setInterstitialAd(ad);

        ActivityController<DemoActivity> screen = Robolectric.buildActivity(DemoActivity.class).setup();
        screen.pause().stop();
        // ProcessLifecycleOwner delays its stop event by a short timeout, so a second of idle lets
        // it dispatch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(BaseAdActivity.returningFromBackground);
        // Going to the background only sets the flag; nothing is shown while the app is stopped.
        assertNull(ad.shownOn);
        screen.restart().start().resume();
        assertSame(screen.get(), ad.shownOn);
        assertFalse(BaseAdActivity.returningFromBackground);
    }

    @Test
    public void interstitialThatFailsToShowIsDropped() {
        allowAds();
        UnshowableAd ad = new UnshowableAd();
        AdManager.INSTANCE.setInterstitialAd(ad);
        // This is set before showing, because UnshowableAd reports its failure through the
        // callback it was given.
        AdManager.INSTANCE.setInterstitialCallback(app);
        Activity screen = Robolectric.buildActivity(DemoActivity.class).setup().get();
        AdManager.showInterstitialAd(screen);
        AdManager.showInterstitialAd(screen);
        // show() was called only once: after the failure the ad is dropped, so the second
        // showInterstitialAd finds nothing to show.
        assertEquals(1, ad.showCalls);
    }

    /** A cached interstitial that has expired: showing it fails. */
    private static final class UnshowableAd extends InterstitialAd {
        /**
         * Kept so that show() can report back through whatever callback AdManager set.
         */
        FullScreenContentCallback callback;
        int showCalls;

        @Override public FullScreenContentCallback getFullScreenContentCallback() { return callback; }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
        @Override public void show(Activity activity) {
            showCalls++;
            // The failure is reported synchronously, inside the same show() call, so AdManager
            // handles it before show returns.
            callback.onAdFailedToShowFullScreenContent(new AdError(4, "The ad has expired", "com.google.android.gms.ads"));
        }
    }

    /** An interstitial as the ad network would deliver it. */
    private static final class ShownAd extends InterstitialAd {
        Activity shownOn;

        @Override public FullScreenContentCallback getFullScreenContentCallback() { return null; }
        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { }
        @Override public void show(Activity activity) { shownOn = activity; }
    }
}
