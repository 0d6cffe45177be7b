/*
 * Takes one screenshot through MediaProjection. A capture grant either arrives in the
 * "intent_date" extra or is requested with code 1111. The service overlay is then hidden for half
 * a second, and the screen is mirrored through a virtual display into an ImageReader that holds
 * one image. The first frame to arrive is cropped to screen size, saved into the screenshot folder
 * and opened in ScreenShotsGenerateActivity, after which the projection is stopped and the
 * activity closes. The fields carry the projection, reader, display and screen size from
 * startProjection to the image listener.
 */
package com.symedor.easyscreenshot.activities

import ads.AppState
import ads.AppUtils
import ads.FileUtils
import ads.ScreenCaptureHelper
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService
import java.io.File
import java.io.FileOutputStream

class AskCapturePermissionActivity : Activity() {

    /**
     * Becomes true only after the virtual display is created; the image listener drops frames
     * while it is false.
     */
    private var capturing = false
    private val tag = "ScreenCap"
    private val displayFlags =
        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY or DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
    var outputDir: File? = null
        private set
    private var handler: Handler? = null
    var appPref: AppPref? = null
        private set
    private var stopCallback: ProjectionStopCallback? = null

    private var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var display: Display? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Set in startProjection and setUpVirtualDisplay; the image listener also uses width and
     * height to size and crop the bitmap.
     */
    private var densityDpi = 0
    private var width = 0
    private var height = 0
    private var projectionManager: MediaProjectionManager? = null
    /**
     * A grant passed in by the launcher, used instead of asking the user again.
     */
    private var projectionIntent: Intent? = null

    companion object

    /**
     * Sizes an RGBA_8888 reader holding at most one image to the default display, points a virtual
     * display at its surface, and only then turns on capturing and the listener. Any exception is
     * printed, and the activity stays open without capturing.
     */
    private fun setUpVirtualDisplay() {
        try {
            val size = Point()
            // If display were null, width and height would stay 0, ImageReader.newInstance would
            // throw, and the catch below would take it.
            display?.getSize(size)
            width = size.x
            height = size.y
            imageReader =
                ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, /*images*/1)


            mediaProjection?.registerCallback(
                ProjectionCallback(),
                Handler(Looper.getMainLooper())
            )

            // The virtual display renders the screen at the device density into the reader's
            // surface, and frames then reach ImageAvailableListener.
            virtualDisplay = mediaProjection?.createVirtualDisplay(
                tag,
                width,
                height,
                densityDpi,
                displayFlags,
                imageReader?.surface, null, Handler()
            )
            capturing = true
            imageReader?.setOnImageAvailableListener(
                ImageAvailableListener(),
                handler
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets or clears the given bits in the window's layout flags; the attributes must be assigned
     * back to the window for the change to apply.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Hides the service overlay, then waits 500 ms with a single-tick CountDownTimer before
     * building the projection, which gives the hidden overlay time to leave the screen before the
     * frame is taken.
     */
    private fun startCaptureAfterDelay(captureResult: Intent) {
        val screenshotAndRecordingService = ScreenshotAndRecordingService.getService()
        if (screenshotAndRecordingService != null) {
            screenshotAndRecordingService.setOverlayVisible(false)
        }
        object : CountDownTimer(500, 500) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                startProjection(captureResult)
            }
        }.start()
    }

    /**
     * Stopping the projection ends the frames to the virtual display; the stop callback is
     * unregistered afterwards. Does nothing if no projection was obtained.
     */
    private fun releaseProjection() {
        mediaProjection?.let { projection ->
            projection.stop()
            stopCallback?.let { callback ->
                mediaProjection?.unregisterCallback(callback)
            }
        }
    }

