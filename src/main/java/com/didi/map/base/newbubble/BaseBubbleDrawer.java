/*
 * Defines how a typed parameter becomes a list of anchor bitmap descriptors for a map bubble. A
 * subclass returns a list right away and may later report a rebuilt list, or null, through the
 * optional callback.
 */
package com.didi.map.base.newbubble;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.List;

public abstract class BaseBubbleDrawer<T> {
    @NonNull
    protected final Context context;

    public BaseBubbleDrawer(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 生成气泡描述列表
     *
     * @param param 气泡参数
     * @param callback 异步加载完成后的回调
     * @return AnchorBitmapDescriptor 列表
     */
    @Nullable
    public abstract List<AnchorBitmapDescriptor> genBitmapDescriptorList(@NonNull T param,
                                                                         @Nullable Callback callback);

    /**
     * Passes a null callback, so only the list returned right away is ever used.
     */
    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(@NonNull T param) {
        return genBitmapDescriptorList(param, null);
    }

    public interface Callback {
        void onDescriptorsLoaded(@Nullable List<AnchorBitmapDescriptor> descriptors);
    }
}
