package com.didi.sdk.view.picker;

import java.util.List;

public interface OnPickerListener<T extends PickerString> {
    /**
     * @param result the selected entry of each column
     * @param indexes the selected index of each column
     */
    void onResult(List<T> result, int[] indexes);
}
