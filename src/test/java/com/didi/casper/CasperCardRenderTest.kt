/*
 * Sets up the Casper engine as the app does and renders a card model whose weex_cdn points at a
 * MockWebServer. The test then checks the result. The server got exactly that path, the model's
 * view is a Thanos view whose Weex instance holds the served template unchanged, and its first
 * child is a Weex RenderContainer. The render runs in a coroutine while the test thread pumps the
 * main looper, since rendering also needs main-thread work to finish.
 */
package com.didi.casper

import android.os.Looper
import android.view.ViewGroup
import com.didi.casper.core.CACasperManager
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.weexmodule.CAThanosRenderModule
import com.didi.casper.weexmodule.CAThanosView
import com.taobao.weex.RenderContainer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
 * The engine set up as the Application does it renders a card, whose template a local server
 * serves, into a Thanos view through the Weex render module.
 */
@RunWith(RobolectricTestRunner::class)
class CasperCardRenderTest {

    /**
     * The body the server returns, compared as-is with the Weex instance's template.
     */
    private val template = "// { \"framework\": \"Vue\" }\nnew Vue({ el: '#card' });\n"
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer().apply { start() }
        val app = RuntimeEnvironment.getApplication()
        // As PulsarApplication.initCasper does it.
        CACasperSDKEngine.apply {
            // Config, render module, then analytics handler; the engine is set up this way before
            // any render.
            setConfig(CACasperConfig(app))
            CAThanosRenderModule().register()
            registerHandler(object : CACasperAnalyticsHandlerProtocol {}, CACasperAnalyticsHandlerProtocol::class.java)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun rendersServedCardIntoThanosView() {
        server.enqueue(MockResponse().setBody(template))
        val model = CACasperCardModel().apply {
            parseFromJson(
                JSONObject()
                    .put("id", "card-1")
                    .put("template", "tpl")
                    .put("weex_cdn", server.url("/card/weex/1.2.0").toString())
            )
        }
        val manager = CACasperManager(RuntimeEnvironment.getApplication())

        // Started off the test thread, so the loop below can pump the main looper for the render's
        // main-thread steps. The loop gives up after 10 s.
        val task = GlobalScope.async { manager.renderViewByData(model) }
        val deadline = System.currentTimeMillis() + 10_000
        while (!task.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("render finished", task.isCompleted)

        // takeRequest waits at most one second and yields null if no request came, which fails the
        // path check.
        assertEquals("/card/weex/1.2.0", server.takeRequest(1, TimeUnit.SECONDS)?.path)
        val view = model.view as CAThanosView
        assertNotNull(view.weexInstance)
        assertEquals(template, view.weexInstance.template)
        // The Weex render output is attached as the view's first child.
        assertTrue((view as ViewGroup).getChildAt(0) is RenderContainer)
    }
}
