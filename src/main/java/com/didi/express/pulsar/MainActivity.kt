/*
 * Serves as a launch trampoline: it forwards the incoming intent's data URI to
 * DiminaContainerActivity with CLEAR_TOP and finishes at once. It also carries a two-press
 * back-to-exit guard and login listener callbacks that only log and track events.
 */
package com.didi.express.pulsar

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.didi.express.ps_foundation.core.BaseActivity
import com.didi.express.ps_foundation.login.LoginListener
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.PSMainHandler
import com.didi.sdk.util.ToastHelper
import com.didi.unifylogin.api.OneLoginFacade
import kotlin.system.exitProcess

class MainActivity : BaseActivity(), LoginListener {
    /**
     * Set by the first back press and cleared by a main-thread post 2000 ms later.
     */
    private var exitArmed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        PSRaven.trackEventMessage("MainActivity_onCreate", "")

        val intent = Intent(this, DiminaContainerActivity::class.java)
        intent.data = getIntent().data
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing here keeps this activity out of the back stack behind the container.
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A press at 0 s arms exit. A second press at 1.5 s logs out and kills the process, while a
     * press at 2.5 s only arms again.
     */
    override fun onBackPressed() {
        if (exitArmed) {
            LoginProxy.getInstance().loginOut3()
            exitProcess(0)
        } else {
            exitArmed = true
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show()
            PSMainHandler.getInstance().postDelayed({
                exitArmed = false
            }, 2_000)
        }
    }

    override fun onSuccess(result: String?) {
        PSLog.logMessage("uid:${OneLoginFacade.getStore().uid}")

        PSRaven.trackEventMessage("MainActivity_login_onSuccess", "")
        ToastHelper.showInfo(this, "登录成功", 0)
    }

    override fun onCancel() {
        PSRaven.trackEventMessage("MainActivity_login_onCancel", "")
    }


}
