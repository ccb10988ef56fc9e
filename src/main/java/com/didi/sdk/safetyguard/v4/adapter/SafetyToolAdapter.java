/*
 * Binds dashboard safety-tool entries (OrderComponentsData) into RecyclerView rows, as either a
 * plain row or a row with an action button. getItemViewType picks the kind from whether
 * rightExpand.button exists, and onCreateViewHolder inflates the matching holder. Each holder's
 * bind fills its views, logs an exposure event through OmegaUtil and installs click handlers. Both
 * holders keep the NzPsgMainDialog given to the adapter, which supplies the web-view listener,
 * scene parameters and status used for navigation and click logging.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.util.DynamicUiUtil;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;
import com.didi.sdk.safetyguard.v4.model.IconData;
import com.didi.sdk.safetyguard.v4.model.RightExpandData;

import org.jetbrains.annotations.NotNull;

public class SafetyToolAdapter extends BaseAdapter<DashboardResponseV4.OrderComponentsData, BaseViewHolder<DashboardResponseV4.OrderComponentsData>> {

    /**
     * Dialog handed to every holder created here; when it is null, holders skip logging and
     * navigation.
     */
    private NzPsgMainDialog baseDialog;


    public SafetyToolAdapter(Context context, NzPsgMainDialog baseDialog) {
        super(context);
        this.baseDialog = baseDialog;
    }

    @Override
    public int getItemViewType(int position) {
        // An item gets the button layout only when both rightExpand and its button are present;
        // for example, a rightExpand with only an icon stays a normal row. So ViewHolderWithButton
        // is only created for items that had a button.
        if (mList.get(position).rightExpand != null && mList.get(position).rightExpand.button != null) {
            return SmallestCheckNode.button.value;
        } else {
            return SmallestCheckNode.normal.value;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @NotNull
    @Override
    public BaseViewHolder<DashboardResponseV4.OrderComponentsData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the two view types from getItemViewType to their holders; the trailing null is
        // reached only for a view type outside SmallestCheckNode.
        if (viewType == SmallestCheckNode.normal.value) {
            return new SafetyToolViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.safety_tool_item_layout, parent, false), baseDialog);
        } else if (viewType == SmallestCheckNode.button.value) {
            return new ViewHolderWithButton(
                    LayoutInflater.from(mContext).inflate(R.layout.item_safetool_protect_smallest_node_with_button, parent, false), baseDialog);
        }

        return null;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    public static class SafetyToolViewHolder extends BaseViewHolder<DashboardResponseV4.OrderComponentsData> {

        ImageView safety_tool_item_iv;
        TextView safety_tool_item_tv1;
        TextView safety_tool_item_tv2;
        ImageView icon_arrow;

        public SafetyToolViewHolder(View itemView, NzPsgMainDialog baseDialog) {
            super(itemView);
            safety_tool_item_iv = itemView.findViewById(R.id.safety_tool_item_iv);
            safety_tool_item_tv1 = itemView.findViewById(R.id.safety_tool_item_tv1);
            safety_tool_item_tv2 = itemView.findViewById(R.id.safety_tool_item_tv2);
            icon_arrow = itemView.findViewById(R.id.iv_arrow);
            // Stores the dialog in the base holder's field, which bind and the click listener read
            // later.
            mNzPsgMainDialog = baseDialog;
        }

        @Override
        public void bind(final DashboardResponseV4.OrderComponentsData orderComponentsData, int position) {
            if (mNzPsgMainDialog != null) {
                // The exposure key joins position, title and subTitle as strings; for example,
                // position 2, title "A" and subtitle "B" give "2AB". The module label is the fixed
                // safety-tool name, not the item title.
                OmegaUtil.safe_security_center4_module_SW(orderComponentsData.templateId, position + orderComponentsData.title + orderComponentsData.subTitle, "安全工具", "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // The background is rebuilt only when bg is present; otherwise the row keeps whatever
            // background the view already has.
            if (orderComponentsData != null && orderComponentsData.bg != null) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(UiUtil.dp2px(mContext, orderComponentsData.bg.cornersRadius));//设置圆角大小
                // setColor runs before setStroke, so an unparseable solidColor skips the stroke
                // too; the drawable is still applied with just its corner radius.
                try {
                    gradientDrawable.setColor(Color.parseColor(orderComponentsData.bg.solidColor));//设置背景色
                    gradientDrawable.setStroke(UiUtil.dp2px(mContext, orderComponentsData.bg.strokeWidth), Color.parseColor(orderComponentsData.bg.strokeColor));//设置边框粗细和边框颜色
                } catch (Exception e) {
                    e.printStackTrace();
                }
                itemView.setBackground(gradientDrawable);
            }

            safety_tool_item_tv1.setText(orderComponentsData.title);
            safety_tool_item_tv2.setText(orderComponentsData.subTitle);

            RightExpandData rightExpand = orderComponentsData.rightExpand;
            // Clearing Glide in the else branch stops a recycled row from showing the previous
            // item's icon.
            if (rightExpand != null && rightExpand.icon != null) {
                Glide.with(mContext).load(orderComponentsData.rightExpand.icon.url).into(safety_tool_item_iv);
            } else {
                Glide.with(mContext).clear(safety_tool_item_iv);
            }
            // A null textStyle or a bad color string is caught here, leaving the subtitle color
            // from the layout or the previous binding.
            try {
                safety_tool_item_tv2.setTextColor(Color.parseColor(orderComponentsData.textStyle.color));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener replaces the old one on every bind, so the closure always refers to
            // this item and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(orderComponentsData.link)) {
                        if (mNzPsgMainDialog != null) {
                            mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", orderComponentsData.link, 0);
                        }
                    }
                    // The click is logged even when there is no link, and it uses the safety-tool
                    // parent template id instead of the item's own templateId.
                    if (mNzPsgMainDialog != null) {
                        OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getSafetyToolParentTemplateID(), position + orderComponentsData.title + orderComponentsData.subTitle, "安全工具", "item", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                    }
                }
            });

            // GONE lets neighbouring views reclaim the arrow's space.
            if (orderComponentsData.showArrow) {
                icon_arrow.setVisibility(View.VISIBLE);
            } else {
                icon_arrow.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Row with a title, an optional left icon, a subtitle and a styled button whose press opens
     * rightExpand.button.clickAction.
     */
    public static class ViewHolderWithButton extends BaseViewHolder<DashboardResponseV4.OrderComponentsData> {

        private final ImageView leftIcon;
        private final TextView title;
        private final TextView subTitle;
        private final TextView setButton;
        private final RelativeLayout rlRoot;
        /**
         * Title start margin as inflated, captured once so bind can restore it when the icon is
         * hidden.
         */
        private final int titleMarginStart;

        public ViewHolderWithButton(View itemView, NzPsgMainDialog mNzPsgMainDialog) {
            super(itemView);
            this.mNzPsgMainDialog = mNzPsgMainDialog;
            rlRoot = itemView.findViewById(R.id.rl_root);
            leftIcon = itemView.findViewById(R.id.iv_left_icon);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            setButton = itemView.findViewById(R.id.bt_to_set);
            titleMarginStart = ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).getMarginStart();
        }

        @Override
        public void bind(DashboardResponseV4.OrderComponentsData orderComponentsData, int position) {

            if (mNzPsgMainDialog != null) {
                // Unlike the plain row, the module label passed to logging here is the item title.
                OmegaUtil.safe_security_center4_module_SW(orderComponentsData.templateId, position + orderComponentsData.title + orderComponentsData.subTitle, orderComponentsData.title, "item", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // Fixed dp margins are reapplied on every bind so a reused view always gets this row's
            // spacing.
            UiUtil.setMargins(itemView, UiUtil.dp2px(mContext, 11), UiUtil.dp2px(mContext, 15), 0,
                    UiUtil.dp2px(mContext, 0));
            // Background styling comes from DynamicUiUtil using bg; any failure there is caught so
            // the rest of the row still binds.
            try {
                DynamicUiUtil.INSTANCE.setViewBackground(mContext, rlRoot, orderComponentsData.bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            title.setText(orderComponentsData.title);

            IconData icon = orderComponentsData.icon;
            // With an icon, the title sits 8dp from it. Without one, the icon is cleared and
            // hidden and the captured original margin is restored, so recycled rows never keep the
            // 8dp value.
            if (icon != null && !TextUtils.isEmpty(icon.url)) {
                leftIcon.setVisibility(View.VISIBLE);
                UiUtil.setMarginStart(title, UiUtil.dp2px(mContext, 8));
                Glide.with(mContext).load(orderComponentsData.icon.url).into(leftIcon);
            } else {
                Glide.with(mContext).clear(leftIcon);
                leftIcon.setVisibility(View.GONE);
                UiUtil.setMarginStart(title, titleMarginStart);
            }

            // An empty subTitle clears the subtitle text.
            if (!TextUtils.isEmpty(orderComponentsData.subTitle)) {
                subTitle.setText(orderComponentsData.subTitle);
            } else {
                subTitle.setText("");
            }

            // All button setup shares one try. The text and click listener are set first, so a bad
            // bgColor only skips the text color and the background.
            try {
                setButton.setText(orderComponentsData.rightExpand.button.text);
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNzPsgMainDialog != null) {
                            // Navigation happens before logging, and both run only with a dialog;
                            // the log uses the item's templateId and the "button" element name.
                            mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", orderComponentsData.rightExpand.button.clickAction, 0);
                            OmegaUtil.safe_security_center4_module_CK(orderComponentsData.templateId, position + orderComponentsData.title + orderComponentsData.subTitle, orderComponentsData.title, "button", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                        }
                    }
                });
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The button drawable has a fixed 22dp corner radius; only its fill and text
                // colors come from data.
                gradientDrawable.setCornerRadius(UiUtil.dp2px(mContext, 22));//设置圆角大小
                gradientDrawable.setColor(Color.parseColor(orderComponentsData.rightExpand.button.bgColor));
                setButton.setTextColor(Color.parseColor(orderComponentsData.rightExpand.button.textColor));
                setButton.setBackground(gradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View types used by this adapter: normal is 0 and button is 1.
     */
    public enum SmallestCheckNode {
        normal(0),
        button(1);

        int value;

        SmallestCheckNode(int value) {
            this.value = value;
        }

    }
}
