/*
 * Tests judgeByScreenshot on plain 100x100 FrameLayouts filled with one colour. Native graphics
 * mode lets the drawing produce real pixels. setUp registers an analytics handler whose
 * boolWithName answers true for every key, which turns the check on.
 */
package com.didi.casper.core.monitor

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.engine.CACasperSDKEngine
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The screenshot check samples a card's drawing for white, with the check turned on in the
 * experiment.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CAWhiteScreenJudgeToolTest {

    @Before
    fun setUp() {
        CACasperSDKEngine.registerHandler(object : CACasperAnalyticsHandlerProtocol {
            // Every toggle asked about answers true.
            override fun boolWithName(toggleKey: String, key: String, value: Boolean): Boolean = true
        }, CACasperAnalyticsHandlerProtocol::class.java)
    }

    private fun card(color: Int) = FrameLayout(RuntimeEnvironment.getApplication()).apply {
        setBackgroundColor(color)
        // An exact measure and layout give the view a 100x100 size; without them it would have
        // nothing to draw.
        measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout(0, 0, 100, 100)
    }

    @Test
    fun aRedCardIsNotReportedAsBlank() {
        assertFalse(CAWhiteScreenJudgeTool.INSTANCE.judgeByScreenshot(card(Color.RED)))
    }

    @Test
    fun theDrawingCacheIsTurnedOffAgainAfterAVerdict() {
        val view = card(Color.WHITE)
        assertTrue(CAWhiteScreenJudgeTool.INSTANCE.judgeByScreenshot(view))
        // After the verdict, the view's drawing cache is switched off.
        assertFalse(view.isDrawingCacheEnabled)
    }
}
