/*
 * Hosts the SM-encrypted PIN keyboard in a layout with a loading panel and drives its setup. init
 * inflates the layout and picks a license by app package. With no license it tracks the event and
 * runs the SMDemotion chain action; otherwise it creates a DidipaySMKeyboardView, and handlePubKey
 * requests security data with the editor's ZMK and serverPubKeyId. handleSetKey installs the
 * returned zak and zek and, if they are accepted, moves the editor's view into contentLayout;
 * handleRandomError retries once before reporting to the callback. getCompleteResult extends the
 * inner result with random, key and mode fields.
 */
package com.didi.didipay.pay.view.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.passguard.PassGuardEdit;

import com.didi.didipay.R;
import com.didi.didipay.linked.DemotionChainAction;
import com.didi.didipay.pay.model.DidipayRandomInfo;
import com.didi.didipay.pay.presenter.DidipaySMKeyboardPresenter;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.valrelin.ui.loadingstate.DidipayLoadingBar;

import java.util.HashMap;
import java.util.Map;

public class DidipaySMKeyboardWithPayView extends DidipayBaseSafeKeyBoardView {

    private Context context;
    private DidipaySMKeyboardView keyboardView;
    private DidipaySMKeyboardPresenter presenter;
    private DidipayRandomInfo randomInfo;
    private FrameLayout contentLayout;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private DidipayLoadingBar loadingBar;
    private AttributeSet attrs;
    /**
     * Sent with every security data request and in the final result; it changes only through
     * setServerPubKeyId.
     */
    private String serverPubKeyId = "v1:4b4d53-677a3031-435553544f4d-7916a238cdba000:6fafe95d38508b39:534543524554-677a3031-7adce17ead29000:ad8f9dba45715e63";
    /**
     * Allows one extra security data request after a failure; refresh resets it.
     */
    private boolean retryRefreshRandom = true;

    public boolean isRetryGetPubKey() {
        return retryGetPubKey;
    }

    /**
     * Only read and written through its accessors, and reset to true by refresh.
     */
    private boolean retryGetPubKey = true;
    /**
     * Index passed to the editor's init. Because init runs in the constructor, a value set through
     * setPubKeyIndex takes effect on the next handlePubKey, for example from refresh.
     */
    private int pubKeyIndex = PassGuardEdit.B;


    public DidipaySMKeyboardWithPayView(Context context) {
        super(context);
        init(context, null);
    }

    public DidipaySMKeyboardWithPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DidipaySMKeyboardWithPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DidipaySMKeyboardWithPayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void demotion() {
        // Looks up a shared chain entry by name; if none is registered nothing happens and this
        // view is left without a keyboard. doBack runs before doNext.
        DemotionChainAction demotionChainAction = DidipaySecurityKeyBoardView.chainMap.get("SMDemotion");
        if (demotionChainAction != null) {
            demotionChainAction.doBack();
            demotionChainAction.doNext();
        }
    }

    /**
     * Non-empty only for two listed package names; every other package gets the empty string,
     * which sends init down the demotion path.
     */
    private String getLicense() {
        String license = "";
        String packageName = WsgSecInfo.packageName();
        if (packageName.equals("com.sdu.didi.psnger") || packageName.equals("com.didi.didipay.demo")) {
            license = "VE9pOVZqQXUvNWUrbNCMAS1XJGOLOnG8HoQ5y37AUYFYhDmoLXSuYHdXRgA8VgADtAiqfK1kk3x2AtH3EZ8MBfFHV9FJKeJ6ZJnwBq4ELOJcytQMpB7rw1EpO5NdE2oZVUS0qGHgTknnR2yqEVhAM7JhFS70lu1kBtLTJC4frntDFJYlvHkkrPuHBja2HdDxBMTgUjLKEr6XCaQuG3vhG1UXNDeaGKnQY7jTRMhyrNRqPdHwLfB4qACsJeYfju4bcQC4PgqziBDyv4PrUTC7ZpVvm54vh7R3TnXnPPhywOJlA2JzBe6yNlMzaTz5cyMcYQG1FvJtDGChSIXlkKD7Yu1vbOM1Rj2=";
        }
        return license;
    }

    /**
     * 展示键盘集成页面
     */
    private void handleView() {
        showContent();
        LinearLayout v = keyboardView.getKeyboard();
        // A view that already has a parent cannot be added to another, so it is detached first. If
        // the parent is not a ViewGroup, the method returns without adding the view.
        ViewParent parent = v.getParent();
        if (parent != null) {
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            ((ViewGroup) parent).removeView(v);
        }
        //设置一下layoutParams
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentLayout.addView(v);
        // Reapplies the callback so input forwarding is registered on the editor created by the
        // latest init.
        if (callback != null) {
            setCallback(callback);
        }
        invalidate();
    }

    private void trackEvent(String eventId) {
        Map<String, Object> params = OmegaUtils.getMapWithPrePayId();
        params.put("keyboard_version", keyboardView.getVersion());
        OmegaUtils.trackEvent(eventId, params);
    }

    private void trackEventWithAttrs(String eventId, Map<String, Object> params) {
        Map<String, Object> map = OmegaUtils.getMapWithPrePayId();
        map.put("keyboard_version", keyboardView.getVersion());
        map.putAll(params);
        OmegaUtils.trackEvent(eventId, map);
    }

    @Override
    public void clear() {
        if (keyboardView != null) {
            keyboardView.clear();
        }
    }

