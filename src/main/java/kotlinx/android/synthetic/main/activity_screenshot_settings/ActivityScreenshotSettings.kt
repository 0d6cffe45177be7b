/*
 * Typed view lookups for the screenshot settings screen, each a fresh findViewById on every read.
 * cvToast and cvVibrate come back as CompoundButton and tvSelectedOption as a TextView.
 */
package kotlinx.android.synthetic.main.activity_screenshot_settings

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.symedor.easyscreenshot.R

// The views of activity_screenshot_settings that ScreenshotSettingsActivity uses by name.
val Activity.tbSettings: View get() = findViewById(R.id.tbSettings)
val Activity.tvSelectedOption: TextView get() = findViewById(R.id.tvSelectedOption)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.cvToast: CompoundButton get() = findViewById(R.id.cvToast)
val Activity.cvVibrate: CompoundButton get() = findViewById(R.id.cvVibrate)
val Activity.cardToast: View get() = findViewById(R.id.cardToast)
val Activity.cardVibrate: View get() = findViewById(R.id.cardVibrate)
/**
 * These four are plain Views, which is enough for click listeners and visibility changes without a
 * cast.
 */
val Activity.layoutJpeg: View get() = findViewById(R.id.layoutJpeg)
val Activity.layoutPng: View get() = findViewById(R.id.layoutPng)
val Activity.ivJpegSelected: View get() = findViewById(R.id.ivJpegSelected)
val Activity.ivPngSelected: View get() = findViewById(R.id.ivPngSelected)
