/*
 * Builds and shows the SDK's modal prompts on one host Activity, from generic builders down to
 * fixed-text scenarios for capture, liveness, network, NFC and eID reading errors. Callers
 * configure an instance through chainable setters (text color, upload mode, business parameter,
 * show and click runnables), then call a show method. Most scenario methods resolve localized
 * strings and funnel into showSingleButtonDialog or showTwoButtonDialog, which fill a DialogParam
 * and reach showNormalDialog or showNormalSingleButtonDialog. Other paths use
 * OneSdkFaceNotifyDialog, NormalImageDialog, a plain AlertDialog or an AlertDialogFragment.
 * Scenario methods attach a DialogBuryCallback only when a business parameter is set, and it sends
 * show and button events through a fresh BuryPoint on each call.
 */
package com.didi.safety.onesdk.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.NormalDialog;
import com.didi.safety.onesdk.ui.NormalImageDialog;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog.CustomClickListener;
import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * Holds configuration shared by every show method, so one instance can show many dialogs in turn.
 * Values such as textColor and uploadMode are read while a dialog is built, but the anonymous
 * click listeners read clickCallback from the field at click time, so replacing it later also
 * changes what already-open NormalDialog, image, wrapped face-notify and alert-fragment dialogs
 * run.
 */
public class OneSdkDialog {
    /**
     * Host for every dialog built here; showAlertFragment is the exception, since it takes its own
     * FragmentActivity argument that shadows this field.
     */
    public Activity activity;
    /**
     * ARGB color int applied to button text, the NormalDialog confirm text, the highlight of
     * tinted messages and the degrade hint in buildDegradeMessage; it stays 0 until setTextColor
     * is called.
     */
    public int textColor;
    /**
     * When null, hasBusinessParam is false and scenario methods pass no DialogBuryCallback, so
     * they report nothing; getBuryPoint wraps whatever value is here.
     */
    public BuryPoint.BusinessParam businessParam;
    /**
     * Chooses between the upload and capture wording (reselect versus recapture, quit upload
     * versus quit capture) and is sent as type 1 or 0 by reportErrorWithType in several show
     * callbacks.
     */
    public boolean uploadMode;
    /**
     * Run after the caller's listener on any button click in the NormalDialog, image, wrapped
     * face-notify and alert-fragment paths; null means nothing extra runs.
     */
    public Runnable clickCallback;
    /**
     * Run once right after a dialog's show call returns, and after DialogBuryCallback.onShown
     * where both are present; null skips it.
     */
    public Runnable showCallback;

    /**
     * Only the host Activity is set here; the other fields keep Java defaults (0, null, false)
     * until a setter changes them, so dialogs shown right away use color 0 and capture wording.
     */
    public OneSdkDialog(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Analytics hooks driven by showNormalDialog and showNormalSingleButtonDialog: onShown fires
     * after the dialog's show call, and the click hooks fire before the caller's listener. The
     * single-button path never calls onNegativeClick, which is why many implementations below
     * leave it empty.
     */
    public interface DialogBuryCallback {
        void onShown();
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Returns this so setters can be chained before a show call; the flag affects only dialogs
     * built after it is set.
     */
    public OneSdkDialog setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    /**
     * Stored, not run; see the field for which dialog paths run it and when.
     */
    public OneSdkDialog setClickCallback(Runnable clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Stored, not run; each show method that honours it runs it right after displaying its dialog.
     */
    public OneSdkDialog setShowCallback(Runnable showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    /**
     * Must be set before the show call, because builders copy the value into DialogParam or pass
     * it to the dialog at build time.
     */
    public OneSdkDialog setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Passing null turns analytics off again for later dialogs, because every scenario method
     * checks hasBusinessParam when it builds its callback.
     */
    public OneSdkDialog setBusinessParam(BuryPoint.BusinessParam param) {
        this.businessParam = param;
        return this;
    }

    /**
     * Passes null text and listener for the negative button, so how a single-button layout appears
     * is left to OneSdkFaceNotifyDialog.
     */
    public void showFaceNotifyOneButton(String title, String msg, String btnText, OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        showFaceNotifyDialog(title, msg, btnText, posClickListener, null, null);
    }

    /**
     * Generic two-button face-notify builder: both buttons use textColor, and the caller's
     * listeners are attached as given, with no analytics hook, no clickCallback and no
     * showCallback.
     */
    public void showFaceNotifyDialog(String title, String msg, String positiveText, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, String negativeText, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setButtonTextColors(textColor, textColor);
        dialog.setMessage(msg);
        dialog.setPositiveButton(positiveText, posClickListener);
        dialog.setNegativeButton(negativeText, negClickListener);
        dialog.show();
    }

    /**
     * Same sequence as showFaceNotifyDialog, but the dialog is constructed with an icon resource
     * and the message is a SpannableString, so styled spans reach the view.
     */
    public void showFaceNotifyDialogWithStyle(int iconResId, String title, SpannableString msg, String btnText, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, String negativeText, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity, iconResId);
        dialog.setTitle(title);
        dialog.setButtonTextColors(textColor, textColor);
        dialog.setMessage(msg);
        dialog.setPositiveButton(btnText, posClickListener);
        dialog.setNegativeButton(negativeText, negClickListener);
        dialog.show();
    }

    /**
     * Positive button leads to the appeal action and the negative one exits; title and both labels
     * come from localized resources, only the message comes from the caller.
     */
    public void showRecognizeFailDialog(String msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_dialog_recognize_fail);
        String btnGotoAppealText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_goto_appeal);
        String btnExitText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);
        showFaceNotifyDialog(title, msg, btnGotoAppealText, posClickListener, btnExitText, negClickListener);
    }

