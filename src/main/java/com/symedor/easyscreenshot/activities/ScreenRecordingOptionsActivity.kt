/*
 * Lets the user turn two triggers of ScreenshotAndRecordingService on and off: a notification
 * trigger and a floating overlay. Each switch state is saved in AppPref and pushed to the running
 * service through its static getService() handle, which may be null. Turning a trigger on starts
 * the service as a foreground service if it is not running. Turning one off calls stopSelf on the
 * service when AppPref.areAllServiceOptionsOff() returns true. The notification trigger needs
 * POST_NOTIFICATIONS on API 33+ and the floating one needs overlay permission; their outcomes come
 * back through onRequestPermissionsResult or onActivityResult under request codes 1525 and 89.
 */
package com.symedor.easyscreenshot.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService
import callbacks.ActivityCallback
import kotlinx.android.synthetic.main.activity_screen_recording_options.*
import observers.ScreenshotRefresher
import ads.PermissionUtils.closeDialog
import ads.PermissionUtils.hasPermissions
import ads.AppUtils.isServiceRunning
import ads.AppUtils.openAppSettings
import ads.PermissionUtils.requestPermissions
import ads.PermissionUtils.shouldShowPermissionRationale
import ads.AdManager.showBannerAd
import ads.AdManager.showInterstitialAd
import ads.AdManager.showMediumBannerAd
import ads.DialogHelper.showMultiPurposeDialog
import ads.PermissionUtils.showPermissionDialog

