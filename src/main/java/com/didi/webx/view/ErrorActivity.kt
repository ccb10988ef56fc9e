/*
 * Shows a fallback error screen: launch starts it from any Context, passing the message as the
 * "errorMsg" extra, and onCreate records a tracking call and a log line, shows a fixed text and
 * finishes when the back icon is tapped.
 */
package com.didi.webx.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.didi.nasdk.R
import com.didi.webx.util.LogUtils
import com.didi.webx.util.trackErrorVc

class ErrorActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        fun launch(context: Context, errorMsg: String?) {
            val intent = Intent(context, ErrorActivity::class.java)
                .putExtra("errorMsg", errorMsg)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webx_activity_error)
        trackErrorVc()
        LogUtils.logInfo("--> default ErrorActivity onCreate.");
        findViewById<TextView>(R.id.tv_msg).text = "页面找不到了～程序猿正努力寻找"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@ErrorActivity.finish()
        }
    }
}
