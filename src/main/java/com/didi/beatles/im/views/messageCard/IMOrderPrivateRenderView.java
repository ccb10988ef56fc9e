/*
 * Renders an order private-message as a chat card. The layout is inflated with a bubble background
 * chosen by whether the message is the user's own, and the text views are found by id. Each setup
 * parses the message JSON into an order entity and fills the views from it. The entity is kept in
 * a field so a later click can build an order URI from it, open it and trace the link.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.api.entity.IMPrivateOrderEntity;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.resource.IMResource;
import com.didi.beatles.im.utils.IMCommonUtil;
import com.didi.beatles.im.utils.IMDateUtil;
import com.didi.beatles.im.utils.IMJsonUtil;
import com.didi.beatles.im.utils.IMParseUtil;

/**
 * 订单私信消息卡片
 */
public class IMOrderPrivateRenderView extends IMBaseRenderView {

    /**
     * Written only by onSetUpView and read by onViewClick. It stays null until setup parses
     * successfully, and a failed parse resets it to null, so clicks then do nothing.
     */
    private IMPrivateOrderEntity orderEntity;

    private TextView mOrderTitle;                   // 消息标题
    private TextView mOrderTime;                    // 出发时间
    private TextView mOrderStartAddress;            // 出发地
    private TextView mOrderPeople;                  // 乘客人数
    private TextView mOrderEndAddress;              // 目的地
    private TextView mOrderDistance;                // 地址距离
    private TextView mOrderHotAddress;              // 热点名称
    private TextView mOrderLink;                    // 下面的链接文字
    private TextView mOrderPrice;                   // 价格提示

    public IMOrderPrivateRenderView(Context context, int type, MessageAdapter adapter) {
        super(context, type, adapter);
    }

    @Override
    public void onFindViewById() {

        mOrderTitle = findViewById(R.id.order_title);
        mOrderTime = findViewById(R.id.order_time);
        mOrderStartAddress = findViewById(R.id.order_start_address);
        mOrderPeople = findViewById(R.id.order_people);
        mOrderEndAddress = findViewById(R.id.order_end_address);
        mOrderDistance = findViewById(R.id.order_start_subddress);
        mOrderHotAddress = findViewById(R.id.order_end_subddress);
        mOrderLink = findViewById(R.id.order_detail);
        mOrderPrice = findViewById(R.id.order_price);
    }

    @Override
    public View onInflatView(ViewGroup viewGroup) {
        // Not attached to the parent here (attachToRoot false); the returned view is attached by
        // whoever calls this.
        final View view = inflater.inflate(R.layout.bts_im_mine_private_order, viewGroup,
                false);

        if (isMine) {
            view.setBackgroundResource(IMResource
                    .getDrawableID(R.drawable.im_right_white_bubble_selector));
        } else {
            view.setBackgroundResource(IMResource
                    .getDrawableID(R.drawable.im_left_bubble_selector));
        }
        return view;
    }

    @Override
    public void onSetUpView(IMMessage msg) {
        // Parses the base class's current message content rather than the msg argument. On a null
        // result the views are left untouched, still showing whatever they held before.
        orderEntity = IMJsonUtil.objectFromJson(message.getContent(), IMPrivateOrderEntity.class);
        if (orderEntity == null) {
            return;
        }

        mOrderTitle.setText(orderEntity.title);
        mOrderTime.setText(IMDateUtil.getDateDetail(getContext(), orderEntity.time));

        mOrderPeople.setText(orderEntity.passenger_num);
        // 起点与终点地址
        mOrderStartAddress.setText(orderEntity.from);
        mOrderEndAddress.setText(orderEntity.to);

        mOrderDistance.setText(orderEntity.distance);
        mOrderHotAddress.setText(orderEntity.business_area);

        mOrderLink.setText(orderEntity.anchor_text);
        // The price view's text is not set here; only its visibility follows whether the price
        // string is empty or null.
        if (TextUtils.isEmpty(orderEntity.price)) {
            mOrderPrice.setVisibility(GONE);
        }else {
            mOrderPrice.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onUpdateView() {
        // Refreshes every item in the adapter, not just this card.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewClick() {
        if (orderEntity == null) {
            return;
        }
        String uri;
        String order_id = orderEntity.order_id;
        // For example, to_user_role "2" selects the passenger format filled with the order id. Any
        // other value uses the driver format, which also needs the route id.
        if (IMParseUtil.parseInt(orderEntity.to_user_role) == 2) {
            uri = String.format(context.getString(R.string.im_passenger_waiting_order_uri), order_id);
        } else {
            uri = String.format(context.getString(R.string.im_driver_waiting_order_uri), order_id, orderEntity.route_id);
        }
        IMCommonUtil.startUriActivity(context, uri);
        // Traced with the same URI that was just opened.
        openLinkTrace(uri);
    }
}
