/*
 * Helpers for the contact picker: one builds the system pick intent limited to phone-number
 * entries, the other reads the picked entry's number and display name through the content
 * resolver. The returned list is either empty or holds the cleaned number followed by the name,
 * which the sheet activity turns into the callback payload.
 */
package com.bralavan.dimina.bridge.plugin.dd.contact

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import kotlin.jvm.JvmStatic

object DiminaContactUtils {

    @JvmStatic
    fun createPickContactIntent(): Intent {
        val intent = Intent(Intent.ACTION_PICK)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Limiting the type to phone data makes the picker return a phone-number row, so the DATA1
        // column read below holds the number.
        intent.type = Phone.CONTENT_TYPE
        return intent
    }

    @JvmStatic
    fun queryContactInfo(uri: Uri, context: Context): List<String> {
        var resolver: ContentResolver
        var cursor: Cursor? = null

        var phoneNum = ""
        var phoneName = ""
        val result = mutableListOf<String>()
        try {
            resolver = context.contentResolver
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return result
            }

           // An index of -1 means the column is absent, and that field then stays empty.
           val phoneNumIndex = cursor.getColumnIndex(Phone.DATA1)
            val nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                if (phoneNumIndex != -1) {
                    phoneNum = cursor.getString(phoneNumIndex)
                }

                if (nameIndex != -1) {
                    phoneName = cursor.getString(nameIndex)
                }

                // Stops at the first row whose number is non-empty, keeping the name read from
                // that same row.
                if(phoneNum.isNotEmpty()) {
                    break
                }
            }
            try {
                cursor.close()
                if (phoneNum.isNotEmpty()) {
                    // Dashes become spaces and all spaces are then removed, so "138-0000 1111"
                    // becomes "13800001111".
                    phoneNum = phoneNum.replace("-", " ")
                    phoneNum = phoneNum.replace(" ", "")
                }
            } catch (e:Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        // A blank number yields an empty list, so no name is returned either.
        if (!phoneNum.isBlank()) {
            result.add(phoneNum)
            result.add(phoneName)
        }
        return result
    }
}
