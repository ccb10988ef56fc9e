/*
 * Manages the user's consent to privacy agreements, both across app processes and with the server.
 * On the first cold start, launchPrivacyDialog starts an activity from the main process, then
 * blocks until a socket server reports the user's choice, and stores and signs the launch
 * agreement if the user agreed. After login, loadUnsignedPrivacy fetches unsigned documents, then
 * loadSignedAgreements fetches signed ones, then resignAgreedDocs signs agreed models again; each
 * step moves on to the next on both success and error. tryShowPrivacyDialog gates a scene through
 * the SignStateCallBack, using the nativeSignStatus kept in PrivacyStore, where 1 marks agreed and
 * 2 marks signed on the server.
 */
package com.garmetro.ss.privacy

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process

import androidx.fragment.app.FragmentActivity

import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.privacy.SignStateCallBack
import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData
import com.didi.express.ps_foundation.privacy.net.PrivacyService
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.privacy.ui.PrivacyBottomDialog
import com.didi.express.ps_foundation.privacy.ui.PrivacyCloseClickListener
import com.didi.express.ps_foundation.utils.APPUtil
import com.didi.express.ps_foundation.utils.PSLog
import com.garmetro.ss.privacy.ipc.PrivacySocketServer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Holds no state of its own; everything that must persist between calls goes through PrivacyStore.
 */
object PrivacyHelper {

    const val TAG = "PrivacyHelper"

    /**
     * 第一次冷启动弹窗展示
     */
    @Throws(InterruptedException::class)
    fun launchPrivacyDialog(context: Application, privacyActivityClass: Class<*>) {
        // Once the shown flag is set, later launches return here, whatever the user chose last
        // time.
        if (PrivacyStore.isPrivacyDialogShown(context)) {
            PSLog.logMessage("app launch privacy dialog has show")
            return
        }
        PSLog.logMessage("app launch privacy dialog first show")
        // The privacy process runs this same launch path, so returning here stops it from starting
        // the activity again and waiting on itself.
        if (isRunningInPrivacyProcess(context)) {
            return
        }
        // 在主进程中启动activity
        val startActivityIntent = Intent(context, privacyActivityClass)
        // NEW_TASK is required because the activity is started from an Application context rather
        // than an Activity.
        startActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(startActivityIntent)


        //  等待隐私进程，获取用户的选择
        runBlocking(Dispatchers.IO) {
            // runBlocking holds the calling thread until awaitUserAgreement returns, so the launch
            // does not go on before the choice is known; the waiting happens on the IO dispatcher.
            val agreed: Boolean = PrivacySocketServer().awaitUserAgreement()
            val docData = AgreementUpdateData.Data.DocData()
            docData.scene = "freightLaunch"
            docData.doc_id = 50063625L
            docData.title = context.resources.getString(PrivacyConstant.APP_LAUNCH_TITLE_RES)
            docData.link_text = context.resources.getString(PrivacyConstant.APP_LAUNCH_DEAL_RES)
            docData.link_url = "https://agreement.example/policy-agreement/index.html?mode=2&bc_scene=freight_first_launch&lang=zh-CN&bc_appid=YOUR_APP_ID&appversion=" + APPUtil.getVersionName(context)
            docData.content = context.resources.getString(PrivacyConstant.APP_LAUNCH_MESSAGE_RES)
            // The flag is set before the agreed check, so a refusal also stops the dialog from
            // showing on the next launch.
            PrivacyStore.markPrivacyDialogShown(context)
            if (agreed) {
                // Status 1 is the value that tryShowPrivacyDialog treats as agreed, and it signs
                // such a document again there.
                docData.nativeSignStatus = 1
                PrivacyStore.markLaunchPrivacyAgreed()
                PrivacyStore.saveModel(docData)
                PrivacyService.signDoc(docData)
            }
        }
    }

    /**
     * For a package "com.example.app", this gives "com.example.app:privacy".
     */
    private fun getPrivacyProcessName(context: Context): String = context.packageName + ":privacy"


    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null for a null context or when no entry matches.
     */
    fun getCurrentProcessName(context: Context?): String? {
        context ?: return null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = am.runningAppProcesses
        for (process in runningAppProcesses) {
            if (process.pid == Process.myPid()) {
                return process.processName
            }
        }
        return null
    }

    // 当应用在主进程中运行时，会再次启动隐私弹窗，需要区分进行，多个进程不启动对应的弹窗
    fun isRunningInPrivacyProcess(context: Application): Boolean = isCurrentProcessPrivacy(context)


