/*
 * Handles the user withdrawing privacy consent, based on a list of document ids from the server.
 * handleRevokeResult picks one of two paths. On the first, it wipes local data and shows a dialog
 * whose button ends the process. On the second, it notifies business code and shows a dialog whose
 * button logs out, wipes data and ends the process. Both dialogs are non-cancelable FreeDialogs
 * shown through a FragmentActivity's fragment manager, and both flows end in killApp.
 * deleteAppData walks the internal and external data directories through deleteRecursive.
 */
package com.didi.express.ps_foundation.privacy

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Process
import android.view.View
import androidx.annotation.RestrictTo
import androidx.fragment.app.FragmentActivity
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.privacy.net.AgreementUpdateData
import com.didi.express.ps_foundation.privacy.net.PrivacyService
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.util.ContextUtils
import com.didi.sdk.view.dialog.FreeDialog
import com.didi.unifylogin.api.OneLoginFacade
import java.io.File
import org.json.JSONArray

//隐私协议撤回逻辑类
class RevokePrivacy {
    /**
     * Log tag shared by every PSLog message this class writes.
     */
    val tag = "RevokePrivacy"

    /**
     * 确认弹框的确认按钮事件
     */
    fun onConfirmRevoke(context: Context, dialog: FreeDialog, view: View) {
        PSLog.logTaggedMessage(tag, "点击确认按钮, 杀死app")
        // Logs out first, then wipes files, then ends the process. The context must be an Activity
        // for the cast passed to killApp.
        LoginProxy.getInstance().loginOut3()
        // 清除app数据
        deleteAppData(context)
        // 杀端
        killApp(context as Activity)
        dialog.dismiss()
    }

    /**
     * 退出弹框的确认按钮事件
     */
    private fun onExitConfirmed(context: Context, dialog: FreeDialog, view: View) {
        // Unlike onConfirmRevoke, this neither logs out nor deletes data. On the
        // handleRevokeResult path, data and PrivacyStore are already cleared before this dialog
        // appears.
        dialog.dismiss()
        killApp(context as Activity)
    }

    /**
     * 递归删除应用的所有数据和缓存
     * 1. functionLambda: 递归过程中进行过滤的回调，返回true时不处理该文件及其子文件
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun deleteAppData(context: Context, functionLambda: ((String) -> Boolean)? = null) {
        PSLog.logTaggedMessage(tag, "delete_data, 调用了撤回删数据逻辑")
        // Any exception while resolving or deleting paths is swallowed, so deletion is best effort
        // and the caller is never told of a failure.
        runCatching {
            // internal 数据目录
            val internalCacheDir =
                context.cacheDir.absolutePath.replace("/cache", "")

            // external 数据目录
            val externalCacheDir =
                context.externalCacheDir?.absolutePath?.replace("/cache", "")

            // 删除 internal/external 数据
            deleteRecursive(File(internalCacheDir), functionLambda)
            // externalCacheDir is null when external storage is unavailable, and then only
            // internal data is removed.
            externalCacheDir?.let {
                deleteRecursive(File(it), functionLambda)
            }
        }
    }

    /**
     * 递归删除文件和目录的辅助函数
     */
    fun deleteRecursive(fileOrDirectory: File, functionLambda: ((String) -> Boolean)? = null) {
        if (fileOrDirectory.exists()) {
            // The filter runs before descending, so returning true for a directory's absolute path
            // keeps its whole subtree.
            if (functionLambda?.invoke(fileOrDirectory.absolutePath) == true) return
            // Only regular files are deleted; directories are emptied but left in place. If
            // listFiles returns null, that directory is skipped.
            if (fileOrDirectory.isDirectory) {
                fileOrDirectory.listFiles()?.forEach { child ->
                    deleteRecursive(child, functionLambda)
                }
            } else if (fileOrDirectory.isFile) {
                fileOrDirectory.delete()
            }
        }
    }

