/*
 * Keeps the ordered child presenters of one Activity and routes activity results back to them.
 * addChild attaches a presenter once, setting its parent and route callback before calling
 * onCreate; removeChild drops it and calls onDestroy. startActivityForResult only records which
 * presenter owns a request code. onActivityResult later looks that owner up and forwards the
 * result while it is still a child. Index 0 is the main presenter only when it is a MainPresenter.
 */
package com.didi.didipay.pay.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.didi.didipay.pay.presenter.IPresenter;
import com.didi.didipay.pay.presenter.IPresenterGroup;
import com.didi.didipay.pay.presenter.IRouteCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterGroup implements IPresenterGroup {

    private Activity mContext;
    private IRouteCallBack mRouteCallBack;
    private List<IPresenter> mPresenterList;
    private Map<Integer, IPresenter> mPresenterMap;

    public PresenterGroup(Activity context, IRouteCallBack callBack) {
        mContext = context;
        mRouteCallBack = callBack;
        if (mPresenterList == null) {
            mPresenterList = new ArrayList<>();
        }

        if (mPresenterMap == null) {
            mPresenterMap = new HashMap<>();
        }

    }

    @Override
    public void addChild(final IPresenter presenter) {
        // Adding the same presenter twice does nothing, so onCreate runs once per membership.
        if (!mPresenterList.contains(presenter)) {
            mPresenterList.add(presenter);
            presenter.setParent(this);
            presenter.setRouteCallBack(mRouteCallBack);
            presenter.onCreate();
        }
    }

    @Override
    public void startActivityForResult(IPresenter presenter, int requestCode) {
        // 记录 requestCode 对应的 presenter
        if (mPresenterMap != null) {
            // Registering a code again replaces the earlier owner.
            mPresenterMap.put(requestCode, presenter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理 requestCode
        if (mPresenterMap != null) {
            IPresenter targetPresenter = mPresenterMap.get(requestCode);
            // Results for unregistered codes, or for presenters removed since registration, are
            // dropped.
            if (mPresenterList.contains(targetPresenter)) {
                targetPresenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public IPresenter getMainPresenter() {
        if (mPresenterList != null && mPresenterList.size() > 0 && mPresenterList.get(0) instanceof MainPresenter) {
            return mPresenterList.get(0);
        }
        return null;
    }

    @Override
    public IPresenter getCurPresenter(int index) {
        // Indexes at or beyond the list size give null.
        if (mPresenterList != null && mPresenterList.size() > 0 && mPresenterList.size() > index) {
            return mPresenterList.get(index);
        }
        return null;
    }

    @Override
    public void removeChild(IPresenter presenter) {
        if (mPresenterList.contains(presenter)) {
            mPresenterList.remove(presenter);
            presenter.onDestroy();
        }
    }

    @Override
    public boolean containsPresenter(IPresenter presenter) {
        return mPresenterList != null && mPresenterList.contains(presenter);
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

}
