/*
 * Routes three JS bridge calls to the container's host. Each handler first checks that mina, its
 * container and its host exist, then forwards a back-key event, a back-navigation flag or an exit
 * confirmation. The confirmation path moves to the UI thread, builds a dialog and stores it in a
 * field; the two click handlers later dismiss that stored dialog.
 */
package com.didi.dimina.container.bridge;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.R;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

/**
 * Dimina容器key事件处理器，处理JS层发来的按键相关调用。
 *
 * <ul>
 *     <li><b>handleBackKey</b>：把返回键事件交给宿主处理。</li>
 *     <li><b>requestUnloadAlert</b>：弹出带 message 的确认窗口，确认后通知宿主。</li>
 *     <li><b>disableBackNavigation</b>：按 disable 参数设置宿主。</li>
 * </ul>
 */
public class KeyEventJSBridge {

    public final DMMina mina;
    /**
     * Replaced on each showUnloadDialog call, so both click handlers act on the latest dialog.
     */
    public AlertDialog dialog;

    public KeyEventJSBridge(DMMina mina) {
        this.mina = mina;
        LogUtil.info("KeyEventJSBridge init");
    }

    public void handleBackKey(JSONObject data, CallbackFunction callback) {
        if (mina != null && mina.getContainer() != null && mina.getContainer().getHost() != null) {
            mina.getContainer().getHost().onBackKey();
        }
    }

    public void requestUnloadAlert(JSONObject data, CallbackFunction callback) {
        final String message = data.optString("message");
        // A missing or empty message skips the dialog entirely.
        if (TextUtils.isEmpty(message)) return;

        if (mina != null && mina.getContainer() != null && mina.getContainer().getHost() != null) {
            // Dialog views must be built on the UI thread, so the work is posted there.
            mina.getContainer().getHost().runOnUiThread(() -> showUnloadAlertOnUi(message));
        }
    }

    public final void showUnloadAlertOnUi(String message) {
        showUnloadDialog(message);
    }

    public final void onCancelClick(View v) {
        dialog.dismiss();
    }

    public final void onConfirmClick(View v) {
        dialog.dismiss();
        mina.getContainer().getHost().close();
    }

    public void disableBackNavigation(JSONObject data, CallbackFunction callback) {
        if (mina != null && mina.getContainer() != null && mina.getContainer().getHost() != null) {
            // A call without a disable value passes false to the host.
            boolean disable = data.optBoolean("disable", false);
            mina.getContainer().getHost().setBackNavigationDisabled(disable);
        }
    }

    public final void showUnloadDialog(String message) {
        final View dialogView = LayoutInflater.from(mina.getContext())
                .inflate(R.layout.dimina_dialog_unload_alert, null);

        TextView tvMessage = dialogView.findViewById(R.id.message);
        TextView tvCancel = dialogView.findViewById(R.id.cancel);
        TextView tvConfirm = dialogView.findViewById(R.id.confirm);

        tvMessage.setText(message);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvConfirm.setOnClickListener(this::onConfirmClick);

        AlertDialog.Builder builder = new AlertDialog.Builder(mina.getContext());
        builder.setView(dialogView);
        // Because the dialog is cancelable, a back press or an outside touch closes it without the
        // confirm path, so the host stays open.
        builder.setCancelable(true);

        dialog = builder.create();
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
