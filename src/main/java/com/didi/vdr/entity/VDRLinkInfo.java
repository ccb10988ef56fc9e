/*
 * Holds one link of a planned route: link ID, integer projected longitude and latitude, direction,
 * geo coordinate index and two tunnel distances, with toString joining them in that order as
 * comma-separated text.
 */
package com.didi.vdr.entity;

import androidx.annotation.Keep;

import java.util.Locale;

@Keep
public class VDRLinkInfo {
    @Keep
    public long mPlanGeoCoorIndex, mPlanLinkID;
    @Keep
    public int mPlanProjLon, mPLanProjLat;
    @Keep
    public float mPlanDirection;
    /**
     * -1 marks an unset tunnel distance; both constructors assign -1 again to both distances, so
     * the initializers and constructors agree.
     */
    @Keep
    public double mTunnelDistance = -1;
    @Keep
    public double mTraveledTunnelDistance = -1;

    public VDRLinkInfo() {
        mPlanLinkID = 0;
        mPlanProjLon = 0;
        mPLanProjLat = 0;
        mPlanDirection = 0;
        mPlanGeoCoorIndex = -1;
        mTunnelDistance = -1;
        mTraveledTunnelDistance = -1;
    }

    public VDRLinkInfo(long mPlanLinkID, int mPlanProjLon, int mPLanProjLat, float mPlanDirection, long mPlanGeoCoorIndex) {
        this.mPlanLinkID = mPlanLinkID;
        this.mPlanProjLon = mPlanProjLon;
        this.mPLanProjLat = mPLanProjLat;
        this.mPlanDirection = mPlanDirection;
        this.mPlanGeoCoorIndex = mPlanGeoCoorIndex;
        this.mTunnelDistance = -1;
        this.mTraveledTunnelDistance = -1;
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so the
        // default tunnel distances appear as -1.000000.
        return String.format(Locale.US, "%d,%d,%d,%f,%d,%f,%f", mPlanLinkID, mPlanProjLon, mPLanProjLat, mPlanDirection, mPlanGeoCoorIndex, mTunnelDistance, mTraveledTunnelDistance);
    }
}
