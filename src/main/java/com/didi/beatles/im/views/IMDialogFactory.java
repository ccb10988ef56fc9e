/*
 * Builds IMDialog wrappers for alert-style and loading dialogs through static factory methods.
 * Every alert overload funnels into getDialogInternal with at most one icon form, an optional
 * title and the texts, using null or -1 for parts it leaves out. The helper configures an
 * IMAlertDialogFragment builder and wraps the built fragment. Loading dialogs instead wrap an
 * IMProgressDialogFragment. Nothing here shows the returned dialog.
 */
package com.didi.beatles.im.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didi.beatles.im.views.dialog.IMAlertController;
import com.didi.beatles.im.views.dialog.IMAlertDialogFragment;
import com.didi.beatles.im.views.dialog.IMDialog;
import com.didi.beatles.im.views.dialog.IMProgressDialogFragment;

public class IMDialogFactory {

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private IMDialogFactory() {

    }

    public static IMDialog getConfirmDialog(@NonNull Activity activity,
                                            String content, String submitText, String cancelText, @NonNull IMDialog.Callback callback) {
        // Passes null for drawable, icon type and title and -1 as the "no resource icon" value, so
        // only message and buttons are configured.
        return getDialogInternal(activity, null, -1, null, null, content, submitText, cancelText, callback);
    }

    /**
     * A -1 iconResId and a null or empty text each mean "omit". Each icon form that is present
     * goes to the builder in the order drawable, resource id, type, and every public overload
     * supplies at most one of them.
     */
    private static IMDialog  getDialogInternal(Activity activity, Drawable icon, int iconResId, IMAlertController.IconType iconType, String title,
                                               String content, String submitText, String cancelText, final IMDialog.Callback callback) {
        // Created before the builder so the button listeners below can capture it and dismiss the
        // wrapper on click.
        final IMDialog dialog = new IMDialog(activity);

        IMAlertDialogFragment.Builder builder = new IMAlertDialogFragment.Builder(activity);
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        if (iconType != null) {
            builder.setIcon(iconType);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }

        // A button is added only for non-empty text, so the getOkDialog overloads, which pass a
        // null cancelText, yield a single positive button. In both listeners the wrapper is
        // dismissed before the callback runs.
        if (!TextUtils.isEmpty(submitText)) {
            builder.setPositiveButton(submitText, new IMAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(IMAlertDialogFragment f, View v) {
                    dialog.dismiss();
                    // The null check is needed because the getOkDialog overloads accept a
                    // @Nullable callback.
                    if (callback != null) {
                        callback.onSubmit();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new IMAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(IMAlertDialogFragment f, View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        // create() runs only after every option and listener is set, and the wrapper then holds
        // the resulting fragment.
        dialog.setDialog(builder.create());
        return dialog;

    }


    /**
     * loading框
     *
     * @param activity  activity
     * @param textResId 消息展示
     * @param cancel    true 可以取消, false 不可以取消
     * @return loading对象
     */
    public static IMDialog getLoadingDialog(@NonNull Activity activity, @StringRes int textResId, boolean cancel) {
        // Resolves the string resource through the activity, then delegates to the String
        // overload.
        return getLoadingDialog(activity, activity.getString(textResId), cancel);
    }

    public static IMDialog getOkDialog(@NonNull Activity activity,
                                       String content, String submitText, @Nullable IMDialog.Callback callback) {
        return getDialogInternal(activity, null, -1, null, null, content, submitText, null, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity activity,
                                            String title, String content, String submitText, String cancelText,
                                            @NonNull IMDialog.Callback callback) {
        return getDialogInternal(activity, null, -1, null, title, content, submitText, cancelText, callback);
    }

    /**
     * loading框
     *
     * @param activity activity
     * @param content  消息展示
     * @param cancel   true 可以取消, false 不可以取消
     * @return loading对象
     */
    public static IMDialog getLoadingDialog(@NonNull Activity activity, String content, boolean cancel) {
        IMProgressDialogFragment dialogFragment = new IMProgressDialogFragment();
        // The cancel flag goes both to the fragment along with the text and to the wrapper through
        // setCancelable below.
        dialogFragment.setContent(content, cancel);

        IMDialog dialog = new IMDialog(activity);
        dialog.setDialog(dialogFragment);
        dialog.setCancelable(cancel);
        return dialog;

    }




    public static IMDialog getOkDialog(@NonNull Activity activity, @DrawableRes int iconResId,
                                       String content, String confirmText, @Nullable IMDialog.Callback callback) {
        // Resource icon variant: no title and one confirm button, since cancelText is null.
        return getDialogInternal(activity, null, iconResId, null, null, content, confirmText, null, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity activity, Drawable icon, String content,
                                            String confirmText, String cancelText, @NonNull IMDialog.Callback callback) {
        // Drawable icon variant with confirm and cancel buttons.
        return getDialogInternal(activity, icon, -1, null, null, content, confirmText, cancelText, callback);
    }
    public static IMDialog getOkDialog(@NonNull Activity activity,
                                       String title, String content, String confirmText, @Nullable IMDialog.Callback callback) {
        // Titled variant with a single confirm button.
        return getDialogInternal(activity, null, -1, null, title, content, confirmText, null, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity activity, @DrawableRes int icon, String content,
                                            String confirmText, String cancelText, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(activity, null, icon, null, null, content, confirmText, cancelText, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity activity, IMAlertController.IconType icon, String content,
                                            String confirmText, String cancelText, @NonNull IMDialog.Callback callback) {
        // Passes the icon as IMAlertController.IconType, leaving the drawable null and the
        // resource id at -1.
        return getDialogInternal(activity, null, -1, icon, null, content, confirmText, cancelText, callback);
    }

}
