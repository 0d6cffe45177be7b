/*
 * Typed view lookups for the screenshot options screen, run again on every read. The three
 * switches come back as CompoundButton for checked state and listeners, while toolbar and
 * cardShake stay plain Views.
 */
package kotlinx.android.synthetic.main.activity_screenshot_option

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import com.symedor.easyscreenshot.R

// The views of activity_screenshot_option that ScreenshotOptionActivity uses by name.
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.swNotification: CompoundButton get() = findViewById(R.id.swNotification)
val Activity.swOverlay: CompoundButton get() = findViewById(R.id.swOverlay)
val Activity.swShake: CompoundButton get() = findViewById(R.id.swShake)
val Activity.cardShake: View get() = findViewById(R.id.cardShake)
