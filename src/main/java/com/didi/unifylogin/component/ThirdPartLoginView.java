/*
 * Shows one entry per third-party login channel in a grid. initAdapter sends a display event for
 * each channel, lays the grid out as a single row and binds an adapter that passes clicks to the
 * given listener. setFragment builds the presenter; window visibility changes reach it only after
 * that, and getPresenter returns null until then.
 */
package com.didi.unifylogin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.view.adpter.ThirdPartyEntranceAdapter;

import java.util.List;

public class ThirdPartLoginView extends GridView{
    private static final String TAG = "ThirdPartLoginView";
    ThirdPartyEntranceAdapter adapter;
    List<AbsThirdPartyLoginBase> thirdPartyLoginList;
    ThirdPartLoginPresenter presenter;
    ILoginBaseFragment fragment;

    public ThirdPartLoginView(Context context) {
        super(context);
    }

    public ThirdPartLoginPresenter getPresenter() {
        return presenter;
    }

    /**
     * 初始化表格
     * @param thirdPartyLoginList 第三方登录列表
     * @param itemClickListener 点击事件
     */
    public void initAdapter(List<AbsThirdPartyLoginBase> thirdPartyLoginList, ThirdPartyEntranceAdapter.ItemClickListener itemClickListener) {
        // A null list leaves the grid unchanged and sends no events.
        if (thirdPartyLoginList == null) {
            return;
        }
        this.thirdPartyLoginList = thirdPartyLoginList;
        for (AbsThirdPartyLoginBase thirdPartyLoginBase : thirdPartyLoginList) {
            // One event is sent per list entry, so a channel listed twice is reported twice.
            new LoginOmegaUtil("pub_p_x_login_social_sw")
                    .add("social", thirdPartyLoginBase.getChannel())
                    .send();
        }
        adapter = new ThirdPartyEntranceAdapter(this.getContext(), itemClickListener, thirdPartyLoginList);
        // With several channels, spare width goes between the columns; a single channel has its
        // column stretched to fill the width. For example, three channels give uniform spacing
        // across three columns.
        int typeNumber = thirdPartyLoginList.size() > 1 ? GridView.STRETCH_SPACING_UNIFORM : GridView.STRETCH_COLUMN_WIDTH;
        this.setStretchMode(typeNumber);
        // One column per channel keeps every entry in one row.
        this.setNumColumns(thirdPartyLoginList.size());
        this.setAdapter(adapter);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility changes that happen before setFragment are not forwarded.
        if (presenter != null) {
            presenter.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * 设置fragment
     * @param fragment ILoginBaseFragment
     */
    public ThirdPartLoginView setFragment(ILoginBaseFragment fragment) {
        this.fragment = fragment;
        // Each call replaces the presenter with a new one bound to this fragment.
        presenter = new ThirdPartLoginPresenter(fragment, getContext());
        return this;
    }

    public ThirdPartLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdPartLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
