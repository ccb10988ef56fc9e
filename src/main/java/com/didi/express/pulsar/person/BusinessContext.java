/*
 * Carries per-business state: the active flag, the selected ID as both int and String, a map and
 * its mask view, an Android Context and the array of all business contexts. It also keeps a
 * registry of IBusinessInfoChangedObserver listeners. Because it implements Observer, it can be
 * registered on an Observable such as BusinessInfo.
 */
package com.didi.express.pulsar.person;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.express.pulsar.model.setting.BusinessInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BusinessContext implements Serializable, Observer {
    private boolean isActive;
    // 标记业务ID
    private int selectIdInt;
    private String selectIdString;
    /**
     * Held by reference; setAllBizContexts stores the caller's array without copying it.
     */
    private BusinessContext[] allBizContexts;
    private View mMapMask;
    private Map mMap;
    public Context mContext;
    private View.OnClickListener mTitleBarListener;

    /**
     * Every add and remove locks on this list object, so registrations from different threads
     * cannot interleave.
     */
    private ArrayList<IBusinessInfoChangedObserver> mBizInfoChangedObservers = new ArrayList<>();

    public interface IBusinessInfoChangedObserver {
        /**
         * 业务信息变更的回调函数
         */
        public void onBusinessInfoChanged(BusinessInfo businessInfo);
    }

    public void addBizInfoChangedObserver(IBusinessInfoChangedObserver o) {
        synchronized (mBizInfoChangedObservers) {
            // contains compares with equals, so registering the same observer twice keeps one
            // entry. Removing an observer that was never added changes nothing.
            if (!mBizInfoChangedObservers.contains(o)) {
                mBizInfoChangedObservers.add(o);
            }
        }
    }

    public BusinessContext[] getAllBizContexts() {
        return allBizContexts;
    }

    public View getMapMask() {
        return mMapMask;
    }

    public int getSelectIdInt() {
        return selectIdInt;
    }

    public String getSelectIdString() {
        return selectIdString;
    }

    public boolean isActive() {
        return isActive;
    }

    public Context getContext() {
        return mContext;
    }

    public Map getMap() {
        return mMap;
    }

    public void removeBizInfoChangedObserver(IBusinessInfoChangedObserver o) {
        synchronized (mBizInfoChangedObservers) {
            mBizInfoChangedObservers.remove(o);
        }
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setAllBizContexts(BusinessContext[] allBizContexts) {
        this.allBizContexts = allBizContexts;
    }

    public void setMap(Map map) {
        mMap = map;
    }

    public void setSelectIdInt(int selectIdInt) {
        this.selectIdInt = selectIdInt;
    }

    public void setSelectIdString(String selectIdString) {
        this.selectIdString = selectIdString;
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
