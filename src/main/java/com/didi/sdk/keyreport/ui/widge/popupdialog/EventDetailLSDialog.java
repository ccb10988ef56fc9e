/*
 * Shows an EventDetailView as a full-window dialog. The params passed to the constructor are
 * applied only in onCreate, once the view exists. Missing or incomplete params close the dialog at
 * once, and every close path goes through onCloseDialog, which releases the view before
 * dismissing. show keeps the window unfocusable while it appears and enters fullscreen mode, then
 * allows focus again.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.map.sdk.fullscreen.FullscreenUtils;
import com.didi.sdk.keyreport.R;

/**
 * 横屏Dialog
 */
public class EventDetailLSDialog extends Dialog implements EventDetailView.DialogListener {

    private EventDetailView mEventDetailView;
    private Context mContext;

    private EventDetailViewParams mEventDetailViewParams;
    public static boolean sEventDetailDialogShow = false;
    public static boolean sEventDialogShow = false;

    public EventDetailLSDialog(@NonNull Context context, EventDetailViewParams eventDetailViewParams) {
        super(context, R.style.event_detail_popup_dialog);
        mContext = context;
        mEventDetailViewParams = eventDetailViewParams;
    }

    /**
     * init dialog contents
     *
     * @param eventDetailViewParams
     */
    public void initDialogParams(EventDetailViewParams eventDetailViewParams) {
        if (eventDetailViewParams == null || eventDetailViewParams.getEventVoteDetail() == null ||
                eventDetailViewParams.getOmegaAttrs() == null || eventDetailViewParams.getFixInfo() == null
                || TextUtils.isEmpty(eventDetailViewParams.getEventId())) {
            onCloseDialog();
            return;
        }
        mEventDetailView.setParams(eventDetailViewParams, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseDialog();
    }

    @Override
    public void onCloseDialog() {
        try {
            mEventDetailView.releaseView();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mEventDetailView = new EventDetailView(mContext);
        setContentView(mEventDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap on the view's own area closes the dialog.
        mEventDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseDialog();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.report_style_dialog_animation);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        initDialogParams(mEventDetailViewParams);
    }

    @Override
    public void show() {
        // FLAG_NOT_FOCUSABLE stays set only while the window appears and is put into fullscreen
        // mode with cutout handling; it is cleared before show returns.
        final Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        FullscreenUtils.openFullScreenMode(getWindow(), false);
        FullscreenUtils.hasCutoutInWindow(getContext(), getWindow(), true);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
