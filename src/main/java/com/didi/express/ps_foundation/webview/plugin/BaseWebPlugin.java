/*
 * Gives web plugins a do-nothing implementation of every WebPlugin callback, each of which only
 * writes a debug line, so a subclass overrides just the callbacks it needs. It also offers helpers
 * that build a one-button alert dialog and a loading dialog through DialogHelper.
 */
package com.didi.express.ps_foundation.webview.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.plugin.model.WebActivityParamsModel;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ResourcesHelper;

public class BaseWebPlugin implements WebPlugin{

    /**
     * Public and tagged BaseWebPlugin, so subclasses log under this same tag unless they replace
     * the field.
     */
    public Logger logger= LoggerFactory.getLogger("BaseWebPlugin");

    @Override
    public void onCreate(WebActivityParamsModel paramsModel) {
        logger.debug("----->onCreate");
    }

    @Override
    public void onStart() {
        logger.debug("----->onStart");
    }

    @Override
    public void onReStart() {
        logger.debug("----->onReStart");
    }

    @Override
    public void onPause() {
        logger.debug("----->onPause");
    }

    @Override
    public void onResume() {
        logger.debug("----->onResume");
    }

    @Override
    public void onStop() {
        logger.debug("----->onStop");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("----->onActivityResult");
    }


    @Override
    public void onDestroy() {
        logger.debug("----->onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logger.debug("----->onSaveInstanceState");
    }

    /**
     * Shows the same dialog as showAlertWithListener but passes a null listener, so no listener is
     * set on the dialog.
     */
    public void showAlert(Context context,String msg,String buttonName){
        showAlertWithListener(context,msg,buttonName,null);
    }

    /**
     * Builds a fresh DialogHelper on each call, with the message as content, no title and one
     * button, then shows it.
     */
    public void showAlertWithListener(Context context,String msg,String buttonName,CommonDialog.CommonDialogListener listener){
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, msg);
        // A null or empty buttonName falls back to the guide_i_know string resource, so passing ""
        // still gives a labelled button.
        dialogHelper.setSubmitBtnText(TextUtils.isEmpty(buttonName) ? ResourcesHelper.getString(context, R.string.guide_i_know) : buttonName);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        if (listener != null) {
            dialogHelper.setListener(listener);
        }
        dialogHelper.show();
    }

    /**
     * strResId is turned into text with ResourcesHelper before it reaches
     * DialogHelper.loadingDialog, and this class keeps no handle to the dialog that results.
     */
    public void showLoadingDialog(Context context,int strResId){
        DialogHelper.loadingDialog(context, ResourcesHelper.getString(context,strResId), false, null);
    }
}
