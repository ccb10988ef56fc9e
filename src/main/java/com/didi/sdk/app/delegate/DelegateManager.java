/*
 * Reads startup black lists from an MMKV store once per process and serves them to the delegate
 * managers. A holder class provides the single instance. init runs its body at most once per
 * process, guarded by compareAndSet, and returns early unless the stored lazy-init flag is true.
 * When it proceeds, it clears that flag and parses three semicolon-separated lists plus a
 * remote-config hit flag. The getters return empty lists for lists that were never set, and the
 * special and activity lists also stay empty while the hit flag is false. It also gathers
 * TempApplicationListener providers aliased "wyc_temp" and calls their onCreate.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;

import com.didi.sdk.app.initialize.temp.TempApplicationListener;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对于业务方的黑名单删选
 */
public class DelegateManager {
    private static final String TAG = "DelegateManager";

    public static DelegateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DelegateManager() {

    }

    public static class SingletonHolder {
        /**
         * The JVM initialises this holder class on the first getInstance call, which makes the
         * instance lazy and thread-safe without locking.
         */
        private static final DelegateManager INSTANCE = new DelegateManager();

        private SingletonHolder() {
        }
    }

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private Application sApplication;
    private MMKV sMMKV;
    private List<String> sApplicationBlackList;//application阶段的老黑名单
    private List<String> sApplicationSpecialBlackList;//application阶段的特殊黑名单
    private List<String> sActivityBlackList;//activity阶段的黑名单 Apollo
    private Set<TempApplicationListener> sTempListeners = new LinkedHashSet<>();//添加了wyc_temp的临时接口
    private boolean isApolloHit = false;

    public void init(Application application) {
        // Only the first caller passes this check, and the flag is never reset, so an exception
        // later in the body leaves the lists unloaded for the rest of the process.
        if (isInit.compareAndSet(false, true)) {
            try {
                sApplication = application;
                MMKV mmkv;
                try {
                    // mmkvWithID throws if MMKV was never initialised in this process, so the
                    // catch initialises it with the application and retries once.
                    mmkv = MMKV.mmkvWithID("didi_boot_monitor");
                } catch (Throwable e) {
                    MMKV.initialize(application);
                    mmkv = MMKV.mmkvWithID("didi_boot_monitor");
                }
                sMMKV = mmkv;
                if (sMMKV == null) {
                    return;
                }
                // A missing key defaults to true. When the stored value is false, init returns
                // here and every list stays null, so the getters fall back to empty lists.
                if (!sMMKV.decodeBool("business_lazy_init_finished", true)) {
                    return;
                }
                // Because false is written before the lists are read, a later process start
                // returns early at the check above unless the key has been set back to true in
                // between.
                sMMKV.encode("business_lazy_init_finished", false);
                String applicationBlackString = sMMKV.decodeString("application_black_list", "");
                String applicationHackBlackString = sMMKV.decodeString("application_special_black_list", "");//特殊黑名单
                String activityBlackString = sMMKV.decodeString("activity_black_list", "");
                isApolloHit = sMMKV.decodeBool("is_apollo_hit", false);
                int bootType = sMMKV.decodeInt("type_boot", 1);

                new StringBuilder().append("init: applicationBlackString = ").append(applicationBlackString).append(" --- ").append(applicationHackBlackString);
                new StringBuilder().append("init: activityBlackString = ").append(activityBlackString);
                new StringBuilder().append("init: isApolloHit =").append(isApolloHit).append(", bootType =").append(bootType);

                if (applicationBlackString != null && !applicationBlackString.isEmpty()) {
                    // Example: "a;b;c" becomes [a, b, c]. Arrays.asList gives a fixed-size list,
                    // and split drops trailing empty pieces, so "a;b;" also yields [a, b].
                    sApplicationBlackList = Arrays.asList(applicationBlackString.split(";"));
                }
                if (applicationHackBlackString != null && !applicationHackBlackString.isEmpty()) {
                    sApplicationSpecialBlackList = Arrays.asList(applicationHackBlackString.split(";"));
                }
                if (activityBlackString != null && !activityBlackString.isEmpty()) {
                    sActivityBlackList = Arrays.asList(activityBlackString.split(";"));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getApplicationBlackList() {
        if (sApplicationBlackList == null) {
            return Collections.emptyList();
        }
        return sApplicationBlackList;
    }

    public List<String> getApplicationSpecialBlackList() {
        // Unlike the regular application list, the special list is returned only when the hit flag
        // is set.
        if (sApplicationSpecialBlackList == null || !isApolloHit) {
            return Collections.emptyList();
        }
        return sApplicationSpecialBlackList;
    }

    public List<String> getActivityBlackList() {

        if (sActivityBlackList == null || !isApolloHit) {
            return Collections.emptyList();
        }
        return sActivityBlackList;
    }

    /**
     * A true result means the menu ID is not black-listed, and it is also true when no list was
     * loaded.
     */
    public boolean getApplicationDelegateState(String menuID) {
        if (sApplicationBlackList == null) {
            return true;
        }
        return !sApplicationBlackList.contains(menuID);
    }

    public boolean getActivityDelegateState(String menuID) {
        if (sActivityBlackList == null) {
            return true;
        }
        return !sActivityBlackList.contains(menuID);
    }

    public boolean isApolloHit() {
        return isApolloHit;
    }

    /**
     * 通用回掉 供临时方案使用
     */
    public void notifyTempOnCreateMethod(Class<TempApplicationListener> tClass) {
        // Providers are rediscovered on each call and added to a set that lasts for the process,
        // so a repeat call invokes onCreate on the listeners gathered earlier as well as the new
        // ones.
        Iterator<TempApplicationListener> iterator = ServiceLoader.load(tClass).iterator();
        while (iterator.hasNext()) {
            TempApplicationListener item = iterator.next();
            ServiceProvider annotation = item.getClass().getAnnotation(ServiceProvider.class);
            if (annotation != null) {
                String alias = annotation.alias();
                if ("wyc_temp".equals(alias)) {
                    sTempListeners.add(item);
                }
            }
        }
        for (TempApplicationListener tempListener : sTempListeners) {
            // sApplication is set only inside init, so no listener is called if init never ran in
            // this process.
            if (sApplication != null) {
                tempListener.onCreate(sApplication);
            }
        }
    }

}
