package com.didi.dimina.container.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.dimina.container.R;

/**
 * The container's modal: a title, a text or an input, and confirm and (optional) cancel buttons;
 * either button closes it and then tells its listener.
 */
public class BaseModal extends Dialog {
    private static final String DEFAULT_CANCEL_TEXT = "取消";
    private static final String DEFAULT_CONFIRM_TEXT = "确定";
    private static final int DEFAULT_CANCEL_COLOR = 0xFF666666;
    private static final int DEFAULT_CONFIRM_COLOR = 0xFFFF7733;

    private final TextView titleView;
    private final TextView contentView;
    private final EditText contentEdit;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private boolean editable;
    private boolean showCancel;

    public BaseModal(Activity activity, int theme) {
        super(activity, theme);
        setContentView(R.layout.dimina_common_modal);
        titleView = findViewById(R.id.titleTv);
        contentView = findViewById(R.id.contentTv);
        contentEdit = findViewById(R.id.content_et);
        cancelButton = findViewById(R.id.dialog_cancel_btn);
        confirmButton = findViewById(R.id.dialog_confirm_btn);
        reset();
    }

    /** Back to an empty modal with both buttons in their default texts and colours. */
    public void reset() {
        setTitleText("");
        setContentText("");
        setPlaceholderText("");
        contentEdit.setText("");
        setEditable(false);
        setShowCancel(true);
        setCancelText(DEFAULT_CANCEL_TEXT);
        setConfirmText(DEFAULT_CONFIRM_TEXT);
        cancelButton.setTextColor(DEFAULT_CANCEL_COLOR);
        confirmButton.setTextColor(DEFAULT_CONFIRM_COLOR);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
        contentEdit.setText(content);
    }

    public void setPlaceholderText(String placeholder) {
        contentEdit.setHint(placeholder);
    }

    /** An editable modal shows an input in place of the text. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        contentEdit.setVisibility(editable ? View.VISIBLE : View.GONE);
        contentView.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    /** What the modal says, or what the user typed when it is editable. */
    public String getContent() {
        return (editable ? contentEdit.getText() : contentView.getText()).toString();
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /** A colour as "#RRGGBB"; one that cannot be read is left as it is. */
    public void setCancelColor(String color) {
        setColor(cancelButton, color);
    }

    public void setConfirmColor(String color) {
        setColor(confirmButton, color);
    }

    private static void setColor(TextView view, String color) {
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException e) {
            // keep the colour it has
        }
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
