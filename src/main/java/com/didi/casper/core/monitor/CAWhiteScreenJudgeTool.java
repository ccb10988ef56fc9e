/*
 * Decides whether a view group is showing a blank white screen, gated by keys of the
 * casper_whitescreen_config experiment. judge runs the checks in a fixed order and returns the
 * first matching CAWhiteScreenJudgeResult: skip when the feature is off, the view is detached or
 * the app is not reported as foreground, then a zero-size check, then a shallow child-hierarchy
 * check, then a sampled pixel scan of the view's drawing cache. It returns Success only when none
 * of them finds a blank screen. The tool keeps no state of its own and reads every flag and rate
 * from the experiment on each call.
 */
package com.didi.casper.core.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocolKt;
import com.didi.casper.core.base.protocol.CACasperAppStateChangedHandlerProtocol;
import com.didi.casper.core.base.protocol.CACasperAppStateChangedHandlerProtocolKt;
import com.didi.casper.core.base.util.CACommonExtKt;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CAWhiteScreenJudgeTool {
    /**
     * Single shared instance; the class has no fields, so it can be used from any caller.
     */
    public static final CAWhiteScreenJudgeTool INSTANCE = new CAWhiteScreenJudgeTool();

    /**
     * Master switch; it defaults to false, so the whole check is skipped unless the experiment
     * turns it on.
     */
    public final boolean isEnabled() {
        return
                CACasperAnalyticsHandlerProtocolKt.experimentEnabled("casper_whitescreen_config", "enabled", false);
    }

    /**
     * Requires a view attached to a parent and an app-state handler that reports the app as
     * foreground. A missing handler counts as background, so judge skips.
     */
    public final boolean canJudge(ViewGroup view) {
        if (view == null) {
            return false;
        } else if (view.getParent() == null) {
            return false;
        } else {
            CACasperAppStateChangedHandlerProtocol handler = CACasperAppStateChangedHandlerProtocolKt.getAppStateChangedHandler();
            return handler != null && handler.isAppForeground();
        }
    }

    public final boolean isEmptyView(ViewGroup view) {
        if (view == null) {
            return true;
        } else {
            // Empty only when both width and height are zero; a view that is 0 wide but 100 tall
            // is not treated as empty here.
            return !(view.getHeight() != 0 || view.getWidth() != 0);
        }
    }

    /**
     * Returns true (white) for a null view, a view with no children, or a first child that is a
     * childless ViewGroup. Otherwise it looks one level deeper: a first grandchild that is a
     * childless ViewGroup also counts as white. Any non-ViewGroup on that path, or a grandchild
     * with children, returns false.
     */
    public final boolean judgeBySubview(@Nullable ViewGroup view) {
        if (!CACasperAnalyticsHandlerProtocolKt.experimentEnabled("casper_whitescreen_config", "subview_check_enabled", false)) {
            return false;
        } else if (view == null) {
            return true;
        } else if (view.getChildCount() == 0) {
            return true;
        } else {
            ViewGroup first;
            label60: {
                first = null;
                View child = view.getChildAt(0);
                if (child instanceof ViewGroup) {
                    first = (ViewGroup) child;
                }

                if (first != null) {
                    ViewGroup it = first;
                    if (it.getChildCount() == 0) {
                        // Leaving the labelled block goes straight to return true: the first child
                        // is an empty container.
                        break label60;
                    }
                }

                if (first == null) {
                    child = null;
                } else {
                    child = first.getChildAt(0);
                }

                // A first child that is not a ViewGroup has left child null here, so this yields
                // null and the method returns false.
                ViewGroup second = child instanceof ViewGroup ? (ViewGroup) child : null;
                if (second == null) {
                    return false;
                }

                if (second.getChildCount() != 0) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns true when the sampled pixels look white. It returns false when the check is off,
     * when the rate is not strictly between 0 and 1, when no drawing cache is produced, or when an
     * exception is thrown.
     */
    public final boolean judgeByScreenshot(ViewGroup view) {
        if (view == null) {
            return true;
        } else {
            boolean openScreeshot = CACasperAnalyticsHandlerProtocolKt.experimentEnabled("casper_whitescreen_config", "screenshot_check_enabled", false);
            float screenshotRate = CACasperAnalyticsHandlerProtocolKt.experimentFloat("casper_whitescreen_config", "screenshot_rate", 0.95F);
            if (openScreeshot && !(screenshotRate <= 0.0F) && !(screenshotRate >= 1.0F)) {
                boolean isDebug = false;
                Throwable failure = null;
                try {
                    Context viewContext = view.getContext();
                    if (viewContext != null && CACommonExtKt.isDebuggable(viewContext)) {
                        isDebug = true;
                    }
                    // Builds a bitmap of the view so that its pixels can be read; the cache is
                    // switched off again on each exit path below.
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap drawingCache = view.getDrawingCache();
                    if (drawingCache != null) {
                        // 在 10x10 的网格中心取样，非白色点超过允许数量即认为不是白屏
                        byte total = 10;
                        // With the default rate of 0.95, threshold is 95, so the scan stops as
                        // soon as more than 5 of the 100 samples are non-white.
                        float threshold = (float) 100 * screenshotRate;
                        // For a width of 1080, xStep is 108 and the sample columns fall at 54,
                        // 162, …, 1026, the centre of each tenth. Widths under 10 give a step of
                        // 0, so every sample is taken at column 0.
                        int xStep = view.getWidth() / total;
                        int yStep = view.getHeight() / total;
                        int ngCount = 0;

                        for (int xIndex = 0; xIndex < total; ++xIndex) {
                            for (int yIndex = 0; yIndex < total; ++yIndex) {
                                int dotColorInt = drawingCache.getPixel(xStep / 2 + xIndex * xStep, yStep / 2 + yStep * yIndex);
                                // Alpha comes from bits 24 up and the channels from bits 16, 8 and 0.
                                int dotColorA = dotColorInt >>> 24;
                                int dotColorH = dotColorInt >>> 16 & 255;
                                int dotColorS = dotColorInt >>> 8 & 255;
                                int dotColorL = dotColorInt & 255;
                                String hexL = Integer.toHexString(dotColorL);
                                String hexH = Integer.toHexString(dotColorH);
                                String dotColor = "#" + Integer.toHexString(dotColorA) + hexH + Integer.toHexString(dotColorS) + hexL;
                                if (isDebug) {
                                    CACasperAnalyticsHandlerProtocolKt.logDebug("CAWhiteScreenJudgeTool judgeByScreenshotInView dotColor: " + dotColor + " dotColorA-R-G-B: " + dotColorA + "-" + dotColorH + "-" + dotColorS + "-" + dotColorL + " noWhiteCount: " + ngCount);
                                }

                                // A sample is white only when all three channels are at least 250.
                                // Non-white samples whose alpha is below 10 (all but transparent) are not counted.
                                if (dotColorH < 250 || dotColorS < 250 || dotColorL < 250) {
                                    if (dotColorA < 10) {
                                        continue;
                                    }

                                    ++ngCount;
                                    if (isDebug) {
                                        CACasperAnalyticsHandlerProtocolKt.logDebug("CAWhiteScreenJudgeTool judgeByScreenshotInView noWhiteCount: " + ngCount + " dotColor: " + dotColor + " ");
                                    }

                                    // Once too many non-white samples are seen, the view is judged
                                    // not white, and the cache is released before returning early.
                                    if (ngCount > 100 - threshold) {
                                        view.setDrawingCacheEnabled(false);
                                        return false;
                                    }
                                }

                            }
                        }

                        // Reached only when all 100 samples pass without exceeding the limit, so
                        // the view is reported as white.
                        view.setDrawingCacheEnabled(false);
                        return true;
                    }

                } catch (Throwable e) {
                    failure = e;
                }

                if (failure != null) {
                    CACasperAnalyticsHandlerProtocolKt.logDebug("CAWhiteScreenJudgeTool judgeByScreenshotInView getDrawableCache failure: " + failure);
                }

                // Also runs after a null cache or an exception, so the drawing cache is not left
                // enabled. A failure here is only logged.
                Throwable disableFailure = null;
                try {
                    view.setDrawingCacheEnabled(false);
                } catch (Throwable e) {
                    disableFailure = e;
                }

                if (disableFailure != null) {
                    CACasperAnalyticsHandlerProtocolKt.logDebug("CAWhiteScreenJudgeTool judgeByScreenshotInView isDrawingCacheEnabled failure: " + disableFailure);
                }
            }

            // Disabled flags, an out-of-range rate, a null cache and exceptions all end here and
            // are treated as not white.
            return false;
        }
    }

    /**
     * Checks run from cheapest to most costly, so the screenshot scan only happens when every
     * earlier check has passed.
     */
    @NotNull
    public final CAWhiteScreenJudgeResult judge(@Nullable ViewGroup view) {
        if (!this.isEnabled()) {
            return CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultSkip;
        } else if (!this.canJudge(view)) {
            return CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultSkip;
        } else if (this.isEmptyView(view)) {
            return CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultViewAvailablity;
        } else if (this.judgeBySubview(view)) {
            return CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultSubview;
        } else {
            // Screenshot means the pixel scan found a white screen; Success means all checks
            // passed.
            return this.judgeByScreenshot(view) ? CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultScreenshot : CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultSuccess;
        }
    }
}
