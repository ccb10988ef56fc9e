/*
 * Collects a six-digit payment PIN from an on-screen digit keyboard and packages it for
 * submission, using a stored RSA public key. init ties together a presenter, a DidipayKeyboardView
 * child and a fresh randKey. Key taps are XOR-masked with randKey into data, and getCompleteResult
 * unmasks them, encrypts the digits with the stored key and adds an MD5 hash. When no public key
 * is stored, init asks the presenter to fetch one with the cached page parameters. refresh
 * rebuilds the child and rerolls randKey, and detaching from the window drops the presenter until
 * the next attach.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.didi.didipay.pay.model.DidipayEncKey;
import com.didi.didipay.pay.presenter.DidipayRsaKeyboardPresenter;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.PreferencesUtil;
import com.didi.onehybrid.util.MD5Util;
import com.valrelin.function.util.MFERSAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DidipayRsaKeyBoardView extends DidipayBaseSafeKeyBoardView {

    private Context context;
    private AttributeSet attrs;
    private DidipayRsaKeyboardPresenter presenter;
    private DidipayKeyboardView keyboard;
    /**
     * Masked key entries, one per digit, capped at six by the click listener. They always match
     * the current randKey because init clears this list whenever it draws a new randKey.
     */
    private final ArrayList<String> data = new ArrayList<>(6);
    /**
     * Only read and written through the accessors at the end of the class.
     */
    private boolean retryRefresh = true;

    public DidipayRsaKeyBoardView(Context context) {
        super(context);

    }

    /**
     * Only the constructors that take attributes run init; the single-argument one leaves
     * presenter and keyboard unset.
     */
    public DidipayRsaKeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DidipayRsaKeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DidipayRsaKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * A fetch is started only when preferences hold no key; an existing key is not revalidated
     * here.
     */
    private void checkPubKey() {
        DidipayEncKey publicKey = PreferencesUtil.getInstance(getContext()).getPublicKey();
        if (publicKey == null) {
            //无公钥需要刷新
            DidipayCache cache = DidipayCache.getInstance();
            presenter.getPubKey(cache.getPageParams());
        }
    }

    /**
     * Mask for each digit, set to a value from 0 to 9 in init; 0 leaves digits unchanged because x
     * ^ 0 == x.
     */
    public int randKey = 0;

    /**
     * Applies getCipher a second time to each stored entry, which undoes the mask from the
     * listener. With randKey 3, key '5' (0x35) is stored as '6' (0x36) and comes back here as '5',
     * so the result is the plain digit string.
     */
    private String getStringFromData() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            sb.append(getCipher(data.get(i)));
        }
        return sb.toString();
    }

    private void setKeyListener() {
        if (keyboard == null) {
            return;
        }
        keyboard.setOnKeyboardClickListener(new DidipayKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onclick(String str) {
                // Taps beyond the sixth, or with empty text, are not stored, but the callback
                // still fires for them.
                if (data.size() < 6 && !TextUtils.isEmpty(str)) {
                    String cipher = getCipher(str);
                    data.add(cipher);
                }
                // callback is read when the event happens, so a callback set after the listener
                // was registered is still reached.
                IDidipayKeyboard keyboardCallback = callback;
                if (keyboardCallback != null) {
                    keyboardCallback.onClick();
                }
            }

            @Override
            public void onBack() {
                // Backspace on an empty buffer leaves data unchanged yet still notifies delete.
                if (data.size() > 0) {
                    data.remove(data.size() - 1);
                }
                IDidipayKeyboard keyboardCallback = callback;
                if (keyboardCallback != null) {
                    keyboardCallback.delete();
                }
            }
        });
    }

    @Override
    public void clear() {
        data.clear();
    }

    /**
     * 密码加密
     *
     * @param str 加密字段
     */
    public String getCipher(String str) {
        // Only the first byte of str is masked. For a digit (0x30 to 0x39), XOR with 0 to 9 stays
        // within ASCII, so the one-byte String converts back intact. Null or empty input gives an
        // empty string.
        if (!TextUtils.isEmpty(str)) {
            //首个字节与随机数randKey异或
            byte[] result = new byte[1];
            int key = (byte) randKey;
            byte first = str.getBytes()[0];
            result[0] = (byte) (first ^ key);
            return new String(result);
        }
        return "";
    }

    @Override
    public HashMap<String, Object> getCompleteResult() {
        HashMap<String, Object> map = new HashMap<>();
        String sb = getStringFromData();
        DidipayEncKey publicKey = PreferencesUtil.getInstance(getContext()).getPublicKey();
        String ciphertext = "";
        // If no key is stored, publicKey.enc_key throws here; the catch leaves ciphertext empty,
        // so the map is still built.
        try {
            ciphertext = MFERSAUtil.encrypt(sb, publicKey.enc_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //公钥加密失败则不上送密码
        if (TextUtils.isEmpty(ciphertext)) {
            map.put("pay_password", "");
        } else {
            map.put("pay_password", ciphertext);
        }

        // Key id and algorithm entries are omitted entirely when no key is stored.
        if (publicKey != null) {
            map.put("enc_key_id", publicKey.enc_key_id);
            map.put("enc_alg_type", publicKey.enc_alg_type);
        }

        // The hash is taken over the plain digit string from getStringFromData, not over the
        // ciphertext. Mode "0" marks this RSA path; DidipaySMKeyboardWithPayView sets "1".
        map.put("pwd_hash", MD5Util.getMD5(sb));
        map.put("password_encrypt_mode", "0");
        return map;
    }

    /**
     * Also reached from refresh, so every call builds a new presenter, re-checks the key, replaces
     * the child keyboard, clears typed digits and draws a new randKey.
     */
    public void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        this.presenter = new DidipayRsaKeyboardPresenter(this);
        //每次初始化都检查公钥是否下发 ，无公钥需要刷新
        checkPubKey();

        keyboard = new DidipayKeyboardView(context, attrs);
        setKeyListener();

        data.clear();
        //获取键盘加密id，随机生成0-9
        Random rand = new Random();
        randKey = rand.nextInt(10);
        addView(keyboard);
    }

    public boolean isRetryRefresh() {
        return retryRefresh;
    }

    @Override
    public void onAttachedToWindow() {
        // Recreates the presenter that onDetachedFromWindow dropped, so a reattached view can
        // fetch keys again.
        super.onAttachedToWindow();
        if (presenter == null) {
            this.presenter = new DidipayRsaKeyboardPresenter(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter is destroyed before the superclass detach and then nulled, so
        // onAttachedToWindow knows to rebuild it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // The old child keyboard is removed first because init adds a new one with addView.
        this.removeAllViews();
        init(context, attrs);
    }

    @Override
    public void setCallback(IDidipayKeyboard keyboardCallback) {
        // Replaces the listener on the current child keyboard; setKeyListener has no effect while
        // keyboard is still null.
        super.setCallback(keyboardCallback);
        setKeyListener();
    }

    public void setRetryRefresh(boolean retryRefresh) {
        this.retryRefresh = retryRefresh;
    }
}
