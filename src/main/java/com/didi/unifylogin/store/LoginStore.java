/*
 * A process-wide singleton that holds the session state shared by the login screens. init reads
 * the token, uid, phone and country id from SharedPreferences. Only the token, uid and phone are
 * written back, by their setAndSave methods, and every other field lives only in memory. init must
 * run before anything is written, because save does nothing while the preferences are null. Being
 * signed in means only that the token is non-empty.
 */
package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;
import java.util.ArrayList;
import java.util.List;

/** The signed-in session: uid, token and phone, kept in the app's preferences. */
public class LoginStore {
    private static final String SP_NAME = "one_login_store";
    private static LoginStore instance;

    private SharedPreferences sp;
    private String token;
    private String uid;
    private String phone;
    private String temporaryToken;
    /**
     * Defaults to "+86" until it is set. VerifyCodeActivity puts it in front of the cell.
     */
    private String countryCode = "+86";
    /**
     * -1 means no country has been chosen, and getCountryId then falls back to defCountryId.
     */
    private int countryId = -1;
    private int defCountryId = -1;
    private String verifySessionId;
    private String secSessionId;
    private int bizId;
    private AllBizStatusData bizStatusData;
    private List<Integer> availableLoginType = new ArrayList<>();
    private long loginTypeRequestTime;
    public String source;

    /**
     * synchronized makes the lazy creation happen only once, even when threads call this at the
     * same time.
     */
    public static synchronized LoginStore getInstance() {
        if (instance == null) {
            instance = new LoginStore();
        }
        return instance;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        token = sp.getString("token", null);
        uid = sp.getString("uid", null);
        phone = sp.getString("phone", null);
        // A missing key yields defCountryId as it stands at this call, so setDefCountryId must run
        // first for its value to be used here.
        countryId = sp.getInt("country_id", defCountryId);
    }

    private void save(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * Both null and "" count as signed out.
     */
    public boolean isLoginNow() { return !TextUtils.isEmpty(token); }
    public String getToken() { return token; }
    public String getUid() { return uid; }
    public String getPhone() { return phone; }
    public String getTemporaryToken() { return temporaryToken; }
    public String getCountryCode() { return countryCode; }
    /**
     * For example, with countryId -1 and defCountryId 5 this returns 5, and with countryId 3 it
     * returns 3.
     */
    public int getCountryId() { return countryId == -1 ? defCountryId : countryId; }

    public void setTemporaryToken(String temporaryToken) { this.temporaryToken = temporaryToken; }
    public void setAndSaveToken(String token) { this.token = token; save("token", token); }
    public void setAndSaveUid(String uid) { this.uid = uid; save("uid", uid); }
    public void setAndSavePhone(String phone) { this.phone = phone; save("phone", phone); }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setDefCountryId(int defCountryId) { this.defCountryId = defCountryId; }

    public String getVerifySessionId() { return verifySessionId; }
    public void setVerifySessionId(String verifySessionId) { this.verifySessionId = verifySessionId; }
    public String getSecSessionId() { return secSessionId; }
    public void setSecSessionId(String secSessionId) { this.secSessionId = secSessionId; }

    public int getBizId() { return bizId; }
    public void setBizId(int bizId) { this.bizId = bizId; }
    public AllBizStatusData.BizInfo getBizData(int bizId) {
        return bizStatusData == null ? null : bizStatusData.getBizData(bizId);
    }
    public void setAndSaveBizStatus(AllBizStatusData data) { this.bizStatusData = data; }

    public List<Integer> getAvailableLoginType() { return availableLoginType; }
    /**
     * Null becomes an empty list, so callers can iterate the result without checking it.
     */
    public void setAvailableLoginType(List<Integer> types) { this.availableLoginType = types == null ? new ArrayList<Integer>() : types; }
    public long getLoginTypeRequestTime() { return loginTypeRequestTime; }
    public void setLoginTypeRequestTime(long time) { this.loginTypeRequestTime = time; }

    /** Ends the local session. */
    public void loginOutClean() {
        // The phone, country and session ids are left as they are. Only the token and uid are
        // removed from storage, so the last phone survives a logout.
        token = null;
        uid = null;
        temporaryToken = null;
        bizStatusData = null;
        if (sp != null) {
            sp.edit().remove("token").remove("uid").apply();
        }
    }
}