    /**
     * Lets content draw under a transparent status bar. The layout flags extend the view behind
     * the bar, and the translucent flag is cleared so the colour can apply.
     */
    fun makeStatusBarTransparent() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setWindowFlag(
            this,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            false
        )
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * A launch with isFromMain only closes, and a null grant returns without doing anything.
     * Otherwise the grant becomes a MediaProjection, with the service's own projection as a
     * fallback if that call throws. The method then picks the output folder and builds the capture
     * pipeline. A missing projection or folder closes the activity or shows the overlay again.
     */
    fun startProjection(captureResult: Intent?) {
        if (getIntent().getBooleanExtra("isFromMain", false)) {
            finish()
            return
        }
        if (captureResult == null) {
            return
        }
        mediaProjection = try {
            projectionManager?.getMediaProjection(Activity.RESULT_OK, captureResult)
        } catch (e: Exception) {
            val screenshotAndRecordingService = ScreenshotAndRecordingService.getService()
            screenshotAndRecordingService?.getMediaProjection()
        }
        if (mediaProjection != null) {
            // On Android 11 and later the folder comes from AppUtils. Older versions build it from
            // the AppState paths and create it, and they give up if that fails or external storage
            // is unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outputDir = File(AppUtils.getScreenshotFolder(this))
            } else {
                if (Environment.getExternalStorageDirectory() != null){
                    val screenshotFolder =
                        File(AppState.appFolder + AppState.screenshotsFolder)
                    outputDir = screenshotFolder;
                    if (!screenshotFolder.exists()) {
                        val madeDirectory = screenshotFolder.mkdirs()
                        if (!madeDirectory) {
                            finish()
                            val screenshotAndRecordingService = ScreenshotAndRecordingService.getService()
                            screenshotAndRecordingService?.setOverlayVisible(true)
                            return
                        }
                    }
                }else{
                    finish()
                    val screenshotAndRecordingService =
                        ScreenshotAndRecordingService.getService()
                    screenshotAndRecordingService?.setOverlayVisible(true)
                    return
                }

            }
            // Both must be set before setUpVirtualDisplay, which reads them to size the reader and
            // the virtual display.
            densityDpi = resources.displayMetrics.densityDpi
            display = windowManager.defaultDisplay

            // create the virtual display that feeds the image reader
            setUpVirtualDisplay()

            // register media projection stop callback
            stopCallback = ProjectionStopCallback()
            // Registered after setup, so when releaseProjection stops the projection, onStop
            // releases the display and detaches the listener.
            mediaProjection?.registerCallback(stopCallback!!, handler)
        } else {
            val screenshotAndRecordingService = ScreenshotAndRecordingService.getService()
            screenshotAndRecordingService?.setOverlayVisible(true)
        }
    }

    /**
     * A boot-completed action, or no grant in "intent_date", asks the user for capture consent
     * with code 1111. A grant that is passed in goes straight to the delayed capture.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        appPref = AppPref.getInstance(this)
        projectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        if (intent.action != null && intent.action.equals(
                Intent.ACTION_BOOT_COMPLETED,
                ignoreCase = true
            )
        ) {
            ScreenCaptureHelper.requestScreenCapture(this, 1111)
        } else {
            if (intent.hasExtra("intent_date")) {
                projectionIntent = intent.getParcelableExtra("intent_date")
            }
            if (projectionIntent != null) {
                startCaptureAfterDelay(projectionIntent!!)
            } else {
                ScreenCaptureHelper.requestScreenCapture(this, 1111)
            }
        }
    }

    override fun onResume() {
        BaseAdActivity.returningFromBackground = false
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The consent asked for in onCreate: a grant goes on to the capture, a refusal closes.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK && data != null) startCaptureAfterDelay(data) else finish()
        }
    }


    private class ProjectionCallback : MediaProjection.Callback()

    /**
     * Runs when the projection stops, whether from releaseProjection or from the system. It frees
     * the virtual display, detaches the reader listener so that no later frames are handled, and
     * shows the overlay again.
     */
    inner class ProjectionStopCallback : MediaProjection.Callback() {
        override fun onStop() {
            if (virtualDisplay != null) virtualDisplay?.release()
            if (imageReader != null) imageReader?.setOnImageAvailableListener(null, null)
            val screenshotAndRecordingService = ScreenshotAndRecordingService.getService()
            screenshotAndRecordingService?.setOverlayVisible(true)
        }
    }

    /**
     * Handles the first frame: it converts the frame to a bitmap, saves it, stops the projection
     * and hands the file path to ScreenShotsGenerateActivity. Any exception stops the projection
     * and closes the activity without opening the viewer.
     */
    private inner class ImageAvailableListener : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {
            if (!capturing) {
                return
            }
            try {
                // acquireLatestImage returns null when no new frame is ready, and in that case
                // this call does nothing.
                val image = reader.acquireLatestImage()
                if (image != null) {
                    val planes = image.planes
                    // RGBA_8888 has a single plane, so plane 0 holds every pixel.
                    val buffer = planes[0].buffer
                    val pixelStride = planes[0].pixelStride
                    val rowStride = planes[0].rowStride
                    // Rows can be longer than width × pixelStride. For example, width 1080,
                    // pixelStride 4 and rowStride 4352 give rowPadding 32 bytes. The bitmap is
                    // then 1088 pixels wide so the buffer copies in as-is, and is cut back to the
                    // screen's width.
                    val rowPadding = rowStride - pixelStride * width
                    val paddedBitmap = Bitmap.createBitmap(
                        width + rowPadding / pixelStride,
                        height, Bitmap.Config.ARGB_8888
                    )
                    paddedBitmap.copyPixelsFromBuffer(buffer)
                    val bitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, width, height)


                    val fileName = FileUtils.buildScreenshotFileName(this@AskCapturePermissionActivity)
                    // The path is the folder chosen in startProjection plus a name from FileUtils;
                    // FileOutputStream overwrites any file already there.
                    val imagePath = "$outputDir${File.separator}$fileName"
                    val fos = FileOutputStream(imagePath)
                    // An imageFormat of 1, which is also the default, selects JPEG, and 2 selects
                    // PNG.
                    val imageTypeValue = appPref?.getValue("imageFormat", 1)
                    if (imageTypeValue != null && imageTypeValue == 1) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    } else if (imageTypeValue != null && imageTypeValue == 2) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    fos.close()
                    if (appPref?.isToastOn == true) Toast.makeText(this@AskCapturePermissionActivity, R.string.screenshot_saved, Toast.LENGTH_SHORT).show()
                    if (appPref?.isVibrateOn == true) (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(100)
                    // Stopping here ends the stream after one saved frame.
                    releaseProjection()
                    if (appPref?.isOverlayOnForAny() == true){
                        val screenshotAndRecordingService =
                            ScreenshotAndRecordingService.getService()
                        screenshotAndRecordingService?.setOverlayVisible(true)
                    }
                    finish()
                    image.close()
                    val openImageIntent =
                        Intent(
                            this@AskCapturePermissionActivity,
                            ScreenShotsGenerateActivity::class.java
                        )
                    openImageIntent.putExtra("imagePath", imagePath)
                    startActivity(openImageIntent)
                }
            } catch (ex: Exception) {
                releaseProjection()
                finish()
                ex.printStackTrace()
            }
        }
    }
}
