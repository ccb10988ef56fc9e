/*
 * A horizontal floating button view that shows an icon image and optional text from its
 * construction Bundle, and shows or hides itself from integer states pushed through setStatus.
 * States 0, 300 and 500 go through updateIcon, which makes the view visible with an icon only
 * while the attached IKeyboardPresenter reports the keyboard as visible. States 1, 200 and 400
 * hide it. Clicks are routed to the inner container rather than to the view itself.
 */
package com.didi.map.sdk.assistant.orange.sug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;
import com.didi.map.sdk.assistant.orange.IKeyboardPresenter;

public class FloatOrangeView extends LinearLayout implements IAssistantOrangeView<IKeyboardPresenter> {
    public static final String TAG = "FloatOrangeView";

    public ImageView orangeImage;
    public ViewGroup container;

    public IKeyboardPresenter presenter;
    public Bundle bundle;

    public FloatOrangeView(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        initView();
    }

    private void initView(){
        // A null Bundle or a missing or empty "float_view_text" entry leaves the layout's own text
        // in place, because the text is only set below when non-empty.
        String text = bundle == null ? "" : bundle.getString("float_view_text");

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int layoutId;
        layoutId = R.layout.ddvoice_layout_orange_in_sug_for_psnger;
        View.inflate(getContext(), layoutId, this);
        // The view starts invisible, and only updateIcon can make it visible.
        setVisibility(View.INVISIBLE);
        orangeImage = (ImageView) findViewById(R.id.orange_image);
        container = (ViewGroup) findViewById(R.id.container);

        TextView textView = (TextView) findViewById(R.id.text_desc);

        // The outer layout stays non-clickable so that only the container takes taps, which
        // matches setOnClickListener forwarding to the container.
        setClickable(false);
        container.setClickable(true);

        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
    }

    private int getForbiddenRes() {
        return R.drawable.orange_icon_forbidden;
    }

    private int getNormalRes() {
        return R.drawable.orange_icon_wait;
    }

    @Override
    public void setIcon(Drawable icon) {
    }


    @Override
    public void setPresenter(IKeyboardPresenter presenter) {
        this.presenter = presenter;
    }

    public void log(String msg) {
        NaviAssistantLogger.getInstance().log(TAG, msg + " this is " + this);
    }

    /**
     * With no presenter yet, or with the keyboard not showing, the view is hidden and res is not
     * applied, so the icon only appears on a later state update while the keyboard is up.
     */
    public final void updateIcon(int res) {
        if (presenter != null && presenter.isKeyboardVisible()) {
            log(" state normal and  isKeyboardShow");
            setVisibility(View.VISIBLE);
            orangeImage.setImageResource(res);
        } else {
            log(" state normal and no isKeyboardShow");
            setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        container.setOnClickListener(l);
    }

    @Override
    public void setStatus(int state) {
        log("setState state=" + state);
        // Any state other than the six listed leaves both visibility and icon unchanged.
        if (state == 300) {
            updateIcon(getForbiddenRes());
        } else if (state == 0) {
            updateIcon(getNormalRes());
        } else if (state == 1) {
            setVisibility(View.INVISIBLE);
        } else if (state == 400) {
            setVisibility(View.INVISIBLE);
        } else if (state == 500) {
            updateIcon(getForbiddenRes());
        } else if (state == 200) {
            setVisibility(View.INVISIBLE);
        }
    }

}
