/*
 * Draws one stage of the passenger-location timeline: an optional event header, a dot on a
 * vertical line with segments above and below, a car marker on the current stage, and a colored
 * card with a title, content, an icon and an optional button. The list size and the header flag
 * are fixed at construction, and bind uses them to style the first and last rows. Tapping a button
 * whose action is "normal" sends a report through PassengerLocPresenter. Its callback turns the
 * card blue, drops the button from the stage data and hides the button row.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.present.PassengerLocPresenter;
import com.didi.sdk.safetyguard.util.UiUtil;

public class EscortBoardBodyPassengerLocHolder extends BaseViewHolder<BaseItem<EscortMainBoard.EscortEventNode.EscortStage>> {
    private ImageView mIcon;
    private TextView mTitle;

    private View mEventGroup;

    private View mLineTop;
    private View mLineBottom;
    private ImageView mLinePoint;
    private TextView mPsgLocTitle;
    private TextView mPsgLocSubTitle;
    private RelativeLayout mPsgLocInnerGroup;
    private ImageView mRightIcon;
    private ImageView mPsgLocCar;
    private View mBottomView;
    private ImageView mArrow;
    /**
     * Taken from the dot's own layout params. bind changes its top margin and sets it back on the
     * dot.
     */
    private RelativeLayout.LayoutParams mPointParams;
    //正常文案
    private TextView mTvNormal;
    private View mLlNormal;
    /**
     * Compared with the bound position to find the last row, so it must match the size of the list
     * being shown.
     */
    private int mListSize;
    private boolean isShowTitle;
    private ISceneParameters mParameterCallback;
    PassengerLocPresenter locPresenter;

    public EscortBoardBodyPassengerLocHolder(View itemView, int size, boolean isEvent, BaseDialogInterface.View dialogView) {
        super(itemView);
        findViews(itemView);
        mListSize = size;
        isShowTitle = isEvent;
        // Without view parameters the callback stays null, and the presenter receives null.
        if (dialogView.getSafetyGuardViewParameters() != null) {
            mParameterCallback = dialogView.getSafetyGuardViewParameters().getParametersCallback();
        }
        // The cast requires the item view's context to be a FragmentActivity; any other context
        // throws ClassCastException here.
        locPresenter = new PassengerLocPresenter(mParameterCallback, (FragmentActivity) itemView.getContext());
    }

    private void findViews(View itemView) {
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mLineTop = itemView.findViewById(R.id.psg_loc_line_top);
        mLineBottom = itemView.findViewById(R.id.psg_loc_line_bottom);
        mPsgLocTitle = itemView.findViewById(R.id.psg_loc_title);
        mPsgLocSubTitle = itemView.findViewById(R.id.psg_loc_subTitle);
        mRightIcon = itemView.findViewById(R.id.right_icon);
        mEventGroup = itemView.findViewById(R.id.event_group);
        mBottomView = itemView.findViewById(R.id.bottom_view);
        mPsgLocCar = itemView.findViewById(R.id.psg_loc_car);
        mPsgLocInnerGroup = itemView.findViewById(R.id.psg_loc_inner_group);
        mArrow = itemView.findViewById(R.id.arrow);
        mTvNormal = itemView.findViewById(R.id.tv_normal);
        mLlNormal = itemView.findViewById(R.id.ll_normal);
        mLinePoint = itemView.findViewById(R.id.psg_loc_point);
        mPointParams = (RelativeLayout.LayoutParams) mLinePoint.getLayoutParams();
    }

    @Override
    public void bind(final BaseItem<EscortMainBoard.EscortEventNode.EscortStage> data, int position) {
        final EscortMainBoard.EscortEventNode.EscortStage item = data.getItem();
        if (item == null) {
            setRootViewVisibility(false);
            return;
        }
        setRootViewVisibility(true);
        //事件头部
        if (isShowTitle) {
            // With the header shown, the top segment is hidden and the dot moves down 32 dp.
            // Without it, the dot sits at the top and the segment above is shown.
            mEventGroup.setVisibility(View.VISIBLE);
            mLineTop.setVisibility(View.GONE);
            mPointParams.topMargin = UiUtil.dp2px(mContext, 32);
        } else {
            mEventGroup.setVisibility(View.GONE);
            mLineTop.setVisibility(View.VISIBLE);
            mPointParams.topMargin = UiUtil.dp2px(mContext, 0);
        }
        // The last row drops the bottom segment and, further down, shows the bottom spacer.
        if (position == mListSize - 1) {
            mLineBottom.setVisibility(View.GONE);
        } else {
            mLineBottom.setVisibility(View.VISIBLE);
        }
        if (item.activeNode == 1) {//当前节点
            mPsgLocCar.setVisibility(View.VISIBLE);
        } else {
            mPsgLocCar.setVisibility(View.GONE);
        }

        if ((mListSize - 1) ==position) {
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mBottomView.setVisibility(View.GONE);
        }
        // Setting the params again makes the changed top margin take effect.
        mLinePoint.setLayoutParams(mPointParams);

        if (item.status == 1) {//通过节点
            mLinePoint.setImageResource(R.drawable.nz_escort_icon_psg_loc_point_light);
        } else {
            mLinePoint.setImageResource(R.drawable.nz_escort_icon_psg_loc_point_dark);
        }
        //是否通过节点+显示点
        if (item.activeNode == 1) {//当前节点
            mLineTop.setBackgroundColor(Color.WHITE);
            mLineBottom.setBackgroundColor(mContext.getResources().getColor(R.color.nz_psg_escort_board_line_not_passed));
        } else if (item.status == 1) {
            mLineTop.setBackgroundColor(Color.WHITE);
            mLineBottom.setBackgroundColor(Color.WHITE);
        } else {
            mLineTop.setBackgroundColor(mContext.getResources().getColor(R.color.nz_psg_escort_board_line_not_passed));
            mLineBottom.setBackgroundColor(mContext.getResources().getColor(R.color.nz_psg_escort_board_line_not_passed));
        }

        Glide.with(mContext).load(item.eventIcon).placeholder(R.drawable.nz_escort_icon_item_icon_default).error(R.drawable.nz_escort_icon_item_icon_default).into(mIcon);
        mTitle.setText(item.eventName);
        mPsgLocTitle.setText(item.title);
        mPsgLocSubTitle.setText(item.content);
        Glide.with(mContext).load(item.icon).error(R.drawable.nz_escort_icon_item_card_icon_default).into(mRightIcon);

        // An invalid or missing color is only logged, and the texts keep their previous colors.
        // Each call is guarded on its own.
        try {
            mPsgLocTitle.setTextColor(Color.parseColor(item.textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mPsgLocSubTitle.setTextColor(Color.parseColor(item.textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any value other than "red" or "white", including null, gives the blue card.
        if (TextUtils.equals(item.bgColor, "red")) {
            mPsgLocInnerGroup.setBackgroundResource(R.drawable.nz_escort_body_item_red_bg);
            mArrow.setImageResource(R.drawable.nz_escort_icon_psg_loc_red_arrow);
        } else if (TextUtils.equals(item.bgColor, "white")) {
            mPsgLocInnerGroup.setBackgroundResource(R.drawable.nz_escort_body_item_white_bg);
            mArrow.setImageResource(R.drawable.nz_escort_icon_psg_loc_white_arrow);
        } else {
            mPsgLocInnerGroup.setBackgroundResource(R.drawable.nz_escort_body_item_blue_bg);
            mArrow.setImageResource(R.drawable.nz_escort_icon_psg_loc_blue_arrow);
        }
        if (item.button != null) {
            mLlNormal.setVisibility(View.VISIBLE);
            // A button with empty text keeps its row visible but shows no text and does nothing
            // when tapped.
            if (!TextUtils.isEmpty(item.button.text)) {
                mTvNormal.setText(item.button.text);
                mTvNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the "normal" action sends a report; any other action does nothing.
                        if ("normal".equals(item.button.clickAction)) {

                            locPresenter.handlePsgReport(mBottomView, item.button.buttonValue, item.button.reportKey,
                                    new PassengerLocPresenter.ReportListener() {
                                        @Override
                                        public void callBack() {
                                            // The stage data is changed as well, so a later bind
                                            // of the same stage shows the blue card with no
                                            // button.
                                            item.bgColor = "blue";
                                            item.button = null;
                                            mPsgLocInnerGroup.setBackgroundResource(R.drawable.nz_escort_body_item_blue_bg);
                                            mArrow.setImageResource(R.drawable.nz_escort_icon_psg_loc_blue_arrow);
                                            mLlNormal.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }
                });
            } else {
                mTvNormal.setText("");
                mTvNormal.setOnClickListener(null);
            }
        } else {
            mLlNormal.setVisibility(View.GONE);
        }
    }
}
