/*
 * Drives the in-trip escort dashboard. initViews looks up the header views and starts an endless
 * counter-rotating scan animation. It also sets up the three-column top grid, the vertical body
 * list with a slow snap-to-start scroller, and a bottom sheet whose hiding or collapsing dismisses
 * the dialog. setNewData passes an NzDashboardResponse to updateTopBoard and updateBodyItem.
 * updateBodyItem flattens the escort board into typed rows, computes the adapter position of the
 * active event stage, and posts a delayed smooth scroll to it. initViews must run before
 * setNewData or dismiss, because both use the views, adapters and animator it creates.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.escort;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EscortMainBoard;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzDashboardResponse;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.TopBoard;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.MainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程中主面板
 */
public class EscortPsgMainView extends MainView {
    private TextView mTopBoardTitle;
    private ImageView mTopBoardTitleIcon;
    private ImageView mTopBoardLogo;
    private TextView mTopBoardTips;
    private EscortBoardBodyAdapter mEscortBoardBodyAdapter;
    private RecyclerView mBodyContent;
    private LinearLayoutManager mBodyLayoutManager;
    /**
     * Adapter position of the active event stage that the delayed scroll targets. It is reset to 0
     * on each body update.
     */
    private int mCurrentActiveNode;
    private TopBoardItemAdapter mTopBoardItemAdapter;

    public EscortPsgMainView(NzPsgMainDialog psgMainDialog, final View mainView, final int sceneType) {
        super(psgMainDialog, mainView, sceneType, false);
    }

    /**
     * A null top board returns early and leaves the previous header content in place.
     */
    private void updateTopBoard(TopBoard topBoard) {
        if (topBoard == null) {
            return;
        }

        mTopBoardTitle.setText(topBoard.title);
        // versionName is loaded as an image source for the title icon without an emptiness check,
        // unlike icon below.
        Glide.with(mContext)
                .load(topBoard.versionName)
                .into(mTopBoardTitleIcon);

        // The logo loads only for a non-empty icon, and the same drawable serves as placeholder
        // and error image.
        if (!TextUtils.isEmpty(topBoard.icon)) {
            RequestBuilder requestBuilder = Glide.with(mContext)
                    .load(topBoard.icon)
                    .placeholder(R.drawable.nz_escort_board_anim_safety_guard)
                    .error(R.drawable.nz_escort_board_anim_safety_guard);
            requestBuilder.into(mTopBoardLogo);
        }

        updateBoardTips(topBoard);

        // The exception columns fill the three-column grid set up in initViews.
        mTopBoardItemAdapter.notifyData(topBoard.exceptionColumn);
    }

