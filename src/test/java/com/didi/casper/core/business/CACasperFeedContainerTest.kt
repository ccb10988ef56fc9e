/*
 * Runs a MockWebServer as the card service. setUp points the engine at it and registers the Thanos
 * renderer, an empty analytics handler and the HTTP handler. Each test queues the responses in the
 * order they are fetched: the feed JSON first, then one template script per card from its weex_cdn
 * URL. reloadAllCardsByRequestAgent runs in a coroutine while the test thread drains the main
 * looper every 10 ms for up to 10 s, since rendering work is posted to the main thread.
 */
package com.didi.casper.core.business

import android.os.Looper
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.config.CACasperNetConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.network.CACasperHttpHandlerImpl
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import com.didi.casper.weexmodule.CAThanosRenderModule
import com.didi.casper.weexmodule.CAThanosView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The feed container asks the card service for its dimension's feed and lays each card the
 * manager renders into its list, in a wrapper found by the card's id.
 */
@RunWith(RobolectricTestRunner::class)
class CACasperFeedContainerTest {

    /**
     * A new server for each test, shut down in tearDown.
     */
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer().apply { start() }
        // As PulsarApplication.initCasper does it, the card service on this machine.
        CACasperSDKEngine.apply {
            // The server's root URL ends with '/', which trimEnd removes from the host.
            setConfig(CACasperConfig(RuntimeEnvironment.getApplication(), netConfig = CACasperNetConfig(casperHost = server.url("").toString().trimEnd('/'))))
            CAThanosRenderModule().register()
            registerHandler(object : CACasperAnalyticsHandlerProtocol {}, CACasperAnalyticsHandlerProtocol::class.java)
            registerHandler(CACasperHttpHandlerImpl(), CACasperHttpHandlerProtocol::class.java)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun feedCardsRenderIntoTheList() {
        val card = JSONObject()
            .put("id", "card-9")
            .put("template", "tpl")
            .put("weex_cdn", server.url("/card/weex/3.0.0").toString())
        // The feed has the shape data -> "home" -> cards, where "home" is the dimension named in
        // the request extras.
        val feed = JSONObject().put("data", JSONObject().put("home", JSONObject().put("cards", JSONArray().put(card))))
        server.enqueue(MockResponse().setBody(feed.toString()))
        // The template body served for the card; its '#feed' marker lets the test find it in the
        // rendered instance.
        server.enqueue(MockResponse().setBody("// { \"framework\": \"Vue\" }\nnew Vue({ el: '#feed' });\n"))

        val container = CACasperFeedContainer(RuntimeEnvironment.getApplication()).apply {
            requestModel = CACasperFeedRequestModel().apply {
                appVersion = "1.0"
                // The extras go out as query parameters, and dimensions=home is checked on the
                // recorded request below.
                extras = mapOf("dimensions" to "home")
            }
        }
        val task = GlobalScope.async { container.reloadAllCardsByRequestAgent() }
        val deadline = System.currentTimeMillis() + 10_000
        while (!task.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // On a timeout the test fails here rather than on the assertions that follow.
        assertTrue("feed loaded", task.isCompleted)

        // The first request recorded is the feed request.
        val request = server.takeRequest(1, TimeUnit.SECONDS)
        assertEquals("/agent/v3/feeds", request?.requestUrl?.encodedPath())
        assertEquals("home", request?.requestUrl?.queryParameter("dimensions"))
        assertEquals(1, container.layout.childCount)
        // findCardView returns the wrapper for the card id, and the rendered view is its first
        // child.
        val view = container.findCardView("card-9")!!.getChildAt(0) as CAThanosView
        assertTrue(view.weexInstance.template.contains("#feed"))
    }

    @Test
    fun aCardWhoseRendererIsMissingLeavesTheOthersAndARemovedCardStaysOut() {
        val weex = JSONObject().put("id", "card-9").put("template", "tpl").put("weex_cdn", server.url("/card/weex/3.0.0").toString())
        // The app registers no Hummer renderer.
        val hummer = JSONObject().put("id", "card-h").put("template", "tpl").put("hummer_cdn", server.url("/card/hummer/1.0.0").toString())
        // The Hummer card comes first, so the test shows that a card with no renderer does not
        // stop the cards after it.
        val feed = JSONObject().put("data", JSONObject().put("home", JSONObject().put("cards", JSONArray().put(hummer).put(weex))))
        server.enqueue(MockResponse().setBody(feed.toString()))
        // A template body is queued for each of the two cards.
        repeat(2) { server.enqueue(MockResponse().setBody("// { \"framework\": \"Vue\" }\nnew Vue({ el: '#feed' });\n")) }

        val container = CACasperFeedContainer(RuntimeEnvironment.getApplication()).apply {
            requestModel = CACasperFeedRequestModel().apply { appVersion = "1.0"; extras = mapOf("dimensions" to "home") }
        }
        val task = GlobalScope.async { container.reloadAllCardsByRequestAgent() }
        val deadline = System.currentTimeMillis() + 10_000
        while (!task.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("feed loaded", task.isCompleted && !task.isCancelled)
        // Only the Weex card is laid out.
        assertEquals(1, container.layout.childCount)

        container.removeCard("card-9")
        // After card-9 is removed, only the unrenderable card-h is left, so reloading lays out
        // nothing.
        container.reloadAllCards()
        assertEquals(0, container.layout.childCount)
    }
}