    private fun isCurrentProcessPrivacy(context: Context): Boolean {
        // A null current name is never equal to the non-null privacy name, so an unknown process
        // counts as not private.
        return getCurrentProcessName(context).equals(getPrivacyProcessName(context))
    }


    /**
     * 登录后，拉取服务器的弹窗数据
     */
    fun loadUnsignedPrivacy() {
        val loginProxy = LoginProxy.getInstance()
        // When the user is not logged in, the whole fetch chain is skipped, including the
        // re-signing step.
        if (!(loginProxy).isLogin) {
            return
        }

        /**
         * 获取未签署的隐私协议
         */
        PrivacyService.fetchPopList(AgreementUpdateData::class.java, object : PrivacyService.CallBack<AgreementUpdateData> {
            override fun onError(error: String) {
                PSLog.logError("获取未签署隐私协议 error:$error")
                loadSignedAgreements()

            }

            override fun onSuccess(data: AgreementUpdateData?) {
                val dataVal = data?.data
                val privacyDocData = dataVal?.doc_map
                // An empty or missing doc_map still moves on to the signed list, so the chain
                // always continues.
                if (privacyDocData.isNullOrEmpty()) {
                    loadSignedAgreements()
                    return
                }
                // The !! cannot throw here, because a non-empty privacyDocData implies that
                // dataVal is non-null.
                val sceneMap = dataVal!!.scene_map
                // Inverts scene_map so that each document key looks up its scene name; e.g.
                // {"freightLaunch": 7} becomes {"7": "freightLaunch"}. If two scenes share one
                // key, toMap keeps the last one.
                val map = sceneMap.asIterable().map { Pair(it.value.toString(), it.key) }.toMap()
                privacyDocData.forEach { (key, docData) ->
                    docData.scene = map[key]
                    PSLog.logMessage("存储未签署隐私协议 id:${docData.doc_id}")
                    //  保存数据
                    PrivacyStore.saveModel(docData)
                }
                loadSignedAgreements()
            }
        })
    }

    /**
     * 拉取已经签署的协议
     */
    private fun loadSignedAgreements() {
        PrivacyService.fetchSignedPopList(AgreementUpdateData::class.java, object : PrivacyService.CallBack<AgreementUpdateData> {
            override fun onError(error: String) {
                PSLog.logError("获取已签署隐私协议 error:$error")
                resignAgreedDocs()
            }

            override fun onSuccess(data: AgreementUpdateData?) {
                val dataVal = data?.data
                val privacyDocData = dataVal?.doc_map
                if (privacyDocData.isNullOrEmpty()) {
                    // 2.1 全量拉去完成并落库之后，在补签列表中，查找已经同意的列表数据重新进行签署
                    resignAgreedDocs()
                    return
                }

                val sceneMap = dataVal!!.scene_map
                val map = sceneMap.asIterable().map { Pair(it.value.toString(), it.key) }.toMap()
                privacyDocData.forEach { (key, docData) ->
                    docData.scene = map[key]
                    // Server status 1 is stored as nativeSignStatus 2, so tryShowPrivacyDialog
                    // lets that scene through without a dialog or another sign.
                    if (docData.status == 1) {
                        docData.nativeSignStatus = 2
                    }
                    PSLog.logMessage("存储已签署隐私协议 id:${docData.doc_id}")
                    //  保存数据
                    PrivacyStore.saveModel(docData)
                }
                // 2.1 全量拉去完成并落库之后，在补签列表中，查找已经同意的列表数据重新进行签署
                resignAgreedDocs()
            }
        })

    }

    /**
     * 处理未签字的弹窗
     */
    private fun handleUnsignedDoc(docData: AgreementUpdateData.Data.DocData, back: SignStateCallBack, scene: String, context: Activity) {
        PSLog.logMessage("查询到未署协议 showDialog")
        // 与登录时的协议为同一份时不再弹窗，直接记为同意并签署
        if (docData.doc_id == PrivacyConstant.getPolicyId()) {
            PSLog.logMessage("与登录协议相同，直接签署")
            back.onSignStateChanged(true)
            docData.nativeSignStatus = 1
            docData.scene = scene
            PrivacyStore.saveModel(docData)
            PrivacyService.signDoc(docData)
            return
        }
        showPrivacyDialog(docData, context, scene, back)
    }


