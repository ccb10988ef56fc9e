/*
 * A bottom sheet dialog that records touch input on its window and hands the collected samples to
 * the facade as event 100. The first dispatched touch lazily creates a TouchHandler. That handler
 * is bound to this dialog both as its page, which supplies the name and root view, and as its data
 * listener. Every later touch passes through the handler before normal dispatch, and the handler
 * calls onTouchData with batches of samples.
 */
package com.didichuxing.diface.biz.bioassay;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.touch.OnTouchDataListener;
import com.didichuxing.dfbasesdk.touch.TouchData;
import com.didichuxing.dfbasesdk.touch.TouchHandler;
import com.didichuxing.dfbasesdk.touch.TouchPage;
import com.didichuxing.diface.core.DiFaceFacade;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 记录触摸数据的底部弹窗
 */
public class DFBottomSheetDialog extends BottomSheetDialog implements TouchPage, OnTouchDataListener {
    /**
     * Defaults to the class name until setPageName replaces it. FaceNotifyDialog sets it from its
     * own caller's argument, which may be null.
     */
    public String pageName = "DFBottomSheetDialog";
    public TouchHandler touchHandler;

    public DFBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public DFBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DFBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public View getRootView() {
        Window window = getWindow();
        if (window != null) {
            return window.getDecorView();
        }
        // Before the dialog has a window there is no root view to report.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (touchHandler == null) {
            touchHandler = new TouchHandler(getContext());
            touchHandler.setTouchPage(this);
            touchHandler.setOnTouchDataListener(this);
        }
        touchHandler.handleTouchEvent(ev);
        // The handler only observes the event. The return value still comes from normal dispatch,
        // so recording does not change how the dialog reacts to touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTouchData(List<TouchData> touchDataList) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("data", touchDataList);
        DiFaceFacade.getInstance().logEvent("100", data, null);
    }
}
