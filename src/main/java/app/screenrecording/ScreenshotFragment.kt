/*
 * Lists the files of a screenshot folder as a three-column image grid and handles picking several
 * of them to share or delete. Each load lists the folder on an IO coroutine, then switches to the
 * main thread to build a new adapter over the result. A long press starts selection mode; after
 * that, taps toggle items, and outside selection mode a tap asks the host activity to open that
 * image. The selection lives in three places that must stay in step (selectedItems, selectedCount
 * and each model's isSelected flag), and a count of zero sends the fragment back to normal mode.
 * The host must be ScreenshotAndScreenRecordingStorageActivity, because initialize casts the
 * activity to that type.
 */
package app.screenrecording

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import adapter.ImageListAdapter
import ads.AppState
import ads.AppUtils
import ads.DialogHelper
import ads.ShareHelper
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.activities.ScreenshotAndScreenRecordingStorageActivity
import com.symedor.easyscreenshot.datalayers.model.StorageModel
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView
import listener.ItemSelectionListener
import observers.ScreenshotRefresher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ScreenshotFragment : Fragment(), ItemSelectionListener {

    private var storageActivity: ScreenshotAndScreenRecordingStorageActivity? = null
    private var adapter: ImageListAdapter? = null
    /**
     * Models chosen for sharing or deletion; selectedCount is kept equal to its size by hand.
     */
    private val selectedItems = ArrayList<StorageModel>()
    /**
     * Replaced on every load, and the same list instance is handed to the adapter, so isSelected
     * changes made here show up in the grid after a notify call.
     */
    private var items: MutableList<StorageModel> = mutableListOf()

    private var selectionMode = false
    /**
     * Lets only the first long press start selection mode; resetSelection sets it back to true.
     */
    private var selectable = true
    private var selectedCount = 0

    lateinit var screenshotView: View
    /**
     * Coroutines run on the IO dispatcher until onDestroy cancels this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        screenshotView = inflater.inflate(R.layout.fragment_screenshot, container, false)
        // screenshotView must already be inflated, because setupEmptyView and loadScreenshots look
        // up their views inside it.
        initialize()
        return screenshotView
    }

    private fun initialize() {
        storageActivity = activity as ScreenshotAndScreenRecordingStorageActivity
        setupEmptyView()
        loadScreenshots()
        // Runs the load again each time the refresher calls back for this activity.
        ScreenshotRefresher.register(storageActivity!!) {
            loadScreenshots()
        }
    }

    private fun getScreenshotList(): MutableList<StorageModel> {
        val list = mutableListOf<StorageModel>()
        // On API 30 (R) and above the folder path comes from AppUtils; on older versions it is
        // built from the two AppState strings.
        val pictureFolder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(AppUtils.getScreenshotFolder(activity))
        } else {
            File(AppState.appFolder + AppState.screenshotsFolder)
        }

        // listFiles returns null when the path is not a readable directory, which is why it is
        // checked first. Every entry becomes an unselected model, in whatever order listFiles
        // returns them.
        if (pictureFolder.exists() && pictureFolder.listFiles() != null) {
            pictureFolder.listFiles()!!.forEach { file ->
                val model = StorageModel(file.absolutePath, false)
                list.add(model)
            }
        }
        return list
    }

    private fun setupRecyclerView(list: MutableList<StorageModel>) {
        val rv: CustomRecyclerView = screenshotView.findViewById(R.id.custom_recycler_view)
        rv.setHasFixedSize(true)
        rv.layoutManager = GridLayoutManager(activity, 3)
        // A fresh adapter is built on each load, so any earlier adapter is dropped.
        adapter = ImageListAdapter(activity!!, list, this)
        rv.adapter = adapter
        if (list.isEmpty()) {
            screenshotView.findViewById<LinearLayout>(R.id.ll_preview).visibility = View.VISIBLE
        }
    }

    fun loadScreenshots() {
        // The loader stays visible and the empty preview stays hidden until the background listing
        // finishes.
        screenshotView.findViewById<RelativeLayout>(R.id.loader).visibility = View.VISIBLE
        screenshotView.findViewById<CustomRecyclerView>(R.id.custom_recycler_view).visibility = View.VISIBLE
        screenshotView.findViewById<LinearLayout>(R.id.ll_preview).visibility = View.GONE

        scope.launch {
            items = getScreenshotList() // Move IO work to background thread

            // View changes have to run on the main thread, so the listing result is applied here.
            withContext(Dispatchers.Main) { // Switch to UI thread
                screenshotView.findViewById<RelativeLayout>(R.id.loader).visibility = View.GONE
                screenshotView.findViewById<CustomRecyclerView>(R.id.custom_recycler_view).visibility = View.VISIBLE
                setupRecyclerView(items)
            }
        }
    }

    /**
     * Leaves selection mode: clears the counters and the list, hides the delete and select
     * options, unchecks every model and redraws the whole grid.
     */
    fun resetSelection() {
        try {
            selectionMode = false
            selectable = true
            selectedCount = 0

            storageActivity?.setDeleteVisible(false)
            storageActivity?.setSelectVisible(false)

            storageActivity?.updateSelectIcon(false)
            selectedItems.clear()


            items.forEach { item -> item.isSelected = false }

            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    fun clearSelection() {
        resetSelection()
    }

    fun isInSelectionMode(): Boolean {
        return selectionMode
    }

    fun selectAll() {
        // Clearing first stops double counting. For example, with 2 of 5 picked, the count ends at
        // 5 instead of 7.
        if (selectedItems.isNotEmpty()) {
            selectedItems.clear()
            selectedCount = 0
        }
        for (item in items) {
            item.isSelected = true
            selectedItems.add(item)
            selectedCount++
        }
        storageActivity?.updateSelectIcon(true)
        // With a count above zero, this only shows the select option, and only when more than one
        // item exists.
        updateSelectionState(selectedCount)

        adapter?.notifyDataSetChanged()
    }

    override fun onItemLongClick(pos: Int, screenshotModel: StorageModel) {
        if (selectable) {
            // The pressed item becomes the first selection and the delete option appears. Further
            // long presses are ignored until resetSelection runs.
            selectionMode = true
            selectItem(pos, screenshotModel)
            storageActivity?.setDeleteVisible(true)
            selectable = false
        }
    }

    private fun selectItem(pos: Int, screenshotModel: StorageModel) {
        // The flag is set only when the model equals an entry in items, but the model is added to
        // selectedItems either way.
        for (item in items) {
            if (screenshotModel == item) {
                screenshotModel.isSelected = true
                break
            }
        }
        selectedItems.add(screenshotModel)
        selectedCount++
        if (selectedCount == items.size) {
            storageActivity?.updateSelectIcon(true)
        }
        updateSelectionState(selectedCount)
        adapter?.notifyItemChanged(pos)
    }

    override fun onItemClick(pos: Int, screenshotModel: StorageModel) {
        if (selectionMode) {
            // In selection mode a tap toggles the item by its current flag.
            if (!screenshotModel.isSelected) {
                selectItem(pos, screenshotModel)

            } else {
                deselectItem(pos, screenshotModel)
            }
        } else {
            storageActivity?.openSingleImage(pos)
        }
    }

    // Leaves selection mode when nothing is selected, otherwise shows the select option
    fun updateSelectionState(selectedCount: Int) {
        if (selectedCount == 0) resetSelection()
        else if (items.size > 1) storageActivity?.setSelectVisible(true)
    }


    private fun deselectItem(pos: Int, screenshotModel: StorageModel) {
        for (item in items) {
            if (screenshotModel == item) {
                screenshotModel.isSelected = false
                break
            }
        }
        selectedItems.remove(screenshotModel)
        // Any deselection means not every item is selected, so the all-selected icon is cleared.
        selectedCount--
        storageActivity?.updateSelectIcon(false)
        updateSelectionState(selectedCount)
        adapter?.notifyItemChanged(pos)
    }

    fun shareSelected() {


        val selectedUriList: ArrayList<Uri> = ArrayList()
        for (screenshotModel in selectedItems) {
            var uri: Uri

            // API 23 and below share plain file URIs. Newer versions go through FileProvider,
            // because a file URI exposed to another app raises FileUriExposedException there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(File(screenshotModel.filePath))
            } else {
                uri = FileProvider.getUriForFile(
                    storageActivity!!,
                    "com.symedor.easyscreenshot.provider",
                    File(screenshotModel.filePath)
                )

            }
            selectedUriList.add(uri)


        }
        // All chosen URIs go out in one share action along with the app text, and the selection is
        // cleared afterwards.
        ShareHelper.share(
            storageActivity!!,
            null,
            selectedUriList,
            getString(R.string.share_app_text)
        )
        try {
            resetSelection()
        } catch (e: Exception) {

        }

    }


    fun showDeleteDialog() {
        // onDeleteConfirmed is passed in as the callback for the dialog's delete button.
        DialogHelper.showMultiPurposeDialog(
            storageActivity,
            "delete.json",
            activity?.getString(R.string.delete_screenshot),
            activity?.getString(R.string.delete_image_alert_msg),
            ::onDeleteConfirmed,
            getString(R.string.delete)
        )
    }

    private fun onDeleteConfirmed(view: View) {
        // Removes each selected file that still exists on disk. The reload is asynchronous, so
        // resetSelection runs on the current items before the new list arrives.
        selectedItems.forEach { item ->
            val file = File(item.filePath)
            if (file.exists()) {
                file.delete()
            }
        }
        loadScreenshots()
        resetSelection()
    }

    private fun setupEmptyView() {
        // Links the empty preview layout to the recycler and sets the message and image it shows
        // when there are no screenshots.
        screenshotView.findViewById<CustomRecyclerView>(R.id.custom_recycler_view).setEmptyView(
            screenshotView.findViewById<LinearLayout>(R.id.ll_preview)
        )
        screenshotView.findViewById<CustomRecyclerView>(R.id.custom_recycler_view).setEmpty(
            getString(R.string.empty_screenshot_list_msg),
            R.drawable.ic_empty_image, false
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope's coroutines so a pending load does not go on after the fragment is
        // destroyed.
        scope.cancel()
    }

}
