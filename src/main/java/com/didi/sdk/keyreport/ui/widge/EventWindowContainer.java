/*
 * Builds and lays out a panel for one reported road event. The panel has a title row with an icon,
 * location and direction or an avoid button, a label or brief line, then a video, a big picture, a
 * thumbnail with text, or no media, then reporter and update-time texts and a vote area.
 * setVoteDetailData fills all of these from an EventDetail and returns the pixel height the host
 * should give the panel: a fixed base plus per-section deltas plus the vote height from
 * VoteViewPresenter. An optional auto-close countdown, configured through setAutoCloseParam, fires
 * the CountDownFinishListener when it runs out; touches pause it, and video play, pause, error and
 * retry events switch between the normal and video durations. The host lifecycle calls onPause,
 * onResume, release and releaseCache keep the player and timer in step, and isReleased makes late
 * image callbacks skip view updates.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.util.CollectionUtil;
import com.didi.map.sdk.fullscreen.FullscreenUtils;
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

public class EventWindowContainer extends ConstraintLayout {
    private static final float DESC_MARGIN = 8f;
    /**
     * Starting background height in dp for the text-description box; showThumbnailView overwrites
     * it in every line-count case.
     */
    private static final float DESC_MIN_HEIGHT = 48f;
    /**
     * Height in dp of the description area that setVoteDetailData subtracts before adding the
     * 335:188 video or picture height in its place.
     */
    private static final float DESC_MAX_HEIGHT = 63f;

    /**
     * Event currently shown, as rebuilt by EventDetail.Factory in setVoteDetailData; the click and
     * image paths read it, and clickDescView returns early while it is null.
     */
    private EventDetail mEventDetail;
    private VoteViewLayout mVoteView;
    private VoteViewLottieLayout mVoteLottieView;
    /**
     * Created in init with both vote views; its show result is added to the returned height, and
     * release destroys it.
     */
    private VoteViewPresenter mVoteViewPresenter;

    private ImageView ivEventIcon;
    private TextView tvEventTitle;

    //修改位置，方向容器
    private ViewGroup mEventOrientationLocationContainer;
    private View vLine;
    private TextView tvEventLocation;
    private TextView tvEventOrientation;

    private TextView tvTryAvoid;

    private TextView tvEventBrief;
    private TextView tvReportLabel;

    private TextView tvEventDuration;
    private ImageView ivClose;

    private VideoPlayer videoPlayer;
    //大图样式只可能在卡片样式下使用
    private AutoLoopShowImageView ivBigPicture;
    private ImageView ivThumbnail;
    private TextView tvThumbnailDescription;
    private TextView tvEventReporter;
    private TextView tvEventUpdateTime;
    private TextView tvEventUpdateTimeSuffix;
    private TextView tvTimeToDismiss;
    private TextView tvTimeToDismissSuffix;

    /**
     * Loading indicator over the big picture; it shows loading, then either a failed state with a
     * retry action or stops once Glide delivers the first image.
     */
    private LoadingView mPicLoadingView;

    private SimpleVideoPlayerController controller;

    /**
     * Seconds value printed on the next tick; startCountDown seeds it, and each tick prints it and
     * then decrements it.
     */
    private int countTimes;
    /**
     * The single live timer; startCountDown cancels any previous one before replacing it, and
     * destroyCountDown cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by setAutoCloseParam; while false, touch, video and resume events leave the timer alone.
     */
    private boolean isAutoClose = false;
    /**
     * Last play state reported by the controller. It starts true and is set back to true for each
     * new video, so changeCountDownState does not start the video timer before the first pause.
     */
    private boolean isPlaying = true;
    /**
     * Set by onPlayError while auto close is on, and cleared by onRetry or a new video. While it
     * is set, play events do not cancel the timer and a touch release restarts the normal
     * duration.
     */
    private boolean isPlayingError = false;
    /**
     * Recomputed in setVoteDetailData; it gates every video player call in onPause, onResume,
     * release and releaseCache.
     */
    private boolean showVideo = false;//是否是视频样式

    private IBottomPopupWindowDialog.CountDownFinishListener mCountDownFinishListener;
    private OnEventWindowActionListener onEventWindowActionListener;

    /**
     * Countdown lengths in seconds, since startCountDown multiplies by 1000. autoCloseTime covers
     * non-video content and video errors; videoAutoCloseTime covers a paused video.
     */
    private int autoCloseTime;
    private int videoAutoCloseTime;
    /**
     * Label line color chosen by the day/night methods and passed to showSpanLabel when
     * setVoteDetailData builds the label; it stays 0 until one of those methods runs.
     */
    private int reportLineColor;

    /**
     * Only init sets this. It selects the landscape dialog width, the smaller top padding and the
     * landscape label margins.
     */
    private boolean isLandscape = false;//是否为横屏

    public EventWindowContainer(@NonNull Context context) {
        this(context, null);
    }

    public EventWindowContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventWindowContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets the top margin of both the video player and the big picture: 8 dp under a one-line
     * label and 3 dp for any other count.
     */
    private void changeContainerImageVideo(int labelLine){
        List<View> changeList = new ArrayList<>();
        changeList.add(videoPlayer);
        changeList.add(ivBigPicture);
        for(View view : changeList){
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if(labelLine == 1){
                mParams.topMargin = DimenUtil.dip2px(getContext(),8);
            }else{
                mParams.topMargin = DimenUtil.dip2px(getContext(),3);
            }
            view.setLayoutParams(mParams);
        }
    }

    /**
     * Resumes the countdown after a touch or onResume. For video, an error restarts the normal
     * duration, a paused video restarts the video duration, and a playing video gets no timer.
     * Without video, the normal duration starts again from its full value, not from where the
     * touch interrupted it.
     */
    private void changeCountDownState(){
        if(showVideo){
            if(isPlayingError){
                restartCountDown(autoCloseTime);
            }else{
                if(!isPlaying){
                    restartCountDown(videoAutoCloseTime);
                }
            }
        }else{
            startCountDown(autoCloseTime);
        }
    }

    /**
     * Landscape-only label sizing. A one-line label gets an 8 dp top margin, 4.5 dp vertical
     * padding and a 29 dp height; more lines get a 2 dp margin, 1 dp padding and a 40 dp height.
     * It then moves the media below the label to match.
     */
    private void changeLabelForLandscape(int labelLineCount){
        ViewGroup.MarginLayoutParams mLabelParams = (ViewGroup.MarginLayoutParams) tvReportLabel.getLayoutParams();
        if(labelLineCount == 1){
            mLabelParams.topMargin = DimenUtil.dip2px(getContext(),8);
            mLabelParams.bottomMargin = DimenUtil.dip2px(getContext(),0);
            tvReportLabel.setPadding(DimenUtil.dip2px(getContext(),9),DimenUtil.dip2px(getContext(),4.5f),
                    DimenUtil.dip2px(getContext(),9),DimenUtil.dip2px(getContext(),4.5f));
            mLabelParams.height = DimenUtil.dip2px(getContext(),29);
        }else{
            mLabelParams.topMargin = DimenUtil.dip2px(getContext(),2);
            mLabelParams.bottomMargin = DimenUtil.dip2px(getContext(),0);
            tvReportLabel.setPadding(DimenUtil.dip2px(getContext(),9),DimenUtil.dip2px(getContext(),1),
                    DimenUtil.dip2px(getContext(),9),DimenUtil.dip2px(getContext(),1));
            mLabelParams.height = DimenUtil.dip2px(getContext(),40);//34+6
        }
        tvReportLabel.setLayoutParams(mLabelParams);
        changeContainerImageVideo(labelLineCount);
    }

    /**
     * Pulls the reporter, update-time and countdown texts up to a 2 dp top margin and moves the
     * vote box to a 4 dp top margin.
     */
    private void changeReporterForLandscape(){
        List<View> changeList = new ArrayList<>();
        changeList.add(tvEventReporter);
        changeList.add(tvEventUpdateTime);
        changeList.add(tvEventUpdateTimeSuffix);
        changeList.add(tvTimeToDismiss);
        changeList.add(tvTimeToDismissSuffix);
        for(View view : changeList){
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mParams.topMargin = DimenUtil.dip2px(getContext(),2);
            view.setLayoutParams(mParams);
        }
        //修改投票框位置
        ViewGroup.MarginLayoutParams mVoteParams = (ViewGroup.MarginLayoutParams) mVoteView.getLayoutParams();
        mVoteParams.topMargin = DimenUtil.dip2px(getContext(),4);
        mVoteView.setLayoutParams(mVoteParams);
    }

    /**
     * Cancels the timer and also hides the countdown text, unlike the touch path, which keeps the
     * text shown.
     */
    private void destroyCountDown() {
        destroyCountDown(true);
    }

    private void init(Context context) {
        isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The layout is inflated into this view before the findViewById lookups below, which
        // depend on it.
        inflate(context, R.layout.layout_event_window_container, this);
        // The 20 dp side padding matches the 40 dp subtracted from the width in the picture and
        // video height calculations.
        int padding = DimenUtil.dip2px(context, 20);
        int topMargin;
        // Landscape gets a 2 dp top padding and portrait 10 dp.
        if(isLandscape){
            topMargin = DimenUtil.dip2px(context,2);
        }else{
            topMargin = DimenUtil.dip2px(context,10);
        }
        setPadding(padding, topMargin, padding, 0);
        ivEventIcon = findViewById(R.id.event_report_title_icon);
        tvEventTitle = findViewById(R.id.event_report_title_name);
        vLine = findViewById(R.id.event_report_title_line);
        tvEventLocation = findViewById(R.id.event_report_title_location);
        tvEventOrientation = findViewById(R.id.event_report_title_direction);
        mEventOrientationLocationContainer = findViewById(R.id.event_report_title_location_direction_container);
        tvTryAvoid = findViewById(R.id.event_report_try_avoid);

        tvEventBrief = findViewById(R.id.event_report_brief);
        tvReportLabel = findViewById(R.id.event_report_label);
        tvEventDuration = findViewById(R.id.event_report_brief_time);
        ivClose = findViewById(R.id.event_report_title_close);

        videoPlayer = findViewById(R.id.ids_event_report_video_player_view);
        ivBigPicture = findViewById(R.id.ids_event_report_desc_big_image);
        mPicLoadingView = findViewById(R.id.event_report_image_loading);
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
        // The presenter takes this container and both vote views; it is built before any data
        // arrives and is reused across setVoteDetailData calls.
        mVoteViewPresenter = new VoteViewPresenter(this, mVoteView, mVoteLottieView);

        // One controller instance serves every video; showVideoView and onResume attach it to the
        // player again.
        controller = new SimpleVideoPlayerController(context);
        controller.setOnPlayStateChangeListener(new SimpleVideoPlayerController.PlayerStateChangeListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The play state is stored even when auto close is off, so changeCountDownState
                // can read it later after a touch or resume.
                EventWindowContainer.this.isPlaying = isPlaying;
                // With auto close on, playing cancels the timer unless an error fallback is
                // running, and pausing restarts it with the video duration. Example: with
                // videoAutoCloseTime 8, a pause makes the finish listener fire about 8 seconds
                // later unless play resumes first.
                if (isAutoClose) {
                    if (isPlaying) {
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
                // An error falls back to the normal time. The flag stays set until onRetry or a new
                // video, so a later play event does not cancel this timer.
                if (isAutoClose) {
                    isPlayingError = true;
                    restartCountDown(autoCloseTime);
                }

            }

            @Override
            public void onRetry() {
                // A retry clears the error state and cancels the timer. The timer comes back only
                // on a later pause, another error, or a touch that ends while the video is not
                // playing.
                if (isAutoClose) {
                    isPlayingError = false;
                    destroyCountDown();
                }
            }
        });

        // Close and avoid clicks are only forwarded; what happens to the panel is up to the
        // listener.
        ivClose.setOnClickListener(v -> {
            if(onEventWindowActionListener != null){
                onEventWindowActionListener.onTitleCloseBtnClick(v);
            }
        });
        tvTryAvoid.setOnClickListener((v) -> {
            if(onEventWindowActionListener != null){
                onEventWindowActionListener.onAvoidEventClick();
            }
        });
        // The big picture and the thumbnail box share clickDescView. It is already assigned here
        // because field initializers run before this constructor body.
        ivBigPicture.setOnClickListener(clickDescView);
        vThumbnailBackgroundView.setOnClickListener(clickDescView);
    }

    /**
     * Returns true when release has run or the hosting activity is finishing or destroyed; the
     * Glide callbacks check it before touching views. A context that is not an Activity counts as
     * valid unless the panel was released.
     */
    private boolean isStateInvalid() {
        if (isReleased) {
            return true;
        }

        if (getContext() == null) {
            return true;
        }

        boolean invalid = false;

        if (getContext() instanceof Activity) {
            invalid = ((Activity) getContext()).isDestroyed()
                    || ((Activity) getContext()).isFinishing();
        }

        return invalid;
    }

    /**
     * Set by release and cleared at the start of each setVoteDetailData, so the same panel can be
     * reused after a release.
     */
    private boolean isReleased = false;

    /**
     * Loads a URL into an ImageView as a center-cropped 51 dp square with 4 px rounded corners,
     * using the placeholder both while loading and on error. Using the application context keeps
     * Glide from binding the request to the activity lifecycle.
     */
    public static void loadImageWithGlide(ImageView imageView, String url, int placeHolderId) {
        Context context = imageView.getContext();
        int cornerRadius = 4;
        int resBySize = DimenUtil.dip2px(context, 51);
        Glide.with(context.getApplicationContext())
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                .placeholder(placeHolderId)
                .error(placeHolderId)
                .override(resBySize, resBySize).into(imageView);
    }

    /**
     * Switches the media area to the big-picture style, hiding the thumbnail, description and
     * video, and loads the first picture to show. Width is the screen width minus 40 dp, and
     * height follows 335:188. Example: on a 1080 px screen where 40 dp is 120 px, the picture is
     * 960 px wide and 538 px high, since 960 × 188 / 335 = 538.7, truncated.
     */
    private void showBigPictureView(HashMap<String, String> omegaAttrs) {
        ivBigPicture.setVisibility(VISIBLE);
        mPicLoadingView.setVisibility(VISIBLE);
        ivThumbnail.setVisibility(GONE);
        vThumbnailBackgroundView.setVisibility(GONE);
        tvThumbnailDescription.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        int screenWidth = FullscreenUtils.getScreenWidth(getContext());
        int picWidth = screenWidth - DimenUtil.dip2px(getContext(), 40);//左右各20 dp
        /**
         * 大图比例为335:188
         */
        int picHeight = (int) (picWidth * 188f / 335f);
        if (CollectionUtil.isEmpty(mEventDetail.picUrlList)) {
            PoiBaseBamaiLog.logError("EventWindowContainer", "showBigPictureView, but mEventDetail.picUrlList is null");
            return;
        }
        // getFirstShowPictureIndex decides which entry opens first; the same index is passed on so
        // the loop view starts there.
        int firstShowPictureIndex = mEventDetail.getFirstShowPictureIndex();
        String firstShowPicUrl = mEventDetail.picUrlList.get(firstShowPictureIndex);
        loadBigPicture(firstShowPicUrl,mEventDetail.picUrlList,
                firstShowPictureIndex,picWidth,picHeight,omegaAttrs);
        // Retry repeats the same load with the captured URL, list, index and size.
        mPicLoadingView.setRetry((View v1) -> {
            loadBigPicture(firstShowPicUrl,mEventDetail.picUrlList,
                    firstShowPictureIndex,picWidth,picHeight,omegaAttrs);
        });
    }

    /**
     * Loads one picture into the big picture view while the loading indicator shows. The view
     * receives the whole list through loadAllPicture only after this first image is ready, so a
     * failed first load leaves the retry state instead of a loop. Both outcomes are reported
     * through OmegaUtil with the trip, route, navigation and type values copied from omegaAttrs;
     * keys missing there are put as null values.
     */
    public void loadBigPicture(String firstShowPicUrl,@Nullable List<String> picUrlList,int firstShowPictureIndex,
                               int picWidth, int picHeight,HashMap<String, String> omegaAttrs){
        mPicLoadingView.showLoading();
        // RESOURCE disk caching stores the transformed, resized result, and override fixes the
        // decode size to the computed box.
        Glide.with(getContext())
                .load(firstShowPicUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCorners(4))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After release, or while the activity is going away, nothing is reported
                        // and no view is touched; returning false leaves Glide's own failure
                        // handling in place.
                        if (isStateInvalid()) {
                            return false;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("trip_id", omegaAttrs.get("trip_id"));
                        params.put("route_id", omegaAttrs.get("route_id"));
                        params.put("navi_status", omegaAttrs.get("navi_status"));
                        params.put("type_status", omegaAttrs.get("type_status"));
                        params.put("picloading_status", "loading_fail");
                        // Only the failure report carries the URL that failed.
                        params.put("pic_loadingfail_url",firstShowPicUrl);
                        OmegaUtil.map_selfdriving_picreport_window_request_bt(params);
                        mPicLoadingView.showLoadFailed(0);
                        PoiBaseBamaiLog.logInfo("ONE_KEY_REPORT_BAMAI", "request img failed! url=" + firstShowPicUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isStateInvalid()) {
                            return false;
                        }
                        mPicLoadingView.stopLoading();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("trip_id", omegaAttrs.get("trip_id"));
                        params.put("route_id", omegaAttrs.get("route_id"));
                        params.put("navi_status", omegaAttrs.get("navi_status"));
                        params.put("type_status", omegaAttrs.get("type_status"));
                        params.put("picloading_status", "loading_success");
                        OmegaUtil.map_selfdriving_picreport_window_request_bt(params);
                        // Hands the full list, the start index, the size and the report values to
                        // the loop view.
                        ivBigPicture.loadAllPicture(picUrlList,firstShowPictureIndex,picWidth,picHeight,omegaAttrs,12);
                        // Returning false lets Glide still set this drawable on ivBigPicture as
                        // its normal target.
                        return false;
                    }
                })
                .override(picWidth, picHeight)
                .into(ivBigPicture);
    }

    /**
     * Fills the thumbnail-and-text style and returns a pixel delta for the panel height. The
     * thumbnail appears only in card style with a non-empty URL. The text line count, measured
     * against the width left after margins, picks the box height in dp and the delta.
     */
    private int showThumbnailView(boolean isCardStyle, boolean nightMode, int parentWidth) {
        ivBigPicture.setVisibility(GONE);
        mPicLoadingView.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        boolean hasThumbnail = isCardStyle && !TextUtils.isEmpty(mEventDetail.thumbnail);
        // With neither a thumbnail nor text, the whole box is hidden and the caller's height drops
        // by 71 dp.
        if (!hasThumbnail && TextUtils.isEmpty(mEventDetail.detailDesc)) {
            //缩略图,文字描述都不存在的情况
            ivThumbnail.setVisibility(GONE);
            vThumbnailBackgroundView.setVisibility(GONE);
            tvThumbnailDescription.setVisibility(GONE);
            return -DimenUtil.dip2px(getContext(), 72 - 1);
        } else {
            vThumbnailBackgroundView.setVisibility(VISIBLE);
            tvThumbnailDescription.setVisibility(VISIBLE);
            float backgroundHeight = DESC_MIN_HEIGHT; //初始为一行高度
            int descMarginDelta = 0; //N行判断规则的DP偏移
            if (hasThumbnail) {
                ivThumbnail.setVisibility(VISIBLE);
                int placeHolder = !nightMode ? R.drawable.dolphin_event_report_thumbnail_default : R.drawable.dolphin_event_report_thumbnail_default_night;
                loadImageWithGlide(ivThumbnail, mEventDetail.thumbnail, placeHolder);
                if(onEventWindowActionListener != null){
                    onEventWindowActionListener.onReportDescPicShow();
                }
            } else {
                ivThumbnail.setVisibility(GONE);
            }
            // Landscape measures against the dialog width passed in; portrait uses the screen
            // width.
            int descWidth = isLandscape ? parentWidth : CommonUtil.getScreenWidthWithoutCathe(getContext());
            String descStr = mEventDetail.detailDesc;
            // Example: if dp converts at 3 px, a thumbnail removes (16 + 45 + 59) dp = 120 dp =
            // 360 px, so a 1080 px width leaves 720 px to measure the text.
            descWidth -= DimenUtil.dip2px(getContext(), (hasThumbnail ? 16 + 45 : 0) + 59); //左侧间隔16 + 图片宽度45 , 右侧间隔59
            int lineCount = CommonUtil.preCalculateTextLineCount(descStr, tvThumbnailDescription, descWidth);
            // Line count maps to box height and delta. One line gives 63 dp with a thumbnail, or
            // 48 dp and −15 dp without; 2 lines give 63 dp and 0; 3 lines give 82 dp and +19 dp;
            // any other count gives 101 dp and +38 dp.
            switch (lineCount) {
                default:
                    descMarginDelta = DimenUtil.dip2px(getContext(),38);
                    backgroundHeight = 101;
                    break;
                case 3:
                    descMarginDelta = DimenUtil.dip2px(getContext(),19);
                    backgroundHeight = 82;
                    break;
                case 2:
                    backgroundHeight = 63;
                    break;
                case 1:
                    backgroundHeight = hasThumbnail ? 63 : 48;
                    if (!hasThumbnail) {
                        descMarginDelta -= DimenUtil.dip2px(getContext(),15);
                    }
                    break;
            }
            // The box height is converted from dp here, while the returned delta is already in
            // pixels.
            ViewGroup.LayoutParams params = vThumbnailBackgroundView.getLayoutParams();
            params.height = DimenUtil.dip2px(getContext(), backgroundHeight);
            vThumbnailBackgroundView.setLayoutParams(params);
            tvThumbnailDescription.setText(descStr);
            return descMarginDelta;
        }
    }

    /**
     * Returns a fixed literal title when no event has been set.
     */
    public String getEventTitle() {
        if(mEventDetail != null){
            return mEventDetail.reportTitle;
        }
        return "事故";
    }

    /**
     * Switches the media area to the video style and starts playback. The expand button goes to
     * onReportDescClick, and a true result cancels the timer, as a description click does.
     */
    private void showVideoView(HashMap<String, String> omegaAttrs) {
        ivBigPicture.setVisibility(GONE);
        mPicLoadingView.setVisibility(GONE);
        ivThumbnail.setVisibility(GONE);
        vThumbnailBackgroundView.setVisibility(GONE);
        tvThumbnailDescription.setVisibility(GONE);
        videoPlayer.setVisibility(VISIBLE);
        controller.setExpandClickListener(v -> {
            if(onEventWindowActionListener != null && onEventWindowActionListener.onReportDescClick(v)){
                destroyCountDown();
            }
        });
        controller.setVideoCover(mEventDetail.getVideoPreviewUrl());
        // Resuming from the last position is on for normal playback; releaseCache turns it off
        // before clearing the cache directory.
        videoPlayer.continueFromLastPosition(true);
        videoPlayer.setUrl(mEventDetail.videoUrl, null);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    /**
     * Shows the countdown text and starts a one-second timer for callSeconds seconds, cancelling
     * any previous timer first. When it runs out, only the finish listener is called; the panel
     * does not close itself.
     */
    @SuppressLint("SetTextI18n")
    private void startCountDown(int callSeconds) {
        tvTimeToDismissSuffix.setVisibility(VISIBLE);
        tvTimeToDismiss.setVisibility(VISIBLE);
        tvTimeToDismiss.setText(callSeconds + "秒");
        countTimes = callSeconds;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(callSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Android's CountDownTimer calls onTick right after start, so the first tick
                // prints the starting value and each later tick prints one less. Example:
                // callSeconds 5 shows 5, then 4, 3 and so on, once per second, until onFinish.
                tvTimeToDismiss.setText((countTimes--) + "秒");
            }

            @Override
            public void onFinish() {
                if (mCountDownFinishListener != null) {
                    mCountDownFinishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only with auto close on. A press pauses the timer but keeps its text; a release or
        // cancel resumes it through changeCountDownState. The event still reaches the children
        // through super, and nothing is consumed here.
        if (isAutoClose) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 手指按压时，销毁倒计时，不销毁view
                destroyCountDown(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                //倒计时为正常状态时，开始倒计时
                changeCountDownState();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Box behind the thumbnail and description; showThumbnailView sets its height per line count,
     * and it shares the description click handler.
     */
    private View vThumbnailBackgroundView;

    /**
     * Opens the detail path only when an event is set and canGotoDetailPage allows it; a true
     * listener result cancels the timer.
     */
    private OnClickListener clickDescView = v -> {
            if(mEventDetail == null){
                return;
            }
            if(mEventDetail.canGotoDetailPage()){
                if(onEventWindowActionListener != null && onEventWindowActionListener.onReportDescClick(v)){
                    destroyCountDown();
                }
            }
    };

    /**
     * Frees the player on pause only in video style; onResume attaches the controller again and
     * restarts playback.
     */
    public void onPause() {
        if (showVideo) {
            videoPlayer.release();
        }
    }

    /**
     * In video style this restarts the video; then, with auto close on, it resumes the countdown
     * through changeCountDownState, using the last stored play state.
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
     * Loads a thumbnail into ivThumbnail before setVoteDetailData runs, with the day or night
     * placeholder.
     */
    public void preloadThumbnail(String thumbnailUrl, boolean nightMode) {
        int thumbnailDefaultIconRes = R.drawable.dolphin_event_report_thumbnail_default;
        int placeHolder = !nightMode ? thumbnailDefaultIconRes : R.drawable.dolphin_event_report_thumbnail_default_night;
        loadImageWithGlide(ivThumbnail, thumbnailUrl, placeHolder);
    }

    /**
     * Frees the picture loop, the vote presenter, the video player (in video style only) and the
     * timer. It also sets isReleased so that pending Glide callbacks skip view updates.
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

    /**
     * Acts only in video style: it stops resuming from the last position and clears the video
     * cache directory.
     */
    public void releaseCache() {
        if (showVideo) {
            videoPlayer.continueFromLastPosition(false);
            //释放之前的视频播放的缓存目录
            CacheDirUtils.INSTANCE.cleanVideoCacheDir(getContext());
        }
    }

    /**
     * 重启倒计时
     */
    public void restartCountDown(int secondInterval) {
        // destroyCountDown hides the text and startCountDown shows it again, so the visible number
        // resets to secondInterval.
        destroyCountDown();
        startCountDown(secondInterval);
    }

    /**
     * Stores the auto-close switch and both durations in seconds. setVoteDetailData reads them to
     * start or cancel the first timer, so they take effect there only if set before that call.
     */
    public void setAutoCloseParam(boolean autoCloseIsOpen, int autoCloseTimeValue, int videoAutoCloseTimeValue){
        isAutoClose = autoCloseIsOpen;
        videoAutoCloseTime = videoAutoCloseTimeValue;
        autoCloseTime = autoCloseTimeValue;
    }

    /**
     * The countdown texts follow the close button's visibility, so hiding the button hides the
     * timer text too.
     */
    public void setCloseBtnVisibility(int visibility) {
        ivClose.setVisibility(visibility);
        tvTimeToDismiss.setVisibility(visibility);
        tvTimeToDismissSuffix.setVisibility(visibility);
    }

    /**
     * 设置日夜间模式
     */
    public void setDayNightMode(boolean nightMode) {
        // Applies day or night colors for the regular panel, including the avoid button and
        // countdown texts. It sets reportLineColor, which setVoteDetailData passes to
        // showSpanLabel, so calling it first makes the label line match the mode.
        mPicLoadingView.setNightMode(nightMode);
        if (nightMode) {
            int titleAndContentColor = getResources().getColor(R.color.dolphin_event_report_title_text_night);

            tvEventTitle.setTextColor(titleAndContentColor);
            tvEventLocation.setTextColor(titleAndContentColor);
            tvEventOrientation.setTextColor(titleAndContentColor);
            tvEventBrief.setTextColor(titleAndContentColor);
            tvReportLabel.setTextColor(titleAndContentColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_night));
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_night);
            tvEventDuration.setTextColor(titleAndContentColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_night));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_night);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line_night));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);

            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_night));
            int reporterBriefColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_night);
            tvEventReporter.setTextColor(reporterBriefColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));
            tvEventUpdateTimeSuffix.setTextColor(reporterBriefColor);
            tvTimeToDismissSuffix.setTextColor(reporterBriefColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));

            ivClose.setImageResource(R.drawable.dolphin_event_report_close_night);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_night);
        } else {
            int titleAndContentColor = getResources().getColor(R.color.dolphin_event_report_title_text);

            tvEventTitle.setTextColor(titleAndContentColor);
            tvEventLocation.setTextColor(titleAndContentColor);
            tvEventOrientation.setTextColor(titleAndContentColor);
            tvEventBrief.setTextColor(titleAndContentColor);
            tvReportLabel.setTextColor(titleAndContentColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_day));
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_day);
            tvEventDuration.setTextColor(titleAndContentColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_day));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_day);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text));
            int reporterBriefColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text);
            tvEventReporter.setTextColor(reporterBriefColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));
            tvEventUpdateTimeSuffix.setTextColor(reporterBriefColor);
            tvTimeToDismissSuffix.setTextColor(reporterBriefColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));

            ivClose.setImageResource(R.drawable.dolphin_event_report_close);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg);
        }
        mVoteView.setNightMode(nightMode);
    }

    /**
     * Applies day or night colors for the panel inside the event detail view, using the landscape
     * color set for the title, line and reporter brief. Unlike setDayNightMode, it leaves the
     * avoid button and countdown texts unchanged.
     */
    public void setDayNightModeForEventDetailView(boolean nightMode){
        mPicLoadingView.setNightMode(nightMode);
        if (nightMode) {
            int titleAndContentColor = getResources().getColor(R.color.dolphin_event_report_title_text_landscape_night);
            tvEventTitle.setTextColor(titleAndContentColor);
            tvEventLocation.setTextColor(titleAndContentColor);
            tvEventOrientation.setTextColor(titleAndContentColor);
            tvEventBrief.setTextColor(titleAndContentColor);
            tvReportLabel.setTextColor(titleAndContentColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_night));
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_night);
            tvEventDuration.setTextColor(titleAndContentColor);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line_landscape_night));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_landscape_night, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_landscape_night, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_night));
            int reporterBriefColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_landscape_night);
            tvEventReporter.setTextColor(reporterBriefColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));
            tvEventUpdateTimeSuffix.setTextColor(reporterBriefColor);
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_night);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_night);
        } else {
            int titleAndContentColor = getResources().getColor(R.color.dolphin_event_report_title_text_landscape_day);
            tvEventTitle.setTextColor(titleAndContentColor);
            tvEventLocation.setTextColor(titleAndContentColor);
            tvEventOrientation.setTextColor(titleAndContentColor);
            tvEventBrief.setTextColor(titleAndContentColor);
            tvReportLabel.setTextColor(titleAndContentColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_day));
            reportLineColor = getResources().getColor(R.color.dolphin_event_report_lable_line_day);
            tvEventDuration.setTextColor(titleAndContentColor);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line_landscape_day));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text));
            int reporterBriefColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text);
            tvEventReporter.setTextColor(reporterBriefColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));
            tvEventUpdateTimeSuffix.setTextColor(reporterBriefColor);
            ivClose.setImageResource(R.drawable.dolphin_event_report_close);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg);
        }
        mVoteView.setNightMode(nightMode);
    }

    public void setOnCountDownFinishListener(IBottomPopupWindowDialog.CountDownFinishListener listener) {
        mCountDownFinishListener = listener;
    }

    public void setOnEventWindowActionListener(OnEventWindowActionListener lsn) {
        onEventWindowActionListener = lsn;
    }

    /**
     * 刷新投票信息
     */
    public int setVoteDetailData(@NonNull FixInfo params, @NonNull EventDetail eventDetail, String voteResFromPush, @NonNull HashMap<String, String> omegaAttrs,
                                 boolean forbidVideoPlayer, boolean cardWindowStyle, boolean showTryAvoidButton) {
        // Clearing isReleased first lets a panel reused after release accept Glide results again.
        isReleased = false;
        // Despite the annotations, nulls are checked; a null returns height 0 and updates nothing.
        if (params == null || eventDetail == null || omegaAttrs == null) {
            PoiBaseBamaiLog.logInfo("ONE_KEY_REPORT_BAMAI", "setVoteDetailData: params is null");
            return 0;
        }
        PoiBaseBamaiLog.logInfo("ONE_KEY_REPORT_BAMAI", "EventDetail=" + eventDetail);
        // The factory result, not the passed object, is stored and read below.
        mEventDetail = EventDetail.Factory.get(eventDetail,cardWindowStyle);

        // Height is built in pixels from a 176.5 dp base plus or minus section deltas. Example: a
        // portrait card with a one-line label and a video gives 176.5 dp + 26 dp − 63 dp + video
        // height + vote height.
        int height = DimenUtil.dip2px(getContext(), 176.5f);//dialog类型,定高度
        boolean nightMode = params.isNightMode();
        int eventType = mEventDetail.reportType;
        // A panel that showed a video and now does not releases the player here, because onPause
        // and release skip the player once showVideo is false.
        boolean wasShowingVideo = showVideo;
        // Video needs all four conditions: the caller not forbidding it, a non-empty URL, card
        // style, and ApolloUtil.isAllowNativePlayer.
        showVideo = !forbidVideoPlayer && !TextUtils.isEmpty(mEventDetail.videoUrl) && cardWindowStyle && ApolloUtil.isAllowNativePlayer();
        if (wasShowingVideo && !showVideo) {
            videoPlayer.release();
        }
        //自动关闭弹窗相关配置为打开，且展示视频，不开启消失倒计时，打开其他配置，开启消失倒计时
        if (isAutoClose) {
            if(!showVideo){
                restartCountDown(autoCloseTime);
            }else{
                destroyCountDown();
            }
        } else {
            destroyCountDown();
        }

        // The avoid button replaces the location-and-direction row and its divider.
        if(showTryAvoidButton){
            tvTryAvoid.setVisibility(VISIBLE);
            mEventOrientationLocationContainer.setVisibility(GONE);
            vLine.setVisibility(GONE);
        }else{
            tvTryAvoid.setVisibility(GONE);
            mEventOrientationLocationContainer.setVisibility(VISIBLE);
            vLine.setVisibility(VISIBLE);
        }

        ivEventIcon.setImageResource(CommonUtil.getDrawableId(nightMode, mEventDetail.reportType));
        tvEventTitle.getPaint().setFakeBoldText(true);
        tvEventTitle.setText(mEventDetail.reportTitle);
        //位置为空时显示 "当前道路"
        tvEventLocation.setText(TextUtils.isEmpty(mEventDetail.location) ? "当前道路" : mEventDetail.location);
        // The direction text is hidden when empty; the location falls back to a fixed literal
        // above.
        if (TextUtils.isEmpty(mEventDetail.direction)) {
            tvEventOrientation.setVisibility(GONE);
        } else {
            tvEventOrientation.setVisibility(VISIBLE);
            tvEventOrientation.setText(mEventDetail.direction);
        }

        // Card style shows the span label and hides the brief. Other styles show the brief and an
        // optional duration, or drop 20 dp when the brief is empty.
        if(cardWindowStyle){
            tvEventBrief.setVisibility(GONE);
            tvEventDuration.setVisibility(GONE);
            tvReportLabel.setVisibility(VISIBLE);
            // When showSpanLabel returns false, the label is hidden and 20 dp is removed.
            if(CommonUtil.showSpanLabel(getContext(), tvReportLabel, mEventDetail.lable, reportLineColor, true)){
                int reportLabelWidth = isLandscape ? params.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
                // Width for line counting is the landscape dialog width or the screen width, minus
                // 60 dp.
                reportLabelWidth = reportLabelWidth - DimenUtil.dip2px(getContext(), 15 + 45);
                int labelLineCount = CommonUtil.preCalculateTextLineCount(tvReportLabel.getText().toString(), tvReportLabel, reportLabelWidth);
                // Landscape changes the label's margins and padding instead of the height;
                // portrait adds 26 dp for one line and 46 dp otherwise.
                if(isLandscape){
                    changeLabelForLandscape(labelLineCount);
                }else{
                    //高度增加pad值与容器内部pad值和
                    height += labelLineCount == 1 ? DimenUtil.dip2px(getContext(),26) : DimenUtil.dip2px(getContext(),46);
                }
            }else{
                tvReportLabel.setVisibility(GONE);
                //高度减少label内部的pad值
                height -= DimenUtil.dip2px(getContext(),20);
            }
        }else{
            tvReportLabel.setVisibility(GONE);
            if (TextUtils.isEmpty(mEventDetail.eventSubBrief)) {
                tvEventBrief.setVisibility(GONE);
                tvEventDuration.setVisibility(GONE);
                //高度减少label内部的pad值
                height -= DimenUtil.dip2px(getContext(),20);
            } else {
                tvEventBrief.setVisibility(VISIBLE);
                tvEventBrief.setText(mEventDetail.eventSubBrief);
                if (TextUtils.isEmpty(mEventDetail.eventSubBriefAdditional)) {
                    tvEventDuration.setVisibility(GONE);
                } else {
                    tvEventDuration.setVisibility(VISIBLE);
                    tvEventDuration.setText(mEventDetail.eventSubBriefAdditional);
                }
            }
        }

        int descOffset = 0;
        // Pictures count only when the list is non-empty and its first URL is non-empty.
        boolean hasPictures = !CollectionUtil.isEmpty(mEventDetail.picUrlList)
                && !mEventDetail.picUrlList.get(0).isEmpty();
        // Media priority: video first, then the big picture in card style, then no media for a
        // card, otherwise the thumbnail-and-text box.
        if (showVideo) {
            // A new video starts as playing with no error, so the pause and error rules begin
            // fresh.
            isPlaying = true;
            isPlayingError = false;
            showVideoView(omegaAttrs);
            // The 63 dp description height is swapped for a 335:188 media height over the width
            // minus the 40 dp side padding. Example: 1080 px minus 120 px is 960 px, giving 538
            // px.
            height -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            int width = isLandscape ? params.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
            width -= DimenUtil.dip2px(getContext(), 40);
            int videoHeight = (int) (width * 188f / 335f);
            height += videoHeight;
        } else if(hasPictures && cardWindowStyle){
            showBigPictureView(omegaAttrs);
            height -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            int width = isLandscape ? params.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
            width -= DimenUtil.dip2px(getContext(), 40);
            int pictureHeight = (int) (width * 188f / 335f);
            height += pictureHeight;
        }else{
            //其他样式隐藏
            if(cardWindowStyle){
                // Card style without video or pictures hides all media and drops 71 dp.
                height -= DimenUtil.dip2px(getContext(), 71);
                ivBigPicture.setVisibility(GONE);
                mPicLoadingView.setVisibility(GONE);
                videoPlayer.setVisibility(GONE);
                ivThumbnail.setVisibility(GONE);
                vThumbnailBackgroundView.setVisibility(GONE);
                tvThumbnailDescription.setVisibility(GONE);
            }else{
                // The dialog width is used only for landscape measuring. Because cardWindowStyle
                // is false on this path, no thumbnail is shown here.
                descOffset = showThumbnailView(cardWindowStyle, nightMode, params.getLandscapeDialogWidth());
                height += descOffset;
            }
        }
        tvEventReporter.setText(mEventDetail.reporterBrief);
        // The update time and its suffix show only as a pair; if either is empty, both are hidden.
        if (TextUtils.isEmpty(mEventDetail.updateTime) || TextUtils.isEmpty(mEventDetail.updateSuffixBrief)) {
            tvEventUpdateTime.setVisibility(GONE);
            tvEventUpdateTimeSuffix.setVisibility(GONE);
        } else {
            tvEventUpdateTime.setVisibility(VISIBLE);
            tvEventUpdateTimeSuffix.setVisibility(VISIBLE);
            tvEventUpdateTime.setText(mEventDetail.updateTime);
            tvEventUpdateTimeSuffix.setText(mEventDetail.updateSuffixBrief);
        }

        // The vote area height from the presenter is added last.
        int voteHeight = mVoteViewPresenter.show(params, mEventDetail,voteResFromPush, eventType,
                omegaAttrs, cardWindowStyle, forbidVideoPlayer);
        height += voteHeight;
        // Landscape takes 2 dp off the final height.
        height -= isLandscape ? DimenUtil.dip2px(getContext(), 2) : 0;
        return height;
    }

    /**
     * 在详情页中展示时，用代码方式修改部分icon和文字颜色
     */
    public void showInEventDetail(int eventType){
        // Forces the day icon and white text for display inside the detail page and switches the
        // vote view to its detail style. It does not change the avoid button, the label or the
        // countdown texts.
        ivEventIcon.setImageResource(CommonUtil.getDrawableId(false, eventType));
        int titleAndContentColor = getResources().getColor(R.color.dolphin_event_report_title_text_white);
        tvEventTitle.setTextColor(titleAndContentColor);
        tvEventLocation.setTextColor(titleAndContentColor);
        tvEventOrientation.setTextColor(titleAndContentColor);
        tvEventBrief.setTextColor(titleAndContentColor);
        tvEventDuration.setTextColor(titleAndContentColor);
        vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_text_half_white));
        tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);
        tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dolphin_event_report_title_round_night, 0, 0, 0);
        tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_detail_activity));
        int reporterBriefColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_detail_activity);
        tvEventReporter.setTextColor(reporterBriefColor);
        tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_detail_activity));
        tvEventUpdateTimeSuffix.setTextColor(reporterBriefColor);
        vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_detail_activity);
        mVoteView.showInEventDetailActivity();
    }

    /**
     * @param destroyView 主动取消倒计时和主动关闭弹窗的区别
     */
    private void destroyCountDown(boolean destroyView) {
        // true hides the countdown text with INVISIBLE, which keeps its layout space; false, used
        // on touch down, leaves it shown. In both cases the timer is cancelled and dropped.
        if(destroyView){
            tvTimeToDismiss.setVisibility(INVISIBLE);
            tvTimeToDismissSuffix.setVisibility(INVISIBLE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Callbacks supplied by the host; every call site checks for a null listener first.
     */
    public interface OnEventWindowActionListener {
        void onTitleCloseBtnClick(View view);
        /**
         * 返回true表示需要销毁倒计时。
         */
        boolean onReportDescClick(View view);

        /**
         * Called in showThumbnailView when a thumbnail starts loading.
         */
        void onReportDescPicShow();

        /**
         * Called when the avoid button is tapped.
         */
        void onAvoidEventClick();
    }
}
