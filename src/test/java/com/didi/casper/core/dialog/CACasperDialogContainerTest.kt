/*
 * Checks that a dialog container asks the mock card service for the card named by card_id, fetches
 * that card's script bundle and reports the result through renderCallback. setUp gives each test a
 * fresh MockWebServer and re-points the SDK engine at it. Each test queues the answers in the
 * order the container requests them, calls showDialog and pumps the main looper through runUntil
 * until the callback fires. The test then checks both the requests and the reported view or
 * failure.
 */
package com.didi.casper.core.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.config.CACasperNetConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.network.CACasperHttpHandlerImpl
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import com.didi.casper.weexmodule.CAThanosRenderModule
import com.didi.casper.weexmodule.CAThanosView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The dialog container asks the card service for its card_id, merges the card's data and query
 * into the card and renders it through the manager: the card's view lands in the container.
 */
@RunWith(RobolectricTestRunner::class)
class CACasperDialogContainerTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // A new server per test gets a new port, which is why the engine's config is set again
        // every time.
        server = MockWebServer().apply { start() }
        val app = RuntimeEnvironment.getApplication()
        // As PulsarApplication.initCasper does it, the card service on this machine.
        CACasperSDKEngine.apply {
            setConfig(CACasperConfig(app, netConfig = CACasperNetConfig(casperHost = server.url("").toString().trimEnd('/'))))
            CAThanosRenderModule().register()
            registerHandler(object : CACasperAnalyticsHandlerProtocol {}, CACasperAnalyticsHandlerProtocol::class.java)
            registerHandler(CACasperHttpHandlerImpl(), CACasperHttpHandlerProtocol::class.java)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Robolectric runs main-looper work only when the test idles it, and the callback comes
     * through that looper. The loop stops once done() holds or after 10 seconds; it returns either
     * way, so the caller's asserts report a timeout.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun requestedCardRendersIntoTheDialog() {
        val card = JSONObject()
            .put("id", "card-7")
            .put("template", "tpl")
            .put("weex_cdn", server.url("/card/weex/2.0.0").toString())
            .put("data", JSONObject().put("title", "hello"))
        // The card answer is keyed by card id under data; the container looks the card up under
        // "card-7", the card_id it was given.
        server.enqueue(MockResponse().setBody(JSONObject().put("data", JSONObject().put("card-7", card)).toString()))
        // Second in the queue, so this body answers the bundle download from the card's weex_cdn
        // URL.
        server.enqueue(MockResponse().setBody("// { \"framework\": \"Vue\" }\nnew Vue({ el: '#card' });\n"))

        // Stays null until renderCallback fires; runUntil polls on it.
        var result: Pair<Boolean, View?>? = null
        CACasperDialogContainer(RuntimeEnvironment.getApplication(), mapOf("card_id" to "card-7")).apply {
            renderCallback = { ok, view -> result = ok to view }
        }.showDialog()
        runUntil { result != null }

        val request = server.takeRequest(1, TimeUnit.SECONDS)
        assertEquals("/agent/card", request?.requestUrl?.encodedPath())
        assertEquals("card-7", request?.requestUrl?.queryParameter("card_ids"))
        // The second request is the bundle download, made to the path of the card's weex_cdn URL.
        assertEquals("/card/weex/2.0.0", server.takeRequest(1, TimeUnit.SECONDS)?.path)
        assertEquals(true, result?.first)
        val container = result?.second as ViewGroup
        // The view the callback reports is the dialog's own container, so the card's view is
        // searched for among its children instead of taken at a fixed index.
        val cardView = (0 until container.childCount).map { container.getChildAt(it) }.firstOrNull { it is CAThanosView }
        assertNotNull(cardView)
        assertTrue((cardView as CAThanosView).weexInstance.template.contains("#card"))
    }

    @Test
    fun unknownCardReportsFailure() {
        // The data object has no entry for "nope", so the container finds no card to render.
        server.enqueue(MockResponse().setBody(JSONObject().put("data", JSONObject()).toString()))

        var result: Pair<Boolean, View?>? = null
        CACasperDialogContainer(RuntimeEnvironment.getApplication(), mapOf("card_id" to "nope")).apply {
            renderCallback = { ok, view -> result = ok to view }
        }.showDialog()
        runUntil { result != null }

        assertEquals(false, result?.first)
        // One request means the card lookup alone: with no card, no bundle download follows.
        assertEquals(1, server.requestCount)
    }
}
