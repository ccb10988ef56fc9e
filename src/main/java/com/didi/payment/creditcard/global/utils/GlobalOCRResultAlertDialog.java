/*
 * Shows a dialog with a message and up to three stacked buttons. Button texts and listeners come
 * from two lists matched by index. setMsg, setButtons and setListeners must be called before the
 * view is created, because initData reads the stored values once, right after the views are looked
 * up. Button i gets text i and listener i. Buttons with no matching text have their parent view
 * hidden.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class GlobalOCRResultAlertDialog extends BaseDialogFragment {
    public interface OnBtnClickListener {
        void onButtonClick(DialogFragment fragment, int which);
    }

    private ImageView mIconView;
    private TextView mTitleView;
    private String mMsg;
    /**
     * Fixed at three slots; any button texts beyond the third are never shown.
     */
    private Button buttons[] = new Button[3];
    private TextView textMessage;
    private View imageClose;
    private List<String> buttonTexts = new ArrayList<>();
    private List<OnBtnClickListener> mListeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().getAttributes().windowAnimations = R.style.common_dialog_anim_style;
        }
        // The layout comes from the credit card module's R. The animation style above comes from
        // the imported base-library R.
        return inflater.inflate(com.didi.payment.creditcard.R.layout.one_payment_creditcard_global_dialog_ocr_result_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initData();
    }

    private void findViews(View view) {
        imageClose = view.findViewById(com.didi.payment.creditcard.R.id.image_close);
        mIconView = (ImageView) view.findViewById(com.didi.payment.creditcard.R.id.image_icon);
        textMessage = (TextView) view.findViewById(com.didi.payment.creditcard.R.id.text_message);
        buttons[0] = (Button) view.findViewById(com.didi.payment.creditcard.R.id.button_top_bottom_1);
        buttons[1] = (Button) view.findViewById(com.didi.payment.creditcard.R.id.button_top_bottom_2);
        buttons[2] = (Button) view.findViewById(com.didi.payment.creditcard.R.id.button_top_bottom_3);
    }

    private void initData() {
        // The loop is bounded by both the array and the list. For example, two texts fill buttons
        // 0 and 1 and leave button 2 for the hide loop below.
        for (int i = 0; i < buttons.length && i < buttonTexts.size(); i++) {
            if (buttons[i] != null) {
                buttons[i].setText(buttonTexts.get(i));
            }
        }
        // Listeners are matched by position, not by text. The click handler reads mListeners at
        // click time using index fi. A null entry leaves that button doing nothing. The dialog
        // never dismisses itself, so the listener receives the fragment to close it.
        for (int i = 0; i < buttons.length && i < mListeners.size(); i++) {
            final int fi = i;
            if (buttons[i] != null) {
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnBtnClickListener listener = mListeners.get(fi);
                        if (listener != null)
                            listener.onButtonClick(GlobalOCRResultAlertDialog.this, fi);
                    }
                });
            }
        }
        // 隐藏没有文案的按钮
        for (int i = buttonTexts.size(); i < buttons.length; i++) {
            ((View) buttons[i].getParent()).setVisibility(View.GONE);
        }

        // mMsg is null unless setMsg was called; TextView shows an empty message for null.
        textMessage.setText(mMsg);
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setButtons(List<String> buttonTexts) {
        // A null list keeps the previous texts. An empty list clears them, which hides all three
        // buttons.
        if (buttonTexts == null)
            return;

        // The texts are copied into this fragment's own list, so later changes to the caller's
        // list do not affect the buttons.
        this.buttonTexts.clear();
        this.buttonTexts.addAll(buttonTexts);
    }

    public void setListeners(List<OnBtnClickListener> listeners) {
        if (listeners == null)
            return;

        // Like setButtons, null is ignored and the entries are copied, keeping their order.
        mListeners.clear();
        mListeners.addAll(listeners);
    }
}
