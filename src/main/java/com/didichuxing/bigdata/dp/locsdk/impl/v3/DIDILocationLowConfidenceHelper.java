/*
 * Judges whether current positioning is low confidence for callers that only want a hint. When the
 * remote check is enabled, isLowConfidence reads the last five stored locations and reports low
 * confidence only if every non-null one came from the FLP inertial source. The lowConfidence flag
 * is set separately through setLowConfidence and is not read by isLowConfidence.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;

import java.util.List;

/**
 * Description：本类用于判断当前位置定位可信度是否偏低的 该类不保证信息的准确性、可用性，仅做参考
 */
public class DIDILocationLowConfidenceHelper
{

    public boolean lowConfidence = false;

    private DIDILocationLowConfidenceHelper()
    {
    }

    public static class InstanceHolder
    {
        /**
         * The holder class creates the single instance on its first use, without any explicit
         * locking.
         */
        public static final DIDILocationLowConfidenceHelper INSTANCE = new DIDILocationLowConfidenceHelper();
    }

    public static DIDILocationLowConfidenceHelper getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLowConfidence()
    {
        if (!ApolloProxy.isLowConfidenceCheckEnabled())
        {
            return false;
        }
        List<DIDILocation> traces =
                LocationStorage.getInstance().getLocationHistory(5);
        // Starts true, so an empty history or one with only null entries counts as low confidence.
        boolean tmpLowConfidenceStatus = true;
        for (DIDILocation t : traces)
        {
            if (t == null)
            {
                continue;
            }

            // Example: inertial, null, inertial gives true; any entry with another source gives
            // false at once.
            if (DIDILocation.SOURCE_FLP_INERTIAL.equals(t.getSource()))
            {
                continue;
            }
            tmpLowConfidenceStatus = false;
            break;

        }
        LogHelper.d("isLocLowConfidenceStatus=" + tmpLowConfidenceStatus);
        return tmpLowConfidenceStatus;
    }

    /** 更新当前状态 */
    public void setLowConfidence(boolean status){
        // Logs only on a change, but the flag is assigned every time.
        if(status != lowConfidence){
            LogHelper.d("setLowConfidenceStatus="+status);
        }
        lowConfidence = status;
    }

}
