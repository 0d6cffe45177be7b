/*
 * Shows a two-page gallery: page 0 holds screenshots and page 1 holds screen recordings. The
 * toolbar's back, select-all, delete and share buttons act on whichever page is current. onCreate
 * sets up the toolbar, reads the launch extra, starts ads and attaches the ViewPager2 with both
 * fragments. It then wires the click listeners. The activity keeps selectedTab and one select-all
 * flag per page. The page-change callback updates selectedTab and clears the other page's
 * selection, and each toolbar action branches on selectedTab to call the matching fragment. Back
 * first leaves selection mode, then either opens MainActivity or goes back normally and shows an
 * interstitial.
 */
package com.symedor.easyscreenshot.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import ads.AdManager
import ads.AppState
import adapter.ScreenshotPagerAdapter
import app.screenrecording.ScreenRecordingFragment
import app.screenrecording.ScreenshotFragment
import com.symedor.easyscreenshot.R
import callbacks.ActivityCallback

class ScreenshotAndScreenRecordingStorageActivity : BaseAdActivity(), ActivityCallback {
    // === Fragments ===
    private var screenshotsFragment: ScreenshotFragment? = null
    private var recordingsFragment: ScreenRecordingFragment? = null

    // === Selection states ===
    private var selectedTab = 0          // 0 = screenshots, 1 = recordings
    /**
     * Whether select-all is currently applied on the screenshots page. toggleSelectAll reads it to
     * choose between selectAll and clearSelection, and updateSelectIcon rewrites it while tab 0 is
     * current.
     */
    private var screenshotsSelected = false
    private var recordingsSelected = false

    /**
     * Set to true only by checkLaunchedFromGenerator. When true, a back press outside selection
     * mode opens MainActivity and finishes this activity instead of going back and showing an
     * interstitial.
     */
    private var launchedFromGenerator = false

