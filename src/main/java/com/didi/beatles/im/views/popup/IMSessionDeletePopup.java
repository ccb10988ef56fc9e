/*
 * Shows a popup menu of text rows, one per TextConfig, with 1 px dividers between rows. The same
 * inflated container is cleared and refilled on every show call. It is then measured so its height
 * is known before placement. The popup's left edge goes at the window's horizontal centre, and it
 * opens downward or upward depending on which half of the window holds the anchor. Tapping a row
 * passes that row's index to the listener, if set, and closes the popup.
 */
package com.didi.beatles.im.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.didi.beatles.im.R;
import com.didi.beatles.im.utils.IMViewUtil;

import java.util.List;

public class IMSessionDeletePopup {

    private PopupWindow mPopup;
    private Context context;
    private ViewGroup mPopupView;

    private PopupOnClickListener mListener;

    public IMSessionDeletePopup(Context context) {
        this.context = context;
        mPopupView = (ViewGroup) ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.im_session_delete_popup, null);
        mPopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private View createLineView() {
        View line = new View(context);
        // The divider is 100 dp wide to match the rows, but its height is 1 raw pixel, not 1 dp.
        line.setLayoutParams(new ViewGroup.LayoutParams(IMViewUtil.dp2px(context, 100), 1));
        line.setBackgroundColor(Color.parseColor("#19000000"));
        return line;
    }

    /**
     * The index is the row's position in the configs list, captured so the click can report it.
     */
    private View createTextView(TextConfig config, final int index) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(IMViewUtil.dp2px(context, 100), IMViewUtil.dp2px(context, 45)));
        textView.setText(config.getContent());
        textView.setTextColor(config.getTextColor());
        textView.setGravity(Gravity.CENTER);
        // With no unit given, this size is in sp.
        textView.setTextSize(14);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
                dismiss();
            }
        });
        return textView;
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void show(View anchorView, List<TextConfig> configs, PopupOnClickListener listener) {
        // An empty list returns without showing anything and keeps the previous listener.
        if (anchorView == null || configs.isEmpty()) {
            return;
        }
        mListener = listener;
        // The container is reused, so without clearing it rows from earlier calls would pile up.
        mPopupView.removeAllViews();
        for(int i = 0;i < configs.size(); i++){
            mPopupView.addView(createTextView(configs.get(i),i));
            // Dividers go only between rows, so 3 configs give 3 rows and 2 dividers.
            if(i != configs.size() - 1){
                mPopupView.addView(createLineView());
            }
        }

        // Measuring with no limits makes getMeasuredHeight valid before the popup is shown; the
        // lower-half branch needs it.
        mPopupView.measure(ViewGroup.MeasureSpec.makeMeasureSpec(0,
                ViewGroup.MeasureSpec.UNSPECIFIED), ViewGroup.MeasureSpec
                .makeMeasureSpec(0, ViewGroup.MeasureSpec.UNSPECIFIED));

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // If the anchor's top is in the upper half, the popup's top aligns with the anchor's
        // middle and the popup extends downward. Otherwise its bottom aligns there. For example,
        // with the anchor top at 1500, anchor height 100 and popup height 300, y = 1500 - 300 + 50
        // = 1250, so the bottom lands at 1550.
        if(location[1] < IMViewUtil.getWindowHeight(context) / 2){
            mPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, IMViewUtil.getWindowWidth(context) / 2, location[1] + anchorView.getHeight() / 2);
        } else {
            mPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, IMViewUtil.getWindowWidth(context) / 2, location[1]- mPopupView.getMeasuredHeight() + anchorView.getHeight() / 2);
        }
    }

    public interface PopupOnClickListener {
        void onItemClick(int position);
    }


    public static abstract class TextConfig {
        @ColorInt
        public abstract int getTextColor();
        public abstract String getContent();
    }
}
