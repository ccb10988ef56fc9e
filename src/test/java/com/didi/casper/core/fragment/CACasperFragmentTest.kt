/*
 * Points the engine at a MockWebServer and registers navigation handlers that record titles and
 * status bar styles. The fragment params name card "card-3", and the server answers with that
 * card's JSON and then its template. The fragment is committed to an activity, and the test polls
 * until the content view's first child is a rendered CAThanosView. It then calls setStatusBarStyle
 * through a navigation bridge module bound to that instance.
 */
package com.didi.casper.core.fragment

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.casper.core.R
import com.didi.casper.core.activity.CACasperActivityNavigationHandlerProtocol
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.config.CACasperNetConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.engine.CAHandlerFactory
import com.didi.casper.core.network.CACasperHttpHandlerImpl
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import com.didi.casper.weexmodule.CAThanosRenderModule
import com.didi.casper.weexmodule.CAThanosView
import com.didi.casper.weexmodule.bridge.CAThanosNavigationModule
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The fragment page hosts a card served by the card service and answers the card's bridge calls.
 */
@RunWith(RobolectricTestRunner::class)
class CACasperFragmentTest {

    /**
     * Started when the test instance is created, and JUnit makes a new instance for each test.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() {
        server.shutdown()
        // The handler registry outlives the test, so these recording handlers are removed before
        // later tests run.
        CAHandlerFactory.handlers.remove(CACasperNavigationHandlerProtocol::class.java)
        CAHandlerFactory.handlers.remove(CACasperActivityNavigationHandlerProtocol::class.java)
    }

    @Test
    fun statusBarStyleFromTheCardGoesToTheStatusBarNotTheTitle() {
        val titles = mutableListOf<String?>()
        val styles = mutableListOf<String?>()
        CACasperSDKEngine.apply {
            setConfig(CACasperConfig(RuntimeEnvironment.getApplication(), netConfig = CACasperNetConfig(casperHost = server.url("").toString().trimEnd('/'))))
            CAThanosRenderModule().register()
            registerHandler(object : CACasperAnalyticsHandlerProtocol {}, CACasperAnalyticsHandlerProtocol::class.java)
            registerHandler(CACasperHttpHandlerImpl(), CACasperHttpHandlerProtocol::class.java)
            registerHandler(object : CACasperNavigationHandlerProtocol {
                // The card id the fragment asks the service for.
                override fun getFragmentParams(fragment: Fragment): Map<String, Any> = mapOf("card_id" to "card-3")
                override fun setTitle(title: String?) { titles.add(title) }
            }, CACasperNavigationHandlerProtocol::class.java)
            registerHandler(object : CACasperActivityNavigationHandlerProtocol {
                override fun setStatusBarStyle(activity: Activity?, s: String?) { styles.add(s) }
            }, CACasperActivityNavigationHandlerProtocol::class.java)
        }
        val card = JSONObject().put("id", "card-3").put("template", "tpl")
            .put("weex_cdn", server.url("/card/weex/1.0.0").toString())
        // The card is returned under data, keyed by its id.
        server.enqueue(MockResponse().setBody(JSONObject().put("data", JSONObject().put("card-3", card)).toString()))
        server.enqueue(MockResponse().setBody("// { \"framework\": \"Vue\" }\nnew Vue({ el: '#card' });\n"))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CACasperFragment()
        // commitNow makes the fragment's view exist at once, so requireView can be called on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val content = fragment.requireView().findViewById<ViewGroup>(R.id.content_view)
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for the rendered view; if it never appears, the cast below fails.
        while (content.getChildAt(0) !is CAThanosView && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        CAThanosNavigationModule().apply {
            // Binding the rendered card's instance makes the bridge call act as if it came from
            // that card.
            mWXSDKInstance = (content.getChildAt(0) as CAThanosView).weexInstance
        }.setStatusBarStyle("light")

        // The style reaches only the activity handler, and no title is set.
        assertEquals(listOf("light"), styles)
        assertEquals(emptyList<String?>(), titles)
    }
}
