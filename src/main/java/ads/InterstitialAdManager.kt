/*
 * Registers itself for activity lifecycle callbacks once, when the single instance is built, and
 * keeps the resumed activity in currentActivity. onResume then shows the interstitial on that
 * activity and asks for the next one. State lives in the companion's manager and in
 * currentActivity, so onResume only acts when it is called while an activity is resumed.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.symedor.easyscreenshot.application.BaseApplication

/**
 * Shows AdManager's interstitial when the app comes back from the background. It follows the
 * app's activities, so it knows which one is in front when the return is reported.
 */
class InterstitialAdManager private constructor(app: Application) :
    Application.ActivityLifecycleCallbacks {
    private var currentActivity: Activity? = null

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * fromStore: installed from the Play Store; fromBackground: this resume is a return from the
     * background; adsAllowed: not ad-free and ads may be requested. Any false shows nothing.
     */
    fun onResume(fromStore: Boolean, fromBackground: Boolean, adsAllowed: Boolean) {
        val activity = currentActivity ?: return
        if (!fromStore || !fromBackground || !adsAllowed) return
        AdManager.showInterstitialAd(activity)
        // Loads one when none is cached, so the next return has an ad to show.
        AdManager.loadInterstitialAd(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Checked by identity, so a pause of some other activity leaves the stored one in place;
        // while none is resumed, onResume does nothing.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object Instance {
        private var manager: InterstitialAdManager? = null

        /** The app's one manager, made on the first call; null only without an app. */
        @JvmStatic
        fun from(app: BaseApplication?): InterstitialAdManager? {
            if (app == null) return null
            // Later calls return the first manager whatever app is passed, so the callbacks are
            // registered only once.
            return manager ?: InterstitialAdManager(app).also { manager = it }
        }
    }
}
