/*
 * Stores and reads push ids in a private SharedPreferences file, scoping keys to the current user.
 * addPushId appends the user id to the key when a UserDataGenerator supplies one that is not null
 * and not "-1". getPushId reads that per-user key first and falls back to the bare key, returning
 * an empty string when neither holds a value.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class PushWraperConfig {
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");
    private static SharedPreferences mShaprePreferences;
    private static final String NAME_PRE_PUSH_CONFIG = "name_pre_dpushconig";
    public static final String COMMON_PUSH_ARRIVE = "tone_p_x_push_message_to"; // 消息事件
    public static final String COMMON_PUSH_CLICK = "tone_p_x_push_message_ck"; // 消息事件
    public static final int MSG_CLICK = 4;

    public static boolean addPushId(Context context, String key, String value) {
        // The preferences handle is created from the application context on the first call to
        // either method and shared by both afterwards.
        if (mShaprePreferences == null) {
            mShaprePreferences = context.getApplicationContext().getSharedPreferences(NAME_PRE_PUSH_CONFIG, Context.MODE_PRIVATE);
        }
        UserDataGenerator userDataGenerator = DataLoadUtil.loadGenerator(UserDataGenerator.class);
        // Example: key "pid" with uid "123" is stored as "pid123"; with uid "-1" or no generator,
        // it is stored under "pid".
        if (userDataGenerator != null && userDataGenerator.getUid() != null && !"-1".equals(userDataGenerator.getUid())) {
            key = key + userDataGenerator.getUid();
        }
        logger.info("addPushId key = " + key + ",value = "+value);
        // apply() updates memory at once and writes to disk asynchronously, so true is returned
        // without knowing whether the disk write succeeded.
        mShaprePreferences.edit().putString(key, value).apply();
        return true;
    }

    public static String getPushId(Context context, String key) {
        if (mShaprePreferences == null) {
            mShaprePreferences = context.getApplicationContext().getSharedPreferences(NAME_PRE_PUSH_CONFIG, Context.MODE_PRIVATE);
        }
        String nKey = "";
        UserDataGenerator userDataGenerator = DataLoadUtil.loadGenerator(UserDataGenerator.class);
        if (userDataGenerator != null && userDataGenerator.getUid() != null && !"-1".equals(userDataGenerator.getUid())) {
            nKey = key + userDataGenerator.getUid();
        }
        // When the per-user lookup gives an empty value, the bare key is read so that ids saved
        // without a uid suffix are still found.
        String pushID = mShaprePreferences.getString(nKey, "");
        if (TextUtils.isEmpty(pushID)){
            pushID = mShaprePreferences.getString(key, "");
        }
        logger.info("getPushId key = " + key + ",value = "+pushID);
        return pushID;
    }


}
