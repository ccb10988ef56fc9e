package com.didi.address.collection.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.didi.address.R;

/**
 * The row that invites to add a first common place; the adapter hides it once there are some.
 */
public class AddCommonAddressItem extends FrameLayout {

    public AddCommonAddressItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dolphin_collection_add_common_address_item, this);
    }
}
