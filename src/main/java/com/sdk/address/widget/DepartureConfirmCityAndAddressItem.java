package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sdk.address.address.confirm.ConfirmCityAndAddressItem;

/**
 * The pick-up row of the departure-confirm header: the confirm city + address row, telling its
 * header when the user switches between typing a city and typing an address.
 */
public class DepartureConfirmCityAndAddressItem extends ConfirmCityAndAddressItem {

    public interface OnChangeModeListener {
        void onSwitchToCityMode();

        void onSwitchToAddressMode();
    }

    private OnChangeModeListener changeModeListener;

    public DepartureConfirmCityAndAddressItem(Context context) {
        super(context);
    }

    public DepartureConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        this.changeModeListener = listener;
    }

    @Override
    protected void onCityModeEntered() {
        if (changeModeListener != null) {
            changeModeListener.onSwitchToCityMode();
        }
    }

    @Override
    protected void onAddressModeEntered() {
        if (changeModeListener != null) {
            changeModeListener.onSwitchToAddressMode();
        }
    }
}
