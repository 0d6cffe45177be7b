/*
 * Shows the recorded .mp4 files from the app's video folder in a three-column grid, and runs a
 * multi-select mode for sharing and deleting them. Loading reads the folder on an IO coroutine,
 * then switches to the main thread to hide the loading view and build a new adapter over the fresh
 * list. A long press starts selection mode, and later taps toggle items. selectVideo and
 * deselectVideo keep selectedVideos, selectedCount and each model's isSelected flag in step, and
 * tell the host activity which delete and select controls to show. resetSelection returns all of
 * this to idle and runs after every share and delete.
 */
package app.screenrecording

import android.app.Activity
import android.content.Intent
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
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.activities.PreviewVideoActivity
import com.symedor.easyscreenshot.activities.ScreenshotAndScreenRecordingStorageActivity
import com.symedor.easyscreenshot.datalayers.model.StorageModel
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView
import ads.AppState
import ads.AppUtils
import ads.DialogHelper
import ads.ShareHelper
import adapter.VideoListAdapter
import observers.ScreenshotRefresher
import listener.RecordingItemListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ScreenRecordingFragment : Fragment(), RecordingItemListener {
    /**
     * Owned by the fragment and cancelled in onDestroy, so a folder read still running when the
     * fragment is destroyed does not go on to touch its views.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    lateinit var screenRecordingView: View
    private var storageActivity: ScreenshotAndScreenRecordingStorageActivity? = null
    /**
     * Each load replaces this list instead of changing it in place, and the new adapter is given
     * the same list object.
     */
    private var allVideos = mutableListOf<StorageModel>()
    private val selectedVideos = mutableListOf<StorageModel>()
    private var adapter: VideoListAdapter? = null
    private var selectionMode = false
    /**
     * Becomes false while selection mode is on, so a second long press does not start it again;
     * resetSelection sets it back to true.
     */
    private var selectionAllowed = true
    /**
     * Kept equal to selectedVideos.size by every path that adds to or removes from that list.
     */
    private var selectedCount = 0

    /**
     * Creates a new adapter on every load. The empty view is only made visible here;
     * loadVideosAsync hides it again before the next read.
     */
    private fun setupRecyclerView(list: MutableList<StorageModel>) {
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).setHasFixedSize(true)
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).layoutManager =
            GridLayoutManager(activity, 3)
        // activity!! throws if the fragment is no longer attached when the main-thread block runs.
        adapter = VideoListAdapter(activity!!, list, this)
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).adapter = adapter
        if (list.isEmpty()) {
            screenRecordingView.findViewById<LinearLayout>(R.id.emptyView).visibility =
                View.VISIBLE
        }
    }

    private fun setupEmptyView() {
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).setEmptyView(
            screenRecordingView.findViewById<LinearLayout>(R.id.emptyView)
        )
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList)
            .setEmpty(
                getString(R.string.empty_video_list_msg),
                R.drawable.ic_empty_image,
                false
            )
    }

    private fun loadVideosAsync() {
        screenRecordingView.findViewById<RelativeLayout>(R.id.loadingView).visibility = View.VISIBLE
        screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).visibility = View.VISIBLE
        screenRecordingView.findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE

        // read the folder off the main thread, then show the result on the main thread
        scope.launch {
            // The assignment happens on the IO thread, and all view work waits for the Main
            // context below.
            allVideos = loadRecordedVideos()
            withContext(Dispatchers.Main) {
                screenRecordingView.findViewById<RelativeLayout>(R.id.loadingView).visibility =
                    View.GONE
                screenRecordingView.findViewById<CustomRecyclerView>(R.id.recordingList).visibility =
                    View.VISIBLE
                setupRecyclerView(allVideos)
            }
        }
    }

    /**
     * Keeps only names ending in ".mp4" and drops the file whose path equals
     * AppState.lastSavedPath. For example, a listing of [a.mp4, b.txt, c.mp4] returns [c.mp4,
     * a.mp4].
     */
    private fun loadRecordedVideos(): MutableList<StorageModel> {
        val allVideos = mutableListOf<StorageModel>()
        val recordingDir = activity?.let {
            getVideoDirectory(it)
        }
        val recordingFolder = File(recordingDir)
        // listFiles returns null when the path is not a readable directory, and this check skips
        // the loop in that case.
        if (recordingFolder.exists() && recordingFolder.listFiles() != null) {
            recordingFolder.listFiles()!!.forEach { file ->
                val isMp4 = file.name.endsWith(".mp4")
                if (isMp4) {
                    val videoModel = StorageModel(file.absolutePath, false)
                    if (videoModel.filePath != AppState.lastSavedPath)
                        allVideos.add(videoModel)
                }
            }
        }
        // File.listFiles gives no ordering guarantee, so the result is only the reverse of the
        // order the file system returns.
        allVideos.reverse()
        return allVideos
    }

    private fun setupViews() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        storageActivity = activity as ScreenshotAndScreenRecordingStorageActivity
        setupEmptyView()
        loadVideosAsync()
        // The callback reloads the list when ScreenshotRefresher calls back.
        ScreenshotRefresher.register(storageActivity!!) {
            loadVideosAsync()
        }
    }

    private fun onDeleteConfirmed(view: View) {
        // Each selected file is deleted only if it still exists, and the Boolean result of delete
        // is not checked.
        selectedVideos.forEach { video ->
            File(video.filePath).let {
                if (it.exists()) it.delete()
            }
        }
        // The reload runs asynchronously, so resetSelection below acts on the current list and
        // adapter before the new ones replace them.
        loadVideosAsync()
        resetSelection()
    }

    private fun selectVideo(pos: Int, item: StorageModel) {
        for (video in allVideos) {
            // Matching uses equals, but the flag is set on item itself. item is added to the
            // selection even when no match is found.
            if (item == video) {
                item.isSelected = true
                break
            }
        }
        selectedVideos.add(item)
        selectedCount++
        if (selectedCount == allVideos.size) {
            storageActivity?.updateSelectIcon(true)
        }
        updateSelectionUi(selectedCount)
        adapter?.notifyItemChanged(pos)
    }

    private fun deselectVideo(pos: Int, item: StorageModel) {
        for (video in allVideos) {
            if (item == video) {
                item.isSelected = false
                break
            }
        }
        selectedVideos.remove(item)
        selectedCount--
        storageActivity?.updateSelectIcon(false)
        // When the count drops to 0, updateSelectionUi calls resetSelection, which ends selection
        // mode.
        updateSelectionUi(selectedCount)
        adapter?.notifyItemChanged(pos)
    }

    fun shareSelectedVideos() {
        val uris = arrayListOf<Uri>()
        selectedVideos.forEach {
            val myUri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                Uri.fromFile(File(it.filePath))
            } else {
                FileProvider.getUriForFile(
                    storageActivity!!,
                    "com.symedor.easyscreenshot.provider",
                    File(it.filePath)
                )
            }
            uris.add(myUri)
        }
        // Any exception from sharing is swallowed, and the selection is reset either way.
        try {
            if (storageActivity != null) {
                ShareHelper.share(
                    storageActivity!!, null, uris,
                    getString(R.string.share_app_text)
                )
            }
        } catch (e: Exception) {
        }
        resetSelection()
    }

    override fun onItemClick(pos: Int, item: StorageModel) {
        if (selectionMode) {
            // In selection mode a tap toggles the item; otherwise it opens the preview screen with
            // the path under "videoPath".
            if (!item.isSelected) selectVideo(pos, item) else deselectVideo(pos, item)
        } else {
            startActivity(
                Intent(storageActivity, PreviewVideoActivity::class.java)
                    .apply {
                        putExtra("videoPath", item.filePath)
                    }
            )
        }
    }

    override fun onItemLongClick(pos: Int, item: StorageModel) {
        if (selectionAllowed) {
            selectionMode = true
            selectVideo(pos, item)
            storageActivity?.setDeleteVisible(true)
            selectionAllowed = false
        }
    }

    /**
     * Clears every selection flag and hides the host's delete and select controls. Exceptions here
     * are swallowed.
     */
    fun resetSelection() {
        try {
            selectionMode = false
            selectionAllowed = true
            selectedCount = 0
            storageActivity?.let {
                it.setDeleteVisible(false)
                it.setSelectVisible(false)
                it.updateSelectIcon(false)
            }
            selectedVideos.clear()
            allVideos.forEach {
                it.isSelected = false
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun clearSelection() {
        resetSelection()
    }

    fun updateSelectionUi(selectedCount: Int) {
        if (selectedCount == 0) {
            resetSelection()
        } else if (allVideos.size > 1) {
            storageActivity?.setSelectVisible(true)
        }
    }

    fun showDeleteConfirmation() {
        DialogHelper.showMultiPurposeDialog(
            storageActivity,
            "delete.json",
            getString(R.string.delete_recording),
            getString(R.string.delete_video_alert_msg),
            {
                // The dialog's confirm action passes its view straight to onDeleteConfirmed.
                onDeleteConfirmed(it)
            },
            getString(R.string.delete)
        )
    }

    fun selectAll() {
        // Any earlier selection is cleared first, so after the loop the count equals
        // allVideos.size and no entry is duplicated.
        if (selectedVideos.size > 0) {
            selectedVideos.clear()
            selectedCount = 0
        }
        allVideos.forEach {
            it.isSelected = true
            selectedVideos.add(it)
            selectedCount++
        }
        storageActivity?.updateSelectIcon(true)
        // With an empty list the count is 0, so this resets the selection and undoes the icon set
        // just above.
        updateSelectionUi(selectedCount)
        adapter?.notifyDataSetChanged()
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        screenRecordingView =
            inflater.inflate(R.layout.fragment_screen_recording, container, false)
        // setupViews starts the first load and registers the refresh callback before the view is
        // returned.
        setupViews()
        return screenRecordingView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any folder read still in progress.
        scope.cancel()
    }

    fun getVideoDirectory(activity: Activity): String {
        var recordingDir: String
        // On API 30 and higher the folder sits under the activity's media path with a separator.
        // Older versions join appFolder and videosFolder directly, with no separator added.
        recordingDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val mediaPath = AppUtils.getActivityMediaPath(activity)
            mediaPath + File.separator + AppState.videosFolder
        } else {
            AppState.appFolder + AppState.videosFolder
        }
        val videoFolder = File(recordingDir)
        if (!videoFolder.exists()) {
            // mkdir creates only the last path level and fails silently if a parent directory is
            // missing.
            videoFolder.mkdir()
        }
        recordingDir = videoFolder.absolutePath
        return recordingDir
    }
}
