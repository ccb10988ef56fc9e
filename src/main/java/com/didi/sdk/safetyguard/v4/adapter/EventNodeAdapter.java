/*
 * Renders one timeline row per event node in a RecyclerView, with a title, a coloured dot,
 * vertical line segments, a right-hand time or link, a nested list of protection content and an
 * optional gradient bottom line. The adapter's onBindViewHolder sets the holder's last-item flag
 * before the base binding runs, then recolours the row's upper line half from the previous node.
 * ViewHolder.bind draws everything else from the node itself and records an exposure event. For
 * each bind, the holder creates a fresh ProtectItemAdapter and fills it with up to two entries:
 * the node's protect items and its driver info.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.didi.sdk.safetyguard.util.DynamicUiUtil;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.model.BgData;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;
import com.didi.sdk.safetyguard.v4.model.RightExpandData;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are BaseItem wrappers whose view type is reported to RecyclerView as is; every type
 * inflates the same subnode layout.
 */
public class EventNodeAdapter extends BaseAdapter<BaseItem<EventNodeV4>, EventNodeAdapter.ViewHolder> {
    /**
     * Module label that each created holder copies and sends along with its tracking events.
     */
    public String moduleL1;
    private NzPsgMainDialog baseDialog;

    /**
     * The dialog is handed to every holder, which uses it for full-screen state, tracking
     * parameters and opening links; a null dialog turns those features off.
     */
    public EventNodeAdapter(Context context, String module1, NzPsgMainDialog baseDialog) {
        super(context);
        this.moduleL1 = module1;
        this.baseDialog = baseDialog;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null && mList != null) {
            // bind reads isLastItem to pick the content's bottom margin, so the flag is set before
            // the base binding runs.
            holder.isLastItem = position == mList.size() - 1;
        }
        super.onBindViewHolder(holder, position);
        SgLog.d("TAG", "EventNodeAdapter: onBindViewHolder");
        if (mList == null) {
            return;
        }
        // The upper half of the line is recoloured only for middle rows. With four items, only
        // positions 1 and 2 pass these checks; positions 0 and 3 keep the top-half background they
        // already have.
        if (position == 0) {
            return;
        }
        if (position >= mList.size() - 1) {
            return;
        }
        // 上半段时间线使用前一个节点的颜色
        BaseItem<EventNodeV4> previousHolder = mList.get(position - 1);
        // The previous node's colour name maps case-insensitively: "Red" gives the red line and
        // "blue" the blue one. Any other non-empty value, such as "green", gives the gray line,
        // while an empty value leaves the background unchanged.
        if (previousHolder != null && previousHolder.getItem() != null && !TextUtils.isEmpty(previousHolder.getItem().nodeColor)) {
            Drawable background;
            if ("red".equalsIgnoreCase(previousHolder.getItem().nodeColor)) {
                background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_red);
            } else if ("blue".equalsIgnoreCase(previousHolder.getItem().nodeColor)) {
                background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_blue);
            } else {
                background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_gray_3);
            }
            ViewCompat.setBackground(holder.stageEventTimeLineHalfTop, background);
        }
    }


    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SgLog.d("TAG", "EventNodeAdapter: onCreateViewHolder");
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_point_subnode, parent, false), baseDialog);
        viewHolder.moduleL1 = moduleL1;
        return viewHolder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    /**
     * Caches every subview in the constructor so bind only updates them. Public fields are set by
     * the adapter: stageEventTimeLineHalfTop is recoloured in onBindViewHolder, and isLastItem and
     * moduleL1 are read in bind.
     */
    public static class ViewHolder extends BaseViewHolder<BaseItem<EventNodeV4>> {
        private final TextView stageName;
        private final TextView timeLineTime;
        /**
         * Keeps the layout's own text colours so a recycled row that showed a coloured link can go
         * back to the default time colour.
         */
        private final ColorStateList timeLineTimeColors;
        private final RecyclerView rvStageContent;
        private final View timeLineBg;
        private final ImageView stageEventImageView;
        public View stageEventTimeLineHalfTop;
        private final View stageEventTimeLineHalfBottom;

        private final View viewBottomLine;
        private final LinearLayout llNodeTop;
        private final LinearLayout llSubnodeBottom;
        public boolean isLastItem;
        public String moduleL1;
        private final RelativeLayout llRelativeLayout;

        public ViewHolder(View itemView, NzPsgMainDialog mNzPsgMainDialog) {
            super(itemView);
            stageName = itemView.findViewById(R.id.event_name);
            timeLineTime = itemView.findViewById(R.id.tv_timeLine_time);
            timeLineTimeColors = timeLineTime.getTextColors();
            rvStageContent = itemView.findViewById(R.id.rv_check_point_sub_node_content);
            timeLineBg = itemView.findViewById(R.id.protectItem_timeline_bg);

            stageEventImageView = itemView.findViewById(R.id.event_timeline_img_point);
            stageEventTimeLineHalfTop = itemView.findViewById(R.id.event_timeline_bg_half_top);
            stageEventTimeLineHalfBottom = itemView.findViewById(R.id.event_timeline_bg_half_bottom);

            viewBottomLine = itemView.findViewById(R.id.view_bottom_Line);

            llNodeTop = itemView.findViewById(R.id.ll_subnode_top);
            llSubnodeBottom = itemView.findViewById(R.id.ll_subnode_bottom);
            llRelativeLayout = itemView.findViewById(R.id.rl_container);
            this.mNzPsgMainDialog = mNzPsgMainDialog;
        }

        /**
         * Uses one colour name for three parts: the line segments, the dot and optionally the
         * title colour. Each part is skipped when its view is null.
         */
        private void setTimeLineColor(boolean isHollowPoint, String nodeColor, View timeLineBg,
                                      View stageEventTimeLineHalfBottom, ImageView stageEventImageView, TextView stageName) {
            Drawable background;
            if (timeLineBg != null) {
                if ("red".equalsIgnoreCase(nodeColor)) {
                    background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_red);
                } else if ("blue".equalsIgnoreCase(nodeColor)) {
                    background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_blue);
                } else {
                    background = ContextCompat.getDrawable(mContext, R.drawable.nz_timeline_gray_3);
                }
                ViewCompat.setBackground(timeLineBg, background);
                // The full line and the lower half get the same drawable, so the line below the
                // dot always matches this node. The upper half follows the previous node instead.
                ViewCompat.setBackground(stageEventTimeLineHalfBottom, background);
            }

            // 时间线圆圈样式
            if (stageEventImageView != null) {
                stageEventImageView.setVisibility(View.VISIBLE);
                if ("red".equalsIgnoreCase(nodeColor)) {
                    stageEventImageView.setImageResource(isHollowPoint ? R.drawable.nz_stage_event_node_red : R.drawable.nz_stage_point_red_v4);
                } else if ("blue".equalsIgnoreCase(nodeColor)) {
                    stageEventImageView.setImageResource(isHollowPoint ? R.drawable.nz_stage_event_node_blue : R.drawable.nz_stage_point_blue_v4);
                } else {
                    // For gray or unknown colours, a hollow node shows a gray ring, but a solid
                    // one hides the dot completely (GONE). The red and blue branches first make it
                    // visible again for recycled rows.
                    if (isHollowPoint) {
                        stageEventImageView.setImageResource(R.drawable.nz_stage_event_node_gray);
                    } else {
                        stageEventImageView.setVisibility(View.GONE);
                    }
                }
            }

            // 时间线事件标题的字体颜色
            if (stageName != null) {
                // Hollow titles take the node's colour, with gray as the fallback. Solid titles
                // are gray only for "gray" and dark for every other value. bind passes null for
                // the title, so this block runs only for other callers.
                if (isHollowPoint) {
                    if ("red".equalsIgnoreCase(nodeColor)) {
                        stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_red));
                    } else if ("blue".equalsIgnoreCase(nodeColor)) {
                        stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_blue));
                    } else {
                        stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_gray));
                    }
                } else {
                    if ("gray".equalsIgnoreCase(nodeColor)) {
                        stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_gray));
                    } else {
                        stageName.setTextColor(ContextCompat.getColor(mContext, R.color.sg_textdark_color));
                    }
                }
            }

        }

        @Override
        public void bind(BaseItem<EventNodeV4> baseListModel, int position) {
            // omega
            if (baseListModel != null && baseListModel.getItem() != null) {
                if (mNzPsgMainDialog != null) {
                    // The exposure extra joins the position and the event name as strings, for
                    // example position 2 and name "Pickup" give "2Pickup".
                    OmegaUtil.safe_security_center4_module_SW(
                            baseListModel.getViewType(),
                            position + baseListModel.getItem().eventName, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback);
                }
            } else {
                return;
            }
            final EventNodeV4 eventNode = baseListModel.getItem();
            stageName.setText(eventNode.eventName);

            if (mNzPsgMainDialog != null) {
                // 任务清单全屏的时间线字体自适应
                if (eventNode.activeShowNode == 2 && !mNzPsgMainDialog.mIsFullScreen) {
                    SgLog.d("Node", "full");
                    stageName.setTextSize(16);
                    UiUtil.setMarginsLeft(llRelativeLayout, -UiUtil.dp2px(mContext, 3));
                    ViewGroup.LayoutParams params = stageEventImageView.getLayoutParams();
                    params.height = UiUtil.dp2px(mContext, 15);
                    params.width = UiUtil.dp2px(mContext, 15);
                    stageEventImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    stageEventImageView.setLayoutParams(params);
                } else {
                    SgLog.d("Node", "notfull");
                    stageName.setTextSize(14);
                    UiUtil.setMarginsLeft(llRelativeLayout, 0);
                    ViewGroup.LayoutParams params = stageEventImageView.getLayoutParams();
                    params.height = UiUtil.dp2px(mContext, 12);
                    params.width = UiUtil.dp2px(mContext, 12);
                    stageEventImageView.setScaleType(ImageView.ScaleType.CENTER);
                    stageEventImageView.setLayoutParams(params);
                }
            }

            // 右边的跳转
            if (eventNode.rightExpand != null && !TextUtils.isEmpty(eventNode.rightExpand.link)) {
                String text = "";
                if (!TextUtils.isEmpty(eventNode.rightExpand.text)) {
                    text = eventNode.rightExpand.text + " > ";
                }
                timeLineTime.setText(text);
                timeLineTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNzPsgMainDialog != null) {
                            // Clicking opens the link in a web view, then logs a click with the
                            // node's template id. The extra is the position, link and text joined,
                            // for example 1 + "url" + "Go" gives "1urlGo".
                            mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", eventNode.rightExpand.link, 0);
                            int activeId = eventNode.templateId;
                            String activeExtra = position + eventNode.rightExpand.link + eventNode.rightExpand.text;
                            OmegaUtil.safe_security_center4_module_CK(activeId, activeExtra, moduleL1, "item", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                        }
                    }
                });
                UiUtil.setTextColor(timeLineTime, eventNode.rightExpand.textColor);
            } else { // 右边的时间
                // Clearing the listener and restoring the cached colours undoes what an earlier
                // link row may have set on this recycled view.
                timeLineTime.setOnClickListener(null);
                timeLineTime.setTextColor(timeLineTimeColors);
                String text = "";
                if (!TextUtils.isEmpty(eventNode.time)) {
                    text = eventNode.time;
                }
                timeLineTime.setText(text);
            }
            // 时间线事件标题是否加粗
            try {
                DynamicUiUtil.INSTANCE.setTextStyle(mContext, stageName, eventNode.textStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 时间线的颜色
            setTimeLineColor(eventNode.activeShowNode == 0, eventNode.nodeColor, timeLineBg, stageEventTimeLineHalfBottom, stageEventImageView, null);

            if (!TextUtils.isEmpty(eventNode.leftIcon)) {
            }

            // A new inner adapter is made on every bind, named by the event. Its background must
            // be set before setAdapter because the inner adapter applies it when it inflates
            // holders.
            ProtectItemAdapter protectItemAdapter = new ProtectItemAdapter(mContext, mNzPsgMainDialog, eventNode.eventName);
            // 设置底图色
            if (eventNode.bgData != null) {
                protectItemAdapter.setBgColor(eventNode.bgData);
            }
            rvStageContent.setAdapter(protectItemAdapter);
            rvStageContent.setLayoutManager(new LinearLayoutManager(mContext));
            // 设置安心事件的margin
            if (isLastItem) {
                UiUtil.setMargins(rvStageContent, 0, 0, 0, UiUtil.dp2px(mContext,30));
            } else {
                UiUtil.setMargins(rvStageContent, 0, 0, 0, 0);
            }

            // Builds at most two inner entries, each from a template id and its payload. Protect
            // items come first and are skipped when empty; driver info is skipped when null. If
            // neither exists, no data is pushed to the new adapter.
            List<BaseItem> baseItemList = new ArrayList<>();
            if (!CollectionUtil.isEmpty(eventNode.protectItems)) {
                baseItemList.add(new BaseItem(eventNode.templateId, eventNode.protectItems));
            }
            if (eventNode.driverInfo != null) {
                baseItemList.add(new BaseItem(eventNode.driverInfo.templateId, eventNode.driverInfo));
            }

            if (!CollectionUtil.isEmpty(baseItemList)) {
                protectItemAdapter.refreshData(baseItemList);
            }

            // 设置底部线条的渐变颜色
            if (eventNode.bottomLineGradient != null) {
                // Two colour slots default to 0. If parsing fails, the remaining slots stay 0,
                // which is fully transparent.
                final int[] colors = new int[2];
                try {
                    colors[0] = Color.parseColor(eventNode.bottomLineGradient.startColor);
                    colors[1] = Color.parseColor(eventNode.bottomLineGradient.endColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置渐变的方向，从左到右
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                // 设置渐变的形状为矩形
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // 设置矩形的圆角
                gradientDrawable.setCornerRadius(6);
                // 将 GradientDrawable 设置为 View 的背景
                viewBottomLine.setBackground(gradientDrawable);
            }
        }
    }

}
