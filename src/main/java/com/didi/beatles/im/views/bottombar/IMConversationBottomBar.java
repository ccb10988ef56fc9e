/*
 * Builds the chat bottom bar from one inflated layout and routes every user action to mListener,
 * which comes from IMBaseBottomBar. Typed text goes out through the send button. The quick and
 * more buttons hide the keyboard and ask IMBtmContainPanel to show the quick replies or the action
 * grid, and the panel's callback sends picked replies, actions and emoji back through the same
 * listener. Focusing the input hides the panel, and opening the panel hides the keyboard, so the
 * two take turns in the same space. Session status changes enable or disable the input, and
 * onDestroyView releases the panel before the base teardown.
 */
package com.didi.beatles.im.views.bottombar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.action.IMActionItem;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.views.IMRecommendEmojiView;
import com.didi.beatles.im.views.bottombar.contain.IMBtmContainCallback;
import com.didi.beatles.im.views.bottombar.contain.IMBtmContainPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天底部栏: text input with a send button, the quick replies of the business, and the function
 * grid (system actions) behind the "more" button. Text is sent as a text message (65536); a quick
 * reply is sent with word type 2.
 */
public class IMConversationBottomBar extends IMBaseBottomBar {
    private static final int MSG_TYPE_TEXT = 65536;
    /**
     * Word type for text typed into the input; replies picked from the panel use WORD_TYPE_QUICK
     * instead.
     */
    private static final int WORD_TYPE_NORMAL = 0;
    private static final int WORD_TYPE_QUICK = 2;

    private EditText mInput;
    private TextView mSend;
    private TextView mVoiceHold;
    private IMBtmContainPanel mPanel;
    private View mContentView;
    private IMRecommendEmojiView mRecommendEmojiView;
    private boolean mVoiceMode;

    public IMConversationBottomBar(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        // Inflated without attaching; the root is handed back to the caller, which decides where
        // it goes.
        View root = LayoutInflater.from(context).inflate(R.layout.im_conversation_bottom_bar, this, false);
        mInput = root.findViewById(R.id.im_et_input);
        mSend = root.findViewById(R.id.im_btn_send);
        mVoiceHold = root.findViewById(R.id.im_btn_voice_hold);
        // The panel reports quick replies, actions and emoji here, and each is forwarded to
        // mListener when one is set.
        mPanel = new IMBtmContainPanel(root.findViewById(R.id.im_btm_panel), new IMBtmContainCallback() {
            @Override
            public void sendQuickMessage(String text) {
                // With no listener the reply is dropped, but the panel still collapses below.
                if (mListener != null) {
                    mListener.onTextMessageSend(text, MSG_TYPE_TEXT, WORD_TYPE_QUICK);
                }
                shrinkBottomBar();
            }

            @Override
            public void invokeAction(IMActionItem item, boolean isClick) {
                if (mListener != null) {
                    mListener.invokeAction(item, null);
                }
            }

            @Override
            public void backToFunc() {
            }

            @Override
            public void sendEmoji(String content, String type, String text) {
                if (mListener != null) {
                    mListener.sendEmoji(content, type, text);
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the trimmed text is non-empty, so an input
                // of "   " leaves it disabled.
                mSend.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus leaves the panel as it is.
                if (hasFocus) {
                    mPanel.hide();
                    if (mListener != null) {
                        mListener.onEditFocus();
                    }
                }
            }
        });
        mSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent untrimmed; only all-blank text is refused. The input is cleared
                // after the listener call, and is left as typed when there is no listener.
                String text = mInput.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || mListener == null) {
                    return;
                }
                mListener.onTextMessageSend(text, MSG_TYPE_TEXT, WORD_TYPE_NORMAL);
                mInput.setText("");
            }
        });
        root.findViewById(R.id.im_btn_quick).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the panel takes its place rather than showing
                // under it.
                hideSoftInput();
                mPanel.showQuickMessages(getQuickMessages());
            }
        });
        root.findViewById(R.id.im_btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // System actions come from the listener, and interceptMoreAction may then change
                // the list; a null result becomes an empty list, so the grid opens empty instead
                // of receiving null.
                List<IMActionItem> actions = mListener != null ? mListener.getSystemAction() : null;
                if (mListener != null) {
                    actions = mListener.interceptMoreAction(actions);
                }
                mPanel.showFunc(actions != null ? actions : new ArrayList<IMActionItem>());
            }
        });
        return root;
    }

    /**
     * Looks replies up by the scene key, when a business param exists, and the business id; a
     * missing config or a null answer both give an empty list.
     */
    private List<String> getQuickMessages() {
        IMBusinessConfig config = mBusinessConfig;
        String sceneKey = mBusinessParam != null ? mBusinessParam.getSceneKey() : null;
        List<String> list = config != null ? config.getQuickMessages(sceneKey, mBusinessId) : null;
        return list != null ? list : new ArrayList<String>();
    }

    private void hideSoftInput() {
        // Uses the input's window token; does nothing when the service is missing or the view has
        // not been created yet.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mInput != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /**
     * @param contentView the page's content area, which the panel and the keyboard push up.
     */
    public void bindEmotionInputDetector(Activity activity, View contentView) {
        mContentView = contentView;
    }

    public void setRecommendEmojiView(IMRecommendEmojiView view) {
        mRecommendEmojiView = view;
    }

    /**
     * Hides the keyboard before hiding the input, then shows the hold-to-talk button in place of
     * the input and send button.
     */
    public void setModeVoice() {
        mVoiceMode = true;
        hideSoftInput();
        mInput.setVisibility(GONE);
        mSend.setVisibility(GONE);
        mVoiceHold.setVisibility(VISIBLE);
    }

    @Override
    public void setModeKeyboard(boolean isFullEditMode) {
        mVoiceMode = false;
        mVoiceHold.setVisibility(GONE);
        mInput.setVisibility(VISIBLE);
        mSend.setVisibility(VISIBLE);
    }

    @Override
    public void shrinkBottomBar() {
        if (mPanel != null) {
            mPanel.hide();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only while the panel is visible; otherwise false lets the
        // caller handle it.
        if (mPanel != null && mPanel.isShown()) {
            mPanel.hide();
            return true;
        }
        return false;
    }

    @Override
    public void onStatusChanged(com.didi.beatles.im.module.entity.IMSession session) {
        super.onStatusChanged(session);
        // input 1: the session is closed for sending
        boolean closed = mSession != null && mSession.getExtendSessionInfo() != null && mSession.getExtendSessionInfo().input == 1;
        if (mInput != null) {
            mInput.setEnabled(!closed);
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing clears the callbacks held by the panel's parts before the base class tears
        // down.
        if (mPanel != null) {
            mPanel.release();
        }
        super.onDestroyView();
    }
}
