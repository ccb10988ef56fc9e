/*
 * Value object built only through the static factory, which fills all three public fields. The
 * fields stay mutable, so a holder can change them after creation.
 */
package com.didi.sdk.map.mappoiselect;

/** What the store needs to know about the controller publishing a departure address. */
public class DepartureStoreInfo {
    public DepartureType departureType;
    public DepartureControllerType departureControllerType;
    /**
     * The start-point task always passes false here.
     */
    public boolean isHitFenceNotify;

    public static DepartureStoreInfo getDepartureStoreInfo(DepartureType departureType,
                                                           DepartureControllerType controllerType,
                                                           boolean isHitFenceNotify) {
        DepartureStoreInfo info = new DepartureStoreInfo();
        info.departureType = departureType;
        info.departureControllerType = controllerType;
        info.isHitFenceNotify = isHitFenceNotify;
        return info;
    }
}
