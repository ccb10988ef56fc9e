/*
 * Shows a list of tappable operations in a popup over an anchor view and reports the tapped one by
 * its position. A static field keeps the last popup shown, so each show closes the previous one
 * first and onDestory closes whatever is left.
 */
package com.didi.beatles.im.views.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.beatles.im.R;

import java.util.List;

/**
 * The operations offered on a long-pressed message (copy, delete, complain...), shown over it.
 * Only one is open at a time; it is closed when the chat page goes away.
 */
public class IMMessageOperatePopup {
    private static PopupWindow sShowing;

    public interface OnOperateListener {
        void onOperate(int index);
    }

    public static void show(View anchor, List<String> operations, final OnOperateListener listener) {
        // Closing first keeps at most one popup from this class on screen.
        onDestory();
        Context context = anchor.getContext();
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.im_message_operate_popup, null);
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < operations.size(); i++) {
            // The index matches the position in operations: for copy then delete, tapping delete
            // calls onOperate(1).
            final int index = i;
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.im_message_operate_item, root, false);
            item.setText(operations.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, and sShowing still points at it
                    // until the next show or onDestory.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onOperate(index);
                    }
                }
            });
            root.addView(item);
        }
        popup.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // With NO_GRAVITY, the popup's top-left corner lands on the anchor's top-left corner in
        // window coordinates.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        sShowing = popup;
    }

    public static void onDestory() {
        if (sShowing != null) {
            sShowing.dismiss();
            sShowing = null;
        }
    }
}
