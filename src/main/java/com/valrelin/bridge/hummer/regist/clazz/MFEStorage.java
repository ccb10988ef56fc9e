/*
 * Exposes a key-value store to JavaScript as the MFEStorage component, keyed by module name, by
 * handing each of its four static methods to an IMFEStoreService. The service reference lives in
 * one static field that all calls share. Every method first reassigns that field from
 * MFESPIUtil.getService, passing in the current value. It then forwards its arguments unchanged
 * and returns the service's result.
 */
package com.valrelin.bridge.hummer.regist.clazz;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.function.util.MFESPIUtil;
import com.valrelin.service.IMFEStoreService;

import java.util.HashMap;

@Component("MFEStorage")
public class MFEStorage {
    private static IMFEStoreService mStoreService;

    @JsMethod("setData")
    public static void setData(String moduleName, HashMap<String, Object> dataMap) {
        mStoreService = MFESPIUtil.getService(IMFEStoreService.class, mStoreService);
        mStoreService.setData(moduleName, dataMap);
    }

    /**
     * The stored data comes back as a String, not as the map type that setData accepts.
     */
    @JsMethod("getData")
    public static String getData(String moduleName) {
        mStoreService = MFESPIUtil.getService(IMFEStoreService.class, mStoreService);
        return mStoreService.getData(moduleName);
    }

    @JsMethod("exist")
    public static boolean exist(String moduleName) {
        mStoreService = MFESPIUtil.getService(IMFEStoreService.class, mStoreService);
        return mStoreService.exist(moduleName);
    }


    @JsMethod("remove")
    public static void remove(String moduleName) {
        mStoreService = MFESPIUtil.getService(IMFEStoreService.class, mStoreService);
        mStoreService.remove(moduleName);
    }

}
