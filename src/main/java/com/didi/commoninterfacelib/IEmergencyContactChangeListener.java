package com.didi.commoninterfacelib;

/**
 * Told when the user's emergency contacts change; the argument is the new contact list or null.
 */
public interface IEmergencyContactChangeListener {
    void onEmcChange(Object contacts);
}
