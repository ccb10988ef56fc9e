package com.sdk.address.util;

import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * Log of the address pages, on the POI log.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        PoiBaseBamaiLog.log(tag, msg);
    }

    /** One line for a suggestion or recommendation answer: its search id, errno and place count. */
    public static void logRecSug(RpcRecSug recSug, String from) {
        if (recSug == null) {
            PoiBaseBamaiLog.log("RecSug", from + " result is null");
            return;
        }
        int count = recSug.result == null ? 0 : recSug.result.size();
        PoiBaseBamaiLog.log("RecSug", from + " searchId=" + recSug.search_id + " errno=" + recSug.errno + " count=" + count);
    }
}
