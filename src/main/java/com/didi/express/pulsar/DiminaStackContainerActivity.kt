/*
 * Hosts a mini-program page stack inside this activity. onCreate quits at once if the shared
 * instance manager is missing or not initialized. Otherwise it turns router query parameters into
 * the path and query extras, then launches the program into the diminaContainer view through a
 * navigator bound to this activity's fragment manager. The stack index read right after launch is
 * kept and handed back to the manager on every resume and stop. The inner navigator finishes the
 * activity when the last page is backed out of or the program closes.
 */
package com.didi.express.pulsar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.util.JSONUtil
import com.didi.drouter.annotation.Router
import com.didi.express.ps_foundation.utils.HttpParseUtils
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import kotlin.properties.Delegates
import org.json.JSONObject

@Router(scheme = "didifreight", host = "dimina", path = "/entrance")
class DiminaStackContainerActivity : FragmentActivity() {

    // 堆栈ID委托
    var currentStackId: Int by Delegates.notNull()

    private fun getTagName() = "DiminaStackContainerActivity"

    /**
     * start writes the literal keys "path" and "query", which equal these values, so onCreate
     * reads back what start stored.
     */
    companion object {
        @JvmStatic
        val pathExtraKey: String = "path"

        var queryExtraKey: String = "query"

        @JvmStatic
        fun start(activity: Activity, path: String, params: String) {
            val intent = Intent(activity, DiminaStackContainerActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("query", params)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before anything else, so the launch and the `!!` below never run against a
        // missing or uninitialized manager.
        if (DiminaInstanceManager.getInstance() == null || !DiminaInstanceManager.isInitialized()) {
            finish()
            return
        }
        val dRouterRequestBuildUri =
            this.intent?.extras?.getString("DRouter_request_build_uri")
        if (dRouterRequestBuildUri != null) {
            val parseUrl = HttpParseUtils.parseQuery(dRouterRequestBuildUri)
            if (parseUrl != null) {
                if (parseUrl.containsKey("_entryPath")) {
                    // Example: `?_entryPath=pages/home&a=1` gives the path extra "pages/home" and
                    // a query extra holding the whole stringified map, _entryPath included;
                    // without _entryPath, a path extra set by start stays.
                    intent.putExtra(pathExtraKey, parseUrl["_entryPath"])
                }
                intent.putExtra(queryExtraKey, JSONUtil.stringify(parseUrl))
            }
        }
        // 仅设置容器视图
        setContentView(R.layout.activity_stack_dimina_container)

        val projectPath = intent.getStringExtra(pathExtraKey)
        val parametersData = intent.getStringExtra(queryExtraKey)

        // Malformed query text is logged and turned into null instead of crashing the activity.
        val params: JSONObject? = parametersData?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // 启动小程序（使用应用级单例）
        DiminaInstanceManager.getInstance()?.launch(
            projectPath,
            null,
            params,
            DiminaNavigator(
                supportFragmentManager,
                R.id.diminaContainer
            )
        )
        //在创建时记录当前堆栈ID
        currentStackId = DiminaInstanceManager.getInstance()!!.getNavigatorDelegate().getIndex()

        PSLog.logTaggedMessage(getTagName(),"DiminaInstanceManager.mDmMina=${currentStackId}")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The same currentStackId is passed to onStackResume here and to onStackStop in onStop, so each resume and
        // stop is tied to this activity's stack.
        DiminaInstanceManager.getInstance()?.onStart()

        DiminaInstanceManager.getInstance()?.setActivity(this)
        DiminaInstanceManager.getInstance()?.onStackResume(currentStackId)
        PSLog.logTaggedMessage(getTagName(),"onResume")
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onResume in reverse roles: the manager is stopped, then this stack is stopped by
        // the same id.
        DiminaInstanceManager.getInstance()?.onStop()
        DiminaInstanceManager.getInstance()?.onStackStop(currentStackId)
        PSLog.logTaggedMessage(getTagName(),"onStop")
    }

    /**
     * Inner class so it can finish the enclosing activity when navigation runs out of pages.
     */
    inner class DiminaNavigator(fragmentManager: FragmentManager?, containerId: Int) :
        DefaultDMNavigator(fragmentManager, containerId) {

        override fun navigateBack(
            delta: Int,
            animOption: Int,
            stackId: Int
        ): Boolean {
            PSLog.logTaggedMessage(getTagName(),"navigateBack=${delta}")
            // With at most one entry in mPageStack, going back closes the whole activity, and the result is
            // always true because Unit is never null.
            val result = if (mPageStack.size <= 1)
                this@DiminaStackContainerActivity.finish() != null
            else
                super.navigateBack(delta, animOption, stackId)
            return result
        }

        /**
         * The activity is finished only when the base close reports true; a false result leaves it
         * open and is passed through unchanged.
         */
        override fun closeDimina(): Boolean {
            PSLog.logTaggedMessage(getTagName(),"closeDimina")
            val result = super.closeDimina() // call base logic
            if (result) {
                this@DiminaStackContainerActivity.finish()
            }
            return result
        }
    }
}
