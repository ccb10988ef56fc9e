/*
 * Builds a vertical safety timeline for an order in progress out of a MainBoard response. setData
 * inflates one row per event node into the inner grid and colours the connecting line segments
 * from each node's colour and the colour of the node before it. Each node row gets its stage rows
 * from setStageData, and each stage shows either a driver card or protection items from
 * setProtectItem. The listeners and tracking map passed to setData are stored in fields and read
 * later by click handlers, so they only take effect once setData has been called with non-empty
 * data.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EventNode;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.MainBoard;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.ProtectItem;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.Stages;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;
import java.util.Map;

public class NzContentDuringOrder extends GridLayout {
    /**
     * Log tag; differs from the class name.
     */
    private static final String TAG = "NzContentOrdering";
    private Context mContext;
    private TextView mBottomTip;
    private GridLayout mGridLayout;
    /**
     * Tracking parameters shared with click handlers and the driver card; a protection item click
     * writes "secondary_entrance" into this same map.
     */
    private Map<String, Object> mOmegaMap;
    private SafetyEventListener mSafetyEventListener;
    private ProtectItemEventLister mProtectItemEventLister;
    /**
     * Name label of the last event node whose activeStatus is 1; stays null until such a node is
     * rendered.
     */
    private View mCurrentNodeView;

    public NzContentDuringOrder(Context context) {
        super(context);
        initView(context);
    }

    public NzContentDuringOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzContentDuringOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with a null root, so the layout root's own XML layout params are not applied;
        // addView then gives it default params from this GridLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.nz_psg_panel_content_order_ing, null);
        addView(view);
        mGridLayout = (GridLayout) view.findViewById(R.id.panel_event_grid);
        mBottomTip = (TextView) view.findViewById(R.id.bottomTip);
    }

    /**
     * 安全防护
     */
    private void  setProtectItem(final GridLayout gridLayout, List<ProtectItem> protectItems, String preColor, String bgColor) {
        if (CollectionUtil.isEmpty(protectItems)) {
            return;
        }
        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }

        if (!TextUtils.isEmpty(bgColor)) {
            int paddingLeft = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_lf);
            int paddingTop = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_top);
            gridLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            // This cast requires gridLayout to sit inside a LinearLayout; the margin is only set
            // when bgColor is non-empty.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
            int bottomMargin = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_bottom);
            layoutParams.bottomMargin = bottomMargin;
            gridLayout.setLayoutParams(layoutParams);
            SgLog.e(TAG, "padding lf=" + paddingLeft + ", padding top=" + paddingTop);
        }
        // Only "red" and "blue" (exact case) set a background drawable; any other non-empty value
        // keeps the padding but no box background.
        if ("red".equals(bgColor)) {
            ViewCompat.setBackground(gridLayout, ContextCompat.getDrawable(getContext(), R.drawable.nz_stage_bg_red));
        } else if ("blue".equals(bgColor)) {
            ViewCompat.setBackground(gridLayout, ContextCompat.getDrawable(getContext(), R.drawable.nz_stage_bg_blue));
        }
        for (int j = 0; j < protectItems.size(); j++) {
            // The inner grid is passed only to produce GridLayout layout params; the row is
            // attached to gridLayout further down.
            ViewGroup pView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.nz_panel_protect_item, mGridLayout, false);
            TextView pName = (TextView) pView.findViewById(R.id.protect_name);
            TextView pDesc = (TextView) pView.findViewById(R.id.protect_desc);
            TextView status = (TextView) pView.findViewById(R.id.status);
            final ProtectItem item = protectItems.get(j);
            // Null entries are skipped entirely, with no row and no separator.
            if (item != null) {
                pName.setText(item.text);
                if (!TextUtils.isEmpty(item.desc)) {
                    pDesc.setVisibility(VISIBLE);
                    pDesc.setText(item.desc);
                } else {
                    pDesc.setVisibility(GONE);
                }
                // preColor is the owning node's colour; only exactly "gray" dims the name, every
                // other value gets the dark gray text.
                if ("gray".equals(preColor)) {
                    pName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_gray));
                } else {
                    pName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_dark_gray));
                }

                // Only the first status entry is shown; when it has text and a non-zero status,
                // the nz_right drawable appears on its left, otherwise any left drawable is
                // cleared.
                if (!CollectionUtil.isEmpty(item.statusItems)) {
                    if(item.statusItems.get(0) != null) {
                        status.setText(item.statusItems.get(0).text);
                        status.setTextColor(UiUtil.transformColor(getContext(), item.statusItems.get(0).textColor,
                                R.color.nz_psg_text_dark_gray));
                        status.setCompoundDrawablesWithIntrinsicBounds(
                                !TextUtils.isEmpty(item.statusItems.get(0).text) && item.statusItems.get(0).status != 0 ?
                                        ContextCompat.getDrawable(getContext(), R.drawable.nz_right) : null, null, null, null);
                    }

                }
                if (!TextUtils.isEmpty(bgColor)) {
                    ViewGroup.LayoutParams params = pView.getLayoutParams();
                    params.width = LayoutParams.MATCH_PARENT;
                    params.height = LayoutParams.WRAP_CONTENT;
                    // The value is in pixels, not dp.
                    pView.setMinimumHeight(92);
                    pView.setLayoutParams(new GridLayout.LayoutParams(params));
                    // Inflating with gridLayout as root attaches the separator right away, before
                    // this row is added. The rows therefore end up as item, line, item, line,
                    // item.
                    if (j != 0) {
                        View.inflate(getContext(), R.layout.nz_line_horizonal, gridLayout);
                    }
                }
                // Without a link the name gets no click listener and its compound drawables are
                // removed.
                if (TextUtils.isEmpty(item.link)) {
                    pName.setCompoundDrawables(null, null, null, null);
                } else {
                    pName.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSafetyEventListener != null) {
                                // Opens the link with an empty title and -1 as the third argument.
                                mSafetyEventListener.onOpenWebView("", item.link, -1);
                            }

                            if (mProtectItemEventLister != null) {
                                mProtectItemEventLister.onClick();
                            }

                            if (mOmegaMap != null) {
                                mOmegaMap.put("secondary_entrance", item.text);
                            }
                            // Sent even when no map was supplied, in which case it is sent with a
                            // null map.
                            OmegaUtil.trackNz("safeguard_timeline_secondary_entrance_ck", mOmegaMap);
                        }
                    });
                }

                gridLayout.addView(pView);
            }
        }
    }

    /**
     * 阶段
     */
    private void setStageData(GridLayout gridLayout, List<Stages> stages, String color) {
        if (CollectionUtil.isEmpty(stages)) {
            return;
        }

        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }
        for (int i = 0; i < stages.size(); i++) {
            ViewGroup stageView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.nz_panel_stage_item, mGridLayout, false);
            TextView stageName = (TextView) stageView.findViewById(R.id.stage_name);
            TextView stageTime = (TextView) stageView.findViewById(R.id.stage_time);
            View bgPoint = stageView.findViewById(R.id.stage_timeline_bg);
            ImageView imgPoint = (ImageView) stageView.findViewById(R.id.stage_timeline_point_img);
            View protectItemBg = stageView.findViewById(R.id.protectItem_timeline_bg);
            Stages stageItem = stages.get(i);
            if (stageItem != null) {
                // Titles may mark a highlighted part with braces; see formatText.
                stageName.setText(formatText(stageItem.title));
                stageTime.setText(stageItem.time);
                // Both calls pass hasEvent false, so stage points use the plain point drawables,
                // and under a gray (or unknown) colour the point image is hidden. The second call
                // colours the protection-item segment of the line; stageName is set twice with the
                // same result.
                setTimeLineColor(false, color, bgPoint, imgPoint, stageName);
                setTimeLineColor(false, color, protectItemBg, null, stageName);

                GridLayout protectGrid = (GridLayout) stageView.findViewById(R.id.protect_grid);
                if (protectGrid.getChildCount() > 0) {
                    protectGrid.removeAllViews();
                }

                // A driver card takes the place of the protection items; the stage's protectItems
                // are ignored in that case.
                if (stageItem.driverInfo != null) {
                    ViewGroup.LayoutParams params = protectGrid.getLayoutParams();
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(params);
                    protectGrid.addView(new NzDriverCardView(getContext())
                            .setData(mSafetyEventListener, stageItem.driverInfo, mOmegaMap), layoutParams);
                } else {
                    // The stage's own bgColor decides the boxed style, while the node colour
                    // decides the item name colour.
                    setProtectItem(protectGrid, stageItem.protectItems, color, stageItem.bgColor);
                }
                gridLayout.addView(stageView);
            }
        }
    }

    /**
     * 高亮标题中以"{}"包含的内容
     */
    private Spanned formatText(String text) {
        try {
            int start = text.indexOf("{");
            int end = text.indexOf("}");
            if (start < 0 || end < 0 || end < start) {
                return new SpannableString(text);
            }
            text = text.replace("{", " ");
            text = text.replace("}", " ");
            SpannableString styleSpan = new SpannableString(text);
            styleSpan.setSpan(new ForegroundColorSpan(0xFFFF4340), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return styleSpan;
        } catch (Exception e) {
            return new SpannableString(text != null ? text : "");
        }
    }

    /**
     * Colours one timeline piece: the line segment bgPoint, the point image and the label.
     * Matching ignores case, and red, blue and everything else map to three styles. hasEvent picks
     * event-node drawables over plain stage points and, for labels, the coloured text. Any
     * argument may be null to skip that piece.
     */
    private void setTimeLineColor(boolean hasEvent, String color, View bgPoint, ImageView imgPoint, TextView stageName) {
        if (bgPoint != null) {
            try {
                if ("red".equalsIgnoreCase(color)) {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_red));
                } else if ("blue".equalsIgnoreCase(color)) {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_blue));
                } else {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_gray_3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (imgPoint != null) {
            imgPoint.setVisibility(View.VISIBLE);
            if ("red".equalsIgnoreCase(color)) {
                imgPoint.setImageResource(hasEvent ? R.drawable.nz_stage_event_node_red : R.drawable.nz_stage_point_red);
            } else if ("blue".equalsIgnoreCase(color)) {
                imgPoint.setImageResource(hasEvent ? R.drawable.nz_stage_event_node_blue : R.drawable.nz_stage_point_blue);
            } else {
                // In the gray/default case a plain stage point is hidden, while an event node
                // still shows a gray node.
                if (hasEvent) {
                    imgPoint.setImageResource(R.drawable.nz_stage_event_node_gray);
                } else {
                    imgPoint.setVisibility(View.GONE);
                }
            }
        }

        if (stageName != null) {
            if (hasEvent) {
                if ("red".equalsIgnoreCase(color)) {
                    stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_red));
                } else if ("blue".equalsIgnoreCase(color)) {
                    stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_blue));
                } else {
                    stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_gray));
                }
            } else {
                // For a non-event label only "gray" dims the text; red, blue and unknown colours
                // all use the default dark text.
                if ("gray".equalsIgnoreCase(color)) {
                    stageName.setTextColor(ContextCompat.getColor(mContext, R.color.nz_psg_text_gray));
                } else {
                    stageName.setTextColor(ContextCompat.getColor(mContext, R.color.sg_textdark_color));
                }
            }
        }

    }

    /**
     * Same segment colouring as the first block of setTimeLineColor, for views that need only a
     * line colour.
     */
    private void changeTimeLineBgColor(String color, View bgPoint) {
        try {
            if (bgPoint != null) {
                if ("red".equalsIgnoreCase(color)) {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_red));
                } else if ("blue".equalsIgnoreCase(color)) {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_blue));
                } else {
                    ViewCompat.setBackground(bgPoint, ContextCompat.getDrawable(getContext(), R.drawable.nz_timeline_gray_3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders every event node as a timeline row and returns this for chaining. A null board or an
     * empty node list changes nothing, so the stored listeners, tracking map and bottom tip are
     * not updated either. Each call adds rows to the inner grid.
     */
    public NzContentDuringOrder setData(SafetyEventListener safetyEventListener, MainBoard mainBoard,
                                        ProtectItemEventLister protectItemEventLister,
                                        Map<String, Object> omegaMap) {
        if (mainBoard != null && !CollectionUtil.isEmpty(mainBoard.eventNodes)) {
            // The bottom tip is hidden when the notice is empty; otherwise it shows the notice.
            mBottomTip.setVisibility(TextUtils.isEmpty(mainBoard.bottomNotice)? View.GONE: View.VISIBLE);
            mBottomTip.setText(mainBoard.bottomNotice);
            mOmegaMap = omegaMap;
            mSafetyEventListener = safetyEventListener;
            mProtectItemEventLister = protectItemEventLister;
            List<EventNode> mEventNodes = mainBoard.eventNodes;
            for (int i = 0; mEventNodes != null && i < mEventNodes.size(); i++) {
                ViewGroup childView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.nz_panel_event_item, mGridLayout, false);
                TextView eventName = (TextView) childView.findViewById(R.id.event_name);
                ImageView imgPoint = (ImageView) childView.findViewById(R.id.event_timeline_img_point);
                View topHalfBgView = childView.findViewById(R.id.event_timeline_bg_half_top);
                View bottomHalfBgView = childView.findViewById(R.id.event_timeline_bg_half_bottom);
                View bottomBgView = childView.findViewById(R.id.event_timeline_btm_bg);
                final EventNode eventNodeItem = mEventNodes.get(i);
                EventNode preEventNode = null;
                // The previous node's colour is used for the upper half of the line, so each
                // segment takes the colour of the node it leaves.
                if(i > 0) {
                    preEventNode = mEventNodes.get(i - 1);
                }
                if (eventNodeItem != null) {
                    eventName.setText(eventNodeItem.eventName);
                    // The first row has no line above its point. With a single node this branch
                    // runs rather than the last-row branch, so a lone node still shows its lower
                    // line segments.
                    if (i == 0) { //第一个item
                        topHalfBgView.setVisibility(View.GONE);
                        bottomHalfBgView.setVisibility(View.VISIBLE);
                        setTimeLineColor(true, eventNodeItem.nodeColor, bottomHalfBgView, imgPoint, eventName);
                        changeTimeLineBgColor(eventNodeItem.nodeColor, bottomBgView);
                    } else if (i == mEventNodes.size() - 1) {  //最后一个item
                        topHalfBgView.setVisibility(View.VISIBLE);
                        // If the previous entry is null, a null colour falls through to the gray
                        // segment.
                        changeTimeLineBgColor(preEventNode != null ? preEventNode.nodeColor : null, topHalfBgView);
                        bottomHalfBgView.setVisibility(View.GONE);
                        setTimeLineColor(true, eventNodeItem.nodeColor, null, imgPoint, eventName);
                        bottomBgView.setVisibility(View.GONE);
                    } else {  //中间的item
                        topHalfBgView.setVisibility(View.VISIBLE);
                        changeTimeLineBgColor(preEventNode != null ? preEventNode.nodeColor : null, topHalfBgView);
                        bottomHalfBgView.setVisibility(View.VISIBLE);
                        changeTimeLineBgColor(eventNodeItem.nodeColor, bottomBgView);
                        setTimeLineColor(true, eventNodeItem.nodeColor, bottomHalfBgView, imgPoint, eventName);
                    }

                    GridLayout stageContainer = (GridLayout) childView.findViewById(R.id.stage_container);
                    setStageData(stageContainer, eventNodeItem.stages, eventNodeItem.nodeColor);
                    mGridLayout.addView(childView);

                    // Later active nodes overwrite earlier ones, so the last node with
                    // activeStatus 1 wins.
                    if (eventNodeItem.activeStatus == 1) {
                        mCurrentNodeView = eventName;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Returns the active node's label once setData has run, or null if no node was marked active.
     */
    public View getCurrentNodeView() {
        return mCurrentNodeView;
    }

    /**
     * Called after the web view request when a linked protection item name is clicked.
     */
    public interface ProtectItemEventLister {
        void onClick();
    }

}