    /**
     * Returns this activity as the ActivityCallback, so its onComplete runs setupAds again.
     */
    override fun getAdCallback(): ActivityCallback? {
        return this
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_screenshot_and_screen_recording_storage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    /**
     * setupPager creates the fragment fields before setupClickListeners wires the toolbar buttons
     * that call into those fragments.
     */
    private fun initialize() {
        setupToolbar()
        checkLaunchedFromGenerator()
        setupAds()

        val viewPager = findViewById<ViewPager2>(R.id.vpStorage)
        setupPager(viewPager)

        setupClickListeners()
    }

    // === Toolbar + Insets ===
    private fun setupToolbar() {
        makeStatusBarTransparent()
        // Top padding equals the status bar height, so the toolbar content sits below the status
        // bar made transparent on the previous line.
        findViewById<Toolbar>(R.id.toolbar)
            .setPadding(0, getStatusBarHeight(this), 0, 0)

        // Set “Gallery” title text
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = getString(R.string.gallery)

        // Back button - back icon + visible
        findViewById<AppCompatImageView>(R.id.ivBack)
            .setImageResource(R.drawable.ic_back)
        findViewById<View>(R.id.ivBack)?.visibility = View.VISIBLE

        // Delete icon
        findViewById<AppCompatImageView>(R.id.ivDelete)?.setImageResource(R.drawable.ic_delete_gallery)

        // Select icon - unselected by default
        findViewById<AppCompatImageView>(R.id.ivSelectAll)?.setImageResource(R.drawable.ic_unselected_gallery)
    }

    // === ViewPager + Tabs ===
    private fun setupPager(viewPager: androidx.viewpager2.widget.ViewPager2) {
        // Create or reuse fragments
        screenshotsFragment = screenshotsFragment ?: ScreenshotFragment()
        // The elvis reuses an existing fragment. On the first call both fields are null, so new
        // instances are created.
        recordingsFragment = recordingsFragment ?: ScreenRecordingFragment()

        // The add order fixes the page positions: screenshots at 0 and recordings at 1. These
        // match the selectedTab values and the when branches below.
        val adapter = ScreenshotPagerAdapter(this)
        adapter.addFragment(screenshotsFragment!!)
        adapter.addFragment(recordingsFragment!!)

        viewPager.adapter = adapter

        // Swipe → highlight tab + reset the other fragment's selection
        viewPager.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only positions 0 and 1 exist, and any other position is ignored. For example,
                // swiping to 1 sets selectedTab to 1, highlights the recordings tab and calls
                // resetSelection on the screenshots fragment, so leaving a page drops its
                // selection.
                when (position) {
                    0 -> {
                        setSelectedTab(0)
                        updateTabHighlight(true)
                        recordingsFragment?.resetSelection()
                    }
                    1 -> {
                        setSelectedTab(1)
                        updateTabHighlight(false)
                        screenshotsFragment?.resetSelection()
                    }
                }
            }
        })
    }

    // === Tab clicks + toolbar buttons ===
    private fun setupClickListeners() {
        // Back button
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        val screenshots = findViewById<CardView>(R.id.cvScreenshots)

        val recordings = findViewById<CardView>(R.id.cvRecordings)

        // The tab is highlighted at once, then the pager scrolls with animation. onPageSelected
        // then sets selectedTab and applies the same highlight again.
        screenshots.setOnClickListener {
            updateTabHighlight(true)
            findViewById<ViewPager2>(R.id.vpStorage).setCurrentItem(0, true)
        }

        recordings.setOnClickListener {
            updateTabHighlight(false)
            findViewById<ViewPager2>(R.id.vpStorage).setCurrentItem(1, true)
        }

        // Delete button at toolbar
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            // Any selectedTab other than 0 routes the action to the recordings fragment.
            if (selectedTab == 0) {
                screenshotsFragment?.showDeleteDialog()
            } else {
                recordingsFragment?.showDeleteConfirmation()
            }
        }

        // Select (and deselect) all button at toolbar
        findViewById<AppCompatImageView>(R.id.ivSelectAll).setOnClickListener {
            toggleSelectAll()
        }

        // Export / Share selected button at toolbar
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            shareSelected()
        }
    }

    // === Tab color/icon updates ===
    private fun updateTabHighlight(isScreenshots: Boolean) {

        // Light is used for the inactive tab label and bold for the active one.
        val light = ResourcesCompat.getFont(this, R.font.light)
        val bold = ResourcesCompat.getFont(this, R.font.bold)

        if (isScreenshots) {
            // Highlight Screenshots
            findViewById<AppCompatTextView>(R.id.tvRecordings)
                .background = null

            findViewById<AppCompatTextView>(R.id.tvScreenshots)
                .background = ContextCompat.getDrawable(this, R.drawable.drawable_gradient_bg)

            findViewById<AppCompatTextView>(R.id.tvScreenshots)
                .setTextColor(ContextCompat.getColor(this, R.color.black))

            findViewById<AppCompatTextView>(R.id.tvRecordings).setTextColor(
                ContextCompat.getColor(this, R.color.white)
            )

            findViewById<AppCompatTextView>(R.id.tvRecordings).setTypeface(light)

            findViewById<AppCompatTextView>(R.id.tvScreenshots).setTypeface(bold)


            // The active tab's card is raised to elevation 3 and the inactive card is flattened to
            // 0.
            findViewById<CardView>(R.id.cvRecordings).cardElevation = 0f
            findViewById<CardView>(R.id.cvScreenshots).cardElevation = 3f

        } else {
            // Highlight Recordings
            findViewById<AppCompatTextView>(R.id.tvScreenshots)
                .background = null

            findViewById<AppCompatTextView>(R.id.tvRecordings)
                .background = ContextCompat.getDrawable(this, R.drawable.drawable_gradient_bg)

            findViewById<AppCompatTextView>(R.id.tvRecordings)
                .setTextColor(ContextCompat.getColor(this, R.color.black))

            findViewById<AppCompatTextView>(R.id.tvScreenshots).setTextColor(
                ContextCompat.getColor(this, R.color.white)
            )

            findViewById<AppCompatTextView>(R.id.tvScreenshots).setTypeface(light)

            findViewById<AppCompatTextView>(R.id.tvRecordings).setTypeface(bold)

            findViewById<CardView>(R.id.cvScreenshots).cardElevation = 0f
            findViewById<CardView>(R.id.cvRecordings).cardElevation = 3f
        }
    }

    // === Select / Deselect all logic ===
    private fun toggleSelectAll() {
        // A flag of false selects everything and sets the flag true. updateSelectIcon then writes
        // that same value back and swaps the icon. For example, on tab 0 with the flag false, a
        // tap calls selectAll, sets the flag true and shows ic_selected_gallery. The next tap
        // calls clearSelection, sets it false and shows ic_unselected_gallery. If the fragment
        // field is null, nothing happens.
        if (selectedTab == 0) {
            screenshotsFragment?.let {
                if (!screenshotsSelected) {
                    selectCurrentTab()
                } else {
                    deselectCurrentTab()
                }
                updateSelectIcon(screenshotsSelected)
            }
        } else {
            recordingsFragment?.let {
                if (!recordingsSelected) {
                    selectCurrentTab()
                } else {
                    deselectCurrentTab()
                }
                updateSelectIcon(recordingsSelected)
            }
        }
    }

    private fun selectCurrentTab() {
        if (selectedTab == 0) {
            screenshotsFragment?.selectAll()
            screenshotsSelected = true
        } else {
            recordingsFragment?.selectAll()
            recordingsSelected = true
        }
    }

    private fun deselectCurrentTab() {
        if (selectedTab == 0) {
            screenshotsFragment?.clearSelection()
            screenshotsSelected = false
        } else {
            recordingsFragment?.clearSelection()
            recordingsSelected = false
        }
    }

    private fun shareSelected() {
        // Export / Share selected files
        if (selectedTab == 0) screenshotsFragment?.shareSelected()
        else recordingsFragment?.shareSelectedVideos()
    }

    // === Fragment callbacks ===
    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    /**
     * Besides swapping the icon, this rewrites the current tab's select-all flag, so the next
     * toggleSelectAll chooses its action from this value.
     */
    fun updateSelectIcon(selected: Boolean) {
        if (selected) {
            findViewById<AppCompatImageView>(R.id.ivSelectAll)
                .setImageResource(R.drawable.ic_selected_gallery)
            if (selectedTab == 0) screenshotsSelected = true
            else recordingsSelected = true
        } else {
            findViewById<AppCompatImageView>(R.id.ivSelectAll)
                .setImageResource(R.drawable.ic_unselected_gallery)
            if (selectedTab == 0) screenshotsSelected = false
            else recordingsSelected = false
        }
    }

    /**
     * Delete and share are always shown or hidden together.
     */
    fun setDeleteVisible(visible: Boolean) {
        if (visible) {
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.GONE
        }
    }

    fun setSelectVisible(visible: Boolean) {
        if (visible) {
            findViewById<AppCompatImageView>(R.id.ivSelectAll)
                .visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.ivSelectAll).visibility = View.GONE
        }
    }

    /**
     * Opens DisplaySingleImage with the position under AppState.imageIndexKey. onActivityResult
     * reloads screenshots on RESULT_OK without checking request code 1234.
     */
    fun openSingleImage(position: Int) {
        val viewerIntent = Intent(this, DisplaySingleImage::class.java)
        viewerIntent.putExtra(AppState.imageIndexKey, position)
        startActivityForResult(viewerIntent, 1234)
    }

    // === Lifecycle / back / ads / misc ===
    override fun onBackPressed() {
        // Back is handled in order. On tab 0 or 1, an active selection is cleared and the activity
        // stays open. Otherwise the activity exits. The else branch covers any selectedTab value
        // other than 0 or 1.
        when (selectedTab) {
            0 -> {
                // The !! relies on screenshotsFragment having been created by setupPager during
                // onCreate.
                if (screenshotsFragment?.isInSelectionMode()!!) {
                    screenshotsFragment?.resetSelection()
                } else {
                    if (launchedFromGenerator) openMainActivity()
                    else {
                        // The normal back action runs first, then the interstitial is requested
                        // from AdManager.
                        super.onBackPressed()
                        showInterstitialAd()
                    }
                }
            }

            1 -> {
                if (recordingsFragment?.isSelectionMode()!!) {
                    recordingsFragment?.resetSelection()
                } else {
                    if (launchedFromGenerator) openMainActivity()
                    else {
                        super.onBackPressed()
                        showInterstitialAd()
                    }
                }
            }

            else -> {
                if (launchedFromGenerator) openMainActivity()
                else {
                    super.onBackPressed()
                    showInterstitialAd()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Screenshots reload only while the fragment is attached. Both pages are then taken out of
        // selection mode, so returning to this screen, for example from the single-image viewer,
        // starts with nothing selected.
        if (screenshotsFragment?.isAdded == true) screenshotsFragment?.loadScreenshots()
        if (screenshotsFragment?.isInSelectionMode()!!) screenshotsFragment?.resetSelection()
        if (recordingsFragment?.isSelectionMode()!!) recordingsFragment?.resetSelection()
    }

    /**
     * Runs setupAds again, which re-shows the banner in rlAds and loads a new interstitial.
     */
    override fun onComplete() {
        setupAds()
    }

    private fun setupAds() {
        AdManager.showBannerAd(
            findViewById<RelativeLayout>(R.id.rlAds),
            this
        )
        AdManager.loadInterstitialAd(this)
    }

    private fun showInterstitialAd() {
        AdManager.showInterstitialAd(this)
    }

    private fun checkLaunchedFromGenerator() {
        // Compares the FROM_SCREEN extra to the simple name of ScreenShotsGenerateActivity,
        // ignoring case. A missing or non-String extra leaves the flag false.
        if (intent.hasExtra(AppState.FROM_SCREEN) &&
            intent.getStringExtra(AppState.FROM_SCREEN).equals(
                ScreenShotsGenerateActivity::class.java.getSimpleName(),
                true
            )
        ) launchedFromGenerator = true
    }

    private fun openMainActivity() {
        // finish removes this gallery from the back stack once MainActivity is started.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only screenshots are reloaded, since the viewer launched here shows images.
        if (resultCode == RESULT_OK) screenshotsFragment?.loadScreenshots()
    }
}
