/*
 * Walks the user through three info pages in a ViewPager, with a row of dots and Next, Previous
 * and Skip controls, and shows at most one ad above them. setup marks the first-open preference,
 * chooses the ad, fills infoItems and only then builds the adapter and draws the first indicator.
 * The page listener and the buttons share currentPosition, and both navigatePage and updateButtons
 * treat page 2 as the last page, matching the three items added. The activity is its own
 * ActivityCallback, and onComplete runs the ad choice again.
 */
package com.symedor.easyscreenshot.activities

import adapter.InfoPagerAdapter
import ads.AdManager
import ads.AppUtils
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.InfoModel
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import callbacks.ActivityCallback
import kotlinx.android.synthetic.main.activity_information.*

class InformationActivity : BaseAdActivity(), ActivityCallback {
    private var pagerAdapter: InfoPagerAdapter? = null
    // Page shown, updated by the page listener and read by the Next and Previous buttons.
    private var currentPosition = 0
    private val infoItems: MutableList<InfoModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun getAdCallback(): ActivityCallback? {
        return this
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_information
    }

    private fun setup() {
        loadAd()
        AppPref.getInstance(this)
            .setValue("IS_FOR_FIRST_TIME_APP_OPEN", true)
        makeStatusBarTransparent()
        tbInformation.setPadding(0, getStatusBarHeight(this), 0, 0)
        // Starts on page 0, so the first indicator call hides Previous.
        currentPosition = 0
        populateInfoItems()
        // The adapter takes infoItems, so the items must be added before this call.
        setupViewPager()
        updateIndicator(currentPosition)
    }

    private fun loadAd() {
        // Checks run in order native, then rectangular banner, then smart banner; the first whose
        // flag is on and whose code is not "1" wins, and its size sets the container's minimum
        // height.
        if (adCodesConfig.showNativeInInfoScreen && adCodesConfig.infoScreenNativeAdCode != "1") {
            flAds?.minimumHeight =
                resources.getDimension(R.dimen.nativeAdsSize).toInt()
            flAds?.visibility = View.VISIBLE
            rlNativeBannerAd?.visibility = View.VISIBLE
            AdManager.showNativeAd(this, flNativeAd, true, this, adCodesConfig.infoScreenNativeAdCode)
        } else  //Rect Banner Ad
            if (adCodesConfig.showRectBannerInInfoScreen && adCodesConfig.infoScreenRectBannerAdCode != "1") {
                flAds?.minimumHeight =
                    resources.getDimension(R.dimen.rectBannerAdsSize).toInt()
                flAds?.visibility = View.VISIBLE
                rlNativeBannerAd?.visibility = View.VISIBLE
                AdManager.showMediumBannerAd(
                    rlBannerAdsContainer,
                    this,
                    adCodesConfig.infoScreenRectBannerAdCode
                )
            } else  //Smart Banner Ad
                if (adCodesConfig.showSmartBannerInInfoScreen && adCodesConfig.infoScreenSmartBannerAdCode != "1") {
                    flAds?.minimumHeight =
                        resources.getDimension(R.dimen.smartBannerAdsSize).toInt()
                    flAds?.visibility = View.VISIBLE
                    rlNativeBannerAd?.visibility = View.VISIBLE
                    AdManager.showBannerAd(
                        rlBannerAdsContainer,
                        this,
                        adCodesConfig.infoScreenSmartBannerAdCode
                    )
                } else {
                    // With no ad chosen the wrapper is still shown, but flAds keeps the visibility
                    // set in the layout.
                    rlNativeBannerAd?.visibility = View.VISIBLE
                }
    }

    // Three pages in this order; adding or removing one also needs the hard-coded 2 in
    // navigatePage and updateButtons changed.
    private fun populateInfoItems() {
        infoItems.add(
            InfoModel(
                getString(R.string.animation_2), getString(R.string.using_notification),
                getString(R.string.notification_description_for_info_screen)
            )
        )
        infoItems.add(
            InfoModel(
                getString(
                    R.string.animation_3
                ), getString(R.string.using_shaking_device), getString(R.string.shake_your_device)
            )
        )
        infoItems.add(
            InfoModel(
                getString(R.string.animation_1), getString(R.string.using_button),
                getString(R.string.floting_button_descriotion)
            )
        )
    }

    private fun setupViewPager() {
        pagerAdapter =
            InfoPagerAdapter(supportFragmentManager, infoItems)
        vpInformation.adapter = pagerAdapter
        vpInformation.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Stores the new page before redrawing, so the buttons and dots read the same
                // position.
                updateIndicator(position.also { currentPosition = it })
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun updateIndicator(position: Int) {
        updateButtons(position)
        // The dots are drawn only once the adapter exists, using its count as the number of dots.
        pagerAdapter?.let {
            AppUtils.addPageDots(
                this, position, it.count,
                llIndicatorContainer
            )
        }
    }

    @OnClick(R.id.tvNext, R.id.tvPrevious, R.id.tvSkip)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvNext ->
                navigatePage(false, currentPosition)

            R.id.tvPrevious -> navigatePage(true, currentPosition)
            // Skip leaves through onBackPressed, the same exit Next uses on the last page.
            R.id.tvSkip -> onBackPressed()
        }
    }

    // Moves by one page from the pager's own current item with smooth scrolling: Next on pages 0
    // and 1 advances, Next on page 2 leaves the screen, and Previous on page 0 does nothing.
    private fun navigatePage(toPrevious: Boolean, currentPage: Int) {
        if (!toPrevious) {
            if (currentPage < 2) {
                vpInformation?.setCurrentItem(
                    vpInformation.getCurrentItem() + 1,
                    true
                )
            } else if ((currentPage == 2)) {
                onBackPressed()
            }
        } else {
            if (currentPage > 0) {
                vpInformation?.setCurrentItem(
                    vpInformation.getCurrentItem() - 1,
                    true
                )
            }
        }
    }

    private fun updateButtons(position: Int) {
        if (position == 0) {
            // INVISIBLE keeps the button's space, so the layout does not shift between pages.
            tvPrevious?.visibility = View.INVISIBLE
        } else {
            tvPrevious?.visibility = View.VISIBLE
        }

        // On the last page Next shows the finish text and the darker colour; every other page gets
        // the next text and the card colour.
        if (position == 2) {
            tvNext?.setText(R.string.finish)
            tvNext?.setTextColor(
                resources.getColor(R.color.colorPrimaryDark)
            )
        } else {
            tvNext?.setTextColor(
                resources.getColor(R.color.color_card_bg)
            )
            tvNext?.setText(getString(R.string.next))
        }
    }

    // Runs loadAd again, which repeats the same choice of ad and resets the container size.
    override fun onComplete() {
        loadAd()
    }
}
