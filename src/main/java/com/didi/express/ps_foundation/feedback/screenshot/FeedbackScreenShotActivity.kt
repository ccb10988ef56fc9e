/*
 * Shows a copied screenshot in a dialog-style screen that closes itself after 5 seconds unless
 * closed sooner. The path arrives as the "pic_path" extra, both at creation and through
 * onNewIntent, and showImage loads it with Glide, records a load failure and restarts the
 * auto-close timer. Tapping the dialog hands the path to FeedbackManager's config as a description
 * and closes; tapping outside just closes; the share button, shown only when shareEnabled is set,
 * passes the path to shareCallback.
 */
package com.didi.express.ps_foundation.feedback.screenshot

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.feedback.FeedbackManager
import com.didi.express.ps_foundation.feedback.util.UIThreadUtil

class FeedbackScreenShotActivity : FragmentActivity() {

    private var dialogContainer: LinearLayout? = null
    private lateinit var shareLayout: FrameLayout
    private var imageView: ImageView? = null

    private var picPath: String? = null

    private var loadFailed = false

    /**
     * Kept so the pending auto-close can be cancelled on a new intent or on destroy.
     */
    private var dismissRunnable: Runnable? = null

    companion object {
        const val TAG = "ScreenShotActivity"
        /**
         * Static and read in onCreate and bindClickListeners, so they must be set before the
         * activity starts and apply to every instance.
         */
        var shareEnabled = false
        var shareCallback: ((imagePath: String?) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity_screen_shot)
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, 0)
        findViewById<View>(R.id.root_container).setOnClickListener {
            finish()
        }
        dialogContainer = findViewById(R.id.cl_dialog)
        imageView = findViewById(R.id.iv_pic)
        shareLayout = findViewById(R.id.fl_share)
        shareLayout.visibility = if (shareEnabled) View.VISIBLE else View.GONE
        showImage(intent)
        bindClickListeners()

        FeedbackManager.getInstance().config?.submit()
    }

    private fun bindClickListeners() {
        dialogContainer?.setOnClickListener {
            // After a failed load the tap does nothing; the screen then closes only by the timer
            // or an outside tap.
            if (loadFailed) return@setOnClickListener

            val map = HashMap<String, String?>()
            map["pic_path"] = picPath
            picPath?.let {
                FeedbackManager.getInstance().config?.setDescription(it)
            }
            finishWithAnimation()
        }
        if (shareEnabled) {
            shareLayout.setOnClickListener {
                finishWithAnimation()
                shareCallback?.invoke(picPath)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending close from firing after destroy; the following finishWithAnimation
        // does nothing once finishing.
        UIThreadUtil.getInstance().removeCallbacks(dismissRunnable)
        finishWithAnimation()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Cancelled before showImage posts a new one, so only one timer runs and the new image
        // gets a full 5 s.
        UIThreadUtil.getInstance().removeCallbacks(dismissRunnable)
        showImage(intent)
    }

    private fun finishWithAnimation() {
        // Lets the timer, taps and onDestroy all call this without finishing twice or replaying
        // the exit animation.
        if (!isFinishing) {
            finish()
            overridePendingTransition(0, android.R.anim.slide_out_right)
        }
    }

    private fun showImage(intent: Intent?) {
        picPath = intent?.getStringExtra("pic_path")
        // Reset for each image, since onNewIntent can reuse this instance for a new path.
        loadFailed = false
        // With no path the screen closes at once and no timer is posted.
        if (picPath.isNullOrEmpty()) {
            finishWithAnimation()
            return
        }
        imageView?.let {
            Glide
                .with(this)
                .load(picPath)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable, model: Any,
                        target: Target<Drawable>?, dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still put the drawable on the target; the
                        // listener only observes.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        // Glide still handles the failure itself; this flag only blocks the dialog
                        // tap.
                        loadFailed = true
                        return false
                    }
                })
                .into(it)
        }
        dismissRunnable = Runnable {
            finishWithAnimation()
        }
        UIThreadUtil.getInstance().postDelayed(dismissRunnable, 5000)
    }
}