    /**
     * 杀死APP
     */
    fun killApp(context: Activity?) {
        // Closes this task's activities first, then kills the process, with System.exit as a
        // second way to end it.
        context?.finishAffinity()
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /**
     * 根据协议返回状态展示弹框
     */
    fun handleRevokeResult(responses: JSONArray?, activity: Context?) {
        // Deletion uses the application context, while dialogs use the activity argument. Without
        // an application context nothing happens.
        val context = ContextUtils.getAppContext() ?: return

        // A null or empty array does nothing.
        if (responses != null && responses.length() > 0 && context != null) {
            var revokeAll: Boolean = false
            runCatching {
                for (i in 0 until responses.length()) {
                    // optInt yields 0 for non-numeric entries, so they never match. The first -1
                    // or 200 stops the scan and selects the revoke-all path.
                    val docId = responses.optInt(i)
                    when (docId) {
                        -1, 200 -> {
                            revokeAll = true
                            return@runCatching
                        }
                    }
                }
            }
            // Files and PrivacyStore are wiped before the dialog is shown, so the data is gone
            // even if the button is never pressed.
            if (revokeAll) {
                PSLog.logTaggedMessage(tag, "delete_data, 撤回隐私协议，需要进行清缓存、杀端")
                deleteAppData(context)
                PrivacyStore.clearAll()
                showRevokeDialog(activity, R.string.revoke_privacy_content)
            } else {
                //请求弹框列表接口
                PrivacyService.fetchPopList(
                    AgreementUpdateData::class.java,
                    object : PrivacyService.CallBack<AgreementUpdateData> {
                        override fun onSuccess(result: AgreementUpdateData?) {

                        }

                        override fun onError(errorMessage: String) {

                        }
                    })
                // Here data is kept until the user confirms, which runs onConfirmRevoke. The
                // dialog appears without waiting for the pop list request.
                showBusinessDialog(activity, R.string.revoke_privacy_business_content)
                PSLog.logTaggedMessage(tag, "撤回隐私协议，发送广播，通知业务sdk")
                // 通知业务sdk进行操作
                OneLoginFacade.getFunction().requestBizStatus(context)
            }
        }
    }

    /**
     * 展示业务方有关撤回弹框
     */
    fun showBusinessDialog(activity: Context?, content: Int) {
        // A null activity makes this a no-op. Any failure building or showing the dialog, e.g. a
        // context that is not a FragmentActivity, is swallowed.
        val context = activity ?: return
        runCatching {
            FreeDialog.Builder(context)
                .setBackgroundColor(Color.WHITE)
                .setCorner(10)
                .setCancelable(false)
                .setCloseVisible(false)
                .setTitle(
                    context.resources.getString(R.string.revoke_privacy_title)
                )
                .setMessage(
                    context.resources.getString(content)
                )
                .addButton(
                    context.resources.getString(
                        R.string.revoke_privacy_ok
                    ), false
                ) { dialog, view ->
                    onConfirmRevoke(context, dialog, view)
                }
                .build()
                .show((context as FragmentActivity).supportFragmentManager, "switch")
        }
    }

    /**
     * 撤回弹框
     */
    fun showRevokeDialog(activity: Context?, content: Int) {
        // With no activity to host the dialog, the process is ended at once without a prompt.
        if (activity == null) {
            killApp(null)
            return
        }
        runCatching {
            FreeDialog.Builder(activity)
                .setBackgroundColor(Color.WHITE)
                .setCorner(10)
                .setCancelable(false)
                .setCloseVisible(false)
                .setTitle(
                    activity.resources.getString(R.string.revoke_privacy_title)
                )
                .setMessage(
                    activity.resources.getString(content)
                )
                .addButton(
                    activity.resources.getString(
                        R.string.revoke_privacy_ok
                    ), false
                ) { dialog, view ->
                    onExitConfirmed(activity, dialog, view)
                }
                .build()
                .show((activity as FragmentActivity).supportFragmentManager, "switch")
        }.onFailure {
            // If the dialog cannot be shown, the app is ended anyway, so exiting never depends on
            // the dialog.
            killApp(activity as Activity)
        }
    }
}
