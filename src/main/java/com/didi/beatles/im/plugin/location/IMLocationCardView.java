/*
 * Renders a location message as a chat bubble. onBind parses the JSON payload into
 * IMLocationBaseParam and compares the sender uid with the current user's uid to pick the received
 * or sent title, text colour and left or right bubble; the display name is shown as the address.
 * The raw JSON is kept so onCardClick can hand it to the location event handler. Views are
 * inflated once in the constructor, so onBind only updates them and can run again on the same
 * card.
 */
package com.didi.beatles.im.plugin.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.R;
import com.didi.beatles.im.protocol.host.IMMessageViewStatusCallback;
import com.didi.beatles.im.protocol.model.IMRenderCardEnv;
import com.didi.beatles.im.protocol.plugin.IIMPluginCardView;
import com.didi.beatles.im.resource.IMResource;
import com.didi.beatles.im.utils.IMLog;
import com.google.gson.Gson;

import java.util.Objects;

public class IMLocationCardView extends FrameLayout implements IIMPluginCardView {
    private View mRootView;
    private TextView mTitle;
    private LinearLayout contentView;
    private TextView mAddress;
    /**
     * Gson returns null for null or empty data, so this can be null; the uid check then throws and
     * the catch below logs it.
     */
    private IMLocationBaseParam mContentMsg;
    /**
     * Raw payload from the latest onBind, stored before parsing so a click still has it even when
     * parsing fails.
     */
    private String mData;

    public IMLocationCardView(Context context) {
        this(context, null);
    }

    public IMLocationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMLocationCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches to this FrameLayout, so the returned root is this view itself and its
        // background becomes the bubble.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.one_im_location_msg_view, this, true);
        this.mTitle = (TextView) this.mRootView.findViewById(R.id.im_location_title);
        this.contentView = (LinearLayout) this.mRootView.findViewById(R.id.im_location_content_view);
        this.mAddress = (TextView) this.mRootView.findViewById(R.id.im_location_address);
    }

    @Override
    public boolean isShowInMiddle() {
        return false;
    }

    @Override
    public void onBind(int position, @Nullable IMRenderCardEnv env, @Nullable String data, @Nullable IMMessageViewStatusCallback iMMessageViewStatusCallback) {
        try {
            this.mData = data;
            Gson gson = new Gson();
            this.mContentMsg = gson.fromJson(data, IMLocationBaseParam.class);
            // String.valueOf never returns null, so a null send_uid always takes the received
            // branch; send_uid "42" with current uid 42 takes the sent branch.
            if (!Objects.equals(this.mContentMsg.getSend_uid(), String.valueOf(IMContextInfoHelper.getUid()))) {
                this.mTitle.setText(this.mContentMsg.getReceived_title());
                this.mTitle.setTextColor(ContextCompat.getColor(this.mTitle.getContext(), R.color.black));
                this.mRootView.setBackgroundResource(IMResource.getDrawableID(R.drawable.im_left_bubble_selector));
            } else {
                this.mTitle.setText(this.mContentMsg.getSend_title());
                this.mTitle.setTextColor(ContextCompat.getColor(this.mTitle.getContext(), R.color.white));
                this.mRootView.setBackgroundResource(IMResource.getDrawableID(R.drawable.im_right_black_bubble_selector));
            }

            this.mAddress.setText(this.mContentMsg.getDisplayname());
            // The inner content stroke is the same in both directions.
            this.contentView.setBackgroundResource(R.drawable.im_location_card_content_stroke);
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.e("定位卡片渲染数据异常");
        }
    }

    @Override
    public void onCardClick(View view) {
        IMLog.d("点击了定位卡片");
        IMLocationEventBuilder locationEventImpl = IMContextInfoHelper.getLocationEventImpl();
        // Needs both a stored payload and a handler; the raw JSON is forwarded, not the parsed
        // object.
        if (!TextUtils.isEmpty(this.mData) && locationEventImpl != null) {
            locationEventImpl.clickCardLocationMessage(this.mData);
        } else {
            IMLog.d("点击了定位卡片 跳转失败 mData = " + this.mData + " 或者 locationEventImpl =null");
        }
    }


}
