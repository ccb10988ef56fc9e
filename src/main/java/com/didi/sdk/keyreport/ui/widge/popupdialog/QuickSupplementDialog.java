/*
 * Shows a bottom-anchored dialog with a grid of quick report options taken from a
 * QuickSupplementParam, and closes it when a countdown runs out. The caller builds the dialog with
 * an activity and a param, then calls show(). On the first show, onCreate configures the window,
 * inflates the layout and builds the grid; show() then applies the title and day or night styling
 * and starts the timer. Picking an item hands it to the param's listener and closes the dialog.
 * The close button, an outside touch, the timer or dismissDialog close it without a pick. On
 * detach the listener's onCloseReport runs unless an item was picked.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.tools.CommonUtil;

import java.util.ArrayList;

/**
 * 底部快速补充弹窗，倒计时结束后自动关闭
 */
public class QuickSupplementDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public static final String TAG = "QuickSupplementDialog";
    /**
     * Visible countdown length in milliseconds (12 seconds); the timer itself runs one second
     * longer so that its first tick reads 12s rather than 11s.
     */
    private static long CLOSE_INSTNANT_TIME = 12 * 1000;

    //定时器到点消失
    public static final int AUTO_CLOSE_RESULT = 5;

    //用户主动退出
    public static final int USER_CLOSE_RESULT = 4;
    //外部强制关闭
    public static final int FORCE_CLOSE_RESULT = 6;

    private Activity mActivity;
    private View view;
    private TextView mCountDownButton = null;
    private TextView mContentTextView = null;
    private TextView mDescView = null;
    private ImageView mCloseView = null;
    private RecyclerView mRecyclerView;

    /**
     * Source of the grid items, title, night flag and selection listener;
     * upDateMapVerifyDialogParam replaces it.
     */
    private QuickSupplementParam mParam;
    private CountDownTimer timer;
    /**
     * Cleared when an item is picked so that onDetachedFromWindow skips onCloseReport; nothing in
     * this class sets it back to true.
     */
    private boolean needReport = true;


    public QuickSupplementDialog(@NonNull Activity activity,
                                 @NonNull QuickSupplementParam param) {
        super(activity, R.style.quickDialog);
        this.mActivity = activity;
        this.mParam = param;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();

        //页面5下隐藏系统栏
        if ("5".equals(mParam.currentPageId)){
            dialogWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // Bottom gravity, plus 10dp padding on the sides and bottom of the decor view, keeps the
        // full-width dialog inset from the screen edges.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(CommonUtil.dpToPx(10.0f), 0, CommonUtil.dpToPx(10.0f),
                CommonUtil.dpToPx(10.0f));
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes = dialogWindow.getAttributes();
        // dimAmount only darkens the content behind the dialog once FLAG_DIM_BEHIND is added
        // below.
        attributes.dimAmount = 0.3f;
        dialogWindow.setAttributes(attributes);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // An outside touch dismisses the dialog; onDismiss then cancels the timer, and with
        // needReport still true the close is reported on detach.
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);

        // initView must run first because updateView returns early while mRecyclerView is still
        // null.
        initView();
        updateView();
    }

    private void initView() {
        view = LayoutInflater.from(mActivity).inflate(R.layout.report_map_quick_supplement_dialog, null);
        this.setContentView(view);

        mCountDownButton = view.findViewById(R.id.count_down_button);
        mCloseView = view.findViewById(R.id.close_image_view);
        mRecyclerView = view.findViewById(R.id.rv_list);
        mContentTextView = view.findViewById(R.id.title_content_name);
        mContentTextView.getPaint().setFakeBoldText(true);
        mCloseView.setOnClickListener(this);

        // Runs 13000 ms with a tick each second; the first onTick sees just under 13000 ms, and
        // integer division by 1000 shows 12s, matching the initial text set in handleView.
        timer = new CountDownTimer(CLOSE_INSTNANT_TIME + 1 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCountDownButton != null) {
                    mCountDownButton.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Fires only if the timer was not cancelled first; onDismiss cancels it on any
                // earlier dismissal.
                close(AUTO_CLOSE_RESULT);
            }
        };
    }

    private void updateView() {
        if (getContext() == null) {
            return;
        }
        if (mParam == null) {
            return;
        }
        // Before onCreate the views do not exist yet; onCreate builds the grid from mParam.
        if (mRecyclerView == null) {
            return;
        }
        // With a null or empty list any previous adapter is removed and the grid shows nothing.
        if (mParam.report_list == null || mParam.report_list.isEmpty()) {
            mRecyclerView.setAdapter(null);
            return;
        }

        // rowNum is passed as the span count, so with vertical orientation it is the number of
        // columns: 7 items give 3 columns over 3 rows (3, 3, 1), while 6 items give 2 columns over
        // 3 rows.
        int size = mParam.report_list.size();
        int rowNum;
        if (size > 6) {
            rowNum = 3;
        } else {
            rowNum = 2;
        }
        GridLayoutManager manager = new GridLayoutManager(getContext(), rowNum);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Clearing the old decorations first keeps the spacing from stacking when updateView runs
        // again after a param update.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(rowNum, CommonUtil.dpToPx(10.0f)));
        mRecyclerView.setAdapter(initAdapter(size));
    }

    /**
     * Builds the adapter over the current report list and night flag, capturing size so that a
     * click position outside the list as built is not forwarded.
     */
    @NonNull
    private QuickSupplementAdapter initAdapter(final int size) {
        QuickSupplementAdapter adapter = new QuickSupplementAdapter(getContext(),
                mParam.report_list, mParam.isNightMode);

        adapter.setOnItemClickListener(new QuickSupplementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a forwarded pick clears needReport; a click with no listener still closes
                // the dialog, and that close is reported on detach.
                if (mParam.getSubPopSelectedListener() != null && position < size) {
                    needReport = false;
                    mParam.getSubPopSelectedListener().onSubSelected(position, mParam.report_list.get(position));
                }
                // Posting the close to the view's queue lets the click callback return before the
                // dialog is dismissed.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        close(USER_CLOSE_RESULT);
                    }
                });
            }
        });
        return adapter;
    }

    /**
     * Dismisses only while the host activity exists and is not finishing; otherwise the call does
     * nothing.
     */
    private void close(int result) {
        if (mActivity != null && !mActivity.isFinishing()) {
            dismiss();
        }
    }

    /**
     * Lets callers close the dialog from outside; a dialog that is not showing is left untouched.
     */
    public void dismissDialog() {
        if (!isShowing()) {
            return;
        }

        close(FORCE_CLOSE_RESULT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_image_view) {
            close(USER_CLOSE_RESULT);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reports the close on every dismissal path except an item pick, including the timer, the
        // close button, an outside touch and dismissDialog.
        if (needReport) {
            if (mParam.getSubPopSelectedListener() != null) {
                mParam.getSubPopSelectedListener().onCloseReport();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling here stops onFinish from calling close again after the dialog is already
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so handleView must follow it to find the
        // views; each call also restarts the timer from the full 13 seconds.
        super.show();
        //UI 适配部分
        handleView(mParam.isNightMode);
        timer.start();
    }

    /**
     * Styles the views created in onCreate, so it only works after the first show. The countdown
     * text starts at 12000 / 1000 = 12s until the first tick replaces it, and isNight picks
     * between the night and day drawables and colours.
     */
    private void handleView(boolean isNight) {
        //标题
        if (!TextUtils.isEmpty(mParam.mDialogTitilValue)) {
            // Runs only for a non-empty title; otherwise the text from the layout stays.
            mContentTextView.setText(mParam.mDialogTitilValue);
        }

        //关闭倒计时数字
        mCountDownButton.setText((CLOSE_INSTNANT_TIME / 1000) + "s");

        //日夜间模式
        if (isNight) {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.driver_report_quick_supplement_dialog_night_nbg));
            mCountDownButton.setTextColor(getContext().getResources().getColor(R.color.report_quick_supplement_count_down_text_night_color));
            mContentTextView.setTextColor(getContext().getResources().getColor(R.color.report_quick_supplement_title_text_night_color));
            mCloseView.setImageResource(R.drawable.driver_report_popup_half_dialog_night_close);
        } else {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.driver_report_quick_supplement_dialog_day_bg));
            mCountDownButton.setTextColor(getContext().getResources().getColor(R.color.report_quick_supplement_count_down_text_color));
            mContentTextView.setTextColor(getContext().getResources().getColor(R.color.report_quick_supplement_title_text_color));
            mCloseView.setImageResource(R.drawable.driver_report_popup_half_dialog_day_close);
        }
    }

    /**
     * Swaps in a new param and rebuilds only the grid; the title and day or night styling are
     * applied in show(), so they are not refreshed here. Before onCreate, updateView returns at
     * the null RecyclerView check, and onCreate later builds the grid from the new param.
     */
    public void upDateMapVerifyDialogParam(QuickSupplementParam param) {
        this.mParam = param;
        updateView();
    }
}
