/*
 * Acts as a process-wide facade for cell information, passing each ICellManager call to an
 * implementation chosen in initImpl, the v3 CellManager for the given context. init must run
 * before any other method, because the others call through getImpl() with no null check.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public class CellManager implements ICellManager {

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to SingletonHolder, giving lazy
     * creation that is thread-safe without explicit locking.
     */
    public static class SingletonHolder {
        public static final CellManager INSTANCE = new CellManager();
    }

    public ICellManager impl;

    private CellManager() {
    }

    public static CellManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * getImpl and initImpl lock this instance, so a reader sees the impl last written by initImpl.
     */
    public final synchronized ICellManager getImpl() {
        return impl;
    }

    public final synchronized void initImpl(@NonNull Context context) {
        LogHelper.d("initDefaultImpl CellManager V3");
        impl = com.didichuxing.bigdata.dp.locsdk.impl.v3.CellManager.getInstance(context);
    }

    @Override
    public void init(Context context) {
        // Each init re-runs initImpl, replacing impl before init is forwarded to it.
        initImpl(context);
        getImpl().init(context);
    }

    @Override
    public void destroy() {
        getImpl().destroy();
    }

    @Override
    public void reset() {
        getImpl().reset();
    }

    @Override
    public void refresh() {
        getImpl().refresh();
    }

    @Override
    public List<Cgi> getCgiList() {
        return getImpl().getCgiList();
    }

    @Override
    public String getDeviceId() {
        return getImpl().getDeviceId();
    }

    @Override
    public int getCellCount() {
        return getImpl().getCellCount();
    }

    @Override
    public void start() {
        getImpl().start();
    }

    @Override
    public void stop() {
        getImpl().stop();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        return getImpl().setEnabled(enabled);
    }
}
