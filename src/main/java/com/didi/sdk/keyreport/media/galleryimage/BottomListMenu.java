/*
 * Shows a full-width popup at the bottom of the screen with two choices and a cancel option. The
 * take-picture row reports position 0 and the gallery row reports position 1 to ListMenuListener.
 * Cancel, or a tap on the root area, dismisses the popup and then notifies OnDismissListener.
 * Showing and dismissing each start matching slide animations on the bottom panel and the root
 * view. The constructor builds the popup, so showDialog can be called right after construction.
 */
package com.didi.sdk.keyreport.media.galleryimage;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;

/**
 * 底部列表弹框
 */
public class BottomListMenu implements View.OnClickListener {
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View mParent;
    private View mContentView;
    private TextView mCancelView;
    private ListMenuListener mListMenuListener;
    private OnDismissListener mDismissListener;

    /**
     * Picks the driver-specific layout in the constructor.
     */
    private boolean isDriverClient;

    /**
     * menuItems[0] relabels the take-picture row and menuItems[1] the gallery row. A null or
     * shorter array leaves the layout's own text for the missing rows.
     */
    public BottomListMenu(final Activity context, View parent, String[] menuItems, boolean isDriverClient) {
        this.isDriverClient = isDriverClient;
        mContext = context;
        mParent = parent;
        mContentView = View.inflate(mContext, isDriverClient ? R.layout.driver_report_v_bottom_list_menu : R.layout.report_v_bottom_list_menu, null);
        mCancelView = (TextView) mContentView.findViewById(R.id.cancel_text);
        /*相册*/
        mContentView.findViewById(R.id.select_gallery).setOnClickListener(this);
        /*拍照*/
        mContentView.findViewById(R.id.tack_pic).setOnClickListener(this);
        if (menuItems != null) {
            if (menuItems.length >= 1) {
                TextView tv = (TextView) mContentView.findViewById(R.id.tack_pic);
                tv.setText(menuItems[0]);
                mContentView.findViewById(R.id.tack_pic).setVisibility(View.VISIBLE);
            }
            if (menuItems.length >= 2) {
                TextView tv = (TextView) mContentView.findViewById(R.id.select_gallery);
                tv.setText(menuItems[1]);
                mContentView.findViewById(R.id.select_gallery).setVisibility(View.VISIBLE);
            }
        }
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel();
            }
        };
        // Clicks on the root that no child view consumes are treated as cancel, so tapping the
        // dimmed area closes the menu.
        mContentView.findViewById(R.id.root).setOnClickListener(cancelListener);
        mCancelView.setOnClickListener(cancelListener);
        mPopupWindow = newSelectPopupWindow(mContentView);
    }

    /**
     * Width is the screen width in pixels and height wraps the content. The background drawable
     * plus outside-touchable lets touches outside the window dismiss it.
     */
    private PopupWindow newSelectPopupWindow(View parentView) {
        DisplayMetrics metric = parentView.getContext()
                .getApplicationContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        PopupWindow popupWindow = new PopupWindow(parentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Guarded by isShowing, so repeated calls do nothing once the popup has closed.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            downAnimation(null);
        }
    }

    /**
     * Only the footer animation gets the listener, so callers are notified when the bottom panel's
     * slide finishes.
     */
    public void downAnimation(Animation.AnimationListener animationListener) {
        Animation bgAnim = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_bg_slide_out);
        Animation footerAnim = AnimationUtils.loadAnimation(
                mContentView.getContext(), R.anim.report_tone_share_footer_slide_out);
        footerAnim.setAnimationListener(animationListener);
        mContentView.findViewById(R.id.bottom).startAnimation(footerAnim);
        mContentView.findViewById(R.id.root).startAnimation(bgAnim);
    }

    /**
     * The dismiss listener is notified even if the popup was already closed.
     */
    public void onCancel() {
        dismiss();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Positions here match the menuItems indices used to label the rows.
        if (view.getId() == R.id.select_gallery) {
            dismiss();
            if (mListMenuListener != null)
                mListMenuListener.onItemSelected(1);
        } else if (view.getId() == R.id.tack_pic) {
            dismiss();
            if (mListMenuListener != null)
                mListMenuListener.onItemSelected(0);
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void dismiss();
    }

    public void setListMenuListener(ListMenuListener onListMenuListener) {
        this.mListMenuListener = onListMenuListener;
    }

    public interface ListMenuListener {
        void onItemSelected(int position);
    }

    public void showDialog() {
        // Does nothing if the popup is already showing, which prevents stacking a second show and
        // animation.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mParent,
                    Gravity.BOTTOM, 0, 0);
            upAnimation(null);
        }
    }

    public void upAnimation(Animation.AnimationListener animationListener) {
        Animation bgAnim = AnimationUtils.loadAnimation(mContentView.getContext(),
                R.anim.report_tone_share_bg_slide_in);
        Animation footerAnim = AnimationUtils.loadAnimation(
                mContentView.getContext(), R.anim.report_tone_share_footer_slide_in);
        footerAnim.setAnimationListener(animationListener);
        mContentView.findViewById(R.id.bottom).startAnimation(footerAnim);
        mContentView.findViewById(R.id.root).startAnimation(bgAnim);
    }
}