    /**
     * Positive button is the try-again label and negative is exit; the same exit label resource is
     * shared with showRecognizeFailDialog.
     */
    public void showCompareFailDialog(String msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_dialog_compare_fail);
        String btnTryAgainText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time);
        String btnExitText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);
        showFaceNotifyDialog(title, msg, btnTryAgainText, posClickListener, btnExitText, negClickListener);
    }

    /**
     * Body matches showFaceNotifyDialog except that the message is a SpannableString, which keeps
     * any spans the caller applied.
     */
    public void showFaceNotifyDialogSpanned(String title, SpannableString msg, String positiveText, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, String negativeText, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setButtonTextColors(textColor, textColor);
        dialog.setMessage(msg);
        dialog.setPositiveButton(positiveText, posClickListener);
        dialog.setNegativeButton(negativeText, negClickListener);
        dialog.show();
    }

    /**
     * Only the title is fixed here; both button labels and listeners come from the caller, and the
     * message keeps its spans through showFaceNotifyDialogSpanned.
     */
    public void showAppealCancelDialogCustom(SpannableString msg, String positiveText, String negativeText, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_appeal_cancel_default_title);
        showFaceNotifyDialogSpanned(title, msg, positiveText, posClickListener, negativeText, negClickListener);
    }

    /**
     * Default-label variant of showAppealCancelDialogCustom: positive is try-again and negative is
     * exit, resolved from the same resources as showCompareFailDialog.
     */
    public void showAppealCancelDialog(SpannableString msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_appeal_cancel_default_title);
        String btnTryAgainText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time);
        String btnExitText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);
        showFaceNotifyDialogSpanned(title, msg, btnTryAgainText, posClickListener, btnExitText, negClickListener);
    }


    /**
     * One button labelled from the I-know resource; the body is the same as showIknowNotifyDialog.
     */
    public void showConfirmNotifyDialog(String title, String msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        this.showFaceNotifyOneButton(title, msg, OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posClickListener);
    }

    /**
     * Body is the same as showConfirmNotifyDialog.
     */
    public void showIknowNotifyDialog(String title, String msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        this.showFaceNotifyOneButton(title, msg, OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posClickListener);
    }

    /**
     * Unlike the other face-notify builders this skips textColor, styling the positive button only
     * through the caller's ColorStateList and background drawable; no negative button is set.
     */
    public void showStyledNotifyDialog(String title, String msg, String posBtnText, ColorStateList posBtnTextColorList, Drawable posBtnIcon, OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(posBtnText, posClickListener);
        dialog.setPositiveButtonBackground(posBtnIcon);
        dialog.setPositiveButtonTextColor(posBtnTextColorList);
        dialog.show();
    }

    /**
     * Parameter order puts listeners before texts, unlike most builders. The positive slot gets
     * posText and posClickListener and the negative slot negText and negClickListener, which
     * showQuitDialog fills with continue and confirm-quit respectively.
     */
    public void showQuitTwoButtonDialog(OneSdkFaceNotifyDialog.CustomClickListener posClickListener,
                                        OneSdkFaceNotifyDialog.CustomClickListener negClickListener,
                                        String titleText,
                                        String msgText,
                                        String posText,
                                        String negText) {
        // The analytics hook records a positive click as quit-continue and a negative click as
        // quit-confirm, with no show event, so callers must keep continue on the positive side for
        // the events to match.
        showTwoButtonDialog(titleText, msgText, posText, posClickListener, negText, negClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackQuitContinueClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        getBuryPoint().trackQuitConfirmClick();
                    }
                } : null
        );
    }

    /**
     * Both buttons are styled purely by the caller's drawables and ColorStateLists; textColor is
     * not applied, and the listeners go straight to the dialog without analytics or callback
     * fields.
     */
    public void showStyledNotifyDialog(String title, String msg, String posBtnText, ColorStateList posBtnTextColorList, Drawable posBtnIcon, String negBtnText, ColorStateList negBtnTextColorList, Drawable negBtnIcon, OneSdkFaceNotifyDialog.CustomClickListener posClickListener, final OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(posBtnText, posClickListener);
        dialog.setPositiveButtonBackground(posBtnIcon);
        dialog.setPositiveButtonTextColor(posBtnTextColorList);
        dialog.setNegativeButton(negBtnText, negClickListener);
        dialog.setNegativeButtonBackground(negBtnIcon);
        dialog.setNegativeButtonTextColor(negBtnTextColorList);
        dialog.show();
    }

    /**
     * Title is empty and the message and button text are fixed literals instead of localized
     * resources; no analytics callback is passed, so nothing is reported even with a business
     * parameter.
     */
    public void showDetectorInitFailDialog(OneSdkFaceNotifyDialog.CustomClickListener iKnowBtnClickListener) {
        String title = "";
        String msg = "检测器初始化失败";
        String btnText = "确定";
        showSingleButtonDialog(title, msg, btnText, iKnowBtnClickListener, null);
    }

    /**
     * Pure delegation; the dialog, its texts and its ERROR_DETECT_FAIL analytics are exactly those
     * of showDetectFailRetryDialog.
     */
    public void showDetectFailShortcut(OneSdkFaceNotifyDialog.CustomClickListener listener) {
        showDetectFailRetryDialog(listener);
    }

    /**
     * uploadMode picks both the title and the continue label, e.g. uploadMode true gives the
     * quit-upload title and continue-upload button. Continue is passed as the positive text and
     * confirm-quit as the negative text, matching the analytics of showQuitTwoButtonDialog.
     */
    public void showQuitDialog(final OneSdkFaceNotifyDialog.CustomClickListener posClickListener, final OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String tips = OneSdkManager.getLocalizedString(R.string.safety_onesdk_nearly_finish_upload);
        String btnConfirmText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit);
        String btnContinueText = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture);
        String title = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture);
        showQuitTwoButtonDialog(posClickListener, negClickListener, title, tips, btnContinueText, btnConfirmText);
    }

    /**
     * Wraps each caller listener so the shared clickCallback runs after it; either listener may be
     * null and the callback still runs, which lets showMultiFaceDialog pass a null negative side.
     */
    public void showFaceNotifyDialogWithCallbacks(String title, String msg, String posBtnText,
                                                  final OneSdkFaceNotifyDialog.CustomClickListener posBtnListener, String negBtnText,
                                                  final OneSdkFaceNotifyDialog.CustomClickListener negBtnListener) {
        final OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setButtonTextColors(textColor, textColor);
        dialog.setMessage(msg);
        // Caller's action first, then clickCallback, so any state the caller changes is in place
        // before the shared hook runs.
        dialog.setPositiveButton(posBtnText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                if (posBtnListener != null) {
                    posBtnListener.onClick();
                }
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
        // Installed even when negBtnText is null; whether a button with no text is shown is up to
        // OneSdkFaceNotifyDialog.
        dialog.setNegativeButton(negBtnText, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                if (negBtnListener != null) {
                    negBtnListener.onClick();
                }
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
        // showCallback runs only after show returns, so it sees the dialog already displayed.
        dialog.show();
        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * Only renames the parameters: btn1 becomes the positive button and btn2 the negative one,
     * with no analytics or callback fields.
     */
    public void showFaceNotifyDialogTwoButtons(String title, String msg, String btn1Text, String btn2Text, OneSdkFaceNotifyDialog.CustomClickListener btn1Listener, final OneSdkFaceNotifyDialog.CustomClickListener btn2Listener) {
        showFaceNotifyDialog(title, msg, btn1Text, btn1Listener, btn2Text, btn2Listener);
    }

    /**
     * Sets the highlight color from textColor so spans in the message are tinted to match the
     * buttons.
     */
    public void showFaceNotifyDialogTinted(String title, SpannableString spannablema, String posBtnText,
                                           final OneSdkFaceNotifyDialog.CustomClickListener posBtnListener, String negBtnText,
                                           final OneSdkFaceNotifyDialog.CustomClickListener negBtnListener) {
        OneSdkFaceNotifyDialog dialog = new OneSdkFaceNotifyDialog(activity);
        dialog.setTitle(title);
        dialog.setButtonTextColors(textColor, textColor);
        dialog.setHighlightColor(this.textColor);
        dialog.setMessage(spannablema);
        dialog.setPositiveButton(posBtnText, posBtnListener);
        dialog.setNegativeButton(negBtnText, negBtnListener);
        // Hands the dialog the clickCallback value as it is now, so a later setClickCallback does
        // not affect this dialog, unlike the wrapped listeners in
        // showFaceNotifyDialogWithCallbacks.
        dialog.setClickCallback(clickCallback);
        dialog.show();
        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * Value holder filled by the builders below and read by showNormalDialog and
     * showNormalSingleButtonDialog.
     */
    public static class DialogParam {
        public String title;
        public String content;
        public String btnPosTxt;
        public String btnNegTxt;
        public int textColor;
        /**
         * Holds a dimension resource id (for example R.dimen.safety_onesdk_dialog_height2), not a
         * pixel size; left at 0 when a builder does not set it, and forwarded unchanged to
         * setRequestHeight.
         */
        public int contentHeight;
        /**
         * Optional custom body passed to NormalDialog.setContentView; only the eID and NFC dialogs
         * set it, all others leave it null.
         */
        public View contentView;

        /**
         * Private, so only OneSdkDialog itself can create one; outside callers reach these dialogs
         * through the builder methods.
         */
        private DialogParam() {
        }
    }

    /**
     * Checked once when a scenario method builds its callback; without a business parameter those
     * methods pass null and no events are sent.
     */
    public final boolean hasBusinessParam() {
        return this.businessParam != null;
    }

    /**
     * Builds a new BuryPoint on every call, so a callback that logs three events creates three
     * instances around the same businessParam.
     */
    public final BuryPoint getBuryPoint() {
        return new BuryPoint(businessParam);
    }

    /**
     * Core two-button NormalDialog path: sets the content view, height, texts and confirm color
     * from param, installs one click listener for both buttons, shows the dialog, then fires
     * onShown and showCallback in that order.
     */
    public final void showNormalDialog(DialogParam param,
                                       @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                       @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnNegClickListener,
                                       @Nullable final DialogBuryCallback dialogBuryCallback) {
        NormalDialog dialog = new NormalDialog();
        dialog.setContentView(param.contentView);
        dialog.setRequestHeight(param.contentHeight);
        dialog.setTexts(param.title, param.content, param.btnPosTxt, param.btnNegTxt);
        dialog.setConfirmTextColor(param.textColor);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by view id: confirm is the positive button and cancel the
                // negative one. In each branch the analytics hook runs before the caller's
                // listener, so the event is sent even if the listener throws.
                if (R.id.confirm == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.onPositiveClick();
                    }
                    if (btnPosClickListener != null) {
                        btnPosClickListener.onClick();
                    }
                } else if (R.id.cancel == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.onNegativeClick();
                    }
                    if (btnNegClickListener != null) {
                        btnNegClickListener.onClick();
                    }
                }
                // Runs after either branch and also for a click from any other id, so a callback
                // fires once per click whichever button was pressed.
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
        // The tag names this NormalDialog on the host Activity; the same tag is reused by the
        // image dialog path.
        dialog.show(activity, "detectPageTwoButtonDialog");
        // Fires after show has been called, so show events are logged for dialogs that were
        // actually requested to appear.
        if (dialogBuryCallback != null) {
            dialogBuryCallback.onShown();
        }
        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * Same as showTwoButtonDialog except that contentHeight is set to the height2 dimension
     * resource, giving the body a requested height instead of 0.
     */
    public final void showNormalTwoButtonDialog(String title, String content,
                                                @Nullable String btnPosTxt,
                                                @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                                @Nullable String btnNegTxt,
                                                @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnNegClickListener,
                                                @Nullable final DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height2;
        param.btnPosTxt = btnPosTxt;
        param.btnNegTxt = btnNegTxt;
        param.textColor = textColor;
        showNormalDialog(param, btnPosClickListener, btnNegClickListener, dialogBuryCallback);
    }

    /**
     * Single-button builder with contentHeight left at 0 and no content view;
     * showNormalSingleDialog is the height2 variant.
     */
    public final void showSingleButtonDialog(String title, String content,
                                             @Nullable String btnPosTxt,
                                             @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                             @Nullable final DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.btnPosTxt = btnPosTxt;
        param.textColor = textColor;
        showNormalSingleButtonDialog(param, btnPosClickListener, dialogBuryCallback);
    }

    /**
     * Fixed-height counterpart of showSingleButtonDialog, using the height2 dimension resource so
     * longer messages get a set body height.
     */
    public final void showNormalSingleDialog(String title, String content,
                                             @Nullable String btnPosTxt,
                                             @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                             @Nullable final DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.btnPosTxt = btnPosTxt;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height2;
        param.textColor = textColor;
        showNormalSingleButtonDialog(param, btnPosClickListener, dialogBuryCallback);
    }

    /**
     * Mirrors showNormalDialog for one button: the negative text is forced to null and only the
     * confirm id reaches the caller's listener and onPositiveClick.
     */
    public final void showNormalSingleButtonDialog(DialogParam param,
                                                   @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                                   @Nullable final DialogBuryCallback dialogBuryCallback) {
        NormalDialog dialog = new NormalDialog();
        dialog.setContentView(param.contentView);
        dialog.setRequestHeight(param.contentHeight);
        // Null negative text asks NormalDialog for a single button, whatever param.btnNegTxt
        // holds.
        dialog.setTexts(param.title, param.content, param.btnPosTxt, null);
        dialog.setConfirmTextColor(param.textColor);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click from any id other than confirm skips the listener and analytics but
                // still runs clickCallback below.
                if (R.id.confirm == v.getId()) {
                    if (dialogBuryCallback != null) {
                        dialogBuryCallback.onPositiveClick();
                    }
                    if (btnPosClickListener != null) {
                        btnPosClickListener.onClick();
                    }
                }
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
        // Uses its own tag, distinct from the two-button dialogs' tag.
        dialog.show(activity, "detectPageSingleButtonDialog");
        if (dialogBuryCallback != null) {
            dialogBuryCallback.onShown();
        }
        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * General two-button builder with contentHeight left at 0 and no content view; most scenario
     * methods below reach showNormalDialog through here.
     */
    public final void showTwoButtonDialog(final String title, final String content,
                                          @Nullable final String btnPosTxt,
                                          @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnPosClickListener,
                                          @Nullable final String btnNegTxt,
                                          @Nullable final OneSdkFaceNotifyDialog.CustomClickListener btnNegClickListener,
                                          @Nullable final DialogBuryCallback dialogBuryCallback) {
        DialogParam param = new DialogParam();
        param.title = title;
        param.content = content;
        param.btnPosTxt = btnPosTxt;
        param.btnNegTxt = btnNegTxt;
        param.textColor = textColor;
        showNormalDialog(param, btnPosClickListener, btnNegClickListener, dialogBuryCallback);
    }

    /**
     * Image variant with fixed labels: positive is I-know and negative is reselect or recapture,
     * chosen by uploadMode. No analytics hook is attached, and the caller's listeners are
     * View.OnClickListener, receiving the clicked view.
     */
    public void showImageTwoButtonDialog(String title, String content,
                                         @Nullable final View.OnClickListener btnPosClickListener,
                                         @Nullable final View.OnClickListener btnNegClickListener) {
        DialogParam param = new DialogParam();
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.btnNegTxt = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture);
        param.textColor = textColor;
        //两个按钮
        NormalImageDialog dialog = new NormalImageDialog();
        // Title and content come straight from the arguments; the DialogParam only carries the
        // button labels and color, so contentHeight and contentView are never applied here.
        dialog.setTexts(title, content, param.btnPosTxt, param.btnNegTxt);
        dialog.setConfirmTextColor(param.textColor);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.confirm == v.getId()) {
                    if (btnPosClickListener != null) {
                        btnPosClickListener.onClick(v);
                    }
                } else if (R.id.cancel == v.getId()) {
                    if (btnNegClickListener != null) {
                        btnNegClickListener.onClick(v);
                    }
                }
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
        // Shown under the same tag as the two-button NormalDialog.
        dialog.show(activity, "detectPageTwoButtonDialog");
        if (showCallback != null) {
            showCallback.run();
        }
    }

    /**
     * Builds a plain AlertDialog from a layout instead of NormalDialog. Each button dismisses
     * before calling its listener, only the positive text is colored with textColor, and neither
     * clickCallback nor showCallback is run.
     */
    public void showExitAlertDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener,
                                    final OneSdkFaceNotifyDialog.CustomClickListener negBtnClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.onesdk_global_face_exit_dialog, null);
        dialog.setView(view);
        TextView btnPos = (TextView) view.findViewById(R.id.btnPos);
        btnPos.setTextColor(this.textColor);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed, so it
                // can show another dialog without stacking on this one.
                dialog.dismiss();
                if (posBtnClickListener != null) {
                    posBtnClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negBtnClickListener != null) {
                    negBtnClickListener.onClick();
                }
            }
        });
        // Any Throwable from show is swallowed, so the call returns normally and the listeners are
        // simply never reached when the dialog cannot be displayed.
        try {
            dialog.show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same structure as showExitAlertDialog with a different layout; the buttons dismiss before
     * their listeners, and the callback fields are not run.
     */
    public void showCancelAlertDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener,
                                      final OneSdkFaceNotifyDialog.CustomClickListener negBtnClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = View.inflate(activity, R.layout.safety_onesdk_df_cancel_dialog, null);
        dialog.setView(view);
        TextView btnPos = (TextView) view.findViewById(R.id.btnPos);
        btnPos.setTextColor(this.textColor);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (posBtnClickListener != null) {
                    posBtnClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.btnNeg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negBtnClickListener != null) {
                    negBtnClickListener.onClick();
                }
            }
        });
        // Unlike showExitAlertDialog, show is not guarded, so an exception from it reaches the
        // caller.
        dialog.show();
    }


    //活体识别失败
    /** The photo could not be taken; the button closes the dialog. */
    public void showCaptureFailDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        // Message text is the message field of the TAKE_PHOTO_ERROR entry rather than a string
        // resource; no analytics callback is passed, so nothing is reported even when a business
        // parameter is set.
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), OneSdkError.TAKE_PHOTO_ERROR.message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posBtnClickListener, null);
    }

    /** The clip could not be recorded; the button closes the dialog. */
    public void showRecordFailDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        // Same as showCaptureFailDialog but with the VIDEO_END_ERROR message; no analytics
        // callback is attached.
        showSingleButtonDialog(OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip), OneSdkError.VIDEO_END_ERROR.message,
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posBtnClickListener, null);
    }

    /** A request to path failed with code: retry (first listener) or give up (second). */
    public void showRetryDialog(String path, int code, String content,
                                final OneSdkFaceNotifyDialog.CustomClickListener retryListener,
                                final OneSdkFaceNotifyDialog.CustomClickListener exitListener) {
        // Argument order is intentionally crossed: exitListener lands on the I-know button, in the
        // positive slot, and retryListener on the reselect or recapture button in the negative
        // slot, as the int-based showRetryDialog expects.
        showRetryDialog(code, content, exitListener, retryListener);
    }

    /** A request to path failed with code; the only button closes the dialog. */
    public void showErrorDialog(String path, int code, String content, CustomClickListener iKnowClickListener) {
        // Sub-error code is always 0 here, so the error-dialog events carry only code.
        showErrorDialog(code, 0, content, iKnowClickListener);
    }

    /** A success message with its icon; the button closes the dialog. */
    public void showSuccessDialog(android.content.Context context, String msg, int iconResId,
                                  OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        // A null msg becomes an empty SpannableString, the title is empty and there is no negative
        // button; the icon comes from iconResId via showFaceNotifyDialogWithStyle.
        showFaceNotifyDialogWithStyle(iconResId, "", new android.text.SpannableString(msg == null ? "" : msg),
                OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posClickListener, null, null);
    }

    /** A failure titled title; the button closes the dialog. */
    public void showFailDialog(String title, String msg, OneSdkFaceNotifyDialog.CustomClickListener posClickListener) {
        // Thin wrapper over showFaceNotifyOneButton with the I-know label; no analytics and no
        // callback fields.
        showFaceNotifyOneButton(title, msg, OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow), posClickListener);
    }

    /**
     * Single-button detect-failure prompt with fixed texts; with a business parameter it reports
     * ERROR_DETECT_FAIL on show and on the I-know click.
     */
    public void showDetectFailRetryDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        String rigthId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String multiface_default_toast = OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail);
        String multiface_btn_posbtn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rigthId, multiface_default_toast, multiface_btn_posbtn,
                posBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        // Three events for one show: a generic dialog show, a detect-fail show and
                        // an error report with type 0; all use ERROR_DETECT_FAIL's code.
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_DETECT_FAIL.code);
                        getBuryPoint().trackDetectFailShow(OneSdkError.ERROR_DETECT_FAIL.code);
                        getBuryPoint().reportErrorWithType(OneSdkError.ERROR_DETECT_FAIL.code, 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        // onNegativeClick stays empty because the single-button path never calls
                        // it.
                        getBuryPoint().trackDetectFailClick(OneSdkError.ERROR_DETECT_FAIL.code);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                } : null
        );
    }

    //活体识别失败
    public void showDetectFailDialog(String msg, final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        // Same analytics shape as showDetectFailRetryDialog but with the ERROR_DETECT_FAIL_MESSAGE
        // code and a caller-supplied message.
        String rigthId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        // Null or empty msg falls back to the localized detect-fail text, e.g. "" shows the
        // default while any other text is shown as given.
        String multiface_default_toast = TextUtils.isEmpty(msg) ? OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail) : msg;
        String multiface_btn_posbtn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rigthId, multiface_default_toast, multiface_btn_posbtn,
                posBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        // The error type is 0 regardless of uploadMode, unlike showRetryDialog.
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                        getBuryPoint().trackDetectFailShow(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                        getBuryPoint().reportErrorWithType(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code, 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDetectFailClick(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                } : null
        );
    }

    //活体识别失败，固定内容高度
    public void showDetectFailFixedHeightDialog(String msg, final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        // Same texts and analytics as showDetectFailDialog; the difference is routing through
        // showNormalSingleDialog, which sets the height2 body height.
        String rigthId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String multiface_default_toast = TextUtils.isEmpty(msg) ? OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail) : msg;
        String multiface_btn_posbtn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        // showNormalSingleDialog is chosen over showSingleButtonDialog only for the fixed
        // contentHeight.
        showNormalSingleDialog(rigthId, multiface_default_toast, multiface_btn_posbtn,
                posBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                        getBuryPoint().trackDetectFailShow(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                        getBuryPoint().reportErrorWithType(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code, 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDetectFailClick(OneSdkError.ERROR_DETECT_FAIL_MESSAGE.code);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                } : null
        );
    }

    /**
     * Shows the same localized detect-fail text as showDetectFailRetryDialog, but every event
     * carries ERROR_LIVENESS_FAIL's code so the two cases stay apart in analytics.
     */
    public void showLivenessFailDialog(final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        String rigthId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String multiface_default_toast = OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_fail);
        String multiface_btn_posbtn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rigthId, multiface_default_toast, multiface_btn_posbtn,
                posBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_LIVENESS_FAIL.code);
                        getBuryPoint().trackDetectFailShow(OneSdkError.ERROR_LIVENESS_FAIL.code);
                        getBuryPoint().reportErrorWithType(OneSdkError.ERROR_LIVENESS_FAIL.code, 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDetectFailClick(OneSdkError.ERROR_LIVENESS_FAIL.code);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                } : null
        );
    }

    /**
     * I-know is the positive (confirm) button and reselect or recapture the negative (cancel) one,
     * so iKnowBtnClickListener fires on confirm and posBtnClickListener on cancel. Uses
     * showNormalTwoButtonDialog, so the body gets the height2 size; otherwise it matches the
     * int-based showRetryDialog.
     */
    public void showReselectDialog(final int detectCode, String content,
                                   final OneSdkFaceNotifyDialog.CustomClickListener iKnowBtnClickListener,
                                   final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text1 = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        // uploadMode is read here for the label and again in onShown for the error type.
        String btn_text2 = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture);
        showNormalTwoButtonDialog(right, content,
                btn_text1, iKnowBtnClickListener, btn_text2, posBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(detectCode);
                        // uploadMode is read from the field when onShown runs, right after show,
                        // so it matches the label chosen above unless it changes in between.
                        getBuryPoint().reportErrorWithType(detectCode, uploadMode ? 1 : 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        // Confirm is the I-know button here, so a confirm click is an
                        // acknowledgement and a cancel click is a request to reselect or
                        // recapture.
                        getBuryPoint().trackDialogConfirmClick(detectCode);
                    }

                    @Override
                    public void onNegativeClick() {
                        getBuryPoint().trackDialogCancelClick(detectCode);
                    }
                } : null
        );
    }


    /**
     * Caller supplies title and button text; with a business parameter it logs a dialog show,
     * reports detectCode with reportError (no type) and tracks the confirm click.
     */
    public void showTitledSingleButtonDialog(final int detectCode, String content,
                                             final OneSdkFaceNotifyDialog.CustomClickListener iKnowBtnClickListener,
                                             String title, String iKnowBtnText) {
        showSingleButtonDialog(title,
                content,
                iKnowBtnText,
                iKnowBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(detectCode);
                        // reportError is used rather than reportErrorWithType, so no upload or
                        // capture type goes with this code.
                        getBuryPoint().reportError(detectCode);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDialogConfirmClick(detectCode);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                } : null
        );
    }

    /**
     * 手机无网络.
     */
    public void showNoNetDialog(final OneSdkFaceNotifyDialog.CustomClickListener iKownBtnClickListener) {
        // Reports the ERROR_700004 code on show and on the I-know click; no error report is sent,
        // only the tracking events.
        String rightId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String msg = OneSdkManager.getLocalizedString(R.string.safety_onesdk_no_net);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rightId,
                msg,
                btn_text,
                iKownBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        // The code comes from the OneSdkError entry, not from a caller, so every
                        // no-network dialog logs the same value.
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_700004.code);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDialogConfirmClick(OneSdkError.ERROR_700004.code);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                } : null
        );
    }


    /**
     * 提示网络异常.
     */
    public void showNetExceptionAlert(final OneSdkFaceNotifyDialog.CustomClickListener  iKownBtnClickListener) {
        // Like showNoNetDialog but with the network-exception text and the ERROR_700005 code.
        String rightId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String msg = OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rightId,
                msg,
                btn_text,
                iKownBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(OneSdkError.ERROR_700005.code);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDialogConfirmClick(OneSdkError.ERROR_700005.code);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                } : null
        );
    }

    /**
     * 检测超时.
     */
    public void showDetectOvertimeDialog(final OneSdkFaceNotifyDialog.CustomClickListener iKnowClickListener) {
        // Its analytics use dedicated timeout events with no error code: one when shown and one on
        // the I-know click.
        String rigthId = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String multiface_default_toast = OneSdkManager.getLocalizedString(R.string.safety_onesdk_detect_overtime);
        String multiface_btn_posbtn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(rigthId,
                multiface_default_toast,
                multiface_btn_posbtn,
                iKnowClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDetectOvertimeShow();
                    }

                    @Override
                    public void onPositiveClick() {
                        // The same timeout click event is also sent from the eID timeout dialogs
                        // below, so those clicks share one event.
                        getBuryPoint().trackTimeoutIknowClick();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                } : null
        );
    }

    /**
     * 两个按钮：”知道了“ 和 ”重拍/重新选择“
     *
     * @param detectCode            错误码
     * @param content               提示内容
     * @param iKnowBtnClickListener 点击”知道了“
     * @param posBtnClickListener   点击”重拍/重新选择“
     */
    public void showRetryDialog(final int detectCode, String content,
                                final OneSdkFaceNotifyDialog.CustomClickListener iKnowBtnClickListener,
                                final OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener
    ) {
        // I-know is the left, positive button and reselect or recapture the right, negative one.
        // contentHeight stays 0 here, which is the only difference from showReselectDialog.
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_left = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        String btn_right = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_reselect : R.string.safety_onesdk_recapture);
        showTwoButtonDialog(
                right,
                content,
                btn_left,
                iKnowBtnClickListener,
                btn_right,
                posBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(detectCode);
                        // Type is 1 in upload mode and 0 in capture mode, e.g. uploadMode true
                        // reports (detectCode, 1).
                        getBuryPoint().reportErrorWithType(detectCode, uploadMode ? 1 : 0);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDialogConfirmClick(detectCode);
                    }

                    @Override
                    public void onNegativeClick() {
                        // A negative click here is the reselect or recapture choice and is logged
                        // as a cancel.
                        getBuryPoint().trackDialogCancelClick(detectCode);
                    }
                } : null);
    }

    /**
     * Single I-know button with generic show, report and confirm events keyed by detectCode; the
     * same shape as showSingleErrorDialog.
     */
    public void showIknowDialog(final int detectCode, String content,
                                final OneSdkFaceNotifyDialog.CustomClickListener iKnowClickListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(right, content, btn_text, iKnowClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackDialogShow(detectCode);
                        getBuryPoint().reportError(detectCode);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackDialogConfirmClick(detectCode);
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                } : null
        );
    }

    //拍照过程中退出的弹窗
    public void showQuitCaptureDialog(final int detectCode,
                                      OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener,
                                      OneSdkFaceNotifyDialog.CustomClickListener negBtnClickListener) {
        // Confirm-quit is named left but passed as the negative text, while continue goes to the
        // positive slot, so posBtnClickListener handles continuing and negBtnClickListener handles
        // quitting.
        String tips = OneSdkManager.getLocalizedString(R.string.safety_onesdk_nearly_finish_upload);
        String btnOptLeft = OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit);
        String btnOptRight = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_continue_upload : R.string.safety_onesdk_continue_capture);
        String title = OneSdkManager.getLocalizedString(uploadMode ? R.string.safety_onesdk_quit_upload : R.string.safety_onesdk_quit_capture);
        // Same texts as showQuitDialog, but the analytics carry detectCode through the
        // quit-capture events.
        showTwoButtonDialog(title, tips, btnOptRight, posBtnClickListener, btnOptLeft, negBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackQuitCaptureContinueClick(detectCode);
                    }

                    @Override
                    public void onNegativeClick() {
                        getBuryPoint().trackQuitCaptureConfirmClick(detectCode);
                    }
                } : null
        );
    }

    /**
     * Shows the network-exception text; events pair the fixed ERROR_700005 code with the caller's
     * serviceErrorCode so the server's reason is kept.
     */
    public void showNetErrorDialog(final int serviceErrorCode, OneSdkFaceNotifyDialog.CustomClickListener iKnowClickListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        String net_error = OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception);
        showSingleButtonDialog(right, net_error, btn_text, iKnowClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700005.code, serviceErrorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700005.code, serviceErrorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * Single I-know dialog whose events carry both errorCode and subErrorCode; the I-know click is
     * logged as a close.
     */
    public void showErrorDialog(final int errorCode, final int subErrorCode, String content, CustomClickListener iKnowClickListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(right, content, btn_text, iKnowClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackErrorDialogShow(errorCode, subErrorCode);
                getBuryPoint().reportErrorDialog(errorCode, subErrorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackErrorDialogCloseClick(errorCode, subErrorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * The uploadMode parameter shadows the field, so the type reported on show comes from the
     * argument, e.g. false gives type 0 even when the instance is in upload mode.
     */
    public void showErrorDialogWithCode(final int errorCode, String content, CustomClickListener iKnowClickListener, final boolean uploadMode) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(right, content, btn_text, iKnowClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(errorCode);
                getBuryPoint().reportErrorWithType(errorCode, uploadMode ? 1 : 0);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackDialogConfirmClick(errorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * Same as showIknowDialog apart from parameter names: generic show, report and confirm events
     * keyed by errorCode.
     */
    public void showSingleErrorDialog(final int errorCode, String content, CustomClickListener listener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(right, content, btn_text, listener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(errorCode);
                getBuryPoint().reportError(errorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackDialogConfirmClick(errorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * cancelListener is attached to the positive try-again button and confirmListener to the
     * negative exit button; analytics log the positive click as retry and the negative click as
     * close.
     */
    public void showTwoButtonErrorDialog(final int errorCode, final int subErrorCode, String content, CustomClickListener cancelListener, CustomClickListener confirmListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_left = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time);
        String btn_right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);
        showTwoButtonDialog(right, content, btn_left, cancelListener, btn_right, confirmListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackErrorDialogShow(errorCode, subErrorCode);
                getBuryPoint().reportErrorDialog(errorCode, subErrorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackErrorDialogRetryClick(errorCode, subErrorCode);
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackErrorDialogCloseClick(errorCode, subErrorCode);
            }
        } : null);
    }

    /**
     * The only button is labelled exit; events are keyed by page_name and errorCode so page-level
     * errors can be told apart.
     */
    public void showExitErrorDialog(final String page_name, final int errorCode, String content, CustomClickListener noBtnClickListenerDialog) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);
        showSingleButtonDialog(
                right,
                content,
                btn_text,
                noBtnClickListenerDialog,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackPageErrorShow(page_name, errorCode);
                        getBuryPoint().reportPageError(page_name, errorCode);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackPageErrorExitClick(page_name, errorCode);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                } : null
        );
    }

    /**
     * cancelListener handles the positive try-again button and confirmListener the negative exit
     * button; positive clicks log a page retry, negative clicks a page exit.
     */
    public void showRetryExitDialog(final String page_name, final int errorCode, String content, CustomClickListener cancelListener, CustomClickListener confirmListener) {
        String tips_right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btn_text_left = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time);
        String btn_text_right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_exit);

        showTwoButtonDialog(tips_right, content, btn_text_left, cancelListener, btn_text_right, confirmListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackPageErrorShow(page_name, errorCode);
                getBuryPoint().reportPageError(page_name, errorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackPageErrorRetryClick(page_name, errorCode);
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackPageErrorExitClick(page_name, errorCode);
            }
        } : null);
    }

    /**
     * Custom content view with the height5 body size. The positive button switches to photo upload
     * and the negative button continues reading; it reports ERROR_700103 and a degrade-dialog
     * show.
     */
    public void showEidContinueReadDialog(final View contentView, final CustomClickListener posClickListener, final CustomClickListener cancelListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        param.btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read);
        param.contentView = contentView;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height5;
        param.textColor = textColor;
        showNormalDialog(param, posClickListener, cancelListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(OneSdkError.ERROR_700103.code);
                getBuryPoint().reportError(OneSdkError.ERROR_700103.code);
                // The degrade show event marks that the user was offered the photo-upload
                // fallback.
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackDialogCancelClick(OneSdkError.ERROR_700103.code);
            }
        } : null);
    }

    /**
     * Continue-reading is positive and confirm-quit negative; only the negative click also sends
     * an eID error report with ERROR_700204, so a report marks an actual quit.
     */
    public void showEidQuitReadDialog(final OneSdkFaceNotifyDialog.CustomClickListener posClickListener, final OneSdkFaceNotifyDialog.CustomClickListener negClickListener) {
        String tips = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_nearly_finish_read);
        String btnConfirmText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit);
        String btnContinueText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read);
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_quit);
        showTwoButtonDialog(title, tips, btnContinueText, posClickListener, btnConfirmText, negClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackEidQuitShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackEidQuitContinueClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackEidQuitConfirmClick();
                getBuryPoint().reportEidError(OneSdkError.ERROR_700204.code);
            }
        } : null);
    }

    /**
     * 尝试开启NFC.
     */
    public void showNfcDialogWithView(final View contentView, final CustomClickListener cancelListener) {
        // Custom content view with the height4 body size and a single I-know button; the caller's
        // listener is attached to that confirm button despite its name.
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.contentView = contentView;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height4;
        param.textColor = textColor;
        showNormalSingleButtonDialog(param, cancelListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                // Uses the NFC-specific events and reportEidError, whereas
                // showNfcUnsupportedDialog logs the same code through the generic dialog events.
                getBuryPoint().trackNfcDialogShow(OneSdkError.ERROR_700103.code);
                getBuryPoint().reportEidError(OneSdkError.ERROR_700103.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackNfcDialogClick(OneSdkError.ERROR_700103.code);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * Same layout and texts as showNfcDialogWithView; only the analytics differ, using generic
     * show, report and confirm events for ERROR_700103.
     */
    public void showNfcUnsupportedDialog(final View contentView, final CustomClickListener cancelListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_open_nfc);
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.contentView = contentView;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height4;
        param.textColor = textColor;
        showNormalSingleButtonDialog(param, cancelListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(OneSdkError.ERROR_700103.code);
                getBuryPoint().reportError(OneSdkError.ERROR_700103.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackDialogConfirmClick(OneSdkError.ERROR_700103.code);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * 网络异常,降级身份证图片拍摄上传
     */
    public void showNetExceptionUploadDialog(final int serviceErrorCode, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        // The network-exception text is extended by buildDegradeMessage with the tinted degrade
        // hint. Positive switches to photo upload, negative acknowledges; the body matches
        // showNetErrorUploadDialog.
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception);
        String msg = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700005.code, serviceErrorCode);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700005.code, serviceErrorCode);
            }
        } : null);
    }

    /**
     * 识读超时，降级身份证图片拍摄上传
     */
    public void showEidTimeoutUploadDialog(final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        // Degrade variant of showEidTimeoutDialog: the timeout text plus hint, with
        // take-photo-upload as positive and I-know as negative.
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_timeout_retry);
        String msg = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(OneSdkError.ERROR_700111.code);
                getBuryPoint().reportError(OneSdkError.ERROR_700111.code);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                // Reuses the generic timeout I-know event, so this click is logged the same as the
                // single-button timeout dialogs.
                getBuryPoint().trackTimeoutIknowClick();
            }
        } : null);
    }

    /**
     * 识读失败，降级身份证图片拍摄上传
     */
    public void showEidWrongCardUploadDialog(final int serviceErrorCode, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        // Wrong-card text plus degrade hint; events pair ERROR_700104 with the server's code, and
        // the I-know (negative) click is logged as a service-error acknowledgement.
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_wrong_card);
        String msg = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700104.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700104.code);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700104.code, serviceErrorCode);
            }
        } : null);
    }

    /**
     * Builds the DialogParam itself so it can request the height3 body height, which
     * showTwoButtonDialog would leave at 0; the rest matches the other degrade dialogs with
     * ERROR_700105.
     */
    public void showEidMoveCardUploadDialog(final int serviceErrorCode, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_move_card);
        param.content = buildDegradeMessage(append);
        param.contentHeight = R.dimen.safety_onesdk_dialog_height3;
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        param.btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.textColor = textColor;

        showNormalDialog(param, dialogBtnClickListener, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700105.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700105.code);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700105.code, serviceErrorCode);
            }
        } : null);
    }

    /**
     * The caller's message is shown as is, without the degrade hint, and serviceErrorCode itself
     * is the logged code; the negative I-know click is logged as a confirm.
     */
    public void showEidUploadDialog(int serviceErrorCode, String msg, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(serviceErrorCode);
                getBuryPoint().reportError(serviceErrorCode);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackDialogConfirmClick(serviceErrorCode);
            }
        } : null);
    }

    /**
     * Body is the same as showEidUploadDialog; the only difference is that serviceErrorCode is
     * declared final.
     */
    public void showEidDegradeUploadDialog(final int serviceErrorCode, String msg, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(serviceErrorCode);
                getBuryPoint().reportError(serviceErrorCode);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackDialogConfirmClick(serviceErrorCode);
            }
        } : null);
    }

    /**
     * Negative button is reread instead of I-know, and its click is logged as a cancel.
     */
    public void showEidRereadUploadDialog(final int serviceErrorCode, String msg, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(serviceErrorCode);
                getBuryPoint().reportError(serviceErrorCode);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackDialogCancelClick(serviceErrorCode);
            }
        } : null);
    }

    /**
     * 手机不支持NFC弹窗
     */
    public void showNfcNotSupportedDialog(final CustomClickListener cancelListener) {
        // Message is a fixed literal rather than a resource, with the height2 body size; reports
        // ERROR_700102 through the NFC-specific events and reportEidError.
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        param.content = "申诉需要使用NFC功能，当前设备不支持，请更换至支持NFC功能的手机设备申诉";
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.textColor = textColor;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height2;
        showNormalSingleButtonDialog(param, cancelListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackNfcDialogShow(OneSdkError.ERROR_700102.code);
                getBuryPoint().reportEidError(OneSdkError.ERROR_700102.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackNfcDialogClick(OneSdkError.ERROR_700102.code);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * 识读超时
     */
    public void showEidTimeoutDialog(OneSdkFaceNotifyDialog.CustomClickListener posBtnClickListener) {
        // Non-degrade timeout prompt with one I-know button; reports ERROR_700111 on show and the
        // shared timeout click event on press.
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String msg = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_timeout_retry);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showSingleButtonDialog(title, msg, btnPosTxt, posBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackDialogShow(OneSdkError.ERROR_700111.code);
                getBuryPoint().reportError(OneSdkError.ERROR_700111.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTimeoutIknowClick();
            }

            @Override
            public void onNegativeClick() {


            }
        } : null);
    }

    /**
     * Single I-know dialog for a server-side eID error: ERROR_700110 is paired with the server's
     * code on show and click, and reported once.
     */
    public void showEidServerExpDialog(final int serverErrorCode, final CustomClickListener iKnowClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String msg = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_server_exp);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showSingleButtonDialog(title, msg, btnPosTxt, iKnowClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700110.code, serverErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700110.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700110.code, serverErrorCode);
            }

            @Override
            public void onNegativeClick() {
            }
        } : null);
    }

    /**
     * Degrade variant of showEidServerExpDialog: same code and events, plus the degrade hint and
     * the photo-upload click event.
     */
    public void showEidServerExpUploadDialog(final int serverErrorCode, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_server_exp);
        String msg = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700110.code, serverErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700110.code);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700110.code, serverErrorCode);
            }
        } : null);
    }

    /**
     * I-know is positive and reread negative, with no degrade hint; clicks log an acknowledgement
     * or a reread against ERROR_700100.
     */
    public void showEidMsgRereadDialog(final int serviceErrorCode,
                                       final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener,
                                       final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String content = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_msg_reread);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread);

        showTwoButtonDialog(title, content, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700100.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700100.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700100.code, serviceErrorCode);
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorRereadClick(OneSdkError.ERROR_700100.code, serviceErrorCode);
            }
        } : null);
    }

    /**
     * Degrade variant of showEidMsgRereadDialog: photo upload is positive, reread stays negative,
     * and the hint is appended to the message.
     */
    public void showEidMsgRereadUploadDialog(final int serviceErrorCode,
                                             final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener,
                                             final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_msg_reread);
        String content = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_reread);

        showTwoButtonDialog(title, content, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700100.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700100.code);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorRereadClick(OneSdkError.ERROR_700100.code, serviceErrorCode);
            }
        } : null);
    }

    //降级弹窗-网络异常
    public void showNetErrorUploadDialog(final int serviceErrorCode, final OneSdkFaceNotifyDialog.CustomClickListener dialogBtnClickListener, final OneSdkFaceNotifyDialog.CustomClickListener realClickListener) {
        // Texts, buttons and events match showNetExceptionUploadDialog exactly.
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String append = OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception);
        String msg = buildDegradeMessage(append);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_take_photo_upload);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);

        showTwoButtonDialog(title, msg, btnPosTxt, dialogBtnClickListener, btnNegTxt, realClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700005.code, serviceErrorCode);
                getBuryPoint().trackDegradeDialogShow();
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackTakePhotoUploadClick();
            }

            @Override
            public void onNegativeClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700005.code, serviceErrorCode);
            }
        } : null);
    }

    /**
     * Sets the height2 body size directly instead of going through showNormalSingleDialog; the
     * events are the error-dialog ones for both codes, with the I-know click logged as a close.
     */
    public void showSingleButtonWithParam(final int errorCode, final int subErrorCode, String content, CustomClickListener iKnowBtnClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.content = content;
        param.contentHeight = R.dimen.safety_onesdk_dialog_height2;
        param.textColor = textColor;

        showNormalSingleButtonDialog(param, iKnowBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackErrorDialogShow(errorCode, subErrorCode);
                getBuryPoint().reportErrorDialog(errorCode, subErrorCode);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackErrorDialogCloseClick(errorCode, subErrorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /**
     * Same events as showNetErrorDialog (ERROR_700005 paired with the given code); only the
     * parameter names differ.
     */
    public void showNetExceptionDialog(final int errorCode, CustomClickListener iKnowBtnClickListener) {
        String right = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String net_error = OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception);
        String btn_text = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(right,
                net_error,
                btn_text,
                iKnowBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                        getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700005.code, errorCode);
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700005.code, errorCode);
                    }

                    @Override
                    public void onNegativeClick() {


                    }
                } : null
        );
    }

    /**
     * Single-button form of the wrong-card prompt, without the degrade hint; uses ERROR_700104
     * paired with the server's code.
     */
    public void showEidWrongCardDialog(final int serviceErrorCode, CustomClickListener iKnowBtnClickListener) {
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        String msg = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_wrong_card);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        showSingleButtonDialog(title, msg, btnPosTxt, iKnowBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700104.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700104.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700104.code, serviceErrorCode);
            }

            @Override
            public void onNegativeClick() {


            }
        } : null);
    }

    /**
     * Builds the DialogParam directly to request the height2 body size for the move-card text;
     * events pair ERROR_700105 with the server's code.
     */
    public void showEidMoveCardDialog(final int serviceErrorCode, CustomClickListener iKnowBtnClickListener) {
        DialogParam param = new DialogParam();
        param.title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_tip);
        param.content = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_move_card);
        param.contentHeight = R.dimen.safety_onesdk_dialog_height2;
        param.btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_iknow);
        param.textColor = textColor;

        showNormalSingleButtonDialog(param, iKnowBtnClickListener, hasBusinessParam() ? new DialogBuryCallback() {
            @Override
            public void onShown() {
                getBuryPoint().trackServiceErrorShow(OneSdkError.ERROR_700105.code, serviceErrorCode);
                getBuryPoint().reportError(OneSdkError.ERROR_700105.code);
            }

            @Override
            public void onPositiveClick() {
                getBuryPoint().trackServiceErrorIknowClick(OneSdkError.ERROR_700105.code, serviceErrorCode);
            }

            @Override
            public void onNegativeClick() {

            }
        } : null);
    }

    /***************
     * 退出弹窗
     **************/
    public void showEidQuitDialog(final CustomClickListener posBtnClickListener,
                                  final CustomClickListener negBtnClickListener) {
        // Same texts as showEidQuitReadDialog, but the analytics use the generic quit-continue and
        // quit-confirm events and send no eID error report.
        String content = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_nearly_finish_read);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_continue_read);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.safety_onesdk_confirm_quit);
        String title = OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_quit);

        showTwoButtonDialog(title, content, btnPosTxt, posBtnClickListener, btnNegTxt, negBtnClickListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackQuitContinueClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        getBuryPoint().trackQuitConfirmClick();
                    }
                } : null
        );
    }

    /**
     * Texts come from the audio exit resources; positive and negative clicks reuse the generic
     * quit-continue and quit-confirm events, with no show event.
     */
    public void showAudioExitDialog(final CustomClickListener positiveListener, final CustomClickListener negativeListener) {
        String content = OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_content);
        String btnPosTxt = OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_positive);
        String btnNegTxt = OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_negative);
        String title = OneSdkManager.getLocalizedString(R.string.audio_exit_dialog_title);
        showTwoButtonDialog(title, content, btnPosTxt, positiveListener, btnNegTxt, negativeListener,
                hasBusinessParam() ? new DialogBuryCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onPositiveClick() {
                        getBuryPoint().trackQuitContinueClick();
                    }

                    @Override
                    public void onNegativeClick() {
                        getBuryPoint().trackQuitConfirmClick();
                    }
                } : null
        );
    }

    public void showDmskQuitCheckDialog(final CustomClickListener posBtnClickListener, final CustomClickListener negBtnClickListener) {
        String mPosButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check_ok);
        String mNegButtonText = OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check_cancel);
        // The message is passed as null, so the dialog carries only a title and two buttons.
        String mMsgText = null;
        String titleStr = OneSdkManager.getLocalizedString(R.string.safety_onesdk_dmsk_quit_check);
        showFaceNotifyDialog(titleStr, mMsgText, mPosButtonText, posBtnClickListener, mNegButtonText, negBtnClickListener);
    }

    /**
     * Routed through showFaceNotifyDialogWithCallbacks, so clickCallback and showCallback run; the
     * negative text and listener are null, leaving the try-again button as the caller's only
     * listener.
     */
    public void showMultiFaceDialog(final CustomClickListener posBtnClickListener) {
        String rigthTitle = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_multiface_dialog_title);
        String eid_continue_dialog_content = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_multiface_dialog_content);
        String eid_continue_dialog_btn = OneSdkManager.getLocalizedString(R.string.safety_onesdk_df_try_onemore_time);
        showFaceNotifyDialogWithCallbacks(rigthTitle, eid_continue_dialog_content, eid_continue_dialog_btn,
                posBtnClickListener,
                null, null);
    }

    /**
     * Adapts Runnables to click listeners with a null message and no analytics. Both runnables are
     * run without a null check, so each must be non-null or a tap on its button throws a
     * NullPointerException.
     */
    public void showTwoButtonRunnableDialog(String title, String btnPosTxt, final Runnable posRunnable,
                                            String btnNegTxt, final Runnable negRunnable) {
        showTwoButtonDialog(title, null, btnPosTxt, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                posRunnable.run();
            }
        }, btnNegTxt, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                negRunnable.run();
            }
        }, null);
    }

    // Appends the degrade hint, tinted with the theme color, below the given message.
    public final String buildDegradeMessage(String net_error_msg_content) {
        // Masks off the alpha byte so the hex color has six digits, e.g. 0xFFFF7A45 becomes
        // 0xFF7A45, formatted as #ff7a45; a textColor of 0 gives #000000.
        final int textColor = this.textColor & 0xffffff;
        // Returns HTML, not plain text: a non-null message is followed by a line break, while null
        // yields only the tinted hint, so the receiving view must render the markup for the font
        // color to apply.
        return (net_error_msg_content != null ? net_error_msg_content + "<br/>" : "") +
                "<font color='" + String.format("#%06x", textColor) + "'>" + OneSdkManager.getLocalizedString(R.string.safety_onesdk_eid_degrade_msg) + "</font>";
    }

    /**
     * Uses the activity argument, not the field, for both the builder and the fragment manager; it
     * is not cancelable, shows under an empty tag, and calls getBuryPoint without checking
     * hasBusinessParam.
     */
    public void showAlertFragment(FragmentActivity activity, String msgStr, int drawableId, final CustomClickListener listener) {
        new AlertDialogFragment.Builder(activity)
                .setIcon(drawableId)
                .setMessage(msgStr)
                .setCancelable(false)
                .setPositiveButton(R.string.df_I_know, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        // The click is tracked before dismissing, then the caller's listener runs,
                        // then clickCallback, the same order as the NormalDialog paths.
                        getBuryPoint().trackAlertConfirmClick();
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick();
                        }
                        if (clickCallback != null) {
                            clickCallback.run();
                        }
                    }
                })
                .setPositiveButtonDefault()
                .create()
                .show(activity.getSupportFragmentManager(), "");
        // The show event is sent after the fragment's show call, then showCallback runs.
        getBuryPoint().trackAlertShow();

        if (showCallback != null) {
            showCallback.run();
        }
    }
}
