/*
 * Builds an intent for picking a phone entry from contacts and reads the number and name back from
 * the returned URI. Both readers walk the cursor until they reach a usable row and then close it.
 * They strip dashes and spaces from the number, and print any exception instead of throwing it.
 */
package com.didi.express.ps_foundation.webview.util

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import com.didi.express.ps_foundation.core.PulsarContext

object ContactUtils {

  @JvmStatic
  fun createPickContactIntent(): Intent {
    val contactIntent = Intent(Intent.ACTION_PICK)
    contactIntent.addCategory(Intent.CATEGORY_DEFAULT)
    // This MIME type is the directory type of ContactsContract phone entries, so the picker lists
    // phone numbers rather than whole contacts.
    contactIntent.type = "vnd.android.cursor.dir/phone_v2"
    return contactIntent
  }

  @JvmStatic
  fun getContactsFromUri(uri: Uri, context: Context): MutableList<ContactData> {
    val contactList = mutableListOf<ContactData>()
    var phoneNumber = ""
    var contactName = ""
    try {
      val contactCursor: Cursor? =
        context.contentResolver.query(
          uri,
          arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
          ),
          null,
          null,
          null,
        )
      contactCursor?.run {
        try {
          // The loop stops at the first row with both a number and a name. For example, given rows
          // ("", "A") and ("123-4", "B"), the second row is chosen. If no row qualifies, the last
          // row's values remain.
          while (moveToNext()) {
            phoneNumber = getString(0)
            contactName = getString(1)
            if (phoneNumber.isNotEmpty() && contactName.isNotEmpty()) {
              break
            }
          }
        } finally {
          close()
        }
      }
      if (phoneNumber.isNotEmpty()) {
        // Dashes become spaces and then all spaces are removed, so "123-456 7" becomes "1234567".
        phoneNumber = phoneNumber.replace("-", " ", false).replace(" ", "", false)
      }
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    contactList.add(ContactData(contactName, phoneNumber))
    return contactList
  }

  /**
   * Reads the first non-empty phone number of the contact at [uri].
   */
  @JvmStatic
  fun getPhoneNumbers(
    uri: Uri,
    context: Context = PulsarContext.getAppContext(),
  ): MutableList<String> {
    val phoneNumbers = mutableListOf<String>()
    var phoneNumber = ""
    try {
      val contactCursor: Cursor? =
        context.contentResolver.query(uri, null, null, null, null)
      try {
        contactCursor?.run {
          while (moveToNext()) {
            phoneNumber = getString(getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            if (phoneNumber.isNotEmpty()) {
              break
            }
          }
        }
      } finally {
        // Closing here runs even when reading throws. The outer catch then logs the exception.
        contactCursor?.close()
      }
      if (phoneNumber.isNotEmpty()) {
        phoneNumber = phoneNumber.replace("-", " ", false).replace(" ", "", false)
      }
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    // Returns an empty list when no number was found or the number is the literal text "null".
    if (phoneNumber.isNotEmpty() && phoneNumber != "null") {
      phoneNumbers.add(phoneNumber)
    }
    return phoneNumbers
  }

  data class ContactData(val name: String, val phone: String)
}
