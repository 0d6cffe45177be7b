/*
 * Shows and edits the screenshot preferences: toast, vibration, and the saved image format (JPEG
 * or PNG). loadSettings copies the stored values into the switches and selection marks when the
 * screen opens, and each click listener writes AppPref first and then mirrors the new value in the
 * view. A banner ad is loaded during setup and again when the base class calls onComplete.
 */
package com.symedor.easyscreenshot.activities

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import callbacks.ActivityCallback
import ads.AdManager
import kotlinx.android.synthetic.main.activity_screenshot_settings.*

class ScreenshotSettingsActivity : BaseAdActivity(), ActivityCallback {

    override fun getLayoutResId(): Int {
        return R.layout.activity_screenshot_settings
    }

    override fun getAdCallback(): ActivityCallback = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreen()
    }

    override fun onComplete() {
        loadBannerAd()
    }

    private fun setupToolbar() {
        makeStatusBarTransparent()
        // The status bar was just made transparent, so the toolbar is pushed down by its height to
        // keep its contents visible.
        tbSettings.setPadding(0, getStatusBarHeight(this), 0, 0)
        tvSelectedOption?.text = getString(R.string.screenshot_settings)
        ivBack?.visibility = View.VISIBLE
        ivBack.setImageResource(R.drawable.ic_close)
    }

    private fun setupScreen() {
        setupToolbar()
        loadBannerAd()
        loadSettings()
        setupClickListeners()
    }

    private fun loadBannerAd() {
        val adContainer = findViewById<RelativeLayout>(R.id.main)
        AdManager.showBannerAd(adContainer, this)
    }

    private fun loadSettings() {
        cvToast.isChecked = AppPref.getInstance(this).isToastOn
        cvVibrate.isChecked = AppPref.getInstance(this).isVibrateOn
        // Format 1, also the default when nothing is stored, shows JPEG as selected; any other
        // stored value, such as the 2 written by the PNG row, shows PNG.
        if (AppPref.getInstance(this).getValue("imageFormat", 1) == 1) {
            ivJpegSelected.visibility = View.VISIBLE
            ivPngSelected.visibility = View.GONE
        } else {
            ivJpegSelected.visibility = View.GONE
            ivPngSelected.visibility = View.VISIBLE
        }
    }

    private fun setupClickListeners() {
        val activity = this
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Each click reads the stored flag again and writes its inverse, so the switch always ends
        // up matching AppPref even if it had drifted out of sync.
        cardToast.setOnClickListener {
            if (AppPref.getInstance(activity).isToastOn) {
                AppPref.getInstance(activity).setIsToastOn(false)
                cvToast.isChecked = false
            } else {
                AppPref.getInstance(activity).setIsToastOn(true)
                cvToast.isChecked = true
            }
        }
        cardVibrate.setOnClickListener {
            if (AppPref.getInstance(activity).isVibrateOn) {
                AppPref.getInstance(activity).setIsVibrateOn(false)
                cvVibrate.isChecked = false
            } else {
                AppPref.getInstance(activity).setIsVibrateOn(true)
                cvVibrate.isChecked = true
            }
        }
        layoutJpeg.setOnClickListener {
            // The two format rows write fixed values (1 for JPEG, 2 for PNG) and toggle the two
            // check marks so that only one is shown.
            AppPref.getInstance(activity).setValue("imageFormat", 1)
            ivJpegSelected.visibility = View.VISIBLE
            ivPngSelected.visibility = View.GONE
        }
        layoutPng.setOnClickListener {
            AppPref.getInstance(activity).setValue("imageFormat", 2)
            ivJpegSelected.visibility = View.GONE
            ivPngSelected.visibility = View.VISIBLE
        }
    }
}
