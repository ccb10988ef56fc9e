/*
 * Shows one reported event full screen: a vote/detail panel above either an image gallery or a
 * video player, chosen from the event's data and a remote flag. onCreate checks the Intent extras,
 * finishing early if any required one is missing, then builds the views, then registers for
 * EventBus touch events. In gallery mode an auto-close countdown may run; touching an image pauses
 * it and releasing restarts it from the full time. isQuit and countDownTimer are shared by the
 * close paths, the touch handler and the countdown, so nothing restarts the timer once the screen
 * is closing.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.common.map.util.CollectionUtil;
import com.didi.map.lib.activity.IDolphinActivity;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.eventbus.TouchImageEvent;
import com.didi.sdk.keyreport.media.mediaplayer.VideoPlayer;
import com.didi.sdk.keyreport.media.video.SimpleVideoPlayerController;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.gallery.Gallery;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventDetailActivity extends AppCompatActivity implements IDolphinActivity {

    private View event_detail_close;
    private TextView event_detail_close_text;
    private TextView event_detail_close_time;
    /**
     * Countdown length in seconds from the "autoclose_time" extra; a value of 0 or less turns off
     * both the countdown and the touch pause/restart in onTouchImageEvent.
     */
    private int autoCloseTime;

    /**
     * Sets isQuit before cancelling so a later touch-up event cannot start a new timer while the
     * activity finishes.
     */
    public void onBackPressed() {
        isQuit = true;
        destroyCountDown();
        super.onBackPressed();
    }

    private CountDownTimer countDownTimer;

    /**
     * Reads fixInfo, eventId and omegaAttrs, so onCreate must fill them before calling this.
     */
    private void initViews(EventDetail detail, int autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
        setContentView(R.layout.activity_event_detail);
        event_detail_close_text = (TextView) findViewById(R.id.event_detail_close_text);
        event_detail_close_time = (TextView) findViewById(R.id.event_detail_close_time);
        event_detail_close = findViewById(R.id.event_detail_close);
        event_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        mEventDetailViewContainer = findViewById(R.id.rl_bottom_popup_window_content_container);
        boolean isAutoShow = getIntent().getBooleanExtra("autoShow", false);
        mEventDetailViewContainer.setVoteDetailData(fixInfo, detail, eventId, omegaAttrs, isAutoShow, false, false);
        mEventDetailViewContainer.setCloseBtnVisibility(View.GONE);
        mEventDetailViewContainer.showInEventDetail(detail.reportType);
        event_detail_image_layout =  findViewById(R.id.event_detail_image_layout);
        // The gallery is used when the screen was auto-shown, there is no video URL, or ApolloUtil
        // disallows the native player; for example, a non-empty videoUrl, autoShow false and the
        // player allowed selects the video branch.
        boolean isShowGallery = isAutoShow || TextUtils.isEmpty(detail.videoUrl) || !ApolloUtil.isAllowNativePlayer();
        // The countdown runs only in gallery mode with a positive time; otherwise both countdown
        // labels are hidden.
        if(isShowGallery && autoCloseTime > 0) {
            startCountDown(autoCloseTime);
        } else {
            event_detail_close_time.setVisibility(View.GONE);
            event_detail_close_text.setVisibility(View.GONE);
        }

        Gallery gallery = (Gallery)findViewById(R.id.gallery);
        gallery.setOmegaAttrs(omegaAttrs);
        videoPlayer = findViewById(R.id.video_player_view);
        if(isShowGallery) {
            gallery.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            List<String> urlList = null;
            int currentIndex = 0;
            // Report types 6 and 8 always use picUrlList at the first-shown index; other types
            // fall back to a one-item list holding detail.url when picUrlList is empty.
            switch (detail.reportType) {
                case 6:
                case 8:
                    currentIndex = detail.getFirstShowPictureIndex();
                    gallery.setData(detail.picUrlList, currentIndex);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(detail.picUrlList));
                    break;
                default: // 事件的图片url
                    if (!CollectionUtil.isEmpty(detail.picUrlList)) {
                        currentIndex = detail.getFirstShowPictureIndex();
                        gallery.setData(detail.picUrlList, currentIndex);
                        PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", CommonUtil.listToString(detail.picUrlList));
                    } else {
                        urlList = new ArrayList<>();
                        urlList.add(detail.url);
                        gallery.setData(urlList);
                        PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", detail.url);
                    }
            }
        }else{
            // Opening from the "from_msg_box" extra rewinds the player to 0 before the URL is set.
            if(getIntent().hasExtra("from_msg_box")) {
                videoPlayer.seekTo(0L);
            }
            // isShowVideo makes onPause and onResume release and restart the player; it stays
            // false in gallery mode.
            isShowVideo = true;
            controller = new SimpleVideoPlayerController(this);
            videoPlayer.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.GONE);
            // Only report type 1 gets detail.url as the video cover; every other type passes an
            // empty cover.
            String coverUrl = detail.reportType == 1 ? detail.url : "";
            videoPlayer.setUrl(detail.videoUrl, null);
            videoPlayer.continueFromLastPosition(true);
            controller.setVideoCover(coverUrl);
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
    }

    EventDetail eventVoteDetail;
    FixInfo fixInfo;
    String eventId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        eventVoteDetail = intent.getParcelableExtra("EventDetail");
        // Missing "autoclose_time" means a 20-second countdown.
        int autoCloseTime = intent.getIntExtra("autoclose_time", 20);
        if (eventVoteDetail == null) {
            finish();
            return;
        }
        if (!intent.hasExtra("omageAttrs")) {
            finish();
            return;
        }
        // The key is spelled "omageAttrs" here and in the hasExtra check above; both must match
        // the sender's key.
        omegaAttrs = (HashMap<String, String>) getIntent().getSerializableExtra("omageAttrs");
        OmegaUtil.map_report_window_bigpic_sw(omegaAttrs);
        fixInfo = (FixInfo) intent.getSerializableExtra("fixInfo");
        eventId = intent.getStringExtra("eventId");
        if (fixInfo == null || TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }
        initViews(eventVoteDetail, autoCloseTime);
        // Registering only after initViews means onTouchImageEvent never runs before the countdown
        // labels exist.
        EventBus.getDefault().register(this);
    }

    private EventWindowContainer mEventDetailViewContainer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isQuit = true;
        destroyCountDown();
        if(omegaAttrs != null) {
            OmegaUtil.map_report_window_bigpic_close_ck(omegaAttrs);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(mEventDetailViewContainer != null) {
            mEventDetailViewContainer.release();
        }
    }

    private HashMap<String, String> omegaAttrs;
    private boolean isQuit;
    private boolean isShowVideo = false;
    private View event_detail_image_layout;

    @Override
    public void onPause() {
        super.onPause();
        if(isShowVideo) {
            videoPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isShowVideo) {
            videoPlayer.setController(controller);
            videoPlayer.start();
        }

    }

    /**
     * Shared by the close button and the countdown's onFinish.
     */
    private void close() {
        isQuit = true;
        destroyCountDown();
        finish();
    }

    /**
     * Counts down once per tick; it is the number shown next to "秒".
     */
    private int countTimes; // 以秒为单位

    private void destroyCountDown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly. ACTION_DOWN hides the labels
     * and cancels the timer; ACTION_UP shows them and restarts from the full autoCloseTime, not
     * from the seconds left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchImageEvent(TouchImageEvent event) {
        if(!isQuit && autoCloseTime > 0){
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                event_detail_close_time.setVisibility(View.INVISIBLE);
                event_detail_close_text.setVisibility(View.INVISIBLE);
                destroyCountDown();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                event_detail_close_time.setVisibility(View.VISIBLE);
                event_detail_close_text.setVisibility(View.VISIBLE);
                startCountDown(autoCloseTime);
            }

        }
    }
    private VideoPlayer videoPlayer;
    private SimpleVideoPlayerController controller;

    /**
     * With time 20 the label starts at "20秒" and the timer lasts 20000 ms with 1000 ms ticks.
     * CountDownTimer ticks once right at start, and the post-decrement writes 20 again, then 19,
     * 18 and so on, until onFinish closes the activity.
     */
    public void startCountDown(int time) {
        this.event_detail_close_time.setText(time + "秒");
        countTimes = time;
        CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                EventDetailActivity.this.event_detail_close_time.setText(countTimes-- + "秒");
            }

            public void onFinish() {
                EventDetailActivity.this.close();
            }
        };
        // Keeping the started timer in the field is what lets destroyCountDown cancel it.
        this.countDownTimer = countDownTimer.start();
    }
}
