/*
 * Wraps a map element that takes part in collision handling by pairing an
 * ICollisionMarkerDelegate, which does the work, with a CollisionMarkerOption that keeps the
 * requested state. Reads of tag, size, offset, type, priority, position and bounds go to the
 * delegate, while z-index, clickable and visible are read from the option, so the setters must
 * keep the two in step. Setters that touch both update each side only when it is non-null. With a
 * null delegate, getters fall back to null, 0, false or defaultType, and delegate-only setters do
 * nothing.
 */
package com.didi.common.map.model.collision;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Keep;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * 带碰撞功能的Marker
 */
public class CollisionMarker implements IMapElement {
    /**
     * Equals CollisionMarkerOption.DEFAULT_TYPE (0x100) and is what getType returns when there is
     * no delegate.
     */
    public final int defaultType = 0x100;
    public ICollisionMarkerDelegate delegate;
    /**
     * Null when built with the one-argument constructor; until setElementOptions supplies one,
     * getOptions returns null and getZIndex, isClickable and isVisible report 0, false and false.
     */
    public CollisionMarkerOption option;

    public CollisionMarker(ICollisionMarkerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Keeps the option as given; no values are copied between it and the delegate here.
     */
    public CollisionMarker(ICollisionMarkerDelegate delegate, CollisionMarkerOption option) {
        this.delegate = delegate;
        this.option = option;
    }

    @Override
    public Object getTag() {
        return null == delegate ?
                null : delegate.getTag();
    }

    /**
     * 获取CollisionMarker的宽
     *
     * @param context 获取宽的上下文
     * @return 宽
     */
    public int getWidth(Context context) {
        // Returns 0 rather than failing when there is no delegate, so callers get an empty size.
        return null == delegate ?
                0 : delegate.getWidth(context);
    }

    /**
     * 获取CollisionMarker的高
     *
     * @param context 获取高的上下文
     * @return 高
     */
    public int getHeight(Context context) {
        return null == delegate ?
                0 : delegate.getHeight(context);
    }

    /**
     * 获取CollisionMarker的浮动显示高度
     *
     * @return 高度
     */
    public float getOffset() {
        return null == delegate ?
                0 : delegate.getOffset();
    }

    public CollisionMarkerInfoWindowAdapter getInfoWindowAdapter() {
        return null == delegate ?
                null : delegate.getInfoWindowAdapter();
    }

    @Override
    public CollisionMarkerOption getOptions() {
        // Returns the live option object, so changes made through it show up in later reads here
        // but are not forwarded to the delegate by this class.
        return option;
    }

    public LatLng getPosition() {
        return null == delegate ?
                null : delegate.getPosition();
    }

    @Override
    public List<LatLng> getPoints() {
        return null;
    }

    @Override
    public String getId() {
        return null == delegate ?
                null : delegate.getId();
    }

    @Override
    public int getZIndex() {
        // Reads the element z-index kept by IMapElementOptions, which setZIndex writes alongside
        // the option's own float zIndex.
        return null == option ?
                0 : option.getElementZIndex();
    }

    /**
     * 获取CollisionMarker的优先级
     */
    public int getPriority() {
        return null == delegate ?
                0 : delegate.getPriority();
    }

    public Rect getCollisionBounds() {
        return null == delegate ?
                null : delegate.getCollisionBounds();
    }

    @Override
    public boolean isClickable() {
        // Clickability comes from the option's element flag, not from the delegate's isClickable.
        return null == option ?
                false : option.isElementClickable();
    }

    @Override
    public boolean isVisible() {
        return null == option ?
                false : option.isElementVisible();
    }

    /**
     * 获取CollisionMarker的类型
     *
     * @return 类型
     */
    public int getType() {
        return null == delegate ?
                defaultType : delegate.getType();
    }

    /**
     * 清除显示内容
     */
    public void clear() {
        if (null != delegate) {
            delegate.clear();
        }
    }

    /**
     * 删除CollisionMarker
     */
    public void setAlpha(float alpha) {
        // The engine draws collision markers fully opaque, so an alpha only decides whether the
        // marker shows: hidden at 0, shown above.
        setVisible(alpha > 0f);
    }

    public void remove() {
        if (null != delegate) {
            delegate.remove();
        }
    }

    /**
     * 重新刷新绘制CollisionMarker
     */
    public void refresh() {
        if (null != delegate) {
            delegate.refresh();
        }
    }

    /**
     * 设置CollisionMarker的图标
     */
    public void setIcons(List<AnchorBitmapDescriptor> icon) {
        if (null != delegate) {
            delegate.setIcons(icon);
        }
    }

    /**
     * 设置CollisionMarker的类型
     *
     * @param type 类型
     */
    public void setType(int type) {
        if (null != option) {
            option.setType(type);
        }

        if (null != delegate) {
            delegate.setType(type);
        }
    }

    /**
     * 设置CollisionMarker浮动的高度
     *
     * @param offset 高度
     */
    public void setAnchorOffset(float offset) {
        if (null != option) {
            option.setScale(offset);
        }

        if (null != delegate) {
            delegate.setAnchorOffset(offset);
        }
    }

    /**
     * 设置CollisionMarker显示的InfoWindow的适配器
     *
     * @param adapter 适配器
     */
    public void setInfoWindowAdapter(CollisionMarkerInfoWindowAdapter adapter) {
        if (null != delegate) {
            // Passes this wrapper along because the adapter's methods take a CollisionMarker, so
            // the delegate has the marker to call them with.
            delegate.setInfoWindowAdapter(adapter, this);
        }
    }

    /**
     * 设置CollisionMarker是否显示InfoWindow
     *
     * @param show true：显示，false：不显示
     */
    public void setInfoWindowEnabled(boolean show) {
        if (null != delegate) {
            delegate.setInfoWindowEnabled(show);
        }
    }

    public void setClickListener(OnCollisionMarkerClickListener listener) {
        if (null != delegate) {
            delegate.setClickListener(listener);
        }
    }

    public void setInfoWindowClickListener(OnCollisionMarkerInfoWindowClickListener listener) {
        if (null != delegate) {
            delegate.setInfoWindowClickListener(listener);
        }
    }

    /**
     * 设置CollisionMarker是否可见
     *
     * @param visible true：可见，false：不可见
     */
    @Override
    public void setVisible(boolean visible) {
        // Updates both the delegate and the option, because isVisible reads from the option;
        // skipping the option would leave isVisible reporting the old value.
        if (null != delegate) {
            delegate.setVisible(visible);
        }

        if (null != option) {
            option.setElementVisible(visible);
        }
    }

    /**
     * 设置Marker的放置顺序
     *
     * @param zIndex 放置顺序
     */
    @Override
    public void setZIndex(int zIndex) {
        if (null != delegate) {
            delegate.setZIndex(zIndex);
        }

        if (null != option) {
            // Both z-index fields are written: getZIndex here reads the element value, while
            // CollisionMarkerOption.getZIndex returns the float field.
            option.setElementZIndex(zIndex);
            option.setZIndex(zIndex);
        }
    }

    /**
     * 设置经纬度
     */
    public void setPosition(LatLng position) {
        // Stores the position on the option first, so getOptions reflects it even when there is no
        // delegate.
        if (null != option) {
            option.setPosition(position);
        }

        if (null != delegate) {
            delegate.setPosition(position);
        }
    }

    /**
     * 设置CollisionMarker优先级别
     */
    public void setPriority(int priority) {
        if (null != option) {
            option.setGroupId(priority);
        }

        if (null != delegate) {
            delegate.setPriority(priority);
        }
    }

    @Override
    public void setElementOptions(IMapElementOptions options) {
        // The instanceof test also rejects null, so passing null or another option type leaves
        // both the current option and the delegate unchanged.
        if (!(options instanceof CollisionMarkerOption)) {
            return;
        }
        option = (CollisionMarkerOption) options;

        if (null != delegate) {
            // The delegate receives the new option only after the field is replaced, so both sides
            // refer to the same instance.
            delegate.setOption(option);
        }
    }

    /**
     * Narrows IWindowAdapter to CollisionMarker; DEFAULT_STATE and PRESSED_STATE hold the same
     * values, 0 and 1, as NORMAL and PRESS.
     */
    public interface CollisionMarkerInfoWindowAdapter extends IWindowAdapter<CollisionMarker> {

        int DEFAULT_STATE = 0;

        int PRESSED_STATE = 1;

        @Override
        View getInfoContents(CollisionMarker collisionMarker);

        @Override
        View[] getInfoWindow(CollisionMarker collisionMarker);

        @Override
        View[] getOverturnInfoWindow(CollisionMarker collisionMarker);
    }

    public interface OnCollisionMarkerClickListener {
        boolean onClick();

        boolean onClickAt(float x, float y);
    }

    public interface OnCollisionMarkerInfoWindowClickListener {
        void onInfoWindowClickLocation(int lock, int offsetX, int offsetY, int left);

        void onInfoWindowClick();
    }

    /**
     * 碰撞Marker适配器
     */
    @Keep
    public interface IWindowAdapter<T extends IMapElement> {

        int NORMAL = 0;
        int PRESS = 1;

        View getInfoContents(T t);

        View[] getInfoWindow(T t);

        View[] getOverturnInfoWindow(T t);
    }
}
