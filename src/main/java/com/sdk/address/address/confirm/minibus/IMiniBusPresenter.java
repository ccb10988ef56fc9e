package com.sdk.address.address.confirm.minibus;

import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data and Pin are chosen by each implementation; bindData takes both, while updateData replaces
 * only the data.
 */
public interface IMiniBusPresenter<Data, Pin> {

    void attachView(@Nullable IMiniBusBottomCardView view);

    void bindData(@Nullable Data data, @Nullable Pin pin);

    void updateData(@Nullable Data data);

    default void updateCard(@Nullable MiniBusStationInfo stationInfo, @Nullable MiniBusCardInfo cardInfo) {
    }

    @Nullable
    IMiniBusBottomCardView getView();

    void setLoading(boolean loading);

    /**
     * Static fallbacks that take the presenter as first argument: getView always returns null and
     * updateCard ignores its arguments.
     */
    @SuppressWarnings("ALL")
    final class DefaultImpls {
        /**
         * 默认不持有底部卡片视图
         *
         * @return null
         */
        @Nullable
        public static <Data, Pin> IMiniBusBottomCardView getView(@NotNull final IMiniBusPresenter<Data, Pin> presenter) {
            return null;
        }

        /**
         * 默认不做处理
         *
         * @param stationInfo 站点信息
         * @param cardInfo    卡片信息
         */
        @SuppressWarnings("EmptyMethod")
        public static <Data, Pin> void updateCard(@NotNull final IMiniBusPresenter<Data, Pin> presenter, @Nullable MiniBusStationInfo stationInfo, @Nullable MiniBusCardInfo cardInfo) {
        }
    }
}
