/*
 * Hosts the screen where the user switches shake, notification and floating-overlay screenshot
 * capture on and off, plus the notification-permission and overlay-permission flows those switches
 * depend on. Every toggle follows the same order: set the switch, persist the choice in AppPref,
 * tell any live ScreenshotAndRecordingService instance, then start the foreground service if it is
 * not running or stop it once AppPref reports every option off. Permission requests leave the
 * screen, and their results come back through onRequestPermissionsResult or onActivityResult,
 * which re-enter the same toggle path. Ads are loaded on creation and again whenever the base
 * class reports completion through onComplete.
 */
package com.symedor.easyscreenshot.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService
import observers.ScreenshotRefresher
import callbacks.ActivityCallback
import ads.AdManager
import ads.AppUtils
import ads.DialogHelper
import ads.PermissionUtils
import kotlinx.android.synthetic.main.activity_screenshot_option.*

class ScreenshotOptionActivity : BaseAdActivity(), ActivityCallback {

    private var appPref: AppPref? = null

    // Empty below API 33, where posting notifications needs no runtime grant; on 13 and later the
    // notification option is gated on POST_NOTIFICATIONS.
    private val notificationPermissions: Array<String>

        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            arrayOf()
        }

    override fun getLayoutResId(): Int {
        return R.layout.activity_screenshot_option
    }

    override fun getAdCallback(): ActivityCallback = this

    override fun onComplete() {
        loadAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returningFromBackground = false
        // Both codes are the ones this activity passes when leaving the screen: 89 from the
        // overlay settings page, and 1525 from the app settings page opened by
        // showPermissionRationale. Each branch re-runs its check rather than assuming the user
        // granted anything.
        if (requestCode == 89) {
            enableFloating()
        } else if (requestCode == 1525) {
            onNotificationToggle()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1525) {
            val grantedPermissions = ArrayList<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i])
                }
            }
            // All results must be grants. An empty result array, as when the request is
            // interrupted, also compares 0 == 0, so the hasPermissions check below is what
            // actually confirms the grant.
            if (grantedPermissions.size == grantResults.size) {
                if (PermissionUtils.hasPermissions(this, notificationPermissions)) {
                    swNotification.isChecked = true
                    appPref?.setIsNotificationCaptureOn(true)
                    ScreenshotAndRecordingService.getService()?.updateNotification()
                    if (!AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                        startCaptureService()
                    }
                }
            } else {
                val title = getString(R.string.post_notification)
                val message = getString(R.string.post_notification_permission_msg)
                showPermissionRationale(requestCode, title, message)
            }
        }
    }

    @OnClick(R.id.cvNotification, R.id.cvOverlay, R.id.cvShake, R.id.ivBack, R.id.ivSettings)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cvNotification -> onNotificationToggle()
            R.id.cvOverlay -> toggleFloating()
            R.id.cvShake -> toggleShake()
            R.id.ivBack -> onBackPressed()
            R.id.ivSettings -> openSettings()
        }
    }

    private fun enableFloating() {
        // Returns false while the overlay dialog is shown; the user's return from system settings
        // comes back as request 89, which calls this method again to recheck.
        if (checkOverlayPermission(89)) {
            val service = ScreenshotAndRecordingService.getService()
            swOverlay.isChecked = true
            appPref?.setIsFloatingCaptureOn(true)
            service?.setOverlayVisible(true)
            // A running service was already updated through getService, so a second start is only
            // needed when none exists.
            if (!AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                startCaptureService()
            }
        }
    }

    override fun setupViews() {
        appPref = AppPref.getInstance(this)
        makeStatusBarTransparent()
        toolbar?.setPadding(0, getStatusBarHeight(this), 0, 0)
        loadAds()
        hideShakeIfNoSensor()
        syncSwitches()
    }

    // The shake option is hidden on devices without a magnetic field sensor
    private fun hideShakeIfNoSensor() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            cardShake?.visibility = View.GONE
        }
    }

    private fun syncSwitches() {
        swShake?.isChecked = appPref?.isShakeCaptureOn == true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtils.hasPermissions(this, notificationPermissions)) {
                // On API 33+, a revoked permission shows the switch as off without changing the
                // stored preference, so regranting restores the saved choice.
                swNotification?.isChecked = appPref?.isNotificationCaptureOn == true
            } else {
                swNotification?.isChecked = false
            }
        } else {
            swNotification?.isChecked = appPref?.isNotificationCaptureOn == true
        }
        swOverlay?.isChecked = appPref?.isFloatingCaptureOn == true
    }

    private fun loadAds() {
        AdManager.loadInterstitialAd(this)
        // Either a native ad in flNativeAd or a banner in the root layout, chosen by the remote ad
        // configuration from the base class.
        if (adCodesConfig.showNativeInScreenShot) {
            val adContainerFrameLayout = findViewById<FrameLayout>(R.id.flNativeAd)
            AdManager.showNativeAd(this, adContainerFrameLayout, true, this, null)
        } else {
            val adContainer = findViewById<RelativeLayout>(R.id.main)
            AdManager.showBannerAd(adContainer, this)
        }
    }

    private fun toggleFloating() {
        val service = ScreenshotAndRecordingService.getService()
        // Turning off writes the preference before stopServiceIfAllOff, which reads AppPref;
        // reversing them would test the old value and could leave the service running. Turning on
        // goes through enableFloating so the overlay permission is checked first.
        if (appPref?.isFloatingCaptureOn == true) {
            swOverlay.isChecked = false
            appPref?.setIsFloatingCaptureOn(false)
            service?.setOverlayVisible(false)
            stopServiceIfAllOff()
        } else {
            enableFloating()
        }
        // Runs on both branches, even when enableFloating only showed the permission dialog.
        ScreenshotRefresher.refresh()
    }

    // Shake needs no permission, so enabling it updates switch, preference and listener directly.
    private fun toggleShake() {
        val service = ScreenshotAndRecordingService.getService()
        if (appPref?.isShakeCaptureOn == true) {
            swShake.isChecked = false
            appPref?.setIsShakeCaptureOn(false)
            service?.setSensorListening(false)
            stopServiceIfAllOff()
        } else {
            swShake.isChecked = true
            appPref?.setIsShakeCaptureOn(true)
            service?.setSensorListening(true)
            if (!AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                startCaptureService()
            }
        }
        ScreenshotRefresher.refresh()
    }

    private fun toggleNotificationCapture() {
        val service = ScreenshotAndRecordingService.getService()
        // Only reached once onNotificationToggle has confirmed the permission.
        if (appPref?.isNotificationCaptureOn == true) {
            swNotification.isChecked = false
            appPref?.setIsNotificationCaptureOn(false)
            service?.updateNotification()
            stopServiceIfAllOff()
        } else {
            swNotification.isChecked = true
            appPref?.setIsNotificationCaptureOn(true)
            service?.updateNotification()
            if (!AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                startCaptureService()
            }
        }
        ScreenshotRefresher.refresh()
    }

    private fun openSettings() {
        startActivity(Intent(this, ScreenshotSettingsActivity::class.java))
    }

    private fun onNotificationToggle() {
        if (PermissionUtils.hasPermissions(this, notificationPermissions)) {
            toggleNotificationCapture()
        } else {
            // The result returns to onRequestPermissionsResult with code 1525.
            PermissionUtils.requestPermissions(this, notificationPermissions, 1525)
        }
    }

    private fun showPermissionRationale(requestCode: Int, title: String, message: String) {
        PermissionUtils.closeDialog()
        val activity: Activity = this
        PermissionUtils.showPermissionDialog(this, title, message) {
            // When the system would not show a rationale, the request is sent to app settings;
            // otherwise the runtime request is repeated. The same request code is kept either way,
            // so both paths reach the 1525 branches.
            if (!PermissionUtils.shouldShowPermissionRationale(activity, notificationPermissions)) {
                AppUtils.openAppSettings(activity, requestCode)
            } else {
                PermissionUtils.requestPermissions(activity, notificationPermissions, requestCode)
            }
        }
    }

    private fun checkOverlayPermission(requestCode: Int): Boolean {
        // Before API 23 overlay drawing is granted at install and canDrawOverlays does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        if (Settings.canDrawOverlays(this)) {
            return true
        }
        val activity = this
        // The dialog's action opens the system overlay settings for this package; the outcome
        // arrives in onActivityResult.
        DialogHelper.showMultiPurposeDialog(this, "overlay.json", getString(R.string.overlay_permission), getString(R.string.ask_for_overlay_permission), {
            activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), requestCode)
        }, getString(R.string.allow))
        return false
    }

    private fun startCaptureService() {
        ContextCompat.startForegroundService(this, Intent(this, ScreenshotAndRecordingService::class.java))
    }

    override fun onBackPressed() {
        // The screen is finished first, then capture state is refreshed and an interstitial is
        // offered.
        super.onBackPressed()
        ScreenshotRefresher.refresh()
        AdManager.showInterstitialAd(this)
    }

    private fun stopServiceIfAllOff() {
        // Only the service instance returned by getService is stopped; when none is present
        // nothing is stopped, but the refresh is also skipped.
        if (appPref?.areAllServiceOptionsOff() == true) {
            ScreenshotAndRecordingService.getService()?.stopSelf()
            ScreenshotRefresher.refresh()
        }
    }
}
