/*
 * Shows a list of strings in a popup pinned to the bottom of the window, with a cancel row beneath
 * it. The constructor inflates the layout, wires the list to an ArrayAdapter and builds the
 * PopupWindow once; show() and dismissPopup() then only open and close that same popup. Picking an
 * item closes the popup and reports the position and text to the ListMenuListener, while the
 * cancel row closes it and notifies the OnDismissListener. Both listeners are optional and are
 * read at click time, so they can be set at any point before the user acts.
 */
package com.didi.express.ps_foundation.webview.image;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.express.ps_foundation.R;
import com.didi.sdk.util.WindowUtil;

/**
 * 底部弹出列表选择菜单。
 */
public class BottomListMenu {

    public View contentView;
    public View anchorView;
    public PopupWindow popupWindow;

    public TextView cancelText;
    public ListView menuList;
    public ListMenuListener itemListener;
    public ArrayAdapter<String> adapter;
    public OnDismissListener dismissListener;

    public Activity activity;


    /**
     * The strings array becomes the adapter's backing data, so the position later passed to the
     * listener is an index into it.
     */
    public BottomListMenu(Activity activity, View anchorView, String[] strings) {
        this.activity = activity;
        this.anchorView = anchorView;
        contentView = View.inflate(activity, R.layout.v_bottom_list_menu, null);

        cancelText = contentView.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        menuList = contentView.findViewById(R.id.menu_list);
        adapter = new ArrayAdapter<>(this.activity, R.layout.v_bottom_list_menu_item, strings);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the callback runs, so a listener that opens another
                // screen or menu does not find this one still showing.
                dismissPopup();
                // Without a listener the click still closes the menu; only the notification is
                // skipped.
                if (getListMenuListener(BottomListMenu.this) != null) {
                    String value = (String) getAdapter(BottomListMenu.this).getItem(position);
                    getListMenuListener(BottomListMenu.this).onItemSelected(position, value);
                }
            }
        });
        popupWindow = createPopupWindow(contentView);
    }

    public static ListMenuListener getListMenuListener(BottomListMenu menu) {
        return menu.itemListener;
    }

    public static ArrayAdapter getAdapter(BottomListMenu menu) {
        return menu.adapter;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final PopupWindow createPopupWindow(View contentView) {
        // The popup spans the full window width and its height follows the content; the last
        // argument makes it focusable so it receives touch and key input.
        PopupWindow popupWindow = new PopupWindow(contentView, WindowUtil.getWindowWidth(contentView.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // close it; that path does not go through cancel(), so OnDismissListener is not notified.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Only this path, used by the cancel row, notifies dismissListener; item selection does not.
     */
    public void cancel() {
        dismissPopup();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setListMenuListener(ListMenuListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show() {
        // The check keeps a second show() from re-showing an open popup; it is placed at the
        // bottom of the anchor's window with no offset.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }


    public static interface ListMenuListener {
        /**
         * 菜单item被选中的时候调用
         *
         * @param position 选中item的位置
         * @param value    选中item的值
         */
        public void onItemSelected(int position, String value);
    }

    public static interface OnDismissListener {
        /**
         * 窗口消失后调用
         */
        public void dismiss();
    }
}
