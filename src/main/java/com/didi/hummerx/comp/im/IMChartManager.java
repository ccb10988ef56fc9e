package com.didi.hummerx.comp.im;

import android.app.Activity;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.manager.IMManager;
import com.didi.hummerx.comp.im.bean.IMContext;

/**
 * The chat of one peer for pages: its session id and closing it.
 */
public class IMChartManager {
    /** The business line of a chat whose page names none. */
    public static final int DEFAULT_PRODUCT_LINE = 612;

    private static final IMChartManager INSTANCE = new IMChartManager();

    public static IMChartManager getInstance() {
        return INSTANCE;
    }

    public long getSessionId(long peerId) {
        return getSessionId(peerId, DEFAULT_PRODUCT_LINE);
    }

    public long getSessionId(long peerId, int productLine) {
        return IMEngine.generateSessionId(productLine == 0 ? DEFAULT_PRODUCT_LINE : productLine, peerId, true);
    }

    /** Closes the chat's session and the chat page if it is open. */
    public void closeSession(IMContext context) {
        if (context == null) {
            return;
        }
        IMManager.getInstance().getSessionModel().closeSession(getSessionId(context.peerId, context.productLine));
        Activity page = IMManager.getInstance().getIMChatPageActivity();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }
}
