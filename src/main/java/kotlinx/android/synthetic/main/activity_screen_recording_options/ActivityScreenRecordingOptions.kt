/*
 * Typed view lookups for the recording options screen, run again on every read. The two switches
 * are typed as CompoundButton, so callers get checked state and change listeners without naming
 * the concrete switch class. llAdContainerMain is a RelativeLayout, so views can be added to it
 * directly.
 */
package kotlinx.android.synthetic.main.activity_screen_recording_options

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.symedor.easyscreenshot.R

// The views of activity_screen_recording_options that ScreenRecordingOptionsActivity uses by name.
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivSettings: ImageView get() = findViewById(R.id.ivSettings)
val Activity.llNotification: View get() = findViewById(R.id.llNotification)
val Activity.switchNotification: CompoundButton get() = findViewById(R.id.switchNotification)
val Activity.llFloating: View get() = findViewById(R.id.llFloating)
val Activity.switchFloating: CompoundButton get() = findViewById(R.id.switchFloating)
val Activity.llAdContainerMain: RelativeLayout get() = findViewById(R.id.llAdContainerMain)
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
