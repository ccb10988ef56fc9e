/*
 * Serves as the base LinearLayout for the report popup. It holds state that subclasses fill in: a
 * night flag, item views by key, the bottom container and a close type. Its no-op hooks (filling
 * items, slide-in and slide-out animations, night styling, bottom message placement) are for a
 * subclass such as BottomPopupView to override.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.unity.ReportItem;

import java.util.HashMap;
import java.util.Map;

public class BasePopUpView extends LinearLayout {
    protected boolean isNightMode = false;
    protected Map<String, ItemView> itemViewMap = new HashMap<>();
    protected ViewGroup mBottomContainerLayout;
    protected String closeType = "4";

    public enum PopupType {
        /**
         * 全屏
         */
        POPUP_TYPE_FULL_SCREEN,
        /**
         * 半屏
         */
        POPUP_TYPE_HALF_SCREEN
    }

    public BasePopUpView(Context context) {
        super(context);
    }

    public BasePopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before the int cast so positive
     * results round to nearest: 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25, which truncates
     * to 69.
     */
    public int dip2px(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void downAnimation(Animation.AnimationListener animationListener) {
    }

    public String getCloseType() {
        return this.closeType;
    }

    public Map<String, ItemView> getItemViewMap() {
        return this.itemViewMap;
    }

    public void upAnimation(Animation.AnimationListener animationListener) {
    }

    public void setCloseType(String str) {
        this.closeType = str;
    }

    /**
     * No-op here; a subclass builds its item views from dialogInfo and keeps the listener for
     * click callbacks.
     */
    public void setItemsData(DialogInfo dialogInfo, FixInfo fixInfo, @NonNull DialogListener dialogListener) {
    }

    /**
     * Carries events from the popup back to its owner: onClose for a dismiss tap, onInnerItemClick
     * with the tapped item's ReportItem.
     */
    public interface DialogListener {
        void onClose();

        void onInnerItemClick(ReportItem reportItem);
    }

    public void upDateContentViewStyle(boolean isNight) {
    }

    public void checkBottomMsgShowPostion() {
    }
}
