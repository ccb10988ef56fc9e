/*
 * Builds an event-report card. It is a ConstraintLayout that inflates its own layout and fills it
 * from an EventDetail: title, location, a label or brief row, one media area (video, big picture,
 * or thumbnail with description), and the reporter and update-time rows. It returns the height it
 * expects to take. setVoteDetailData is the main entry: it picks the media mode, sets showVideo,
 * and starts or cancels the auto-close countdown, whose timing then follows video playback through
 * the controller listener and the host's onPause/onResume calls. setAutoCloseParam and
 * setDayNightMode should run before setVoteDetailData, because it reads the isAutoClose flag and
 * the label line color they store. Clicks and countdown expiry go to the host through listener
 * interfaces, and release marks the view so late image callbacks are ignored.
 */
package com.didi.sdk.keyreport.userexp.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.didi.sdk.keyreport.ui.widge.AutoLoopShowImageView;
import com.didi.sdk.keyreport.ui.widge.LoadingView;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didi.sdk.keyreport.userexp.entry.BarrageData;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.HashMap;
import java.util.List;

public class EventWindowContainerV1 extends ConstraintLayout {

    /**
     * Heights here are in dp. DESC_MIN_HEIGHT is the description box height for one line without a
     * thumbnail, DESC_MAX_HEIGHT is the two-line box used as the default, and DESC_MARGIN is the
     * gap removed together with the box when no description area is shown.
     */
    private static final float DESC_MARGIN = 8f;
    private static final float DESC_MIN_HEIGHT = 48;
    private static final float DESC_MAX_HEIGHT = 63f;
    /**
     * Values passed to onChangePanel: ACTION_DEFAULT from a tap on the deep-info layout,
     * ACTION_BRIDGE from a tap on a barrage item.
     */
    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_BRIDGE = 1;
    /**
     * Auto-close settings from setAutoCloseParam, in seconds. autoCloseTime is used for image
     * cards and after a playback error; videoAutoCloseTime is used when the video stops playing.
     * isPlaying starts true and is then updated by the player controller, so a video card shows no
     * countdown until playback stops.
     */
    private boolean isAutoClose = false;
    private int videoAutoCloseTime;
    private boolean isPlaying = true;
    private boolean isPlayingError = false;
    private int autoCloseTime;


    /**
     * showVideo is decided per card in setVoteDetailData and gates the player calls in onPause,
     * onResume, release and releaseCache. isLandscape is read once in init, so it reflects the
     * orientation when the view was built. isReleased is set by release and cleared by the next
     * setVoteDetailData.
     */
    private boolean showVideo = false;
    private boolean isLandscape = false;
    private boolean isReleased = false;

    private ImageView ivEventIcon;
    private TextView tvEventTitle;
    private View vLine;

    private TextView tvEventLocation;
    private TextView tvEventOrientation;
    private ViewGroup mEventOrientationLocationContainer;
    private TextView tvTryAvoid;

    private LinearLayout llDeepInfoLayout;
    private TextView tvEventBrief;
    private TextView tvReportLabel;
    private TextView tvEventDuration;
    private ImageView ivClose;

    private VideoPlayer videoPlayer;
    private SimpleVideoPlayerController controller;
    private AutoLoopShowImageView ivBigPicture;
    private LoadingView mPicLoadingView;
    private View vThumbnailBackgroundView;
    private ImageView ivThumbnail;
    private TextView tvThumbnailDescription;
    private BarrageView barrageView;

    /**
     * Divider color handed to CommonUtil.showSpanLabel; it stays 0 until setDayNightMode or
     * setDayNightModeForEventDetailView assigns it.
     */
    private int reportLineColor;

    private TextView tvEventReporter;
    private TextView tvEventUpdateTime;
    private TextView tvEventUpdateTimeSuffix;
    private TextView tvTimeToDismiss;
    private TextView tvTimeToDismissSuffix;
    /**
     * countTimes is the number shown on the next tick; the timer decrements it itself rather than
     * deriving it from millisUntilFinished.
     */
    private CountDownTimer countDownTimer;
    private int countTimes;

    /**
     * Each of these listeners is optional, and every use checks for null. mEventDetail holds the
     * detail after EventDetail.Factory.get and is read later by the click handlers, the retry
     * action and getEventTitle.
     */
    private IBottomPopupWindowDialog.CountDownFinishListener mCountDownFinishListener;
    private OnEventWindowActionListener onEventWindowActionListener;
    private EventDetail mEventDetail;
    private IBottomPopupWindowDialog.OnUpdateSpeedListener onUpdateSpeedListener;

