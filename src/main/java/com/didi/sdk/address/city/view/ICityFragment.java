/*
 * Declares one view callback, setResultBack, which receives the selected City.
 */
package com.didi.sdk.address.city.view;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

public interface ICityFragment extends IView {
    /**
     * @param city 选中的城市
     */
    void setResultBack(City city);
}
