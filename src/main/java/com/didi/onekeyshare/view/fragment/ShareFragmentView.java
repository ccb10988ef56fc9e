/*
 * A share panel that inflates a layout with a dimmed background, a bottom container and two rows,
 * then places one item view per share entry into those rows and pads the grid with placeholder
 * cells. Each constructor runs initView, so the rows exist before setShareInfo calls fillItems,
 * which passes items to addItemView and then to fillEmptyItems. Both addItemView and
 * fillEmptyItems read the itemViews map's size to choose a row and to stop at maxShareCount.
 * Clicks become listener calls: taps on the root or on a view with the share_cancel id mean
 * cancel, and other taps mean share. The enter and exit animations slide the background and the
 * bottom container.
 */
package com.didi.onekeyshare.view.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.ShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragmentView extends LinearLayout implements View.OnClickListener {
    /**
     * These defaults hold for every constructor except the one taking isLandScape, which sets both
     * limits again.
     */
    public int maxShareCount = 8;
    public int maxSingleRowShareCount = 4;
    public View rootView;
    public View bottomContainer;
    public View animBg;

    public IShareListener shareListener;
    public List<OneKeyShareInfo> shareInfoList;
    public LinearLayout firstRow, secondRow;
    /**
     * Real entries are keyed by platform id plus customName hash, and placeholders by item
     * hashCode plus slot number; the map's size decides which row the next item goes into.
     */
    public Map<Integer, ShareFragmentItemView> itemViews = new HashMap<>();
    public Context context;
    public boolean isLandScape;
    /**
     * Decides which margin and weight rules fillItems applies (0 or 1) and whether fillEmptyItems
     * pads a single-row panel.
     */
    public int index;

    public ShareFragmentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShareFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ShareFragmentView(Context context, boolean isLandScape, int index) {
        this(context, isLandScape, index, 8, 4);
    }
    public ShareFragmentView(Context context, boolean isLandScape, int index, int max_share_count, int max_single_row_share_count) {
        super(context);
        this.context = context;
        this.isLandScape = isLandScape;
        this.index = index;
        // Example: in portrait outside CHINA the limit is 12 with 4 per row, so addItemView puts
        // items 1 to 4 in the first row and items 5 to 12 in the second row.
        if (isLandScape) {
            maxShareCount = 12;
            maxSingleRowShareCount = 6;

        } else {
            maxSingleRowShareCount = 4;
            if (ShareConfig.Nation.CHINA.equals(ShareConfig.getInstance().getNation())) {
                maxShareCount = 8;
            } else {
                maxShareCount = 12;
            }
        }
        initView();
    }

    @TargetApi(11)
    public ShareFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The fixed 80x76 dp cell has weight 1 so items share the row width; fillItems sets the weight
     * to 0 for short lists to keep the fixed width.
     */
    private LinearLayout.LayoutParams getDefaultShareItemParams() {
        LinearLayout.LayoutParams shareItemParams = new LinearLayout.LayoutParams(ShareUtil.dpToPx(getContext(), 80), ShareUtil.dpToPx(getContext(), 76));
        shareItemParams.gravity = Gravity.CENTER_VERTICAL;
        shareItemParams.weight = 1;
        return shareItemParams;
    }

    /**
     * Example: with 5 real items and a limit of 8, the first row is full, so 3 placeholders are
     * added. A placeholder is invisible when its platform is null or UNKNOWN, which keeps the cell
     * spacing without showing anything.
     */
    public void fillEmptyItems() {
        // 补齐空白占位格子
        if (itemViews.size() > maxSingleRowShareCount || index != 0) {
            for (int i = itemViews.size(); i < maxShareCount; i++) {
                ShareFragmentItemView itemView = createItemView(new OneKeyShareInfo());
                itemView.setOnClickListener(this);
                addItemView(itemView);
                itemViews.put(itemView.hashCode() + i, itemView);
            }
        }
    }

    /**
     * The row is chosen from itemViews.size() before the caller puts the new item in the map.
     * Callers must therefore add first and put second, or the count goes wrong by one.
     */
    public void addItemView(ShareFragmentItemView itemView) {
        if (null == itemView) {
            return;
        }

        if (itemViews.size() >= maxShareCount) {
            return;
        }

        if (itemViews.size() < maxSingleRowShareCount) {
            firstRow.setVisibility(View.VISIBLE);
            firstRow.addView(itemView);
        } else {
            secondRow.setVisibility(View.VISIBLE);
            secondRow.addView(itemView);
            findViewById(R.id.empty_view2).setVisibility(VISIBLE); // 两排显示
        }
        SharePlatform platform = itemView.getPlatform();
        // INVISIBLE rather than GONE, so the empty cell still takes its space in the row.
        if (null == platform || platform == SharePlatform.UNKNOWN) {
            itemView.setVisibility(INVISIBLE);
        } else {
            itemView.setVisibility(VISIBLE);
        }
    }

    /**
     * Calls with no listener set do nothing.
     */
    public final void notifyCancel() {
        if (null != shareListener) {
            shareListener.onCancel();
        }
    }

    public final void notifyShare(OneKeyShareInfo shareInfo) {
        if (null != shareListener) {
            shareListener.onShare(shareInfo);
        }
    }

    public ShareFragmentItemView createItemView(OneKeyShareInfo shareInfo) {
        ShareFragmentItemView itemView = new ShareFragmentItemView(getContext());
        itemView.setShareInfo(shareInfo);
        itemView.setLayoutParams(getDefaultShareItemParams());
        return itemView;
    }

    /**
     * Called at the end of initView with the inflated root. Because this runs inside the
     * superclass constructor, a subclass override runs before the subclass's own field
     * initializers.
     */
    public void onInflated(View rootView) {
    }

    /**
     * Needs bottomContainer and animBg, which initView sets.
     */
    public void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tone_share_bg_slide_in);
        Animation contentAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tone_share_footer_slide_in);
        bottomContainer.startAnimation(contentAnim);
        animBg.startAnimation(anim);
    }

    public List<OneKeyShareInfo> getShareInfo() {
        return shareInfoList;
    }

    public void startExitAnimation(Animation.AnimationListener animationListener) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tone_share_bg_slide_out);
        Animation contentAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tone_share_footer_slide_out);
        // Only the footer animation reports back, so the listener fires when the content has
        // finished sliding out.
        contentAnim.setAnimationListener(animationListener);
        bottomContainer.startAnimation(contentAnim);
        animBg.startAnimation(anim);
    }

    public void initView() {
        // Inflating with this view as the parent attaches the layout to it, so the returned view
        // is this panel itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share, this);
        this.rootView = rootView.findViewById(R.id.tone_share_root);
        this.rootView.setOnClickListener(this);
        bottomContainer = rootView.findViewById(R.id.tone_share_bottom_container);
        bottomContainer.setOnClickListener(this);
        animBg = rootView.findViewById(R.id.tone_share_anim_bg);

        firstRow = (LinearLayout) rootView.findViewById(R.id.share_ll_row_first);
        secondRow = (LinearLayout) rootView.findViewById(R.id.share_ll_row_second);
        onInflated(rootView);
    }

    /**
     * A null list leaves the current items unchanged. Otherwise the old items and both rows are
     * cleared and rebuilt from scratch.
     */
    public final void fillItems(List<OneKeyShareInfo> shareList) {
        if (null != shareList) {
            itemViews.clear();
            firstRow.removeAllViews();
            secondRow.removeAllViews();
            ShareFragmentItemView itemView;
            int i = 0;
            for (OneKeyShareInfo shareInfo : shareList) {
                // Entries with no platform or no customName are skipped and do not advance i.
                if (null != shareInfo && null != shareInfo.platform && shareInfo.customName != null) {
                    // The key is the sum of the platform id and the customName hash, so a later
                    // entry whose sum matches an earlier one counts as a duplicate and is dropped.
                    if (null == itemViews.get(shareInfo.platform.getPlatformId() + shareInfo.customName.hashCode())) {
                        itemView = createItemView(shareInfo);
                        itemView.setOnClickListener(this);
                        // These checks use the list size, skipped entries included. Example: with
                        // index 0 and 3 entries, the second and third items get a 60 dp left
                        // margin and weight 0, so they keep their 80 dp width instead of
                        // stretching across the row.
                        if (shareList.size() == 2 && i == 1 && index == 0) {
                            LinearLayout.LayoutParams firstItemLayoutParam = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            firstItemLayoutParam.leftMargin = ShareUtil.dpToPx(getContext(), 60);
                            itemView.setLayoutParams(firstItemLayoutParam);
                        } else if (shareList.size() == 3 && i > 0 && index == 0) {
                            LinearLayout.LayoutParams firstItemLayoutParam = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            firstItemLayoutParam.leftMargin = ShareUtil.dpToPx(getContext(), 60);
                            itemView.setLayoutParams(firstItemLayoutParam);
                        }
                        if ((shareList.size() == 2) || (shareList.size() == 3 && index == 0)) {
                            LinearLayout.LayoutParams secondItemLayoutParam = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            secondItemLayoutParam.weight = 0;
                            itemView.setLayoutParams(secondItemLayoutParam);
                        }
                        // With index 1 and two or three entries, items keep a fixed width, and
                        // only the first gets 16 dp left and 24 dp right margins.
                        if (index == 1 && (shareList.size() == 2 || shareList.size() == 3)) {
                            LinearLayout.LayoutParams secondItemLayoutParam = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                            secondItemLayoutParam.weight = 0;
                            if (i == 0) {
                                secondItemLayoutParam.setMargins(ShareUtil.dpToPx(getContext(), 16), 0, ShareUtil.dpToPx(getContext(), 24), 0);
                            }
                            itemView.setLayoutParams(secondItemLayoutParam);
                        }
                        addItemView(itemView);
                        itemViews.put(shareInfo.platform.getPlatformId() + shareInfo.customName.hashCode(), itemView);
                        i++;
                    }
                }
            }
            // Padding happens after all real items, so placeholders take the remaining slots up to
            // maxShareCount.
            fillEmptyItems();
        }
    }

    @Override
    public void onClick(View view) {
        // bottomContainer also uses this listener, so taps on it are handled here and do not reach
        // the root's cancel. They find no map entry and do nothing.
        if (view.getId() == R.id.share_cancel || view.getId() == R.id.tone_share_root) {
            notifyCancel();
        } else {
            // The lookup uses the clicked view's id as the map key.
            ShareFragmentItemView itemView = itemViews.get(view.getId());
            if (null != itemView) {
                if (null != shareListener) {
                    notifyShare(itemView.getShareInfo());

                }
            }
        }
    }

    public void setShareInfo(List<OneKeyShareInfo> shareList) {
        // The list is kept by reference, and getShareInfo returns that same list.
        shareInfoList = shareList;
        fillItems(shareList);
    }

    public void setShareListener(IShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface IShareListener {
        void onCancel();

        void onShare(OneKeyShareInfo info);
    }
}
