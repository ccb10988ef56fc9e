/*
 * Starts a contact pick by launching TranslucentActivity and storing the caller's callback in a
 * static field, which the activity later claims through getContactPickCallback. Listing contacts
 * runs synchronously through ContactUtil.
 */
package com.didi.ph.foundation.impl.contact;

import android.content.Context;
import android.content.Intent;

import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.contact.ContactData;
import com.didi.ph.foundation.service.contact.ContactsService;

import java.util.List;

public class ContactServiceImpl implements ContactsService {

    /**
     * Non-null while a pick is pending; it is the only link between pickContact and the activity's
     * result handling.
     */
    private static Callback<ContactData> mContactPickCallback;

    @Override
    public void pickContact(final Callback<ContactData> callback) {
        // A second pick while one is pending is ignored, and its callback is never invoked.
        if (mContactPickCallback != null) {
            return;
        }

        mContactPickCallback = callback;

        final Context context = FoundationSDK.getApp();
        Intent i = new Intent(context, TranslucentActivity.class);
        // Required because the application context, not an activity, starts the activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // index 0 opens the contact picker
        i.putExtra("index", 0);
        context.startActivity(i);
    }

    @Override
    public void listContact(Callback<List<ContactData>> callback) {
        Context context = FoundationSDK.getApp();
        List<ContactData> list = ContactUtil.getContactDataList(context);
        // A null list is reported as missing read-contacts permission.
        if (list == null) {
            callback.onFail(TranslucentActivity.ERR_CODE_NO_READ_CONTACT_PERMISSION, TranslucentActivity.ERR_MSG_NO_READ_CONTACT_PERMISSION);
        } else {
            callback.onSuccess(list);
        }
    }

    /**
     * Hands over the callback and clears the field, so each pick result is delivered at most once
     * and a new pick can start.
     */
    public static Callback<ContactData> getContactPickCallback() {
        Callback<ContactData> callback = mContactPickCallback;
        mContactPickCallback = null;
        return callback;
    }

}
