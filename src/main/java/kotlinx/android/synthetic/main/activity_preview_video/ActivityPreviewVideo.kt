/*
 * Typed view lookups for the video preview, repeated through findViewById on every read. ivBack,
 * toolbar and tvTitle also exist in other layout packages here, so importing two of those packages
 * into one file makes these names ambiguous.
 */
package kotlinx.android.synthetic.main.activity_preview_video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.symedor.easyscreenshot.R

// The views of activity_preview_video that PreviewVideoActivity uses by name.
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.llShare: View get() = findViewById(R.id.llShare)
val Activity.llDelete: View get() = findViewById(R.id.llDelete)
val Activity.playerView: StyledPlayerView get() = findViewById(R.id.playerView)
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
