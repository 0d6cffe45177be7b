/*
 * Runs as a foreground service that offers screenshots and screen recording from three triggers: a
 * draggable floating button drawn over other apps, buttons in its ongoing notification, and a
 * double shake read from the accelerometer. Each trigger opens a permission activity, and the
 * consent result comes back through onStartCommand. A screenshot result forwards the projection
 * data to another activity. A recording result runs a countdown, then startRecording sets up a
 * MediaRecorder from stored preferences and mirrors the screen into it through a virtual display.
 * stopRecording tears that down and opens a preview, and the static instance lets the notification
 * receiver reach the live service.
 */
package com.symedor.easyscreenshot.services

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.activities.AskCapturePermissionActivity
import com.symedor.easyscreenshot.activities.BaseAdActivity
import com.symedor.easyscreenshot.activities.CheckPermissionForScreenRecordingActivity
import com.symedor.easyscreenshot.activities.PreviewVideoActivity
import com.symedor.easyscreenshot.activities.SplashActivity
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import ads.AppState
import ads.AppUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import callbacks.ShakeSensorCallback
import receivers.ScreenStateReceiver
import kotlin.math.sqrt

/**
 * Acts as its own SensorEventListener for the accelerometer, as the OnTouchListener of all five
 * overlay views, and as a ShakeSensorCallback whose two methods switch shake handling on and off.
 */