    @Override
    public HashMap<String, Object> getCompleteResult() {
        // Returns null when no license was found, because keyboardView is then never created.
        if (keyboardView != null) {
            HashMap<String, Object> result = keyboardView.getCompleteResult();
            // random_id is empty until handleSetKey has stored random info, and refresh clears it
            // again.
            result.put("random_id", randomInfo != null ? randomInfo.randomId : "");
            result.put("server_pub_key_id", serverPubKeyId);
            result.put("client_source", clientSource);
            result.put("password_encrypt_mode", "1");
            result.put("sdk_version", "0.8.1");
            // pay_password becomes the ciphertext followed by the hash; for example, "AB12" and
            // "CD" give "AB12CD". pwd_hash also stays in the map as its own entry.
            String pay_password = (String) result.get("pay_password");
            String pwd_hash = (String) result.get("pwd_hash");
            result.put("pay_password", pay_password + pwd_hash);
            return result;
        }
        return null;
    }

    public int getPubKeyIndex() {
        return pubKeyIndex;
    }

    public String getServerPubKeyId() {
        return serverPubKeyId;
    }

    /**
     * Reinitialises the editor with the given index, which replaces any earlier editor and its
     * keys, then requests fresh security data for the new ZMK.
     */
    public void handlePubKey(int pubKeyIndex) {
        keyboardView.init(context, attrs, pubKeyIndex);
        //获取zmk，请求安全数据
        String zmk = keyboardView.getMZMK();
        presenter.getSecurityData(zmk, serverPubKeyId);
    }

    public void handleRandomError(String mzmk, String serverPubKeyId) {
        // The first failure clears the flag and repeats the request with the same arguments. Any
        // later failure, until refresh resets the flag, goes to the callback as -10000.
        if (retryRefreshRandom) {
            retryRefreshRandom = false;
            presenter.getSecurityData(mzmk, serverPubKeyId);
        } else {
            if (callback != null) {
                String errMsg = "";
                // Falls back to a fixed Chinese message when no context is stored.
                if (context != null) {
                    errMsg = context.getString(R.string.didipay_net_error);
                } else {
                    errMsg = "网络请求错误，请稍后重试";
                }
                callback.checkSecurityError(-10000, errMsg);
            }
        }
    }

    public void handleSetKey(DidipayRandomInfo didipayRandomInfo) {
        // The info is stored before the keys are checked, so random_id is reported even when the
        // keys are refused.
        randomInfo = didipayRandomInfo;
        //设置zak,zek，成功后展示键盘
        String zak = didipayRandomInfo.mzak;
        String zek = didipayRandomInfo.mzek;
        Map<String, Object> params = new HashMap<>();
        params.put("zak", zak);
        params.put("zek", zek);
        boolean checkKeyResult = keyboardView.setKeys(zak, zek);
        params.put("checkKey", checkKeyResult);
        // Only an accepted key pair shows the keyboard. On refusal, the tracked event carries both
        // values and the acceptance flag, and the callback gets -10001.
        if (checkKeyResult) {
            handleView();
        } else {
            trackEventWithAttrs("tech_key_error", params);
            if (callback != null) {
                callback.checkSecurityError(-10001, "交易受限，请联系客服咨询处理");
            }
        }
    }

    /**
     * Called from every constructor. Context, attrs and presenter are set before the license check
     * because handlePubKey uses all three.
     */
    public void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
        presenter = new DidipaySMKeyboardPresenter(this);
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_view_guomi_keyboard, this);
        contentLayout = findViewById(R.id.didipay_content_layout);
        loadingLayout = findViewById(R.id.didipay_loading_layout);
        loadingBar = findViewById(R.id.didipay_loading_layout_bar2);
        loadingText = findViewById(R.id.didipay_loading_layout_tv2);

        // Without a license keyboardView is never created, and setCallback and handlePubKey rely
        // on it.
        String license = getLicense();
        if (TextUtils.isEmpty(license)) {
            trackEvent("license_is_empty");
            demotion();
        } else {
            // The license is set statically on PassGuardEdit before the inner view or its editor
            // is created.
            PassGuardEdit.setLicense(license);
            keyboardView = new DidipaySMKeyboardView(context, attrs);
            //初始化键盘，获取zmk的值并请求安全数据
            handlePubKey(pubKeyIndex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter == null) {
            presenter = new DidipaySMKeyboardPresenter(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter is nulled after being destroyed so that onAttachedToWindow rebuilds it on
        // reattach.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void refresh() {
        // Does nothing until a license has produced keyboardView. Retry flags and random info are
        // reset first. keyboardView.refresh then rebuilds the editor with its own saved index, and
        // handlePubKey rebuilds it again with this view's pubKeyIndex and requests new data.
        if (keyboardView != null) {
            retryRefreshRandom = true;
            retryGetPubKey = true;
            randomInfo = null;
            keyboardView.refresh();
            handlePubKey(pubKeyIndex);
        }
    }

    @Override
    public void setCallback(IDidipayKeyboard callback) {
        super.setCallback(callback);
        // Requires keyboardView to exist; forwarding is registered on its current editor.
        keyboardView.setCallback(callback);
    }

    /**
     * 设置pubKey
     */
    public void setPubKeyIndex(int index) {
        this.pubKeyIndex = index;
    }


    public void setRetryGetPubKey(boolean retryGetPubKey) {
        this.retryGetPubKey = retryGetPubKey;
    }

    public void setRetryRefreshRandom(boolean retryRefreshRandom) {
        this.retryRefreshRandom = retryRefreshRandom;
    }

    /**
     * 设置server_pub_key_id
     */
    public void setServerPubKeyId(String serverPubKeyId) {
        this.serverPubKeyId = serverPubKeyId;
    }

    /**
     * Shows the keyboard area and stops the loading bar; handleView calls this before attaching
     * the editor view.
     */
    public void showContent() {
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        loadingBar.stopLoading();
        loadingText.setText("");
    }

    /**
     * Inverse of showContent, and also puts the given message in the loading text.
     */
    public void showLoading(String message) {
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        loadingBar.startLoading();
        loadingText.setText(message);
    }
}
