/*
 * Shows a reported road event's media full screen, either as a swipeable, zoomable picture gallery
 * or as a native video player, with a countdown that closes the screen by itself. onCreate checks
 * the intent extras, then initViews picks gallery or video mode, starts the countdown and lays out
 * for the stored orientation; onConfigurationChanged repeats the layout on each rotation. Touches
 * arriving through dispatchTouchEvent, the EventBus TouchImageEvent, onTouch and the gesture
 * callbacks pause and restart the countdown and switch the reset-size button and the tip. During
 * full navigation with a GPS speed above the limit, zooming is refused and a warning toast appears
 * at most once per gesture.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.didi.common.map.util.CollectionUtil;
import com.didi.map.lib.activity.IDolphinActivity;
import com.didi.map.sdk.fullscreen.StatusBarUtils;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.eventbus.TouchImageEvent;
import com.didi.sdk.keyreport.media.mediaplayer.VideoPlayer;
import com.didi.sdk.keyreport.media.video.SimpleVideoPlayerController;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.gallery.Gallery;
import com.didi.sdk.keyreport.ui.widge.gallery.Indicator;
import com.didi.sdk.keyreport.ui.widge.photo.CustomGestureDetector;
import com.didi.sdk.keyreport.ui.widge.photo.OnGestureListener;
import com.didi.sdk.keyreport.ui.widge.photo.OnScaleChangedListener;
import com.didi.sdk.keyreport.ui.widge.photo.PhotoView;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.GpsManager;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click, touch, gesture, scale and page callbacks itself, so the gallery, the video
 * controller and the gesture detector all report back to this one activity and share its fields.
 */
public class NewEventDetailActivity extends AppCompatActivity implements IDolphinActivity, View.OnClickListener, OnGestureListener, View.OnTouchListener, OnScaleChangedListener, Gallery.OnSelectPageListener {

    /**
     * Limit in km/h; isOverSpeed multiplies the GPS speed in m/s by 3.6 before comparing, so 20
     * km/h is about 5.56 m/s.
     */
    private static final int ENABLE_SCALE_SPEED_LIMIT = 20;
    private TextView event_detail_close_text;
    private TextView event_detail_close_time;
    private TextView eventDetailChangeSize;
    private TextView eventDetailTip;
    private ViewGroup eventDetailCloseLayout;
    private ViewGroup eventBottomLayout;
    private View eventBottomMask;
    private View eventTopMask;

    private ViewGroup outerVideoPicContainer;

    private TextView titleNameTv;
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown by the close label; startCountDown sets it to the start value and each timer
     * tick decrements it.
     */
    private int countTimes;

    private Indicator imgIndicator;

    /**
     * Comes from the "isFullNav" extra; the speed check and the tip only take effect when it is
     * true.
     */
    private boolean isFullNav;

    private Gallery gallery;
    private VideoPlayer videoPlayer;

    /**
     * Chosen once in initViews; resetView and the layout code use it to pick the gallery or the
     * video path.
     */
    private boolean showGallery;//展示图片
    /**
     * True only after the video branch of initViews has run; controller, detector,
     * playerTimelineParent and playerBlackGradient are only assigned in that branch, and the
     * layout, mask, resume and pause code touch them only when this is set.
     */
    private boolean isShowVideo = false;

    EventDetail eventVoteDetail;

    /**
     * Keeps the over-speed toast to one per gesture: isOverSpeed sets it when the toast shows, and
     * an ACTION_UP in onTouch clears it.
     */
    private boolean isShowScaleToast;

