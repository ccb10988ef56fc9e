/*
 * Reads names and phone numbers from the system contacts provider. It can scan all phone rows, or
 * look up one picked contact and then query that contact's phone rows. Both reads first check the
 * read-contacts permission and turn a SecurityException into null. For the full list, null
 * therefore means no access, while an empty list means there are no phone rows.
 */
package com.didi.ph.foundation.impl.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.didi.ph.foundation.service.contact.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from the contacts provider. Both reads answer null without the read-contacts
 * permission.
 */
public class ContactUtil {

    /** Every contact with a phone number (one entry per number). */
    public static List<ContactData> getContactDataList(Context context) {
        if (!canRead(context)) {
            return null;
        }
        List<ContactData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // This queries phone rows, not contacts, so a contact with two numbers gives two
            // entries and a contact with none gives no entry. No sort order is requested.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor ends the loop at once, and the empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new ContactData(cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            // Permission can be withdrawn between the check and the query; that case also returns
            // null.
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early null return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The contact a picker answered with (its first phone number), or null when it can't be read. */
    public static ContactData getContactData(Context context, Uri contactUri) {
        if (contactUri == null || !canRead(context)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor contact = null;
        Cursor phones = null;
        try {
            contact = resolver.query(contactUri,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            // An unknown or deleted uri gives no row, and the result is null.
            if (contact == null || !contact.moveToFirst()) {
                return null;
            }
            String id = contact.getString(0);
            String name = contact.getString(1);
            String phone = null;
            // A second query by contact id. If the contact has no phone row it is still returned,
            // with a null phone.
            phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            // Only the first phone row is used. The query sets no sort order, so which number that
            // is depends on the provider.
            if (phones != null && phones.moveToFirst()) {
                phone = phones.getString(0);
            }
            return new ContactData(name, phone);
        } catch (SecurityException e) {
            return null;
        } finally {
            // Both cursors are closed independently, because the second may never have been
            // opened.
            if (contact != null) {
                contact.close();
            }
            if (phones != null) {
                phones.close();
            }
        }
    }

    private static boolean canRead(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
