/*
 * Gives MoreInfoActivity driver-styled resources: a driver layout, a driver selector and bordered
 * background for the add-image view, and, through the two audio hooks, a swap of the
 * audio_toggle_button icon between a delete selector and an end selector.
 */
package com.didi.sdk.keyreport.ui;

import android.widget.ImageView;

import com.didi.sdk.keyreport.R;

public class DriverMoreInfoActivity extends MoreInfoActivity {

    @Override
    public int getLayOutId() {
        return R.layout.driver_report_more_info_activity;
    }

    @Override
    public void handlImageViewStyle(ImageView addImageView) {
        addImageView.setImageResource(R.drawable.driver_report_more_add_image_button_selector);
        addImageView.setBackgroundResource(R.drawable.driver_report_more_edit_text_border);
    }

    @Override
    public void handlImageButtonDeleteStyle() {
        ((ImageView)findViewById(R.id.audio_toggle_button)).setImageResource(R.drawable.driver_report_record_to_delete_selector);
    }

    @Override
    public void handlImageButtonEndStyle() {
        ((ImageView)findViewById(R.id.audio_toggle_button)).setImageResource(R.drawable.driver_report_record_to_end_selector);
    }

}
