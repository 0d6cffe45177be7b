/*
 * Decides, from stored preference flags and the shared AppState.isServiceRunning flag, whether
 * each ad slot shows a local promotional card, a live Google Mobile Ads unit, or nothing. When
 * "isStatusChanged" is set it takes priority, and banner and native slots show a card built from a
 * JSON file read through FileUtils and parsed with Gson; tapping the card opens a store URL.
 * Otherwise live ads load only when "IS_FROM_PLAY_STORE" is true, "REMOVE_ADS_KEY" is false and
 * the service flag is true, and these checks are repeated when a load finishes. One interstitial
 * and one native ad are cached in the object, and showInterstitialAd only shows an interstitial
 * that loadInterstitialAd has already cached, so loading must come first.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson

object AdManager {
    /**
     * Single cached interstitial shared by every caller; null means none is ready.
     * loadInterstitialAd skips loading while this is non-null, and showInterstitialAd does nothing
     * while it is null.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Native ad currently bound to a view; bindNativeAd destroys the previous one before replacing
     * it, so only the latest native ad is held here.
     */
    private var nativeAd: NativeAd? = null

    /**
     * The load and full-screen callbacks also call this with null to empty the cache, which lets
     * loadInterstitialAd request a new ad.
     */
    fun setInterstitialAd(ad: InterstitialAd?) {
        this.interstitialAd = ad
    }

    /**
     * Fills the container with either the promotional card or an anchored adaptive banner; when
     * neither "isStatusChanged" nor "IS_FROM_PLAY_STORE" is set, the container is left untouched.
     */
    fun showBannerAd(container: ViewGroup?, context: Context, adUnitId: String? = null) {
        var adUnitId = adUnitId
        // Both null and "1" fall back to the built-in banner unit id; any other string is used as
        // given.
        if (adUnitId == null || adUnitId == "1") {
            adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        }
        if (AppPref.getInstance(context)
                .getValue("isStatusChanged", false)
        ) {
            val demoBanner = LayoutInflater.from(context)
                .inflate(R.layout.layout_demo_banner, container, false)
            // Clearing first means repeated calls replace the card instead of stacking copies of
            // it.
            container?.removeAllViews()
            container?.addView(demoBanner)
            setDemoBannerData(context, demoBanner, context)
            container?.visibility = View.VISIBLE
        } else if (AppPref.getInstance(context)
                .getValue("IS_FROM_PLAY_STORE", false)
        ) {
            if (!AppPref.getInstance(context)
                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
            ) {
               // The childCount check turns repeated calls into no-ops while the slot holds any
               // view, so a new AdView is created only for an empty container; the failure handler
               // below empties it again so a later call can retry.
               if (container != null && container.childCount == 0) {
                    val adView = AdView(context)
                    adView.adSize = getAdaptiveBannerSize(context)
                    adView.adUnitId = adUnitId
                    container.removeAllViews()
                    container.addView(adView)
                    container.visibility = View.VISIBLE
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            // Flags are read again because they can change between the request and
                            // this callback; if ads were removed meanwhile, the slot is hidden but
                            // the AdView stays inside it.
                            if (!AppPref.getInstance(context)
                                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
                            ) {
                                container.visibility = View.VISIBLE
                                super.onAdLoaded()
                            } else {
                                container.visibility = View.GONE
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // Removing the failed AdView empties the container, which satisfies
                            // the childCount check on the next call; visibility stays as it was.
                            container.removeAllViews()
                        }
                    }
                }
            } else if (container != null) {
                // Ads removed or the service flag false: the slot is hidden, but any views already
                // in it are kept.
                container.visibility = View.GONE
            }
        }
    }

    /**
     * Lets Java callers invoke AdManager.showInterstitialAd without going through INSTANCE.
     */
    @JvmStatic
    fun showInterstitialAd(context: Activity) {
        if (AppPref.getInstance(context)
                .getValue("IS_FROM_PLAY_STORE", false)
        ) {
            if (!AppPref.getInstance(context)
                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
            ) {
                // Nothing is loaded here; without a cached ad the call returns silently.
                if (interstitialAd != null) {
                    interstitialAd?.show(context)
                }
            }
        }
    }

    /**
     * Shows the promotional card or requests one native ad for flNativeAdView. activity supplies
     * the inflater for the ad layout and the card's click context, while context is used for
     * preferences, the loader and reading the card's data file.
     */
    fun showNativeAd(
        activity: Activity,
        flNativeAdView: ViewGroup,
        bigLayout: Boolean,
        context: Activity,
        adUnitId: String? = null
    ) {
        var adUnitId = adUnitId
        if (adUnitId == null || adUnitId == "1") {
            // Same fallback as the banners: null or "1" selects the built-in native unit id.
            adUnitId = "YOUR_NATIVE_AD_UNIT_ID"
        }
            // Only the first two flag reads use this instance; the later check calls getInstance
            // again.
            val appPref: AppPref = AppPref.getInstance(context);
        if (appPref
                .getValue("isStatusChanged", false)
        ) {
            val demoBanner = LayoutInflater.from(context)
                .inflate(R.layout.layout_demo_banner, flNativeAdView, false)
            flNativeAdView.removeAllViews()
            flNativeAdView.addView(demoBanner)
            setDemoBannerData(activity, demoBanner, context)
            flNativeAdView.visibility = View.VISIBLE
        } else if (appPref.getValue("IS_FROM_PLAY_STORE", false)
        ) {
            if (!AppPref.getInstance(context)
                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
            ) {
                // Each native ad the loader delivers goes to bindNativeAd, which checks the flags
                // once more before showing it.
                val adLoader =
                    AdLoader.Builder(context, adUnitId!!)
                        .forNativeAd { nativeAd: NativeAd ->
                            bindNativeAd(
                                context,
                                bigLayout,
                                activity,
                                flNativeAdView,
                                nativeAd
                            )
                        }
                        .withNativeAdOptions(
                            NativeAdOptions.Builder().setVideoOptions(
                                com.google.android.gms.ads.VideoOptions.Builder()
                                    .setStartMuted(true).build()
                            ).build()
                        )
                        // No fill: the slot is hidden, as when ads are not allowed.
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                flNativeAdView.visibility = View.GONE
                            }
                        })
                        .build()
                val adRequest = AdRequest.Builder().build()
                adLoader.loadAd(adRequest)
            } else {
                flNativeAdView.visibility = View.GONE
            }
        }
    }

    /**
     * Binding step for a delivered native ad. If ads are still allowed it inflates the big or the
     * inside layout, swaps the cached ad, fills the views and replaces the container's children;
     * otherwise it destroys the new ad at once and hides the slot.
     */
    private fun bindNativeAd(
        context: Activity,
        bigLayout: Boolean,
        activity: Activity,
        flNativeAdView: ViewGroup,
        nativeAd: NativeAd
    ) {
        var nativeAdView: NativeAdView
        if (!AppPref.getInstance(context)
                .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
        ) {
            nativeAdView = if (bigLayout) {
                activity.getLayoutInflater()
                    .inflate(R.layout.ad_unified_big, null) as NativeAdView
            } else {
                activity.getLayoutInflater()
                    .inflate(R.layout.ad_unified_inside, null) as NativeAdView
            }
            // The old ad must be destroyed before the assignment below, because after it the
            // object no longer holds a reference to release.
            AdManager.nativeAd?.destroy()
            AdManager.nativeAd = nativeAd
            populateNativeAdView(nativeAd, nativeAdView)
            // The container is cleared before adding, so exactly one ad view is left in it.
            flNativeAdView.visibility = View.VISIBLE
            flNativeAdView.removeAllViews()
            flNativeAdView.addView(nativeAdView)
        } else {
            nativeAd.destroy()
            flNativeAdView.visibility = View.GONE
        }
    }

    /**
     * Same flow as showBannerAd, but with the fixed 300x250 dp medium rectangle size, and the
     * container is made visible only in onAdLoaded, not when the AdView is added.
     */
    fun showMediumBannerAd(container: RelativeLayout?, context: Context, adUnitId: String? = null) {
        var adUnitId = adUnitId
        // Null or "1" selects the built-in medium banner unit id.
        if (adUnitId == null || adUnitId == "1") {
            adUnitId = "YOUR_MEDIUM_BANNER_AD_UNIT_ID"
        }
        if (AppPref.getInstance(context)
                .getValue("isStatusChanged", false)
        ) {
            val demoBanner = LayoutInflater.from(context)
                .inflate(R.layout.layout_demo_banner, container, false)
            container?.removeAllViews()
            container?.addView(demoBanner)
            setDemoBannerData(context, demoBanner, context)
            container?.visibility = View.VISIBLE
        } else if (AppPref.getInstance(context)
                .getValue("IS_FROM_PLAY_STORE", false)
        ) {
            if (!AppPref.getInstance(context)
                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
            ) {
                if (container != null && container.childCount == 0) {
                    val adView = AdView(context)
                    adView.adSize = AdSize.MEDIUM_RECTANGLE
                    adView.adUnitId = adUnitId
                    container.removeAllViews()
                    container.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                    adView.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            if (!AppPref.getInstance(context)
                                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
                            ) {
                                container.visibility = View.VISIBLE
                                super.onAdLoaded()
                            } else {
                                container.visibility = View.GONE
                            }
                        }
                    }
                }
            } else if (container != null) {
                container.visibility = View.GONE
            }
        }
    }

    /**
     * Screen width in dp is pixels divided by density, truncated; for example 1080 px at density
     * 2.625 gives 411.43, so 411 dp. The SDK then picks the anchored adaptive banner height for
     * that width in the current orientation.
     */
    fun getAdaptiveBannerSize(context: Context): AdSize {
        val outMetrics = context.resources.displayMetrics
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            (outMetrics.widthPixels / outMetrics.density).toInt()
        )
    }

    /**
     * Starts an asynchronous interstitial load only when live ads are allowed and no interstitial
     * is cached.
     */
    fun loadInterstitialAd(context: Context) {
        if (AppPref.getInstance(context)
                .getValue("IS_FROM_PLAY_STORE", false)
        ) {
            if (!AppPref.getInstance(context)
                    .getValue("REMOVE_ADS_KEY", false) && AppState.isServiceRunning
            ) {
                if (interstitialAd == null) {
                    InterstitialAd.load(
                        context,
                        "YOUR_INTERSTITIAL_AD_UNIT_ID",
                        AdRequest.Builder().build(),
                        object : InterstitialAdLoadCallback() {
                            // The full-screen callback is attached as soon as the ad is cached, so
                            // later show, dismiss and failure events update AppState and start
                            // reloading.
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                setInterstitialAd(interstitialAd)
                                setInterstitialCallback(context)
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                // A failed load leaves the cache empty and does not retry; the
                                // next call to loadInterstitialAd tries again.
                                setInterstitialAd(null)
                            }
                        })
                }
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. An empty or null URL does nothing, and any exception from
     * parsing or starting the activity is swallowed, so the tap simply has no effect.
     */
    private fun openUrl(context: Context, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Registers each child view with the NativeAdView so the SDK can attribute clicks and
     * impressions to them, then fills them from the ad's assets; nativeAd is assigned last, after
     * every view is populated. The headline is always set and must exist in the layout, because
     * its cast is forced.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)

        adView.mediaView = mediaView
        adView.headlineView = adView.findViewById(R.id.tvAdHeadline)
        adView.bodyView = adView.findViewById(R.id.tvAdBody)
        adView.callToActionView = adView.findViewById(R.id.tvAdCallToAction)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.tvAdPrice)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.tvAdStore)
        adView.advertiserView = adView.findViewById(R.id.tvAdvertiser)
        (adView.headlineView as TextView?)!!.text = nativeAd.headline
        // A missing body or call-to-action becomes INVISIBLE and keeps its space, while a missing
        // icon, price, store, rating or advertiser below becomes GONE and collapses.
        if (nativeAd.body != null) {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView?)!!.text = nativeAd.body
        } else {
            adView.bodyView?.visibility = View.INVISIBLE
        }
        if (nativeAd.callToAction != null) {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as AppCompatTextView?)!!.text = nativeAd.callToAction
        } else {
            adView.callToActionView?.visibility = View.INVISIBLE
        }
        if (nativeAd.icon != null) {
            (adView.iconView as ImageView?)!!.setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        } else {
            adView.iconView?.visibility = View.GONE
        }
        if (nativeAd.price != null) {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView?)!!.text = nativeAd.price
        } else {
            adView.priceView?.visibility = View.GONE
        }
        if (nativeAd.store != null) {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView?)!!.text = nativeAd.store
        } else {
            adView.storeView?.visibility = View.GONE
        }
        // starRating is a Double and RatingBar takes a Float, so for example 4.5 becomes 4.5f.
        if (nativeAd.starRating != null) {
            (adView.starRatingView as RatingBar?)!!.rating = nativeAd.starRating!!
                .toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        } else {
            adView.starRatingView?.visibility = View.GONE
        }
        if (nativeAd.advertiser != null) {
            (adView.advertiserView as TextView?)!!.text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        } else {
            adView.advertiserView?.visibility = View.GONE
        }
        adView.nativeAd = nativeAd
    }

    /**
     * Attaches callbacks to whichever interstitial is cached at the time of the call; with nothing
     * cached it does nothing.
     */
    fun setInterstitialCallback(context: Context) {
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    AppState.isInterstitialShowing = false
                }

                // A show failure clears the showing flag, drops the ad and immediately requests a
                // replacement through the same gated loader.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppState.isInterstitialShowing = false
                    AdManager.setInterstitialAd(null)
                    loadInterstitialAd(context)
                }

                // The cached ad is cleared as soon as it shows or fails to show, and a new load
                // starts, so each interstitial is shown at most once. isInterstitialShowing is true
                // only while the ad is on screen; dismissal or a show failure resets it.
                override fun onAdShowedFullScreenContent() {
                    AppState.isInterstitialShowing = true
                    AdManager.setInterstitialAd(null)
                    loadInterstitialAd(context)
                }
            }
        }
    }


    /**
     * Builds the promotional card from the JSON text returned by FileUtils.readAdDataFile, parsed
     * into AdDataResponse, whose changeStatus supplies the logo, description, button text and
     * store URL. baseContext is used for reading the file and for Glide, and context is handed to
     * the click handler.
     */
    private fun setDemoBannerData(context: Context, view: View, baseContext: Context) {
        val rlMain = view.findViewById<RelativeLayout>(R.id.rlMain)
        val ivLogo = view.findViewById<ImageView>(R.id.ivLogo)
        val tvDescription = view.findViewById<AppCompatTextView>(R.id.tvDescription)
        val tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        val tvNavigate = view.findViewById<AppCompatTextView>(R.id.tvNavigate)
        val text =
            FileUtils.readAdDataFile(baseContext)
        val adDataResponse = Gson().fromJson(text, AdDataResponse::class.java)

        val changeStatus = adDataResponse.changeStatus
        try {
           // Glide errors are caught so that a failed logo load still leaves the text and click
           // handling set up.
           Glide.with(baseContext).load(changeStatus?.appLogo)
                .into(ivLogo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvDescription.text = changeStatus?.description
        // Button text may hold "name##action" in two parts
        val split = changeStatus?.buttonText?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }
            ?.toTypedArray()
        // For example "Get app##Install" puts "Get app" in tvName and "Install" in tvNavigate.
        // Text without the separator, or that splits into any other number of parts, goes whole
        // into tvNavigate, and tvName keeps its layout text; "A##" splits to "A" and "", the
        // trailing empty part is dropped, so it also goes whole.
        if (split?.size == 2) {
            tvName.text = split[0]
            tvNavigate.text = split[1]
        } else {
            tvNavigate.text = changeStatus?.buttonText
        }
        // A tap anywhere on the card root opens the store URL from the same parsed response.
        rlMain.setOnClickListener {
            onDemoBannerClick(adDataResponse, context, it)
        }
    }

    /**
     * Does nothing when changeStatus or its playStoreUrl is null; otherwise hands the URL to
     * openUrl.
     */
    private fun onDemoBannerClick(adDataResponse: AdDataResponse, context: Context, view: View) {
        adDataResponse.changeStatus?.let { model ->
            model.playStoreUrl?.let {
                openUrl(context, it)
            }
        }
    }
}