    FixInfo fixInfo;
    String eventId;
    /**
     * Countdown length in seconds; zero or less turns off auto close and every timer restart on
     * touch.
     */
    private int autoCloseTime;
    /**
     * Set once the screen starts closing so later touches and image events do not restart the
     * countdown.
     */
    private boolean isQuit;
    private HashMap<String, String> omegaAttrs;
    private SimpleVideoPlayerController controller;
    private LinearLayout playerTimelineParent;
    private View playerBlackGradient;
    private CustomGestureDetector detector;
    /**
     * Scale that onScale applies to both the video texture and its cover image, kept between 1 and
     * 3 and set back to 1 by resetView.
     */
    private float curScaleX = 1.0f;
    private float curScaleY = 1.0f;
    /**
     * Image matrix of the gallery photo captured on the first touch after each layout;
     * isMatrixEquals compares against it to tell whether the user has zoomed.
     */
    private float[] originMatrixArr = new float[9];
    /**
     * True until onTouch captures the original matrix; both orientation layout methods set it
     * again so the next touch records the matrix for the new size.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        eventVoteDetail = intent.getParcelableExtra("EventDetail");
        int autoCloseTime = intent.getIntExtra("autoclose_time", 20);
        isFullNav = intent.getBooleanExtra("isFullNav", false);
        if (eventVoteDetail == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("omageAttrs")) {
            finish();
            return;
        }
        omegaAttrs = (HashMap<String, String>) getIntent().getSerializableExtra("omageAttrs");
        OmegaUtil.map_report_window_bigpic_sw(omegaAttrs);
        fixInfo = (FixInfo) intent.getSerializableExtra("fixInfo");
        eventId = intent.getStringExtra("eventId");
        if (fixInfo == null || TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }

        initViews(eventVoteDetail, autoCloseTime);
        // Registered only after setup succeeds; onDestroy unregisters only if registered, so the
        // early finish paths leave nothing to undo.
        EventBus.getDefault().register(this);
    }

    private void initViews(final EventDetail eventDetail, int autoClose) {
        this.autoCloseTime = autoClose;
        // Applies the orientation requested by the detail before inflating the layout, then finds
        // the views, picks gallery or video mode, starts the countdown and lays out for the stored
        // orientation.
        setRequestedOrientation(eventVoteDetail.requestOrientation);
        setContentView(R.layout.activity_new_event_detail);
        event_detail_close_text = (TextView) findViewById(R.id.event_detail_close_text);
        event_detail_close_time = (TextView) findViewById(R.id.event_detail_close_time);
        eventDetailChangeSize = (TextView) findViewById(R.id.event_detail_change_size);
        eventDetailTip = (TextView) findViewById(R.id.event_detail_tip);
        outerVideoPicContainer = (ViewGroup) findViewById(R.id.event_detail_image_layout);
        imgIndicator = (Indicator) findViewById(R.id.indicator_gallery);
        titleNameTv = (TextView) findViewById(R.id.event_report_title_name);
        eventBottomLayout = findViewById(R.id.event_detail_bottom_layout);
        eventDetailCloseLayout = findViewById(R.id.event_detail_close_layout);
        gallery = (Gallery) findViewById(R.id.gallery);
        videoPlayer = (VideoPlayer) findViewById(R.id.video_player_view);
        eventBottomMask = findViewById(R.id.event_detail_bottom_mask);
        eventTopMask = findViewById(R.id.event_detail_top_mask);


        titleNameTv.setText(eventVoteDetail.reportTitle);

        imgIndicator.setDotImageResId(R.drawable.dolphin_gallery_indicator_rect);
        //设置内圆宽高
        imgIndicator.setInWidth(DimenUtil.dip2px(this, 14));
        imgIndicator.setInHeight(DimenUtil.dip2px(this, 3));
        //设置内圆和外环颜色
        imgIndicator.setSelectedColor(Color.parseColor("#CCFFFFFF"));
        imgIndicator.setUnSelectedColor(Color.parseColor("#4DFFFFFF"));
        //Indicator中内圆间隙
        imgIndicator.setDotSpace(DimenUtil.dip2px(this, 6));

        setEventDetailTipVisible(true);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) eventDetailCloseLayout.getLayoutParams();
        marginLayoutParams.topMargin = DimenUtil.dip2px(this, 52);
        eventDetailCloseLayout.setLayoutParams(marginLayoutParams);

        // Closes when the finger lifts; returning false lets the touch continue to the other
        // handlers.
        eventDetailCloseLayout.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                close();
            }
            return false;
        });

        //reportButtonDescription 直接清空吧。
        eventDetail.reportButtonDescription = "";
        // Gallery mode is used when the "autoShow" extra is set, the detail has no video URL, or
        // the native player is not allowed; in every other case the video plays.
        showGallery = getIntent().getBooleanExtra("autoShow", false) || TextUtils.isEmpty(eventDetail.videoUrl) || !ApolloUtil.isAllowNativePlayer();

        // For example an autoClose of 20 starts a 20-second countdown, while 0 hides both close
        // labels and starts no timer.
        if (autoClose > 0) {
            startCountDown(autoClose);
        } else {
            event_detail_close_time.setVisibility(View.GONE);
            event_detail_close_text.setVisibility(View.GONE);
        }

        if (showGallery) {
            gallery.setVisibility(View.VISIBLE);
            gallery.setEventOnTouchListener(this);
            gallery.setOnScaleChangeListener(this);
            gallery.setOnSelectPageListener(this);
            gallery.setOmegaAttrs(omegaAttrs);
            videoPlayer.setVisibility(View.GONE);
            // Report types 6 and 8 pass the picture list as it is, even when it is empty; other
            // types fall back to the single url when the list is empty.
            if (eventDetail.reportType == 6 || eventDetail.reportType == 8) {
                int firstShowPicture = eventDetail.getFirstShowPictureIndex();
                gallery.setData(eventDetail.picUrlList, firstShowPicture);
                PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(eventDetail.picUrlList));
            } else {
                //直接展示大图
                if (!CollectionUtil.isEmpty(eventDetail.picUrlList)) {
                    int firstShowPicture = eventDetail.getFirstShowPictureIndex();
                    gallery.setData(eventDetail.picUrlList, firstShowPicture);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(eventDetail.picUrlList));
                } else {
                    //只有一张图的情况
                    List<String> picUrlList = new ArrayList<>();
                    picUrlList.add(eventDetail.url);
                    gallery.setData(picUrlList);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", eventDetail.url);
                }
            }
        } else {
            //来自消息盒时从头播放
            if (getIntent().hasExtra("from_msg_box")) {
                // Opened from the message box the video starts at zero; otherwise
                // setContinueFromLastPosition below lets it resume.
                videoPlayer.seekTo(0l);
            }
            isShowVideo = true;
            controller = new SimpleVideoPlayerController(this);
            controller.setScrubberColor(Color.parseColor("#407FFF"));
            controller.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.dolphin_player_seek_progress_new));
            controller.setPlayerPositionTextSize(14);
            controller.setPlayerDurationTextSize(14);
            controller.setPlayButtonDrawable(R.drawable.event_detail_play_control_btn);
            controller.setPauseButtonDrawable(R.drawable.event_detail_pause_control_btn);
            videoPlayer.setVisibility(View.VISIBLE);//显示播放器
            gallery.setVisibility(View.GONE); //不显示图片封面
            // Only report type 1 uses the detail url as the video cover; other types get an empty
            // cover, and a null url is also turned into an empty string.
            String videoPic = eventDetail.reportType == 1 ? eventDetail.url : "";
            // The detector reports pinch and drag back to onScale and onDrag; the controller
            // receives it so gestures on the player reach it.
            detector = new CustomGestureDetector(this, this);
            controller.setVideoCover(videoPic == null ? "" : videoPic);
            controller.setVideoUrl(eventDetail.videoUrl);
            controller.setContinueFromLastPosition(true);
            controller.setCustomGestureDetector(detector);
            controller.setEventTouchListener(this);
            videoPlayer.setController(controller);
            // Both views are looked up only in video mode, so the layout code must not use them
            // while showGallery is true.
            playerTimelineParent = findViewById(R.id.media_player_player_bottom);
            playerBlackGradient = controller.findViewById(R.id.media_player_black_gradient);

            videoPlayer.start();
        }
        // The first layout follows the orientation recorded in the detail, not the current
        // configuration.
        if (eventVoteDetail.curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeLayoutSizeForLand();
        } else {
            changeLayoutSize();
        }

        // isOverSpeed may have shown the toast and set the flag; clearing it here lets the first
        // zoom attempt warn again.
        if (isOverSpeed()) {
            isShowScaleToast = false;
        }

        // Resets zoom when the finger lifts; returning false keeps the touch flowing to the click
        // listener.
        eventDetailChangeSize.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                resetView();
            }
            return false;
        });


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = super.dispatchTouchEvent(ev);
        if (isQuit) {
            return res;
        }
        if (autoCloseTime <= 0) {
            return res;
        }
        int actionMaskedVal = ev.getActionMasked();
        switch (actionMaskedVal) {
            case MotionEvent.ACTION_DOWN:
                destroyCountDown();
                break;
            case MotionEvent.ACTION_UP:
                startCountDown(autoCloseTime);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Scale entries 0 and 4 and entry 8 are compared; the photo counts as unzoomed when all three
     * are at most the captured original, or all at most 1. For example, with an original scale of
     * 0.5, a current scale of 0.8 fails the first test but passes the second if entry 8 is at most
     * 1. Arrays not of length 9 count as zoomed.
     */
    private boolean isMatrixEquals(float[] curMatrix) {
        if (curMatrix.length == 9) {
            //不大于原始矩阵或不大于1时视为未缩放
            if (curMatrix[0] <= originMatrixArr[0] && curMatrix[4] <= originMatrixArr[4] && curMatrix[8] <= originMatrixArr[8]) {
                return true;
            } else if (curMatrix[0] <= 1.0f && curMatrix[4] <= 1.0f && curMatrix[8] <= 1.0f) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean enableScaleChange() {
        return !isOverSpeed();
    }

    //超过了速度限制；禁止拖动，禁止缩放
    private boolean isOverSpeed() {
        //速度单位 m/s，乘 3.6 换算为 km/h
        boolean isOverSpeed = false;
        // Only checks during full navigation when a last GPS location with a Location exists;
        // otherwise the answer is false. For example 6 m/s × 3.6 = 21.6 km/h, which is over 20.
        OSLocationWrapper wrapper = GpsManager.getInstance().getLastGpsLocation();
        if (wrapper != null && GpsManager.getInstance().getLastGpsLocation().getLocation() != null) {
            if (isFullNav) {
                isOverSpeed = GpsManager.getInstance().getLastGpsLocation().getLocation().getSpeed() * 3.6 > ENABLE_SCALE_SPEED_LIMIT;
                if (isOverSpeed) {
                    // Shows the toast only if not already shown since the flag was last cleared.
                    if (!isShowScaleToast) {
                        UglyToast.showShortError(this, "当前车速过快，请安全驾驶！", true);
                        isShowScaleToast = true;
                    }
                }
            }
        }
        return isOverSpeed;
    }

    @Override
    public void onClick(View v) {
        // Only the change-size view is handled here, and it resets any zoom.
        int icv = v.getId();
        if (icv == R.id.event_detail_change_size) {
            resetView();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values are ignored and the layout stays as it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                changeLayoutSizeForLand();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                changeLayoutSize();
                break;
            default:
                break;
        }
    }

    //变成竖屏
    private void changeLayoutSize() {
        // Shows the bottom panel, clears any zoom and sizes the gallery first; positions that need
        // measured sizes wait for the layout listener below.
        eventBottomLayout.setVisibility(View.VISIBLE);
        resetView();
        adjustVideoPictureForPortrait();

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) eventDetailChangeSize.getLayoutParams();
        // In portrait the change-size button sits 193dp above the bottom, clear of the bottom
        // panel.
        marginLayoutParams.bottomMargin = DimenUtil.dip2px(this, 193);
        eventDetailChangeSize.setLayoutParams(marginLayoutParams);

        // Decor height, gallery height and player bounds are only valid after measurement, so
        // these margins are set in the next global layout; the listener removes itself so it runs
        // once per call.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isShowVideo) {
                    //播放条位置调整
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) playerTimelineParent.getLayoutParams();
                    // Adding the navigation bar height keeps the timeline 12dp above the bar
                    // instead of under it.
                    margin.bottomMargin = DimenUtil.dip2px(getApplicationContext(), 12) + getNavgationBarHeightForPortrait();
                    margin.leftMargin = DimenUtil.dip2px(getApplicationContext(), 7);
                    margin.rightMargin = DimenUtil.dip2px(getApplicationContext(), 7);
                    playerTimelineParent.setLayoutParams(margin);
                    //内容位置调整
                    if (videoPlayer.getTextureView() != null) {
                        int screenWidth = CommonUtil.getScreenWidthWithoutCathe(getApplicationContext());
                        //按屏幕宽度的 9/32 计算偏移
                        int maxPicTop = screenWidth * 9 / 32;
                        // Half of top plus bottom is the player's vertical centre, so top 0 and
                        // bottom 1920 give 960, plus 303, and the tip then goes 12dp below that.
                        int videoHeight = videoPlayer.getTop() + videoPlayer.getBottom();

                        int maxPicBottom2 = videoHeight / 2 + maxPicTop;
                        adjustTipViewPosition(maxPicBottom2);
                    }
                } else {
                    //按屏幕宽度的 9/32 计算偏移
                    int maxPicTop = CommonUtil.getScreenWidthWithoutCathe(getApplicationContext()) * 9 / 32;
                    // For example a gallery 1800 pixels high gives 900 plus 303, so the tip is
                    // placed at 1203 plus 12dp.
                    int maxPicBottom2 = gallery.getHeight() / 2 + maxPicTop;

                    //调整Tip位置
                    adjustTipViewPosition(maxPicBottom2);
                    //调整下图片指示点距离底部的距离
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) imgIndicator.getLayoutParams();
                    // Keeps the indicator dots 9dp above the navigation bar.
                    margin.bottomMargin = DimenUtil.dip2px(getApplicationContext(), 9) + getNavgationBarHeightForPortrait();
                    imgIndicator.setLayoutParams(margin);
                }
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        adjustMaskViewForPortrait();
        // Makes the next touch record the original photo matrix for the new size.
        isFirst = true;
    }

    private void adjustTipViewPosition(int top) {
        ViewGroup.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) eventDetailTip.getLayoutParams();
        // Places the tip 12dp below the given top position.
        tipParams.topMargin = top + DimenUtil.dip2px(getApplicationContext(), 12);
        eventDetailTip.setLayoutParams(tipParams);
    }

    //竖屏状态导航栏的高度
    private int getNavgationBarHeightForPortrait() {
        // Screen height plus status bar minus the measured decor height, clamped at zero; for
        // example 2200 plus 80 minus 2150 gives 130. It needs a measured decor view, which is why
        // it is called from the layout listener.
        int allHeight = CommonUtil.getScreenHeightWithoutCathe(this) + StatusBarUtils.getStatusBarHeight(this);
        int viewHeight = getWindow().getDecorView().getMeasuredHeight();
        int navBarHeight = allHeight - viewHeight;
        return navBarHeight < 0 ? 0 : navBarHeight;
    }

    private void adjustVideoPictureForPortrait() {
        //直接位于父容器下
        //改变宽高
        int screenHeightNoTitle = CommonUtil.getScreenHeightWithoutCathe(this) - DimenUtil.dip2px(this, 96) + StatusBarUtils.getStatusBarHeight(this);
        int screenWidthNoTitle = CommonUtil.getScreenWidthWithoutCathe(this);
        if (!isShowVideo) {
            ViewGroup.LayoutParams outerLayoutParams = gallery.getLayoutParams();
            outerLayoutParams.height = screenHeightNoTitle;
            outerLayoutParams.width = screenWidthNoTitle;
            gallery.setLayoutParams(outerLayoutParams);
        }
    }

    //变成横屏
    private void changeLayoutSizeForLand() {
        // The bottom panel is hidden in landscape, so the button and tip are placed lower than in
        // portrait.
        eventBottomLayout.setVisibility(View.GONE);
        resetView();
        adjustVideoPictureForLand();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) eventDetailChangeSize.getLayoutParams();
        marginLayoutParams.bottomMargin = DimenUtil.dip2px(this, 74);
        eventDetailChangeSize.setLayoutParams(marginLayoutParams);
        //调整tip位置
        int screenHeight = CommonUtil.getScreenHeightWithoutCathe(this);
        ViewGroup.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) eventDetailTip.getLayoutParams();
        // Places the tip 100dp above the bottom of the screen height.
        tipParams.topMargin = screenHeight - DimenUtil.dip2px(getApplicationContext(), 100);
        eventDetailTip.setLayoutParams(tipParams);

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isShowVideo) {
                    //播放条位置调整
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) playerTimelineParent.getLayoutParams();
                    // Keeps the timeline 20dp above the navigation bar.
                    margin.bottomMargin = DimenUtil.dip2px(getApplicationContext(), 20) + getNavgationBarHeightForLand();
                    playerTimelineParent.setLayoutParams(margin);
                } else {
                    //调整下图片指示点距离底部的距离
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) imgIndicator.getLayoutParams();
                    // Keeps the indicator dots 44dp above the navigation bar.
                    margin.bottomMargin = DimenUtil.dip2px(getApplicationContext(), 44) + getNavgationBarHeightForLand();
                    imgIndicator.setLayoutParams(margin);
                }
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        adjustMaskViewForLand();
        isFirst = true;
    }

    //横屏状态导航条的高度
    private int getNavgationBarHeightForLand() {
        // Unlike the portrait version, this leaves out the status bar height: screen height minus
        // measured decor height, clamped at zero.
        int allHeight = CommonUtil.getScreenHeightWithoutCathe(this);
        int viewHeight = getWindow().getDecorView().getMeasuredHeight();
        int navBarHeight = allHeight - viewHeight;
        return navBarHeight < 0 ? 0 : navBarHeight;
    }

    private void adjustVideoPictureForLand() {
        //直接位于父容器下
        //改变宽高
        ViewGroup.LayoutParams marginLayoutParams = outerVideoPicContainer.getLayoutParams();
        if (!isShowVideo) {
            FrameLayout.LayoutParams marginLayoutParamsGallery = (FrameLayout.LayoutParams) gallery.getLayoutParams();
            marginLayoutParamsGallery.width = marginLayoutParams.width;
            marginLayoutParamsGallery.height = marginLayoutParams.height;
            gallery.setLayoutParams(marginLayoutParamsGallery);
        } else {
            //设置渐变色的背景
            playerBlackGradient.setBackgroundResource(R.drawable.dolphin_video_player_black_gradient_bg_dophin);
        }
    }

    private void close() {
        // The flag is set before the timer is stopped so touches during finishing cannot start a
        // new countdown.
        isQuit = true;
        destroyCountDown();
        finish();
    }


    private void adjustMaskViewForLand() {
        // In video mode the player's own gradient serves as the bottom mask and the activity's
        // bottom mask is hidden; in gallery mode the activity's mask is shown 74dp high and flush
        // with the bottom.
        eventTopMask.setBackgroundResource(R.drawable.dolphin_event_detail_mask_top_gradient_land);
        if (isShowVideo) {
            playerBlackGradient.setBackgroundResource(R.drawable.dolphin_event_detail_mask_bottom_gradient_land);
            ViewGroup.LayoutParams marginLayoutParamsGallery = playerBlackGradient.getLayoutParams();
            marginLayoutParamsGallery.height = DimenUtil.dip2px(this, 74);
            playerBlackGradient.setLayoutParams(marginLayoutParamsGallery);
            eventBottomMask.setVisibility(View.GONE);
        } else {
            eventBottomMask.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams marginLayoutParamsGallery = eventBottomMask.getLayoutParams();
            marginLayoutParamsGallery.height = DimenUtil.dip2px(this, 74);
            eventBottomMask.setLayoutParams(marginLayoutParamsGallery);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) eventBottomMask.getLayoutParams();
            marginLayoutParams.bottomMargin = DimenUtil.dip2px(this, 0);
            eventBottomMask.setLayoutParams(marginLayoutParams);
            eventBottomMask.setBackgroundResource(R.drawable.dolphin_event_detail_mask_bottom_gradient_land);
        }
    }

    private void adjustMaskViewForPortrait() {
        // Same split as the landscape version, but with the portrait gradients and a 95dp height,
        // and without changing the bottom margin.
        eventTopMask.setBackgroundResource(R.drawable.dolphin_event_detail_mask_top_gradient);
        if (isShowVideo) {
            playerBlackGradient.setBackgroundResource(R.drawable.dolphin_event_detail_mask_bottom_gradient);
            ViewGroup.LayoutParams marginLayoutParamsGallery = playerBlackGradient.getLayoutParams();
            marginLayoutParamsGallery.height = DimenUtil.dip2px(this, 95);
            playerBlackGradient.setLayoutParams(marginLayoutParamsGallery);
            eventBottomMask.setVisibility(View.GONE);
        } else {
            eventBottomMask.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams marginLayoutParamsGallery = eventBottomMask.getLayoutParams();
            marginLayoutParamsGallery.height = DimenUtil.dip2px(this, 95);
            eventBottomMask.setLayoutParams(marginLayoutParamsGallery);
            eventBottomMask.setBackgroundResource(R.drawable.dolphin_event_detail_mask_bottom_gradient);
        }
    }


    public void startCountDown(int val) {
        // Cancels any running timer first, so repeated calls never leave two timers running. For
        // 20 the label shows 20 at once, a 20000 ms timer ticks each 1000 ms and updates it, and
        // onFinish closes the screen.
        destroyCountDown();
        event_detail_close_time.setText(val + "秒");
        countTimes = val;
        countDownTimer = new CountDownTimer(val * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                event_detail_close_time.setText(countTimes-- + "秒");

            }


            @Override
            public void onFinish() {
                close();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        // onPause released the player, so the controller is attached again and playback restarts
        // on each resume.
        super.onResume();
        if (isShowVideo) {
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isShowVideo) {
            // Frees the player when leaving the screen; onResume rebuilds playback.
            videoPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the timer so its onFinish cannot call close after back has already finished the
        // activity.
        isQuit = true;
        destroyCountDown();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The close event is reported only if the attributes were read in onCreate.
        super.onDestroy();
        isQuit = true;
        destroyCountDown();
        if (omegaAttrs != null) {
            OmegaUtil.map_report_window_bigpic_close_ck(omegaAttrs);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void destroyCountDown() {
        // Setting the field to null after cancel lets this run any number of times and lets
        // startCountDown begin with a clean state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {
        //拖动的原理，计算屏幕之间的差值，在重新赋值给TextureView
        if (videoPlayer.getTextureView() == null) {
            return;
        }
        //缩放过程中禁止拖动
        if (detector.isScaling()) {
            return;
        }
        videoPlayer.getTextureView().setTranslationX(videoPlayer.getTextureView().getTranslationX() + distanceX);
        videoPlayer.getTextureView().setTranslationY(videoPlayer.getTextureView().getTranslationY() + distanceY);
        //同步封面图
        controller.imageView().setTranslationX(controller.imageView().getTranslationX() + distanceX);
        controller.imageView().setTranslationY(controller.imageView().getTranslationY() + distanceY);
    }

    //修改宽高的控制
    private void adjustContentSize() {
        // Clamps the drag offset so a zoomed video edge cannot move inside the player. For example
        // a 1080-pixel texture at scale 2 is 2160 wide in a 1080 player, so divisionX is 540 and
        // the X offset stays within ±540.
        if (videoPlayer.getTextureView() == null) {
            return;
        }
        float curScaleX = videoPlayer.getTextureView().getScaleX();
        float curScaleY = videoPlayer.getTextureView().getScaleY();
        //还原成默认值不用处理
        if (curScaleX == 1 && curScaleY == 1) {
            resetView();
            return;
        }
        int contentWidth = videoPlayer.getTextureView().getWidth(); //无缩放状态下的宽度
        int contentHeight = videoPlayer.getTextureView().getHeight();
        float scaleX = videoPlayer.getTextureView().getScaleX() * contentWidth;
        float scaleY = videoPlayer.getTextureView().getScaleY() * contentHeight;

        //小于播放器尺寸时不偏移
        int rootWidth = videoPlayer.getWidth();
        int rootHeight = videoPlayer.getHeight();
        // A scaled size smaller than the player is centred by zeroing the offset on that axis.
        if (scaleX < rootWidth) {
            videoPlayer.getTextureView().setTranslationX(0);
            controller.imageView().setTranslationX(0);
        }
        if (scaleY < rootHeight) {
            videoPlayer.getTextureView().setTranslationY(0);
            controller.imageView().setTranslationY(0);
        }
        //先处理宽度
        float divisionX = Math.abs(scaleX - rootWidth) / 2;
        if (videoPlayer.getTextureView().getTranslationX() >= divisionX) {
            videoPlayer.getTextureView().setTranslationX(divisionX);
            controller.imageView().setTranslationX(divisionX);
        }
        if (videoPlayer.getTextureView().getTranslationX() <= -divisionX) {
            videoPlayer.getTextureView().setTranslationX(-divisionX);
            controller.imageView().setTranslationX(-divisionX);
        }
        //处理高度
        float divisionY = Math.abs(scaleY - rootHeight) / 2;
        if (videoPlayer.getTextureView().getTranslationY() >= divisionY) {
            videoPlayer.getTextureView().setTranslationY(divisionY);
            controller.imageView().setTranslationY(divisionY);
        }
        if (videoPlayer.getTextureView().getTranslationY() <= -divisionY) {
            videoPlayer.getTextureView().setTranslationY(-divisionY);
            controller.imageView().setTranslationY(-divisionY);
        }
    }

    @Override
    public void onFling(float velocityX, float velocityY, float distanceX, float distanceY) {
        //fling 事件 不用处理
    }

    private void resetView() {
        // The gallery resets its own image; in video mode both views and the stored scale go back
        // to 1 so the next pinch starts from there. The button is hidden and the tip offered again
        // in either mode.
        if (showGallery) {
            gallery.resetImage();
        } else {
            if (videoPlayer.getTextureView() != null) {
                videoPlayer.getTextureView().setScaleX(1.0f);
                videoPlayer.getTextureView().setScaleY(1.0f);
                videoPlayer.getTextureView().setTranslationX(0);
                videoPlayer.getTextureView().setTranslationY(0);
                controller.imageView().setScaleX(1.0f);
                controller.imageView().setScaleY(1.0f);
                controller.imageView().setTranslationX(0);
                controller.imageView().setTranslationY(0);
                this.curScaleX = 1.0f;
                this.curScaleY = 1.0f;
            }
        }
        eventDetailChangeSize.setVisibility(View.GONE);
        setEventDetailTipVisible(true);
    }


    private void setEventDetailTipVisible(boolean isShow) {
        //仅在全程导航时显示提示
        if (!isShow || !isFullNav) {
            eventDetailTip.setVisibility(View.GONE);
        } else {
            eventDetailTip.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        PhotoView photoView = this.gallery.getPhotoView();
        if (photoView != null) {
            float[] curMatrix = new float[9];
            Matrix matrix = photoView.getImageMatrix();
            matrix.getValues(curMatrix);

            if (isMatrixEquals(curMatrix)) {
                eventDetailChangeSize.setVisibility(View.GONE);
                setEventDetailTipVisible(true);
                return;
            }
        }
        setEventDetailTipVisible(false);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (isOverSpeed() || videoPlayer.getTextureView() == null) {
            return;
        }
        float nextScaleX = curScaleX * scaleFactor;
        float nextScaleY = curScaleY * scaleFactor;
        if (nextScaleX > 3.0f || nextScaleY > 3.0f || nextScaleX < 0f || nextScaleY < 0f) {
            return;
        }
        curScaleX = nextScaleX;
        curScaleY = nextScaleY;
        //缩放值回到1.0f以下时还原
        if (curScaleX <= 1.0f && curScaleY <= 1.0f) {
            eventDetailChangeSize.setVisibility(View.GONE);
            setEventDetailTipVisible(true);
            curScaleX = 1.0f;
            curScaleY = 1.0f;
        }
        if (curScaleX != 1.0f || curScaleY != 1.0f) {
            setEventDetailTipVisible(false);
        }
        videoPlayer.getTextureView().setScaleX(curScaleX);
        videoPlayer.getTextureView().setScaleY(curScaleY);
        controller.imageView().setScaleX(curScaleX);
        controller.imageView().setScaleY(curScaleY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchImageEvent(TouchImageEvent event) {
        if (isQuit) {
            return;
        }
        if (autoCloseTime <= 0) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            eventDetailCloseLayout.setVisibility(View.INVISIBLE);
            destroyCountDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            eventDetailCloseLayout.setVisibility(View.VISIBLE);
            startCountDown(autoCloseTime);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view instanceof ImageView) {
                if (isFirst) {
                    // Reads the gallery's current photo view rather than the touched view.
                    Matrix matrix = gallery.getPhotoView().getImageMatrix();
                    matrix.getValues(originMatrixArr);
                    isFirst = false;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                float[] curMatrix = new float[9];
                Matrix matrix = imageView.getImageMatrix();
                matrix.getValues(curMatrix);
                if (isMatrixEquals(curMatrix)) {
                    eventDetailChangeSize.setVisibility(View.GONE);
                    setEventDetailTipVisible(true);
                } else {
                    eventDetailChangeSize.setVisibility(View.VISIBLE);
                    setEventDetailTipVisible(false);
                }
            } else if (view instanceof SimpleVideoPlayerController) {
                if (videoPlayer.getTextureView() != null) {
                    float curX = videoPlayer.getTextureView().getScaleX();
                    float curY = videoPlayer.getTextureView().getScaleY();
                    if (curX == 1 && curY == 1) {
                        eventDetailChangeSize.setVisibility(View.GONE);
                        setEventDetailTipVisible(true);
                    } else {
                        eventDetailChangeSize.setVisibility(View.VISIBLE);
                        setEventDetailTipVisible(false);
                    }
                    adjustContentSize();
                }
            }
            isShowScaleToast = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            eventDetailCloseLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void selectPageChange(int childIndex) {
        // A new page starts unzoomed, so the button is hidden and the tip offered again.
        eventDetailChangeSize.setVisibility(View.GONE);
        setEventDetailTipVisible(true);
    }
}
