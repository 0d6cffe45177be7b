/*
 * Reads the saved ad JSON through FileUtils, parses it with Gson into AdDataResponse and fills the
 * logo, description and button from its changeStatus part. The button opens playStoreUrl with
 * ACTION_VIEW through BaseAdActivity.launchIntent.
 */
package com.symedor.easyscreenshot.activities

import ads.FileUtils
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import callbacks.ActivityCallback
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse

/**
 * The server's "status changed" notice, read from the saved ad JSON: logo, description and a
 * button to its store page. Without a saved notice the views stay empty.
 */
class DemoActivity : BaseAdActivity() {
    override fun getLayoutResId(): Int? = R.layout.activity_demo

    override fun getAdCallback(): ActivityCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromJson returns null for a null or empty input, and the safe call then ends onCreate
        // early, leaving the layout's defaults.
        val status = Gson().fromJson(FileUtils.readAdDataFile(this), AdDataResponse::class.java)
            ?.changeStatus ?: return
        // status is captured by the click listener below, so the button opens the URL parsed here.
        Glide.with(this).load(status.appLogo).into(findViewById<ImageView>(R.id.ivLogo))
        findViewById<TextView>(R.id.tvDescription).text = status.description
        findViewById<TextView>(R.id.btnNavigate).apply {
            text = status.buttonText
            // launchIntent catches a missing handler for the URL.
            setOnClickListener {
                launchIntent(Intent(Intent.ACTION_VIEW, Uri.parse(status.playStoreUrl)))
            }
        }
    }
}
