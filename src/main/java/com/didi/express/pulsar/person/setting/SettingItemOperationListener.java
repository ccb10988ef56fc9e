/*
 * Row callbacks by position: a click, or a toggle with isChecked.
 */
package com.didi.express.pulsar.person.setting;

public interface SettingItemOperationListener {
    void onItemClicked(int position);
    void onItemToggled(int position, boolean isChecked);
}
