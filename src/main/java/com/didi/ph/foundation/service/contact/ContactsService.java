package com.didi.ph.foundation.service.contact;

import com.didi.ph.foundation.service.callback.Callback;

import java.util.List;

/**
 * The device's contacts.
 */
public interface ContactsService {
    /** Lets the user pick one contact. */
    void pickContact(Callback<ContactData> callback);

    /** All contacts. */
    void listContact(Callback<List<ContactData>> callback);
}
