/*
 * Shows and edits the stored screen-recording options, each kept in AppPref under a fixed string
 * key with a default that is repeated wherever that key is read. initialize fills the option lists
 * from string-array resources, then fills the labels and only then attaches listeners, so no
 * dialog can open before its list exists. Each list dialog carries a fixed id from 111 to 120.
 * onItemSelected switches on that id to pick the list the position indexes, converts the chosen
 * string to the stored type, and reads the value back to rebuild the row label. The audio row, the
 * max-size switch and the show-touches row change state directly instead of going through a list
 * dialog.
 */
package com.symedor.easyscreenshot.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.DialogListModel
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import callbacks.ActivityCallback
import listeners.ListItemListener
import ads.AdManager
import ads.DialogHelper

/**
 * Settings screen for screen recording. Each row shows a value stored in AppPref, and tapping the
 * row opens a list dialog. The choice comes back through onItemSelected, which saves it and
 * refreshes that row's label.
 */
class ScreenRecordingSettings : BaseAdActivity(), ActivityCallback, View.OnClickListener,
    ListItemListener {
    /**
     * Assigned in initialize only after setupToolbar and loadBannerAd have run, so any access
     * before that point throws UninitializedPropertyAccessException.
     */
    private lateinit var appPref: AppPref
    /**
     * Each list holds the raw resource entries in resource order. The show*Dialog methods build
     * their rows by iterating the same list, so a position returned to onItemSelected indexes the
     * matching entry.
     */
    private lateinit var delayTextList: List<String>
    private lateinit var resolutionList: List<String>
    private lateinit var orientationList: List<String>
    private lateinit var bitrateList: List<String>
    private lateinit var frameRateList: List<String>
    private lateinit var videoEncoderList: List<String>
    private lateinit var audioBitrateList: List<String>
    private lateinit var audioChannelList: List<String>
    private lateinit var audioEncoderList: List<String>
    private lateinit var videoSizeList: List<String>

    /**
     * Reloads the banner when the ActivityCallback reports completion. getAdCallback hands out
     * this activity as that callback.
     */
    override fun onComplete() {
        loadBannerAd()
    }

    /**
     * The layout must contain every view id looked up without a null-safe call below, such as
     * tvTimeDelay or swRecordAudio. If one is missing, the property access on the result throws a
     * NullPointerException.
     */
    override fun getLayoutResId(): Int = R.layout.activity_screen_recording_settings

    override fun getAdCallback(): ActivityCallback = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All screen setup happens in initialize, once per creation of the activity.
        initialize()
    }

    /**
     * The order matters: appPref and the option arrays must exist before refreshSettingLabels
     * reads them and before setupClickListeners lets a row open a dialog that iterates a list.
     */
    private fun initialize() {
        setupToolbar()
        loadBannerAd()
        appPref = AppPref.getInstance(this)
        loadOptionArrays()
        refreshSettingLabels()
        setupClickListeners()
    }

    /**
     * The banner goes into the rlAds container. This runs once from initialize and again on every
     * onComplete.
     */
    private fun loadBannerAd() {
        AdManager.showBannerAd(findViewById<RelativeLayout>(R.id.rlAds), this)
    }

    /**
     * listOf with the spread operator copies each resource array into an immutable list. Apart
     * from resolution, every array's entries must parse as integers, or as a long for video_size,
     * because the dialogs and onItemSelected parse them.
     */
    private fun loadOptionArrays() {
        delayTextList = listOf(
            *resources.getStringArray(R.array.delay_time)
        )
        resolutionList = listOf(
            *resources.getStringArray(R.array.video_resolutions)
        )
        orientationList = listOf(
            *resources.getStringArray(R.array.orientations)
        )
        bitrateList = listOf(
            *resources.getStringArray(R.array.video_bitrates)
        )
        frameRateList = listOf(
            *resources.getStringArray(R.array.video_framerates)
        )
        videoEncoderList = listOf(
            *resources.getStringArray(R.array.video_encoder)
        )
        audioBitrateList = listOf(
            *resources.getStringArray(R.array.audio_bitrate)
        )
        audioChannelList = listOf(
            *resources.getStringArray(R.array.audio_channels)
        )
        audioEncoderList = listOf(
            *resources.getStringArray(R.array.audio_encoder)
        )
        videoSizeList = listOf(
            *resources.getStringArray(R.array.video_size)
        )
    }

    /**
     * The defaults used here (3, "0", 0, 2, true, 64, 1, 3, false, 100L) are also used in
     * onItemSelected and in the dialogs, so changing one means changing them all.
     */
    private fun refreshSettingLabels() {
        // Delay before recording
        val delayDesc = buildString {
            // The delay is in seconds with a default of 3. For example, 5 builds delay_time_text +
            // "5" + s, while 0 builds delay_time_text + off.
            val delay = appPref.getValue("timerBeforeRecording", 3)
            if (delay == 0) {
                append(getString(R.string.delay_time_text))
                append(getString(R.string.off))
            } else {
                append(getString(R.string.delay_time_text))
                append(appPref.getValue("timerBeforeRecording", 3))
                append(getString(R.string.s))
            }
        }
        findViewById<AppCompatTextView>(R.id.tvTimeDelay).text = delayDesc

        // Resolution
        val resolution = appPref.getValue("videoResolution", "0")
        // The resolution is stored as the chosen string and shown verbatim, so before anything is
        // chosen the label reads the default "0".
        findViewById<AppCompatTextView>(R.id.tvResolution).text = resolution

        // Orientation
        val orientation = appPref.getValue("videoOrientation", 0)
        // Orientation codes are -1 for auto, 0 for portrait and 90 for landscape. Any other stored
        // value, such as 270, falls back to the portrait label.
        val orientationLabel = when (orientation) {
            -1 -> getString(R.string.auto)
            0 -> getString(R.string.portrait)
            90 -> getString(R.string.landscape)
            else -> getString(R.string.portrait)
        }
        findViewById<AppCompatTextView>(R.id.tvOrientation).text = orientationLabel

        // Bitrate
        val bitrate = appPref.getValue("videoBitrate", "0")
        // The bitrate is stored as a string, and integer division turns it into whole Mbps: "8000"
        // gives 8 and "1500" gives 1. A stored value that is not an integer string makes parseInt
        // throw here.
        val mbpsBitrate = Integer.parseInt(bitrate) / 1000
        findViewById<AppCompatTextView>(R.id.tvBitrate).text =
            mbpsBitrate.toString() + getString(R.string.mbps)

        // Frame rate
        val frameRate = appPref.getValue("videoFramerate", "0")
        // The frame rate string is shown as stored, followed by the fps suffix.
        findViewById<AppCompatTextView>(R.id.tvFrameRate).text =
            frameRate + getString(R.string.fps)

        // Video Encoder
        val encoder = appPref.getValue("videoEncoder", 2)
        // Encoder code 5 shows the HEVC label and 2 shows H.264. Any other code leaves the label
        // empty.
        val encoderText = when (encoder) {
            5 -> getString(R.string.hevc)
            2 -> getString(R.string.h264)
            else -> ""
        }
        findViewById<AppCompatTextView>(R.id.tvVideoEncoder).text = encoderText

        // Audio enable
        val audioSwitch = findViewById<SwitchCompat>(R.id.swRecordAudio)
        // Audio recording counts as enabled until it is set to false.
        val enabled = appPref.getValue("isAudioEnable", true)
        audioSwitch.isChecked = enabled

        // Audio bitrate
        val audioBitrate = appPref.getValue("audioBitrate", 64)
        // The audio bitrate is stored as an Int in kbps, with a default of 64.
        findViewById<AppCompatTextView>(R.id.tvAudioBitrate).text =
            audioBitrate.toString() + getString(R.string.kbps)

        // Audio channel
        val audioChannel = appPref.getValue("audioChannel", 1)
        // Channel count 1 shows mono. Every other value, including 2, shows stereo.
        findViewById<AppCompatTextView>(R.id.tvAudioChannel).text =
            if (audioChannel == 1) getString(R.string.mono) else getString(R.string.stereo)

        // Audio encoder
        val audioEnc = appPref.getValue("audioEncoder", 3)
        // Audio encoder codes are 3 for AAC, 4 for HE-AAC and 5 for AAC-ELD. Other codes give an
        // empty label.
        val audioEncText = when (audioEnc) {
            3 -> getString(R.string.aac)
            4 -> getString(R.string.he_aac)
            5 -> getString(R.string.aac_eld)
            else -> ""
        }
        findViewById<AppCompatTextView>(R.id.tvAudioEncoder).text = audioEncText

        // Max video size switch
        val maxSizeSwitch = findViewById<SwitchCompat>(R.id.swMaxSizeForVideo)
        // The switch is set here, before setupClickListeners attaches its change listener, so
        // restoring the saved state does not write back to AppPref.
        maxSizeSwitch.isChecked = appPref.getValue("isMaxSizeForVideoOn", false)

        val videoSizeText = buildString {
            append(getString(R.string.create_new_video_file_when_limit_reached))
            // videoSize is a Long in MB with a default of 100. The text "100" + mb is passed as
            // the format argument of new_file.
            val size = appPref.getValue("videoSize", 100L).toString() + getString(R.string.mb)
            append(getString(R.string.new_file, size))
        }
        findViewById<AppCompatTextView>(R.id.tvCreateNewFile).text = videoSizeText
    }

    private fun setupToolbar() {
        makeStatusBarTransparent()
        // The status bar is made transparent, so the toolbar is padded down by the status bar
        // height to keep its content out from under it.
        findViewById<Toolbar>(R.id.toolbar).setPadding(
            0,
            getStatusBarHeight(this),
            0,
            0
        )
        findViewById<AppCompatTextView?>(R.id.tvToolbarTitle)?.text = getString(R.string.screen_recording_settings)
        findViewById<AppCompatImageView?>(R.id.ivEnd)?.visibility = View.VISIBLE
        // ivEnd is reused as the back button. Its tap goes to onClick, which calls onBackPressed.
        findViewById<AppCompatImageView>(R.id.ivEnd).setImageResource(R.drawable.ic_back)
    }

    /**
     * Every row card routes its click to onClick. The null-safe calls skip any card the layout
     * lacks, so no listener is attached for it.
     */
    private fun setupClickListeners() {
        findViewById<AppCompatImageView?>(R.id.ivEnd)?.setOnClickListener(
            this
        )
        findViewById<CardView?>(R.id.cvTimeDelayForRecording)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvResolution)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvOrientation)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvBitrate)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvFrameRate)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvVideoEncoder)?.setOnClickListener(this)
        // No change listener is attached to swRecordAudio here. The audio preference changes only
        // through this card, by way of toggleAudio.
        findViewById<CardView?>(R.id.cvRecordAudio)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvAudioBitrate)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvAudioSource)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvAudioEncoder)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvShowTouches)?.setOnClickListener(this)
        findViewById<CardView?>(R.id.cvAutoCreateNewFile)?.setOnClickListener(this)

        // Writes the new checked state straight to isMaxSizeForVideoOn. Because it is attached
        // after refreshSettingLabels, only user changes are saved.
        findViewById<SwitchCompat>(R.id.swMaxSizeForVideo).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                appPref.setValue("isMaxSizeForVideoOn", true)
            } else {
                appPref.setValue("isMaxSizeForVideoOn", false)
            }
        }
    }

    /**
     * dialogId selects the list and the preference, and position indexes into that list.
     * dialogListModel is not used. Ids outside 111 to 120 fall through and change nothing.
     */
    override fun onItemSelected(dialogId: Int, position: Int, dialogListModel: DialogListModel) {
        when (dialogId) {
            111 -> {
                val option = delayTextList[position]
                // The entry is trimmed before parsing, as in showDelayDialog. The label is then
                // rebuilt from the stored value, using the same logic as refreshSettingLabels.
                appPref.setValue("timerBeforeRecording", Integer.parseInt(option.trim()))

                val delayDesc = buildString {
                    val delay = appPref.getValue("timerBeforeRecording", 3)
                    if (delay == 0) {
                        append(getString(R.string.delay_time_text))
                        append(getString(R.string.off))
                    } else {
                        append(getString(R.string.delay_time_text))
                        append(appPref.getValue("timerBeforeRecording", 3))
                        append(getString(R.string.s))
                    }
                }
                findViewById<AppCompatTextView>(R.id.tvTimeDelay).text = delayDesc
            }

            112 -> {
                val option = resolutionList[position]
                // The chosen string is stored unchanged, and the same string becomes the label.
                appPref.setValue("videoResolution", option)
                findViewById<AppCompatTextView>(R.id.tvResolution).text = option
            }

            113 -> {
                val option = orientationList[position]
                // For example, the entry "90" is stored as 90 and read back to show the landscape
                // label.
                appPref.setValue("videoOrientation", Integer.parseInt(option.trim()))
                val orientation = appPref.getValue("videoOrientation", 0)
                val orientationLabel = when (orientation) {
                    -1 -> getString(R.string.auto)
                    0 -> getString(R.string.portrait)
                    90 -> getString(R.string.landscape)
                    else -> getString(R.string.portrait)
                }
                findViewById<AppCompatTextView>(R.id.tvOrientation).text = orientationLabel
            }

            114 -> {
                val option = bitrateList[position]
                appPref.setValue("videoBitrate", option)
                val bitrate = appPref.getValue("videoBitrate", "0")
                // For example, choosing "16000" stores that string and shows 16 + mbps.
                val mbpsBitrate = Integer.parseInt(bitrate) / 1000
                findViewById<AppCompatTextView>(R.id.tvBitrate).text =
                    mbpsBitrate.toString() + getString(R.string.mbps)
            }

            115 -> {
                val option = frameRateList[position]
                appPref.setValue("videoFramerate", option)
                val frameRate = appPref.getValue("videoFramerate", "0")
                findViewById<AppCompatTextView>(R.id.tvFrameRate).text =
                    frameRate + getString(R.string.fps)
            }

            116 -> {
                val option = videoEncoderList[position]
                // The encoder entry is parsed without trimming, unlike the delay and orientation
                // entries.
                appPref.setValue("videoEncoder", Integer.parseInt(option))
                val encoder = appPref.getValue("videoEncoder", 2)
                val encoderText = when (encoder) {
                    5 -> getString(R.string.hevc)
                    2 -> getString(R.string.h264)
                    else -> ""
                }
                findViewById<AppCompatTextView>(R.id.tvVideoEncoder).text = encoderText
            }

            117 -> {
                val option = audioBitrateList[position]
                // For example, the entry "128" is stored as 128 and shown as 128 + kbps.
                appPref.setValue("audioBitrate", Integer.parseInt(option))
                val audioBitrate = appPref.getValue("audioBitrate", 64)
                findViewById<AppCompatTextView>(R.id.tvAudioBitrate).text =
                    audioBitrate.toString() + getString(R.string.kbps)
            }

            118 -> {
                val option = audioChannelList[position]
                appPref.setValue("audioChannel", Integer.parseInt(option))
                val audioChannel = appPref.getValue("audioChannel", 1)
                findViewById<AppCompatTextView>(R.id.tvAudioChannel).text =
                    if (audioChannel == 1) getString(R.string.mono) else getString(R.string.stereo)
            }

            119 -> {
                val option = audioEncoderList[position]
                appPref.setValue("audioEncoder", Integer.parseInt(option))
                val audioEnc = appPref.getValue("audioEncoder", 3)
                val audioEncText = when (audioEnc) {
                    3 -> getString(R.string.aac)
                    4 -> getString(R.string.he_aac)
                    5 -> getString(R.string.aac_eld)
                    else -> ""
                }
                findViewById<AppCompatTextView>(R.id.tvAudioEncoder).text = audioEncText
            }

            120 -> {
                val option = videoSizeList[position]
                // parseLong matches the Long type read back with the 100L default, so the stored
                // value and the read use the same type.
                appPref.setValue("videoSize", java.lang.Long.parseLong(option))
                val videoSizeText = buildString {
                    append(getString(R.string.create_new_video_file_when_limit_reached))
                    val size = appPref.getValue("videoSize", 100L).toString() + getString(R.string.mb)
                    append(getString(R.string.new_file, size))
                }
                findViewById<AppCompatTextView>(R.id.tvCreateNewFile).text = videoSizeText
            }
        }
    }

    /**
     * v may be null. A null id matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEnd -> {
                onBackPressed()
            }

            R.id.cvTimeDelayForRecording -> {
                showDelayDialog()
            }

            R.id.cvResolution -> {
                showResolutionDialog()
            }

            R.id.cvOrientation -> {
                showOrientationDialog()
            }

            R.id.cvBitrate -> {
                showBitrateDialog()
            }

            R.id.cvFrameRate -> {
                showFrameRateDialog()
            }

            R.id.cvVideoEncoder -> {
                showVideoEncoderDialog()
            }

            R.id.cvRecordAudio -> {
                toggleAudio()
            }

            R.id.cvAudioBitrate -> {
                showAudioBitrateDialog()
            }

            R.id.cvAudioSource -> {
                showAudioChannelDialog()
            }

            R.id.cvAudioEncoder -> {
                showAudioEncoderDialog()
            }

            R.id.cvShowTouches -> {
                onShowTouchesClicked()
            }

            R.id.cvAutoCreateNewFile -> {
                showVideoSizeDialog()
            }
        }
    }

    /**
     * A row is marked selected when its value, parsed as a Long, equals the stored size. Labels
     * append the MB suffix.
     */
    private fun showVideoSizeDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in videoSizeList) {
            optionArray.add(
                if (appPref.getValue("videoSize", 100L) == (option.toLong())) DialogListModel(
                    option + getString(R.string.mb),
                    true
                )
                else DialogListModel(option + getString(R.string.mb), false)
            )
        }
        // The id 120 must match the videoSize branch in onItemSelected, or the choice is not
        // saved.
        DialogHelper.showListDialog(
            this,
            120,
            getString(R.string.video_size),
            optionArray,
            this
        )
    }

    private fun showAudioEncoderDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in audioEncoderList) {
            // Rows use the same code-to-label mapping as refreshSettingLabels, and a row is
            // selected when its code equals the stored encoder.
            val text = when (Integer.parseInt(option)) {
                3 -> getString(R.string.aac)
                4 -> getString(R.string.he_aac)
                5 -> getString(R.string.aac_eld)
                else -> ""
            }
            optionArray.add(
                if (appPref.getValue("audioEncoder", 3) == (Integer.parseInt(
                        option
                    ))
                ) DialogListModel(
                    text,
                    true
                )
                else DialogListModel(text, false)
            )
        }
        DialogHelper.showListDialog(
            this,
            119,
            getString(R.string.audio_encoder),
            optionArray,
            this
        )
    }

    private fun showAudioChannelDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in audioChannelList) {
            val audioChannelText = buildString {
                // Entry 1 becomes mono and any other entry becomes stereo, matching the row label.
                if (Integer.parseInt(option) == 1) {
                    append(getString(R.string.mono))
                } else {
                    append(getString(R.string.stereo))
                }
            }
            optionArray.add(
                if (appPref.getValue("audioChannel", 1) == (Integer.parseInt(
                        option
                    ))
                ) DialogListModel(
                    audioChannelText,
                    true
                )
                else DialogListModel(audioChannelText, false)
            )
        }
        DialogHelper.showListDialog(
            this,
            118,
            getString(R.string.audio_channel),
            optionArray,
            this
        )
    }

    private fun showAudioBitrateDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in audioBitrateList) {
            optionArray.add(
                if (appPref.getValue("audioBitrate", 64) == (Integer.parseInt(
                        option
                    ))
                ) DialogListModel(
                    option + getString(R.string.kbps),
                    true
                )
                else DialogListModel(option + getString(R.string.kbps), false)
            )
        }
        DialogHelper.showListDialog(
            this,
            117,
            getString(R.string.audio_bitrate),
            optionArray,
            this
        )
    }

    private fun showVideoEncoderDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in videoEncoderList) {
            val encoderName = when (Integer.parseInt(option)) {
                5 -> getString(R.string.hevc)
                2 -> getString(R.string.h264)
                else -> ""
            }
            optionArray.add(
                if (appPref.getValue("videoEncoder", 2) == (Integer.parseInt(
                        option
                    ))
                ) DialogListModel(
                    encoderName,
                    true
                )
                else DialogListModel(encoderName, false)
            )
        }
        DialogHelper.showListDialog(
            this,
            116,
            getString(R.string.video_encoder),
            optionArray,
            this
        )
    }

    private fun showFrameRateDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in frameRateList) {
            // The stored frame rate and each entry are compared as integers. With the default "0",
            // no row is selected unless the list contains 0.
            optionArray.add(
                if (Integer.parseInt(appPref.getValue("videoFramerate", "0")) == Integer.parseInt(option)) DialogListModel(
                    option + getString(R.string.fps),
                    true
                )
                else DialogListModel(option + getString(R.string.fps), false)
            )
        }
        DialogHelper.showListDialog(
            this,
            115,
            getString(R.string.frame_rate),
            optionArray,
            this
        )
    }

    private fun showBitrateDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in bitrateList) {
            // Row labels are whole Mbps after integer division, so entries such as 1000 and 1500
            // would both show 1. Selection still compares the full values.
            optionArray.add(
                if (Integer.parseInt(appPref.getValue("videoBitrate", "0")) == Integer.parseInt(option)) DialogListModel(
                    (Integer.parseInt(
                        option
                    ) / 1000).toString() + getString(R.string.mbps),
                    true
                ) else DialogListModel(
                    (Integer.parseInt(option) / 1000).toString() + getString(
                        R.string.mbps
                    ),
                    false
                )
            )
        }
        DialogHelper.showListDialog(
            this,
            114,
            getString(R.string.bitrate),
            optionArray,
            this
        )
    }

    private fun showOrientationDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in orientationList) {
            val orientationText = when (Integer.parseInt(option)) {
                -1 -> getString(R.string.auto)
                0 -> getString(R.string.portrait)
                90 -> getString(R.string.landscape)
                else -> getString(R.string.portrait)
            }
            optionArray.add(
                if (appPref.getValue("videoOrientation", 0) == (Integer.parseInt(
                        option
                    ))
                ) DialogListModel(
                    orientationText,
                    true
                ) else DialogListModel(orientationText, false)
            )
        }
        DialogHelper.showListDialog(
            this,
            113,
            getString(R.string.orientation),
            optionArray,
            this
        )
    }

    private fun showResolutionDialog() {
        val optionArray = ArrayList<DialogListModel>()
        for (option in resolutionList) {
            // The stored resolution is compared to each entry ignoring case.
            optionArray.add(
                if (
                        appPref.getValue(
                            "videoResolution",
                            "0"
                        ).equals(option, true
                    )
                ) DialogListModel(option, true) else DialogListModel(option, false)
            )
        }
        DialogHelper.showListDialog(
            this,
            112,
            getString(R.string.resolution),
            optionArray,
            this
        )
    }

    private fun showDelayDialog() {
        val optionArray = ArrayList<DialogListModel>()
        // An entry that parses to 0 shows the off label. Other entries show the untrimmed entry
        // followed by the seconds suffix, and the trimmed value decides selection.
        for (option in delayTextList) {
            optionArray.add(
                if (appPref.getValue("timerBeforeRecording", 3) == Integer.parseInt(
                        option.trim()
                    )
                ) {
                    if (Integer.parseInt(option.trim()) == 0) {
                        DialogListModel(getString(R.string.off), true)
                    } else {
                        DialogListModel(option + getString(R.string.s), true)
                    }
                } else {
                    if (Integer.parseInt(option.trim()) == 0) {
                        DialogListModel(getString(R.string.off), false)
                    } else {
                        DialogListModel(option + getString(R.string.s), false)
                    }
                }
            )
        }
        DialogHelper.showListDialog(
            this,
            111,
            getString(R.string.time_delay_in_seconds),
            optionArray,
            this
        )
    }

    /**
     * The stored flag is the source of truth. It is inverted, and the switch is set to match
     * without reading its current state.
     */
    private fun toggleAudio() {
        if (appPref.getValue("isAudioEnable", true)) {
            appPref.setValue("isAudioEnable", false)
            findViewById<SwitchCompat>(R.id.swRecordAudio).isChecked = false
        } else {
            appPref.setValue("isAudioEnable", true)
            findViewById<SwitchCompat>(R.id.swRecordAudio).isChecked = true
        }
    }

    private fun onShowTouchesClicked() {
        // The lambda given to showTouchesDialog opens the system developer options screen with
        // request code 345.
        DialogHelper.showTouchesDialog(this) {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                startActivityForResult(intent, 345)
            } catch (ex: Exception) {
                Toast.makeText(this, getString(R.string.enable_developer_options), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }
}
