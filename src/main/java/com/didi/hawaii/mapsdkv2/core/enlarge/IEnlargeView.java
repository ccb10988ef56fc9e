/*
 * Common contract for the surface-based and texture-based enlarge views. setVisibility is
 * satisfied by android.view.View itself.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import android.view.View;

import androidx.annotation.NonNull;

public interface IEnlargeView {
    boolean addData(String address, byte[] data);

    void onDestroy();

    void onPause();

    void onResume();

    void removeData(String oid);

    void setDark(boolean isNightMode);

    @NonNull
    View castAsView();

    void show(String oid, boolean isshow);

    void setVisibility(int visibility);
}
