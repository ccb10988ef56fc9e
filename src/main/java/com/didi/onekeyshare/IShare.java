/*
 * Produces a ShareDialog for the Activity that is passed in.
 */
package com.didi.onekeyshare;

import android.app.Activity;

import com.didi.onekeyshare.view.ShareDialog;

/**
 * @description 分享
 */
public interface IShare {

    ShareDialog createDialog(Activity context);
}