class ScreenRecordingOptionsActivity : BaseAdActivity(), ActivityCallback {
    private var appPref: AppPref? = null
    /**
     * Runtime notification permission exists only from API 33 (TIRAMISU), so below that the array
     * is empty.
     */
    private val notificationPermissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyArray()
        }

    /**
     * Called after a trigger is switched off. When no service instance exists, getService()
     * returns null and nothing happens.
     */
    private fun stopServiceIfIdle() {
        if (appPref?.areAllServiceOptionsOff() == true) {
            ScreenshotAndRecordingService.getService()?.stopSelf()
        }
    }

    /**
     * Below API 23 this returns true at once, since overlay permission is granted at install
     * there. Otherwise, when permission is missing, it shows a dialog whose confirm opens this
     * package's overlay settings screen with the given request code. It then returns false so the
     * caller leaves the switch off, and the result arrives later in onActivityResult.
     */
    private fun checkOverlayPermission(requestCode: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showMultiPurposeDialog(
                    this,
                    "overlay.json",
                    getString(R.string.overlay_permission),
                    getString(R.string.ask_for_overlay_permission),
                    {
                        startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName")
                            ), requestCode
                        )
                    },
                    getString(R.string.allow)
                )
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupClickListeners() {
        ivBack.setOnClickListener { onBackPressed() }
        ivSettings.setOnClickListener {
            // This replaces the activity's own intent property with the settings Intent before
            // launching it.
            intent = Intent(this, ScreenRecordingSettings::class.java)
            launchIntent(intent)
        }

        llNotification.setOnClickListener {
            // With the permission held, a click flips the stored state. Without it, the permission
            // is requested under 1525, and onRequestPermissionsResult switches the trigger on if
            // it is granted.
            if (hasPermissions(this, notificationPermissions)) {
                if (appPref?.isNotificationRecordingOn() == true) {
                    switchNotification.isChecked = false
                    appPref?.setIsNotificationRecordingOn(false)
                    ScreenshotAndRecordingService.getService()?.updateNotification()
                    stopServiceIfIdle()
                } else {
                    switchNotification.isChecked = true
                    appPref?.setIsNotificationRecordingOn(true)
                    ScreenshotAndRecordingService.getService()?.updateNotification()
                    if (!isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                        startRecordingService()
                    }
                }
                ScreenshotRefresher.refresh()
            } else {
                requestPermissions(this, notificationPermissions, 1525)
            }
        }
        llFloating.setOnClickListener {
            // Turning off hides the overlay immediately. Turning on goes through
            // enableFloatingRecording, which may stop at the overlay permission dialog.
            if (appPref?.isFloatingRecordingOn() == true) {
                switchFloating.isChecked = false
                appPref?.setIsFloatingRecordingOn(false)
                ScreenshotAndRecordingService.getService()?.setOverlayVisible(false)
                stopServiceIfIdle()
            } else {
                enableFloatingRecording()
            }
            ScreenshotRefresher.refresh()
        }
    }

    /**
     * Chooses the medium rectangle banner or the standard banner from
     * adCodesConfig.showRectBannerInScreenRecord, placing either one in llAdContainerMain.
     */
    override fun onComplete() {
        //SHOW BANNER AD
        if (BaseAdActivity.adCodesConfig.showRectBannerInScreenRecord)
            showMediumBannerAd(llAdContainerMain, this)
        else
            showBannerAd(llAdContainerMain, this)
    }

    override fun getAdCallback(): ActivityCallback {
        return this
    }

    override fun setupViews() {
        setupToolbar()
        onComplete()
        // Assigned after onComplete but before refreshSwitchStates and setupClickListeners, which
        // both read it. Calls made through it before this point are null-safe no-ops.
        appPref = AppPref.getInstance(this)
        refreshSwitchStates()
        setupClickListeners()
    }

    private fun refreshSwitchStates() {
        // On API 33+ the notification switch shows on only if the preference is on and the
        // permission is still held, because the user can revoke it in system settings. Below API
        // 33 the switch mirrors the preference alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasPermissions(this, notificationPermissions)) {
                switchNotification?.isChecked = appPref?.isNotificationRecordingOn() == true
            } else {
                switchNotification?.isChecked = false
            }
        } else {
            switchNotification?.isChecked = appPref?.isNotificationRecordingOn() == true
        }
        switchFloating?.isChecked = appPref?.isFloatingRecordingOn() == true
    }

    private fun setupToolbar() {
        makeStatusBarTransparent()
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)
        tvTitle?.text = getString(R.string.screen_recording_options)
        ivBack.setImageResource(R.drawable.ic_back)
        ivBack?.visibility = View.VISIBLE
        ivSettings?.setImageResource(R.drawable.ic_settings_small)
        ivSettings?.visibility = View.VISIBLE
    }

    override fun getLayoutResId(): Int? = R.layout.activity_screen_recording_options

    /**
     * Code 89 returns from the overlay settings screen: enableFloatingRecording rechecks the
     * permission and either turns the trigger on or shows the dialog again. Code 1525 matches the
     * request code that the rationale dialog passes to openAppSettings; requestNotificationToggle
     * then rechecks the permission and toggles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returningFromBackground = false
        when (requestCode) {
            89 -> {
                enableFloatingRecording()
            }
            1525 -> {
                requestNotificationToggle()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        showInterstitialAd(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1525) {
            val permGranted = arrayListOf<String>()
            // Collects the granted entries and treats success as the counts being equal. For
            // example, [GRANTED] gives 1 == 1 and enables the trigger, while [DENIED] gives 0 != 1
            // and shows the rationale. An empty result gives 0 == 0 but is stopped by isNotEmpty,
            // so nothing changes.
            for (index in grantResults.indices) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    permGranted.add(permissions[index])
                }
            }
            if (permGranted.size == grantResults.size) {
                // All permissions granted.
                if (grantResults.isNotEmpty()) {
                    switchNotification.isChecked = true
                    appPref?.setIsNotificationRecordingOn(true)
                    ScreenshotAndRecordingService.getService()?.updateNotification()
                    if (!isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                        startRecordingService()
                    }
                }
            } else {
                val title = getString(R.string.post_notification)
                val message = getString(R.string.post_notification_permission_msg)
                showNotificationPermissionRationale(requestCode, title, message)
            }
        }
    }

    private fun showNotificationPermissionRationale(
        requestCode: Int,
        title: String,
        message: String
    ) {
        closeDialog()
        showPermissionDialog(this, title, message) {
            // When shouldShowPermissionRationale returns false, the dialog's action opens app
            // settings with the same request code. Otherwise it requests the permission again.
            if (!shouldShowPermissionRationale(this, notificationPermissions))
                openAppSettings(this, requestCode)
            else
                requestPermissions(this, notificationPermissions, requestCode)
        }
    }

    /**
     * Reached from onActivityResult(1525) after the user returns from app settings, so the
     * permission must be checked again.
     */
    private fun requestNotificationToggle() {
        if (hasPermissions(this, notificationPermissions)) {
            toggleNotificationRecording()
        } else {
            requestPermissions(this, notificationPermissions, 1525)
        }
    }

    private fun toggleNotificationRecording() {
        if (appPref?.isNotificationRecordingOn() == true) {
            switchNotification.isChecked = false
            appPref?.setIsNotificationRecordingOn(false)
            ScreenshotAndRecordingService.getService()?.updateNotification()
            stopServiceIfIdle()
        } else {
            switchNotification.isChecked = true
            appPref?.setIsNotificationRecordingOn(true)
            ScreenshotAndRecordingService.getService()?.updateNotification()
            if (!isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                startRecordingService()
            }
        }
        ScreenshotRefresher.refresh()
    }

    /**
     * ContextCompat uses startForegroundService on API 26+ and startService below that.
     */
    private fun startRecordingService() {
        ContextCompat.startForegroundService(
            this,
            Intent(this, ScreenshotAndRecordingService::class.java)
        )
    }

    /**
     * Runs from the floating click and again from onActivityResult(89). While overlay permission
     * is missing, neither the switch nor the preference changes.
     */
    private fun enableFloatingRecording() {
        if (checkOverlayPermission(89)) {
            switchFloating.isChecked = true
            appPref?.setIsFloatingRecordingOn(true)
            ScreenshotAndRecordingService.getService()?.setOverlayVisible(true)
            if (!isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
                startRecordingService()
            }
        }
    }
}
