/*
 * Loads a template URL twice through the Casper loader against a MockWebServer. The first load
 * downloads the body into a file that matches the served text and marks the URL as cached on disk.
 * The second load returns the same file path, while the server's request count stays at one.
 */
package com.didi.casper

import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.loader.CACasperLoaderManger
import com.didi.casper.core.loader.cache.CALoaderCache
import kotlinx.coroutines.runBlocking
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

/**
 * A card template is downloaded once into the disk cache; the next load of the same url comes
 * from the cache without asking the server.
 */
@RunWith(RobolectricTestRunner::class)
class CasperLoaderCacheTest {

    private val template = "// card template\nmodule.exports = { card: 42 };\n"
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer().apply { start() }
        // The engine's config is set before loading, since the loader works under that
        // configuration.
        CACasperSDKEngine.setConfig(CACasperConfig(RuntimeEnvironment.getApplication()))
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun downloadsOnceThenServesFromCache() {
        // Only one response is queued, so every load after the first must come from the cache.
        server.enqueue(MockResponse().setBody(template))
        val url = server.url("/card/42").toString()

        // loadJS yields a File whose text is the downloaded body, or null.
        val first = runBlocking { CACasperLoaderManger.loadJS(url) }
        assertNotNull(first)
        assertEquals(template, first!!.readText())
        assertTrue(CALoaderCache.hasDiskCache(url))

        val second = runBlocking { CACasperLoaderManger.loadJS(url) }
        assertEquals(first.absolutePath, second?.absolutePath)
        // A count of 1 shows the second load never reached the server.
        assertEquals(1, server.requestCount)
    }
}
