/*
 * Hosts one mini program opened from a route. onCreate sets a FrameLayout as the content view and
 * reads the RouteConfig extra, finishing at once without it. It builds a launch config using the
 * release package strategy, the V8 engine and DMWebView pages. It then creates the instance in
 * DMMinaPool and launches it with a navigator over that view. onDestroy removes and releases the
 * instance.
 */
package com.didi.dimina.container.secondparty

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.didi.dimina.container.DMConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.jsengine.DiminaEngine
import com.didi.dimina.container.jsengine.EngineType
import com.didi.dimina.container.jsengine.JSEngine
import com.didi.dimina.container.mina.DMMinaPool
import com.didi.dimina.container.mina.DefaultDMNavigator
import com.didi.dimina.container.mina.IDMCommonAction
import com.didi.dimina.container.mina.IDMContainer
import com.didi.dimina.container.mina.IDMContainerHost
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy
import com.didi.dimina.container.secondparty.route.RouteConfig
import com.didi.dimina.container.secondparty.route.RouteParseManager
import com.didi.dimina.container.webengine.WebViewEngine
import com.didi.dimina.webview.dmwebview.DMWebView

/**
 * The container activity of a mini program opened by route: the route config in the intent
 * (DiminaTransparentActivity.ROUTE_CONFIG_KEY) names the app, whose built-in packages are in the
 * asset folder `dimina/bundle/<app id>`; its pages open in the activity's container view. The
 * back key goes back a page and closes the container at the first one.
 */
open class Dimina4DiContainerActivity : FragmentActivity(), IDMContainer, IDMContainerHost {

    private var containerView: FrameLayout? = null
    private var navigator: DefaultDMNavigator? = null
    private var backNavigationDisabled = false
    protected var dmMina: DMMina? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The generated id gives the navigator a view to place page fragments in, and it is passed
        // on to createNavigator.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        containerView = container
        setContentView(container)
        // This runs before the route check, so a subclass's transparency applies even when the
        // activity finishes right away.
        makeWindowTransparent()
        val routeConfig = intent.getSerializableExtra(DiminaTransparentActivity.ROUTE_CONFIG_KEY) as? RouteConfig
        if (routeConfig == null) {
            finish()
            return
        }
        val config = RouteParseManager.createConfig(this, routeConfig)
        config.getLaunchConfig().setBundleManagerStrategy(ReleaseBundleMangerStrategy("dimina/bundle/" + routeConfig.appId))
        config.getLaunchConfig().setEngineType(EngineType.V8_ENGINE)
        config.getLaunchConfig().setEngineFactory(object : DMConfig.EngineFactory {
            // Every page's web engine is built on this activity, not on the activity argument it
            // receives.
            override fun createWebViewEngine(activity: Activity?): WebViewEngine = DMWebView(this@Dimina4DiContainerActivity)
            override fun createJSEngine(): JSEngine = DiminaEngine(true)
            override fun chooseEngineType(callBack: IDMCommonAction<EngineType>?) {
                // The engine choice is fixed: the callback is answered at once with V8, matching
                // setEngineType above.
                callBack?.callback(EngineType.V8_ENGINE)
            }
        })
        val mina = DMMinaPool.create(this, config)
        dmMina = mina
        val pages = createNavigator(container.id)
        navigator = pages
        mina.setActivity(this)
        mina.launch(pages)
    }

    /** The navigator of the pages in the container view rid. */
    open fun createNavigator(rid: Int): DefaultDMNavigator = DefaultDMNavigator(supportFragmentManager, rid)

    /** A container that shows what is underneath clears its backgrounds here. */
    open fun makeWindowTransparent() {
    }

    fun getContainerView(): View? = containerView

    /**
     * The isFinishing check keeps repeated close and back calls from calling finish a second time.
     */
    fun closeContainer() {
        if (!isFinishing) {
            finish()
        }
    }

    override fun getHost(): IDMContainerHost = this

    override fun onBackKey() {
        onBackPressed()
    }

    override fun close() {
        closeContainer()
    }

    override fun setBackNavigationDisabled(disabled: Boolean) {
        backNavigationDisabled = disabled
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While back navigation is disabled, the back key is swallowed entirely.
        if (backNavigationDisabled) {
            return
        }
        // The container closes when onNavigateBack returns true or when there is no navigator,
        // because the null-safe call then yields null. Only false keeps it open.
        if (navigator?.onNavigateBack() != false) {
            closeContainer()
        }
    }

    override fun onDestroy() {
        // Passing true releases the instance as well as removing it from the pool. An activity
        // that finished before creating an instance has nothing to remove.
        dmMina?.let { DMMinaPool.remove(it.minaIndex, true) }
        super.onDestroy()
    }
}
