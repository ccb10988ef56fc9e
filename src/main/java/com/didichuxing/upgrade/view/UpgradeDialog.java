/*
 * Built-in upgrade prompt: a Dialog that shows the response's title, up to three message lines, an
 * ignore icon, a confirm button and a download progress bar, and reports user actions through
 * DialogListener. Callers set the response and listener, then call onShow, which opens the dialog
 * only for a non-null, non-Application, non-finishing context. The first show runs onCreate, which
 * inflates the layout and binds views from updateResponse, so setUpdateResponse must come before
 * onShow. While downloading, updateProgress swaps the confirm button for the progress bar, and
 * showInstallButton swaps it back as an install button.
 */
package com.didichuxing.upgrade.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.SystemUtil;

public class UpgradeDialog extends Dialog implements IUpgradeDialog {
    public static final String TAG = "UpgradeSDK_Dialog";

    /**
     * Used for string lookups and installApk; dismissDialog sets it to null.
     */
    public Context context;
    public TextView titleView;
    public LinearLayout messageRoot;
    public Button confirmButton;

    public ImageView ignoreButton;

    public FrameLayout progressLayout;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Source of every text shown and of isForce, which decides whether the prompt can be cancelled
     * or ignored.
     */
    public UpdateResponse updateResponse;

    public DialogListener dialogListener;

    public UpgradeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void updateProgress(int progress) {
        // Views are bound in initViews, which runs from onCreate, so this needs the dialog to have
        // been shown once.
        progressLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        // Values outside 0..100 still swap the views but leave text and bar unchanged; e.g. 42
        // formats "42%" into download_progress_tv and sets the bar to 42.
        if (progress >= 0 && progress <= 100) {
            String progressStr = progress + "%";
            progressStr = this.context.getString(R.string.download_progress_tv, progressStr);
            progressText.setText(progressStr);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void dismissDialog() {
        dismiss();

        if (context != null) {
            context = null;
        }
    }

    @Override
    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
        // A forced upgrade cannot be cancelled with the back key; updateResponse must be non-null
        // here.
        this.setCancelable(!updateResponse.isForce);
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void showInstallButton(boolean isForceDownload, final String filePath) {
        // Both branches show an install button that calls FileUtils.installApk; only the second
        // also closes the dialog, so a click closes it only when the upgrade is not forced and
        // keepDialogShowing is off.
        if (isForceDownload || UpgradeConfig.keepDialogShowing) {
            progressLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(this.context.getString(R.string.go_to_install));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.installApk(context, filePath);
                }
            });
        } else {
            progressLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(this.context.getString(R.string.go_to_install));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.installApk(context, filePath);
                    dismiss();
                }
            });
        }
    }

    /**
     * The listener is told onDismiss whenever the dialog is dismissed: ignore, confirm, install or
     * the back key.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    /**
     * Called from onCreate after setContentView, so every lookup resolves against the upgrade
     * layout; updateResponse must already be set.
     */
    public final void initViews() {
        //传递数据到页面
        titleView = (TextView) findViewById(R.id.tv_upgrade_title);
        titleView.setText(updateResponse.title);

        messageRoot = (LinearLayout) findViewById(R.id.ll_msg_root);
        addMessageItems(messageRoot, updateResponse.message);

        //添加点击事件
        ignoreButton = (ImageView) findViewById(R.id.iv_upgrade_btn_ignore);
        // Hidden for forced upgrades; with setCancelable(false) and the confirm rule below, a
        // forced prompt offers no way to close itself.
        ignoreButton.setVisibility(updateResponse.isForce? View.GONE: View.VISIBLE);
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogListener != null) {
                    // onIgnore fires before dismissDialog, which triggers onDismiss, so the
                    // listener sees onIgnore then onDismiss.
                    dialogListener.onIgnore();
                }

                dismissDialog();
            }
        });

        confirmButton = (Button) findViewById(R.id.btn_upgrade_one_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(updateResponse.buttonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogListener != null) {
                    // onConfirm fires on every click, even when the dialog stays open.
                    dialogListener.onConfirm(updateResponse);
                }
                //默认关闭弹窗(可强制升级，点击不会消失弹窗
                if ((!updateResponse.isForce) && (!UpgradeConfig.keepDialogShowing)) {
                    dismissDialog();
                }
            }
        });

        progressLayout = (FrameLayout) findViewById(R.id.fl_progress);
        // Stays hidden until updateProgress is first called.
        progressLayout.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
    }

    public final void addMessageItems(ViewGroup vg, String messages) {
        if (vg == null || TextUtils.isEmpty(messages)) {
            return;
        }

        // The bracket class makes '|' a literal separator; "A|B|C|D" gives four items, of which
        // only A, B and C are shown.
        String[] itemMessages = messages.split("[|]");
        int size = itemMessages.length;

        //只添加前3条
        for (int i = 0; i < size; i++) {
            if (i > 2) {
                break;
            }

            // Inflated with a null parent, so layout attributes on the item layout's root are not
            // applied.
            View itemView = LayoutInflater.from(vg.getContext()).inflate(R.layout.layout_mas_upgrade_msg_item, null);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_upgrade_msg);
            textView.setText(itemMessages[i]);

            vg.addView(itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, or the no-title request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_mas_upgrade_dialog);
        // Touches outside never close the prompt; only the back key does, and only when
        // cancelable.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    public void onShow() {
        // context becomes null after dismissDialog, so a dismissed instance never shows again.
        if (context == null) {
            return;
        }

        //ApplicationContext不支持
        if (context instanceof Application) {
            return;
        }

        //调用者的Activity已经销毁过，放弃
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        show();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {

            //设置升级弹窗宽度比例
            double widthPercent = UpgradeConfig.dialogWidthRatio;
            // The ratio is clamped in place in UpgradeConfig: zero or below becomes 0.712, and
            // 0.88 or above becomes 0.88; e.g. 0.95 with a screen width of 1080 gives (int)(0.88 ×
            // 1080) = 950.
            if (widthPercent <= 0) {
                UpgradeConfig.dialogWidthRatio = 0.712;
            } else if (widthPercent >= 0.88) {
                UpgradeConfig.dialogWidthRatio = 0.88;
            }

            int windowWidth = (int) (UpgradeConfig.dialogWidthRatio * SystemUtil.getScreenWidth());
            window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.4f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
            // Clears the default window background so only the inflated layout draws.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // onShow is reported after the window size and dim are applied.
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }


    //弹窗事件回调
    public interface DialogListener {
        void onIgnore();
        void onConfirm(UpdateResponse updateResponse);
        void onDismiss();
        void onShow();
    }
}
