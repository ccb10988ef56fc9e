/*
 * Lets a tester pick the backend environment index from a spinner and, if it differs from the
 * current one, logs out and exits the process. On creation the spinner is set to Env.env, and each
 * selection is written to PSStorage and to savedEnv. Both the back key and the confirm button
 * compare savedEnv with Env.env to decide whether to just close or to restart.
 */
package com.didi.express.ps_foundation.dokit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.core.env.Env
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.utils.PSMainHandler
import com.didi.express.ps_foundation.utils.PSStorage
import com.didi.sdk.util.ToastHelper
import kotlin.system.exitProcess

class TestChangeEnvActivity : FragmentActivity() {

    /**
     * Latest environment index chosen on this screen; it starts as Env.env and is compared against
     * it on leaving.
     */
    var savedEnv = 0

    override fun onBackPressed() {
        super.onBackPressed()

        // Equal indexes mean there is nothing to apply, so the activity simply closes.
        if (savedEnv == Env.env) return

        // Environment changed: log out and close the app
        LoginProxy.getInstance().loginOut3()
        ToastHelper.showShortInfo(this, "保存配置,即将关闭APP...")
        // The one-second delay leaves time for the toast to appear before the process ends.
        PSMainHandler.getInstance().postDelayed({ exitProcess(0) }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedEnv = Env.env
        setContentView(R.layout.activity_host_config)

        findViewById<Spinner>(R.id.spinner_config).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    PSStorage.setEnv(position)
                    savedEnv = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            // The listener is already attached, so this initial selection may fire onItemSelected
            // and store the current index again.
            setSelection(Env.env)
        }

        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Confirm takes the same path as the back key, including the restart check.
            onBackPressed()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TestChangeEnvActivity::class.java))
        }
    }
}
