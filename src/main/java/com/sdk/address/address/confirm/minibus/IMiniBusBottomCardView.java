/*
 * Declares what a minibus bottom card view offers: enabling and loading states for its confirm
 * button, a confirm click listener, top and body description text, and filling the card from
 * station and card info plus a required top description.
 */
package com.sdk.address.address.confirm.minibus;

import android.text.Spannable;
import android.view.View;

import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMiniBusBottomCardView {

    void setButtonEnable(boolean isEnable);

    void setLoading(boolean isLoading);

    void setConfirmButtonClickListener(@Nullable View.OnClickListener listener);

    void setTopDesc(@Nullable String info);

    void setDesc(@Nullable Spannable info);

    void setStationCardInfo(@Nullable MiniBusStationInfo stationInfo, @Nullable MiniBusCardInfo cardInfo, @NotNull String topDescription);
}
