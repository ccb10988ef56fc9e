/*
 * A screen-less activity that starts a system activity chosen by the "index" extra and then closes
 * itself. Index 0 opens the contact picker and reports the result through the callback held by
 * ContactServiceImpl. Index 1 starts image capture, and any other value finishes at once. The
 * callback is fetched from ContactServiceImpl each time it is needed, so it must be stored there
 * before this activity is launched.
 */
package com.didi.ph.foundation.impl.contact;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.ph.foundation.service.callback.Callback;
import com.didi.ph.foundation.service.contact.ContactData;

public class TranslucentActivity extends AppCompatActivity {
    /**
     * Code and message given to the callback when a pick succeeds but no contact data can be read.
     */
    public static final String ERR_MSG_NO_READ_CONTACT_PERMISSION = "无通讯录读取权限";
    public static final int ERR_CODE_NO_READ_CONTACT_PERMISSION = 1001;

    /**
     * Request codes that tell the two launched activities apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CONTACT_PICK = 10001;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 10002;

    /**
     * Message passed with code 0 whenever the pick is treated as cancelled.
     */
    private static final String RESULT_CANCELED = "用户取消";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, so a launch without "index" opens the contact picker.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 0) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // When no installed app handles the pick intent, the caller is told it was cancelled
            // with code 0 and the activity closes instead of staying open with nothing to wait
            // for.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(i, REQUEST_CODE_CONTACT_PICK);
            } else {
                Callback<ContactData> callback = ContactServiceImpl.getContactPickCallback();
                if (callback != null) {
                    callback.onFail(0, RESULT_CANCELED);
                }
                finish();
            }
        } else if (index == 1){
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(i, REQUEST_CODE_IMAGE_CAPTURE);
            }
        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only contact-pick results reach the callback; an image-capture result falls through to
        // finish without any callback.
        if (requestCode == REQUEST_CODE_CONTACT_PICK) {
            Callback<ContactData> callback = ContactServiceImpl.getContactPickCallback();
            if (callback != null) {
                if (resultCode == RESULT_OK && data != null) {
                    ContactData contactData = ContactUtil.getContactData(this, data.getData());
                    // A null from ContactUtil is reported as missing read permission with code
                    // 1001.
                    if (contactData == null) {
                        callback.onFail(ERR_CODE_NO_READ_CONTACT_PERMISSION, ERR_MSG_NO_READ_CONTACT_PERMISSION);
                    } else {
                        callback.onSuccess(contactData);
                    }
                } else {
                    // Any non-OK result, or OK without a result Intent, counts as a user
                    // cancellation with code 0.
                    callback.onFail(0, RESULT_CANCELED);
                }
            }
        }

        // Finishes for every request code, so the activity lasts exactly one round trip to the
        // launched screen.
        finish();
    }
}
