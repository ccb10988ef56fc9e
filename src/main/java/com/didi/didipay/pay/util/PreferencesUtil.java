/*
 * Keeps small key-value settings in a SharedPreferences file. The encryption public key is stored
 * separately, as Gson JSON, in the store behind BaseSharePreferencesManger, so the two kinds of
 * data go through different stores. A single instance is created on the first getInstance call and
 * reused afterwards. isEncKeyExpired builds on getPublicKey and decides from the stored key's
 * expiry time.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.didipay.pay.model.DidipayEncKey;
import com.google.gson.Gson;
import com.valrelin.function.store.BaseSharePreferencesManger;

public class PreferencesUtil {

    private static PreferencesUtil mInstance;

    private static final String SP_NAME = "";

    private static final String PUBLIC_KEY = "public_enc_key";

    private static final String HEIGHT_MODE = "height_mode";

    private SharedPreferences mSharedPreferences;

    private Context context;

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized PreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesUtil(context);
        }
        return mInstance;
    }

    private PreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only the application context is kept in the field; it is what BaseSharePreferencesManger
        // receives.
        this.context = context.getApplicationContext();
    }

    public void setValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null or empty value is stored as an empty string. getValue then returns "" for it,
        // while a key that was never set returns null.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, String.valueOf(value));
        // apply writes to disk asynchronously, but getValue sees the new value in memory at once.
        edit.apply();
    }

    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (mSharedPreferences.contains(key)) {
            return mSharedPreferences.getString(key, "");
        }
        return null;
    }

    public void setHeightMode(int mode) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(HEIGHT_MODE, String.valueOf(mode));
        edit.apply();
    }

    public int getHeightMode() {
        String mode = null;
        if (mSharedPreferences.contains(HEIGHT_MODE)) {
            mode = mSharedPreferences.getString(HEIGHT_MODE, "");
        }
        // A missing, empty or non-numeric stored mode falls back to 1.
        if (TextUtils.isEmpty(mode)) {
            return 1;
        } else {
            try {
                return Integer.parseInt(mode);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    public void setPublicKey(DidipayEncKey encKey) {
        // A null key is ignored, so this method cannot clear a stored key.
        if (encKey == null) {
            return;
        }
        BaseSharePreferencesManger.getInstance().putString(context, PUBLIC_KEY, new Gson().toJson(encKey));
    }

    public DidipayEncKey getPublicKey() {
        String s = BaseSharePreferencesManger.getInstance().getString(context, PUBLIC_KEY, "");
        if (!TextUtils.isEmpty(s)) {
            DidipayEncKey encKey = new Gson().fromJson(s, DidipayEncKey.class);
            return encKey;
        }

        return null;
    }

    public boolean isEncKeyExpired() {
        DidipayEncKey encKey = getPublicKey();
        if (encKey == null) {
            return true;
        } else {
            boolean isExpired = false;
            try {
                // The key counts as expired when the current time in milliseconds is at or past
                // key_expire_time. With an expiry of 5000, now 4999 is valid and now 5000 is
                // expired.
                isExpired = System.currentTimeMillis() < Long.valueOf(encKey.key_expire_time) ? false : true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isExpired;
        }
    }
}
