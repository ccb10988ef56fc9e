/*
 * Wraps a Material BottomSheetDialog for script code. setContentView protects the new content's
 * script value and unprotects the previous one. It installs the content's view, wrapped in a
 * NestedScrollView for List and Scroller, then clears the sheet background and forces the sheet
 * expanded. show and dismiss pass straight to the dialog.
 */
package com.didi.hummerx.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.component.list.List;
import com.didi.hummer.component.scroller.Scroller;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummerx.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

@Component("BottomSheetDialog")
public class HMXBottomSheetDialog {
    private BottomSheetDialog dialog;
    @JsProperty("contentView")
    private HMBase contentView;
    @JsProperty("cancelable")
    private Boolean cancelable;

    public HMXBottomSheetDialog(Context context) {
        dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog);
    }

    /**
     * contentView must not be null, because its script value is protected right away; the
     * protect/unprotect pair leaves only the current content protected.
     */
    public void setContentView(HMBase contentView) {
        if (this.contentView != null) {
            this.contentView.getJSValue().unprotect();
            this.contentView = null;
        }
        this.contentView = contentView;
        this.contentView.getJSValue().protect();

        // List and Scroller content is wrapped; other content is installed directly, and the
        // dialog is then set non-cancelable but cancelable by an outside touch.
        if (contentView instanceof List || contentView instanceof Scroller) {
            // wrap list-like content in a NestedScrollView
            NestedScrollView scrollView = new NestedScrollView(contentView.getContext());
            scrollView.addView(this.contentView.getView());
            dialog.setContentView(scrollView);
        }else {
            dialog.setContentView(this.contentView.getView());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Looked up after the content is installed; the background becomes transparent so only the
        // content shows, and the behavior is forced to the expanded state.
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.getWindow().findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Depth-first search that returns the first RecyclerView, ListView or ScrollView in child
     * order, or null; a NestedScrollView does not match, since it is not a ScrollView.
     */
    private View pickScrollableView(View view) {
        if (view == null) {
            return null;
        }

        if (view instanceof RecyclerView ||
                view instanceof ListView ||
                view instanceof ScrollView) {
            return view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            int childCount = container.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View target = pickScrollableView(container.getChildAt(i));
                    if (target != null) {
                        return target;
                    }
                }
            }
        }

        return null;
    }


    @JsMethod("setContentHeight")
    public void setContentHeight(double height) {
    }

    /**
     * One flag controls both back-key cancel and outside-touch cancel.
     */
    public void setCancelable(Boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        this.dialog.setCanceledOnTouchOutside(cancelable);
    }

    @JsMethod("show")
    public void show() {
        dialog.show();
    }

    @JsMethod("dismiss")
    public void dismiss() {
        dialog.dismiss();
    }
}
