package com.didi.sdk.view.picker;

import java.util.List;

/**
 * Gives the entries of one picker column from the entries selected in the columns before it.
 */
public interface IPickerDataInject<T extends PickerString> {
    /**
     * @param selectedData the selected entry of every column left of this one, in order
     */
    List<T> getData(List<T> selectedData);
}
