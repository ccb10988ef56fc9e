package com.didi.flp;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

public abstract class FLPNlpManager {

    public static final int DEFAULT_CODE = 0;

    /**
     * Delivers results tagged with a sequence number, or an error number.
     */
    public interface NLPResultListener {
        void onResult(long seq, List<NetLocation> result);
        void onError(int errno);
    }

    public interface INLPModel {
        void updateLocation(long seq, Location location);
        void setResultListener(NLPResultListener listener);
    }

    public abstract void setNlpModel(INLPModel nlpModel);
}
