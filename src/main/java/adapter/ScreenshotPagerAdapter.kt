/*
 * Serves a list of Fragment pages to a ViewPager2 in ScreenshotAndScreenRecordingStorageActivity.
 * Pages are appended with addFragment. createFragment hands back the stored instance at each
 * position, and the page count is the list size.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.symedor.easyscreenshot.activities.ScreenshotAndScreenRecordingStorageActivity

class ScreenshotPagerAdapter(
    context: ScreenshotAndScreenRecordingStorageActivity
) : FragmentStateAdapter(context) {

    private val fragments = ArrayList<Fragment>()

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
