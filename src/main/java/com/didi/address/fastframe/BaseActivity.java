/*
 * Gives every subclass page a shared frame. onCreate installs a base layout holding a title bar
 * and a content container, and the overridden setContentView inflates the page's own layout into
 * that container instead of replacing the window. The IView callbacks toggle the container, show
 * or dismiss one reused waiting dialog, and show short toasts. Page-time reporting uses the simple
 * class name as the page name and sends getLastPageId as an extra, which subclasses override.
 * onCreate must run before setContentView, because the container field is only set there.
 */
package com.didi.address.fastframe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.didi.address.R;
import com.didi.nav.driving.sdk.base.PageTimeActivity;
import com.didi.sdk.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the address search pages: a title bar over the page's own content, a waiting dialog,
 * toasts, and the page time the navigation pages record (page id, name and the page it came from).
 */
public abstract class BaseActivity extends PageTimeActivity implements IView {

    private View mTitleBar;
    private ViewGroup mContentLayout;
    private ProgressDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls the superclass version on purpose, because this class's own setContentView
        // inflates into mContentLayout, which is still null at this point.
        super.setContentView(R.layout.one_address_activity_base);
        mTitleBar = findViewById(R.id.one_address_base_title_bar);
        mContentLayout = findViewById(R.id.one_address_base_content);
        findViewById(R.id.one_address_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.one_address_base_menu).setVisibility(View.GONE);
    }

    /** The page's layout goes below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first lets a page call setContentView again to swap its layout, rather than
        // stacking a second copy under the title bar.
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    public void setToolbarVisibility(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** The page this one was opened from; "" when unknown. */
    public String getLastPageId() {
        return "";
    }

    @Override
    public Map<String, Object> getPageExtras() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("last_page_id", getLastPageId());
        return extras;
    }

    @Override
    public void showContentView() {
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        // INVISIBLE rather than GONE keeps the container taking up its space in the layout.
        mContentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        FragmentManager fm = getSupportFragmentManager();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        mProgressDialog.setCancelable(isCancelable);
        // The show step is skipped when the fragment is already added, so a repeated call only
        // updates cancelability. It is also skipped after state is saved, because showing a dialog
        // fragment then throws.
        if (!mProgressDialog.isAdded() && !fm.isStateSaved()) {
            mProgressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            // Dismissing while allowing state loss lets this work even after onSaveInstanceState.
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showShortInfo(this, message);
        }
    }
}