    /**
     * 补签同意的上报数据
     */
    fun resignAgreedDocs() {
        // Signing needs a logged-in user; otherwise nothing is sent and the agreed models stay in
        // the store.
        if (LoginProxy.getInstance().isLogin) {
            PrivacyStore.getAllAgreedModels().forEach {
                PSLog.logMessage("补签已经同意的协议=============>")
                PrivacyService.signDoc(it)
            }
        }
    }

    private fun showPrivacyDialog(docData: AgreementUpdateData.Data.DocData, context: Activity, scene: String, back: SignStateCallBack) {
        // A finishing activity, or one whose window is not attached, cannot host the dialog, so
        // the method returns without showing it.
        if (context.isFinishing || context.window.decorView.windowToken == null) {
            return
        }

        val title = docData.title
        val content = docData.content
        if (title == null || content == null) {
            return
        }
        val application = context.resources
        // Fills in default button and link texts only where the server sent none.
        docData.agree_btn_text = docData.agree_btn_text ?: application.getString(R.string.agree)
        docData.disagree_btn_text = docData.disagree_btn_text ?: application.getString(R.string.disagree)
        docData.link_text = docData.link_text ?: application.getString(PrivacyConstant.APP_LAUNCH_DEAL_RES)
        // The cast requires the activity to be a FragmentActivity; any other activity throws
        // ClassCastException.
        showBottomDialog((context as FragmentActivity), docData, object : PrivacyCloseClickListener {
            // A click on the deal link reports false and stores nothing, while dismissal is
            // treated as consent and signs the document.
            override fun onDealClick() {
                back.onSignStateChanged(false)
            }

            override fun onDismiss() {
                back.onSignStateChanged(true)
                docData.nativeSignStatus = 1
                docData.scene = scene
                PrivacyStore.saveModel(docData)
                PrivacyService.signDoc(docData)
            }
        })
    }

    private fun showBottomDialog(context: FragmentActivity, docData: AgreementUpdateData.Data.DocData, listener: PrivacyCloseClickListener) {
        val privacyBottomDialog = PrivacyBottomDialog(docData, context)
        privacyBottomDialog.setCloseClickListener(listener)
        privacyBottomDialog.show()
    }

    fun tryShowPrivacyDialog(scene: String, context: Activity?, signCallback: SignStateCallBack) {
        // A missing or finishing activity lets the caller go on as if the user had signed.
        if (context == null || context.isFinishing) {
            "tryShowPrivacyDialog context:$context"
            signCallback.onSignStateChanged(true)
            return
        }
        // 1. 本地已经存在，隐私协议，直接判断是否有签署
        val findDoc = PrivacyStore.findBySceneName(scene)
        if (findDoc == null) {
            PSLog.logMessage("privacy 查询未签署协议")
            // With no local document for the scene, the server decides; on an error or an empty
            // map the caller is let through.
            PrivacyService.fetchPopListForScene(scene, AgreementUpdateData::class.java, object : PrivacyService.CallBack<AgreementUpdateData> {
                override fun onError(error: String) {
                    signCallback.onSignStateChanged(true)
                }

                override fun onSuccess(data: AgreementUpdateData?) {
                    val docMap = data?.data?.doc_map
                    if (docMap.isNullOrEmpty()) {
                        PSLog.logMessage("协议已经被签署 ")
                        signCallback.onSignStateChanged(true)
                    } else {
                        val values = docMap.values.iterator()
                        // Only the first document in the map is handled, and any others for the
                        // scene are ignored.
                        handleUnsignedDoc(values.next(), signCallback, scene, context)
                    }

                }
            })
            return
        }


        // 2.2 存在隐私的走后续操作    2.3 已经比补签的情况，直接放行
        if (findDoc.nativeSignStatus == 1) {
            PSLog.logMessage("privacy 同意 未签署")
            signCallback.onSignStateChanged(true)
            PrivacyService.signDoc(findDoc)
            return
        }

        if (findDoc.nativeSignStatus == 2) {
            PSLog.logMessage("privacy 已经签署")
            signCallback.onSignStateChanged(true)
            return
        }

        // 2.3 未签署的重新弹框
        PSLog.logMessage("privacy 未签署，show_dialog : scene=${scene} ")
        // Any status other than 1 or 2 brings back the dialog, or the direct sign when the
        // document matches the login policy.
        handleUnsignedDoc(findDoc, signCallback, scene, context)

    }
}
