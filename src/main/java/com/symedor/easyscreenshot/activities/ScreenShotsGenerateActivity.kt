/*
 * imagePath holds the file now on screen. showImage sets it from the intent at start and from the
 * editor's result later, so Edit always opens the latest copy. Request code 1111 ties the editor's
 * result to this screen.
 */
package com.symedor.easyscreenshot.activities

import ads.AppState
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import callbacks.ActivityCallback
import com.symedor.easyscreenshot.R

/**
 * Opened after a capture with the new file's path in "imagePath". Edit opens the editor on it and
 * shows the saved copy when it returns; gallery opens the storage screen, whose Back then leads
 * home.
 */
class ScreenShotsGenerateActivity : BaseAdActivity() {
    /**
     * Changed only through showImage.
     */
    private var imagePath: String? = null

    override fun getLayoutResId(): Int? = R.layout.activity_screen_shots_generate

    override fun getAdCallback(): ActivityCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showImage(intent.getStringExtra("imagePath"))
        findViewById<View>(R.id.tvEdit).setOnClickListener {
            // The editor reads "formScreenshotGenerate" (spelled so) as a Boolean.
            startActivityForResult(Intent(this, ImageEditActivity::class.java)
                .putExtra("imagePath", imagePath).putExtra("formScreenshotGenerate", true), 1111)
        }
        findViewById<View>(R.id.tvGallery).setOnClickListener {
            // FROM_SCREEN names this class, so the storage screen can tell where it was opened
            // from; finishing here takes this screen off the back stack.
            startActivity(Intent(this, ScreenshotAndScreenRecordingStorageActivity::class.java)
                .putExtra(AppState.FROM_SCREEN, ScreenShotsGenerateActivity::class.java.simpleName))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The editor saves a new file and returns its path in "imagePath".
        if (requestCode == 1111 && resultCode == RESULT_OK) showImage(data?.getStringExtra("imagePath"))
    }

    private fun showImage(path: String?) {
        imagePath = path
        // Decodes the whole file at its full size on the main thread.
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(BitmapFactory.decodeFile(path))
    }
}
