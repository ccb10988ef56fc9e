/*
 * Shows the detail popup for an aggregated event report. init inflates the layout and caches the
 * child views, then setParams fills the shared content container and shows either the image
 * Gallery or the VideoPlayer, and may start an auto-close countdown. The close button, a
 * configuration change, the countdown finishing and invalid params all call
 * DialogListener.onCloseDialog; dismissing the popup is left to the listener. Touches from the
 * ObservableScrollView pause the countdown and restart it while the gallery is shown. releaseView
 * tears this down: it stops the timer, clears the listener and releases the container and, when
 * one was started, the player.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.media.mediaplayer.VideoPlayer;
import com.didi.sdk.keyreport.media.video.SimpleVideoPlayerController;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.EventWindowContainer;
import com.didi.sdk.keyreport.ui.widge.gallery.Gallery;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件点聚合详情
 */
public class EventDetailView extends LinearLayout implements ObservableScrollView.IMotionEventListener {

    private static final String TAG = "EventDetailView";

    //region variables
    private View mDialogView;
    //EventDetailView的根View
    private View mRootView;
    private TextView mEventDetailCloseText;
    private TextView mEventDetailCloseTime;
    private View mEventDetailClose;
    private EventWindowContainer mEventDetailViewContainer;
    /**
     * Null whenever no countdown is running; destroyCountDown cancels the timer and clears this
     * field.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds written to the countdown label; it is lowered by one on each tick.
     */
    private int mCountTimes;
    private Gallery mGallery;
    private VideoPlayer videoPlayer;

    /**
     * Auto-close delay in seconds; zero or less turns the countdown off.
     */
    private int mAutoCloseTime;
    private HashMap<String, String> mOmegaAttrs;
    private ObservableScrollView mScrollView;
    private DialogListener mDialogListener;
    private boolean isAutoShow;
    /**
     * Set by releaseView so that later touches no longer restart the countdown.
     */
    private boolean isQuit;
    private EventDetail mEventVoteDetail;
    private String mEventId;
    private Context mContext;
    private FixInfo mFixInfo;
    /**
     * True when images go to the Gallery rather than the video player. It decides whether a
     * countdown runs and whether releaseView releases the player.
     */
    private boolean isGalleryShow;
    private SimpleVideoPlayerController controller;
    //endregion

    //region override functions

    public EventDetailView(Context context) {
        super(context);
        init(context);
    }

    // This constructor is used by LayoutInflater
    public EventDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EventDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change, such as a rotation, closes the popup instead of laying it out
        // again. The listener is told before the superclass handles the change.
        if (mDialogListener != null) {
            mDialogListener.onCloseDialog();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMotionEventChange(MotionEvent event) {
        // 当Gallery在显示时，停止计时器
        if (!isGalleryShow) {
            return;
        }
        // A finger down hides both countdown labels and cancels the timer. Lifting the finger
        // shows them again and starts a new countdown from the full mAutoCloseTime, not from the
        // seconds that were left.
        if (!isQuit && mAutoCloseTime > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mEventDetailCloseTime.setVisibility(INVISIBLE);
                mEventDetailCloseText.setVisibility(INVISIBLE);
                destroyCountDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mEventDetailCloseTime.setVisibility(VISIBLE);
                mEventDetailCloseText.setVisibility(VISIBLE);
                startCountDown(mAutoCloseTime);
            }
        }
    }
    //endregion

    //region public functions

    public void releaseView() {
        // isQuit is set first so that a touch during teardown cannot start a new countdown.
        // Clearing the listener keeps a later close-button click from reaching it.
        isQuit = true;
        destroyCountDown();
        mDialogListener = null;
        if (mOmegaAttrs != null) {
            OmegaUtil.map_report_window_bigpic_close_ck(mOmegaAttrs);
        }
        if (mEventDetailViewContainer != null) {
            mEventDetailViewContainer.release();
        }
        if (mGallery != null) {
            mGallery.setVisibility(GONE);
        }
        // The player was only started on the non-gallery path, so it is only released in that
        // case.
        if (!isGalleryShow) {
            videoPlayer.release();
        }
    }

