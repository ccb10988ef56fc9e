/*
 * Runs the SM keyboard's key exchange in two steps. First, getPubKey picks a server public key and
 * passes its index to view.handlePubKey. Then getSecurityData asks for random data for zmk and key
 * and passes the parsed DidipayRandomInfo to view.handleSetKey. Both steps show loading on the
 * view first. A failure in getPubKey goes to the callback's checkSecurityError with -10000. A
 * failure in getSecurityData goes to handleRandomError, except that error 71002 may restart from
 * getPubKey, guarded by view flags. onDestroy nulls view, so late callbacks return early.
 */
package com.didi.didipay.pay.presenter;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayRandomInfo;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.view.keyboard.DidipaySMKeyboardWithPayView;
import com.google.gson.Gson;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DidipaySMKeyboardPresenter {
    private DidipaySMKeyboardWithPayView view;

    public DidipaySMKeyboardPresenter(DidipaySMKeyboardWithPayView view) {
        this.view = view;
    }

    public void getPubKey() {
        if (view == null) {
            return;
        }
        view.showLoading("");

        DidipayVerifyHttpManager.getInstance().getPubKey(view.getClientSource(), new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onFailure(int code, String error_code_desc, String error_msg) {
                // Uses the localized network error string, or falls back to a literal message when
                // the view has no context.
                if (view != null && view.getCallback() != null) {
                    String errmsg = view.getContext() != null ?
                            view.getContext().getString(R.string.didipay_net_error) :
                            "网络请求错误，请稍后重试";
                    view.getCallback().checkSecurityError(-10000, errmsg);
                }
            }

            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                if (view == null) {
                    return;
                }
                // Any exception here is reported exactly like a network failure. That covers null
                // data, missing fields, and an empty key list, where nextInt(0) throws.
                try {
                    JSONObject jsonObject = response.data;
                    if (jsonObject.has("server_pub_key_infos")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("server_pub_key_infos");
                        Random random = new Random();
                        // Picks an entry uniformly at random. With three entries, for example,
                        // anInt is 0, 1 or 2, and that entry's index and server_pub_key_id are
                        // stored on the view.
                        int anInt = random.nextInt(jsonArray.length());
                        JSONObject item = jsonArray.getJSONObject(anInt);
                        int index = item.getInt("index");
                        view.setPubKeyIndex(index);
                        String keyId = item.getString("server_pub_key_id");
                        view.setServerPubKeyId(keyId);
                    }
                    // Runs even when server_pub_key_infos is absent, and then uses whatever index
                    // the view already holds.
                    view.handlePubKey(view.getPubKeyIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null && view.getCallback() != null) {
                        String errmsg = view.getContext() != null ?
                                view.getContext().getString(R.string.didipay_net_error) :
                                "网络请求错误，请稍后重试";
                        view.getCallback().checkSecurityError(-10000, errmsg);
                    }
                }
            }
        });
    }

    public void getSecurityData(final String zmk, final String key) {
        if (view == null) {
            return;
        }
        view.showLoading("");
        DidipayVerifyHttpManager.getInstance().getRandomId(
                zmk,
                key,
                view.getClientSource(),
                new DidipayHttpBaseManger.VerifyPwdCallback() {
                    @Override
                    public void onFailure(int code, String error_code_desc, String error_msg) {
                        if (view == null) {
                            return;
                        }
                        view.showContent();
                        // Clears both retry flags before calling getPubKey again. This fallback
                        // therefore runs once per time the view sets the flags, and every other
                        // error code goes straight to handleRandomError.
                        if (code == 71002 && view.isRetryGetPubKey()) {
                            //getrandom失败客户端保护策略：重新获取公钥
                            view.setRetryRefreshRandom(false);
                            view.setRetryGetPubKey(false);
                            getPubKey();
                        } else {
                            view.handleRandomError(zmk, key);
                        }
                    }

                    @Override
                    public void onSuccess(DidipayVerifyBaseResponse response) {
                        if (view == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = response.data;
                            // Requires both errno 0 and non-null data. Any other result, like a
                            // parse exception, calls handleRandomError with the same zmk and key.
                            if (response.errno == 0 && jsonObject != null) {
                                DidipayRandomInfo didipayRandomInfo = new Gson().fromJson(jsonObject.toString(), DidipayRandomInfo.class);
                                view.handleSetKey(didipayRandomInfo);
                            } else {
                                //服务器返回失败
                                view.handleRandomError(zmk, key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.handleRandomError(zmk, key);
                        }
                    }

                });
    }

    public void onDestroy() {
        view = null;
    }
}