    /**
     * The one- and two-argument constructors chain into the three-argument one, which calls init,
     * so every instance inflates its layout and wires its listeners.
     */
    public EventWindowContainerV1(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Re-arms the countdown to match the media state. Image cards and failed videos use
     * autoCloseTime, and a stopped video uses videoAutoCloseTime. A video still playing without
     * error gets no new countdown, and anything already running is left as is.
     */
    private void changeCountDownState() {
        if (showVideo) {
            if (isPlayingError) {//播放失败就直接倒计时
                restartCountDown(autoCloseTime);
            } else {
                if (!isPlaying) {
                    restartCountDown(videoAutoCloseTime);
                }
            }
        } else {
            restartCountDown(autoCloseTime);
        }
    }

    /**
     * Hides only the two countdown texts, not the close icon, and cancels the timer. INVISIBLE
     * keeps their layout space, and getCloseBtnVisibility then reads INVISIBLE. With no timer it
     * only hides the texts.
     */
    private void destroyCountDown() {
        tvTimeToDismiss.setVisibility(INVISIBLE);
        tvTimeToDismissSuffix.setVisibility(INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds one barrage row for BarrageView, reusing convertView when one is given and inflating
     * a new row otherwise. Returns null for a null item.
     */
    private View getItem(View convertView, Context context, BarrageData item) {
        if (item == null) {
            return null;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_barrage_layout,
                    null);
        }
        // Layout params are reset on every call, so a reused view also gets wrap-content sizing.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = convertView.findViewById(R.id.tv_content);
        textView.setText(item.getContent());
        ImageView imageView = convertView.findViewById(R.id.iv_logo);
        // The fallback icon depends on the item type: "boast" and "help" get their own drawables,
        // and anything else, null included, gets the update drawable, used as both placeholder and
        // error image. Loading through the application context ties the Glide request to the
        // application lifecycle rather than to an activity.
        if (context != null) {
            int defaultDrawable = R.drawable.exp_user_barrage_update;
            if ("boast".equals(item.getType())) {
                defaultDrawable = R.drawable.exp_user_barrage_boast;
            } else if ("help".equals(item.getType())) {
                defaultDrawable = R.drawable.exp_user_barrage_help;
            }
            Glide.with(context.getApplicationContext()).load(item.getUrl())
                    .error(defaultDrawable)
                    .placeholder(defaultDrawable)
                    .into(imageView);
        }
        return convertView;
    }

    private void init(Context context) {
        // Orientation is read only here. Inflation attaches the children to this view, so the
        // findViewById calls below must come after it.
        isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        inflate(context, R.layout.layout_event_window_container_v1, this);
        int padding20 = DimenUtil.dip2px(context, 20);
        // Padding is 20 dp left and right, 10 dp at the top and none at the bottom;
        // setVoteDetailData subtracts 20 dp twice from the width when sizing media.
        setPadding(padding20, DimenUtil.dip2px(context, 10), padding20, 0);

        ivEventIcon = findViewById(R.id.event_report_title_icon);
        tvEventTitle = findViewById(R.id.event_report_title_name);
        vLine = findViewById(R.id.event_report_title_line);

        tvEventLocation = findViewById(R.id.event_report_title_location);
        tvEventOrientation = findViewById(R.id.event_report_title_direction);
        mEventOrientationLocationContainer = findViewById(R.id.event_report_title_location_direction_container);
        tvTryAvoid = findViewById(R.id.event_report_try_avoid);

        llDeepInfoLayout = findViewById(R.id.event_report_layout);
        tvEventBrief = findViewById(R.id.event_report_brief);
        tvReportLabel = findViewById(R.id.event_report_label);
        tvEventDuration = findViewById(R.id.event_report_brief_time);
        ivClose = findViewById(R.id.event_report_title_close);

        videoPlayer = findViewById(R.id.ids_event_report_video_player_view);
        ivBigPicture = findViewById(R.id.ids_event_report_desc_big_image);
        barrageView = findViewById(R.id.barrage_view);
        mPicLoadingView = findViewById(R.id.event_report_image_loading);

        vThumbnailBackgroundView = findViewById(R.id.ids_event_report_thumbnail_background_view);
        ivThumbnail = findViewById(R.id.ids_event_report_desc_thumbnail);
        tvThumbnailDescription = findViewById(R.id.ids_event_report_desc_content);

        tvEventReporter = findViewById(R.id.event_report_reporter_brief);
        tvEventUpdateTime = findViewById(R.id.event_report_reporter_update_time);
        tvEventUpdateTimeSuffix = findViewById(R.id.event_report_reporter_time_update);
        tvTimeToDismiss = findViewById(R.id.event_report_count_down_time);
        tvTimeToDismissSuffix = findViewById(R.id.event_report_count_down_time_auto_close);

        // The controller's play state drives the countdown only while auto close is on. Playing
        // without error cancels and hides it, stopping restarts it with videoAutoCloseTime, an
        // error sets isPlayingError and restarts it with autoCloseTime, and a retry clears the
        // error and cancels it. isPlaying is stored whatever the auto-close setting, since
        // changeAutoCloseBtnVisibility reads it.
        controller = new SimpleVideoPlayerController(context);
        controller.setOnPlayStateChangeListener(new SimpleVideoPlayerController.PlayerStateChangeListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                EventWindowContainerV1.this.isPlaying = isPlaying;
                if (isAutoClose) {
                    if (isPlaying) {
                        // While an error is flagged, a playing callback leaves the error countdown
                        // running.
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
                if (isAutoClose) {
                    isPlayingError = true;
                    restartCountDown(autoCloseTime);
                }
            }

            @Override
            public void onRetry() {
                if (isAutoClose) {
                    isPlayingError = false;
                    destroyCountDown();
                }
            }
        });
        // Header taps go straight to the action listener; a tap on the deep-info block asks for
        // ACTION_DEFAULT.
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

        llDeepInfoLayout.setOnClickListener(view -> {
            if (onEventWindowActionListener != null) {
                onEventWindowActionListener.onChangePanel(ACTION_DEFAULT);
            }
        });

        // Shared by the big picture and the thumbnail box. A speed above 20 from
        // onUpdateSpeedListener shows a warning toast and stops here. Otherwise the tap reaches
        // onReportDescClick only when the detail allows the detail page, and the countdown is
        // cancelled when the listener returns true, meaning the panel will close.
        OnClickListener onBigPictureClickListener = view -> {
            if (onUpdateSpeedListener != null) {
                if (onUpdateSpeedListener.onSpeedChange() > 20) {
                    UglyToast.showShortError(context, "当前车速较快，请勿分心驾驶", true);
                    return;
                }
            }

            if (mEventDetail == null) {
                return;
            }
            if (mEventDetail.canGotoDetailPage()) { // 长图点击可以跳转
                if (onEventWindowActionListener != null) {
                    if (onEventWindowActionListener.onReportDescClick(view)) {
                        destroyCountDown();
                    }
                }
            }
        };
        ivBigPicture.setOnClickListener(onBigPictureClickListener);
        vThumbnailBackgroundView.setOnClickListener(onBigPictureClickListener);
    }

    /**
     * True once release has run, when there is no context, or when the hosting activity is
     * finishing or destroyed. Glide callbacks check this so they neither touch views nor report
     * after teardown. A context that is not an Activity counts as valid.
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
     * Loads a square thumbnail of DESC_MIN_HEIGHT + 3 = 51 dp per side, center-cropped with 4 px
     * rounded corners, using the given drawable as both placeholder and error image. It is static
     * and uses only the passed view's context.
     */
    public static void loadImageWithGlide(ImageView imageView, String url, int defaultImage) {
        Context context = imageView.getContext();
        int width = DimenUtil.dip2px(context, DESC_MIN_HEIGHT + 3);
        Glide.with(context.getApplicationContext())
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(4))
                .placeholder(defaultImage)
                .error(defaultImage)
                .override(width, width)
                .into(imageView);
    }

    /**
     * Switches the media area to the big picture and its loading view, hides the thumbnail and
     * video, then loads the first picture. The size follows a 335:188 box inside the screen width
     * minus 40 dp: a 1080 px screen at density 3 gives maxWidth 960 and maxHeight 960 × 188 / 335
     * = 538.
     */
    private void showBigPictureView(HashMap<String, String> params) {
        ivBigPicture.setVisibility(VISIBLE);

        mPicLoadingView.setVisibility(VISIBLE);

        ivThumbnail.setVisibility(GONE);
        vThumbnailBackgroundView.setVisibility(GONE);
        tvThumbnailDescription.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);

        int maxWidth = FullscreenUtils.getScreenWidth(getContext()) - DimenUtil.dip2px(getContext(),
                40);
        int maxHeight = (int) (maxWidth * 188f / 335f);

        // With no picture URLs it logs and returns after the visibility switch, so no load starts
        // and no retry action is set.
        if (CollectionUtil.isEmpty(mEventDetail.picUrlList)) {
            PoiBaseBamaiLog.log("EventWindowContainer1", "showBigPictureView, but mEventDetail" +
                    ".picUrlList is null");
            return;
        }
        // getFirstShowPictureIndex picks the leading picture, and the same index is passed through
        // loadBigPicture to loadAllPicture. The retry lambda captures firstUrl and firstIndex but
        // re-reads picUrlList each time it runs.
        int firstIndex = mEventDetail.getFirstShowPictureIndex();
        String firstUrl = mEventDetail.picUrlList.get(firstIndex);
        List<String> picList = mEventDetail.picUrlList;
        loadBigPicture(firstUrl, picList, firstIndex, maxWidth, maxHeight, params);
        mPicLoadingView.setRetry(view -> loadBigPicture(firstUrl, mEventDetail.picUrlList,
                firstIndex, maxWidth, maxHeight, params));
    }

