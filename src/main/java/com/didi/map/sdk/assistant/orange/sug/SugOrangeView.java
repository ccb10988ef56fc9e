/*
 * A keyboard-bound button view that picks its layout and icon drawables by Utils.isSpecialUser()
 * and shows or hides itself from integer states pushed through setStatus. States 0, 300 and 500 go
 * through updateIcon, which makes the view visible with the chosen icon only while the attached
 * IKeyboardPresenter reports the keyboard as visible. States 1, 200 and 400 hide it, and other
 * states change nothing. Clicks go to the inner container, not to the view itself.
 */
package com.didi.map.sdk.assistant.orange.sug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;
import com.didi.map.sdk.assistant.orange.IKeyboardPresenter;
import com.didi.map.sdk.assistant.util.Utils;

public class SugOrangeView extends LinearLayout implements IAssistantOrangeView<IKeyboardPresenter> {
    public static final String TAG = "SugOrangeView";

    public ImageView orangeImage;
    public ViewGroup container;

    public IKeyboardPresenter presenter;

    /**
     * Every constructor funnels into the three-argument one, so initView runs exactly once per
     * instance.
     */
    public SugOrangeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SugOrangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SugOrangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The Bundle is ignored; this signature matches FloatOrangeView's constructor.
     */
    public SugOrangeView(Context context, Bundle bundle) {
        this(context);
    }

    private void initView(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int layoutId;
        // When true, this uses the same layout as FloatOrangeView. Otherwise it uses its own
        // layout, paired with the white icon variants returned by getForbiddenRes and
        // getNormalRes.
        if (Utils.isSpecialUser()) {
            layoutId = R.layout.ddvoice_layout_orange_in_sug_for_psnger;
        } else {
            layoutId = R.layout.ddvoice_layout_orange_in_sug;
        }
        View.inflate(getContext(), layoutId, this);
        // The view starts invisible; only updateIcon shows it, and only while the keyboard is up.
        setVisibility(View.INVISIBLE);
        orangeImage = (ImageView) findViewById(R.id.orange_image);
        container = (ViewGroup) findViewById(R.id.container);

        setClickable(false);
        container.setClickable(true);
        // Marks the view as a scroll container, which Android takes into account when resizing the
        // window for the soft keyboard.
        setScrollContainer(true);
    }

    /**
     * A missing presenter counts as the keyboard being hidden, so before setPresenter is called
     * every icon state hides the view.
     */
    private void updateIcon(int res) {
        if (presenter != null && presenter.isKeyboardVisible()) {
            log(" state normal and  isKeyboardShow");
            setVisibility(View.VISIBLE);
            orangeImage.setImageResource(res);
        } else {
            log(" state normal and no isKeyboardShow");
            setVisibility(View.INVISIBLE);
        }
    }

    private int getForbiddenRes() {
        return Utils.isSpecialUser() ? R.drawable.orange_icon_forbidden
        : R.drawable.orange_icon_forbidden_white;
    }

    private int getNormalRes() {
        return Utils.isSpecialUser() ? R.drawable.orange_icon_wait
                : R.drawable.orange_icon_wait_white;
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

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        container.setOnClickListener(l);
    }

    @Override
    public void setStatus(int state) {
        log("setState state=" + state);
        // States 300 and 500 both show the forbidden icon. Unlisted values match no branch and
        // have no effect.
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
