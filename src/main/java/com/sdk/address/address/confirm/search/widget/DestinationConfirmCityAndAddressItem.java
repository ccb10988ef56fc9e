package com.sdk.address.address.confirm.search.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sdk.address.address.confirm.ConfirmCityAndAddressItem;

/**
 * The destination row of the search-confirm header: the confirm city + address row, telling
 * its header when the user switches between typing a city and typing an address.
 */
public class DestinationConfirmCityAndAddressItem extends ConfirmCityAndAddressItem {

    public interface OnChangeModeListener {
        void onChangeToCityMode();

        void onChangeToAddressMode();
    }

    private OnChangeModeListener changeModeListener;

    public DestinationConfirmCityAndAddressItem(Context context) {
        super(context);
    }

    public DestinationConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        this.changeModeListener = listener;
    }

    @Override
    protected void onCityModeEntered() {
        if (changeModeListener != null) {
            changeModeListener.onChangeToCityMode();
        }
    }

    @Override
    protected void onAddressModeEntered() {
        if (changeModeListener != null) {
            changeModeListener.onChangeToAddressMode();
        }
    }
}
