package com.didi.flp;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

public abstract class FLPNlpManager {

    public static final int DEFAULT_CODE = 0;

    /**
     * Delivers results tagged with a sequence number, or a status change (0: wifi not open).
     */
    public interface NLPResultListener {
        void onNLPResult(long seq, List<NetLocation> result);
        void onStatusChanged(int status);
    }

    public interface INLPModel {
        void request(long seq, Location location);
        void setResultListener(NLPResultListener listener);
    }

    public abstract void setNlpModel(INLPModel nlpModel);
}
