/*
 * Drives the safety dashboard panel shown in a bottom sheet inside an NzPsgMainDialog. setNewData
 * hands a DashboardResponseV4 to initMapData, which sorts its order components into header,
 * content and bottom lists and picks the inner or outer header. updateDataBoard then loads the
 * content list into the RecyclerView adapter, sizes the list, builds the bottom buttons and
 * applies the layout for the page mode. initViews must run before setNewData, because it creates
 * the adapter and bottomSheetBehavior that the data path uses. The sheet callback keeps
 * mDialog.mIsFullScreen in step with the expanded or collapsed state, and the list height and
 * auto-scroll offset read that flag.
 */
package com.didi.sdk.safetyguard.v4.dashBoard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.casper.core.util.ScreenUtils;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.didi.sdk.safetyguard.net.BaseResponse;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.MainView;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.DataGenerateUtils;
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants;
import com.didi.sdk.safetyguard.v4.adapter.ContentAdapter;
import com.didi.sdk.safetyguard.v4.model.ButtonV4;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;
import com.didi.sdk.safetyguard.view.HeadLayout;
import com.didi.sdk.safetyguard.view.HeadOutLayout;
import com.didi.sdk.safetyguard.view.shadow.ShadowLayout;
import com.didi.sdk.util.collection.CollectionUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主UI布局（页面主展示层），由RV组成，配置了header与bottom
 * 展示区域存在全展开与半展开状态
 * 通过DashboardResponse 中的OrderComponent的名字来分为不同的模块数据，
 * 通过底层传的模版ID来展示UI
 */
public class SafetyCenterPanelView extends MainView {

    /**
     * Component names matched in initMapData: a TOP_BOARD item goes to headerList and a
     * BUTTON_LIST item to bottomList, while every other name becomes a row in the RecyclerView.
     */
    public static final String TOP_BOARD = "top_board";
    public static final String BUTTON_LIST = "button_list";

    private static final String TAG = "SafetyCenterPanelView";


    private CoordinatorLayout panelCl;
    private RecyclerView panelRv;
    private ShadowLayout panelRvSl;
    private FrameLayout flHeadContainer;

    private HeadLayout headLayout;
    private HeadOutLayout headOutLayout;
    private LinearLayout linearLayoutBottom;
    private RelativeLayout rlRootContainer;
    private ContentAdapter contentAdapter;
    private BottomSheetBehavior bottomSheetBehavior;

    //不同数据类型存放的列表
    private final List<DashboardResponseV4.OrderComponents> headerList = new ArrayList<>();
    /**
     * contentList is read by updateContentAdapter, and only the first entry of bottomList is used,
     * by updateBottomAdapter.
     */
    private final List<DashboardResponseV4.OrderComponents> contentList = new ArrayList<>();
    private final List<DashboardResponseV4.OrderComponents> bottomList = new ArrayList<>();

    //初始化对齐的位置
    private int curNodeIndex = 0;

    //刷新后停留在当前位置
    private int lastPosition = 0;

    /**
     * 当前的显示模式
     * 0代表内部 2代表外部
     */
    int isOut;

