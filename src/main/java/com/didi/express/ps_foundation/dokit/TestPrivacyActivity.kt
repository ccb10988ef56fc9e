/*
 * Shows a test screen whose buttons directly trigger privacy-agreement requests, logout and event
 * tracking. Each button makes one call with fixed arguments. Both list-fetch callbacks ignore
 * their result and error, and only the sign request logs its outcome. The activity holds no state,
 * so the buttons can be pressed in any order.
 */
package com.didi.express.ps_foundation.dokit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData
import com.didi.express.ps_foundation.privacy.net.PrivacyService
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.PSLog

class TestPrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_privacy)


        findViewById<Button>(R.id.btn_unsign).setOnClickListener {
            // Sends an unsign request for a fixed numeric id, passing null as the second argument.
            PrivacyService.postUnsignRequest(50063625L, null)
        }
        findViewById<Button>(R.id.btn_test_get_unsign_list).setOnClickListener {
            // The response is parsed into AgreementUpdateData, but onSuccess discards it.
            PrivacyService.fetchPopList(AgreementUpdateData::class.java,
                    object : PrivacyService.CallBack<AgreementUpdateData> {
                        override fun onSuccess(data: AgreementUpdateData?) {

                        }

                        override fun onError(error: String) {

                        }
                    })
        }
        findViewById<Button>(R.id.btn_test_get_signed_list).setOnClickListener {
            // Same pattern as the unsigned list: parsed into AgreementUpdateData, then ignored.
            PrivacyService.fetchSignedPopList(AgreementUpdateData::class.java,
                    object : PrivacyService.CallBack<AgreementUpdateData> {

                        override fun onSuccess(data: AgreementUpdateData?) {

                        }

                        override fun onError(error: String) {

                        }
                    })
        }
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // This is the same logout call the environment screen makes before it exits.
            LoginProxy.getInstance().loginOut3()
        }
        findViewById<Button>(R.id.btn_test_raven).setOnClickListener {
            // Fourteen identical calls, so one tap sends the same event fourteen times in a row.
            PSRaven.apply {
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
                trackEventMessage("test_raven_event", "hello world")
            }
        }
        findViewById<View>(R.id.btn_sign).setOnClickListener {
            // The response is parsed as a plain Map so that errno can be read by key.
            PrivacyService.postSignRequest("SpeedyLaunch", 50063875L, Map::class.java,
                    object : PrivacyService.CallBack<Map<*, *>> {
                        override fun onSuccess(data: Map<*, *>?) {
                            // A null map or a missing errno falls back to "-1", so success is
                            // logged only when errno parses to 0; a non-numeric errno makes toInt
                            // throw.
                            if ((data?.get("errno")?.toString() ?: "-1").toInt() == 0) {
                                PSLog.logError("签署成功")
                            }
                        }

                        override fun onError(error: String) {
                            // Failures are logged at error level, just like success.
                            PSLog.logError("签署失败")
                        }
                    })
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TestPrivacyActivity::class.java))
        }
    }
}
