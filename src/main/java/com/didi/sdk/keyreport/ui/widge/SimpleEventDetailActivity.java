/*
 * Full-screen view of one reported event, showing either an image gallery or a video, with an
 * optional countdown that closes it. onCreate checks the intent extras, finishing at once if any
 * required one is missing, then builds the views and registers for EventBus events. Every
 * touch-down hides and cancels the countdown, and touch-up restarts it from the full time. isQuit
 * stops this once the activity is closing. A shown video is released on pause and restarted on
 * resume.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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

public class SimpleEventDetailActivity extends AppCompatActivity implements IDolphinActivity{

    EventDetail eventVoteDetail;
    String eventId;
    FixInfo fixInfo;

    private Gallery gallery;
    /**
     * Set by every exit path so touch handling stops restarting the countdown after closing
     * starts.
     */
    private boolean isQuit;

    /**
     * 关闭倒计时
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds value printed on each tick; decremented inside onTick.
     */
    private int countTimes;
    /**
     * Full countdown length in seconds; zero or less disables auto-close and touch handling.
     */
    private int autoCloseTime;
    private TextView event_detail_close_time;
    private TextView event_detail_close_text;
    private View event_detail_close;

    private HashMap<String, String> omegaAttrs;

    private SimpleVideoPlayerController controller;

    private VideoPlayer videoPlayer;
    private boolean isShowVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        eventVoteDetail = intent.getParcelableExtra("EventDetail");
        // Defaults to 20 seconds when the extra is absent.
        int autoCloseTime = intent.getIntExtra("autoclose_time", 20);
        if (eventVoteDetail == null) {
            finish();
            return;
        }

        // The "omageAttrs" extra is required; without it the activity finishes before any view is
        // built.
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

        // Registration happens only after every check passes, so early finishes never register;
        // onDestroy checks isRegistered before unregistering.
        initViews(eventVoteDetail,autoCloseTime);
        EventBus.getDefault().register(this);
    }

    private void initViews(EventDetail detail, int autoCloseTime) {
        this.autoCloseTime = autoCloseTime;
        boolean showGallery = true;

        setContentView(R.layout.activity_simple_event_detail);

        event_detail_close_text = findViewById(R.id.event_detail_close_text);
        event_detail_close_time = findViewById(R.id.event_detail_close_time);
        event_detail_close = findViewById(R.id.event_detail_close);

        event_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // Video replaces the gallery only when autoShow is false, videoUrl is non-empty and
        // ApolloUtil allows the native player.
        if (!getIntent().getBooleanExtra("autoShow", false)&&!TextUtils.isEmpty(detail.videoUrl) && ApolloUtil.isAllowNativePlayer()) {//不是自动播放，并且有视频
            showGallery = false;
        }


        if (autoCloseTime > 0) {//自动关闭
            startCountDown(autoCloseTime);
        } else {//不自动关闭，隐藏倒计时
            event_detail_close_time.setVisibility(View.GONE);
            event_detail_close_text.setVisibility(View.GONE);
        }

        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setOmegaAttrs(omegaAttrs);

        videoPlayer = (VideoPlayer) findViewById(R.id.video_player_view);
        if (showGallery) {
            gallery.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else {
            if (getIntent().hasExtra("from_msg_box")) {
                videoPlayer.seekTo(0);
            }
            isShowVideo = true;
            controller = new SimpleVideoPlayerController(this);
            videoPlayer.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
            int videoW = CommonUtil.getScreenWidthWithoutCathe(this);
            // Sizes the player to 16:9 of the screen width using integer math, e.g. width 1080
            // gives 9720 / 16 = 607.
            lp.height = videoW * 9 / 16;
            videoPlayer.setLayoutParams(lp);
            String coverUrl = "";
            // Only reportType 1 uses detail.url as the video cover; other types pass an empty
            // cover URL.
            if (detail.reportType == 1) {
                coverUrl = detail.url;
            }
            videoPlayer.setUrl(detail.videoUrl, null);
            videoPlayer.continueFromLastPosition(true);
            controller.setVideoCover(coverUrl);
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
        int type = detail.reportType;
        if (showGallery) {
            // Types 6 and 8 always use picUrlList with its first-show index. Other types fall back
            // to the single detail.url when the list is empty.
            if (type == 6 || type == 8) {
                int pos = detail.getFirstShowPictureIndex();
                gallery.setData(detail.picUrlList, pos);
                PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s",
                        CommonUtil.listToString(detail.picUrlList));
            } else {
                List<String> list = null;
                if (!CollectionUtil.isEmpty(detail.picUrlList)) {
                    int pos = detail.getFirstShowPictureIndex();
                    gallery.setData(detail.picUrlList, pos);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s",
                            CommonUtil.listToString(detail.picUrlList));
                } else {
                    list = new ArrayList<>();
                    list.add(detail.url);
                    gallery.setData(list);
                    PoiBaseBamaiLog.logFormat("Gallery", "Event report big picture url list = %s", detail.url);
                }
            }
        }
    }

    /**
     * 关闭页面
     */
    private void close() {
        // isQuit is set before cancelling so a touch arriving during finish cannot restart the
        // timer.
        isQuit = true;
        destroyCountDown();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Runs before any child view sees the event, so a touch anywhere in the window pauses the
        // countdown. The event itself is still dispatched normally afterwards.
        if (!isQuit && autoCloseTime > 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                onTouchImageEvent(new TouchImageEvent(MotionEvent.ACTION_DOWN));
            } else if (action == MotionEvent.ACTION_UP) {
                onTouchImageEvent(new TouchImageEvent(MotionEvent.ACTION_UP));
            }

        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        isQuit = true;
        destroyCountDown();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the close bookkeeping so the timer is cancelled even when the system destroys
        // the activity.
        isQuit = true;
        destroyCountDown();
        if (omegaAttrs != null) {
            OmegaUtil.map_report_window_bigpic_close_ck(omegaAttrs);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * TouchImageEvent 消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchImageEvent(TouchImageEvent event) {
        // A touch-up restarts from the full autoCloseTime rather than the remaining seconds, e.g.
        // a 20 s countdown touched at 5 s starts again at 20.
        if (!isQuit && autoCloseTime > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                event_detail_close_time.setVisibility(View.INVISIBLE);
                event_detail_close_text.setVisibility(View.INVISIBLE);
                destroyCountDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                event_detail_close_time.setVisibility(View.VISIBLE);
                event_detail_close_text.setVisibility(View.VISIBLE);
                startCountDown(autoCloseTime);
            }
        }
    }

    /**
     * 开启倒计时
     */
    public void startCountDown(int countDownTime) {
        // Cancels any running timer first so only one countdown can ever call close.
        destroyCountDown();
        event_detail_close_time.setText(countDownTime + "秒");
        countTimes = countDownTime;
        // Runs for countDownTime seconds with one tick per second; onFinish closes the page when
        // the time runs out.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                event_detail_close_time.setText((countTimes--) + "秒");
            }

            @Override
            public void onFinish() {
                close();
            }
        };
        countDownTimer.start();
    }

    /**
     * 销毁倒计时
     */
    private void destroyCountDown() {
        // Nulling the field makes repeated calls a no-op, as close, onBackPressed and onDestroy
        // may all call it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies only when the video branch was chosen in initViews; otherwise videoPlayer is
        // hidden and untouched.
        if (isShowVideo) {
            videoPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowVideo) {
            // The controller is attached again before start to undo the release in onPause.
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
    }
}
