/*
 * Asks the user for screen-capture consent and passes the grant to ScreenshotAndRecordingService.
 * Extras on the launching intent decide whether to ask (needMediaProjection) and which service
 * action to use (isForVideoRecording). The system's answer returns to onActivityResult with code
 * 403, and the task is then closed.
 */
package com.symedor.easyscreenshot.activities

import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import callbacks.ActivityCallback
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService

class CheckPermissionForScreenRecordingActivity : BaseAdActivity() {
    /**
     * Read in checkIntentExtras before the consent screen opens, and used in onActivityResult to
     * pick the service action.
     */
    private var isForVideoRecording = false

    private fun checkIntentExtras() {
        // Without the needMediaProjection extra nothing happens and the activity stays open; with
        // the extra set to false it just finishes.
        if (intent.hasExtra("needMediaProjection")) {
            isForVideoRecording = if (intent.hasExtra("isForVideoRecording")) {
                intent.getBooleanExtra("isForVideoRecording", false)
            } else {
                false
            }
            if (intent.getBooleanExtra("needMediaProjection", false)) {
                requestProjectionPermission()
            } else {
                finish()
            }
        }
    }

    private fun requestProjectionPermission() {
        try {
            val mediaProjectionManager = applicationContext.getSystemService(
                MEDIA_PROJECTION_SERVICE
            ) as MediaProjectionManager
            val intent = mediaProjectionManager.createScreenCaptureIntent()
            // createScreenCaptureIntent opens the system consent dialog, and code 403 links its
            // answer to onActivityResult.
            startActivityForResult(intent, 403)
        } catch (e: Exception) {
            showShortToast(getString(R.string.something_went_wrong_please_try_again_later),true)
        }
    }

    override fun getLayoutResId(): Int? {
            return R.layout.activity_check_permission_for_screen_recording;
        }

    override fun getAdCallback(): ActivityCallback? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        returningFromBackground = false
        if (requestCode == 403) {
            try {
                if (resultCode == RESULT_OK) {
                    val intent = Intent(this, ScreenshotAndRecordingService::class.java)
                    intent.putExtra("result_code", resultCode)
                    // The consent data is stored under "intent_date", the same key
                    // AskCapturePermissionActivity reads its grant from.
                    intent.putExtra("intent_date", data)
                    if (isForVideoRecording) {
                        intent.action =
                            "ACTION_MEDIA_PROJECTION"
                    } else {
                        intent.action = "ACTION_MEDIA_PROJECTION_FOR_SCREENSHOT"
                    }
                    startService(intent)
                }
                // finishAffinity runs whether consent was granted or refused, closing this
                // activity and those below it in the task.
                finishAffinity()
            } catch (e: Exception) {
                showShortToast(getString(R.string.something_went_wrong_please_try_again_later),true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkIntentExtras()
    }

    override fun onResume() {
        returningFromBackground = false;
        super.onResume();
    }
}
