package com.didi.flp;

import com.didi.flp.data_structure.FLPLocation;

/** Receives each location the fusion engine outputs. */
public interface FLPLocationListener {
    void onLocationChanged(FLPLocation location);
}
