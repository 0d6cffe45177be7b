/*
 * Each property runs findViewById again on every read, so nothing is cached. The views are found
 * only once this layout is the activity's content.
 */
package kotlinx.android.synthetic.main.activity_display_single_image

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.symedor.easyscreenshot.R

// The views of activity_display_single_image that DisplaySingleImage uses by name.
val Activity.tbToolbar: View get() = findViewById(R.id.tbToolbar)
val Activity.vpViewPager: ViewPager get() = findViewById(R.id.vpViewPager)