class ScreenshotAndRecordingService : Service(), ShakeSensorCallback, SensorEventListener,
    View.OnTouchListener {
    private lateinit var screenStateReceiver: ScreenStateReceiver
    private var windowManager: WindowManager? = null
    /**
     * Set on every release of the floating button by the half of the screen it ends in; a tap then
     * expands the button list on that side.
     */
    private var isDockedRight = false
    /**
     * Snapshot taken at ACTION_DOWN: the window position plus the finger's raw position. The
     * integer copies drive dragging, and the float copies feed the tap and drag-threshold tests.
     */
    private var initialParamX = 0
    private var initialParamY = 0
    private var touchDownRawY = 0
    private var touchDownRawX = 0
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Compared with the release time: a touch shorter than 400 ms that barely moves counts as a
     * tap.
     */
    private var touchDownTime = 0L
    private var mediaProjection: MediaProjection? = null
    /**
     * Consent Intent received under the extra "intent_date". It builds the MediaProjection for
     * recording and is forwarded to the ask activity for screenshots.
     */
    private var projectionData: Intent? = null
    private var overlayLayout: LinearLayout? = null
    private var leftButtonsLayout: LinearLayout? = null
    private var rightButtonsLayout: LinearLayout? = null
    private var screenshotLeftButton: AppCompatImageView? = null
    private var screenshotRightButton: AppCompatImageView? = null
    private var recordingLeftButton: AppCompatImageView? = null
    private var recordingRightButton: AppCompatImageView? = null
    private var overlayButton: AppCompatImageView? = null
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Path of the recording in progress, handed to the preview activity by stopRecording and
     * cleared there.
     */
    private var outputFilePath = ""
    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationChannel: NotificationChannel
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Becomes true as soon as recording consent arrives, before the countdown ends. stopRecording
     * and a failed startRecording set it back to false, and the overlay, the shake handler and
     * toggleRecording all branch on it.
     */
    private var isRecording = false
    /**
     * False only while paused through pauseRecording; the notification receiver reads it to choose
     * between pausing and resuming.
     */
    private var isRecordingActive = true
    private lateinit var overlayLayoutParams: WindowManager.LayoutParams
    private lateinit var timerLayoutParams: WindowManager.LayoutParams
    private var timerLayout: RelativeLayout? = null
    private var countDownText: AppCompatTextView? = null
    private lateinit var appPref: AppPref
    private var sensorManager: SensorManager? = null
    /**
     * Checked at the top of each accelerometer event, so shake detection can be turned off without
     * unregistering the sensor.
     */
    private var isShakeEnabled = true

    /**
     * Registered in createVirtualDisplay on the main looper. stopMediaProjection unregisters it
     * before calling stop(), so it runs only when the projection ends by some other means.
     */
    private val projectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            try {
                if (mediaRecorder != null) {
                    mediaRecorder?.stop()
                    mediaRecorder?.reset()
                }
                // The projection is cleared first, so the stopMediaProjection inside
                // releaseVirtualDisplay finds null and stops nothing more.
                setMediaProjection(null)
                releaseVirtualDisplay()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Only the flag changes and the accelerometer listener stays registered, so events keep
     * arriving and handleAcceleration drops them.
     */
    override fun enableShake() {
        isShakeEnabled = true
    }

    override fun disableShake() {
        isShakeEnabled = false
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Published before setup runs, so getService() already returns this service during
        // initialize and keeps doing so until onDestroy clears it.
        instance = this
        appPref = AppPref.getInstance(this)
        initialize()
    }

    /**
     * The foreground notification is posted before the overlay and timer windows are built and
     * added.
     */
    private fun initialize() {
        val metrics = DisplayMetrics()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager?.defaultDisplay?.getMetrics(metrics)
        // Used as the dpi of the virtual display. Property initializers all run at construction,
        // before onCreate, so it does not matter that screenDensity is declared further down.
        screenDensity = metrics.densityDpi
        registerScreenReceiver()
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        setSensorListening(true)
        updateNotification()
        setupOverlay()
        setupTimerOverlay()
    }

    /**
     * Registers at SENSOR_DELAY_UI rate when true and removes the whole listener when false.
     * Calling it does not touch isShakeEnabled.
     */
    fun setSensorListening(listening: Boolean) {
        if (listening) {
            sensorManager?.let {
                it.registerListener(
                    this, it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI
                )
            }
        } else {
            sensorManager?.unregisterListener(this)
        }
    }

    /**
     * Each teardown step has its own try, so a failure in one still lets the later steps run.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (countDownTimer != null) countDownTimer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // stopRecording also starts PreviewVideoActivity, so destroying the service during a
            // recording still opens the preview.
            if (mediaRecorder != null) stopRecording()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            windowManager?.removeView(overlayLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            windowManager?.removeView(timerLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        sensorManager?.unregisterListener(this)
        // From here getService() returns null, and every call the notification receiver makes
        // becomes a no-op.
        instance = null
        try {
            unregisterReceiver(screenStateReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the MediaRecorder state order: sources first, then output format, output file, size,
     * rates and encoders, with prepare() last. Parse errors are not IOException, so they leave
     * this method and reach the catch in startRecording.
     */
    private fun prepareRecorder() {
        try {
            mediaRecorder = MediaRecorder()
        } catch (e: IOException) {
            return
        }
        val appStorage = AppPref.getInstance(this)
        try {
            // Audio is on unless "isAudioEnable" is stored false. The source defaults to 0,
            // MediaRecorder.AudioSource.DEFAULT, and the audio source must be set before
            // setOutputFormat.
            if (appStorage.getValue("isAudioEnable", true)) {
                mediaRecorder?.setAudioSource(appStorage.getValue("audioSource", 0))
            }
        } catch (e: Exception) {

        }
        // The file name is "Video", a yyyyMMdd_HHmmss time stamp and ".mp4", so two recordings
        // started within the same second get the same name.
        val name = "Video" + SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4"

        try {
            // With a SURFACE source, frames come only from mediaRecorder.surface, which
            // createVirtualDisplay draws into after prepare().
            mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            // On R and above, the file goes into AppUtils.getServiceVideosFolder. Below R, appFolder
            // and then appFolder plus videosFolder are created one level at a time, because mkdir
            // does not create parents.
            val outputPath: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                "${AppUtils.getServiceVideosFolder(this)}${File.separator}$name"
            } else {
                val appFolderPath = AppState.appFolder
                val appFolder = File(appFolderPath)
                if (!appFolder.exists()) {
                    appFolder.mkdir()
                }

                val videosFolderPath = appFolderPath + AppState.videosFolder
                val videosFolder = File(videosFolderPath)
                if (!videosFolder.exists()) {
                    videosFolder.mkdir()
                }

                "${videosFolder}${File.separator}$name"
            }
            // Both the field and AppState.lastSavedPath get the same path here; a later file
            // rollover moves only lastSavedPath.
            outputFilePath = outputPath
            mediaRecorder?.setOutputFile(outputPath)
            AppState.lastSavedPath = outputFilePath

            // A stored value such as "1920x1080" splits into ["1920", "1080"]. Index 1 becomes the
            // width and index 0 the height, giving 1080 by 1920, and createVirtualDisplay uses the
            // same order so both sizes match.
            val resolution =
                appStorage.getValue("videoResolution", "")
                    .split("x")
            mediaRecorder?.setVideoSize(resolution[1].toInt(), resolution[0].toInt())
            // Stored in thousands of bits per second as a string: "8000" becomes 8,000,000 bits
            // per second.
            mediaRecorder?.setVideoEncodingBitRate(
                appStorage.getValue(
                    "videoBitrate", "0"
                ).toInt() * 1000
            )
            mediaRecorder?.setVideoFrameRate(
                appStorage.getValue(
                    "videoFramerate", "0"
                ).toInt()
            )
            // The encoder is stored as a MediaRecorder.VideoEncoder int, with H264 as the default.
            mediaRecorder?.setVideoEncoder(
                appStorage.getValue(
                    "videoEncoder",
                    MediaRecorder.VideoEncoder.H264
                )
            )

        } catch (e: IOException) {
            return
        }
        // Skipped when audio is off. Its own try means a failure here leaves the video settings in
        // place. With the defaults: 64 × 1000 = 64,000 bits per second, 44,100 Hz, one channel and
        // AAC.
        try {
            if (appStorage.getValue("isAudioEnable", true)) {
                mediaRecorder?.setAudioEncodingBitRate(
                    appStorage.getValue(
                        "audioBitrate",
                        64
                    ) * 1000
                )
                mediaRecorder?.setAudioSamplingRate(
                    appStorage.getValue(
                        "audioSampleRate",
                        44100
                    )
                )
                mediaRecorder?.setAudioChannels(appStorage.getValue("audioChannel", 1))
                mediaRecorder?.setAudioEncoder(
                    appStorage.getValue(
                        "audioEncoder",
                        MediaRecorder.AudioEncoder.AAC
                    )
                )
            }
        } catch (e: Exception) {

        }
        try {
            // The limit applies only while the max-size switch is on. videoSize is in megabytes.
            // The default 100 gives 100 × 1024 × 1024 = 104,857,600 bytes.
            if (appStorage.getValue("isMaxSizeForVideoOn", false)) mediaRecorder?.setMaxFileSize(appStorage.getValue("videoSize", 100L) * 1024L * 1024L)
            // When the size limit is near, a next output file is queued so recording can continue
            // into it. setNextOutputFile exists only from API 26, hence the O check. The path is
            // built the same way as above, with a new time stamp, and becomes lastSavedPath.
            mediaRecorder?.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_APPROACHING) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val name = "Video" + SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4"
                            val nextOutputPath: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                "${AppUtils.getServiceVideosFolder(this)}${File.separator}$name"
                            } else {
                                val appFolderPath = AppState.appFolder
                                val appFolder = File(appFolderPath)
                                if (!appFolder.exists()) {
                                    appFolder.mkdir()
                                }
                                val videosFolderPath = appFolderPath + AppState.videosFolder
                                val videosFolder = File(videosFolderPath)
                                if (!videosFolder.exists()) {
                                    videosFolder.mkdir()
                                }
                                "${videosFolder}${File.separator}$name"
                            }
                            AppState.lastSavedPath = nextOutputPath
                            RandomAccessFile(nextOutputPath, "rw").use {
                                mediaRecorder?.setNextOutputFile(it.fd)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // A stored -1 skips the hint. Any other value, 0 by default, is written as the
            // playback rotation in degrees.
            if (appStorage.getValue(
                    "videoOrientation", 0
                ) != -1
            ) {
                mediaRecorder?.setOrientationHint(
                    appStorage.getValue(
                        "videoOrientation",
                        0
                    )
                )
            }
            // Must come after every setter. Once it succeeds, mediaRecorder.surface is valid for
            // createVirtualDisplay.
            mediaRecorder?.prepare()
        } catch (e: IOException) {

        }
    }


    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why this
     * is done in code. The receiver is handed this service before it is registered.
     */
    private fun registerScreenReceiver() {
        screenStateReceiver = ScreenStateReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.priority = 100
        screenStateReceiver.register(this)
        registerReceiver(screenStateReceiver, intentFilter)
    }

    /**
     * Only the two projection actions do anything; other actions, and a null intent after a sticky
     * restart, fall through. START_STICKY asks the system to recreate the service if its process
     * is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "ACTION_MEDIA_PROJECTION" -> handleProjectionResult(it)
                "ACTION_MEDIA_PROJECTION_FOR_SCREENSHOT" -> handleScreenshotProjectionRequest(it)
            }
        }
        return START_STICKY
    }

    /**
     * The overlay button is dragged and tapped through handleOverlayTouch. The four side buttons
     * start their request straight from the touch event, clear
     * BaseAdActivity.returningFromBackground first, and return false.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when {
            v?.id == R.id.ivOverlayButton -> handleOverlayTouch(event, true)
            v?.id == R.id.ivScreenshotLeft
                    || v?.id == R.id.ivScreenshotRight -> {
                BaseAdActivity.returningFromBackground = false
                requestScreenshotPermission()
                false
            }
            v?.id == R.id.ivScreenRecordingLeft
                    || v?.id == R.id.ivScreenRecordingRight -> {
                BaseAdActivity.returningFromBackground = false
                toggleRecording()
                false
            }
            else -> false
        }
    }

    /**
     * Edits the overlay's own WindowManager.LayoutParams in place; the changes take effect only
     * through the updateViewLayout calls.
     */
    private fun handleOverlayTouch(event: MotionEvent?, draggable: Boolean): Boolean {
        val layoutParams = overlayLayout?.layoutParams as WindowManager.LayoutParams
        event ?: return false
        val eventX = event.rawX.toInt()
        val eventY = event.rawY.toInt()

        when (event.action) {
            // Returning true claims the gesture, so the later MOVE and UP events of the same touch
            // reach this listener.
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                touchDownRawX = eventX
                touchDownRawY = eventY
                touchDownX = event.rawX
                touchDownY = event.rawY
                initialParamX = layoutParams.x
                initialParamY = layoutParams.y
                return true
            }
            // A release is first tested as a tap, and unless a tap with both floating modes on
            // returns early, the button then docks to the nearer side.
            MotionEvent.ACTION_UP -> {
                val screenHalfWidth = resources.displayMetrics.widthPixels / 2
                val deltaTime = System.currentTimeMillis() - touchDownTime
                val dx = (event.rawX - touchDownX).toInt()
                val dy = (event.rawY - touchDownY).toInt()

                // A short touch without movement counts as a tap
                if (deltaTime < 400 && dx < 5 && dx > -5 && dy < 5 && dy > -5) {
                    // With both floating modes on, a tap opens the list on the docked side, or
                    // closes it if already open. Opening subtracts 70 from y and closing adds it
                    // back, so a button at y 100 sits at 30 while open and returns to 100.
                    if (appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
                        if (isDockedRight && rightButtonsLayout?.visibility == View.GONE) {
                            if (!isRecording) {
                                layoutParams.y -= 70
                                leftButtonsLayout?.visibility = View.GONE
                                rightButtonsLayout?.visibility = View.VISIBLE
                                overlayButton?.setImageResource(R.drawable.ic_overlay_close)
                            } else {
                                // During a recording, a tap on the collapsed button stops the
                                // recording instead of opening a list.
                                try {
                                    if (mediaRecorder != null) stopRecording()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else if (!isDockedRight && leftButtonsLayout?.visibility == View.GONE) {
                            if (!isRecording) {
                                layoutParams.y -= 70
                                rightButtonsLayout?.visibility = View.GONE
                                leftButtonsLayout?.visibility = View.VISIBLE
                                overlayButton?.setImageResource(R.drawable.ic_overlay_close)
                            } else {
                                try {
                                    if (mediaRecorder != null) stopRecording()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // Reached when the docked side's list is already showing, or when a
                            // recording keeps a list open on the other side.
                            layoutParams.y += 70
                            rightButtonsLayout?.visibility = View.GONE
                            leftButtonsLayout?.visibility = View.GONE
                            overlayButton?.setImageResource(R.drawable.ic_overlay_default_button)
                        }

                        windowManager?.updateViewLayout(overlayLayout, layoutParams)
                        // Returning here skips the docking below, which would otherwise hide both
                        // lists again.
                        return true
                    }

                    // With only one floating mode on there is no list; a tap acts at once, and the
                    // code then falls through to docking.
                    if (appPref.isFloatingCaptureOn && !appPref.isFloatingRecordingOn) {
                        requestScreenshotPermission()
                    }

                    if (!appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
                        toggleRecording()
                    }
                }
                // With a screen 1080 px wide, half is 540: a release at x 600 snaps to x 1080 and
                // docks right, while a release at x 500 snaps to 0 and docks left.
                if (layoutParams.x > screenHalfWidth) {
                    layoutParams.x = resources.displayMetrics.widthPixels
                    isDockedRight = true
                } else {
                    layoutParams.x = 0
                    isDockedRight = false
                }
                rightButtonsLayout?.visibility = View.GONE
                leftButtonsLayout?.visibility = View.GONE
                windowManager?.updateViewLayout(overlayLayout, layoutParams)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (draggable) {
                    // The new position is the start position plus the finger's raw offset: down at
                    // raw (50, 300) with the window at (0, 100), then a move to (150, 320) puts
                    // the window at (100, 120).
                    val dx = eventX - touchDownRawX
                    val dy = eventY - touchDownRawY
                    val newX = initialParamX + dx
                    val newY = initialParamY + dy
                    val deltaX = (event.rawX - touchDownX).toInt()
                    val deltaY = (event.rawY - touchDownY).toInt()
                    // Once the finger is more than 4 px away on either axis, the lists close and
                    // the button image returns to the idle image for the active mode. With both
                    // modes on during a recording, the lists and image are left alone.
                    if (deltaX > 5 || deltaX < -5 || deltaY > 5 || deltaY < -5) {
                        if (appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
                            if (!isRecording) {
                                rightButtonsLayout?.visibility = View.GONE
                                leftButtonsLayout?.visibility = View.GONE
                                overlayButton?.setImageResource(R.drawable.ic_overlay_default_button)
                            }
                        } else if (appPref.isFloatingCaptureOn && !appPref.isFloatingRecordingOn) {
                            rightButtonsLayout?.visibility = View.GONE
                            leftButtonsLayout?.visibility = View.GONE
                            overlayButton?.setImageResource(R.drawable.ic_screenshot_overlay)
                        } else if (!appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
                            rightButtonsLayout?.visibility = View.GONE
                            leftButtonsLayout?.visibility = View.GONE
                            overlayButton?.setImageResource(R.drawable.ic_screenrecording_overlay)
                        }

                    }


                    layoutParams.x = newX
                    layoutParams.y = newY

                    windowManager?.updateViewLayout(overlayLayout, layoutParams)
                }
                return true
            }
            else -> return false
        }
    }


    /**
     * Also called by the notification receiver. The old projection reference is dropped, so
     * handleProjectionResult must build a new one from fresh consent.
     */
    fun requestRecordingPermission() {
        mediaProjection = null
        requestScreenCapturePermission(true)
    }

    /**
     * isRecording is already true during the countdown, so a toggle in that time goes to
     * stopRecording.
     */
    private fun toggleRecording() {
        resetOverlay()
        if (isRecording) {
            stopRecording()
        } else {
            requestRecordingPermission()
        }
    }

    /**
     * Screenshot and recording requests open the same activity and differ only in
     * isForVideoRecording. NEW_TASK is required to start an activity from a service context, and
     * CLEAR_TASK starts it in a fresh task.
     */
    private fun requestScreenCapturePermission(isForVideoRecording: Boolean) {
        try {
            val permissionIntent =
                Intent(baseContext, CheckPermissionForScreenRecordingActivity::class.java)
            permissionIntent.putExtra("needMediaProjection", true)
            permissionIntent.putExtra("isForVideoRecording", isForVideoRecording)
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(permissionIntent)
        } catch (_: Exception) {
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong_please_try_again_later),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Any missing extra, a non-OK result or an exception ends the request silently, without a
     * toast.
     */
    private fun handleProjectionResult(intent: Intent) {
        try {
            if (intent.hasExtra("result_code")) {
                val resultCode = intent.getIntExtra("result_code", 0)
                if (resultCode == Activity.RESULT_OK) {
                    projectionData = intent.getParcelableExtra("intent_date")
                    if (projectionData != null) {
                        mediaProjection = obtainMediaProjection(applicationContext, resultCode, projectionData)
                        // Set before the countdown, so taps, shakes and toggles during the
                        // countdown treat the service as recording.
                        isRecording = true
                        startCountdown()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Hides the floating button and shows the countdown text in the timer window until the
     * countdown ends.
     */
    private fun startCountdown() {
        overlayLayout?.visibility = View.GONE
        countDownText?.visibility = View.VISIBLE

        // "timerBeforeRecording" defaults to 3 seconds. The tick callback captures sec and
        // decrements it.
        var sec = appPref.getValue("timerBeforeRecording", 3)

        // Cancels any earlier countdown, so a repeated consent never runs two timers.
        countDownTimer?.cancel()
        // With 3 seconds the total is 3000 ms in 1000 ms steps, and each tick shows sec before
        // decrementing it, so the text counts down from 3. With 0 seconds, CountDownTimer calls
        // onFinish right away.
        countDownTimer = object : CountDownTimer(sec * 1000L, 1000) {
            override fun onFinish() {
                countDownText?.visibility = View.GONE
                // The floating button returns only if floating recording is enabled.
                if (appPref.isFloatingRecordingOn) {
                    overlayLayout?.visibility = View.VISIBLE
                }
                startRecording()
                setRecordingIcons()
            }

            override fun onTick(millisUntilFinished: Long) {
                countDownText?.text = "$sec"
                if (countDownText != null) {
                    playZoomOutAnimation(countDownText!!)
                }
                sec--
            }
        }
        countDownTimer?.start()
    }

    /**
     * Cancelled in onDestroy and before each new countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    private fun playZoomOutAnimation(view: AppCompatTextView) {
        val zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
        view.clearAnimation()
        view.startAnimation(zoomOutAnim)
    }

    /**
     * The order matters: the recorder must be prepared before its surface exists, the virtual
     * display must exist before frames can flow, and start() comes last. Any exception, including
     * a bad resolution string, ends in the toast: no recording is started, the recorder, display
     * and projection are let go, and the next toggle asks for consent again.
     */
    private fun startRecording() {
        try {
            prepareRecorder()
            virtualDisplay = createVirtualDisplay()
            mediaRecorder?.start()
            // Marks the recording as running, not paused, so the notification shows the pause
            // button.
            isRecordingActive = true
            updateRecordingNotification(false)
        } catch (_: Exception) {
            isRecording = false
            mediaRecorder?.release()
            mediaRecorder = null
            virtualDisplay?.release()
            stopMediaProjection()
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong_please_try_again_later),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * With recording as the only floating mode, the main button dims to 40%. With both modes on,
     * it takes the recording image. With capture alone, it is left unchanged.
     */
    private fun setRecordingIcons() {
        recordingLeftButton?.setImageResource(R.drawable.ic_recording_transperent)
        recordingRightButton?.setImageResource(R.drawable.ic_recording_transperent)
        if (!appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
            overlayButton?.alpha = 0.4f
        } else if (appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
            overlayButton?.setImageResource(R.drawable.ic_recording_transperent)
        }
    }

    /**
     * Undoes setRecordingIcons for the same three mode combinations.
     */
    private fun resetOverlayIcons() {
        recordingLeftButton?.setImageResource(R.drawable.ic_screenrecording_overlay)
        recordingRightButton?.setImageResource(R.drawable.ic_screenrecording_overlay)
        if (!appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
            overlayButton?.alpha = 1.0f
        } else if (appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn) {
            overlayButton?.setImageResource(R.drawable.ic_overlay_default_button)
        }
    }

    /**
     * The shared entry for screenshots from side-button taps, single-mode taps, shakes and the
     * notification receiver.
     */
    fun requestScreenshotPermission() {
        resetOverlay()
        requestScreenCapturePermission(false)
    }

    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Together with setMediaProjection, this lets other code read or replace the projection this
     * service holds.
     */
    fun getMediaProjection(): MediaProjection? = mediaProjection

    /**
     * Forwards the stored consent Intent under the same "intent_date" key it arrived with.
     */
    private fun createAskPermissionIntent(context: Context): Intent =
        Intent(
            context, AskCapturePermissionActivity::class.java
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent_date", projectionData)
        }

    private var screenDensity = 0

    /**
     * Uses the same width and height order as setVideoSize. AUTO_MIRROR copies the screen into the
     * recorder's surface, and the stop callback is registered first. Any failure returns null
     * instead of throwing.
     */
    private fun createVirtualDisplay(): VirtualDisplay? {
        return try {
            val resolution =
                appPref.getValue("videoResolution", "").split("x")
            mediaProjection?.registerCallback(projectionCallback, Handler(Looper.getMainLooper()))
            mediaProjection?.createVirtualDisplay(
                "ScreenRecording",
                resolution[1].toInt(),
                resolution[0].toInt(),
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder?.surface,
                null,
                null
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The callback is unregistered before stop(), so stopping here does not run
     * projectionCallback.
     */
    private fun stopMediaProjection() {
        if (mediaProjection != null) {
            mediaProjection?.unregisterCallback(projectionCallback)
            mediaProjection?.stop()
            mediaProjection = null
        }
    }

    /**
     * For screenshots, the service only hands the consent data on and does not build a projection
     * itself.
     */
    private fun handleScreenshotProjectionRequest(intent: Intent) {
        try {
            if (intent.hasExtra("result_code")) {
                if (intent.getIntExtra("result_code", 0) == Activity.RESULT_OK) {
                    projectionData = intent.getParcelableExtra("intent_date")
                }
                // Only an OK result replaces projectionData. Any other result leaves an earlier
                // value in place, and that value is what gets forwarded.
                projectionData?.let {
                    overlayLayout?.visibility = View.GONE
                    startActivity(createAskPermissionIntent(this))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * projectionCallback passes null here to drop the projection after it stops.
     */
    fun setMediaProjection(mediaProjection: MediaProjection?) {
        this.mediaProjection = mediaProjection
    }

    /**
     * Passing false hides the overlay only when both floating modes are off; otherwise the overlay
     * stays and just gets its idle image.
     */
    fun setOverlayVisible(visible: Boolean) {
        if (visible) {
            overlayLayout?.visibility = View.VISIBLE
            updateOverlayIcons()
        } else {
            if (!appPref.isFloatingRecordingOn && !appPref.isFloatingCaptureOn) {
                overlayLayout?.visibility = View.GONE
            } else {
                updateOverlayIcons()
            }
        }
        // Runs in every case and clears any recording appearance from the buttons.
        resetOverlayIcons()
    }

    /**
     * Returns null when no consent data is given, without asking the projection manager.
     */
    private fun obtainMediaProjection(context: Context, resultCode: Int, data: Intent?): MediaProjection? {
        val projectionManager = context.getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        return data?.let { projectionManager.getMediaProjection(resultCode, it) }
    }

    /**
     * Hides unconditionally, but shows again only when the overlay is enabled for some mode.
     */
    fun setOverlayTemporarilyHidden(hidden: Boolean) {
        if (hidden) overlayLayout?.visibility = View.GONE
        else if (appPref.isOverlayOnForAny) overlayLayout?.visibility = View.VISIBLE
    }

    /**
     * release() returns Unit, so the elvis returns only when there is no display, and in that case
     * the projection is not stopped here.
     */
    private fun releaseVirtualDisplay() {
        virtualDisplay?.release() ?: return
        stopMediaProjection()
    }

    /**
     * The notification goes back to the idle form first; it shares id 123 with the pause and stop
     * notification, so it replaces it.
     */
    private fun stopRecording() {
        if (appPref.isOverlayOnForAny) {
            setOverlayVisible(true)
        }
        updateNotification()
        try {
            if (mediaRecorder != null) {
                // stop() throws when no data was recorded; the recorder, display and projection
                // are let go all the same.
                try {
                    // Each teardown step runs in order whether or not stop() succeeded.
                    mediaRecorder!!.stop()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                mediaRecorder!!.reset()
                mediaRecorder!!.release()
                mediaRecorder = null
                releaseVirtualDisplay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val previewIntent = Intent(this, PreviewVideoActivity::class.java)

            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The path is read into the extras before the fields are cleared below.
            previewIntent.putExtra("videoPath", outputFilePath)
            previewIntent.putExtra("formService", true)
            startActivity(previewIntent)
            // Both branches clear the same state, so the next recording starts clean even if the
            // preview could not open.
            outputFilePath = ""
            AppState.lastSavedPath = ""
            isRecording = false
        } catch (_: Exception) {
            outputFilePath = ""
            AppState.lastSavedPath = ""
            isRecording = false
        }
    }

    /**
     * Uses the plain notification when both notification modes are off, and the one with shortcut
     * buttons when either is on.
     */
    fun updateNotification() {
        if (!appPref.isNotificationCaptureOn && !appPref.isNotificationRecordingOn) {
            startForegroundNotification()
        } else {
            startRemoteNotification()
        }
    }

    private fun updateOverlayIcons() {
        try {
            when {
                appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn -> overlayButton?.setImageResource(
                    R.drawable.ic_overlay_default_button
                )

                appPref.isFloatingCaptureOn && !appPref.isFloatingRecordingOn -> overlayButton?.setImageResource(
                    R.drawable.ic_screenshot_overlay
                )

                !appPref.isFloatingCaptureOn && appPref.isFloatingRecordingOn -> overlayButton?.setImageResource(
                    R.drawable.ic_screenrecording_overlay
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * All three notification builders use the package name as the channel id and 123 as the
     * notification id, so each call replaces the previous notification and channel settings.
     */
    private fun startForegroundNotification() {
        val channelId = packageName
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationChannel(
                channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.description = getString(R.string.scheduled_notification)
            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(false)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // A tap on the notification body opens SplashActivity.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, SplashActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        // Only this plain form sets ongoing.
        notificationBuilder.setVibrate(longArrayOf(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setColor(
            ContextCompat.getColor(this, R.color.colorAccent)
        ).setVisibility(NotificationCompat.VISIBILITY_SECRET).setStyle(NotificationCompat.DecoratedCustomViewStyle()).setWhen(0L).setAutoCancel(true).setOngoing(true).setContentIntent(pendingIntent)

        notificationManager.notify(123, notificationBuilder.build())

        // From API 34 the foreground types must be named, here both media projection and
        // microphone. If the platform refuses them, the service stops itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                startForeground(
                    123,
                    notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } catch (e: Exception) {
                stopSelf()
            }
        } else {
            startForeground(123, notificationBuilder.build())
        }
    }


    /**
     * Builds the custom layout whose two areas start a screenshot or a recording request directly.
     */
    private fun startRemoteNotification() {
        val channelId = packageName
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationChannel(
                channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.description = getString(R.string.scheduled_notification)
            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(false)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, SplashActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )

        notificationBuilder = NotificationCompat.Builder(this, channelId)
        val remoteView = RemoteViews(packageName, R.layout.layout_remote_view)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setVibrate(longArrayOf(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setColor(
            ContextCompat.getColor(this, R.color.colorAccent)
        ).setVisibility(NotificationCompat.VISIBILITY_SECRET).setStyle(NotificationCompat.DecoratedCustomViewStyle()).setWhen(0L).setAutoCancel(true)

        // llView1 holds the screenshot shortcut and llView2 the recording shortcut, each shown
        // according to its notification mode.
        if (appPref.isNotificationCaptureOn && appPref.isNotificationRecordingOn) {
            remoteView.setViewVisibility(R.id.llView1, View.VISIBLE)
            remoteView.setViewVisibility(R.id.llView2, View.VISIBLE)
        } else if (appPref.isNotificationCaptureOn && !appPref.isNotificationRecordingOn) {
            remoteView.setViewVisibility(R.id.llView1, View.VISIBLE)
            remoteView.setViewVisibility(R.id.llView2, View.GONE)
        } else if (!appPref.isNotificationCaptureOn && appPref.isNotificationRecordingOn) {
            remoteView.setViewVisibility(R.id.llView1, View.GONE)
            remoteView.setViewVisibility(R.id.llView2, View.VISIBLE)
        } else {
            remoteView.setViewVisibility(R.id.llView1, View.GONE)
            remoteView.setViewVisibility(R.id.llView2, View.VISIBLE)
        }

        // Request codes 9 and 10 keep the two PendingIntents apart, since intents that differ only
        // in extras would otherwise match the same PendingIntent.
        val screenshotIntent =
            Intent(this, CheckPermissionForScreenRecordingActivity::class.java)
        screenshotIntent.putExtra("needMediaProjection", true)
        screenshotIntent.putExtra("isForVideoRecording", false)
        screenshotIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        remoteView.setOnClickPendingIntent(
            R.id.llView1,
            PendingIntent.getActivity(
                this,
                9,
                screenshotIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        )

        val recordingIntent =
            Intent(baseContext, CheckPermissionForScreenRecordingActivity::class.java)
        recordingIntent.putExtra("needMediaProjection", true)
        recordingIntent.putExtra("isForVideoRecording", true)
        recordingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        remoteView.setOnClickPendingIntent(
            R.id.llView2, PendingIntent.getActivity(
                this, 10, recordingIntent, PendingIntent.FLAG_IMMUTABLE
            )
        )

        notificationBuilder.setContentIntent(pendingIntent)
            .setCustomContentView(remoteView)
        notificationManager.notify(123, notificationBuilder.build())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                startForeground(
                    123,
                    notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } catch (e: Exception) {
                stopSelf()
            }
        } else {
            startForeground(123, notificationBuilder.build())
        }
    }

    /**
     * MediaRecorder.pause exists from API 24; below that, and on any error, nothing changes.
     */
    fun pauseRecording() {
        try {
            if (mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediaRecorder?.pause()
                isRecordingActive = false
            }
        } catch (_: Exception) {
        }
    }

    fun resumeRecording() {
        try {
            if (mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediaRecorder?.resume()
                isRecordingActive = true
            }
        } catch (_: Exception) {
        }
    }

    /**
     * paused selects a play icon with "resume" text, or a pause icon with "pause" text; the second
     * button always stops.
     */
    private fun updateRecordingNotification(paused: Boolean) {
        val channelId = packageName
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationChannel(
                channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.description = getString(R.string.scheduled_notification)
            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(false)
            notificationChannel.vibrationPattern = longArrayOf(0)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, SplashActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        notificationBuilder = NotificationCompat.Builder(this, channelId)
        val remoteView = RemoteViews(packageName, R.layout.layout_remote_view)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setVibrate(longArrayOf(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setColor(
            ContextCompat.getColor(this, R.color.colorAccent)
        ).setVisibility(NotificationCompat.VISIBILITY_SECRET).setStyle(NotificationCompat.DecoratedCustomViewStyle()).setWhen(0L).setAutoCancel(true)

        if (paused) {
            remoteView.setImageViewResource(R.id.ivImage1, R.drawable.ic_play)
            remoteView.setTextViewText(R.id.tvText1, getString(R.string.resume))
        } else {
            remoteView.setImageViewResource(R.id.ivImage1, R.drawable.ic_pause)
            remoteView.setTextViewText(R.id.tvText1, getString(R.string.pause))
        }
        remoteView.setImageViewResource(R.id.ivImage2, R.drawable.ic_stop)
        remoteView.setTextViewText(R.id.tvText2, getString(R.string.stop))


        // The values 748 under "pause" and 749 under "stop" are the exact codes
        // NotificationButtonClickReceiver checks for. Request codes 11 and 12 keep the two
        // broadcasts distinct.
        val pauseIntent = Intent(this, NotificationButtonClickReceiver::class.java)
        pauseIntent.putExtra("pause", 748)
        remoteView.setOnClickPendingIntent(
            R.id.llView1, PendingIntent.getBroadcast(
                this, 11, pauseIntent, PendingIntent.FLAG_IMMUTABLE
            )
        )

        val stopIntent = Intent(this, NotificationButtonClickReceiver::class.java)
        stopIntent.putExtra("stop", 749)
        remoteView.setOnClickPendingIntent(
            R.id.llView2, PendingIntent.getBroadcast(
                this, 12, stopIntent, PendingIntent.FLAG_IMMUTABLE
            )
        )

        notificationBuilder.setContentIntent(pendingIntent)
            .setCustomContentView(remoteView)
        notificationManager.notify(123, notificationBuilder.build())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                startForeground(
                    123,
                    notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } catch (e: Exception) {
                stopSelf()
            }
        } else {
            startForeground(123, notificationBuilder.build())
        }
    }

    /**
     * Ignores null events and any sensor other than the accelerometer.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor?.type == Sensor.TYPE_ACCELEROMETER) handleAcceleration(event)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * lastShakeTime holds the time of the last counted spike, and shakeCount counts spikes inside
     * the current window.
     */
    private var lastShakeTime = 0L
    private var shakeCount = 0
    private val SHAKE_THRESHOLD = 2.7f // in multiples of gravity
    private val SHAKE_DEBOUNCE_MS = 500L // ignore shakes too close in time
    private val SHAKE_WINDOW_MS = 1000L // time window to count 2 shakes

    private fun handleAcceleration(event: SensorEvent) {
        val ax = event.values[0]
        val ay = event.values[1]
        val az = event.values[2]

        // The axis values are read first, but nothing else happens while shaking is disabled.
        if (!isShakeEnabled) return

        val gX = ax / SensorManager.GRAVITY_EARTH
        val gY = ay / SensorManager.GRAVITY_EARTH
        val gZ = az / SensorManager.GRAVITY_EARTH

        // At rest only gravity acts, so a reading of (0, 9.81, 0) gives about 1.0; the 2.7
        // threshold needs a strong jolt.
        val gForce = sqrt((gX * gX + gY * gY + gZ * gZ).toDouble()).toFloat()

        if (gForce > SHAKE_THRESHOLD) {
            val now = System.currentTimeMillis()

            // Spikes less than 500 ms after the last counted one are dropped: with a first spike
            // at t, a spike at t + 300 is ignored.
            if (lastShakeTime + SHAKE_DEBOUNCE_MS > now) return

            // A spike more than 1000 ms after the last one starts a new count: with a spike at t,
            // one at t + 1200 counts as the first again. A second spike between t + 500 and t +
            // 1000 makes two.
            if (lastShakeTime + SHAKE_WINDOW_MS < now) {
                shakeCount = 0
            }

            lastShakeTime = now
            shakeCount++

            if (shakeCount > 1) {
                // The count is reset after a trigger, so the next screenshot needs two more
                // spikes.
                shakeCount = 0
                // A shake starts a screenshot only when not recording and when shake capture is
                // on.
                if (!isRecording) {
                    if (appPref.isShakeCaptureOn) {
                        requestScreenshotPermission()
                    }
                }
            }
        }
    }

    /**
     * Builds the floating button window, binds its views and touch handlers, and shows it only if
     * some floating mode is on.
     */
    private fun setupOverlay() {
        val inflater = LayoutInflater.from(this)
        overlayLayout = inflater.inflate(R.layout.layout_overlay_floating_button, null) as LinearLayout

        // Overlay windows use TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before it.
        val layoutParamsType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the button through to it.
        overlayLayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            layoutParamsType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN,
            PixelFormat.TRANSLUCENT
        )
        // With top-start gravity, x and y are offsets from the top-left corner, which the docking
        // math relies on: x 0 is the left edge and x widthPixels the right.
        overlayLayoutParams.gravity = Gravity.TOP or Gravity.START
        overlayLayoutParams.x = 0
        overlayLayoutParams.y = 100

        bindOverlayViews()

        // A failed add is swallowed, and setup continues with a detached overlay.
        try {
            windowManager?.addView(overlayLayout, overlayLayoutParams)
        } catch (_: Exception) {
        }

        setTouchListeners()
        if (appPref.isOverlayOnForAny) {
            setOverlayVisible(true)
        } else {
            overlayLayout?.visibility = View.GONE
        }
        updateOverlayIcons()
    }

    private fun bindOverlayViews() {
        rightButtonsLayout = overlayLayout?.findViewById(R.id.llRightButtons)
        screenshotRightButton = overlayLayout?.findViewById(R.id.ivScreenshotRight)
        recordingRightButton = overlayLayout?.findViewById(R.id.ivScreenRecordingRight)
        overlayButton = overlayLayout?.findViewById(R.id.ivOverlayButton)
        leftButtonsLayout = overlayLayout?.findViewById(R.id.llLeftButtons)
        screenshotLeftButton = overlayLayout?.findViewById(R.id.ivScreenshotLeft)
        recordingLeftButton = overlayLayout?.findViewById(R.id.ivScreenRecordingLeft)
    }

    /**
     * Builds the window for the countdown text. Unlike the floating button, it sets no gravity or
     * position, and addView here is not guarded.
     */
    private fun setupTimerOverlay() {
        val inflater = LayoutInflater.from(this)
        timerLayout = inflater.inflate(R.layout.layout_overlay_timer, null) as RelativeLayout

        val layoutParamsType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        timerLayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            layoutParamsType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN,
            PixelFormat.TRANSLUCENT
        )

        bindTimerView()
        windowManager?.addView(timerLayout, timerLayoutParams)

        // Registers the same listener on the same overlay views again; setting it twice just
        // replaces it.
        setTouchListeners()
    }

    private fun bindTimerView() {
        countDownText = timerLayout?.findViewById(R.id.tvCountDownTimer)
    }

    private fun setTouchListeners() {
        overlayButton?.setOnTouchListener(this)
        screenshotLeftButton?.setOnTouchListener(this)
        screenshotRightButton?.setOnTouchListener(this)
        recordingLeftButton?.setOnTouchListener(this)
        recordingRightButton?.setOnTouchListener(this)
    }

    /**
     * Does nothing unless a side list is open. While recording, the list stays and the recording
     * icons are applied; otherwise both lists close. The main button image is reset in either
     * case.
     */
    private fun resetOverlay() {
        val isRightExpanded = rightButtonsLayout?.visibility == View.VISIBLE
        val isLeftExpanded = leftButtonsLayout?.visibility == View.VISIBLE

        if (!isRightExpanded && !isLeftExpanded) return

        if (isRecording) {
            setRecordingIcons()
        } else {
           leftButtonsLayout?.visibility = View.GONE
            rightButtonsLayout?.visibility = View.GONE
        }
        overlayButton?.setImageResource(R.drawable.ic_overlay_default_button)
    }

    /**
     * A nested rather than inner class, so it reaches the service only through getService(); every
     * call is skipped when the service is gone. Each extra is checked on its own against its exact
     * code, so one broadcast could trigger several actions.
     */
    class NotificationButtonClickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra(
                    "screenshot",
                    0
                ) == 750
            ) getService()?.requestScreenshotPermission()
            if (intent.getIntExtra(
                    "recording",
                    0
                ) == 751
            ) getService()?.requestRecordingPermission()
            // Toggles: pauses and shows the resume form while active, otherwise resumes and shows
            // the pause form.
            if (intent.getIntExtra("pause", 0) == 748) {
                if (getService() != null && getService()!!.isRecordingActive) {
                    getService()?.pauseRecording()
                    getService()?.updateRecordingNotification(true)
                } else {
                    getService()?.resumeRecording()
                    getService()?.updateRecordingNotification(false)
                }
            }
            if (intent.getIntExtra(
                    "stop",
                    0
                ) == 749
            ) getService()?.stopRecording()
            try {
                // Sends the system broadcast that closes system dialogs such as the notification
                // shade.
                getService()?.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * instance is set in onCreate and cleared in onDestroy, so getService() returns a live service
     * or null.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ScreenshotAndRecordingService? = null
        fun getService(): ScreenshotAndRecordingService? = instance
    }
}
