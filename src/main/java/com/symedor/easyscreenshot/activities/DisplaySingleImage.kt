/*
 * Shows the screenshots of one folder as swipeable pages, starting at the index passed in the
 * intent, with actions to delete, edit or share the page on screen. onCreate calls setup, which
 * picks the folder and starts a FileLoaderTask in the background. The task's callback fills the
 * shared images list and only then builds the pager, so the actions rely on images and
 * selectedImageIndex matching the pager's pages. The edit action starts the editor for a result,
 * and handleEditResult swaps in the edited file and closes this screen with RESULT_OK.
 */
package com.symedor.easyscreenshot.activities

import adapter.ImagePagerAdapter
import ads.AppState
import ads.AppUtils
import ads.DialogHelper
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import callbacks.ActivityCallback
import interfaces.FileLoadCallback
import java.io.File
import kotlinx.android.synthetic.main.activity_display_single_image.*
import observers.ScreenshotRefresher
import tasks.FileLoaderTask

class DisplaySingleImage : BaseAdActivity() {

    private lateinit var appPref: AppPref
    /**
     * Index of the page in view, kept in step by the page listener and used by delete and share;
     * it starts at the intent's index or 0.
     */
    private var selectedImageIndex = 0
    private var imageAdapter: ImagePagerAdapter? = null

    private var loadTask: FileLoaderTask? = null
    private val TAG: String = DisplaySingleImage::class.java.name

    /**
     * Number of pages kept alive on each side of the visible one.
     */
    private val offscreenLimit = 3
    /**
     * Filled only by the loader callback and changed in place by delete and edit, so the adapter
     * built in setupPager sees those changes once notified.
     */
    private val images = ArrayList<File>()

    override fun getLayoutResId(): Int? {
        return R.layout.activity_display_single_image
    }

    override fun getAdCallback(): ActivityCallback? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        makeStatusBarTransparent()
        // Top padding equal to the status bar height keeps the toolbar clear of the transparent
        // status bar.
        tbToolbar.setPadding(0, getStatusBarHeight(this), 0, 0)

        appPref = AppPref.getInstance(applicationContext)
        if (intent.hasExtra(AppState.imageIndexKey)) {
            this.selectedImageIndex =
                intent.getIntExtra(AppState.imageIndexKey, 0)
        }

