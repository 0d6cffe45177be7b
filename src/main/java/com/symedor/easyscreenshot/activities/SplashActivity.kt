/*
 * Runs the splash screen: it starts the splash flow, loads either an app-open ad or an
 * interstitial with an optional banner, and moves on once an ad callback or a countdown calls
 * navigateNext. Several timers and ad callbacks race to call navigateNext, which lets only the
 * first through, opens the next screen, then shows whichever full-screen ad was loaded. The flags
 * adFailed, adClicked and navigatedAway are shared by the banner and interstitial callbacks, the
 * timers and the lifecycle methods. Leaving by back or stop before navigation ends the whole
 * process.
 */
package com.symedor.easyscreenshot.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import ads.AdManager
import ads.AppState
import ads.AppUtils
import callbacks.ActivityCallback
import kotlin.system.exitProcess

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseAdActivity(), ActivityCallback {
    /**
     * Set on the first call to navigateNext so that the timers and ad callbacks that fire later
     * return at once instead of opening the next screen again.
     */
    private var navigationStarted = false
    private var interstitialAd: InterstitialAd? = null
    private var delayMillis = 0
    /**
     * True whenever leaving the screen is expected, after navigation or after a banner click, so
     * that onStop and onBackPressed do not end the process.
     */
    private var navigatedAway = false
    /**
     * Set by whichever of the banner or interstitial fails first; the other ad's callback reads it
     * to learn that it must move on itself.
     */
    private var adFailed = false
    private var adClicked = false
    var appOpenAd: AppOpenAd? = null
    @JvmField var tvAppVersion: TextView? = null
    @JvmField var tbMain: Toolbar? = null
    /**
     * Holds the single active timer; cancelTimer stops and clears it before another timer replaces
     * it, so at most one countdown can call navigateNext.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Returning this means a callback to onComplete starts the splash flow when onCreate did not
     * start it itself.
     */
    override fun getAdCallback(): ActivityCallback {
        return this
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_splash
    }
    /**
     * Started only when the banner loads, replacing the fallback timer: it runs for 10 s with a
     * tick each second.
     */
    private inner class AdWaitTimer(private val activity: SplashActivity) :
        CountDownTimer(10000, 1000) {

        override fun onFinish() {
            if (!isAdClicked(activity)) {
                proceedToNext(activity)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // With 10000 ms total, remaining time first drops to 5000 ms about 5 s in, so a loaded
            // interstitial and no banner click move on after roughly 5 s rather than waiting the
            // full 10 s.
            if (millisUntilFinished <= 5000 && !isAdClicked(activity) && getInterstitialAd(
                    activity
                ) != null
            ) {

                stopTimer(activity)
                proceedToNext(activity)
            }
        }
    }

    /**
     * Accessors that let the timer and ad callback objects read and change this activity's private
     * state through an explicit activity reference.
     */
    companion object {

        private fun isAdFailed(activity: SplashActivity): Boolean {
            return activity.adFailed
        }

        private fun getInterstitialAd(activity: SplashActivity): InterstitialAd? {
            return activity.interstitialAd
        }

        private fun isAdClicked(activity: SplashActivity): Boolean {
            return activity.adClicked
        }

        private fun runSetupInterstitial(activity: SplashActivity) {
            return activity.setupInterstitialCallback()
        }

        private fun proceedToNext(activity: SplashActivity) {
            return activity.navigateNext()
        }

        private fun setAdFailed(activity: SplashActivity, value: Boolean) {
            activity.adFailed = value
        }

        private fun setAdClicked(activity: SplashActivity, value: Boolean) {
            activity.adClicked = value
        }

        private fun setNavigatedAway(activity: SplashActivity, value: Boolean) {
            activity.navigatedAway = value
        }

        private fun setInterstitialAd(activity: SplashActivity, value: InterstitialAd?) {
            activity.interstitialAd = value
        }

        private fun setCountDownTimer(activity: SplashActivity, value: CountDownTimer?) {
            activity.countDownTimer = value
        }

        private fun stopTimer(activity: SplashActivity) {
            activity.cancelTimer()
        }
    }

    override fun onComplete() {
        startSplashFlow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        setWindowFlag(this@SplashActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
        // Billing is connected when ads were removed or a purchase is still pending, so that state
        // can be checked.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false) || AppPref.getInstance(
                this
            )
                .getValue("IS_PURCHASE_PENDING", false)
        ) { connectBilling() }
        // Stored once here and read later by the banner, app-open, navigation and delay code,
        // which all skip ads or shorten the wait when it is false.
        AppPref.getInstance(this)
            .setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromTrustedStore(this@SplashActivity))
        // With no network the flow starts at once; when the service is running or ads are removed
        // it also starts here; otherwise nothing starts until onComplete is called.
        if (!AppUtils.isNetworkAvailable(this)) {
            startSplashFlow()
            return
        } else if (AppState.isServiceRunning || AppPref.getInstance(this)
                .getValue("REMOVE_ADS_KEY", false)
        ) {
            startSplashFlow()
        }
    }


    override fun onResume() {
        super.onResume()
        // Reached when the user comes back after clicking the banner: the banner is hidden,
        // leaving is no longer expected, and a 2 s timer moves on.
        if (adClicked) {
            findViewById<View>(R.id.rlAds).visibility = View.GONE
            navigatedAway = false
            countDownTimer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    proceedToNext(this@SplashActivity)
                }
            }.start()
        }
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun loadBannerAd(bannerContainer: ViewGroup?) {
        // When the app did not come from the store, the container is left untouched and no banner
        // is requested.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) return
        if (AppPref.getInstance(this).getValue(
                "REMOVE_ADS_KEY",
                false
            ) || !AppState.isServiceRunning
        ) {
            bannerContainer?.visibility = ViewGroup.GONE
            return
        }

        // A null container or one that already holds a view gets no second banner.
        if (bannerContainer == null || bannerContainer.childCount != 0) return

        val adView = AdView(this)
        adView.setAdSize(AdManager.getAdaptiveBannerSize(this))
        adView.adUnitId = adCodesConfig.splashBannerAdCode

        bannerContainer.removeAllViews()
        bannerContainer.addView(adView)
        bannerContainer.visibility = ViewGroup.VISIBLE

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        adView.adListener = object : AdListener() {
            // Whether the banner ends up visible or hidden, the fallback timer is swapped for
            // AdWaitTimer, which decides navigation from here on.
            override fun onAdLoaded() {
                if ( AppPref.getInstance(this@SplashActivity).getValue("REMOVE_ADS_KEY", false)
                    || !AppState.isServiceRunning
                ) {
                    bannerContainer.visibility = ViewGroup.GONE
                } else {
                    bannerContainer.visibility = ViewGroup.VISIBLE
                    super.onAdLoaded()
                }
                cancelTimer()
                countDownTimer = AdWaitTimer(this@SplashActivity).start()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                bannerContainer.removeAllViews()
                // If the interstitial has already loaded or failed, navigation happens now.
                // Otherwise the failure is recorded so the interstitial's load callback, whether
                // it succeeds or fails, moves on.
                if (getInterstitialAd(this@SplashActivity) != null || isAdFailed(this@SplashActivity)) {
                    cancelTimer()
                    proceedToNext(this@SplashActivity)
                } else {
                    setAdFailed(this@SplashActivity, true)
                }
            }

            override fun onAdImpression() {
                super.onAdImpression()
            }

            // A click opens content outside this screen, so the timer is stopped and navigatedAway
            // set first; otherwise onStop would end the process, and onResume later resumes the
            // flow.
            override fun onAdClicked() {
                super.onAdClicked()
                cancelTimer()
                setNavigatedAway(this@SplashActivity, true)
                setAdClicked(this@SplashActivity, true)
            }
        }
    }

    private fun loadInterstitialAd() {
        if (AppState.isServiceRunning) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                adCodesConfig.splashInterstitialAdCode,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAd = null
                        // When a banner is also shown, this callback moves on only if the banner
                        // already failed; otherwise the failure is recorded for the banner's
                        // callback. A loaded banner leaves the move to AdWaitTimer.
                        if (adCodesConfig.showSplashBanner) {
                            if (isAdFailed(this@SplashActivity)) {
                                cancelTimer()
                                proceedToNext(this@SplashActivity)
                            } else {
                                setAdFailed(this@SplashActivity, true)
                            }
                        } else {
                            cancelTimer()
                            proceedToNext(this@SplashActivity)
                        }
                    }

                    // With a banner, a loaded interstitial moves on only if the banner already
                    // failed; otherwise AdWaitTimer moves on once 5 s remain. Without a banner it
                    // moves on at once.
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                        runSetupInterstitial(this@SplashActivity)
                        if (adCodesConfig.showSplashBanner) {
                            if (isAdFailed(this@SplashActivity)) {
                                cancelTimer()
                                proceedToNext(this@SplashActivity)
                            }
                        } else {
                            cancelTimer()
                            proceedToNext(this@SplashActivity)
                        }
                    }
                })
        }
    }

    /**
     * Before navigation a back press ends the whole process through exitApp, so the base handling
     * after it runs only once navigation has started.
     */
    override fun onBackPressed() {
        if (!navigatedAway) {
            exitApp()
        }
        super.onBackPressed()
    }

    override fun onStop() {
        if (!navigatedAway) {
            exitApp()
        }
        super.onStop()
    }

    /**
     * Sends the task to the back, finishes, then kills this process and exits the runtime, so none
     * of the pending timers or ad callbacks run afterwards.
     */
    private fun exitApp() {
        moveTaskToBack(true)
        finish()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    private fun loadSplashAds() {
        // App-open and interstitial modes are exclusive; the banner is shown only alongside an
        // interstitial.
        if (adCodesConfig.showSplashAppOpen) {
            loadAppOpenAd()
        } else {
            loadInterstitialAd()
            if (adCodesConfig.showSplashBanner) {
                loadBannerAd(findViewById<RelativeLayout>(R.id.rlAds))
            }
        }
    }

    private fun loadAppOpenAd() {
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) return
        // Without the running service no app-open ad is requested, leaving the fallback timer to
        // move on.
        if (AppState.isServiceRunning) {

            val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    appOpenAd = ad
                    cancelTimer()
                    proceedToNext(this@SplashActivity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    appOpenAd = null
                    cancelTimer()
                    // After a failed load navigation waits 3 s; cancelTimer is called again inside
                    // so that no countdown set meanwhile fires as well.
                    Handler(Looper.getMainLooper()).postDelayed({
                        cancelTimer()
                        proceedToNext(this@SplashActivity)
                    }, 3000)
                }
            }
            val adRequest = AdRequest.Builder().build()
            AppOpenAd.load(this, adCodesConfig.splashAppOpenAdCode, adRequest, loadCallback)
        }
    }

    private fun setupInterstitialCallback() {
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // The overlay hidden when the ad showed is made visible again on dismissal.
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                ScreenshotAndRecordingService.Companion.getService()?.setOverlayTemporarilyHidden(false)

            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
            }

            override fun onAdImpression() {
                super.onAdImpression()
            }

            // Once shown, the reference is cleared so it cannot be shown again; the service
            // overlay is hidden during the ad and another interstitial is requested through
            // AdManager.
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                interstitialAd = null
                ScreenshotAndRecordingService.Companion.getService()?.setOverlayTemporarilyHidden(true)
                AdManager.loadInterstitialAd(this@SplashActivity)
            }
        }
    }

    /**
     * Ad loads are asynchronous, so their callbacks arrive after startSplashFlow has stored its
     * timer and cancelTimer stops that timer before navigating.
     */
    private fun navigateNext() {
        if (navigationStarted) return
        navigationStarted = true
        // The demo screen opens only when offline and isStatusChanged is true; any other case goes
        // to the main screen.
        if (!AppUtils.isNetworkAvailable(this@SplashActivity) && AppPref.getInstance(this@SplashActivity)
                .getValue("isStatusChanged", false)
        ) {
            startActivity(Intent(this@SplashActivity, DemoActivity::class.java))
            finish()
        } else {
            launchIntent(Intent(this@SplashActivity, MainActivity::class.java))
        }
            // The full-screen ad is shown after the next screen is launched, so it appears over
            // it; app-open mode shows only appOpenAd and the other mode only interstitialAd.
            if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
                if (adCodesConfig.showSplashAppOpen) {
                    if (appOpenAd != null) appOpenAd?.show(this)
                } else {
                    if (interstitialAd != null) {
                        interstitialAd?.show(this)
                    }
                }

            }

        // Set before finish so that the onStop caused by finishing does not end the process.
        navigatedAway = true
        finish()
    }

    private fun configureAdDelay() {
        // Example: ads not removed, network up and installed from the store give 15000 ms; any one
        // of ads removed, no network or not from the store gives 3000 ms.
        delayMillis =
            if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) 3000 else 15000
        if (!AppUtils.isNetworkAvailable(this))
            delayMillis = 3000
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false))
            delayMillis = 3000

    }

    private fun showVersion() {
        val tvVersion = findViewById<TextView>(R.id.tvAppVersion)
        tvVersion.text = getString(R.string.version) + "2.0.8"
    }

    /**
     * Ads are requested first, then the delay is computed and the fallback timer started; when it
     * finishes it moves on even if no ad callback has arrived.
     */
    private fun startSplashFlow() {
        returningFromBackground = false

        showVersion()

        loadSplashAds()

        configureAdDelay()

        countDownTimer = object : CountDownTimer(delayMillis.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                proceedToNext(this@SplashActivity)
            }
        }.start()
    }

}
