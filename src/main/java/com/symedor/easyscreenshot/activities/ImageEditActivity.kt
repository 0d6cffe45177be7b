/*
 * Loads an image from a path, lets the user rotate, mirror, filter, draw on it and add stickers
 * and text, then saves the edited result. LoadBitmapTask decodes and downscales the file off the
 * main thread through decodeScaledBitmap, and the result becomes currentBitmap, the unfiltered
 * working image that rotate, mirror and drawing replace. Filters are only ever applied to the
 * preview: they are recomputed from currentBitmap on each change using filterIndex. Text and
 * drawing run in other activities, and their results come back through onActivityResult via shared
 * fields. Saving captures the sticker view as a bitmap and returns its saved path as the activity
 * result.
 */
package com.symedor.easyscreenshot.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ads.AdManager
import ads.AppState
import ads.AppUtils
import ads.DialogHelper
import adapter.FilterAdapter
import adapter.StickerAdapter
import butterknife.OnClick
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView
import com.xiaopo.flying.sticker.StickerView
import filters.FilterEffects
import callbacks.ActivityCallback
import listener.CompleteListener
import observers.ScreenshotRefresher
import com.bumptech.glide.request.RequestOptions
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

/**
 * This instance is handed to both adapters' constructors and returned by getAdCallback, so it
 * receives their callbacks such as onStickerSelected, onFilterSelected and onComplete.
 */
class ImageEditActivity : BaseAdActivity(), CompleteListener, ActivityCallback {

    override fun getLayoutResId(): Int? {
        return R.layout.activity_image_edit
    }

    /**
     * Unfiltered working image, set when decoding finishes and replaced by rotate, mirror and
     * drawing results. It stays null if no "imagePath" extra was given, and the methods that use
     * !! on it rely on it being set.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Index 0 holds the source bitmap and indexes 1 to 13 the filter results, so a list position
     * equals the filterIndex that applyFilter understands. Entries can be null if filterEffects is
     * null.
     */
    private val filteredBitmaps = ArrayList<Bitmap?>()
    private var filterEffects: FilterEffects? = null
    /**
     * Filter chosen in the filter list, where 0 means no filter; it survives rotate and mirror,
     * which reapply it to the new bitmap.
     */
    private var filterIndex = 0
    private var imagePath: String? = null
    /**
     * Set by every edit action; it decides whether a back press asks to save or simply finishes.
     */
    private var hasEdits: Boolean = false

