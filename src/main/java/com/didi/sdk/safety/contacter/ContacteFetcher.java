/*
 * Turns the result of a contact-picker Intent into an EmergencyContacter carrying only a phone
 * number; the name is left empty. getContacter reads the picked contact row, then looks up its
 * numbers in the phone table. If anything throws, it retries through a CursorLoader and
 * doGetContacter, which chooses a number by phone type through overlap. getContacter2 reads the
 * number straight from the picked row's data1 column. handlePhoneNumber normalizes the numbers
 * that the first path returns.
 */
package com.didi.sdk.safety.contacter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.util.TextUtil;

public class ContacteFetcher {

    private static final String PHONE_NUMBER_PERFIX = "+86";

    /**
     * The cursor must already be moved onto the contact row, which the caller does with
     * moveToFirst. The phone is set only when a phone row is accepted; otherwise only the empty
     * name is set.
     */
    private static EmergencyContacter doGetContacter(Context context, Cursor cursor) {
        EmergencyContacter contacter = new EmergencyContacter();
        contacter.name = "";

        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            String number = null;
            // curType starts at TYPE_MOBILE. Home and mobile rows are always accepted, so the last
            // such row read wins. A work row is accepted only when its type is below the current
            // curType.
            int curType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            try {
            if (phones.moveToFirst()) {
                while (phones.isAfterLast() == false) {
                    int dataIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    if (overlap(type, curType)) {
                        curType = type;
                        number = phones.getString(dataIdx);
                        contacter.phone = handlePhoneNumber(number);
                    }
                    phones.moveToNext();
                }

                if (!phones.isClosed()) {
                    phones.close();
                }
            }
            } finally {
                // The finally closes the phone cursor on every exit, including when moveToFirst
                // finds no rows or a column lookup throws.
                phones.close();
            }
        }

        return contacter;
    }

    /**
     * Returns null for a null Intent or when both the direct query and the loader retry fail. If
     * the picked row does not exist, it returns a contacter with no fields set.
     */
    public static EmergencyContacter getContacter(Context context, Intent data) {
        try {
            if (data == null) {
                return null;
            }
            EmergencyContacter contacter = new EmergencyContacter();
            Cursor cursor;
            Uri uri = data.getData();
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            try {
            if (cursor.moveToFirst()) {
                // The contact's HAS_PHONE_NUMBER value is read as a string, and only "1", in any
                // case, counts as having a phone.
                boolean hasPhone = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false");
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String phone = "";
                if (hasPhone) {
                    Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null, null);
                    try {

                    // Each phone row overwrites phone, so the contact's last listed number is the
                    // one kept.
                    while (phones.moveToNext()) {
                        phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }

                    if (TextUtil.isEmpty(phone)) {
                        // If no phone row gave a number, the picked row's DATA1 column is used
                        // instead.
                        phone = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                    }
                    } finally {
                        phones.close();
                    }

                }
                cursor.close();
                contacter.name = "";
                contacter.phone = handlePhoneNumber(phone);

            }
            } finally {
                cursor.close();
            }

            return contacter;

        } catch (Exception e) {
            // Any exception in the direct path, such as a null cursor, lands here.
            // loadInBackground runs the query on the current thread, and doGetContacter then picks
            // a number by phone type.
            try {
                Cursor cursor;
                Uri uri = data.getData();
                CursorLoader loader = new CursorLoader(context);
                loader.setUri(uri);
                cursor = loader.loadInBackground();
                try {
                    cursor.moveToFirst();
                    return doGetContacter(context, cursor);
                } finally {
                    cursor.close();
                }
            } catch (Exception inner) {
                e.printStackTrace();
                new StringBuilder().append("ContacteFetcher inner error").append(e.getMessage());
            }
            new StringBuilder().append("ContacteFetcher error").append(e.getMessage());
            return null;
        }

    }

    /**
     * Expects a picker result whose row has a "data1" column holding the number, as rows from the
     * phone table do. The number is returned as stored, without the prefix stripping of
     * handlePhoneNumber. No row gives phone "". A RuntimeException gives null.
     */
    public static EmergencyContacter getContacter2(Context context, Intent data) {
        // 读取数据
        if (data == null) {
            return null;
        }
        try {
            EmergencyContacter contacter = new EmergencyContacter();
            Cursor cursor;
            Uri uri = data.getData();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            String phone = "";
            try {
                if (cursor.moveToFirst()) {
                    phone = cursor.getString(cursor.getColumnIndex("data1"));
                }
            } finally {
                cursor.close();
            }
            contacter.name = "";
            contacter.phone = phone;
            return contacter;
        } catch (RuntimeException e) {
        }
        return null;
    }

    /**
     * 如果手机号中包含+86的特殊字符，则去除
     */
    public static String handlePhoneNumber(String number) {
        if(number == null) {
            return "";
        }
        try {

            if( number.startsWith(PHONE_NUMBER_PERFIX ) ) {
                // The 3 matches the length of PHONE_NUMBER_PERFIX.
                number = number.substring(3,number.length());
            }
            number = number.replace(" ","");
            number = number.replace("-", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 通过优先级比较判断是否包含
     */
    private static boolean overlap(int type, int curType) {
        boolean result;
        switch (type) {
        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
            result = true;
            break;
        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
            result = type < curType;
            break;
        default:
            result = false;
            break;
        }

        return result;

    }
}
