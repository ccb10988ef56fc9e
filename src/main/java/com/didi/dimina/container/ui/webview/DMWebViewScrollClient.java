/*
 * Throttles WebView scroll events into "onPageScroll" messages for the mini-program's messenger,
 * carrying the scroll offset converted from px to dip. Nothing is sent until setEnabled(true).
 * Offsets equal to a configured scroll point are always sent, and other offsets are sent only when
 * scrollInterval milliseconds have passed since the last send.
 */
package com.didi.dimina.container.ui.webview;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.PixUtil;

import org.json.JSONObject;

public class DMWebViewScrollClient {
    public final DMMina dmMina;
    /**
     * Offsets in px after setScrollPoints has converted them, compared for exact equality with the
     * vertical offset t.
     */
    public int[] scrollPoints;
    public int scrollInterval;
    public long lastScrollTime = 0;
    public boolean enabled = false;

    public DMWebViewScrollClient(DMMina dmMina) {
        scrollInterval = 0;
        this.dmMina = dmMina;
    }

    public final void dispatchPageScroll(int scrollTop) {
        JSONObject payLoad = new JSONObject();
        JSONUtil.put(payLoad, "scrollTop", PixUtil.px2dip(Dimina.getInstance().getApp(), scrollTop));
        dmMina.getMessenger().dispatchEvent("onPageScroll", new MessageWrapperBuilder().data(payLoad).build());
    }

    /**
     * Only t, the vertical offset, is used. A matching scroll point is sent at once and also
     * resets lastScrollTime.
     */
    public void onScroll(int l, int t, int oldl, int oldt) {
        if (enabled) {
            long curTime = System.currentTimeMillis();
            // 如果在scrollPoints里，那么就直接trigger
            if (null != scrollPoints && scrollPoints.length > 0) {
                for (int point : scrollPoints) {
                    if (t == point) {
                        lastScrollTime = curTime;
                        dispatchPageScroll(t);
                        return;
                    }
                }
            }

            // 否则，就受scrollInterval约束
            if (scrollInterval > 0 && (curTime - lastScrollTime) < scrollInterval) {
                return;
            }

            lastScrollTime = curTime;
            dispatchPageScroll(t);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScrollInterval(int scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    public void setScrollPoints(int[] scrollPoints) {
        // The caller's array is stored and converted from dip to px in place, so each call
        // converts whatever values that array holds at the time.
        this.scrollPoints = scrollPoints;
        if (null != scrollPoints) {

            for (int i = 0, t = scrollPoints.length; i < t; i++) {
                this.scrollPoints[i] = PixUtil.dip2px(Dimina.getInstance().getApp(), this.scrollPoints[i]);
            }
        }
    }
}
