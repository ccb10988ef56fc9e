/*
 * Receives change notifications for a producer's poi model, and all three methods are annotated to
 * run on the UI thread.
 */
package com.sdk.od.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.sdk.od.constant.ODChangeEventType;
import com.sdk.od.model.ODPoiModel;
import com.sdk.od.model.ODProducerModel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IPoiModelListener {

    /**
     * customInfo may be null, so check it before reading any entries.
     */
    @UiThread
    void onPoiModelChanged(@NonNull @NotNull ODChangeEventType eventType, @NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODPoiModel current, @Nullable Map<String, ? extends Object> customInfo);

    @UiThread
    void onTabSwitched(@NonNull @NotNull ODChangeEventType eventType, @NonNull @NotNull ODProducerModel op);

    /**
     * Receives only the event type and a producer, and no model is passed.
     */
    @UiThread
    void onPoiSelected(@NonNull @NotNull ODChangeEventType eventType, @NonNull @NotNull ODProducerModel selectAll);
}