    public void setParams(EventDetailViewParams params, DialogListener dialogListener) {
        // If any required field is missing, the passed listener (if there is one) is asked to
        // close, and the view stays unconfigured. mDialogListener is not stored on this path.
        if (params == null || params.getEventVoteDetail() == null
                || params.getOmegaAttrs() == null || params.getFixInfo() == null || TextUtils.isEmpty(params.getEventId())) {
            if (dialogListener != null) {
                PoiBaseBamaiLog.logFormat(TAG, "setParams: params is wrong");
                dialogListener.onCloseDialog();
            }
            return;
        }

        mDialogListener = dialogListener;

        mOmegaAttrs = params.getOmegaAttrs();
        mEventVoteDetail = params.getEventVoteDetail();
        mAutoCloseTime = params.getAutoCloseTime();
        mFixInfo = params.getFixInfo();
        mEventId = params.getEventId();
        isAutoShow = params.isAutoShow();

        // 视频url为空 或 不允许原生播放 都使用本地gallery
        isGalleryShow = isAutoShow || TextUtils.isEmpty(params.getEventVoteDetail().videoUrl) || !ApolloUtil.isAllowNativePlayer();

        // The width is FixInfo's landscape dialog width plus 20dp in pixels. For example, 400px at
        // density 3 becomes about 460px.
        int dialogLeftMargin = DimenUtil.dip2px(mContext, 20.0f);
        //动态设置聚合事件详情的宽度
        DimenUtil.updateViewSize(mDialogView, true, mFixInfo.getLandscapeDialogWidth() + dialogLeftMargin, -3);
        DimenUtil.updateMargin(mDialogView, true, mFixInfo.getLandscapeDialogLeftMargin(), -3, -3, -3);

        OmegaUtil.map_report_window_bigpic_sw(mOmegaAttrs);

        // The container's own close button is hidden because this view supplies its own close
        // control, mEventDetailClose.
        mEventDetailViewContainer.setVoteDetailData(mFixInfo, mEventVoteDetail, mEventId, mOmegaAttrs, isAutoShow, false, false);
        mEventDetailViewContainer.setCloseBtnVisibility(View.GONE);
        mEventDetailViewContainer.showInEventDetail(mEventVoteDetail.reportType);

        // This step needs mFixInfo, which is assigned above.
        handleViewForDayNightMode();

        // The countdown only runs with the gallery. With the video player, the labels are set to
        // GONE so they take no space.
        if (isGalleryShow && mAutoCloseTime > 0) {
            startCountDown(mAutoCloseTime);
        } else {
            mEventDetailCloseTime.setVisibility(View.GONE);
            mEventDetailCloseText.setVisibility(View.GONE);
        }

        if (isGalleryShow) {
            // 用于gallery详情页面点击反馈上报时间
            mGallery.setOmegaAttrs(mOmegaAttrs);
            mGallery.setVisibility(VISIBLE);
            videoPlayer.setVisibility(GONE);
            // 展示图片
            if (mEventVoteDetail.reportType == 6) {
                // reportType 6 always passes picUrlList with its chosen start index, even when the
                // list is empty. Other types fall back to a one-image list built from url when
                // picUrlList is empty.
                int currentIndex = mEventVoteDetail.getFirstShowPictureIndex();
                mGallery.setData(mEventVoteDetail.picUrlList, currentIndex);
                PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(mEventVoteDetail.picUrlList));
            } else {
                if (!CollectionUtil.isEmpty(mEventVoteDetail.picUrlList)) { // 不为空
                    int currentIndex = mEventVoteDetail.getFirstShowPictureIndex();
                    mGallery.setData(mEventVoteDetail.picUrlList, currentIndex);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(mEventVoteDetail.picUrlList));
                } else {
                    List<String> picList = new ArrayList<>();
                    picList.add(mEventVoteDetail.url);
                    mGallery.setData(picList);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", mEventVoteDetail.url);
                }
            }
        } else {
            // 展示播放器
            videoPlayer.setVisibility(VISIBLE);
            mGallery.setVisibility(GONE);
            // Each setParams call on the video path creates a new controller.
            controller = new SimpleVideoPlayerController(mContext);
            // 上报类型为1时以图片作为封面
            controller.setVideoCover(mEventVoteDetail.reportType == 1 ? mEventVoteDetail.url : "");
            // Resuming from the last position is turned on before the url is set; the controller
            // is attached, and only then does playback start.
            videoPlayer.continueFromLastPosition(true);
            videoPlayer.setUrl(mEventVoteDetail.videoUrl, null);
            videoPlayer.setController(controller); // 设置控制器
            videoPlayer.start();
        }
    }
    //endregion

    //region private functions

    private void handleViewForDayNightMode() {
        // mContext is null only when init returned early, and in that case the child views are
        // unset as well.
        if (mContext == null) {
            return;
        }
        mEventDetailViewContainer.setDayNightModeForEventDetailView(mFixInfo.isNightMode());
        if (mFixInfo.isNightMode()) {
            mRootView.setBackgroundResource(R.drawable.dolphin_top_corner_7_bg_night);
            mEventDetailClose.setBackgroundResource(R.drawable.dolphin_event_report_close_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.dolphin_top_corner_7_bg_day);
            mEventDetailClose.setBackgroundResource(R.drawable.dolphin_event_report_close);
        }
    }

    /**
     * Inflates the layout into this view and caches its children. A null context leaves every view
     * field null, and the other methods rely on these fields being set.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.dolphin_event_detail_view, this, true);
        mDialogView = findViewById(R.id.dialog_view);
        // 防止点击WindowView等View时能够直接操作地图
        mDialogView.setClickable(true);
        mRootView = findViewById(R.id.root_view);
        mEventDetailCloseText = (TextView) findViewById(R.id.event_detail_close_text);
        mEventDetailCloseTime = (TextView) findViewById(R.id.event_detail_close_time);
        mEventDetailClose = findViewById(R.id.event_detail_close);
        mEventDetailViewContainer = (EventWindowContainer) findViewById(R.id.rl_bottom_popup_window_content_container);
        mScrollView = (ObservableScrollView) findViewById(R.id.event_detail_scroll_view);
        // This registration makes the scroll view's touch events reach onMotionEventChange.
        mScrollView.setMotionEventListener(this);
        // The gallery is looked up inside the content container, not directly in this view.
        mGallery = (Gallery) mEventDetailViewContainer.findViewById(R.id.ids_event_report_gallery);
        videoPlayer = (VideoPlayer) findViewById(R.id.ids_event_report_video_player_view);
        mEventDetailClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.onCloseDialog();
                }
            }
        });
    }

    /**
     * mCountTimes is decremented after it is read, so each tick shows the current value and then
     * lowers it. For example, countTime 5 first shows 5秒, and the timer runs for 5000ms with a
     * tick every 1000ms.
     */
    private void startCountDown(int countTime) {
        mEventDetailCloseTime.setText(countTime + "秒");
        mCountTimes = countTime;
        mCountDownTimer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mEventDetailCloseTime.setText(mCountTimes-- + "秒");
            }

            @Override
            public void onFinish() {
                // Once releaseView has cleared the listener, reaching the end of the countdown
                // closes nothing.
                if (mDialogListener != null) {
                    mDialogListener.onCloseDialog();
                }
            }
        };
        mCountDownTimer.start();
    }

    private void destroyCountDown() {
        // Clearing the field makes a repeated call do nothing.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
    //endregion

    public interface DialogListener {
        /**
         * The implementer dismisses the popup; this view never removes itself.
         */
        void onCloseDialog();
    }
}
