package com.didichuxing.unifybridge.core;

import android.content.Context;

import com.didichuxing.unifybridge.core.module.BaseUniBridgeModule;
import com.didichuxing.unifybridge.core.module.sub.ShareSubModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unified bridge: the modules whose @JSFun functions every container (web, script UI, mini
 * program) may call. init registers the bridge's own modules.
 */
public final class UniBridge {
    public static final UniBridge INSTANCE = new UniBridge();

    private final List<Class<? extends BaseUniBridgeModule>> modules = new CopyOnWriteArrayList<>();
    private volatile Context appContext;
    private volatile InitParam initParam;

    private UniBridge() {
    }

    public static void init(Context context, InitParam param) {
        INSTANCE.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.initParam = param;
        INSTANCE.registerModule(ShareSubModule.class);
    }

    public boolean isInit() {
        return appContext != null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void registerModule(Class<? extends BaseUniBridgeModule> module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public List<Class<? extends BaseUniBridgeModule>> getModules() {
        return new ArrayList<>(modules);
    }
}
