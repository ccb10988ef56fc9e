/*
 * Hosts mini program pages in a container activity whose window and container view are made
 * transparent, and supplies a navigator that closes the activity once it has nothing left to show.
 * Callers launch it through start or startForResult, which put a RouteConfig into the intent and
 * need an Activity context. createNavigator gives each route id a TransparentDiminaNavigator bound
 * to the activity's fragment manager. After a successful back step, or after any navigation
 * completes, that navigator decides whether to close the container.
 */
package com.didi.dimina.container.secondparty

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.didi.dimina.container.bean.NavigateConfig
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.secondparty.route.RouteConfig
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 透明容器
 */
class DiminaTransparentActivity : Dimina4DiContainerActivity() {

    companion object {
        const val TAG = "Dimina4DiContainerActivity"
        const val SCHEME_KEY = "dimina_scheme"
        const val ROUTE_CONFIG_KEY = "dimina_route_config"
        const val REQUEST_CODE = 1110

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, config: RouteConfig? ) {
            // Uses the default REQUEST_CODE, 1110, so the launching activity gets its result under
            // that code.
            startForResult(context, config)
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(context: Context, config: RouteConfig?, requestCode: Int = REQUEST_CODE) {
            // The context must be an Activity; any other Context makes the cast below throw
            // ClassCastException.
            val intent = Intent().apply {
                setClass(context, DiminaTransparentActivity ::class.java)
                putExtra(ROUTE_CONFIG_KEY, config)
            }
            (context as Activity).startActivityForResult(intent, requestCode)
        }

    }

    override fun createNavigator(rid: Int): DefaultDMNavigator {
        return TransparentDiminaNavigator(supportFragmentManager, rid)
    }

    override fun makeWindowTransparent() {
        window.decorView.background = ColorDrawable(Color.TRANSPARENT)
        getContainerView()?.setBackgroundColor(Color.TRANSPARENT)
    }

    inner class TransparentDiminaNavigator(manager: FragmentManager?, rid: Int) : DefaultDMNavigator(manager, rid) {

        override fun onNavigateBack(): Boolean {
            return super.onNavigateBack().also {
                if (it) {
                    // When the base navigator reports the back step as handled, the whole
                    // container closes instead of staying on a remaining page.
                    this@DiminaTransparentActivity.closeContainer()
                }
            }
        }

        override fun navigate(rid: Int, navigateId: Int, config: NavigateConfig?): Boolean {
            return super.navigate(rid, navigateId, config)
        }

        override fun canPop(rid: Int): Boolean {
            // Popping is allowed for every route id, whatever the stack depth.
            return true
        }

        override fun onReset() {

        }

        override fun onRouteChanged(rid: Int): Boolean {
            return super.onRouteChanged(rid)
        }

        override fun onNavigated(rid: Int, navigatedRid: Int, navigateId: Int): Boolean {
            return super.onNavigated(rid, navigatedRid, navigateId).also {
                // 在主线程检查返回栈是否为空
                Handler(Looper.getMainLooper()).post{
                    // Posting to the main looper runs this check on the UI thread after the
                    // current navigation call has returned, so pageStack is read after that
                    // navigation rather than during it.
                    finishIfStackEmpty(this@TransparentDiminaNavigator, this@DiminaTransparentActivity)
                }
            }
        }

        private fun finishIfStackEmpty(navigator: TransparentDiminaNavigator, activity: DiminaTransparentActivity) {
            if (navigator.pageStack.isEmpty()) {
                activity.closeContainer()
            }
        }
    }

}
