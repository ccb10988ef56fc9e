package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.didipay.linked.DemotionChainAction;
import com.didi.didipay.linked.DemotionWork;
import com.didi.didipay.pay.util.DidiPayApolloUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The password keyboard of the pay pages. It shows the national-algorithm secure keyboard when its
 * switch is on, and falls back ("SMDemotion") to the RSA keyboard when the switch is off or the
 * secure keyboard gives up. Keys, results and clearing go to whichever keyboard is shown.
 */
public class DidipaySecurityKeyBoardView extends LinearLayout {

    /** The fallback steps of the keyboard shown last, by name. */
    public static final Map<String, DemotionChainAction> chainMap = new HashMap<>();

    private DidipayBaseSafeKeyBoardView keyboard;
    private IDidipayKeyboard callback;
    private String clientSource;
    private final AttributeSet attrs;

    public DidipaySecurityKeyBoardView(Context context) {
        this(context, null);
    }

    public DidipaySecurityKeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setOrientation(VERTICAL);
        buildChain().start();
    }

    private DemotionWork buildChain() {
        DemotionWork work = new DemotionWork();
        DemotionChainAction sm = new DemotionChainAction() {
            @Override
            public boolean goToNext() {
                return isDemotion || !DidiPayApolloUtil.isSMKeyboardToggleOn();
            }

            @Override
            public void doWork() {
                show(new DidipaySMKeyboardWithPayView(getContext(), attrs));
            }

            @Override
            public void doBack() {
                removeAllViews();
                keyboard = null;
            }
        };
        DemotionChainAction rsa = new DemotionChainAction() {
            @Override
            public boolean goToNext() {
                return false;
            }

            @Override
            public void doWork() {
                show(new DidipayRsaKeyBoardView(getContext(), attrs));
            }
        };
        work.addAction(sm);
        work.addAction(rsa);
        chainMap.put("SMDemotion", sm);
        return work;
    }

    private void show(DidipayBaseSafeKeyBoardView view) {
        removeAllViews();
        keyboard = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            view.setCallback(callback);
        }
        if (clientSource != null) {
            view.setClientSource(clientSource);
        }
    }

    /** The client source the keyboard reports with its key requests. */
    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
        if (keyboard != null) {
            keyboard.setClientSource(clientSource);
        }
    }

    public void setCallback(IDidipayKeyboard callback) {
        this.callback = callback;
        if (keyboard != null) {
            keyboard.setCallback(callback);
        }
    }

    public void refresh() {
        if (keyboard != null) {
            keyboard.refresh();
        }
    }

    public void clear() {
        if (keyboard != null) {
            keyboard.clear();
        }
    }

    /**
     * The entered password in the form the server takes; empty while no keyboard is shown.
     */
    public HashMap<String, Object> getCompleteResult() {
        return keyboard == null ? new HashMap<>() : keyboard.getCompleteResult();
    }
}
