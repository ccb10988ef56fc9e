/*
 * Keeps a pool of reusable web views for the hybrid engine. preInitWebView records whether pooling
 * is on and schedules one idle handler on the calling thread's queue. When pooling is on and the
 * app is not a mini app, the handler builds a view over a MutableContextWrapper, loads a blank
 * page and passes it to release; when pooling is off, it builds and destroys one throwaway view.
 * release clears per-page state, rebinds the context to the application and only then pools the
 * view.
 */
package com.didi.onehybrid.android.webpool

import android.content.MutableContextWrapper
import android.os.Looper
import android.os.MessageQueue
import android.webkit.WebViewClient
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.android.core.FusionBaseWebView
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.memory.FusionGcWatcher
import com.didi.onehybrid.util.pool.FusionPool
import com.didi.onehybrid.util.removeFromParent

object FusionWebViewPool : FusionPool<FusionBaseWebView>(4) {

    private var logTag = "FusionWebViewPool"

    /**
     * Built once and reused, so cancelPreInit removes the same instance that was added.
     */
    private var idleHandler: MessageQueue.IdleHandler? = null

    /**
     * Set on every preInitWebView call; release pools nothing while this is false.
     */
    private var enabled = false

    @JvmStatic
    fun cancelPreInit() {
        idleHandler?.let {
            // myQueue is the calling thread's queue, so this only cancels when called on the
            // thread that scheduled the warm-up.
            Looper.myQueue().removeIdleHandler(it);
        }
    }

    override fun release(instance: FusionBaseWebView): Boolean {
        FusionLog.logWithTag(logTag, "recycle webView ${enabled}...")
        var res = false
        try {
            // removeFromParent runs even when pooling is off; if it fails or pooling is off,
            // nothing is reset and false is returned.
            if (instance.removeFromParent() && enabled) {
                val webSettings = instance.webSettings
                // Resets the agent so a custom one set by the last page is not carried to the next
                // user.
                webSettings.setUserAgentString(webSettings.getDefaultUserAgent(instance.context))
                webSettings.setBuiltInZoomControls(false)
                webSettings.setOffscreenPreRaster(false)

                instance.stopLoading()
                instance.loadUrl("")
                // New clients drop the previous page's callbacks.
                instance.webViewClient = WebViewClient()
                instance.webChromeClient = null
                // Runs 100 ms later on the view's own queue, after the view may already be in the
                // pool.
                instance.postDelayed({
                    instance.clearHistory()
                }, 100)
                instance.removeAllViews()
                val context = instance.context
                val app = FusionEngine.getApplication()
                // Only a MutableContextWrapper can be rebased; pointing it at the application
                // stops the pooled view holding the earlier base context.
                if (context is MutableContextWrapper && app != null) {
                    context.setBaseContext(app)
                }
                // Any throwable before this line leaves res false.
                res = super.release(instance)
                FusionLog.logWithTag(logTag, "recycle webView  suc ...")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return res
    }

    @JvmStatic
    fun isEnabled() = enabled

    /**
     * Schedules the pool warm-up for the next idle moment of the current thread's message queue.
     */
    @JvmStatic
    fun preInitWebView(enable: Boolean) {
        // enabled follows every call; the handler is built once and reads enabled when it runs.
        enabled = enable
        if (idleHandler == null) {
            idleHandler = MessageQueue.IdleHandler {
                try {
                    if (!enabled) {
                        FusionEngine.getApplication()?.let {
                            FusionBaseWebView(it).destroy()
                        }
                    }
                    if (!Util.isMiniApp() && enabled) {
                        FusionEngine.getApplication()?.let {
                            val webView = FusionBaseWebView(MutableContextWrapper(it))
                            webView.loadDataWithBaseURL(null, "<!DOCTYPE html>\n" +
                                    "<html>\n" +
                                    "    <head>\n" +
                                    "        <meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\">\n" +
                                    "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">\n" +
                                    "        <title>default</title>\n" +
                                    "    </head>\n" +
                                    "    <body>\n" +
                                    "\n" +
                                    "    </body>\n" +
                                    "</html>", "text/html", "utf-8", null)
                            release(webView)
                        }
                        FusionGcWatcher.addGcCallback(Runnable {
                            FusionLog.logWithTag(logTag, "GC happened, webView pool size ${size()}")
                            if (Util.isMiniApp()) {
                                // Halves the pool on GC in mini apps, e.g. size 4 becomes 2.
                                trimTo(size() / 2)
                                FusionLog.logWithTag(logTag, "webView pool destroy ,size ${size()}")
                            }
                        })
                        FusionLog.logWithTag(logTag, "webView pool init finish ,size ${size()}")
                    }
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
                // Returning false removes the handler after one run, so each preInitWebView call
                // triggers at most one warm-up.
                false
            }
        }
        idleHandler?.let {
            Looper.myQueue().addIdleHandler(it)
        }
    }
}