    /**
     * Views are not looked up here; initViews calls findViews, so the fields stay null until then.
     */
    public SafetyCenterPanelView(@NonNull NzPsgMainDialog dialog, View content, int hashCode, boolean isHalfScreen) {
        super(dialog, content, hashCode, isHalfScreen);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void findViews(View view) {
        panelCl = view.findViewById(R.id.panel_cl);
        panelRv = view.findViewById(R.id.panel_rv);
        panelRvSl = view.findViewById(R.id.panel_rv_sl);

        flHeadContainer = view.findViewById(R.id.fl_head_in);
        headLayout = view.findViewById(R.id.header_layout_in);
        headOutLayout = view.findViewById(R.id.header_layout_out);
        linearLayoutBottom = view.findViewById(R.id.ll_container_bottom);
        rlRootContainer = view.findViewById(R.id.ll_container);
        //RV列表支持多个类型
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // The adapter is created before the layout manager and scroll listener are attached, and
        // onResume, the sheet callback and updateContentAdapter all use this instance.
        contentAdapter = new ContentAdapter(mContext, linearLayoutHelper, mDialog);
        panelRv.setAdapter(contentAdapter);

        // getPositionAndOffset and setHeaderTitle each check for a LinearLayoutManager and do
        // nothing if another manager is set.
        panelRv.setLayoutManager(new LinearLayoutManager(mContext));

        // Clearing first means a second findViews call replaces the listener instead of adding a
        // duplicate one.
        panelRv.clearOnScrollListeners();

        // When the scroll state changes, the top row is recorded for onResume, and every scroll
        // step rechecks whether the outer title bar should show.
        panelRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                getPositionAndOffset();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setHeaderTitle();
            }
        });
    }

    /**
     * Child 0 is the first attached child, which may be only partly visible, and getPosition turns
     * it into an adapter position. If the list has no children, lastPosition keeps its previous
     * value.
     */
    private void getPositionAndOffset() {
        if (panelRv != null && panelRv.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) panelRv.getLayoutManager();
            //获取可视的第一个view
            View topView = layoutManager.getChildAt(0);
            if (topView != null) {
                //得到该View的数组位置
                lastPosition = layoutManager.getPosition(topView);
            }
        }
    }

    /**
     * 初始化数据，用于区分各个列表
     *
     * @param response
     */
    private void initMapData(DashboardResponseV4 response) {
        // These guards return before the lists are cleared, so a bad response leaves the previous
        // lists in place.
        if (response == null) {
            return;
        }

        if (response.data == null || response.data.orderComponents == null) {
            return;
        }

        //每次刷新清除list内容
        headerList.clear();
        // Clearing on each refresh stops repeated setNewData calls from adding the same components
        // again.
        contentList.clear();
        bottomList.clear();


        if (response.data.pageConf != null && response.data.pageConf.pageConfData != null) {

            // Mode 0 uses the inner header. Its dismiss action closes the dialog when it is full
            // screen and otherwise expands the sheet, so bottomSheetBehavior from initViews must
            // already exist.
            if (response.data.pageConf.pageConfData.mode == 0) {

                isOut = 0;
                headLayout.setVisibility(View.VISIBLE);
                headOutLayout.setVisibility(View.GONE);

                headLayout.setHeadDialogDismissListener(new HeadLayout.HeadDialogDismissListener() {
                    @Override
                    public void dismissDialog() {
                        if (mDialog.mIsFullScreen) {
                            mDialog.dismissWithAnimation();
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
            }
            // Mode 2 uses the outer header. For any other mode neither header's visibility is
            // changed and isOut keeps its old value.
            if (response.data.pageConf.pageConfData.mode == 2) {

                isOut = 2;
                headLayout.setVisibility(View.GONE);
                headOutLayout.setVisibility(View.VISIBLE);

                headOutLayout.setDialogHeadDismissListener(new DialogDismissListener() {
                    @Override
                    public void dismissDialog() {
                        mDialog.dismissWithAnimation();
                    }
                });
            }
        }


        // The header mode above is still applied when the component list is empty. Only the
        // sorting below is skipped.
        if (CollectionUtil.isEmpty(response.data.orderComponents)) {
            return;
        }

        for (DashboardResponseV4.OrderComponents item : response.data.orderComponents) {

            // riskLevel is worked out again on each pass with the same result. mDialog.status
            // becomes 1 for riskLevel 0 and 2 for any other level, so riskLevel 3 gives status 2.
            int riskLevel = 0;
            if (response.data.pageConf != null && response.data.pageConf.pageConfData != null) {
                riskLevel = response.data.pageConf.pageConfData.riskLevel;
            }

            mDialog.riskLevel = riskLevel;
            if (riskLevel == 0) {
                mDialog.status = 1;
            } else {
                mDialog.status = 2;
            }

            // Null items and items with a non-zero errno are dropped and go into none of the
            // lists.
            if (item != null && item.errno == 0) {
                //top是头部类，其他的在RV列表中使用则需要分类
                if (TOP_BOARD.equals(item.name)) {
                    headerList.add(item);
                    // A TOP_BOARD item always goes into headerList, but it is pushed to a header
                    // view only when its template id matches the head banner template. It goes to
                    // headLayout in mode 0 and to headOutLayout in mode 2.
                    if (item.data != null && response.data.pageConf != null && response.data.pageConf.pageConfData != null
                            && (item.data.templateId == TemplatedIdConstants.getHeadBannerTemplatedID())
                            && response.data.pageConf.pageConfData.mode == 0) {

                        //刷新头部
                        headLayout.setData(item, mDialog, riskLevel);
                    } else if (item.data != null && response.data.pageConf != null && response.data.pageConf.pageConfData != null
                            && (item.data.templateId == TemplatedIdConstants.getHeadBannerTemplatedID())
                            && response.data.pageConf.pageConfData.mode == 2) {

                        headOutLayout.setBaseDialog(mDialog);
                        headOutLayout.setData(item);
                    }
                } else if (BUTTON_LIST.equals(item.name)) {
                    bottomList.add(item);
                } else {
                    contentList.add(item);
                }

            }
        }
    }


    /**
     * 根据RV滚动的位置显示或隐藏外部模式的标题栏
     */
    private void setHeaderTitle() {

        // Shows or hides the outer title bar based on the first visible adapter position.
        if (panelRv == null || !(panelRv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) panelRv.getLayoutManager();
        int countDy = linearLayoutManager.findFirstVisibleItemPosition();
        SgLog.d("TAG", "countDy: " + countDy);

        // This runs only in outer mode. At position 1 or more the bar shows, at position 0 it is
        // hidden and the layout is made INVISIBLE. Any other value, such as NO_POSITION for an
        // empty list, leaves the bar as it is.
        if (isOut == 2) {
            if (countDy >= 1) {
                if (headOutLayout != null) {
                    headOutLayout.setVisibility(View.VISIBLE);
                    headOutLayout.showTitleBar();
                }
            } else {
                if (countDy == 0) {
                    if (headOutLayout != null) {
                        headOutLayout.hideTitleBar();
                        headOutLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 设置列表高度
     *
     * @param isFull 是否全屏
     */
    private void setRecyclerViewHeightFull(boolean isFull) {
        if (panelRv == null) {
            return;
        }

        // Full screen lets the list wrap its content. Half screen fixes it at 350dp, converted to
        // pixels for the current density.
        if (isFull) {
            ViewGroup.LayoutParams lp = panelRv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            panelRv.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = panelRv.getLayoutParams();
            lp.height = UiUtil.dp2px(mContext, 350f);
            panelRv.setLayoutParams(lp);
        }
    }

    /**
     * 更新按钮列表
     *
     * @param response
     */
    private void updateBottomAdapter(BaseResponse response) {
        // Only the first BUTTON_LIST component is used. If it has no buttons,
        // DataGenerateUtils.generateButton supplies the defaults before the views are built.
        if (!(response instanceof DashboardResponseV4)
                || CollectionUtil.isEmpty(bottomList)) {
            return;
        }
        DashboardResponseV4.OrderComponents component = bottomList.get(0);
        if (component == null || component.data == null) {
            return;
        }
        List<ButtonV4> buttons = component.data.buttonList;
        if (buttons == null || buttons.size() == 0) {
            buttons = DataGenerateUtils.generateButton();
        }
        if (linearLayoutBottom != null) {
            DataGenerateUtils.bottomButtonView(mContext, linearLayoutBottom, buttons, mDialog);
        }
    }

    /**
     * index counts only accepted items, so curNodeIndex is an adapter position. If several items
     * are active the last one wins, and if none is, curNodeIndex keeps its previous value, which
     * starts at 0. For example, with A ok, B errno 1 and C active, the rows are A and C, and
     * curNodeIndex becomes 1.
     */
    private void updateContentAdapter(DashboardResponseV4 response) {
        List<BaseItem<DashboardResponseV4.OrderComponents>> baseItemList = new ArrayList<>();
        int index = 0;
        for (DashboardResponseV4.OrderComponents item : contentList) {
            if (item != null && item.data != null && item.errno == 0) {
                baseItemList.add(new BaseItem<>(item.data.templateId, item));
                if (item.data.activeStatus == 1) {
                    //找到当前状态活跃节点在节点列表中的位置
                    curNodeIndex = index;
                }
                index++;
            }
        }
        if (contentAdapter != null) {
            // The footer row is always added last, so the adapter count is the number of accepted
            // items plus one, and the guard below compares against that count.
            baseItemList.add(new BaseItem<>(TemplatedIdConstants.getSafetyFooterTemplatedID(), null));
            contentAdapter.refreshData(baseItemList);//刷新数据
        }

        // SNAP_TO_START lines the target row up with the top of the list. The horizontal
        // preference returns the same value as SNAP_TO_START.
        LinearSmoothScroller smoothScroller = new
                LinearSmoothScroller(mContext) {//对齐到顶部
                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                    @Override
                    public int getHorizontalSnapPreference() {
                        return -1;
                    }

                    // The extra scrollBy of mDialog.offsetHeight pixels happens only in the
                    // half-screen state. In full screen the row simply snaps to the top.
                    @Override
                    public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                        super.onTargetFound(targetView, state, action);
                        SgLog.d(TAG, "offsetHeight: " + mDialog.offsetHeight);
                        if (!mDialog.mIsFullScreen) {
                            //自动滚动到当前节点(头上增加offsetHeightPx，为了显示上一状态小节点）
                            panelRv.scrollBy(0, mDialog.offsetHeight);
                        }
                    }
                };
        // The smooth scroll is posted 500 ms later so it runs after refreshData. The layout
        // manager is fetched when the runnable runs, and the target is set from the curNodeIndex
        // value at that time.
        if (panelRv.getAdapter() != null && (panelRv.getAdapter().getItemCount() > curNodeIndex)) {
            SgLog.d(TAG, curNodeIndex + ":");
            panelRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.LayoutManager layoutManager = panelRv.getLayoutManager();
                    smoothScroller.setTargetPosition(curNodeIndex);
                    if (layoutManager != null) {
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }
            }, 500);
        }
    }

    /**
     * 业务计算逻辑在请求结束后
     * 识别类型后调用该方法计算相关数据
     *
     * @param response
     */
    private void updateDataBoard(DashboardResponseV4 response) {
        // The content list is refreshed before the height is set and the buttons are built. If
        // pageConf is missing, the method returns after those steps and leaves the mode layout as
        // it was.
        if (response == null) {
            SgLog.e("TAG", "response == null");
            return;
        }

        //更新各个模块的数据
        updateContentAdapter(response);
        if (mDialog != null) {
            setRecyclerViewHeightFull(mDialog.mIsFullScreen);
        }
        updateBottomAdapter(response);

        if (response.data != null) {
            if (response.data.pageConf == null || response.data.pageConf.pageConfData == null) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.mode = response.data.pageConf.pageConfData.mode;

            // Mode 0 pins the panel 88dp below the top, pulls the head container up by 20dp and
            // makes the sheet draggable. It rounds the top corners only for riskLevel 0 or 1.
            // Every other mode, including 2, takes the flat branch, which has no margins, no
            // dragging and a full-height root.
            if (mDialog.mode == 0) {
                //贴底
                layoutParams.setMargins(0, ScreenUtils.dp2px(mContext, 88), 0, 0);
                panelCl.setLayoutParams(layoutParams);
                int riskLevel = response.data.pageConf.pageConfData.riskLevel;
                if (riskLevel == 0 || riskLevel == 1) {
                    panelRvSl.setSpecialCorner(ScreenUtils.dp2px(mContext, 20), ScreenUtils.dp2px(mContext, 20),
                            0, 0);
                } else {
                    panelRvSl.setSpecialCorner(0, 0, 0, 0);
                }

                UiUtil.setMargins(flHeadContainer, 0, -UiUtil.dp2px(mContext, 20f), 0, 0);

                bottomSheetBehavior.setDraggable(true);

                if (rlRootContainer != null) {
                    ViewGroup.LayoutParams lp = rlRootContainer.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

            } else {
                //平铺模式
                layoutParams.setMargins(0, 0, 0, 0);
                panelCl.setLayoutParams(layoutParams);

                UiUtil.setMargins(flHeadContainer, 0, 0, 0, 0);
                bottomSheetBehavior.setDraggable(false);

                if (rlRootContainer != null) {
                    ViewGroup.LayoutParams lp = rlRootContainer.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initViews(View view) {
        findViews(view);

        // The behavior is attached to the same ll_container view held in rlRootContainer. When not
        // half screen, a peek height of 0 plus the expanded state opens it fully, and
        // mIsFullScreen is set to match before any data arrives.
        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.ll_container));
        if (!mIsHalfScreen) {

            bottomSheetBehavior.setPeekHeight(0);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            SgLog.d(TAG, "STATE_EXPANDED mIsHalfScreen:" + bottomSheetBehavior.getPeekHeight());
            mDialog.mIsFullScreen = true;
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mDialog.mIsFullScreen = false;
            SgLog.d(TAG, "STATE_COLLAPSED mIsHalfScreen:" + bottomSheetBehavior.getPeekHeight());
        }
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // While dragging, the slide is forwarded to the inner header and the list is switched
            // to wrap-content height, whatever the current state.
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                SgLog.d(TAG, " onSlide, slideOffset=" + slideOffset + ", " + view.getClass().getSimpleName());

                if (headLayout != null && headLayout.getSheetCallback() != null) {
                    headLayout.getSheetCallback().onSlide(view, slideOffset);
                }

                if (mDialog != null) {
                    setRecyclerViewHeightFull(true);
                }
            }

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                SgLog.d(TAG, " onStateChanged,newState=" + newState + ", " + view.getClass().getSimpleName());


                // Both hidden and collapsed close the dialog and log which mode it was closed
                // from. The collapsed checks below still run after that.
                if ((BottomSheetBehavior.STATE_HIDDEN == newState) || (BottomSheetBehavior.STATE_COLLAPSED == newState)) {
                    //半隐藏或者全隐藏
                    mDialog.dismiss();

                    if (mIsHalfScreen) {
                        mDialog.OmegaTrackNz("safeguard_half_drop_down_ck");
                    } else {
                        mDialog.OmegaTrackNz("safeguard_all_drop_down_ck");
                    }
                }

                // Only a half-screen sheet reaching the expanded state logs a pull-up event.
                if (mIsHalfScreen && BottomSheetBehavior.STATE_EXPANDED == newState) {
                    //半展开到展开
                    mDialog.OmegaTrackNz("safeguard_half_pull_up_ck");
                }

                // The full-screen flag changes before the rebind so the rows pick up the new
                // state. notifyDataSetChanged is skipped while the RecyclerView is computing its
                // layout, because calling it then throws IllegalStateException.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mDialog.mIsFullScreen = true;//dialog全屏
                    if (!panelRv.isComputingLayout()) {
                        contentAdapter.notifyDataSetChanged();//重新绘制以应用最新的全屏状态
                    }
                    setRecyclerViewHeightFull(true);
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mDialog.mIsFullScreen = false;//dialog半屏
                    if (!panelRv.isComputingLayout()) {
                        contentAdapter.notifyDataSetChanged();//重新绘制以应用最新的全屏状态
                    }
                    setRecyclerViewHeightFull(false);
                }

                // Only the expanded and collapsed states are passed on to the inner header, and
                // the intermediate dragging and settling states are not.
                if (headLayout != null && headLayout.getSheetCallback() != null && (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED)) {
                    headLayout.getSheetCallback().onStateChanged(view, newState);
                }
            }
        });
    }

    /**
     * Rebinds the row recorded by getPositionAndOffset, which is 0 if the list has never been
     * scrolled.
     */
    public void onResume() {
        if (contentAdapter != null) {
            contentAdapter.notifyItemChanged(lastPosition);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Responses that are not DashboardResponseV4 are ignored after the base class handles them.
     * initMapData must run before updateDataBoard because the update reads the lists it fills.
     */
    @Override
    public void setNewData(BaseResponse response) {
        super.setNewData(response);
        if (!(response instanceof DashboardResponseV4)) {
            return;
        }

        DashboardResponseV4 dashboardResponse = (DashboardResponseV4) response;
        //初始化数据
        initMapData(dashboardResponse);
        //更新UI
        updateDataBoard(dashboardResponse);
    }

}
