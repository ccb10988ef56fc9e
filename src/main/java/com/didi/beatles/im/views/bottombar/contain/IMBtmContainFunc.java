/*
 * Shows action items as a four-column vertical grid. Whichever of updateSystemData or
 * updateMoreData runs first builds the adapter, and later calls change the system or more list on
 * that same adapter. Item taps reach the callback as invokeAction(item, true). Before the adapter
 * exists, updateData is ignored.
 */
package com.didi.beatles.im.views.bottombar.contain;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.access.action.IMActionItem;
import com.didi.beatles.im.adapter.IMFuncAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 功能布局
 */
class IMBtmContainFunc extends IMBaseBtmContain {

    private Callback callback;

    private RecyclerView mFuncRecyclerView;

    private IMFuncAdapter mFuncAdapter;

    public IMBtmContainFunc(View view) {
        super(view);

        initExpandView(view);
    }

    private void initExpandView(View view) {
        // The constructor's view must itself be a RecyclerView; any other view fails this cast.
        mFuncRecyclerView = (RecyclerView) view;
        // 屏蔽更新item动画
        RecyclerView.ItemAnimator animator = mFuncRecyclerView.getItemAnimator();
        // Without change animations, item updates redraw in place instead of cross-fading.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    //--------------------------------interaction-logic-start--------------------------------

    /**
     * 初始化数据
     *
     * @param list 数据源
     */
    private void initFuncListView(List<IMActionItem> list) {
        // 以每行4列的网格展示功能项
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        // This only runs while mFuncAdapter is null, so the setup happens once.
        mFuncRecyclerView.setLayoutManager(gridLayoutManager);
        mFuncAdapter = new IMFuncAdapter(context, list, new IMFuncAdapter.IMFuncOnClickListener() {
            @Override
            public void onClick(IMActionItem item) {
                if (callback != null) {
                    callback.invokeAction(item, true);
                }
            }
        });
        mFuncRecyclerView.setAdapter(mFuncAdapter);
    }

    /**
     * 获取已有的Item（内置功能与外部引入的）
     */
    public List<IMActionItem> getActionItems() {
        // With no adapter yet, an empty immutable list is returned.
        if (mFuncAdapter == null) {
            return Collections.emptyList();
        }
        return mFuncAdapter.getTotalList();
    }

    //--------------------------------interaction-logic-end--------------------------------

    //--------------------------------data-update-logic-start--------------------------------

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 更新数据显示
     *
     * @param item 现有的item数据
     */
    public void updateData(IMActionItem item) {
        if (mFuncAdapter != null) {
            mFuncAdapter.refreshItem(item);
        }
    }

    /**
     * 更新更多功能布局
     */
    public void updateMoreData(List<IMActionItem> list) {
        if (mFuncAdapter == null) {
            // 初始化
            initFuncListView(Collections.<IMActionItem>emptyList());
        }
        // For example, if updateMoreData runs first, it builds the adapter with no system items
        // and then sets the more list; a later updateSystemData then goes through
        // changeSystemList.
        mFuncAdapter.changeMoreList(list);
    }

    /**
     * 更新系统功能布局
     */
    public void updateSystemData(List<IMActionItem> list) {
        // On the first call, the system list goes straight into the adapter constructor instead of
        // through changeSystemList.
        if (mFuncAdapter != null) {
            mFuncAdapter.changeSystemList(list);
        } else {
            // 初始化
            initFuncListView(list);
        }
    }

    //--------------------------------data-update-logic-end--------------------------------

    /**
     * CMD事件
     */
    public interface Callback {
        /**
         * isClick is true when the action comes from a tap in the grid.
         */
        void invokeAction(IMActionItem item, boolean isClick);
    }
}
