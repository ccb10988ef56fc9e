package com.didi.sdk.map.mappoiselect;

import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;

/**
 * One reverse lookup of the 60 departure controller's pin (the start-point request); see
 * DepartureStartPointTask.
 */
public class DepartureLoadingTask60 extends DepartureStartPointTask {
    private final DepartureController60 mDepartureController;

    /** A forced lookup of the given point (or of the pin when null), without the cache check. */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, DepartureController60 controller,
                                      boolean autoMove, int taskId, boolean move2AdsorbPoint) {
        if (controller == null || controller.getDepartureParam() == null) {
            return;
        }
        new DepartureLoadingTask60(pinLatLng, controller, taskId, autoMove, move2AdsorbPoint, true)
                .reverseDepartureLocation();
    }

    /** The lookup after the map stopped: the stored address is reused when it lies under the pin. */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, DepartureController60 controller,
                                      boolean autoMove, int taskId, boolean move2AdsorbPoint,
                                      boolean needNotify) {
        if (controller == null || controller.getDepartureParam() == null) {
            return;
        }
        new DepartureLoadingTask60(pinLatLng, controller, taskId, autoMove, move2AdsorbPoint, needNotify)
                .start();
    }

    private DepartureLoadingTask60(DepartureLatLngInfo pinLatLng, DepartureController60 controller, int taskId,
                                 boolean autoMove, boolean move2AdsorbPoint, boolean needNotify) {
        super("departuretask60", DepartureControllerType.DEPARTURE_V6, pinLatLng, controller, taskId, autoMove,
                move2AdsorbPoint, needNotify);
        this.mDepartureController = controller;
    }

    @Override
    HpNewCommonPoiMarker marker() {
        return mDepartureController.getHpNewCommonPoiMarker();
    }
}