        // From API 30 the folder comes from AppUtils.getScreenshotFolder; below that it is
        // AppState.appFolder joined directly to AppState.screenshotsFolder.
        val fileFolder: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(AppUtils.getScreenshotFolder(this))
        } else File(AppState.appFolder + AppState.screenshotsFolder)
        loadImages(fileFolder.absolutePath)
    }

    private fun loadImages(path: String) {
        val folder = File(path)
        // A missing folder returns at once, so images stays empty and the pager is never set up.
        if (!folder.exists()) {
            return
        }
        images.clear()
        // A task still pending or running is cancelled first, so a second load cannot append its
        // files on top of the new one.
        if ((loadTask != null
                    && (loadTask?.status == AsyncTask.Status.PENDING || loadTask?.status == AsyncTask.Status.RUNNING))
        ) {
            loadTask?.cancel(true)
        }
        loadTask = FileLoaderTask(this, object : FileLoadCallback {
            override fun onFilesLoaded(files: List<File>) {
                // Files are appended without clearing, which relies on the clear above having run
                // before this task started.
                images.addAll(files)
                setupPager()
            }

            override fun onLoadCancelled() {

            }
        })
        loadTask!!.execute(folder)
    }

    fun setupPager() {
        // Each call builds a fresh adapter over the same images list.
        imageAdapter = ImagePagerAdapter(this, images)
        imageAdapter!!.notifyDataSetChanged()
        vpViewPager?.adapter = imageAdapter
        vpViewPager?.offscreenPageLimit = offscreenLimit
        // ViewPager clamps an index past the last page, so a stale position still opens a valid
        // page, and the index is set to the page it shows.
        vpViewPager?.setCurrentItem(selectedImageIndex)
        // Reading back currentItem stores the clamped position, for example index 7 with 5 images
        // becomes 4.
        vpViewPager?.currentItem?.let { selectedImageIndex = it }

        vpViewPager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selectedImageIndex = position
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Resets the base class's returningFromBackground flag whenever any result arrives.
        returningFromBackground = false
        // Only a successful result for REQUEST_CODE_EDIT is handled; cancelled edits leave the
        // screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            handleEditResult(intent)
        }
    }

    private fun handleEditResult(intent: Intent?) {
        if (intent == null) {
            return
        }

        try {
            if (intent.hasExtra("imagePath")) {
                val editedFilePath = intent.getStringExtra("imagePath")
                if (TextUtils.isEmpty(editedFilePath)) {
                    return
                }

                val file = File(editedFilePath)
                // The edited file replaces the entry at the pager's current page, the one
                // openEditor sent.
                images[vpViewPager?.currentItem!!] = file
                imageAdapter?.notifyDataSetChanged()
            }

            setResult(RESULT_OK)
            finish()
        } catch (exc: Exception) {
            // Any exception while swapping keeps the screen open and shows a toast.
            showShortToast(getString(R.string.something_went_wrong_please_try_again_later), true)
        }

    }

    @OnClick(R.id.llDelete, R.id.llEdit, R.id.llShare, R.id.iBtnNavigationBack)
    fun onClick(view: View) {
        when (view.id) {
            R.id.iBtnNavigationBack -> onBackPressed()
            R.id.llDelete -> showDeleteDialog()
            R.id.llEdit -> openEditor()
            R.id.llShare -> shareCurrentImage()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun showDeleteDialog() {
        DialogHelper.showMultiPurposeDialog(
            this,
            "delete.json",
            getString(R.string.delete_screenshot),
            getString(R.string.delete_image_alert_msg),
            { deleteCurrentImage() },
            getString(R.string.delete)
        )
    }

    /**
     * Removes the file at selectedImageIndex from the list and the disk, then calls
     * ScreenshotRefresher.refresh even when the file was already gone.
     */
    private fun deleteCurrentImage() {
        try {
            val selectedFile = images[selectedImageIndex]
            if (selectedFile.exists()) {
                // With one image left the list is cleared and the activity closes, since no page
                // would remain to show.
                if (images.size == 1) {//Last element. So need to close the activity also
                    images.clear()
                    selectedFile.delete()
                    finish()
                } else {
                    // The list entry is removed and the adapter notified before the file is
                    // deleted.
                    images.removeAt(selectedImageIndex)
                    imageAdapter?.notifyDataSetChanged()
                    // Deleting the last page steps back one: index 2 of 3 images leaves 2 images,
                    // index equals size 2, so it becomes 1; index 0 stays 0 and now shows the next
                    // image.
                    if (selectedImageIndex == images.size) {
                        selectedImageIndex--
                    }
                    vpViewPager?.setCurrentItem(
                        (selectedImageIndex)
                    )
                    selectedFile.delete()
                }
            }
            ScreenshotRefresher.refresh()
        } catch (exc: Exception) {
            // Failures are only logged, so the pager may keep showing the old page.
            Log.e(TAG, "Exception deleting file " + exc)
        }

    }

    /**
     * Sends the current page's absolute path under "imagePath", the same key handleEditResult
     * reads back; nothing happens when images is empty.
     */
    private fun openEditor() {
        if (images.isNotEmpty()) {
            val intent = Intent(this@DisplaySingleImage, ImageEditActivity::class.java)
            intent.putExtra(
                "imagePath",
                images[vpViewPager?.currentItem!!].absolutePath
            )
            startActivityForResult(intent, REQUEST_CODE_EDIT)
        }
    }

    private fun shareCurrentImage() {
        try {
            // Uses selectedImageIndex, which the page listener keeps equal to the visible page.
            val screenshotFile = images[selectedImageIndex]
            val share = Intent(Intent.ACTION_SEND)
            // MIME type comes from the file's extension through getFileExtension.
            share.type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getFileExtension(screenshotFile.name))
            // From API 24 a content URI comes from FileProvider, whose authority is packageName +
            // ".provider". Below 24 a file URI is built from the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val photoUri: Uri = FileProvider.getUriForFile(
                    applicationContext, applicationContext.packageName + ".provider",
                    screenshotFile
                )
                share.putExtra(Intent.EXTRA_STREAM, photoUri)
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile))
            }
            // The text extra is the app's share string, a blank line, then a store link built from
            // packageName; trimIndent strips the shared indentation.
            share.putExtra(
                Intent.EXTRA_TEXT,
                """
         ${getString(R.string.share_app_text)}
         
         https://play.google.com/store/apps/details?id=$packageName
         """.trimIndent()
            )
            startActivity(Intent.createChooser(share, "Share"))
        } catch (exc: Exception) {
            showShortToast(getString(R.string.something_went_wrong_please_try_again_later), true)
        }
    }

    /**
     * Returns the text after the last dot, for example "shot.2.png" gives "png" and "name." gives
     * ""; a name with no dot, or whose only dot is the first character as in ".png", gives null.
     */
    fun getFileExtension(fileName: String): String? {
        var extension: String? = null
        val dotIndex = fileName.lastIndexOf('.')

        if (dotIndex > 0) {
            extension = fileName.substring(dotIndex + 1)
        }

        return extension
    }

    companion object {
        /**
         * Request code that ties startActivityForResult in openEditor to the check in
         * onActivityResult.
         */
        private const val REQUEST_CODE_EDIT = 1111
    }
}
