/*
 * Builds and drives a bottom-sheet card that shows one reported road event: title, location and
 * direction, a label or brief, then a video, a large picture, a thumbnail with description, or no
 * media, followed by update time and a quick-vote area. The caller configures it with
 * setAutoCloseParam and setDayNightMode, then calls setVoteDetailData, which fills every view and
 * returns an estimated card height in pixels. An optional auto-close countdown is shared by data
 * binding, video play-state callbacks, touches and lifecycle calls; when it runs out, the
 * registered CountDownFinishListener fires. Images load through Glide, and load callbacks are
 * ignored once release has run or the host Activity is finishing or destroyed.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.media.mediaplayer.CacheDirUtils;
import com.didi.sdk.keyreport.media.mediaplayer.VideoPlayer;
import com.didi.sdk.keyreport.media.video.SimpleVideoPlayerController;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventWindowContainerV2 extends FrameLayout {

    /**
     * Heights in dp of the description background for one, two, and three or more lines; the 63-dp
     * value is also the description allowance in the base height estimate, which is swapped out
     * when media is shown.
     */
    private static final float DESC_MIN_HEIGHT = 48f;
    private static final float DESC_MAX_HEIGHT = 63f;
    private static final float DESC_MARGIN = 8f;

    private ViewGroup eventReportContent;
    private View reporterLine;
    private ViewGroup contentHeader;
    private TextView tvEventTitle;
    private TextView tvEventLocation;
    private TextView tvEventOrientation;
    private TextView tvTryAvoid;
    private TextView tvEventBrief;
    private TextView tvReportLabel;
    private TextView tvEventDuration;
    private ImageView ivClose;
    private VideoPlayer videoPlayer;
    private AutoLoopShowImageView ivBigPicture;
    private ScenePromptView mScenePromptView;

    private View vThumbnailBackgroundView;
    private ImageView ivThumbnail;
    private TextView tvThumbnailDescription;

    private ImageView tvEventReporter;
    private TextView tvEventUpdateTime;
    private TextView tvEventUpdateTimeSuffix;
    private TextView tvTimeToDismiss;
    private TextView tvTimeToDismissSuffix;

    /**
     * 快速举报
     */
    private VoteViewLayout mVoteView;

    /**
     * 快速举报 lottie动画容器布局
     */
    private VoteViewLottieLayout mVoteLottieView;

    /**
     * 快速举报 presenter
     */
    private VoteViewPresenter mVoteViewPresenter;

    /**
     * Auto-close settings come only from setAutoCloseParam and are in seconds, because
     * startCountDown multiplies by 1000. autoCloseTime applies to cards without video or after a
     * play error; videoAutoCloseTime applies while a video is paused or stopped.
     */
    private boolean isAutoClose = false;
    private int videoAutoCloseTime;
    private int autoCloseTime;

    private SimpleVideoPlayerController controller;
    /**
     * Starts as true and is reset to true for each new video, so changeCountDownState restarts the
     * timer only after the player has reported that it stopped playing.
     */
    private boolean isPlaying = true;
    private boolean isPlayingError = false;
    /**
     * Assigned only in setDayNightMode and passed to the label renderer in setVoteDetailData, so
     * the day/night mode must be set first or the label gets color 0.
     */
    private int reportLineColor;
    /**
     * Set once per setVoteDetailData call; every video player call in onPause, onResume, release
     * and releaseCache is gated on it.
     */
    private boolean showVideo = false;

    /**
     * 是否是横屏模式
     * <p>
     * true: 横屏
     * false：竖屏
     */
    private boolean isLandscape = false;

    private EventDetail mEventDetail;
    private OnEventWindowActionListener onEventWindowActionListener;
    /**
     * Set by release and cleared by setVoteDetailData; isStateInvalid reads it so late Glide
     * callbacks do nothing after release.
     */
    private boolean isReleased = false;

    private ViewGroup mEventOrientationLocationContainer;

    public EventWindowContainerV2(@NonNull Context context) {
        this(context, null);
    }

    public EventWindowContainerV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventWindowContainerV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Remaining seconds shown by the countdown text, decremented on each timer tick.
     */
    private int countTimes;
    private CountDownTimer countDownTimer;

    private IBottomPopupWindowDialog.CountDownFinishListener mCountDownFinishListener;

    private void init(Context context) {
        // Orientation is read once at construction, so every later landscape choice in this card
        // follows the orientation at inflate time, not later configuration changes.
        isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        View.inflate(context, R.layout.layout_event_window_container_v2, this);
        setPadding(0, 0, 0, 0);
        tvEventTitle = findViewById(R.id.event_report_title_name);
        contentHeader = findViewById(R.id.content_header);
        reporterLine = findViewById(R.id.event_report_reporter_line);
        eventReportContent = findViewById(R.id.event_report_content);
        tvEventLocation = findViewById(R.id.event_report_title_location);
        tvEventOrientation = findViewById(R.id.event_report_title_direction);
        mEventOrientationLocationContainer = findViewById(R.id.event_report_title_location_direction_container);

        tvTryAvoid = findViewById(R.id.event_report_try_avoid);
        tvEventBrief = findViewById(R.id.event_report_brief);
        tvReportLabel = findViewById(R.id.event_report_label);
        tvEventDuration = findViewById(R.id.event_report_brief_time);
        ivClose = findViewById(R.id.event_report_title_close);

        videoPlayer = findViewById(R.id.ids_event_report_video_player_view);
        // The controller is created once and reused; showVideoView and onResume attach it to the
        // player again before each start.
        controller = new SimpleVideoPlayerController(context);

        ivBigPicture = findViewById(R.id.ids_event_report_desc_big_image);
        mScenePromptView = findViewById(R.id.event_report_image_scene_prompt_view);
        vThumbnailBackgroundView = findViewById(R.id.ids_event_report_thumbnail_background_view);
        ivThumbnail = findViewById(R.id.ids_event_report_desc_thumbnail);
        tvThumbnailDescription = findViewById(R.id.ids_event_report_desc_content);

        tvEventReporter = findViewById(R.id.event_report_reporter_brief);
        tvEventUpdateTime = findViewById(R.id.event_report_reporter_update_time);
        tvEventUpdateTimeSuffix = findViewById(R.id.event_report_reporter_time_update);

        tvTimeToDismiss = findViewById(R.id.event_report_count_down_time);
        tvTimeToDismissSuffix = findViewById(R.id.event_report_count_down_time_auto_close);

        mVoteView = findViewById(R.id.event_report_vote_layout);
        mVoteLottieView = findViewById(R.id.event_report_vote_lottie_layout);
        // The presenter drives the vote layout and its animation layout; setVoteDetailData adds
        // its returned height to the estimate, and release destroys it.
        mVoteViewPresenter = new VoteViewPresenter(this, mVoteView, mVoteLottieView);

        // Inflated without a parent; the scene prompt view takes it as the spinner shown while the
        // big picture loads.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.event_report_image_loading_view, null);
        loadingView.setBackgroundResource(R.drawable.event_report_big_image_loading_bg);
        mScenePromptView.setLoadingView(loadingView);
        // Video state drives the auto-close timer: while a video plays normally no timer runs, and
        // a pause or stop restarts the timer from the full videoAutoCloseTime.
        controller.setOnPlayStateChangeListener(new SimpleVideoPlayerController.PlayerStateChangeListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                EventWindowContainerV2.this.isPlaying = isPlaying;
                if (isAutoClose) {
                    if (isPlaying) {
                        // After an error the autoCloseTime timer keeps running even if playback
                        // resumes. Only onRetry or a new video clears isPlayingError.
                        if (!isPlayingError) {
                            destroyCountDown();
                        }
                    } else {
                        restartCountDown(videoAutoCloseTime);
                    }
                }

            }

            @Override
            public void onPlayError() {
                // A play error switches the timer to the shorter no-video time and marks the
                // error, so later play-state changes do not cancel it.
                if (isAutoClose) {
                    isPlayingError = true;
                    restartCountDown(autoCloseTime);
                }
            }

            @Override
            public void onRetry() {
                // A retry clears the error mark and stops the timer; the next pause starts it
                // again with the video time.
                if (isAutoClose) {
                    isPlayingError = false;
                    destroyCountDown();
                }
            }
        });

        ivClose.setOnClickListener(view -> {
            if (onEventWindowActionListener != null) {
                onEventWindowActionListener.onTitleCloseBtnClick(view);
            }
        });

        tvTryAvoid.setOnClickListener(view -> {
            if (onEventWindowActionListener != null) {
                onEventWindowActionListener.onAvoidEventClick();
            }
        });

        // Shared by the big picture and the thumbnail area. It does nothing when no event is bound
        // or the event cannot open a detail page, and it stops the countdown only when the
        // listener returns true.
        OnClickListener reportDescClick = v -> {
            if (mEventDetail == null) {
                return;
            }
            if (mEventDetail.canGotoDetailPage()) {
                if (onEventWindowActionListener != null) {
                    boolean result = onEventWindowActionListener.onReportDescClick(v);
                    if (result) {
                        destroyCountDown();
                    }
                }
            }
        };
        ivBigPicture.setOnClickListener(reportDescClick);
        vThumbnailBackgroundView.setOnClickListener(reportDescClick);
    }

    public void setOnCountDownFinishListener(IBottomPopupWindowDialog.CountDownFinishListener listener) {
        mCountDownFinishListener = listener;
    }

    public void setOnEventWindowActionListener(OnEventWindowActionListener onEventWindowActionListener) {
        this.onEventWindowActionListener = onEventWindowActionListener;
    }

    /**
     * One visibility value is applied to the close button and to both countdown texts; a later
     * startCountDown makes the two texts visible again.
     */
    public void setCloseBtnVisibility(int visibility) {
        ivClose.setVisibility(visibility);
        tvTimeToDismiss.setVisibility(visibility);
        tvTimeToDismissSuffix.setVisibility(visibility);
    }

    /**
     * Only stores values; it must run before setVoteDetailData, which reads isAutoClose to start
     * or cancel the timer.
     */
    public void setAutoCloseParam(boolean isAutoClose, int autoCloseTime, int videoAutoCloseTime) {
        this.isAutoClose = isAutoClose;
        this.videoAutoCloseTime = videoAutoCloseTime;
        this.autoCloseTime = autoCloseTime;
    }

    /**
     * Binds one event to every view and returns an estimated height in pixels, or 0 when a
     * required argument is null. The estimate starts at a fixed base and is adjusted by each
     * section that is shown, hidden or resized; media height replaces the 63-dp description
     * allowance. For example, a portrait card in the current region with a one-line label and a
     * video gets base + 20 dp − 63 dp + video height + vote heights + 2.5 dp.
     */
    public int setVoteDetailData(@NonNull FixInfo fixInfo, @NonNull EventDetail eventDetail,
                                 String bottomSheetType, @NonNull HashMap<String, String> omegaMap,
                                 boolean isCurrentReportThumbnailDisabled, boolean currentCardRegion,
                                 boolean showAvoid) {
        // Clears the released flag so that a container that was released earlier can be bound
        // again and accept image callbacks.
        isReleased = false;
        if (fixInfo == null || eventDetail == null || omegaMap == null) {
            PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "setVoteDetailData: params is null");
            return 0;
        }
        // Later reads use the object returned by the factory for this region, not the eventDetail
        // argument.
        mEventDetail = EventDetail.Factory.get(eventDetail, currentCardRegion);
        // Base height before any section adjusts it.
        int estimateHeight = DimenUtil.dip2px(getContext(), 176.5f);
        boolean isDarkMode = fixInfo.isNightMode();
        int reportType = mEventDetail.reportType;
        // Video is shown only when all four hold: thumbnails are not disabled, a video URL exists,
        // the card is in the current region, and the remote switch allows the native player.
        boolean videoEnable = !isCurrentReportThumbnailDisabled && !TextUtils.isEmpty(mEventDetail.videoUrl) && currentCardRegion && ApolloUtil.isAllowNativePlayer();
        showVideo = videoEnable;
        // With a video the timer stays off until playback stops (see the play-state listener);
        // without a video it starts at once. Without auto-close any running timer is cancelled.
        if (isAutoClose) {
            if (!videoEnable) {
                restartCountDown(autoCloseTime);
            } else {
                destroyCountDown();
            }
        } else {
            destroyCountDown();
        }
        // The avoid button and the location/direction row take turns; only one of them is visible.
        if (showAvoid) {
            tvTryAvoid.setVisibility(View.VISIBLE);
            mEventOrientationLocationContainer.setVisibility(GONE);
        } else {
            tvTryAvoid.setVisibility(View.GONE);
            mEventOrientationLocationContainer.setVisibility(VISIBLE);
        }
        tvEventTitle.getPaint().setFakeBoldText(true);
        tvEventTitle.setText(mEventDetail.reportTitle);
        // An empty location falls back to a fixed placeholder text instead of leaving the field
        // blank.
        tvEventLocation.setText(TextUtils.isEmpty(mEventDetail.location) ? "当前道路" : mEventDetail.location);
        if (TextUtils.isEmpty(mEventDetail.direction)) {
            tvEventOrientation.setVisibility(GONE);
        } else {
            tvEventOrientation.setVisibility(VISIBLE);
            tvEventOrientation.setText(mEventDetail.direction);
        }

        // Current-region cards show a label in place of the brief and duration; other regions show
        // the brief, and the duration only when its additional text exists.
        if (currentCardRegion) {
            tvEventBrief.setVisibility(GONE);
            tvEventDuration.setVisibility(GONE);
            tvReportLabel.setVisibility(VISIBLE);
            // 设置标签文案
            boolean success = CommonUtil.showSpanLabel(getContext(), tvReportLabel, mEventDetail.lable, reportLineColor, false);
            if (!success) {
                tvReportLabel.setVisibility(GONE);
            } else {
                // The width available for the label is the landscape dialog width or the full
                // screen width, minus 40 dp, and is used to predict the line count.
                int labelWidth = isLandscape ? fixInfo.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
                labelWidth = labelWidth - DimenUtil.dip2px(getContext(), 40);
                int t = CommonUtil.preCalculateTextLineCount(tvReportLabel.getText().toString(),
                        tvReportLabel, labelWidth);

                // Only portrait grows with the label: 20 dp for a single line, 41 dp for two or
                // more lines. Landscape forces one line elsewhere, so it adds nothing.
                if (!isLandscape) {
                    if (t == 1) {
                        estimateHeight += DimenUtil.dip2px(getContext(), 20f);
                    } else {
                        estimateHeight += DimenUtil.dip2px(getContext(), 41f);
                    }
                }
            }
        } else {
            tvReportLabel.setVisibility(GONE);
            if (TextUtils.isEmpty(mEventDetail.eventSubBrief)) {
                tvEventBrief.setVisibility(GONE);
                tvEventDuration.setVisibility(GONE);
                // No sub-brief removes its 20-dp row from the estimate.
                estimateHeight -= DimenUtil.dip2px(getContext(), 20);
            } else {
                tvEventBrief.setVisibility(View.VISIBLE);
                tvEventBrief.setText(mEventDetail.eventSubBrief);
                if (TextUtils.isEmpty(mEventDetail.eventSubBriefAdditional)) {
                    tvEventDuration.setVisibility(GONE);
                } else {
                    tvEventDuration.setVisibility(VISIBLE);
                    tvEventDuration.setText(mEventDetail.eventSubBriefAdditional);
                }
            }
        }

        // A picture counts as absent when the list is empty or its first URL is an empty string.
        boolean picEmpty = CollectionUtil.isEmpty(mEventDetail.picUrlList) || mEventDetail.picUrlList.get(0).isEmpty();

        // Branch order: video wins over a picture, a picture needs the current region, a
        // current-region card with neither hides all media, and every other region falls back to
        // the thumbnail and description.
        if (this.showVideo) {
            // Resets the play state for the new video so an error or pause from the previous event
            // does not keep the timer running.
            isPlaying = true;
            isPlayingError = false;
            int heightVideoView;
            int widthVideoView;
            estimateHeight -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            if (isLandscape) {
                // In landscape the media height is 147 dp minus the measured navigation bar
                // height, and the width is the dialog width minus 32 dp of side margins.
                heightVideoView = DimenUtil.dip2px(getContext(), 147f) - landNavgationBarHeight();
                widthVideoView = fixInfo.getLandscapeDialogWidth() - DimenUtil.dip2px(getContext(), 32f);
            } else {
                widthVideoView = CommonUtil.getScreenWidthWithoutCathe(getContext())
                        - DimenUtil.dip2px(getContext(), 32f);
                // Portrait keeps a 686:360 aspect ratio. For example, a 984-px width gives 984 ×
                // 360 / 686 = 516.3, truncated to 516 px.
                heightVideoView = (int) (widthVideoView * 360f / 686f);
            }
            showVideoView(heightVideoView, widthVideoView, omegaMap);
            estimateHeight += heightVideoView;
        } else if (!picEmpty && currentCardRegion) {
            int heightPicView;
            int widthPicView;
            estimateHeight -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            if (isLandscape) {
                heightPicView = DimenUtil.dip2px(getContext(), 147f) - landNavgationBarHeight();
                widthPicView = fixInfo.getLandscapeDialogWidth() - DimenUtil.dip2px(getContext(), 32f);
            } else {
                widthPicView = CommonUtil.getScreenWidthWithoutCathe(getContext()) - DimenUtil.dip2px(getContext(), 32f);
                heightPicView = (int) (widthPicView * 360f / 686f);
            }
            showBigPictureView(heightPicView, widthPicView, omegaMap);
            estimateHeight += heightPicView;
        } else if (currentCardRegion) {
            // Without media, the description allowance is removed and every media and thumbnail
            // view is hidden.
            estimateHeight -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            ivBigPicture.setVisibility(GONE);
            mScenePromptView.setVisibility(GONE);
            videoPlayer.setVisibility(GONE);
            ivThumbnail.setVisibility(GONE);
            vThumbnailBackgroundView.setVisibility(GONE);
            tvThumbnailDescription.setVisibility(GONE);
        } else {
            // showThumbnailView returns an offset relative to the 63-dp allowance, which may be
            // negative, so the result is added rather than replacing the allowance.
            estimateHeight += showThumbnailView(currentCardRegion, isDarkMode, fixInfo.getLandscapeDialogWidth());
        }

        // The update row, including its divider, needs both the time and the suffix text; if
        // either is empty, all three views are hidden.
        if (TextUtils.isEmpty(mEventDetail.updateTime) || TextUtils.isEmpty(mEventDetail.updateSuffixBrief)) {
            reporterLine.setVisibility(GONE);
            tvEventUpdateTime.setVisibility(GONE);
            tvEventUpdateTimeSuffix.setVisibility(GONE);
        } else {
            reporterLine.setVisibility(VISIBLE);
            tvEventUpdateTime.setVisibility(VISIBLE);
            tvEventUpdateTimeSuffix.setVisibility(VISIBLE);

            tvEventUpdateTime.setText(mEventDetail.updateTime);
            tvEventUpdateTimeSuffix.setText(mEventDetail.updateSuffixBrief);
        }

        // These calls only set landscape values and never restore portrait values. That is enough
        // because isLandscape is fixed for the lifetime of this instance.
        if (isLandscape) {
            changeHeaderSize();
            changeLabelForLandscape();
            changeContainerImageVideo();
            changeAvoidSize();
        }

        if (isLandscape) {
            // This replaces the landscape header background chosen in setDayNightMode with one
            // that depends on whether a picture or video is present; a later setDayNightMode call
            // sets the plain landscape variant again.
            changeHeaderBackground(isDarkMode, videoEnable || !picEmpty);
        }

        // The vote spacing and the presenter's own height both add to the estimate; the presenter
        // also receives the region and the thumbnail switch.
        int voteHeight = changeVoteViewLayout(isLandscape, videoEnable || !picEmpty);
        int voteViewHeight = mVoteViewPresenter.show(fixInfo, mEventDetail, bottomSheetType, reportType, omegaMap,
                currentCardRegion, isCurrentReportThumbnailDisabled);
        estimateHeight += (voteHeight + voteViewHeight);
        // A final bottom allowance of 10 dp in landscape and 2.5 dp in portrait.
        return isLandscape ? (estimateHeight + DimenUtil.dip2px(getContext(), 10f)) : (estimateHeight + DimenUtil.dip2px(getContext(), 2.5f));
    }

    /**
     * 横屏下视频和图片距离头部的距离需要改变
     */
    private void changeContainerImageVideo() {
        // Only the top margin changes, set to 6 dp for both media views; whichever one is hidden
        // is still updated.
        List<View> viewList = new ArrayList<>();
        viewList.add(videoPlayer);
        viewList.add(ivBigPicture);

        for (View view : viewList) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = DimenUtil.dip2px(getContext(), 6f);
            view.setLayoutParams(lp);
        }
    }

    /**
     * 头部大小修改
     */
    private void changeHeaderSize() {
        // The landscape header is 56 dp tall. The content area starts 40 dp from the top, so the
        // two overlap by 16 dp, and the content gets 10 dp of top padding.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentHeader.getLayoutParams();
        lp.height = DimenUtil.dip2px(getContext(), 56f);
        contentHeader.setLayoutParams(lp);

        eventReportContent.setPadding(eventReportContent.getPaddingLeft(), DimenUtil.dip2px(getContext(), 10f), eventReportContent.getPaddingRight(), eventReportContent.getPaddingBottom());

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) eventReportContent.getLayoutParams();
        lp2.topMargin = DimenUtil.dip2px(getContext(), 40f);
        eventReportContent.setLayoutParams(lp2);
    }

    /**
     * 标签外边距修改
     */
    private void changeLabelForLandscape() {
        // The landscape label is fixed to 20 dp and one line, which matches setVoteDetailData
        // adding no label height in landscape.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvReportLabel.getLayoutParams();
        lp.topMargin = DimenUtil.dip2px(getContext(), 4f);
        lp.bottomMargin = DimenUtil.dip2px(getContext(), 0f);
        lp.height = DimenUtil.dip2px(getContext(), 20f);
        tvReportLabel.setLayoutParams(lp);
        tvReportLabel.setMaxLines(1);
    }

    /**
     * 头部背景变化
     */
    private void changeHeaderBackground(boolean isDarkMode, boolean presentContent) {
        // Four backgrounds from two choices: night or day, and with or without media.
        if (isDarkMode) {
            if (presentContent) {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_night_land);
            } else {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_night);
            }
        } else {
            if (presentContent) {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_land);
            } else {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header);
            }
        }
    }

    /**
     * 避让按钮大小变化
     */
    private void changeAvoidSize() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvTryAvoid.getLayoutParams();
        lp.rightMargin = 0;
        tvTryAvoid.setLayoutParams(lp);
        tvTryAvoid.setPadding(tvTryAvoid.getPaddingLeft(), DimenUtil.dip2px(getContext(), 5f), tvTryAvoid.getPaddingRight(), DimenUtil.dip2px(getContext(), 5f));
    }

    /**
     * 快速举报位置改变
     */
    private int changeVoteViewLayout(boolean isLandscape, boolean hasPicOrVideo) {
        // Returns extra height for the estimate: 12 dp only in landscape without media, 0
        // otherwise. The top margin is 8 or 12 dp with media and 20 dp without.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVoteView.getLayoutParams();
        if (isLandscape) {
            if (hasPicOrVideo) {
                lp.topMargin = DimenUtil.dip2px(getContext(), 8f);
            } else {
                lp.topMargin = DimenUtil.dip2px(getContext(), 20f);
                return DimenUtil.dip2px(getContext(), 12f);
            }
        } else {
            if (hasPicOrVideo) {
                lp.topMargin = DimenUtil.dip2px(getContext(), 12f);
            } else {
                lp.topMargin = DimenUtil.dip2px(getContext(), 20f);
            }
        }

        mVoteView.setLayoutParams(lp);

        return 0;
    }

    /**
     * True once release has run, when no context exists, or when the context is an Activity that
     * is finishing or destroyed; the image callbacks check it before touching views.
     */
    private boolean isStateInvalid() {
        if (isReleased) {
            return true;
        }
        if (getContext() == null) {
            return true;
        }
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).isDestroyed() || ((Activity) getContext()).isFinishing();
        }
        return false;
    }

    /**
     * 横屏主动获取导航栏高度
     */
    private int landNavgationBarHeight() {
        // The navigation bar height is the decor view's measured height minus the screen height
        // reported by the helper. It is 0 when the context is not an Activity and depends on the
        // decor view already having been measured.
        if (getContext() instanceof Activity) {
            int decorHeight = ((Activity) getContext()).getWindow().getDecorView().getMeasuredHeight();
            int screenHeight = CommonUtil.getScreenHeightWithoutCathe(getContext());
            return decorHeight - screenHeight;
        }

        return 0;
    }

    /**
     * Hides every other media view, sizes the player, and starts playback of the event video. The
     * unused omegaMap argument keeps this signature parallel to showBigPictureView.
     */
    private void showVideoView(int height, int width, HashMap<String, String> omegaMap) {
        ivBigPicture.setVisibility(View.GONE);
        mScenePromptView.setVisibility(View.GONE);
        ivThumbnail.setVisibility(View.GONE);
        vThumbnailBackgroundView.setVisibility(View.GONE);
        tvThumbnailDescription.setVisibility(View.GONE);

        videoPlayer.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams videoSize = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
        videoSize.width = width;
        videoSize.height = height;
        // The expand button behaves like a description click: the countdown stops only if the
        // listener accepts the click.
        controller.setExpandClickListener(v -> {
            if (onEventWindowActionListener != null) {
                boolean result = onEventWindowActionListener.onReportDescClick(v);
                if (result) {
                    destroyCountDown();
                }
            }
        });
        controller.setVideoCover(mEventDetail.getVideoPreviewUrl());

        // Resume from the last position is turned on here and off again in releaseCache.
        videoPlayer.continueFromLastPosition(true);

        videoPlayer.setUrl(mEventDetail.videoUrl, null);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    /**
     * Shows the picture view together with the loading prompt over it, then loads the picture the
     * event marks as first to show, which need not be index 0.
     */
    private void showBigPictureView(int height, int width, HashMap<String, String> omegaMap) {
        ivBigPicture.setVisibility(View.VISIBLE);
        mScenePromptView.setVisibility(View.VISIBLE);

        ivThumbnail.setVisibility(View.GONE);
        vThumbnailBackgroundView.setVisibility(View.GONE);
        tvThumbnailDescription.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams picSize = (ConstraintLayout.LayoutParams) ivBigPicture.getLayoutParams();
        picSize.width = width;
        picSize.height = height;
        ivBigPicture.setLayoutParams(picSize);
        // The caller already checks for an empty list, so this guard only matters for direct calls
        // with an empty list.
        if (CollectionUtil.isEmpty(mEventDetail.picUrlList)) {
            PoiBaseBamaiLog.logFormat("EventWindowContainer2", "showBigPictureView, but mEventDetail.picUrlList is null");
            return;
        }
        int index = mEventDetail.getFirstShowPictureIndex();
        String url = mEventDetail.picUrlList.get(index);
        loadBigPicture(url, mEventDetail.picUrlList, index, width, height, omegaMap);
        // Retry repeats the same load with the captured URL, index and size.
        mScenePromptView.setRetryClickListener(v -> {
            loadBigPicture(url, mEventDetail.picUrlList, index, width, height, omegaMap);
        });
    }

    /**
     * Loads one picture with 12-px rounded corners while the prompt shows a spinner. On failure it
     * logs an analytics event with the URL and shows the error view; on success it hides the
     * prompt and passes the whole list to the looping view.
     */
    public void loadBigPicture(String url, List<String> picUrlList, int index, int width, int height, HashMap<String, String> omegaMap) {
        mScenePromptView.showLoadingView();
        ((RequestBuilder) Glide.with(getContext())
                .load(url).transform(new RoundedCorners(12)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide apply its normal result to
                        // the target, so only the extra UI updates and logging are skipped.
                        if (isStateInvalid()) {
                            return false;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // The same four trip and route keys are copied from omegaMap in both
                        // callbacks, plus a load status; a missing key is stored as null.
                        map.put("trip_id", omegaMap.get("trip_id"));
                        map.put("route_id", omegaMap.get("route_id"));
                        map.put("navi_status", omegaMap.get("navi_status"));
                        map.put("type_status", omegaMap.get("type_status"));
                        map.put("picloading_status", "loading_fail");
                        map.put("pic_loadingfail_url", url);
                        OmegaUtil.map_selfdriving_picreport_window_request_bt(map);
                        mScenePromptView.showErrorView(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isStateInvalid()) {
                            return false;
                        }
                        mScenePromptView.setVisibility(View.GONE);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("trip_id", omegaMap.get("trip_id"));
                        map.put("route_id", omegaMap.get("route_id"));
                        map.put("navi_status", omegaMap.get("navi_status"));
                        map.put("type_status", omegaMap.get("type_status"));
                        map.put("picloading_status", "loading_success");
                        OmegaUtil.map_selfdriving_picreport_window_request_bt(map);
                        // The looping view gets the full list, starting index and size so it can
                        // load the remaining pictures.
                        ivBigPicture.loadAllPicture(picUrlList, index, width, height, omegaMap, 12);
                        return false;
                    }
                }).into(ivBigPicture);
    }

    /**
     * Shows the thumbnail and description block and returns a height offset in pixels relative to
     * the 63-dp description allowance. A thumbnail appears only when presentContent is true and a
     * thumbnail URL exists; with no thumbnail and no description the whole block is hidden and the
     * offset is −71 dp.
     */
    private int showThumbnailView(boolean presentContent, boolean isDarkMode, int landscapeWidth) {
        int addOffset = 0;
        ivBigPicture.setVisibility(View.GONE);
        mScenePromptView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);

        boolean haveThumbnail = presentContent && !TextUtils.isEmpty(mEventDetail.thumbnail);

        if (!haveThumbnail && TextUtils.isEmpty(mEventDetail.detailDesc)) {
            ivThumbnail.setVisibility(View.GONE);
            vThumbnailBackgroundView.setVisibility(View.GONE);
            tvThumbnailDescription.setVisibility(View.GONE);
            addOffset += -DimenUtil.dip2px(getContext(), 71f);
        } else {
            vThumbnailBackgroundView.setVisibility(View.VISIBLE);
            tvThumbnailDescription.setVisibility(View.VISIBLE);

            // 可以切换缩略图、但是有内容无缩略图时
            if (haveThumbnail) {
                ivThumbnail.setVisibility(View.VISIBLE);
                int placeHolderResId = isDarkMode ?
                        R.drawable.dolphin_event_report_thumbnail_default_night :
                        R.drawable.dolphin_event_report_thumbnail_default;
                loadImageWithGlide(ivThumbnail, mEventDetail.thumbnail, placeHolderResId);
                // Reports to the listener that the thumbnail was shown, before the image has
                // finished loading.
                if (onEventWindowActionListener != null) {
                    onEventWindowActionListener.onReportDescPicShow();
                }
            } else {
                ivThumbnail.setVisibility(View.GONE);
            }
            String describeText = mEventDetail.detailDesc;

            int width = isLandscape ? landscapeWidth : CommonUtil.getScreenWidthWithoutCathe(getContext());
            // Text width is the card width minus 59 dp, and minus a further 61 dp when the
            // thumbnail takes space beside the text.
            width = width - DimenUtil.dip2px(getContext(), 59 + (haveThumbnail ? 61 : 0));
            int lineSize = CommonUtil.preCalculateTextLineCount(describeText, tvThumbnailDescription, width);

            float descHeight;
            // Each line past two adds 19 dp: 63 → 82 → 101 dp, with offsets 0, +19 and +38. A
            // single line without a thumbnail drops to 48 dp with −15 dp. Any count other than 1,
            // 2 or 3, including 0, falls to the 101-dp default.
            switch (lineSize) {
                case 1: {
                    if (haveThumbnail) {
                        descHeight = DESC_MAX_HEIGHT;
                    } else {
                        addOffset += -DimenUtil.dip2px(getContext(), 15F);
                        descHeight = DESC_MIN_HEIGHT;
                    }
                    break;
                }
                case 2: {
                    descHeight = DESC_MAX_HEIGHT;
                    break;
                }
                case 3: {
                    addOffset += DimenUtil.dip2px(getContext(), 19F);
                    descHeight = 82F;
                    break;
                }
                default: {
                    addOffset += DimenUtil.dip2px(getContext(), 38F);
                    descHeight = 101F;
                    break;
                }
            }
            // The block height is applied in dp through the converter, while the offset returned
            // is already in pixels.
            ViewGroup.LayoutParams layoutParams = vThumbnailBackgroundView.getLayoutParams();
            layoutParams.height = DimenUtil.dip2px(getContext(), descHeight);
            vThumbnailBackgroundView.setLayoutParams(layoutParams);
            tvThumbnailDescription.setText(describeText);
        }
        return addOffset;
    }

    /**
     * 设置map情报页面、事故上报各个组件日夜间变化
     */
    public void setDayNightMode(boolean isDarkMode) {
        // Switches every themed view between night and day resources. Landscape picks its own
        // header and reporter image; the label line color is saved for the next bind, and the vote
        // view receives the same mode.
        if (isDarkMode) {
            if (isLandscape) {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_night_land);
            } else {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_night);
            }
            reporterLine.setBackgroundColor(Color.parseColor("#515663"));
            eventReportContent.setBackgroundResource(R.drawable.dolphin_event_container_content_bg_night);

            int textColor = getResources().getColor(R.color.dolphin_event_report_title_text_night);
            tvEventTitle.setTextColor(textColor);
            tvEventLocation.setTextColor(textColor);
            tvEventOrientation.setTextColor(textColor);
            tvEventBrief.setTextColor(textColor);
            tvReportLabel.setTextColor(textColor);
            // Only stored here; an already rendered label keeps its old color until
            // setVoteDetailData runs again.
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_night);
            tvEventDuration.setTextColor(textColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_night));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_night);

            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);

            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_night));

            int auxiliaryColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_night_new);

            if (isLandscape) {
                tvEventReporter.setImageResource(R.drawable.dolphin_event_report_clairvoyance_land_night);
            } else {
                tvEventReporter.setImageResource(R.drawable.dolphin_event_report_clairvoyance_night);
            }
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night_new));
            tvEventUpdateTimeSuffix.setTextColor(auxiliaryColor);
            tvTimeToDismissSuffix.setTextColor(auxiliaryColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night_new));
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_night);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_night);

        } else {
            if (isLandscape) {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header_land);
            } else {
                contentHeader.setBackgroundResource(R.drawable.dolphin_event_container_header);
            }
            reporterLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
            eventReportContent.setBackgroundResource(R.drawable.dolphin_event_container_content_bg);

            int textColor = getResources().getColor(R.color.dolphin_event_report_title_text);
            tvEventTitle.setTextColor(textColor);
            tvEventLocation.setTextColor(textColor);
            tvEventOrientation.setTextColor(textColor);
            tvEventBrief.setTextColor(textColor);
            tvReportLabel.setTextColor(textColor);
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_day);
            tvEventDuration.setTextColor(textColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_day));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_day);

            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);

            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text));

            int auxiliaryColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_new);

            if (isLandscape) {
                tvEventReporter.setImageResource(R.drawable.dolphin_event_report_clairvoyance_land);
            } else {
                tvEventReporter.setImageResource(R.drawable.dolphin_event_report_clairvoyance);
            }
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_new));
            tvEventUpdateTimeSuffix.setTextColor(auxiliaryColor);
            tvTimeToDismissSuffix.setTextColor(auxiliaryColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_new));
            ivClose.setImageResource(R.drawable.dolphin_event_report_close);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg);
        }

        // 快速举报部分
        mVoteView.setNightMode(isDarkMode);
    }

    /**
     * Only video cards turn off resuming and clear the shared video cache directory.
     */
    public void releaseCache() {
        if (showVideo) {
            videoPlayer.continueFromLastPosition(false);
            CacheDirUtils.INSTANCE.cleanVideoCacheDir(getContext());
        }
    }

    /**
     * Releases the player so a paused screen holds no playback; onResume attaches the controller
     * and starts again.
     */
    public void onPause() {
        if (showVideo) {
            videoPlayer.release();
        }
    }

    /**
     * After restarting video, the countdown follows changeCountDownState, so a card without video
     * starts a full timer again.
     */
    public void onResume() {
        if (showVideo) {
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
        if (isAutoClose) {
            changeCountDownState();
        }
    }

    /**
     * 用于提前获取缩略图图片到缓存
     */
    public void preloadThumbnail(String url, boolean isDarkMode) {
        // The thumbnail is loaded straight into the thumbnail view with the placeholder for the
        // current theme, so the image is cached before the card binds it.
        int placeHolderResId = isDarkMode ?
                R.drawable.dolphin_event_report_thumbnail_default_night :
                R.drawable.dolphin_event_report_thumbnail_default;
        loadImageWithGlide(ivThumbnail, url, placeHolderResId);
    }

    /**
     * Marks the card released before anything else, so pending image callbacks exit early, then
     * frees the picture loop, the vote presenter, any video and the timer.
     */
    public void release() {
        isReleased = true;
        if (ivBigPicture != null) {
            ivBigPicture.release();
        }
        if (mVoteViewPresenter != null) {
            mVoteViewPresenter.destroy();
        }
        if (showVideo) {
            videoPlayer.release();
        }
        destroyCountDown();
    }

    @SuppressLint("SetTextI18n")
    private void startCountDown(int countDownTime) {
        // Starting always shows both countdown texts and replaces any timer that is still running.
        tvTimeToDismissSuffix.setVisibility(View.VISIBLE);
        tvTimeToDismiss.setVisibility(View.VISIBLE);
        tvTimeToDismiss.setText(countDownTime + "秒");
        countTimes = countDownTime;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The duration is countDownTime seconds with one tick per second.
        countDownTimer = new CountDownTimer(1000 * countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Post-decrement shows the current value and then lowers it; for 5 seconds the
                // ticks display 5, 4, 3, 2, 1.
                tvTimeToDismiss.setText((countTimes--) + "秒");
            }

            @Override
            public void onFinish() {
                // Timeout is reported only to the finish listener; this view does not close
                // itself.
                if (mCountDownFinishListener != null) {
                    mCountDownFinishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * The parameter decides whether the countdown texts become invisible (true) or stay on screen
     * with the last value (false). The timer is cancelled and cleared either way.
     */
    private void destroyCountDown(boolean showCloseText) {
        if (showCloseText) {
            tvTimeToDismiss.setVisibility(View.INVISIBLE);
            tvTimeToDismissSuffix.setVisibility(View.INVISIBLE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void destroyCountDown() {
        destroyCountDown(true);
    }

    /**
     * Always starts over from the full time given; no remaining time is carried over.
     */
    public void restartCountDown(int countDownTime) {
        destroyCountDown();
        startCountDown(countDownTime);
    }

    /**
     * Resumes the timer after a touch or onResume: with video, an error uses the no-video time and
     * a stopped video uses the video time, while a playing video leaves it off. Without video it
     * always restarts at autoCloseTime.
     */
    private void changeCountDownState() {
        if (showVideo) {
            if (isPlayingError) {
                restartCountDown(autoCloseTime);
            } else if (!isPlaying) {
                restartCountDown(videoAutoCloseTime);
            }
        } else {
            startCountDown(autoCloseTime);
        }
    }

    /**
     * Falls back to a fixed default title when no event has been bound.
     */
    public String getEventTitle() {
        if (mEventDetail != null) {
            return mEventDetail.reportTitle;
        } else {
            return "事故";
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a finger is down the timer is paused with its text kept; lifting or cancelling
        // restarts it through changeCountDownState. The event is then dispatched normally in all
        // cases.
        if (isAutoClose) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                destroyCountDown(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                changeCountDownState();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 加载图片通用方法
     */
    public static void loadImageWithGlide(ImageView imageView, String mediaUrl, int holderResId) {
        // The 51-dp square is both the decode size and the display size: images are
        // center-cropped, rounded by 4 px, and show the same placeholder while loading and on
        // error.
        Context context = imageView.getContext();
        int sideLen = DimenUtil.dip2px(context, 51);
        // The request uses the application context, so it follows the application lifecycle, not
        // the lifecycle of the screen that owns the view.
        RequestBuilder builder = (RequestBuilder) Glide.with(context.getApplicationContext())
                .load(mediaUrl)
                .transform(new CenterCrop(), new RoundedCorners(4));
        builder = (RequestBuilder) builder.placeholder(holderResId);
        builder = (RequestBuilder) builder.error(holderResId);
        ((RequestBuilder) builder.override(sideLen, sideLen)).into(imageView);
    }

    /**
     * Callbacks from the card to its host; onReportDescClick returns whether the host handled the
     * click, and true stops the auto-close countdown.
     */
    public interface OnEventWindowActionListener {
        void onTitleCloseBtnClick(View v);

        void onAvoidEventClick();

        /**
         * 业务方可以做一些消失操作
         */
        boolean onReportDescClick(View v);

        /**
         * Called when a thumbnail is about to be shown in the description block.
         */
        void onReportDescPicShow();
    }

}
