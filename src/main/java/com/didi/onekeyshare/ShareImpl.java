/*
 * Implements IShare by building a new ShareDialog on the given activity for each call.
 */
package com.didi.onekeyshare;

import android.app.Activity;

import com.didi.onekeyshare.view.ShareDialog;

public class ShareImpl implements IShare {

    @Override
    public ShareDialog createDialog(Activity context) {
        return new ShareDialog(context);
    }
}
