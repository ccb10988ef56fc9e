/*
 * Declares the entry point for per-producer origin, destination and pass-way pois, where every
 * write and read is keyed by an ODProducerModel. Callers set single or multi-candidate pois and
 * way points, read them back as an ODPoiModel or ODMultiPoiModel, open the selection page for a
 * FragmentActivity, and register one IPoiModelListener to hear about changes. Each write also
 * takes an ODOperationType that says what kind of operation produced the data.
 */
package com.sdk.od.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sdk.od.constant.ODOperationType;
import com.sdk.od.model.ODMultiPoi;
import com.sdk.od.model.ODMultiPoiModel;
import com.sdk.od.model.ODPoi;
import com.sdk.od.model.ODPoiModel;
import com.sdk.od.model.ODProducerModel;
import com.sdk.od.model.ODSelectPoiConfig;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IMapOdApi {

    void setUniversalPoi(@NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODOperationType changeType, @NonNull @NotNull ODMultiPoi poi);

    void setPoiModelListener(@Nullable IPoiModelListener listener);

    void setMultiPois(@NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODOperationType changeType, @Nullable List<ODMultiPoi> list);

    /**
     * op may be null, but the target producer to is required.
     */
    void startOdPage(@NonNull @NotNull FragmentActivity mFragmentActivity, @Nullable ODProducerModel op, @NonNull @NotNull ODProducerModel to);

    void reset();

    void setWayPoints(@NonNull @NotNull ODProducerModel op, @Nullable List<? extends WayPointDataPair> list);

    /**
     * Takes the same inputs as setUniversalPoi, plus a hasPerm flag supplied by the caller.
     */
    void setMultiPoiWithFlag(@NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODOperationType changeType, @NonNull @NotNull ODMultiPoi poi, boolean hasPerm);

    @NotNull ODPoi getCurrentPoi();

    /**
     * addressType is a plain int, not an ODAddressType, and saveToDb is a caller-supplied flag.
     */
    void updatePoi(@NotNull RpcPoi recommendPoi, int addressType, boolean saveToDb);

    void clearPois(@NonNull @NotNull ODProducerModel op);

    void selectPoi(@NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODSelectPoiConfig config);

    /**
     * Both model getters are nullable, so callers must handle a producer that has no model.
     */
    @Nullable ODPoiModel getPoiModel(@NonNull @NotNull ODProducerModel op);

    @Nullable ODMultiPoiModel getMultiPoiModel(@NonNull @NotNull ODProducerModel op);

    void release();

    void updateMultiPoi(@NonNull @NotNull ODProducerModel op, @NonNull @NotNull ODOperationType changeType, @NonNull @NotNull ODMultiPoi poi);

}