    /**
     * Shows the thumbnail-and-description box, or hides it when there is neither a usable
     * thumbnail nor description text. Returns a pixel offset for the card height relative to the
     * default two-line box. The description width is the available width minus 59 dp, minus a
     * further 61 dp when a thumbnail sits beside it; landscape uses initWidth instead of the
     * screen width.
     */
    private int showThumbnailView(boolean showPic, boolean isNightMode, int initWidth) {
        int offset = 0;
        ivBigPicture.setVisibility(GONE);

        mPicLoadingView.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);

        // A thumbnail counts only when images are allowed and its URL is non-empty.
        boolean hasThumbnailUrl = showPic && !TextUtils.isEmpty(mEventDetail.thumbnail);

        if (hasThumbnailUrl || !TextUtils.isEmpty(mEventDetail.detailDesc)) {
            vThumbnailBackgroundView.setVisibility(VISIBLE);
            tvThumbnailDescription.setVisibility(VISIBLE);

            if (hasThumbnailUrl) {
                ivThumbnail.setVisibility(VISIBLE);
                int placeholderResId = isNightMode ? R.drawable.dolphin_event_report_thumbnail_default_night : R.drawable.dolphin_event_report_thumbnail_default;
                loadImageWithGlide(ivThumbnail, mEventDetail.thumbnail, placeholderResId);
                // onReportDescPicShow fires only when this method starts a thumbnail load.
                if (onEventWindowActionListener != null) {
                    onEventWindowActionListener.onReportDescPicShow();
                }
            } else {
                ivThumbnail.setVisibility(GONE);
            }

            String description = mEventDetail.detailDesc;
            int maxWidth = isLandscape ? initWidth : CommonUtil.getScreenWidthWithoutCathe(getContext());
            int width = maxWidth - DimenUtil.dip2px(getContext(), (hasThumbnailUrl ? 61 : 0) + 59);
            int lineCount = CommonUtil.preCalculateTextLineCount(description,
                    tvThumbnailDescription, width);
            float descHeight;
            // The line count sets the box height. One line without a thumbnail gives 48 dp and
            // offset −15 dp. One line with a thumbnail falls through to case 2, giving 63 dp and
            // no offset. Three lines give 82 dp and +19 dp. Any other count, zero or four and
            // more, gives 101 dp and +38 dp.
            switch (lineCount) {
                case 1:
                    if (!hasThumbnailUrl) {
                        offset -= DimenUtil.dip2px(getContext(), 15);
                        descHeight = DESC_MIN_HEIGHT;
                        break;
                    }
                case 2:
                    descHeight = DESC_MAX_HEIGHT;
                    break;
                case 3:
                    offset += DimenUtil.dip2px(getContext(), 19);
                    descHeight = DESC_MAX_HEIGHT + 19;
                    break;
                default:
                    offset += DimenUtil.dip2px(getContext(), 38);
                    descHeight = DESC_MAX_HEIGHT + 38;
                    break;
            }
            // The height is written in pixels into the existing layout params and set again so the
            // layout picks it up.
            ViewGroup.LayoutParams params = vThumbnailBackgroundView.getLayoutParams();
            params.height = DimenUtil.dip2px(getContext(), descHeight);
            vThumbnailBackgroundView.setLayoutParams(params);
            tvThumbnailDescription.setText(description);
        } else {
            ivThumbnail.setVisibility(GONE);
            vThumbnailBackgroundView.setVisibility(GONE);
            tvThumbnailDescription.setVisibility(GONE);
            // With no box at all, the whole 63 dp box and its 8 dp margin come off, so the offset
            // is −71 dp.
            offset = -DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT + DESC_MARGIN);
        }
        return offset;
    }

    /**
     * Switches the media area to the video player and wires the expand button with the same speed
     * gate as picture taps. It then starts playback of videoUrl with the preview image as cover.
     */
    private void showVideoView(HashMap<String, String> params) {
        ivBigPicture.setVisibility(GONE);
        mPicLoadingView.setVisibility(GONE);
        ivThumbnail.setVisibility(GONE);
        vThumbnailBackgroundView.setVisibility(GONE);
        tvThumbnailDescription.setVisibility(GONE);

        videoPlayer.setVisibility(VISIBLE);
        // Unlike the picture tap handler, the expand action does not check canGotoDetailPage
        // before calling onReportDescClick.
        controller.setExpandClickListener(view -> {
            if (onUpdateSpeedListener != null) {
                if (onUpdateSpeedListener.onSpeedChange() > 20) {
                    UglyToast.showShortError(getContext(), "当前车速较快，请勿分心驾驶", true);
                    return;
                }
            }
            if (onEventWindowActionListener != null) {
                if (onEventWindowActionListener.onReportDescClick(view)) {
                    destroyCountDown();
                }
            }
        });

        controller.setVideoCover(mEventDetail.getVideoPreviewUrl());

        // Resume-from-last-position is turned on before the URL is set; releaseCache turns it off
        // again.
        videoPlayer.continueFromLastPosition(true);
        videoPlayer.setUrl(mEventDetail.videoUrl, null);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    /**
     * Shows the countdown text and runs a timer over the given seconds at one-second intervals,
     * then tells the finish listener when it ends. Nothing starts while the action listener
     * reports panel state 3. The only caller is restartCountDown, which cancels any earlier timer
     * first.
     */
    @SuppressLint("SetTextI18n")
    private void startCountDown(int seconds) {
        if (onEventWindowActionListener != null) {
            if (onEventWindowActionListener.getPanelState() == 3) {
                return;
            }
        }
        tvTimeToDismissSuffix.setVisibility(VISIBLE);
        tvTimeToDismiss.setVisibility(VISIBLE);
        tvTimeToDismiss.setText(seconds + "秒");
        countTimes = seconds;
        // The text is set before the timer starts, so with 5 seconds "5秒" appears at once. Each
        // tick shows countTimes and then decrements it.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvTimeToDismiss.setText(countTimes-- + "秒");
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

    /**
     * Shows or hides the close icon and the countdown together, and starts or cancels the
     * countdown to match. It is ignored while a video is playing and does nothing when the
     * countdown text already has the requested visibility. Because destroyCountDown leaves that
     * text INVISIBLE, asking for INVISIBLE after a cancel changes nothing, while GONE still
     * applies.
     */
    public void changeAutoCloseBtnVisibility(int visibility) {
        if (showVideo && isPlaying) {
            return;
        }
        if (visibility == getCloseBtnVisibility()) return;
        setCloseBtnVisibility(visibility);
        if (visibility == VISIBLE) {
            changeCountDownState();
        } else {
            destroyCountDown();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The countdown text's visibility stands for the whole close group, since
     * setCloseBtnVisibility sets all three views together. destroyCountDown changes only the
     * countdown texts, so the close icon can differ from what this returns.
     */
    public int getCloseBtnVisibility() {
        return tvTimeToDismiss.getVisibility();
    }

    /**
     * Returns a fixed default title until a detail has been set.
     */
    public String getEventTitle() {
        if (mEventDetail != null) {
            return mEventDetail.reportTitle;
        } else {
            return "事故";
        }
    }

    /**
     * True when the video player or the big picture is visible; a thumbnail alone does not count.
     */
    public boolean isMediaShow() {
        return videoPlayer.getVisibility() == VISIBLE || ivBigPicture.getVisibility() == VISIBLE;
    }

    /**
     * Loads one URL into the big picture view at the given bounds, caching the transformed result
     * on disk, with the request tied to this view's context. Both callbacks return false, so Glide
     * still puts the drawable or error into the view itself. Success reports a load event, stops
     * the loading view and hands the full URL list, start index, bounds, params and 12 to
     * loadAllPicture.
     */
    public void loadBigPicture(String url, @Nullable List<String> pictureUrlList, int startIndex, int maxWidth, int maxHeight, HashMap<String, String> params) {
        mPicLoadingView.showLoading();
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCorners(4))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After release or activity teardown, both callbacks return without
                        // reporting or touching views.
                        if (isStateInvalid()) {
                            return false;
                        }
                        // Attributes are copied from params, and a missing key becomes a null
                        // value in the map.
                        final HashMap<String, String> omegaAttrs = new HashMap<>();
                        omegaAttrs.put("trip_id", params.get("trip_id"));
                        omegaAttrs.put("route_id", params.get("route_id"));
                        omegaAttrs.put("navi_status", params.get("navi_status"));
                        omegaAttrs.put("type_status", params.get("type_status"));
                        omegaAttrs.put("picloading_status", "loading_fail");
                        omegaAttrs.put("pic_loadingfail_url", url);
                        OmegaUtil.map_selfdriving_picreport_window_request_bt(omegaAttrs);
                        // On failure the loading view switches to its failed state, whose retry
                        // action showBigPictureView set up.
                        mPicLoadingView.showLoadFailed(0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isStateInvalid()) {
                            return false;
                        }
                        mPicLoadingView.stopLoading();
                        final HashMap<String, String> omegaAttrs = new HashMap<>();
                        omegaAttrs.put("trip_id", params.get("trip_id"));
                        omegaAttrs.put("route_id", params.get("route_id"));
                        omegaAttrs.put("navi_status", params.get("navi_status"));
                        omegaAttrs.put("type_status", params.get("type_status"));
                        omegaAttrs.put("picloading_status", "loading_success");

                        OmegaUtil.map_selfdriving_picreport_window_request_bt(omegaAttrs);
                        ivBigPicture.loadAllPicture(pictureUrlList, startIndex, maxWidth, maxHeight,
                                params, 12);
                        return false;
                    }
                })
                .override(maxWidth, maxHeight)
                .into(ivBigPicture);
    }

    /**
     * On detach, the barrage view is removed from this layout and the countdown finish listener is
     * dropped. A reattached card needs setOnCountDownFinishListener again before the end of a
     * countdown is reported.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (barrageView != null) {
            removeView(barrageView);
        }
        if (mCountDownFinishListener != null) {
            mCountDownFinishListener = null;
        }
    }

    /**
     * For video cards, pause releases the player; onResume reattaches the controller and starts
     * playback again.
     */
    public void onPause() {
        if (showVideo) {
            videoPlayer.release();
        }
    }

    /**
     * After restarting playback, the countdown is re-armed through changeCountDownState, which
     * skips it for a video still marked as playing.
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
     * Starts the thumbnail load early with the same size and transforms as showThumbnailView, so a
     * later load of the same URL may be served from Glide's cache.
     */
    public void preloadThumbnail(String thumbnail, boolean nightMode) {
        int placeholderResId = nightMode ? R.drawable.dolphin_event_report_thumbnail_default_night : R.drawable.dolphin_event_report_thumbnail_default;
        loadImageWithGlide(ivThumbnail, thumbnail, placeholderResId);
    }

    /**
     * Marks the view released so pending image callbacks are ignored, releases the picture view
     * and any video player, and cancels the countdown. The next setVoteDetailData clears the flag.
     */
    public void release() {
        isReleased = true;
        if (ivBigPicture != null) {
            ivBigPicture.release();
        }
        if (showVideo) {
            videoPlayer.release();
        }
        destroyCountDown();
    }

    /**
     * Acts on video cards only: it turns off resume-from-last-position and clears the video cache
     * directory.
     */
    public void releaseCache() {
        if (showVideo) {
            videoPlayer.continueFromLastPosition(false);
            CacheDirUtils.INSTANCE.cleanVideoCacheDir(getContext());
        }
    }

    /**
     * Cancels any running timer before starting a new one, so at most one timer is referenced at a
     * time.
     */
    public void restartCountDown(int seconds) {
        destroyCountDown();
        startCountDown(seconds);
    }

    /**
     * Call this before setVoteDetailData, which reads isAutoClose to decide whether to start a
     * countdown.
     */
    public void setAutoCloseParam(boolean autoClose, int autoCloseTime, int videoAutoCloseTime) {
        this.isAutoClose = autoClose;
        this.videoAutoCloseTime = videoAutoCloseTime;
        this.autoCloseTime = autoCloseTime;
    }

    /**
     * Fills the barrage view and shows it only when barrages are enabled, the list is non-empty
     * and autoStart is true. Otherwise the view is hidden; with autoStart false the data is kept
     * for a later setBarrageViewVisibility(VISIBLE), which starts it.
     */
    public void setBarrageData(boolean showBarrage, List<BarrageData> barrageDataList,
                               boolean autoStart) {
        if (barrageView == null) {
            return;
        }
        if (!showBarrage || CollectionUtil.isEmpty(barrageDataList)) {
            setBarrageViewVisibility(GONE);
            return;
        }
        // The list is passed raw because the holder receives Object items, and each one is cast
        // back to BarrageData. A tap on any item asks for ACTION_BRIDGE.
        barrageView.setData((List) barrageDataList, new BarrageView.ViewHolder() {
            @Override
            public View getItemView(View convertView, Context context, Object itemData,
                                    int position) {
                View itemView = getItem(convertView, context, (BarrageData) itemData);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onEventWindowActionListener != null) {
                            onEventWindowActionListener.onChangePanel(ACTION_BRIDGE);
                        }
                    }
                });
                return itemView;
            }
        });
        if (autoStart) {
            barrageView.start();
            setBarrageViewVisibility(VISIBLE);
        } else {
            setBarrageViewVisibility(GONE);
        }
    }

    /**
     * Acts only when the visibility changes, starting the barrage first if it is being shown and
     * not yet started, so repeated calls do not restart it.
     */
    public void setBarrageViewVisibility(int visibility) {
        if (barrageView != null && barrageView.getVisibility() != visibility) {
            if (visibility == VISIBLE && !barrageView.isStart()) {
                barrageView.start();
            }
            barrageView.setVisibility(visibility);
        }
    }

    /**
     * Sets the close icon and both countdown texts to the same visibility.
     */
    public void setCloseBtnVisibility(int visibility) {
        ivClose.setVisibility(visibility);
        tvTimeToDismiss.setVisibility(visibility);
        tvTimeToDismissSuffix.setVisibility(visibility);
    }

    /**
     * Applies the day or night palette to the card's texts, icons, backgrounds and loading view.
     * It also stores reportLineColor, which setVoteDetailData uses for the label dividers, so a
     * mode change after binding reaches the dividers only on the next setVoteDetailData.
     */
    public void setDayNightMode(boolean nightMode) {
        mPicLoadingView.setNightMode(nightMode);
        if (nightMode) {
            int titleTextColor = getResources().getColor(R.color.dolphin_event_report_title_text_night);
            tvEventTitle.setTextColor(titleTextColor);
            tvEventLocation.setTextColor(titleTextColor);
            tvEventOrientation.setTextColor(titleTextColor);
            tvEventBrief.setTextColor(titleTextColor);
            tvReportLabel.setTextColor(titleTextColor);
            tvReportLabel.setBackground(getResources()
                    .getDrawable(R.drawable.report_exp_lable_text_night));//设置背景色
            reportLineColor = getResources()
                    .getColor(R.color.dolphin_event_report_lable_line_night); //设置分割线颜色
            tvEventDuration.setTextColor(titleTextColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_night));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_night);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line_night));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round_night, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round_night, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_night));
            int descTextColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_night);
            tvEventReporter.setTextColor(descTextColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));
            tvEventUpdateTimeSuffix.setTextColor(descTextColor);
            tvTimeToDismissSuffix.setTextColor(descTextColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_night_exp);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_night);
        } else {
            int titleTextColor = getResources().getColor(R.color.dolphin_event_report_title_text);
            tvEventTitle.setTextColor(titleTextColor);
            tvEventLocation.setTextColor(titleTextColor);
            tvEventOrientation.setTextColor(titleTextColor);
            tvEventBrief.setTextColor(titleTextColor);
            tvReportLabel.setTextColor(titleTextColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_day));//设置背景色
            reportLineColor =
                    getResources().getColor(R.color.dolphin_event_report_lable_line_day); //设置分割线颜色
            tvEventDuration.setTextColor(titleTextColor);
            tvTryAvoid.setTextColor(getResources().getColor(R.color.dolphin_event_report_try_avoid_text_day));
            tvTryAvoid.setBackgroundResource(R.drawable.dolphin_event_try_avoid_text_bg_day);
            vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_line));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text));
            int descTextColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text);
            tvEventReporter.setTextColor(descTextColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));
            tvEventUpdateTimeSuffix.setTextColor(descTextColor);
            tvTimeToDismissSuffix.setTextColor(descTextColor);
            tvTimeToDismiss.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_exp);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg);
        }
    }

    /**
     * Variant palette using the landscape title, line and brief colors. Unlike setDayNightMode, it
     * leaves the avoid button and the countdown text colors unchanged.
     */
    public void setDayNightModeForEventDetailView(boolean nightMode) {
        mPicLoadingView.setNightMode(nightMode);
        if (nightMode) {
            int titleTextColor = getResources()
                    .getColor(R.color.dolphin_event_report_title_text_landscape_night);
            tvEventTitle.setTextColor(titleTextColor);
            tvEventLocation.setTextColor(titleTextColor);
            tvEventOrientation.setTextColor(titleTextColor);
            tvEventBrief.setTextColor(titleTextColor);
            tvReportLabel.setTextColor(titleTextColor);
            tvReportLabel.setBackground(getResources()
                    .getDrawable(R.drawable.report_lable_text_night));//设置背景色
            reportLineColor =
                    getResources().getColor(R.color.dolphin_event_report_lable_line_night); //设置分割线颜色
            tvEventDuration.setTextColor(titleTextColor);
            vLine.setBackgroundColor(getResources()
                    .getColor(R.color.dolphin_event_report_title_line_landscape_night));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round_landscape_night, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round_landscape_night, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_night));
            int descTextColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_landscape_night);
            tvEventReporter.setTextColor(descTextColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_night));
            tvEventUpdateTimeSuffix.setTextColor(descTextColor);
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_night_exp);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_night);
        } else {
            int titleTextColor = getResources()
                    .getColor(R.color.dolphin_event_report_title_text_landscape_day);
            tvEventTitle.setTextColor(titleTextColor);
            tvEventLocation.setTextColor(titleTextColor);
            tvEventOrientation.setTextColor(titleTextColor);
            tvEventBrief.setTextColor(titleTextColor);
            tvReportLabel.setTextColor(titleTextColor);
            tvReportLabel.setBackground(getResources().getDrawable(R.drawable.report_lable_text_day));//设置背景色
            reportLineColor = getResources()
                    .getColor(R.color.dolphin_event_report_lable_line_day); //设置分割线颜色
            tvEventDuration.setTextColor(titleTextColor);
            vLine.setBackgroundColor(getResources()
                    .getColor(R.color.dolphin_event_report_title_line_landscape_day));
            tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round, 0, 0, 0);
            tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .dolphin_event_report_title_round, 0, 0, 0);
            tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text));
            int descTextColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text);
            tvEventReporter.setTextColor(descTextColor);
            tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time));
            tvEventUpdateTimeSuffix.setTextColor(descTextColor);
            ivClose.setImageResource(R.drawable.dolphin_event_report_close_exp);
            vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg);
        }
    }

    //只处理自动关闭的逻辑
    public void setOnCountDownFinishListener(IBottomPopupWindowDialog.CountDownFinishListener countDownFinishListener) {
        this.mCountDownFinishListener = countDownFinishListener;
    }

    public void setOnEventWindowActionListener(OnEventWindowActionListener listener) {
        this.onEventWindowActionListener = listener;
    }

    public void setOnUpdateChangeSpeedListener(IBottomPopupWindowDialog.OnUpdateSpeedListener onUpdateSpeedListener) {
        this.onUpdateSpeedListener = onUpdateSpeedListener;
    }

    public int setVoteDetailData(@NonNull FixInfo info, @NonNull EventDetail eventDetail, String location, @NonNull HashMap<String, String> params, boolean isInherit, boolean showImage, boolean isOrderDetail) {
        int prefaceHeight = 0;
        isReleased = false;
        if (info == null || eventDetail == null || params == null) {
            PoiBaseBamaiLog.logError("ONE_KEY_REPORT_BAMAI", "setVoteDetailData: params is null");
            return 0;
        }
        // The factory result replaces the argument, and everything below reads mEventDetail.
        eventDetail = EventDetail.Factory.get(eventDetail, showImage);
        mEventDetail = eventDetail;
        int height = DimenUtil.dip2px(getContext(), 176.5f);
        boolean isNightMode = info.isNightMode();
        int type = mEventDetail.reportType;

        // Video is chosen only for a detail that is not inherited, has a video URL, allows images
        // and passes the native-player check. With auto close on, image cards start a countdown at
        // once, while video cards wait for the player to stop or fail.
        showVideo = !isInherit && !TextUtils.isEmpty(mEventDetail.videoUrl) && showImage && ApolloUtil.isAllowNativePlayer();
        if (isAutoClose) {
            if (!showVideo) {
                restartCountDown(autoCloseTime);
            } else {
                destroyCountDown();
            }
        } else {
            destroyCountDown();
        }

        // In order detail, the avoid button replaces the location/direction row and the divider.
        if (isOrderDetail) {
            tvTryAvoid.setVisibility(VISIBLE);
            mEventOrientationLocationContainer.setVisibility(GONE);
            vLine.setVisibility(GONE);
        } else {
            tvTryAvoid.setVisibility(GONE);
            mEventOrientationLocationContainer.setVisibility(VISIBLE);
            vLine.setVisibility(VISIBLE);
        }

        ivEventIcon.setImageResource(CommonUtil.getDrawableId(isNightMode, mEventDetail.reportType));
        tvEventTitle.getPaint().setFakeBoldText(true);
        tvEventTitle.setText(mEventDetail.reportTitle);
        // An empty location falls back to a fixed road text, and an empty direction hides its
        // view.
        tvEventLocation.setText(TextUtils.isEmpty(mEventDetail.location) ? "当前道路" : mEventDetail.location);
        if (TextUtils.isEmpty(mEventDetail.direction)) {
            tvEventOrientation.setVisibility(GONE);
        } else {
            tvEventOrientation.setVisibility(VISIBLE);
            tvEventOrientation.setText(mEventDetail.direction);
        }
        // Label mode applies when images are allowed and the type is not 4, and it replaces the
        // brief and duration. A shown label's line count, at the available width minus 60 dp, sets
        // the extra height: 54 dp in landscape, otherwise 26 dp for one line or 46 dp for more.
        // With no label, the row is hidden and 20 dp is removed.
        if (showImage && isShowLable(type)) {
            tvEventBrief.setVisibility(GONE);
            tvEventDuration.setVisibility(GONE);
            tvReportLabel.setVisibility(VISIBLE);
            boolean showLable = CommonUtil.showSpanLabel(getContext(), tvReportLabel, mEventDetail.lable, reportLineColor, true);
            if (showLable) {
                int width = (isLandscape ? info.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext())) - DimenUtil.dip2px(getContext(), 12 * 5);
                int line = CommonUtil.preCalculateTextLineCount(tvReportLabel.getText().toString(), tvReportLabel, width);
                height += isLandscape ? DimenUtil.dip2px(getContext(), 54) : (line == 1 ? DimenUtil.dip2px(getContext(), 26) : DimenUtil.dip2px(getContext(), 46));
            } else {
                int line = 1;
                tvReportLabel.setVisibility(GONE);
                height -= DimenUtil.dip2px(getContext(), 20 * line);
            }
        } else {
            // Otherwise the brief row shows eventSubBrief plus an optional additional text. With
            // no brief, the row is hidden and 20 dp is removed.
            tvReportLabel.setVisibility(GONE);
            if (!TextUtils.isEmpty(mEventDetail.eventSubBrief)) {
                tvEventBrief.setVisibility(VISIBLE);
                tvEventBrief.setText(mEventDetail.eventSubBrief);
                if (TextUtils.isEmpty(mEventDetail.eventSubBriefAdditional)) {
                    tvEventDuration.setVisibility(GONE);
                } else {
                    tvEventDuration.setVisibility(VISIBLE);
                    tvEventDuration.setText(mEventDetail.eventSubBriefAdditional);
                }
            } else {
                tvEventBrief.setVisibility(GONE);
                tvEventDuration.setVisibility(GONE);
                int line = 1;
                height -= DimenUtil.dip2px(getContext(), 20 * line);
            }
        }
        // Only the first URL is checked for being non-empty.
        boolean hasPicture = !CollectionUtil.isEmpty(mEventDetail.picUrlList) && !mEventDetail.picUrlList.get(0).isEmpty();
        // Video takes precedence over pictures. Both media modes drop the default 63 dp box and
        // add a 335:188 box as wide as the available width minus 40 dp. On a 1080 px portrait
        // screen at density 3 that adds 538 px in place of about 189 px. isPlaying is reset to
        // true first, so the countdown stays off until the player reports a stop.
        if (showVideo) {
            isPlaying = true;
            isPlayingError = false;
            showVideoView(params);
            height -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            int width = isLandscape ? info.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
            int bigPictureMaxWidth = width - DimenUtil.dip2px(getContext(), 20 * 2);
            int bigPictureMaxHeight = (int) (bigPictureMaxWidth * 188f / 335f);
            height += bigPictureMaxHeight;
        } else if (hasPicture && showImage) {
            showBigPictureView(params);
            height -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT);
            int width = isLandscape ? info.getLandscapeDialogWidth() : CommonUtil.getScreenWidthWithoutCathe(getContext());
            int bigPictureMaxWidth = width - DimenUtil.dip2px(getContext(), 20 * 2);
            int bigPictureMaxHeight = (int) (bigPictureMaxWidth * 188f / 335f);
            height += bigPictureMaxHeight;
        } else if (showImage && isShowLable(type)) {
            height -= DimenUtil.dip2px(getContext(), DESC_MAX_HEIGHT + DESC_MARGIN);
            ivBigPicture.setVisibility(GONE);
            mPicLoadingView.setVisibility(GONE);
            videoPlayer.setVisibility(GONE);
            ivThumbnail.setVisibility(GONE);
            vThumbnailBackgroundView.setVisibility(GONE);
            tvThumbnailDescription.setVisibility(GONE);
        } else {
            int offset = showThumbnailView(showImage, isNightMode, info.getLandscapeDialogWidth());
            height += offset;
        }

        tvEventReporter.setText(mEventDetail.reporterBrief);

        // The update time and its suffix show only when both are non-empty.
        if (!TextUtils.isEmpty(mEventDetail.updateTime) && !TextUtils.isEmpty(mEventDetail.updateSuffixBrief)) {
            tvEventUpdateTime.setVisibility(VISIBLE);
            tvEventUpdateTimeSuffix.setVisibility(VISIBLE);
            tvEventUpdateTime.setText(mEventDetail.updateTime);
            tvEventUpdateTimeSuffix.setText(mEventDetail.updateSuffixBrief);
        } else {
            tvEventUpdateTime.setVisibility(GONE);
            tvEventUpdateTimeSuffix.setVisibility(GONE);
        }
        // Landscape trims a further 5 dp; in portrait prefaceHeight is still 0, so nothing
        // changes.
        height -= isLandscape ? DimenUtil.dip2px(getContext(), 5) : prefaceHeight;
        return height;
    }

    /**
     * Recolors the card with fixed white and half-white colors and sets the day-mode icon for
     * reportType, independent of the day/night setters. It leaves the label, avoid button, close
     * icon and countdown texts as they are.
     */
    public void showInEventDetail(int reportType) {
        ivEventIcon.setImageResource(CommonUtil.getDrawableId(false, reportType));

        int titleTextColor = getResources().getColor(R.color.dolphin_event_report_title_text_white);
        tvEventTitle.setTextColor(titleTextColor);
        tvEventLocation.setTextColor(titleTextColor);
        tvEventOrientation.setTextColor(titleTextColor);
        tvEventBrief.setTextColor(titleTextColor);
        tvEventDuration.setTextColor(titleTextColor);
        vLine.setBackgroundColor(getResources().getColor(R.color.dolphin_event_report_title_text_half_white));
        tvEventOrientation.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                .dolphin_event_report_title_round_night, 0, 0, 0);
        tvEventDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                .dolphin_event_report_title_round_night, 0, 0, 0);
        tvThumbnailDescription.setTextColor(getResources().getColor(R.color.dolphin_event_report_desc_text_detail_activity));
        int descTextColor = getResources().getColor(R.color.dolphin_event_report_reporter_brief_text_detail_activity);
        tvEventReporter.setTextColor(descTextColor);
        tvEventUpdateTime.setTextColor(getResources().getColor(R.color.dolphin_event_report_reporter_time_detail_activity));
        tvEventUpdateTimeSuffix.setTextColor(descTextColor);
        vThumbnailBackgroundView.setBackgroundResource(R.drawable.dolphin_event_report_desc_bg_detail_activity);
    }

    /**
     * Only report type 4 has no label mode.
     */
    private boolean isShowLable(int type) {
        switch (type) {
            case 4:
                return false;
            default:
                return true;
        }
    }

    public EventWindowContainerV1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventWindowContainerV1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Host callbacks. When onReportDescClick returns true the card cancels its countdown, and
     * getPanelState is checked before any countdown starts.
     */
    public interface OnEventWindowActionListener {

        boolean isShowAutoClose();

        int getPanelState();

        /**
         * 描述内容的点击回调，如果会销毁面板，则返回true
         */
        boolean onReportDescClick(View view);

        /**
         * 长图展示的回调
         */
        void onReportDescPicShow();

        /**
         * 标题的关闭回调
         */
        void onTitleCloseBtnClick(View view);

        void onAvoidEventClick();

        /**
         * action跳转 type传ACTION_BRIDGE ACTION_DEFAULT
         */
        void onChangePanel(int type);
    }
}
