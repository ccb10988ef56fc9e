/*
 * Shows a small fixed-size popup (60 by 45 dp) just above an anchor view and reports a tap on it.
 * The constructor inflates the content once and keeps one PopupWindow for reuse. Each show call
 * replaces the stored listener before placing the window. A tap anywhere on the content calls that
 * listener, if set, and then closes the popup.
 */
package com.didi.beatles.im.views.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.beatles.im.R;
import com.didi.beatles.im.utils.IMViewUtil;

public class IMDeletePopup {

    private PopupWindow mPopup;
    private Context context;
    private static final int POPUP_OFFSET = 40;
    private static final int POPUP_WIDTH = 60;
    private static final int POPUP_HEIGHT = 45;

    private PopupOnClickListener mListener;

    public IMDeletePopup(Context context) {
        this.context = context;
        View rootView = ((LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.im_delete_popup,null);
        mPopup = new PopupWindow(rootView, IMViewUtil.dp2px(context, POPUP_WIDTH), IMViewUtil.dp2px(context, POPUP_HEIGHT));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick();
                }
                dismiss();
            }
        });
        mPopup.setOutsideTouchable(true);
        // A non-null background lets the window handle touches outside it, so with
        // outside-touchable set those touches close the popup.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void show(View anchorView, PopupOnClickListener listener) {
        if (anchorView == null) {
            return;
        }
        mListener = listener;
        int offsetX;
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Gravity.TOP centres the popup horizontally, so x is an offset from the window's centre.
        // For example, an anchor at x 300, 200 px wide, in a 1080 px window gives 300 + 100 - 540
        // = -140, which puts the popup's centre over the anchor's centre.
        offsetX = location[0] + anchorView.getMeasuredWidth() / 2 - IMViewUtil.getWindowWidth(context) / 2;
        // The y value is the anchor's top minus 40 dp, so the popup sits above the anchor.
        mPopup.showAtLocation(anchorView, Gravity.TOP, offsetX, location[1] - IMViewUtil.dp2px(context, POPUP_OFFSET));
    }

    public interface PopupOnClickListener {
        void onClick();
    }
}
