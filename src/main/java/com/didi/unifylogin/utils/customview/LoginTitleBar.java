/*
 * A title bar with a back area on the left, a centered title and a tappable text on the right,
 * placed under a spacer sized to the system status bar. Each constructor inflates the layout after
 * the AbsLoginTitleBar constructor runs. The overridden setters then change the text, visibility
 * and click handling of those views, and each checks its view for null first.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.didi.one.unifylogin.login.R;

public class LoginTitleBar extends AbsLoginTitleBar {
    View statusView;
    View leftView;
    TextView centerTv;
    TextView rightTv;

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.login_unify_layout_v_title_bar, this);
        statusView = v.findViewById(R.id.login_status_view);
        leftView = v.findViewById(R.id.ll_back);
        // Screen readers report the back area as a button even though it is a plain view.
        ViewCompat.setAccessibilityDelegate(leftView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        rightTv = v.findViewById(R.id.tv_right);
        centerTv = v.findViewById(R.id.tv_center);
        // The spacer takes the status bar height so the bar's content sits below the system status
        // bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        params.height = getStatusBarHeight();
        statusView.setLayoutParams(params);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name in the android package.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the dimension was not found, and the height stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public LoginTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setCenterMsg(String msg) {
        if (centerTv != null) {
            centerTv.setText(msg);
        }
    }

    @Override
    public void setCenterVisible(boolean visible) {
        if (centerTv != null) {
            // INVISIBLE rather than GONE, so a hidden title keeps its space in the layout.
            centerTv.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setLeftClickListener(OnClickListener onClickListener) {
        // A null listener is ignored and the previous one stays, while the right side accepts
        // null.
        if (leftView != null && onClickListener != null) {
            leftView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setLeftVisible(boolean visible) {
        if (leftView != null) {
            leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setRightClickListener(OnClickListener onClickListener) {
        // Passing null clears any listener set before.
        if (rightTv != null) {
            rightTv.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setRightText(CharSequence str) {
        if (rightTv != null) {
            rightTv.setText(str);
        }
    }

    @Override
    public void setRightVisible(boolean visible) {
        if (rightTv != null) {
            rightTv.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
}
