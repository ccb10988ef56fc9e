/*
 * Runs ThanosManager.init with a test ThanosContext registered in the service registry and a
 * request factory aimed at a MockWebServer. TestThanosContext gives fixed ids, city and app key, a
 * logger that prints, and null for every optional part. The test registers a load listener, calls
 * init and idles the main looper. It then checks the init flags and the navigator module, and
 * reads the update POST form for app_key and bundle_type. Last, it polls up to 10 seconds for
 * onComplete after the server's reply.
 */
package com.didi.thanos.weex

import android.app.Application
import android.os.Looper
import com.didi.thanos.weex.manager.ILoadListener
import com.didi.thanos.weex.manager.ThanosManager
import com.didichuxing.foundation.spi.ServiceRegistry
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.taobao.gcanvas.bridges.weex.IGImageLoaderThanos
import com.taobao.weex.WXEnvironment
import com.taobao.weex.bridge.WXModuleManager
import com.taobao.weex.common.WXModule
import com.taobao.weex.ui.component.WXComponent
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
 * ThanosManager.init, as the Application calls it, starts the engine, registers the built-in
 * modules and asks the update service (here a local server) for bundle updates.
 */
@RunWith(RobolectricTestRunner::class)
class ThanosManagerInitTest {

    // Priority 1: ahead of the app's own context provider in the service registry.
    @ServiceProvider(value = [ThanosContext::class], priority = 1)
    class TestThanosContext : ThanosContext {
        override fun getAppContext(): Application = RuntimeEnvironment.getApplication()
        override fun getThanosActivityClass(): Class<out AbsThanosActivity>? = null
        override fun getUid(): String = "uid-1"
        override fun getTicket(): String = "ticket-1"
        override fun getAppKey(): String = "app-key-1"
        override fun getCity(): String = "1"
        /**
         * Prints each message to standard output, so engine logs appear in the test output.
         */
        override fun getLogger(): ThanosContext.Logger = object : ThanosContext.Logger {
            override fun log(msg: String?) = println("thanos: $msg")
            override fun log(msg: String?, th: Throwable?) = println("thanos: $msg $th")
        }
        override fun getModules(): Map<String, Class<out WXModule>>? = null
        override fun getComponents(): Map<String, Class<out WXComponent<*>>>? = null
        override fun getTitleFactory(): ThanosManager.TitleViewFactory? = null
        override fun getIGImageLoaderThanos(): IGImageLoaderThanos? = null
        override fun getThanosConfig(): ThanosManager.Config? = null
        override fun getOptions(): HashMap<String, String>? = null
    }

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer().apply { start() }
        // Registered before init runs, so the manager's lookup of ThanosContext finds this class.
        ServiceRegistry.register(ThanosContext::class.java, TestThanosContext::class.java)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun initStartsEngineAndPullsUpdateConfig() {
        // The only queued response has code 0 and an empty data list; the update check completes
        // on it.
        server.enqueue(MockResponse().setBody("{\"code\":0,\"repeat_key\":\"rk-1\",\"data\":[]}"))
        val manager = ThanosManager.getInstance()
        // The factory's url and params become the update request; bundle_type 0 is checked in the
        // form body below.
        manager.setRequestFactory {
            ThanosManager.RequestOptions().apply {
                url = server.url("/api/thanos/update").toString()
                params = mapOf("bundle_type" to "0")
            }
        }
        // A captured var set by the listener and polled at the end of the test.
        var completed = false
        manager.registerLoadListener(object : ILoadListener {
            override fun onComplete() {
                completed = true
            }

            override fun onUpdate(moduleName: String?) {}
        })

        manager.init()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(manager.isInit)
        assertTrue(WXEnvironment.JsFrameworkInit)
        assertTrue(WXModuleManager.hasModule("navigator"))

        // Waits at most 10 seconds and returns null if no request came, hence the assertNotNull
        // before the !!.
        val request = server.takeRequest(10, TimeUnit.SECONDS)
        assertNotNull(request)
        assertEquals("POST", request!!.method)
        val form = request.body.readUtf8()
        // The form is the failure message, so a missing field shows the whole body.
        assertTrue(form, form.contains("app_key=app-key-1"))
        assertTrue(form, form.contains("bundle_type=0"))

        val deadline = System.currentTimeMillis() + 10_000
        // The reply is handled off the main thread and may reach the listener through a post to
        // the main looper, so the loop sleeps and then idles until completed or 10 seconds pass.
        while (!completed && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("load listener told the update check completed", completed)
    }
}
