/*
 * Shows a native input dialog on request from JavaScript and reports the user's choice back
 * through a callback. show moves the work to the UI thread. There, showModal creates a single
 * BaseModal on first use and reuses it afterwards. Each time, applyOptions resets the modal and
 * copies recognised option keys onto it, and then the confirm and cancel listeners are bound to
 * that call's callback. The modal and its listeners are shared across calls, so a later show
 * rebinds the listeners to the newer callback.
 */
package com.didi.dimina.starbox.module.jsbridge;

import android.app.Activity;

import android.text.TextUtils;
import android.view.View;

import com.didi.dimina.container.R;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.ui.dialog.BaseModal;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生输入弹窗能力
 */
public class InputModalSubJSBridge {
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SHOW_CANCEL = "showCancel";
    public static final String KEY_CANCEL_TEXT = "cancelText";
    public static final String KEY_CANCEL_COLOR = "cancelColor";
    public static final String KEY_CONFIRM_TEXT = "confirmText";
    public static final String KEY_CONFIRM_COLOR = "confirmColor";
    public static final String KEY_PLACEHOLDER_TEXT = "placeholderText";
    public static final String KEY_EDITABLE = "editable";
    public final Activity activity;

    public BaseModal modal;

    public InputModalSubJSBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The modal is not touched on the calling thread; all building and showing is handed to
     * UIHandlerUtil.runOnUiThread.
     */
    public void show(JSONObject options, CallbackFunction callbackFunction) {
        UIHandlerUtil.runOnUiThread(() -> showModal(options, callbackFunction));
    }

    /**
     * This method replies with cancel: true only, and sends no content.
     */
    public static void onCancelClick(CallbackFunction callbackFunction, View view) {
        JSONObject callbackResult = new JSONObject();
        JSONUtil.put(callbackResult, "cancel", true);
        CallBackUtil.onSuccess(callbackResult, callbackFunction);
    }

    /**
     * The confirm result holds confirm: true and, under content, whatever modal.getContent() returns at
     * click time.
     */
    public final void onConfirmClick(CallbackFunction callbackFunction, View view) {
        JSONObject callbackResult = new JSONObject();
        JSONUtil.put(callbackResult, "confirm", true);
        JSONUtil.put(callbackResult, KEY_CONTENT, modal.getContent());
        CallBackUtil.onSuccess(callbackResult, callbackFunction);
    }

    /**
     * The modal is built lazily, so the setters and resetModal depend on this method having run at
     * least once. Without it the modal field is still null.
     */
    public final void showModal(JSONObject options, CallbackFunction finalCallback) {
        if (modal == null) {
            modal = new BaseModal(activity, R.style.DiminaDialogNoBg);
            modal.setCancelable(false);
            modal.setCanceledOnTouchOutside(false);
        }
        applyOptions(options);
        modal.setConfirmClickListener(view -> onConfirmClick(finalCallback, view));
        // This check runs after applyOptions, so it sees the showCancel value from the current
        // options, or the reset default when that key is absent.
        if (modal.isShowCancel()) {
            modal.setCancelClickListener(view -> onCancelClick(finalCallback, view));
        }
        modal.show();
    }

    /**
     * Keys are applied in the order the JSONObject iterates them. Unknown keys fall through the
     * switch and are ignored.
     */
    public final void applyOptions(JSONObject options) {
        // The reset runs before any key is applied, so options left out of this call do not carry
        // over settings from the previous one.
        resetModal();
        Iterator<String> keys = options.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A JSONException is raised when a value cannot be read as the expected type, for
                // example "editable": "yes" for getBoolean. It is caught per key, so that key is
                // logged and skipped while the remaining keys are still applied.
                switch (key) {
                    case KEY_TITLE:
                        setTitle(options.getString(key));
                        break;
                    case KEY_CONTENT:
                        setContent(options.getString(key));
                        break;
                    case KEY_EDITABLE:
                        setEditable(options.getBoolean(key));
                        break;
                    case KEY_PLACEHOLDER_TEXT:
                        setPlaceholderText(options.getString(key));
                        break;
                    case KEY_SHOW_CANCEL:
                        setShowCancel(options.getBoolean(key));
                        break;
                    case KEY_CANCEL_TEXT:
                        setCancelText(options.getString(key));
                        break;
                    case KEY_CANCEL_COLOR:
                        setCancelColor(options.getString(key));
                        break;
                    case KEY_CONFIRM_TEXT:
                        setConfirmText(options.getString(key));
                        break;
                    case KEY_CONFIRM_COLOR:
                        setConfirmColor(options.getString(key));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void resetModal() {
        modal.reset();
    }

    public final void setCancelColor(String cancelColor) {
        modal.setCancelColor(cancelColor);
    }

    public final void setCancelText(String cancelText) {
        modal.setCancelText(cancelText);
    }

    public final void setConfirmText(String confirmText) {
        modal.setConfirmText(confirmText);
    }

    public final void setConfirmColor(String confirmColor) {
        modal.setConfirmColor(confirmColor);
    }

    public final void setContent(String content) {
        // A null or empty content string leaves the reset content in place. For example,
        // {"content": ""} changes nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        modal.setContentText(content);
    }

    public final void setEditable(boolean editable) {
        modal.setEditable(editable);
    }

    public final void setPlaceholderText(String placeholderText) {
        modal.setPlaceholderText(placeholderText);
    }

    public final void setTitle(String title) {
        // As with content, a null or empty title is ignored rather than clearing the title left by
        // the reset.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        modal.setTitleText(title);
    }

    public final void setShowCancel(boolean showCancel) {
        modal.setShowCancel(showCancel);
    }

}
