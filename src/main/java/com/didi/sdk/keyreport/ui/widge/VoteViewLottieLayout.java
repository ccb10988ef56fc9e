/*
 * Hosts three Lottie animation views inflated from a single layout: thumbs up, thumbs down and
 * report-open. Each start method makes its view visible and then plays it. cancelAnimation stops
 * all three and sets them INVISIBLE, so they keep their space in the layout. init runs from the
 * constructor and must come before any start or stop call, because the fields are only filled by
 * the lookups it does after inflation.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.sdk.keyreport.R;

public class VoteViewLottieLayout extends LinearLayout {

    private LottieAnimationView thumbsUpLav, thumbsDownLav, reportOpenLav;

    public VoteViewLottieLayout(Context context) {
        this(context, null);
    }

    public VoteViewLottieLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteViewLottieLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each shorter constructor chains down to this one, so init runs exactly once whichever
     * constructor the framework or caller uses.
     */
    public VoteViewLottieLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this layout as the parent, so the findViewById calls below find the newly
        // added children.
        View.inflate(context, R.layout.dolphin_vote_view_lottie_layout, this);
        thumbsUpLav = findViewById(R.id.dolphin_event_report_thumbs_up_lav);
        thumbsDownLav = findViewById(R.id.dolphin_event_report_thumbs_down_lav);
        reportOpenLav = findViewById(R.id.dolphin_event_report_event_report_open_lav);
    }

    private void stopReportOpenAnim() {
        reportOpenLav.cancelAnimation();
        reportOpenLav.setVisibility(INVISIBLE);
    }

    private void stopThumbsDownAnim() {
        thumbsDownLav.cancelAnimation();
        thumbsDownLav.setVisibility(INVISIBLE);
    }

    private void stopThumbsUpAnim() {
        thumbsUpLav.cancelAnimation();
        thumbsUpLav.setVisibility(INVISIBLE);
    }

    /**
     * Cancels and hides all three animations together; the presenter's destroy calls this.
     */
    public void cancelAnimation() {
        stopThumbsUpAnim();
        stopThumbsDownAnim();
        stopReportOpenAnim();
    }

    public void setReportOpenAnimVisibility(int visibility) {
        reportOpenLav.setVisibility(visibility);
    }

    /**
     * Visibility is set before playing, because a view hidden by an earlier cancel would otherwise
     * animate unseen.
     */
    public void startReportOpenAnim() {
        reportOpenLav.setVisibility(VISIBLE);
        reportOpenLav.playAnimation();
    }

    public void startThumbsDownAnim() {
        thumbsDownLav.setVisibility(VISIBLE);
        thumbsDownLav.playAnimation();
    }

    public void startThumbsUpAnim() {
        thumbsUpLav.setVisibility(VISIBLE);
        thumbsUpLav.playAnimation();
    }
}
