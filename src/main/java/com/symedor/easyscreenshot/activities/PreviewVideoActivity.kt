/*
 * Plays one local video file whose path arrives as an intent extra, and offers back, share and
 * delete actions on that file. onCreate reads the extra and wires the buttons once. The ExoPlayer
 * instance is built in onStart and released in onStop, so it exists only while the screen is
 * visible and is rebuilt each time the activity returns to the foreground. Share and delete both
 * act on the same stored path, and a confirmed delete closes the screen and then calls
 * ScreenshotRefresher.refresh().
 */
package com.symedor.easyscreenshot.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import com.symedor.easyscreenshot.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import callbacks.ActivityCallback
import java.io.File
import kotlinx.android.synthetic.main.activity_preview_video.*
import observers.ScreenshotRefresher
import ads.AppState.FROM_SCREEN
import ads.AdManager.loadInterstitialAd
import ads.ShareHelper.share
import ads.AdManager.showInterstitialAd
import ads.DialogHelper.showMultiPurposeDialog

class PreviewVideoActivity : BaseAdActivity(), Player.Listener {
    /**
     * Empty until readIntentExtras fills it during onCreate; onStart runs after that and passes
     * this value to preparePlayer.
     */
    private var videoPath = ""
    private var player: ExoPlayer? = null
    private var fromService = false

    private fun setupClickListeners() {
        ivBack.setOnClickListener {
            // Back starts MainActivity with FROM_SCREEN set to ScreenShotsGenerateActivity's
            // simple name, then finishes this activity before showing the interstitial.
            Intent(this, MainActivity::class.java).also {
                it.putExtra(FROM_SCREEN, ScreenShotsGenerateActivity::class.java.simpleName)
                startActivity(it)
                finish()
                showInterstitialAd(this)
            }
        }
        llShare.setOnClickListener {
            try {
                val uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    Uri.fromFile(File(videoPath))
                } else {
                    FileProvider.getUriForFile(
                        this,
                        "com.symedor.easyscreenshot.provider",
                        File(videoPath)
                    )
                }
                share(this, uri, null, getString(R.string.share_app_text))
            } catch (e: Exception) {
                showShortToast(
                    getString(R.string.something_went_wrong_please_try_again_later),
                    true
                )
            }
        }
        llDelete.setOnClickListener {
            showMultiPurposeDialog(
                this,
                "delete.json",
                getString(R.string.delete_recording),
                getString(R.string.delete_video_alert_msg),
                {
                    // Runs only from the dialog's confirm action. A file that is already missing
                    // is skipped, and the screen still closes and the refresh is still signalled.
                    val file = File(videoPath)
                    if (file.exists()) {
                        file.delete()
                    }
                    finish()
                    ScreenshotRefresher.refresh()
                },
                getString(R.string.delete)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        // Cleared before the base class's onResume runs, so that call sees it as false.
        returningFromBackground = false
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with releasePlayer in onStop, so each start gets a fresh player for the same path.
        preparePlayer(videoPath)
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun setupViews() {
        loadInterstitialAd(this@PreviewVideoActivity)
        setupToolbar()
        readIntentExtras()
        setupClickListeners()
    }

    override fun getAdCallback(): ActivityCallback? {
        return null
    }

    private fun readIntentExtras() {
        intent.extras?.also {
            // When an extras bundle exists, the path extra is required and `!!` throws if it is
            // absent. When there is no bundle at all, the path stays empty.
            videoPath = it.getString("videoPath")!!
            fromService = it.getBoolean("formService", false)
        }
    }

    private fun preparePlayer(videoPath: String) {
        // An existing player is reused; after releasePlayer nulls the field, a new one is built.
        // Its track selector caps video selection at SD size.
        if (player == null) {
            val trackSelector = DefaultTrackSelector(this)
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd())
            player = ExoPlayer.Builder(this).setTrackSelector(trackSelector).build()
        }
        playerView?.player = player
        playerView?.setShowNextButton(false)
        playerView?.setShowPreviousButton(false)
        playerView?.requestFocus()
        val dataSpec = DataSpec(Uri.fromFile(File(videoPath)))
        // The data source is opened eagerly and closed again, since the player opens it itself. An
        // open failure is only logged and does not stop preparation.
        val fileDataSource = FileDataSource().also {
            try {
                it.open(dataSpec)
                it.close()
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
        }
        // This factory returns the same FileDataSource instance on every call instead of creating
        // a new one.
        val factory = DataSource.Factory { fileDataSource }
        val mediaSource: ProgressiveMediaSource =
            ProgressiveMediaSource.Factory(factory).createMediaSource(
                MediaItem.Builder()
                    .setUri(Uri.fromFile(File(videoPath)))
                    .build()
            )
        // playWhenReady is set before prepare, so playback begins as soon as the media is ready.
        // The listener added here is removed again in releasePlayer.
        player?.playWhenReady = true
        player?.addListener(this)
        player?.prepare(mediaSource)
    }

    private fun releasePlayer() {
        // Pauses playback, detaches this activity as listener and releases the player. Nulling the
        // field lets the next onStart build a new player.
        player?.let {
            it.playWhenReady = false
            it.removeListener(this)
            it.release()
        }
        player = null
    }

    private fun setupToolbar() {
        makeStatusBarTransparent()
        // Top padding equal to the status bar height keeps the toolbar content below the
        // transparent status bar.
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)
        tvTitle.text = getString(R.string.preview)
        ivBack.setImageResource(R.drawable.ic_back)
        ivBack.visibility = View.VISIBLE
    }

    override fun getLayoutResId(): Int? = R.layout.activity_preview_video
}
