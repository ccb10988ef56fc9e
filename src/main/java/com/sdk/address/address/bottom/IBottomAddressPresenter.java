/*
 * Presenter contract for a bottom address list. Most methods take a nullable PoiSelectParam as the
 * page context, plus the poi or text they act on. Favorite add and remove, item removal, poi
 * detail and destination point lookups report their outcome through the given callback, not
 * through a return value. The list itself is exposed through getPoiList and getItemCount.
 */
package com.sdk.address.address.bottom;

import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.favorites.IFavoriteCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBottomAddressPresenter {

    /**
     * Adds the poi to favorites and reports the outcome through the favorite callback.
     */
    void addFavorite(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                     @Nullable RpcPoi poi,
                     @Nullable IFavoriteCallback callback);

    /**
     * Takes no arguments, unlike the parameterised list operations.
     */
    void clear();

    void refreshList(@Nullable PoiSelectParam<?, ?> poiSelectParam);

    void removeFavorite(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                        @Nullable RpcPoi poi,
                        @Nullable IFavoriteCallback callback);

    /**
     * Reports the removed poi through IRemoveItemCallback.
     */
    void removeItem(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                    @Nullable RpcPoi poi,
                    @Nullable IRemoveItemCallback callback);

    void loadData(@Nullable PoiSelectParam<?, ?> poiSelectParam);

    void saveCommonAddress(@Nullable AddressParam<?, ?> params,
                           @Nullable String tag,
                           @Nullable RpcCommonPoi commonPoi);

    /**
     * The isAutoConfirm flag travels with the text.
     */
    void setSelectedText(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                         @Nullable String text,
                         boolean isAutoConfirm);

    void setDeparture(@Nullable PoiSelectParam<?, ?> poiSelectParam, @Nullable RpcPoi poi);

    void refresh(@Nullable PoiSelectParam<?, ?> poiSelectParam);

    void selectPoiItem(@Nullable PoiSelectParam<?, ?> poiSelectParam, @Nullable RpcPoi poi);

    void switchSearchRecord(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                            boolean isOpen,
                            @Nullable SearchRecordSwitchView switchView);

    void onItemClick(@Nullable PoiSelectParam<?, ?> poiSelectParam, @Nullable RpcPoi poi);

    void onPoiSelected(@Nullable PoiSelectParam<?, ?> poiSelectParam, @Nullable RpcPoi poi);

    /**
     * Never null, by contract, so callers may iterate without a null check.
     */
    @NotNull
    ArrayList<RpcPoi> getPoiList();

    int getItemCount();

    /**
     * Sets the loading state for the given page context, true or false.
     */
    void setLoading(@Nullable PoiSelectParam<?, ?> poiSelectParam, boolean loading);

    /**
     * Result arrives asynchronously through ResultCallback carrying PoiDetailInfo.
     */
    void loadPoiDetail(@Nullable PoiSelectParam<?, ?> poiSelectParam,
                       @Nullable RpcPoi poi,
                       @Nullable ResultCallback<PoiDetailInfo> callback);

    /**
     * Takes a plain int page type, with no PoiSelectParam.
     */
    void setPageType(int pageType);

    /**
     * Uses its own DestinationPointParam instead of PoiSelectParam and answers through the
     * callback.
     */
    void loadDestinationPoint(@Nullable DestinationPointParam param,
                              @Nullable ResultCallback<DestinationPointInfo> callback);

}
