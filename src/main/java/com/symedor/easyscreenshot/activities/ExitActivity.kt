/*
 * Sets its layout through BaseAdActivity, asks for no ad callback and wires the two answer buttons
 * in onCreate.
 */
package com.symedor.easyscreenshot.activities

import android.os.Bundle
import android.view.View
import callbacks.ActivityCallback
import com.symedor.easyscreenshot.R

/**
 * Exit confirmation opened by MainActivity's Back: Yes closes every screen of the app, No returns
 * to MainActivity.
 */
class ExitActivity : BaseAdActivity() {
    override fun getLayoutResId(): Int? = R.layout.activity_exit

    override fun getAdCallback(): ActivityCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finishAffinity finishes this activity and all activities below it in the task that share
        // its affinity.
        findViewById<View>(R.id.tvYes).setOnClickListener { finishAffinity() }
        findViewById<View>(R.id.tvNo).setOnClickListener { finish() }
    }
}
