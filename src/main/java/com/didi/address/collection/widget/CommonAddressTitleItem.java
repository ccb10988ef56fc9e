package com.didi.address.collection.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.didi.address.R;

/**
 * The heading above the common places in the favourites list.
 */
public class CommonAddressTitleItem extends FrameLayout {

    public CommonAddressTitleItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dolphin_collection_common_address_title_item, this);
    }
}
