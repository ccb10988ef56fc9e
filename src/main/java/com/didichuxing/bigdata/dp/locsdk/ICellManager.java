/*
 * Defines the lifecycle (init, start, stop, refresh, reset, destroy) and queries for a cell
 * scanning component that reports its cells.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import java.util.List;

public interface ICellManager {

    void init(Context context);

    void start();

    void stop();

    void refresh();

    void destroy();

    void reset();

    boolean setEnabled(boolean enabled);

    String getDeviceId();

    int getCellCount();

    List<Cgi> getCgiList();
}
