/*
 * Compound view holding thumbs-up, thumbs-down and report-open buttons, inflated into itself from
 * one of two layouts. Every constructor chains to the four-argument one, which reads is_user_exp
 * from the ExpVoteLayout styleable before calling init, so isUserExp picks the layout and stays
 * fixed afterwards. The tip image and its container are looked up only in the exp layout and stay
 * null otherwise. Callers then set texts, click listeners, visibility and a day, night or
 * detail-screen style through setters that write straight to the child views.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.keyreport.R;

public class VoteViewLayout extends LinearLayout {

    /**
     * Spacer shown and hidden together with the report-open button.
     */
    private Space space2;
    private TextView dolphin_event_report_thumbs_up;
    private TextView dolphin_event_report_thumbs_down;
    private TextView dolphin_event_report_event_report_open;
    /**
     * Assigned only in exp mode and null otherwise, which is why setReportOpenVisibility checks
     * it.
     */
    private ImageView dolphin_event_report_event_report_open_tip;
    private ViewGroup dolphin_event_report_event_report_open_container;
    /**
     * Read once from attributes in the constructor; init and setNightMode both branch on it.
     */
    private boolean isUserExp;

    /**
     * Chains with null attrs, which leaves is_user_exp to the theme or to its default of false.
     */
    public VoteViewLayout(Context context) {
        this(context, null);
    }
    /**
     * Must run after isUserExp is set. Inflating with this as root attaches the layout's views as
     * children, so findViewById finds them directly. The three buttons and the spacer are looked
     * up after either branch.
     */
    private void init(Context context) {
        if (isUserExp) {
            inflate(context, R.layout.dolphin_vote_view_layout_exp, this);
            dolphin_event_report_event_report_open_tip = (ImageView) findViewById(R.id.dolphin_event_report_event_report_open_tip);
            dolphin_event_report_event_report_open_container = (ViewGroup) findViewById(R.id.dolphin_event_report_event_report_open_container);
        } else {
            inflate(context, R.layout.dolphin_vote_view_layout, this);
        }
        dolphin_event_report_thumbs_up = (TextView) findViewById(R.id.dolphin_event_report_thumbs_up);
        dolphin_event_report_thumbs_down = (TextView) findViewById(R.id.dolphin_event_report_thumbs_down);
        dolphin_event_report_event_report_open = (TextView) findViewById(R.id.dolphin_event_report_event_report_open);
        space2 = (Space) findViewById(R.id.space2);
    }

    /**
     * Switches text color and button backgrounds between the day and night resources. In exp mode
     * the tip image is also updated and the buttons get the exp selector variants. Calling
     * showInEventDetailActivity afterwards overwrites these, and the reverse also holds, since
     * both write the same properties.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            int color = getResources().getColor(R.color.dolphin_event_report_vote_night);
            dolphin_event_report_thumbs_up.setTextColor(color);
            dolphin_event_report_thumbs_down.setTextColor(color);
            dolphin_event_report_event_report_open.setTextColor(color);
            if (isUserExp) {
                dolphin_event_report_event_report_open_tip.setBackgroundResource(R.drawable.report_event_report_open_new_night);
                dolphin_event_report_thumbs_up.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night_exp);
                dolphin_event_report_thumbs_down.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night_exp);
                dolphin_event_report_event_report_open.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night_exp);
            } else {
                dolphin_event_report_thumbs_up.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night);
                dolphin_event_report_thumbs_down.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night);
                dolphin_event_report_event_report_open.setBackgroundResource(R.drawable.dolphin_usable_button_selector_night);
            }
        } else {
            int color = getResources().getColor(R.color.dolphin_event_report_vote_day);
            dolphin_event_report_thumbs_up.setTextColor(color);
            dolphin_event_report_thumbs_down.setTextColor(color);
            dolphin_event_report_event_report_open.setTextColor(color);
            if (isUserExp) {
                dolphin_event_report_event_report_open_tip.setBackgroundResource(R.drawable.report_event_report_open_new_day);
                dolphin_event_report_thumbs_up.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day_exp);
                dolphin_event_report_thumbs_down.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day_exp);
                dolphin_event_report_event_report_open.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day_exp);
            } else {
                dolphin_event_report_thumbs_up.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day);
                dolphin_event_report_thumbs_down.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day);
                dolphin_event_report_event_report_open.setBackgroundResource(R.drawable.dolphin_usable_button_selector_day);
            }
        }
    }

    /**
     * Each setter sets the listener on a single button, replacing any listener set earlier on it.
     */
    public void setOnReportOpenClick(OnClickListener listener) {
        dolphin_event_report_event_report_open.setOnClickListener(listener);
    }

    public void setOnVoteDownClick(OnClickListener listener) {
        dolphin_event_report_thumbs_down.setOnClickListener(listener);
    }

    public void setOnVoteUpClick(OnClickListener listener) {
        dolphin_event_report_thumbs_up.setOnClickListener(listener);
    }

    public void setReportOpenText(CharSequence text) {
        dolphin_event_report_event_report_open.setText(text);
    }

    /**
     * Takes a View visibility constant and applies it to the button and its spacer. When the tip
     * exists, meaning the exp layout, it also applies it to the tip and its container, so they all
     * appear and disappear together.
     */
    public void setReportOpenVisibility(int visibility) {
        dolphin_event_report_event_report_open.setVisibility(visibility);
        space2.setVisibility(visibility);
        if (dolphin_event_report_event_report_open_tip != null) {
            dolphin_event_report_event_report_open_container.setVisibility(visibility);
            dolphin_event_report_event_report_open_tip.setVisibility(visibility);
        }
    }

    public void setVoteDownText(CharSequence text) {
        dolphin_event_report_thumbs_down.setText(text);
    }

    public void setVoteUpText(CharSequence text) {
        dolphin_event_report_thumbs_up.setText(text);
    }

    /**
     * Applies the detail-screen color and selector to all three buttons whatever isUserExp is, and
     * leaves the tip image unchanged.
     */
    public void showInEventDetailActivity() {
        int color = getResources().getColor(R.color.dolphin_event_report_vote_detail_activity);
        dolphin_event_report_thumbs_up.setTextColor(color);
        dolphin_event_report_thumbs_down.setTextColor(color);
        dolphin_event_report_event_report_open.setTextColor(color);
        dolphin_event_report_thumbs_up.setBackgroundResource(R.drawable.dolphin_usable_button_selector_detail_activity);
        dolphin_event_report_thumbs_down.setBackgroundResource(R.drawable.dolphin_usable_button_selector_detail_activity);
        dolphin_event_report_event_report_open.setBackgroundResource(R.drawable.dolphin_usable_button_selector_detail_activity);
    }

    public VoteViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the attribute and recycles the TypedArray before init, so the layout choice is known
     * when inflating. The array must not be touched after recycle.
     */
    public VoteViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpVoteLayout);
        isUserExp = typedArray.getBoolean(R.styleable.ExpVoteLayout_is_user_exp, false);
        typedArray.recycle();
        init(context);
    }
}
