/*
 * Keeps, in one shared instance, the views and callbacks that customize the address pages, and
 * lets only the user bound by a request code read or clear them. bindRequestCode claims the
 * instance while it is free (-1), the getters hand values only to the matching code, and release
 * with that code clears them and frees the instance.
 */
package com.sdk.address;

import android.view.View;

import com.sdk.poibase.AddressQueryGetter;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 这个类使用单例模式存在，存放一些地址库需要外部定制的一些数据。<br/>
 * {@link #anchorView}:锚定地址库位置的view。<br/>
 * {@link #queryGetter}:地址库的查询参数。<br/>
 * {@link #titleView}:地址库可以定制title<br/>
 * {@link #citySelecter}:通知外部选择城市
 * </p>
 */
public class DidiAddressCustomInjector {
    /**
     * 由于使用单例模式存在，所以需要保证该类仅有一个使用者。使用requestCode来绑定使用者。
     *
     */
    public int requestCode = -1;

    /**
     * 锚定地址库位置的view
     */
    public View anchorView = null;

    public View titleView = null;

    public AddressQueryGetter queryGetter = null;

    public AddressCitySelecter citySelecter = null;

    public WeakReference<View> viewRef = null;

    /**
     * 使用了Holder模式，既延迟加载了，又不需要写双重检查那种冗长的方式
     */
    public static final class SingletonHolder {
        /**
         * Built the first time SingletonHolder is loaded, which is the first call to get().
         */
        public static final DidiAddressCustomInjector INSTANCE = new DidiAddressCustomInjector();

        public static DidiAddressCustomInjector get() {
            return INSTANCE;
        }
    }

    public static DidiAddressCustomInjector getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Binds only while free: from -1, bindRequestCode(7) stores 7, and a later bindRequestCode(9)
     * is ignored until release(7).
     */
    public void bindRequestCode(int requestCode) {
        if (this.requestCode == -1) {
            this.requestCode = requestCode;
        }
    }

    /**
     * The setters store their value without checking the bound code.
     */
    public void setCitySelecter(AddressCitySelecter citySelecter) {
        this.citySelecter = citySelecter;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setQueryGetter(AddressQueryGetter queryGetter) {
        this.queryGetter = queryGetter;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /**
     * A code that does not match changes nothing, so one user cannot clear another's values;
     * viewRef is left as is.
     */
    public void release(int requestCode) {
        if (this.requestCode == requestCode) {
            anchorView = null;
            queryGetter = null;
            citySelecter = null;
            titleView = null;
            this.requestCode = -1;
        }
    }

    /**
     * Returns null for any code other than the bound one; while nothing is bound, passing -1 still
     * matches and returns the stored value.
     */
    public AddressCitySelecter getCitySelecter(int requestCode) {
        if (this.requestCode == requestCode) {
            return citySelecter;
        } else {
            return null;
        }
    }

    public View getAnchorView(int requestCode) {
        if (this.requestCode == requestCode) {
            return anchorView;
        } else {
            return null;
        }
    }

    public AddressQueryGetter getQueryGetter(int requestCode) {
        if (this.requestCode == requestCode) {
            return queryGetter;
        } else {
            return null;
        }
    }

    public View getTitleView(int requestCode) {
        if (this.requestCode == requestCode) {
            return titleView;
        } else {
            return null;
        }
    }

    public void setViewRef(WeakReference<View> viewRef) {
        this.viewRef = viewRef;
    }
}