    /**
     * 更新顶部title下方小字提示
     *
     * @param topBoard 顶部弹窗信息
     */
    private void updateBoardTips(final TopBoard topBoard) {
        // The tip shows only when both text and link are present. Otherwise it becomes INVISIBLE,
        // which keeps its layout space.
        if (!TextUtils.isEmpty(topBoard.introduceText)
                && !TextUtils.isEmpty(topBoard.introduceLink)) {
            mTopBoardTips.setVisibility(View.VISIBLE);
            mTopBoardTips.setText(topBoard.introduceText);

            mTopBoardTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link through the dialog's event listener and then records the
                    // click event name.
                    mDialog.mSafetyEventListener.onOpenWebView(null,
                            topBoard.introduceLink,
                            0);
                    mDialog.OmegaTrackNz("convoy_illustr_click");
                }
            });

        } else {
            mTopBoardTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新Body中的item
     */
    private void updateBodyItem(EscortMainBoard escortMainBoard) {
        if (escortMainBoard == null) {
            return;
        }

        // Starting from 0 means that with no active stage the scroll goes to the top row.
        mCurrentActiveNode = 0;
        // Row order is: safety tools, optional live row, optional drink row, driver info, then one
        // row per event stage. Safety tools and driver info are added even when their data is
        // null.
        List<BaseItem> list = new ArrayList<>();

        //安心工具
        list.add(new BaseItem(EscortBoardBodyAdapter.VIEW_TYPE_SAFETY_TOOL, escortMainBoard.safetyTools));

        //liveInfo
        if (escortMainBoard.liveInfo != null) {
            list.add(new BaseItem(EscortBoardBodyAdapter.VIEW_TYPE_LIVE_NODE, escortMainBoard.liveInfo));
        }
        //drinkInfo
        if (escortMainBoard.drinkInfo != null) {
            list.add(new BaseItem(EscortBoardBodyAdapter.VIEW_TYPE_DRINK_NODE, escortMainBoard.drinkInfo));
        }

        //司机信息
        list.add(new BaseItem(EscortBoardBodyAdapter.VIEW_TYPE_DRIVER_INFO, escortMainBoard.driverInfo));
        //事件节点
        if (escortMainBoard.eventNode != null) {
            // When an event node exists, its stages list is dereferenced without a null check.
            for (int i = 0; i < escortMainBoard.eventNode.stages.size(); i++) {
                EscortMainBoard.EscortEventNode.EscortStage stage =
                        escortMainBoard.eventNode.stages.get(i);
                // The event's name and icon are copied onto each stage object, so a stage row can
                // render from that stage alone.
                stage.eventName = escortMainBoard.eventNode.eventName;
                stage.eventIcon = escortMainBoard.eventNode.eventIcon;
                // Stage i sits at position i + 2 plus one for each optional row before it. For
                // example, with live and drink present, active stage 1 gives 1 + 1 + 3 = 5, after
                // rows 0 to 4 (tools, live, drink, driver, stage 0).
                if (stage.activeNode == 1) {
                    if (escortMainBoard.liveInfo != null) {
                        mCurrentActiveNode++;
                    }

                    if (escortMainBoard.drinkInfo != null) {
                        mCurrentActiveNode++;
                    }

                    mCurrentActiveNode += (i + 2);
                }
                list.add(new BaseItem(EscortBoardBodyAdapter.VIEW_TYPE_EVENT_NODE, stage));
            }
        }
        mEscortBoardBodyAdapter.refreshData(list);

        //滚动到活跃节点
        mBodyContent.postDelayed(scrollRunnable, 500);
    }

    /**
     * The target is read when the runnable runs, so it uses the latest computed position.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            mSmoothScroller.setTargetPosition(mCurrentActiveNode);
            mBodyLayoutManager.startSmoothScroll(mSmoothScroller);
        }
    };

    /**
     * Created in initViews, this is reused for every scroll by resetting its target.
     */
    private LinearSmoothScroller mSmoothScroller;

    private AnimatorSet mScanAnimatorSet;

    /**
     * Removes any pending scroll and stops the infinite rotation so neither keeps running after
     * the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mBodyContent.removeCallbacks(scrollRunnable);
        mScanAnimatorSet.cancel();
    }

    @Override
    public void initViews(View dialog) {
        mTopBoardTitle = dialog.findViewById(R.id.top_board_title);
        mTopBoardTitleIcon = dialog.findViewById(R.id.top_board_title_icon);
        mTopBoardTips = dialog.findViewById(R.id.top_board_tips);
        mTopBoardLogo = dialog.findViewById(R.id.top_board_logo);

        ImageView innerCircle = dialog.findViewById(R.id.inner_circle);
        ImageView outCircle = dialog.findViewById(R.id.out_circle);
        //旋转内外扫描图
        PropertyValuesHolder scanCircleAnim = PropertyValuesHolder.ofFloat("rotation", 0, 360);
        PropertyValuesHolder scanCircleReverseAnim = PropertyValuesHolder.ofFloat("rotation", 360, 0);
        ObjectAnimator rotateInnerAnim = ObjectAnimator.ofPropertyValuesHolder(innerCircle, scanCircleAnim);
        rotateInnerAnim.setDuration(1000);
        rotateInnerAnim.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator rotateOutAnim = ObjectAnimator.ofPropertyValuesHolder(outCircle, scanCircleReverseAnim);
        rotateOutAnim.setDuration(1000);
        rotateOutAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // If initViews runs again, the earlier animation is cancelled before the new set replaces
        // it.
        if (mScanAnimatorSet != null) {
            mScanAnimatorSet.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotateInnerAnim, rotateOutAnim);
        // A linear interpolator keeps the speed constant, with no easing at the start of each
        // turn.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        mScanAnimatorSet = animatorSet;

        GridView topBoardItem = dialog.findViewById(R.id.top_board_item);
        // The grid's column count and the 3 given to its adapter are kept in step.
        topBoardItem.setNumColumns(3);
        mTopBoardItemAdapter = new TopBoardItemAdapter(mContext,
                3);
        topBoardItem.setAdapter(mTopBoardItemAdapter);

        mBodyContent = dialog.findViewById(R.id.body_content);
        mBodyLayoutManager = new LinearLayoutManager(mContext);
        mBodyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEscortBoardBodyAdapter = new EscortBoardBodyAdapter(mDialog);
        mBodyContent.setAdapter(mEscortBoardBodyAdapter);
        mBodyContent.setLayoutManager(mBodyLayoutManager);
        mBodyContent.setNestedScrollingEnabled(true);

        // SNAP_TO_START aligns the target row with the list top. 35 / densityDpi ms per pixel is
        // slower than the default of 25: at 420 dpi it is about 0.083 ms per pixel, so 1000 px
        // takes about 83 ms.
        mSmoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 35f / (float) displayMetrics.densityDpi;
            }
        };

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.
                from(dialog.findViewById(R.id.bottom_sheet));
        // The sheet can be hidden, has a peek height of 0 and opens expanded. Dragging it down to
        // collapsed or hidden therefore takes it off screen, and the callback then dismisses the
        // dialog.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState
                        || BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

        });
        // Tapping the arrow also dismisses the dialog.
        View arrowRoot = dialog.findViewById(R.id.arrow_up_down);
        arrowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void setNewData(BaseResponse response) {
        // The base class receives every response first. Null and non-dashboard responses stop
        // there, because instanceof is false for null.
        super.setNewData(response);
        if (response == null || !(response instanceof NzDashboardResponse)) {
            return;
        }
        final NzDashboardResponse nzDashboardResponse =
                (NzDashboardResponse) response;

        updateTopBoard(nzDashboardResponse.topBoard);

        updateBodyItem(nzDashboardResponse.escortMainBoard);
    }

}
