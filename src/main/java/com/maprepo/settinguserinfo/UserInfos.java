package com.maprepo.settinguserinfo;

import android.text.TextUtils;

import com.didi.unifylogin.api.ILoginStoreApi;
import com.didi.unifylogin.api.OneLoginFacade;

/**
 * The signed-in user as the map modules see it. Identity comes from the sign-in store; a user
 * who is not signed in has empty id, phone and token.
 */
public class UserInfos {

    public static final UserInfos INSTANCE = new UserInfos();

    public final UserInfo userInfo = new UserInfo();

    public static UserInfos getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {

        public String getUserId() {
            ILoginStoreApi store = OneLoginFacade.getStore();
            return store == null ? "" : nonNull(store.getUid());
        }

        public String getPhoneNumber() {
            ILoginStoreApi store = OneLoginFacade.getStore();
            return store == null ? "" : nonNull(store.getPhone());
        }

        public String getToken() {
            ILoginStoreApi store = OneLoginFacade.getStore();
            return store == null ? "" : nonNull(store.getToken());
        }

        /** The product the app serves; 0 when the host has not said. */
        public int getBusinessId() {
            return 0;
        }

        public String getAccKey() {
            return "";
        }

        /** -1 while the city is unknown. */
        public int getCityId() {
            return -1;
        }

        public int getUserType() {
            return 0;
        }

        /** The key of this user's map settings. */
        public String getExtraStorageKey() {
            return "map_setting_" + getUserId();
        }

        private static String nonNull(String s) {
            return TextUtils.isEmpty(s) ? "" : s;
        }
    }
}