    /**
     * Filled by AppUtils.addStickerDrawables in initViews; onStickerSelected indexes this list by
     * adapter position.
     */
    private val stickerDrawables = ArrayList<Drawable>()
    private var filterAdapter: FilterAdapter? = null
    private var stickerAdapter: StickerAdapter? = null
    /**
     * Read from the "formScreenshotGenerate" extra; when true, leaving without edits shows no
     * interstitial ad.
     */
    private var fromScreenshot: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Order matters: filterEffects is created before the decode task starts because the task
     * builds filters when it finishes, and stickerDrawables is filled before setupStickerAdapter
     * hands it to the adapter. The toolbar gets top padding equal to the status bar height because
     * the status bar has just been made transparent.
     */
    private fun initViews() {
        showEditTitle()
        makeStatusBarTransparent()
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, getStatusBarHeight(this), 0, 0)
        AdManager.loadInterstitialAd(this)
        filterEffects = FilterEffects()
        loadImageFromIntent()
        setupStickers()
        AppUtils.addStickerDrawables(stickerDrawables, this)
        setupStickerAdapter()
    }

    private fun showEditTitle() {
        findViewById<AppCompatTextView>(R.id.tvTitle)?.setText(R.string.edit)
        findViewById<AppCompatImageView>(R.id.ivToolbarAction)?.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvToolbarAction)?.visibility = View.VISIBLE
    }

    /**
     * Without an "imagePath" extra no decode starts, so currentBitmap stays null and no filters
     * are built.
     */
    private fun loadImageFromIntent() {
        if (intent.hasExtra("imagePath")) {
            imagePath = intent.getStringExtra("imagePath")
            Log.e("TAG", "imageee " + imagePath);
            fromScreenshot = intent.getBooleanExtra("formScreenshotGenerate", false)
            LoadBitmapTask().execute()
        }
    }

    /**
     * Gives the sticker view delete, zoom and flip handles, each icon paired with its event, and
     * leaves it unlocked so stickers can be edited; finishWithResult locks it again before
     * capturing.
     */
    private fun setupStickers() {
        val deleteIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_delete_new), 0)
        deleteIcon.setIconEvent(DeleteIconEvent())
        val zoomIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_resize), 3)
        zoomIcon.setIconEvent(com.xiaopo.flying.sticker.ZoomIconEvent())
        val flipIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_flip_new), 1)
        flipIcon.setIconEvent(FlipHorizontallyEvent())
        findViewById<StickerView>(R.id.stickerView)?.setIcons(listOf(deleteIcon, zoomIcon, flipIcon))
        findViewById<View>(R.id.stickerView)?.setBackgroundColor(Color.TRANSPARENT)
        findViewById<StickerView>(R.id.stickerView)?.setLocked(false)
        findViewById<StickerView>(R.id.stickerView)?.setConstrained(true)
    }

    /**
     * Decodes the file at imagePath on a background thread, then on the main thread installs the
     * result as currentBitmap, sets the sticker view's aspect ratio from it, shows it and builds
     * the filter list.
     */
    inner class LoadBitmapTask : AsyncTask<Void, Void, Bitmap?>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg voids: Void): Bitmap? {
            return decodeScaledBitmap(imagePath)
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // Skips all view work if the activity is already finishing when decoding ends. An image
            // that cannot be decoded closes the editor with a toast.
            if (!isFinishing) {
                if (bitmap == null) {
                    showShortToast(getString(R.string.something_went_wrong_please_try_again_later), true)
                    finish()
                    return
                }
                currentBitmap = bitmap
                val label = AppUtils.getAspectRatioLabel(currentBitmap!!)
                updateAspectRatio(label)
                findViewById<AppCompatImageView>(R.id.ivPreview)?.setImageBitmap(currentBitmap)
                // The list is filled here once, then setupFilterAdapter starts RefreshFiltersTask,
                // which clears it and builds it again from the same bitmap.
                buildFilteredBitmaps(currentBitmap)
                setupFilterAdapter()
            }
        }
    }

    /**
     * Rebuilds the filter previews from currentBitmap as it is now, so they reflect rotations,
     * mirroring and drawings made since the last build. The grid is hidden while the work runs and
     * shown again with the new items.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class RefreshFiltersTask : AsyncTask<Void, Void, Void?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            hideFilterGrid()
        }

        override fun doInBackground(vararg voids: Void): Void? {
            // Cleared first because buildFilteredBitmaps only appends; without this each refresh
            // would add another fourteen entries.
            filteredBitmaps.clear()
            System.gc()
            buildFilteredBitmaps(currentBitmap)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Touches the grid only while the activity is still running and its views can still be
            // found.
            if (!isFinishing && findViewById<AppCompatTextView>(R.id.tvFilterTitle) != null) {
                findViewById<CustomRecyclerView>(R.id.rvFilter)?.setVisibility(View.VISIBLE)
                // The same list object is passed every time, so the adapter sees the freshly
                // rebuilt contents.
                filterAdapter?.setItems(filteredBitmaps)
            }
        }
    }

    private fun hideFilterGrid() {
        findViewById<CustomRecyclerView>(R.id.rvFilter)?.setVisibility(View.INVISIBLE)
    }

    /**
     * Appends the source bitmap and then the thirteen filter results in the fixed order
     * applyFilter uses. A null source adds nothing. If a filter throws, a toast is shown and
     * whatever was appended before the failure stays. It runs on the main thread from
     * LoadBitmapTask and on a background thread from RefreshFiltersTask.
     */
    private fun buildFilteredBitmaps(sourceBitmap: Bitmap?) {
        try {
            sourceBitmap?.let {
                filteredBitmaps.add(it)
                filteredBitmaps.add(filterEffects?.firstFilter(this, it))
                filteredBitmaps.add(filterEffects?.secondFilter(this, it))
                filteredBitmaps.add(filterEffects?.thirdFilter(this, it))
                filteredBitmaps.add(filterEffects?.fourthFilter(this, it))
                filteredBitmaps.add(filterEffects?.fifthFilter(this, it))
                filteredBitmaps.add(filterEffects?.sixthFilter(this, it))
                filteredBitmaps.add(filterEffects?.seventhFilter(this, it))
                filteredBitmaps.add(filterEffects?.eighthFilter(this, it))
                filteredBitmaps.add(filterEffects?.ninthFilter(this, it))
                filteredBitmaps.add(filterEffects?.tenthFilter(this, it))
                filteredBitmaps.add(filterEffects?.eleventhFilter(this, it))
                filteredBitmaps.add(filterEffects?.twelfthFilter(this, it))
                filteredBitmaps.add(filterEffects?.thirteenthFilter(this, it))
            }
        } catch (e: Exception) {
            showShortToast(getString(R.string.something_went_wrong_please_try_again_later), true)
        }
    }

    /**
     * Replaces currentBitmap with the result of AppUtils.rotateBitmap, recomputes the sticker
     * view's ratio because the result's shape can differ, and reapplies the selected filter to the
     * preview.
     */
    private fun rotateImage(degree: Int) {
        currentBitmap = AppUtils.rotateBitmap(currentBitmap, degree.toFloat())
        val label = AppUtils.getAspectRatioLabel(currentBitmap!!)
        updateAspectRatio(label)
        applyFilter(currentBitmap)
    }

    /**
     * Same flow as rotateImage, using AppUtils.mirrorBitmap instead of a rotation.
     */
    private fun mirrorImage() {
        currentBitmap = AppUtils.mirrorBitmap(currentBitmap)
        val label = AppUtils.getAspectRatioLabel(currentBitmap!!)
        updateAspectRatio(label)
        applyFilter(currentBitmap)
    }

    /**
     * Recomputes the selected filter from the given bitmap rather than reading filteredBitmaps, so
     * the preview matches the bitmap just rotated or drawn on, while currentBitmap itself stays
     * unfiltered. For example, with filterIndex 3 after a right rotation the preview shows
     * thirdFilter of the rotated bitmap. An index outside 0 to 13 leaves the preview unchanged.
     */
    private fun applyFilter(bitmap: Bitmap?) {
        when (filterIndex) {
            0 -> showPreview(bitmap)
            1 -> showPreview(filterEffects?.firstFilter(this, bitmap))
            2 -> showPreview(filterEffects?.secondFilter(this, bitmap))
            3 -> showPreview(filterEffects?.thirdFilter(this, bitmap))
            4 -> showPreview(filterEffects?.fourthFilter(this, bitmap))
            5 -> showPreview(filterEffects?.fifthFilter(this, bitmap))
            6 -> showPreview(filterEffects?.sixthFilter(this, bitmap))
            7 -> showPreview(filterEffects?.seventhFilter(this, bitmap))
            8 -> showPreview(filterEffects?.eighthFilter(this, bitmap))
            9 -> showPreview(filterEffects?.ninthFilter(this, bitmap))
            10 -> showPreview(filterEffects?.tenthFilter(this, bitmap))
            11 -> showPreview(filterEffects?.eleventhFilter(this, bitmap))
            12 -> showPreview(filterEffects?.twelfthFilter(this, bitmap))
            13 -> showPreview(filterEffects?.thirteenthFilter(this, bitmap))
        }
    }

    private fun showPreview(bitmap: Bitmap?) {
        findViewById<AppCompatImageView>(R.id.ivPreview)?.setImageBitmap(bitmap)
    }

    /**
     * Shows only the filter panel and rebuilds the previews so they come from the current bitmap.
     */
    private fun showFilterPanel() {
        findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.VISIBLE)
        findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.INVISIBLE)
        RefreshFiltersTask().execute()
    }

    private fun showRotatePanel() {
        findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.VISIBLE)
        findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.INVISIBLE)
    }

    /**
     * Hides the filter grid along with the panels; in this class only RefreshFiltersTask makes the
     * grid visible again.
     */
    private fun showStickerPanel() {
        hideFilterGrid()
        findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.VISIBLE)
        findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.INVISIBLE)
    }

    /**
     * Request code 28 is matched in onActivityResult, which reads the finished text image from
     * TextActivity.textBitmap.
     */
    private fun openTextEditor() {
        findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.VISIBLE)
        hideFilterGrid()
        startActivityForResult(Intent(this@ImageEditActivity, TextActivity::class.java), 28)
        overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right)
    }

    /**
     * The unfiltered currentBitmap is passed through AppState.screenshot. On request code 1234
     * with RESULT_OK, onActivityResult takes AppState.screenshot back as the new currentBitmap,
     * and onDestroy clears it.
     */
    private fun openDrawing() {
        val drawIntent = Intent(this@ImageEditActivity, HandWritingActivity::class.java)
        AppState.screenshot = currentBitmap
        startActivityForResult(drawIntent, 1234)
    }

    /**
     * Decodes in two passes, first reading only the bounds and then decoding with a sample size.
     * It then draws the sampled image, scaled, into a target bitmap that fits within 1080x1920
     * with the same aspect ratio, applies the EXIF rotation and passes the result through JPEG at
     * quality 85. It returns null when the bounds are zero or the target bitmap cannot be
     * allocated.
     */
    fun decodeScaledBitmap(imagePath: String?): Bitmap? {
        var outputBitmap: Bitmap? = null
        var resultBitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and produces no
        // pixels; decodedBitmap gets real content only from the second decode.
        var decodedBitmap = BitmapFactory.decodeFile(imagePath, options)
        var currentHeight = options.outHeight
        var currentWidth = options.outWidth
        val reqHeight = 1920.0f
        val reqWidth = 1080.0f
        val imgRatio = currentWidth.toFloat() / currentHeight.toFloat()

        // width and height values are set maintaining the aspect ratio of the image
        if (currentHeight > reqHeight || currentWidth > reqWidth) {
            // 0.5625 equals reqWidth divided by reqHeight. Narrower images are fitted to the 1920
            // height and wider ones to the 1080 width. For a 3000x4000 image the ratio is 0.75, so
            // the height becomes 1080 / 3000 * 4000 = 1440 and the width 1080. Images within both
            // limits keep their size.
            if (imgRatio < 0.5625) {
                currentWidth = (reqHeight / currentHeight * currentWidth).toInt()
                currentHeight = reqHeight.toInt()
            } else if (imgRatio > 0.5625) {
                currentHeight = (reqWidth / currentWidth * currentHeight).toInt()
                currentWidth = reqWidth.toInt()
            } else {
                currentHeight = reqHeight.toInt()
                currentWidth = reqWidth.toInt()
            }
        }
        // For the 3000x4000 example, a target of 1080x1440 gives a sample size of 3.
        options.inSampleSize = calculateSampleSize(options, currentWidth, currentHeight)
        // From here on, outWidth and outHeight describe the sampled bitmap, and the scale ratios
        // below depend on that.
        options.inJustDecodeBounds = false

        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        // Temporary buffer used by the decoder
        options.inTempStorage = ByteArray(16 * 1024)
        // An OutOfMemoryError is only logged, so decodedBitmap keeps the value from the
        // bounds-only pass.
        try {
            //  load the bitmap from its path
            decodedBitmap = BitmapFactory.decodeFile(imagePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        // Target bitmap with the scaled dimensions
        if (currentWidth > 0 && currentHeight > 0) {
            try {
                outputBitmap = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
        }
        // These ratios map the sampled size onto the target size. If the decoder produced
        // 1500x2000 for the example, both ratios are 0.72. Scaling about the target centre (540,
        // 720) then makes the centred image fill the 1080x1440 bitmap exactly, because its left
        // edge at 540 - 750 = -210 maps to 540 + (-750 * 0.72) = 0.
        val ratioX = currentWidth / options.outWidth.toFloat()
        val ratioY = currentHeight / options.outHeight.toFloat()
        val middleX = currentWidth / 2.0f
        val middleY = currentHeight / 2.0f
        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        if (outputBitmap != null) {
            val scaledBitmapCanvas = Canvas(outputBitmap)
            scaledBitmapCanvas.setMatrix(scaleMatrix)
            // The image is centred on the same midpoint the scale matrix pivots on, which is what
            // makes the scaled image land on the target's edges.
            scaledBitmapCanvas
                    .drawBitmap(decodedBitmap, middleX - decodedBitmap.width / 2, middleY - decodedBitmap.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))

            // Rotate according to the EXIF orientation of the file
            try {
                // The orientation comes from the original file. Any value other than 90, 180 or
                // 270 leaves the matrix as identity, and a 90 or 270 rotation swaps the output's
                // width and height.
                val exifInterface = ExifInterface(imagePath!!)
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        matrix.postRotate(90f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        matrix.postRotate(180f)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        matrix.postRotate(270f)
                    }
                }
                outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.width, outputBitmap.height, matrix, true)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Compress to JPEG in memory and decode the result again
            val jpegBuffer = ByteArrayOutputStream()
            // The returned bitmap is the one decoded from these JPEG bytes, not outputBitmap
            // itself.
            outputBitmap?.compress(Bitmap.CompressFormat.JPEG, 85, jpegBuffer)
            val jpegBytes = jpegBuffer.toByteArray()
            resultBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size)
        }
        return resultBitmap
    }

    /**
     * Starts from the rounded smaller of the height and width ratios, then raises it until the
     * sampled pixel count is at most twice the target area. For a 3000x4000 source and a 1080x1440
     * target, both ratios round to 3, and 12,000,000 / 9 ≈ 1,333,333 is below 3,110,400, so 3 is
     * returned. A source no larger than the target in both dimensions returns 1.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, targetWidth: Int, targetHeight: Int): Int {
        val srcHeight = options.outHeight
        val srcWidth = options.outWidth
        var inSampleSize = 1
        if (srcHeight > targetHeight || srcWidth > targetWidth) {
            val heightRatio = (srcHeight.toFloat() / targetHeight.toFloat()).roundToInt()
            val widthRatio = (srcWidth.toFloat() / targetWidth.toFloat()).roundToInt()
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }

        // Grow the sample size until the decoded pixel count fits in twice the target area
        val bitmapMemoryUsage = (srcWidth * srcHeight).toFloat()
        val desirableMemoryUsage = (targetWidth * targetHeight * 2).toFloat()
        while (bitmapMemoryUsage / (inSampleSize * inSampleSize) > desirableMemoryUsage) {
            inSampleSize++
        }
        return inSampleSize
    }


    /**
     * The adapter gets this activity for both constructor arguments and starts empty;
     * RefreshFiltersTask then fills it with the previews.
     */
    private fun setupFilterAdapter() {
        filterAdapter = FilterAdapter(
                this, this
        )
        findViewById<CustomRecyclerView>(R.id.rvFilter)?.setAdapter(filterAdapter)
        RefreshFiltersTask().execute()
    }

    /**
     * Hands over stickerDrawables already filled in initViews; onStickerSelected indexes the same
     * list by position.
     */
    private fun setupStickerAdapter() {
        stickerAdapter = StickerAdapter(this, this)
        findViewById<CustomRecyclerView>(R.id.rvSticker)?.setAdapter(stickerAdapter)
        stickerAdapter?.setDrawables(stickerDrawables)
    }

    /**
     * Called whenever currentBitmap changes (load, rotate, mirror), so the sticker view's
     * constraint follows the label from AppUtils.getAspectRatioLabel.
     */
    private fun updateAspectRatio(aspectLabel: String) {
        // Copies the container's current constraints, changes only the sticker view's dimension
        // ratio and applies the set back to the same container.
        val set = androidx.constraintlayout.widget.ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.imageContainer))
        val stickerView = findViewById<StickerView>(R.id.stickerView)
        set.setDimensionRatio(stickerView.id, aspectLabel)
        set.applyTo(findViewById<ConstraintLayout>(R.id.imageContainer))
    }

    private fun loadPreviewWithGlide() {
        if (currentBitmap == null) {
            return
        }
        com.bumptech.glide.Glide
                .with(this)
                .applyDefaultRequestOptions(RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .load(currentBitmap)
                .into(findViewById<AppCompatImageView>(R.id.ivPreview))
    }


    /**
     * The first listener deletes the file at imagePath if it exists, saves the capture under that
     * same path and refreshes the screenshot list. The second passes an empty string as the path
     * to finishWithResult and so to AppUtils.saveBitmap.
     */
    private fun showSaveDialog() {

        DialogHelper.showReplaceImageAlert(this, getString(R.string.lbl_save_image) + "!",
                getString(R.string.msg_do_you_want_to_replace_original_image_or_save_as_new_image), getString(R.string.lbl_new_image),
                getString(R.string.lbl_replace_image), View.OnClickListener {
            val file = File(imagePath)
            Log.e("TAG", "bbbbb : " + imagePath + " " + file.exists())
            // The file is removed before finishWithResult writes to the path. A failed delete is
            // only logged, and saving goes ahead anyway.
            if (file.exists()) {
                if (file.delete()) {
                    Log.e("TAG", "delete : " + imagePath + " " + file.exists())
                } else {
                    Log.e("TAG", "not delete : " + imagePath + " " + file.exists())
                }
            }
            finishWithResult(imagePath)
            // Calling finish() does not end this listener, so the refresh still runs after the
            // result has been set.
            ScreenshotRefresher.refresh()
        }, View.OnClickListener {
            Log.e("TAG", "aaaa");
            finishWithResult("")
        })

    }

    /**
     * Captures the sticker view and saves it through AppUtils.saveBitmap with the given path. The
     * path that call returns goes back to the caller under "imagePath" on this activity's own
     * intent, with RESULT_OK.
     */
    private fun finishWithResult(imagePath: String?) {
        findViewById<StickerView>(R.id.stickerView)?.setLocked(true)
        // The saved image is captured from the sticker view, after setLocked(true) is applied to it.
        val editedBitmap = AppUtils.captureView(findViewById<StickerView>(R.id.stickerView))
        val newPath = AppUtils.saveBitmap(this@ImageEditActivity, editedBitmap, imagePath)
        intent.putExtra("imagePath", newPath)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Each call adds a new sticker, so picking the same drawable twice gives two stickers.
     */
    override fun onStickerSelected(position: Int) {
        findViewById<StickerView>(R.id.stickerView)?.addSticker(DrawableSticker(stickerDrawables[position]))
        hasEdits = true
    }

    /**
     * The position is stored as filterIndex, which follows the order of filteredBitmaps, and the
     * preview is recomputed from currentBitmap.
     */
    override fun onFilterSelected(position: Int) {
        filterIndex = position
        applyFilter(currentBitmap)
        hasEdits = true
    }

    /**
     * Each result clears returningFromBackground before the request code is checked. Results other
     * than RESULT_OK change nothing else.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returningFromBackground = false
        when (requestCode) {
            // The text image comes back through the shared TextActivity.textBitmap, not through
            // data, and is added as a new sticker.
            28 -> {
                if (resultCode == RESULT_OK) {
                    hasEdits = true
                    val stickerDrawable = BitmapDrawable(resources, TextActivity.textBitmap)
                    findViewById<StickerView>(R.id.stickerView)?.addSticker(DrawableSticker(stickerDrawable))
                }
            }
            // The first path in the list under AppState.imagesListKey is decoded from file into a
            // new sticker, and an empty or missing list adds nothing. The sticker adapter's
            // selection is cleared either way.
            38 -> {
                if (resultCode == RESULT_OK) {
                    hasEdits = true
                    stickerAdapter?.selectedPosition = -1
                    stickerAdapter?.notifyDataSetChanged()
                    val imageList: ArrayList<String>? = data?.getStringArrayListExtra(AppState.imagesListKey)
                    if (imageList != null && imageList.isNotEmpty()) {
                        val stickerDrawable = BitmapDrawable(resources, imageList[0])
                        findViewById<StickerView>(R.id.stickerView)?.addSticker(DrawableSticker(stickerDrawable))
                    }
                }
            }
            // The drawing activity's output in AppState.screenshot becomes the new unfiltered
            // currentBitmap, and the selected filter is reapplied to the preview.
            1234 -> {
                if (resultCode == RESULT_OK) {
                    hasEdits = true
                    currentBitmap = AppState.screenshot
                    applyFilter(currentBitmap)
                }
            }
            // The returned content URI is turned into a file path and decoded into a sticker. Any
            // exception along the way is swallowed, so a failed pick adds nothing, although
            // hasEdits is already set.
            879 -> {
                if (resultCode == RESULT_OK) {
                    try {
                        hasEdits = true
                        stickerAdapter?.selectedPosition = -1
                        stickerAdapter?.notifyDataSetChanged()
                        val selectedImagePath = AppUtils.getRealPathFromUri(this, data?.data)
                        val drawable = BitmapDrawable(resources, selectedImagePath)
                        findViewById<StickerView>(R.id.stickerView)?.addSticker(DrawableSticker(drawable))
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    @OnClick(R.id.tvRotateLeft, R.id.tvRotateRight, R.id.tvRotateVertical, R.id.tvRotateHorizontal, R.id.ivRotateCancel, R.id.ivBack, R.id.ivRotateDone, R.id.ivImg, R.id.ivFilterCancel, R.id.ivFilterDone, R.id.ivStickerCancel, R.id.ivStickerDone, R.id.tvSticker, R.id.tvRotateImage, R.id.tvFilter, R.id.tvDrawOnImage, R.id.tvText, R.id.ivNext)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivNext -> showSaveDialog()
            R.id.ivBack -> onBackPressed()
            R.id.tvRotateImage -> showRotatePanel()
            R.id.tvFilter -> showFilterPanel()
            R.id.tvDrawOnImage -> openDrawing()
            R.id.tvText -> openTextEditor()
            R.id.tvSticker -> showStickerPanel()
            // Rotating left passes 270 degrees and rotating right passes 90. The button named
            // horizontal rotates by 180, and the one named vertical mirrors.
            R.id.tvRotateLeft -> {
                hasEdits = true
                rotateImage(270)
            }
            R.id.tvRotateRight -> {
                hasEdits = true
                rotateImage(90)
            }
            R.id.tvRotateHorizontal -> {
                hasEdits = true
                rotateImage(180)
            }
            R.id.tvRotateVertical -> {
                hasEdits = true
                mirrorImage()
            }
            R.id.ivRotateCancel, R.id.ivRotateDone -> {
                findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.VISIBLE)
            }
            R.id.ivStickerCancel, R.id.ivStickerDone -> {
                findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.VISIBLE)
            }
            R.id.ivFilterCancel, R.id.ivFilterDone -> {
                findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.VISIBLE)
            }
            // Tapping ivImg closes any open panel and returns to the edit options.
            R.id.ivImg -> {
                findViewById<ConstraintLayout>(R.id.rotateLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.filterLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.stickerLayout)?.setVisibility(View.GONE)
                findViewById<ConstraintLayout>(R.id.editOptionsLayout)?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * With edits, a confirmation dialog either opens the save dialog or falls back to the normal
     * back handling, refreshing the screenshot list in both cases. Without edits the activity
     * finishes directly, refreshing the list and first showing an interstitial ad unless it was
     * opened with formScreenshotGenerate set.
     */
    override fun onBackPressed() {
        if (hasEdits) {
            DialogHelper.showSaveImageConfirmation(this, {
                showSaveDialog()
                ScreenshotRefresher.refresh()
            }, {
                ScreenshotRefresher.refresh()
                super.onBackPressed()
            })
        } else {
            if (!fromScreenshot) {
                AdManager.showInterstitialAd(this)
            }
            ScreenshotRefresher.refresh()
            finish()
        }
    }

    /**
     * Starts loading the next interstitial ad each time onComplete is called.
     */
    override fun onComplete() {
        AdManager.loadInterstitialAd(this)
    }

    /**
     * Clears the bitmap that openDrawing stored in AppState.screenshot.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppState.screenshot = null
    }

    override fun getAdCallback(): ActivityCallback {
        return this
    }
}
