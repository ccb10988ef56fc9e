/*
 * Keeps the signed-in user's auto-share travel state, chiefly a list of emergency contacts, in
 * memory, mirrors it to private SharedPreferences under keys ending in the user id, and syncs it
 * with a remote RPC service. init loads the encrypted local copy first and then fetches from the
 * server. A successful fetch replaces the in-memory state and rewrites the local copy, while an
 * answered but rejected fetch reloads from local. add and delete change only the in-memory list,
 * while deleteOrEditContact also uploads the change and rolls it back if the upload fails. One
 * instance is shared process-wide and keeps the Context it was first created with.
 */
package com.didi.sdk.safety.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.share.AutoShareTravelReponse;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didi.sdk.safety.share.SyncAutoShareTravelService;
import com.didi.sdk.safety.util.DesEncryptUtils;
import com.didi.sdk.signkylib.SignKeyUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class AutoShareTravelManager {

    private static final String AUTO_SHARE_SAVE_TAG = "auto_share_data";
    private static final String CONTACTER_KEY = "contacter";
    private static final String CONTACTER_REMOVE_FLAG = "contacter_remove";
    private static final String DEFAULT_END_TIME = "24:00";
    private static final String DEFAULT_START_TIME = "00:00";
    private static final String HAS_OPEN_AUTO_SHARE_BEFORE = "has_used_autoshare_before";
    public static final int MAX_EMERGENCY_CONTACTER = 5;
    private static final String SHAREPERFERENCE_DB = "emergency_contacter_db";
    private static final String SHARE_PREFERENCE_DB_TAG = "auto_share_travel_db_new";
    /**
     * Action codes for doSync. The upload passes its action, which is SYNC_TO_SERVER's 0, as an
     * argument of the service call.
     */
    private static final int SYNC_FROM_SERVER = 1;
    private static final int SYNC_SUCESS = 0;
    private static final int SYNC_TO_SERVER = 0;
    /**
     * Created on the first getInstance call. Later calls return this instance and ignore their
     * Context argument.
     */
    private static AutoShareTravelManager mInstance;
    /**
     * Null until loaded or first read. getAutoShareState creates an empty state on demand, and a
     * successful server fetch replaces it as a whole.
     */
    private AutoShareTravelState mShareState;
    /**
     * Set together with the persisted flag in doSaveRemoveFlag; needShowRemovedTag reads it and
     * then clears it.
     */
    private boolean mShowRemovedTag;
    private Context mContext;
    private Logger logger = LoggerFactory.getLogger("SafetyFrame");
    /**
     * Whether the user has turned auto-share on before. syncFromLocal loads it per user and
     * setUsedState sets it.
     */
    public boolean mOpenAutoShareBefore = false;
    /**
     * Loaded once per instance through the service loader. It supplies the uid used in every
     * preference key, plus the token and app id sent with requests.
     */
    private SafetyDataGenerator safetyDataGenerator =
            ServiceLoader.load(SafetyDataGenerator.class).get();

    private AutoShareTravelManager(Context c) {
        mContext = c;
    }

    /**
     * Stores the removed-contact flag both in memory and in preferences, under the flag key
     * followed by the uid; apply writes in the background. Does nothing when there is no Context.
     */
    private void doSaveRemoveFlag(boolean add) {
        if (mContext == null) {
            return;
        }
        mShowRemovedTag = add;
        SharedPreferences preferences =
                mContext.getSharedPreferences(SHARE_PREFERENCE_DB_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String value = CONTACTER_REMOVE_FLAG + safetyDataGenerator.getUid();
        editor.putBoolean(value, add);
        editor.apply();
    }

    /**
     * @param action SYNC_FROM_SERVER to fetch the state, SYNC_TO_SERVER to upload it
     * @param callback
     */
    private void doSync(int action, final RpcService.Callback<AutoShareTravelReponse> callback) {
        // Builds a new RPC service on every call, with the base URL read from a system property
        // that has a fallback default. With a null or empty token the callback fails at once with
        // an IOException and no request is sent.
        RpcService.Callback<AutoShareTravelReponse> cb = callback;
        SyncAutoShareTravelService service =
                new RpcServiceFactory(mContext).newRpcService(SyncAutoShareTravelService.class, System.getProperty("safety.common.url", "http://127.0.0.1:8715"));
        String token = safetyDataGenerator.getToken();
        String appId = safetyDataGenerator == null ? "" : safetyDataGenerator.getAppId();
        if (token == null || token.isEmpty()) {
            if (cb != null) {
                cb.onFailure(new IOException("token is empty"));
            }
            return;
        }
        // The fetch hands the callback straight to the service. The upload sends the current state
        // as JSON and is skipped when no state exists, and in that case the callback is never
        // invoked.
        switch (action) {
            case SYNC_FROM_SERVER:
                service.getShareTravel(token, appId, cb);
                break;
            case SYNC_TO_SERVER:
                if (mShareState != null) {
                    service.syncAutoShareTravel(token, mShareState.toJsonString(), action, appId, cb);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cached state from preferences. reset calls this right after installing an empty
     * state, so a cached copy that parses replaces that empty state. Does nothing without a
     * Context.
     */
    private void fillDefaultShareState(Context cntext) {
        if (cntext == null) {
            return;
        }
        syncFromLocal();
    }

    public static AutoShareTravelManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AutoShareTravelManager(context);
        }
        return mInstance;
    }

    /**
     * Reads the per-user cached string, decrypts it with the phone sign key and parses it as JSON.
     * If parsing yields null, the current in-memory state is kept. The has-used flag is then
     * reloaded for the same uid, defaulting to false.
     */
    private void syncFromLocal() {
        SharedPreferences preferences =
                mContext.getSharedPreferences(SHARE_PREFERENCE_DB_TAG, Context.MODE_PRIVATE);
        String value =
                preferences.getString(AUTO_SHARE_SAVE_TAG + safetyDataGenerator.getUid(), "");
        SignKeyUtil signKeyUtil =
                SignKeyUtil.getInstance();
        value = DesEncryptUtils.decode(signKeyUtil.getPhoneSignKey(), value);
        AutoShareTravelState cacheState = AutoShareTravelState.fromJsonString(value);
        if (cacheState != null) {
            mShareState = cacheState;
        }
        mOpenAutoShareBefore =
                preferences.getBoolean(HAS_OPEN_AUTO_SHARE_BEFORE+ safetyDataGenerator.getUid(), false);
    }

    /**
     * Checks run in this order: a null contact or list gives UNKONW_FAILD, an equal contact
     * already present gives EXIST_CONTACTER, and a null or empty phone gives INVAILD_CONTACTER.
     * Otherwise the contact is appended in memory only. Calling getAutoShareState in the first
     * check ensures mShareState is non-null below.
     */
    public int add(EmergencyContacter contacter) {
        if (contacter == null
                || getAutoShareState().mDefaultContacter == null) {
            return ADDSTATE.UNKONW_FAILD;
        }
        if (mShareState.mDefaultContacter.contains(contacter)) {
            return ADDSTATE.EXIST_CONTACTER;
        }
        if (contacter.phone == null || 0 == contacter.phone.length()) {
            return ADDSTATE.INVAILD_CONTACTER;
        }

        mShareState.mDefaultContacter.add(contacter);
        return ADDSTATE.SUCESS;
    }

    /**
     * Logs the contact count before and after reset. After reset the list holds whatever the local
     * cache has for the current uid, or nothing.
     */
    public void clearData() {
        logger.info("clear AutoShareTravelManager data,before  data = " + getAutoShareState().mDefaultContacter.size());
        reset();
        logger.info("clear AutoShareTravelManager data,after  data = " + getAutoShareState().mDefaultContacter.size());
    }

    /**
     * Removes the contact from the in-memory list only; the change is neither uploaded nor saved
     * locally.
     */
    public void delete(EmergencyContacter contacter) {
        if (contacter == null) {
            return;
        }

        getAutoShareState().mDefaultContacter.remove(contacter);
    }

    /**
     * Finds the stored contact with the same cid, using the passed object if none matches. It
     * removes that contact when newContacter is null, and otherwise overwrites its country code,
     * auto flag, name and phone. The local change is made first and then uploaded. On upload
     * failure it is undone before the caller's callback fails. On success, syncToServer has
     * already saved the new state locally.
     */
    public void deleteOrEditContact(EmergencyContacter oldContacter, final EmergencyContacter newContacter,
            final RpcService.Callback callback) {
        logger.debug("deleteOrEditContact,old = " + oldContacter + ",new = " + newContacter);
        // A null old contact returns without calling the callback.
        if (oldContacter == null) {
            return;
        }
        EmergencyContacter tmp = oldContacter;
        for (EmergencyContacter c : getAutoShareState().mDefaultContacter) {
            if (c.cid == oldContacter.cid) {
                tmp = c;
                break;
            }
        }
        final EmergencyContacter revertData = new EmergencyContacter();
        if (newContacter == null) {
            if (mShareState.mDefaultContacter != null) {
                boolean result = mShareState.mDefaultContacter.remove(tmp);
                logger.debug("removed = " + result);
            } else {
                logger.debug("removed failed , list is null ");
            }
        } else {
            // Copies the current fields into revertData before they are overwritten. The rollback
            // restores these four fields from it.
            tmp.cloneNew(revertData);
            tmp.countryCode = newContacter.countryCode;
            tmp.isAuto = newContacter.isAuto;
            tmp.name = newContacter.name;
            tmp.phone = newContacter.phone;
        }

        final EmergencyContacter tmpContacter = tmp;
        syncToServer(new RpcService.Callback() {

            @Override
            public void onFailure(IOException exception) {
                // roll back the local change when the server rejects it
                if (newContacter == null) {
                    // Re-adds the removed contact at the end of the list, so its original position
                    // is not restored.
                    mShareState.mDefaultContacter.add(tmpContacter);
                } else {
                    // Looks the contact up by cid in the current list and restores the four edited
                    // fields on every match.
                    for (EmergencyContacter c : mShareState.mDefaultContacter) {
                        if (c.cid == tmpContacter.cid) {
                            c.countryCode = revertData.countryCode;
                            c.isAuto = revertData.isAuto;
                            c.name = revertData.name;
                            c.phone = revertData.phone;
                        }
                    }
                }
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(Object value) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });

    }

    /**
     * Encrypts the state's JSON with the phone sign key and stores it under the save tag followed
     * by the uid. Nothing is written when there is no state.
     */
    public void doSaveLocal() {
        SharedPreferences preferences =
                mContext.getSharedPreferences(SHARE_PREFERENCE_DB_TAG, Context.MODE_PRIVATE);
        if (mShareState != null) {
            SharedPreferences.Editor editor = preferences.edit();
            logger.debug("save cache key = " + AUTO_SHARE_SAVE_TAG + safetyDataGenerator.getUid()
                    + ",value = " + mShareState.toJsonString());
            SignKeyUtil signKeyUtil =
                    SignKeyUtil.getInstance();
            String value = DesEncryptUtils.encode(signKeyUtil.getPhoneSignKey(), mShareState.toJsonString());
            editor.putString(AUTO_SHARE_SAVE_TAG + safetyDataGenerator.getUid(), value);
            editor.apply();
        }
    }


    /**
     * Lazily creates an empty state, so callers can use the returned state and its list without a
     * null check on the state itself.
     */
    public AutoShareTravelState getAutoShareState() {
        if (mShareState == null) {
            mShareState = new AutoShareTravelState();
        }
        return mShareState;
    }

    public boolean hasUsedAutoShareBefore() {
        return mOpenAutoShareBefore;
    }

    /**
     * Loading locally first makes cached data available at once; the asynchronous server fetch may
     * overwrite it afterwards.
     */
    public void init() {
        logger.info("init AutoShareTravelManager begin........");
        syncFromLocal();
        syncFromServer();
    }

    /**
     * Reports the flag once. A true value is cleared both in memory and in preferences, so the
     * next call returns false until the flag is set again.
     */
    public boolean needShowRemovedTag() {
        boolean result = mShowRemovedTag;
        if (mShowRemovedTag) {
            doSaveRemoveFlag(false);
        }
        return result;
    }

    /**
     * Replaces the state with an empty one and then reloads the cached copy for the current uid.
     */
    public void reset() {
        mShareState = new AutoShareTravelState();
        fillDefaultShareState(mContext);
    }

    /**
     * Sets the flag in memory and persists it under the has-used key followed by the uid.
     */
    public void setUsedState() {
        mOpenAutoShareBefore = true;
        SharedPreferences preferences =
                mContext.getSharedPreferences(SHARE_PREFERENCE_DB_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HAS_OPEN_AUTO_SHARE_BEFORE + safetyDataGenerator.getUid(), true);
        logger.debug(
                "put to cache key = " + HAS_OPEN_AUTO_SHARE_BEFORE + safetyDataGenerator.getUid() + ",value = true");
        editor.apply();
    }

    public void syncFromServer() {
        syncFromServer(null);

    }

    /**
     * Success requires a response with errno 0 and errPhone other than 1, and it triggers a local
     * save. Any other response, including null, fails the callback with a null exception, so
     * callers must handle a null argument.
     */
    public void syncToServer(final RpcService.Callback callback) {
        doSync(SYNC_TO_SERVER, new RpcService.Callback<AutoShareTravelReponse>() {

            @Override
            public void onFailure(IOException exception) {
                logger.debug("syncToServer fail,exception = " + exception.getMessage());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(AutoShareTravelReponse value) {
                logger.debug("syncToServer success,value = " + value);
                if (value != null && value.errno == 0 && value.errPhone!=1) {
                    doSaveLocal();
                    if (callback != null) {
                        callback.onSuccess(value);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * @param callback
     */
    public void syncFromServer(final RpcService.Callback callback) {
        // Fetches the state and reports the result to the optional callback. Transport failures
        // pass the exception through unchanged.
        doSync(SYNC_FROM_SERVER, new RpcService.Callback<AutoShareTravelReponse>() {

            @Override
            public void onFailure(IOException exception) {
                logger.debug("sync data fail, e = " + exception.getMessage());
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(AutoShareTravelReponse value) {
                if (value != null && value.result != null && value.result.mDefaultContacter != null) {
                    logger.debug("sync data success,data = " + value.result);
                } else {
                    logger.debug("sync data success, reponse size = 0,data = " + value);
                }
                // A response with errno 0 and a non-null result replaces the whole in-memory state
                // and is cached. Otherwise the local cache is reloaded and the callback fails with
                // null.
                if (value != null && value.errno == 0 && value.result != null) {
                    mShareState = value.result;
                    doSaveLocal();
                    if (callback != null) {
                        callback.onSuccess(value);
                    }
                } else {
                    syncFromLocal();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }

        });
    }

    /**
     * Return codes of add; SUCESS (0) means the contact was appended.
     */
    public static class ADDSTATE {

        public static final int EXIST_CONTACTER = 1;
        public static final int INVAILD_CONTACTER = 2;
        public static final int SUCESS = 0;
        public static final int UNKONW_FAILD = 3;
    }
}
