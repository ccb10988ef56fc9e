/*
 * Renders protection items (ProtectItemV4) as three row kinds: a title row with a colored line, a
 * row with a styled action button, and a status row that can play an "analysing" animation before
 * showing a check result. getItemViewType picks the kind from protectLine and
 * rightExpandData.button, and onCreateViewHolder inflates the matching layout. Each holder's bind
 * fills its views and logs exposure with moduleL1 as the module label. The status row writes
 * isDone and rightExpandData.status back into the model, so rebinding the same item does not
 * replay its animation.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.ClickActionUtil;
import com.didi.sdk.safetyguard.util.DynamicUiUtil;
import com.didi.sdk.safetyguard.util.GlideUtils;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;
import com.didi.sdk.safetyguard.v4.model.IconData;
import com.didi.sdk.safetyguard.v4.model.RightExpandData;
import com.didi.sdk.safetyguard.viewanimator.ViewAnimator;

public class SmallestProtectNodeAdapter extends BaseAdapter<EventNodeV4.ProtectItemV4, BaseViewHolder<EventNodeV4.ProtectItemV4>> {

    /**
     * Module label handed to every holder and sent as the module name in exposure and click logs.
     */
    public String moduleL1;
    NzPsgMainDialog baseDialog;

    public SmallestProtectNodeAdapter(Context context, NzPsgMainDialog baseDialog, String moduleL1) {
        super(context);
        this.baseDialog = baseDialog;
        this.moduleL1 = moduleL1;
    }

    // 根据数据状态设置viewType
    @Override
    public int getItemViewType(int position) {
        // protectLine == 1 is checked first, so an item that has both a protect line and a button
        // renders as a line row.
        if (mList.get(position).protectLine == 1) {
            return SmallestCheckNode.protectLine.value;
        } else if (mList.get(position).rightExpandData != null && mList.get(position).rightExpandData.button != null) {
            return SmallestCheckNode.button.value;
        } else {
            return SmallestCheckNode.normal.value;
        }
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than button or protectLine falls through to the default status
        // ViewHolder. The constructors take moduleL1 and the dialog in different orders.
        if (viewType == SmallestCheckNode.button.value) {
            return new ViewHolderWithButton(
                    LayoutInflater.from(mContext).inflate(R.layout.item_protect_smallest_node_with_button, parent, false), baseDialog, moduleL1);
        } else if (viewType == SmallestCheckNode.protectLine.value) {
            return new ViewHolderWithLine(
                    LayoutInflater.from(mContext).inflate(R.layout.item_protect_smallest_node_withline, parent, false), moduleL1, baseDialog);
        }
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_protect_smallest_node, parent, false), moduleL1, baseDialog);
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    /**
     * Title row with a colored line, styled from textStyleData and protectLineColor.
     */
    public static class ViewHolderWithLine extends BaseViewHolder<EventNodeV4.ProtectItemV4> {

        private final TextView title;
        private final View line;
        private String moduleL1;

        public ViewHolderWithLine(View itemView, String moduleL1, NzPsgMainDialog baseDialog) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.view_line);
            this.moduleL1 = moduleL1;
            mNzPsgMainDialog = baseDialog;
        }

        @Override
        public void bind(EventNodeV4.ProtectItemV4 protectItemV4, int position) {
            if (mNzPsgMainDialog != null) {
                OmegaUtil.safe_security_center4_module_SW(protectItemV4.templateId, position + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // A null item hides the row but keeps its space. Visibility is set back to VISIBLE on
            // every non-null bind, so a recycled row that was hidden reappears.
            if (protectItemV4 == null) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            title.setText(protectItemV4.title);
            // Style and line-color failures are caught separately, so a bad line color still
            // leaves the title styled.
            try {
                DynamicUiUtil.INSTANCE.setTextStyle(mContext, title, protectItemV4.textStyleData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                line.setBackgroundColor(Color.parseColor(protectItemV4.protectLineColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds its own baseDialog instead of the base holder's dialog field, and uses it for logging
     * and the button action.
     */
    public static class ViewHolderWithButton extends BaseViewHolder<EventNodeV4.ProtectItemV4> {
        private final ImageView leftIcon;
        private final TextView title;
        private final TextView subTitle;
        private final TextView setButton;
        private String moduleL1;
        private RelativeLayout rlRoot;
        private NzPsgMainDialog baseDialog;

        public ViewHolderWithButton(View itemView, NzPsgMainDialog baseDialog, String moduleL1) {
            super(itemView);
            leftIcon = itemView.findViewById(R.id.iv_left_icon);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            setButton = itemView.findViewById(R.id.bt_to_set);
            this.baseDialog = baseDialog;
            this.moduleL1 = moduleL1;
            rlRoot = itemView.findViewById(R.id.rl_root);
        }

        @Override
        public void bind(EventNodeV4.ProtectItemV4 protectItemV4, int position) {
            // There is no null check on baseDialog here, so this holder must be created with a
            // non-null dialog.
            OmegaUtil.safe_security_center4_module_SW(protectItemV4.templateId, position + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", baseDialog.mSceneParametersCallback);

            // The background fades left to right from white at alpha 0xE6 (230 of 255, about 90%
            // opaque) to 0xFFFFFF, which as an int has alpha 0 and is fully transparent.
            int[] colors = new int[2];
            colors[0] = 0xE6FFFFFF;
            colors[1] = 0xFFFFFF;
            //生成颜色渐变的背景
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setStroke(UiUtil.dp2px(mContext, 1), Color.parseColor("#FFFFFF"));//设置边框粗细和边框颜色
            gradientDrawable.setCornerRadius(UiUtil.dp2px(mContext, 15));//设置圆角大小
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置渐变样式：线性渐变
            rlRoot.setBackground(gradientDrawable);
            // Fixed dp margins on the item view are reapplied on each bind, overriding the layout
            // values on reused views.
            UiUtil.setMargins(itemView, UiUtil.dp2px(mContext, 11), UiUtil.dp2px(mContext, 5), UiUtil.dp2px(mContext, 8),
                    UiUtil.dp2px(mContext, 0));
            title.setText(protectItemV4.title);

            /**
             * 如果有图标进行添加
             */
            IconData iconData = protectItemV4.iconData;
            // Rows with an icon indent the title 8dp; rows without one get 15dp.
            if (iconData != null && !TextUtils.isEmpty(iconData.url)) {
                leftIcon.setVisibility(View.VISIBLE);
                UiUtil.setMarginStart(title, UiUtil.dp2px(mContext, 8));
                Glide.with(mContext).load(protectItemV4.iconData.url).into(leftIcon);
            } else {
                leftIcon.setVisibility(View.GONE);
                UiUtil.setMarginStart(title, UiUtil.dp2px(mContext, 15));
            }

            if (!TextUtils.isEmpty(protectItemV4.subTitle)) {
                subTitle.setText(protectItemV4.subTitle);
            } else {
                subTitle.setText("");
            }

            // The text and listener are always set. A bad bgColor or textColor skips the text
            // color and the background.
            setButton.setText(protectItemV4.rightExpandData.button.text);
            // getItemViewType only routes items with a non-null button here. Clicks go to
            // ClickActionUtil with the button data and are then logged with a key that also
            // includes link; for example, position 0, link "L", title "T" and subtitle "S" give
            // "0LTS".
            setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickActionUtil.INSTANCE.handleClickAction(setButton, protectItemV4.rightExpandData.button, baseDialog, false);
                        OmegaUtil.safe_security_center4_module_CK(protectItemV4.templateId, position + protectItemV4.link + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", baseDialog.mSceneParametersCallback, baseDialog.status);
                    }
                });
            try {
                GradientDrawable buttonDrawable = new GradientDrawable();
                // Button corners are fixed at 11dp; only the fill and text colors come from data.
                buttonDrawable.setCornerRadius(UiUtil.dp2px(mContext, 11));//设置圆角大小
                buttonDrawable.setColor(Color.parseColor(protectItemV4.rightExpandData.button.bgColor));
                setButton.setTextColor(Color.parseColor(protectItemV4.rightExpandData.button.textColor));
                setButton.setBackground(buttonDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Status row with a title, an optional left icon, an arrow, and a right-side status text plus
     * result icon that may start in a loading state.
     */
    public static class ViewHolder extends BaseViewHolder<EventNodeV4.ProtectItemV4> {
        private final TextView name;
        private final ImageView imageViewCheckResult;
        private final TextView protectStatus;
        private final ImageView imageViewLeftIcon;
        private final ImageView imageViewShowArrow;
        private String moduleL1;
        /**
         * The item most recently passed to bind. The animation callback compares against it so a
         * holder rebound to another item does not show this item's result.
         */
        private EventNodeV4.ProtectItemV4 boundItem;

        public ViewHolder(View itemView, String moduleL1, NzPsgMainDialog mNzPsgMainDialog) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_protect_name);
            protectStatus = itemView.findViewById(R.id.tv_protect_status);
            imageViewCheckResult = itemView.findViewById(R.id.iv_right_icon);
            imageViewLeftIcon = itemView.findViewById(R.id.iv_left_icon);
            imageViewShowArrow = itemView.findViewById(R.id.iv_show_arrow);
            this.moduleL1 = moduleL1;
            this.mNzPsgMainDialog = mNzPsgMainDialog;
        }

        @Override
        public void bind(EventNodeV4.ProtectItemV4 protectItemV4, int position) {
            if (mNzPsgMainDialog != null) {
                OmegaUtil.safe_security_center4_module_SW(protectItemV4.templateId, position + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            SgLog.d("TAG", "onBindViewHolder: SmallestProtectNodeAdapter");
            boundItem = protectItemV4;
            name.setText(protectItemV4.title);

            try {
                DynamicUiUtil.INSTANCE.setTextStyle(mContext, name, protectItemV4.textStyleData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * 如果有图标进行添加
             */
            IconData iconData = protectItemV4.iconData;
            // Rows with an icon indent the name 8dp; rows without one get 13dp.
            if (iconData != null && !TextUtils.isEmpty(iconData.url)) {
                imageViewLeftIcon.setVisibility(View.VISIBLE);
                UiUtil.setMarginStart(name, UiUtil.dp2px(mContext, 8));
                Glide.with(mContext).load(protectItemV4.iconData.url).into(imageViewLeftIcon);
            } else {
                UiUtil.setMarginStart(name, UiUtil.dp2px(mContext, 13));
                imageViewLeftIcon.setVisibility(View.GONE);
            }

            /**
             * 跳转链接判断
             */
            if (!TextUtils.isEmpty(protectItemV4.link)) {
                // Only the status text is clickable; the listener opens link through the dialog
                // and then logs the click.
                protectStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNzPsgMainDialog != null) {
                            mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", protectItemV4.link, 0);
                            OmegaUtil.safe_security_center4_module_CK(protectItemV4.templateId, position + protectItemV4.link + protectItemV4.title + protectItemV4.subTitle, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                        }
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from opening the previous item's
                // link.
                protectStatus.setOnClickListener(null);
            }

            if (protectItemV4.showArrow) {
                imageViewShowArrow.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the arrow's space, so the row layout does not shift between
                // items.
                imageViewShowArrow.setVisibility(View.INVISIBLE);
            }

            if (protectItemV4.rightExpandData != null) {
                // The 128dp end margin keeps the name clear of the status text and result icon;
                // rows without rightExpandData shrink it to 4dp.
                UiUtil.setMarginEnd(name, UiUtil.dp2px(mContext, 128));
                protectStatus.setVisibility(View.VISIBLE);
                imageViewCheckResult.setVisibility(View.VISIBLE);
                RightExpandData rightExpandData = protectItemV4.rightExpandData;
                // Status 2 means the check has already finished, and isAnimation 0 turns the
                // animation off; either way the result shows at once.
                if (rightExpandData.status == 2
                        || rightExpandData.isAnimation == 0) {
                    checkFinish(protectItemV4);
                } else {
                    // Show a loading state once, then reveal the result after a staggered animation
                    if (!protectItemV4.isDone) {
                        // isDone is set before the animation starts, so a rebind during or after
                        // it skips the loading state and goes straight to checkFinish.
                        protectItemV4.isDone = true;
                        imageViewCheckResult.setImageResource(R.drawable.icon_check_loading_blue);
                        protectStatus.setText("分析中");
                        // Duration grows with position to stagger the rows: position 0 takes 2000
                        // ms and position 2 takes 6000 ms.
                        ViewAnimator.animate(imageViewCheckResult).fall().duration((position + 1) * 2000L).start().onStop(() -> {
                            // The identity check against boundItem discards the result if the
                            // holder was rebound to another item before the animation stopped.
                            if (boundItem == protectItemV4) {
                                checkFinish(protectItemV4);
                            }
                        });
                    } else {
                        checkFinish(protectItemV4);
                    }
                }
            } else {
                protectStatus.setVisibility(View.INVISIBLE);
                imageViewCheckResult.setVisibility(View.INVISIBLE);
                UiUtil.setMarginEnd(name, UiUtil.dp2px(mContext, 4));
            }


        }

        /**
         * Writes status 2 back into the model so later binds of this item skip the animation
         * branch, then shows the result icon, text and color.
         */
        private void checkFinish(EventNodeV4.ProtectItemV4 protectItemV4) {
            protectItemV4.rightExpandData.status = 2;
            imageViewCheckResult.setVisibility(View.VISIBLE);

            IconData icon = protectItemV4.rightExpandData.icon;
            // The result icon loads only when the url is non-null and GlideUtils accepts the
            // context; otherwise the image view keeps its current drawable, such as the loading
            // icon.
            if (icon != null && icon.url != null && GlideUtils.Companion.isValidContext(mContext)) {
                Glide.with(mContext).load(protectItemV4.rightExpandData.icon.url).into(imageViewCheckResult);
            }
            protectStatus.setText(protectItemV4.rightExpandData.text);
            try {
                // An unparseable or null textColor is caught here, leaving the previous text
                // color.
                protectStatus.setTextColor(Color.parseColor(protectItemV4.rightExpandData.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View types for this adapter are normal 0, protectLine 1 and button 2. This enum is separate
     * from SafetyToolAdapter's enum of the same name, whose button value is 1.
     */
    public enum SmallestCheckNode {
        normal(0),
        protectLine(1),
        button(2);

        int value;

        SmallestCheckNode(int value) {
            this.value = value;
        }

    }
}
