/*
 * Activity base for the address pages. onCreate installs a shared frame layout, and the overridden
 * setContentView puts each page's layout into that frame's content area. Subclasses drive the
 * title, the menu, content visibility, a single reused progress dialog and error toasts through
 * the IView callbacks.
 */
package com.didi.sdk.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.fastframe.view.IView;
import com.didi.sdk.util.ToastHelper;
import com.sdk.address.fastframe.ProgressDialogFragment;

/**
 * Base of the address pages: a title bar (back, title and one text menu on the right) over the
 * page's own content, a waiting dialog and error toasts.
 */
public abstract class AddressBaseActivity extends FragmentActivity implements IView {

    private View mTitleBar;
    private TextView mTitleView;
    private TextView mMenuView;
    private ViewGroup mContentLayout;
    private ProgressDialogFragment mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super because this class's own setContentView inflates into mContentLayout, which
        // is null until the frame exists. Subclasses must therefore set their layout only after
        // super.onCreate.
        super.setContentView(R.layout.one_address_activity_base);
        mTitleBar = findViewById(R.id.one_address_base_title_bar);
        mTitleView = findViewById(R.id.one_address_base_title);
        mMenuView = findViewById(R.id.one_address_base_menu);
        mContentLayout = findViewById(R.id.one_address_base_content);
        findViewById(R.id.one_address_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts with the right-hand menu hidden.
        setSingleMenu(null, null);
    }

    /** The page's layout goes below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Replaces any layout set earlier rather than stacking it.
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    public void setToolbarVisibility(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /** One text action at the right of the title bar; a null text hides it. */
    public void setSingleMenu(String text, View.OnClickListener listener) {
        // An empty string hides the menu just as null does, and the old listener is dropped.
        if (TextUtils.isEmpty(text)) {
            mMenuView.setVisibility(View.GONE);
            mMenuView.setOnClickListener(null);
        } else {
            mMenuView.setText(text);
            mMenuView.setOnClickListener(listener);
            mMenuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContentView() {
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        // INVISIBLE keeps the content's space in the layout, unlike GONE.
        mContentLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        showProgressDialog(getString(R.string.one_address_waiting), isCancelable);
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        FragmentManager fm = getSupportFragmentManager();
        // One dialog fragment is created lazily and reused for every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        mProgressDialog.setContent(message, isCancelable);
        // Showing after the state is saved would throw, so the call is skipped then. The new
        // message and cancelable flag are still stored.
        if (!mProgressDialog.isAdded() && !fm.isStateSaved()) {
            mProgressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Only an attached dialog is dismissed; with nothing shown the call does nothing.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showToastError(String message) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showShortError(this, message);
        }
    }
}
