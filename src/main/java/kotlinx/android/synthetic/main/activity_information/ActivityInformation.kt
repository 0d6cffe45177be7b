/*
 * Typed view lookups: every read calls findViewById on the activity again, so nothing is cached,
 * and the views resolve only once this layout is the activity's content. The declared type is the
 * cast applied to the found view. The pager, the LinearLayout container and the two labels come
 * back as their own classes, while three of the ad slots stay plain Views.
 */
package kotlinx.android.synthetic.main.activity_information

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.symedor.easyscreenshot.R

// The views of activity_information that InformationActivity uses by name.
val Activity.tbInformation: View get() = findViewById(R.id.tbInformation)
val Activity.flAds: View get() = findViewById(R.id.flAds)
val Activity.rlNativeBannerAd: View get() = findViewById(R.id.rlNativeBannerAd)
val Activity.flNativeAd: FrameLayout get() = findViewById(R.id.flNativeAd)
val Activity.rlBannerAdsContainer: RelativeLayout get() = findViewById(R.id.rlBannerAdsContainer)
val Activity.vpInformation: ViewPager get() = findViewById(R.id.vpInformation)
val Activity.llIndicatorContainer: LinearLayout get() = findViewById(R.id.llIndicatorContainer)
val Activity.tvPrevious: TextView get() = findViewById(R.id.tvPrevious)
val Activity.tvNext: TextView get() = findViewById(R.id.tvNext)
