package com.didi.sdk.map.mappoiselect.listener;

/** Told when a map operation (drag, recommended point click...) happens on the departure map. */
public interface IMapOperationTriggerListener {
    void onMapOperationTrigger(int type);

    void onMapOperationTriggerV8(int type);

    void onMapFromMin2Max();
}
