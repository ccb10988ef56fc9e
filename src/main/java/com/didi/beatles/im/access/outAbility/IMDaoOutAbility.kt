/*
 * Checks plugin ids against the current business configuration, writes plugin strings onto message
 * records through the message model, and passes history queries straight to that model. Every
 * insert ends in the internal insertOrReplacePlugin, which rejects null arguments and reports a
 * missing message model through the callback. The single and list inserts check ids before any
 * write and then move to Dispatchers.IO. The list variant also loops on Dispatchers.Default and
 * gathers failed message ids into one error string. The system variant skips the id check.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.utils.IMBusinessConfig
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.plugin.IMPluginDBSearchCallBack
import com.didi.beatles.im.plugin.IMPluginDbCallBack
import com.didi.beatles.im.plugin.outMsg.PluginOutMsg
import com.didi.beatles.im.utils.IMLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IMDaoOutAbility {
    /**
     * check pluginId
     */
    fun checkPluginId(businessId: Int?, pluginId: Int?): Boolean {
        // If either id is null, the code falls through to the invalid-parameter log and returns
        // false.
        if(pluginId != null && businessId != null) {
            val config: IMBusinessConfig = IMEngine.getInstance(IMCommonContextInfoHelper.getContext())
                    .getCurrentBusinessConfig(businessId)
            // Only ids listed in that business's pluginList pass.
            return if (config.pluginList.contains(pluginId)) {
                true
            } else {
                IMLog.i("IMDaoOutAbility pluginId is not register")
                false
            }
        }
        IMLog.i("IMDaoOutAbility [checkPluginId] parameter is invalid pluginId=$pluginId,businessId=$businessId")
        return false
    }

    /**
     * get group message from database by mid, search range depend on search mode
     */
    fun getIMMessageList(sid:Long,mid:Long,type: IMPluginDBSearchCallBack.SEARCHMODE,callBack:IMPluginDBSearchCallBack){
        // Passes -1 as the third argument. If messageModel is null, this only logs and callBack is
        // never invoked.
        IMManager.getInstance().messageModel?.loadHistoryMessageByMid(sid,mid,-1,type,callBack) ?:
        IMLog.e("[getIMMessageList] messageModule null")
    }

    fun insertOrReplacePlugin(sid:Long, mid:Long, businessId:Int, pluginId: Int,plugin:String, callBack: IMPluginDbCallBack){
        // A rejected id calls error synchronously, and nothing is launched.
        if(!checkPluginId(businessId,pluginId)){
            callBack.error("PluginId is not register")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            insertOrReplacePlugin(sid,mid,plugin,callBack)
        }
    }

    /**
     * Both public insert paths share this method. If back is null, failures are only logged.
     */
    internal fun insertOrReplacePlugin(sid:Long?, mid:Long?, plugin:String?, back: IMPluginDbCallBack?){
        if(sid == null || mid == null || plugin == null){
            IMLog.i("[insertOrReplacePlugin] parameter is invalid sid=$sid,mid=$mid,plugin=$plugin")
            back?.error("[insertOrReplacePlugin] parameter is invalid sid=$sid,mid=$mid,plugin=$plugin")
            return
        }
        // A null messageModel is reported through back as an error instead of being silently
        // skipped.
        IMManager.getInstance().messageModel?.insertOrReplacePlugin(sid, mid, plugin,back) ?:
        kotlin.run {
            IMLog.i("[insertOrReplacePlugin] messageModule null")
            back?.error("[insertOrReplacePlugin] messageModule null")
        }
    }

    /**
     * for business insert plugin, NOTICE not check plugin id
     */
    fun insertOrReplaceSystemPlugin(sid:Long, mid:Long, plugin:String, callBack: IMPluginDbCallBack){
        GlobalScope.launch(Dispatchers.IO) {
            insertOrReplacePlugin(sid,mid,plugin,callBack)
        }
    }

    fun insertOrReplacePluginList(list: List<PluginOutMsg>, callBack: IMPluginDbCallBack) {
        // The return exits the whole function at the first unregistered id, so one bad entry
        // blocks the entire list and error fires once.
        list.forEach {
            if (!checkPluginId(it.businessId,it.pluginId)) {
                callBack.error("PluginId is not register")
                return
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            val errorMsg = insertOrReplacePluginList(list)
            // A null or empty result counts as success. Any failed entry turns the whole batch
            // into one error call.
            if (errorMsg.isNullOrEmpty()) callBack.success() else callBack.error(errorMsg)
        }
    }


    suspend fun insertOrReplacePluginList(list: List<PluginOutMsg>):String? {
        // collects the msgIds of every failed insert
        var errorMsg: String? = null
        withContext(Dispatchers.Default) {
            list.forEach {
                insertOrReplacePlugin(it.sid, it.msgId, it.plugin, object : IMPluginDbCallBack {
                    override fun error(error: String?) {
                        IMLog.i("insertOrReplacePlugin fail mid=${it.msgId}")
                        // Any failure makes errorMsg non-null, which is all the caller tests. Ids
                        // are joined with a comma.
                        errorMsg = if (errorMsg == null) "${it.msgId}" else "$errorMsg,${it.msgId}"
                    }

                    // Successful entries leave errorMsg untouched.
                    override fun success() {

                    }

                })
            }
        }
        // For example, failures on msgIds 5 and 9 return "5,9", and no failures return null.
        return errorMsg
    }
}
