/*
 * Wraps a PassGuardEdit secure PIN editor, loading its native library when the class loads, and
 * configures it as a six-digit number pad with encryption on and press animations off. The
 * constructors do nothing beyond the base class, so init must run before the editor-backed methods
 * do anything; refresh repeats init with the saved context, attributes and key index. Keys are
 * installed with setKeys, the editor's view is handed out through getKeyboard, and
 * getCompleteResult reads the encrypted output. Editor input events reach the callback as delete
 * for backspace and as onClick otherwise.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.passguard.PassGuardEdit;
import cn.passguard.SynKeyboardInput;

import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.RavenUtils;

import java.util.HashMap;
import java.util.Map;

public class DidipaySMKeyboardView extends DidipayBaseSafeKeyBoardView {
    private Context context;
    private AttributeSet attrs;
    private PassGuardEdit passGuardEdit;
    private int pubKeyIndex;
    /**
     * Editor library version; it is null until init gets past creating the editor, and it is added
     * to every tracking event.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    static {
        // Runs once when the class is loaded, before any instance exists, so a missing library
        // fails here rather than at first use.
        System.loadLibrary("PassGuard");
    }

    public DidipaySMKeyboardView(Context context) {
        super(context);
    }

    public DidipaySMKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DidipaySMKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DidipaySMKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The listener is registered on the current editor only; after init replaces passGuardEdit it
     * has to be registered again, which refresh and setCallback do.
     */
    private void setKeyBoardListener() {
        if (passGuardEdit != null) {
            passGuardEdit.setSynKeyboardInput(new SynKeyboardInput() {
                @Override
                public void synKeyboardInput(String input) {
                    if (callback != null) {
                        // The editor reports backspace as the literal text "backspace"; every
                        // other input counts as a click.
                        if (TextUtils.equals("backspace", input)) {
                            callback.delete();
                        } else {
                            callback.onClick();
                        }
                    }
                }
            });
        }
    }

    private void trackEvent(String eventId) {
        Map<String, Object> params = OmegaUtils.getMapWithPrePayId();
        params.put("keyboard_version", getVersion());
        OmegaUtils.trackEvent(eventId, params);
    }

    @Override
    public void clear() {
        if (passGuardEdit != null) {
            passGuardEdit.clear();
        }
    }

    /**
     * 返回键盘输入结果
     */
    @Override
    public HashMap<String, Object> getCompleteResult() {
        // Requires a successful init, because passGuardEdit is used here without a null check.
        // pay_password is the value from getoutSM4ECB, and pwd_hash is the result of passing that
        // same string to the editor's q.
        HashMap<String, Object> map = new HashMap<>();
        String pwSM4ECB = passGuardEdit.getoutSM4ECB();
        String pwHash = passGuardEdit.q(pwSM4ECB);
        map.put("pay_password", pwSM4ECB);
        map.put("pwd_hash", pwHash);
        return map;
    }

    /**
     * 返回键盘view
     */
    public LinearLayout getKeyboard() {
        // Null when no editor was created.
        if (passGuardEdit != null) {
            return passGuardEdit.getPassGuardView();
        }
        return null;
    }

    public String getMZMK() {
        if (passGuardEdit != null) {
            return passGuardEdit.genZMKByPukID();
        }
        // Returns an empty string, not null, when there is no editor.
        return "";
    }

    /**
     * Any exception during setup is tracked and swallowed. passGuardEdit stays null if
     * construction threw, or is kept partly configured if a later step threw.
     */
    public void init(Context context, @Nullable AttributeSet attrs, int pubKeyIndex) {
        this.context = context;
        this.attrs = attrs;
        this.pubKeyIndex = pubKeyIndex;
        try {
            passGuardEdit = new PassGuardEdit(context, attrs);
            version = passGuardEdit.getVersion();
            //true:保护键盘密码；
            //false：不保护键盘密码；
            passGuardEdit.setEncrypt(true);

            passGuardEdit.useNumberPad(true);
            passGuardEdit.setWatchOutside(false);
            passGuardEdit.setReorder(PassGuardEdit.q);
            // Caps input at six characters, the same PIN length the RSA keyboard enforces.
            passGuardEdit.setMaxLength(6);
            //button键盘按键按下是否有效果 true 按下按键有动画效果，false 按下按键没有动画效果。
            passGuardEdit.setButtonPress(false);
            passGuardEdit.setButtonPressAnim(false);

            passGuardEdit.setDIDI_SM2PUBKEY_TYPE(pubKeyIndex);
            passGuardEdit.s();
        } catch (Exception e) {
            trackEvent("tech_keyboard_init_error");
            // The same prepay-id and version map goes to the error tracker along with the
            // exception; version is still null if the editor constructor itself threw.
            Map<String, Object> params = OmegaUtils.getMapWithPrePayId();
            params.put("keyboard_version", getVersion());
            RavenUtils.trackError("tech_keyboard_init_error", e, params);
        }
    }

    @Override
    public void refresh() {
        // Removes children, then recreates the editor with the saved context, attributes and key
        // index, and rebinds input forwarding to the new editor.
        this.removeAllViews();
        init(context, attrs, pubKeyIndex);
        setKeyBoardListener();
    }

    @Override
    public void setCallback(IDidipayKeyboard callback) {
        super.setCallback(callback);
        setKeyBoardListener();
    }

    /**
     * 设置zak,zek，返回值为true即可使用键盘，否则不可用
     */
    public boolean setKeys(String zak, String zek) {
        // Both values are set before SetKey is called. With no editor nothing is set, and the
        // keyboard counts as unusable.
        if (passGuardEdit != null) {
            passGuardEdit.setZakValue(zak);
            passGuardEdit.setZekValue(zek);
            return passGuardEdit.SetKey();
        }
        return false;
    }
}
