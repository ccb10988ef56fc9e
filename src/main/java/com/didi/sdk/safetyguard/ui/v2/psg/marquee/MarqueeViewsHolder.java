/*
 * Builds the marquee's item views from shield info beans and owns the resources those views keep
 * running. createVerticalMarqueeViews inflates one layout per bean of the four supported uiTypes.
 * It fills in the title, recording timer, arrow and up to two buttons, then posts a PostR on each
 * view that measures its width and hands it to MarqueeHorizontalAnim. Recording rows each start a
 * one-second Timer whose task pushes text updates to the main thread. release cancels the pending
 * measure posts and every timer and empties the view list; without it, later builds append to the
 * same list and timers keep running.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.marquee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;
import com.didi.sdk.safetyguard.ui.v2.ShieldBgColorSwitcher;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgConstants;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.TimeUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.guard.V4BaseSafetyGuardView;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 安全盾 管理Views
 */
public class MarqueeViewsHolder {

    private final Context mContext;
    private final ViewGroup mPanelContainer;
    private final MarqueeHorizontalAnim mMarqueeHorizontalAnim;
    private final VerticalMarquee mVerticalMarquee;
    private final V4BaseSafetyGuardView mNzPsgSafetyGuardView;

    /**
     * The same list object is returned to callers, so release clearing it also empties what they
     * were handed.
     */
    private List<View> mItemViews = new ArrayList<>();
    private ViewGroup.LayoutParams mLayoutParams;

    /**
     * Each recording row gets its own Timer. The map keeps the task with it, so cancelTimer can
     * stop both the task's pending UI posts and the timer thread.
     */
    private Map<Timer, TimerTask> mTimers = new HashMap<>();


    public MarqueeViewsHolder(V4BaseSafetyGuardView safetyGuardView, MarqueeHorizontalAnim anim,
                              VerticalMarquee marquee, ViewGroup panelContainer, Context context) {
        this.mNzPsgSafetyGuardView = safetyGuardView;
        mMarqueeHorizontalAnim = anim;
        mVerticalMarquee = marquee;
        mPanelContainer = panelContainer;
        mContext = context;
        // Captured once. PostR later reads margins from this object, so a LayoutParams object set
        // on the container afterwards is not seen.
        mLayoutParams = panelContainer.getLayoutParams();
    }

    /**
     * 创建Views
     */
    public List<View> createVerticalMarqueeViews(final NzPsgShieldInfoBean parentBean, final
                                                 List<NzPsgShieldInfoBean> rightsVideoList) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The loop index i is the bean's position in rightsVideoList, skipped entries included.
        // PostR stores widths under that key, so keys can differ from positions in the returned
        // view list when beans are skipped.
        for (int i = 0; i < rightsVideoList.size(); i++) {
            final NzPsgShieldInfoBean bean = rightsVideoList.get(i);
            if (bean == null) {
                continue;
            }
            final View itemView;
            View tempView = null;
            // 只处理 uiType 为 2、5、8、4 的条目
            if (bean.uiType == SgConstants.UI_TYPE_BG_TXT
                    || bean.uiType == SgConstants.UI_TYPE_BG_TXT_BTN
                    || bean.uiType == SgConstants.UI_TYPE_VIDEO_RECORDING
                    || bean.uiType == SgConstants.UI_TYPE_BG_TXT_LINK) {
                if (mNzPsgSafetyGuardView.isV4View()) {
                    // Passing the marquee as parent with attach false gives the row layout params
                    // sized for the marquee without adding it as a child.
                    itemView = inflater.inflate(R.layout.v4_nz_loop_container, mVerticalMarquee,
                            false);
                } else {
                    itemView = inflater.inflate(R.layout.nz_loop_container, mVerticalMarquee,
                            false);
                }

                tempView = itemView;
                TextView title = itemView.findViewById(R.id.loop_title);
                TextView timeView = itemView.findViewById(R.id.video_recording_time);
                View actionContainer = itemView.findViewById(R.id.action_container);
                ImageView aniImg = itemView.findViewById(R.id.loop_enter);

                // Hidden by default. Only link rows with a non-empty URL and UI_TYPE_BG_TXT rows
                // show the arrow below.
                aniImg.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.title)) {
                    title.setVisibility(View.VISIBLE);
                    String content = bean.title;
                    // Truncation applies only when videoTiming is non-zero. A 15-character title
                    // becomes its first 12 characters plus "...", and a title of exactly 12
                    // characters still gets "..." appended.
                    if (content.length() >= 12 && bean.videoTiming != 0) {
                        content = content.substring(0, 12) + "...";
                    }
                    title.setText(content);
                    if (mNzPsgSafetyGuardView.isV4View()) {
                        ShieldBgColorSwitcher.configTextColor(title, bean.titleColor);
                    }else{
                        ShieldBgColorSwitcher.configTextColor(title);
                    }

                } else {
                    title.setVisibility(View.GONE);
                }

                // Only a positive timing starts a timer. A negative one hides the time view, yet
                // it still triggers the title truncation above.
                if (bean.uiType == SgConstants.UI_TYPE_VIDEO_RECORDING && bean.videoTiming > 0) {
                    timeView.setVisibility(View.VISIBLE);

                    if (mNzPsgSafetyGuardView.isV4View()) {
                        ShieldBgColorSwitcher.configTextColor(timeView, bean.titleColor);
                    }else{
                        ShieldBgColorSwitcher.configTextColor(timeView);
                    }

                    handleRecordingTime(timeView, bean.videoTiming);
                } else {
                    timeView.setVisibility(View.GONE);
                }

                // 点击打开H5
                if (bean.uiType == SgConstants.UI_TYPE_BG_TXT_LINK) {
                    NzPsgShieldInfoBean.LinkAction linkAction = bean.linkAction;
                    if (linkAction != null && !TextUtils.isEmpty(linkAction.linkUrl)) {
                        final NzPsgShieldInfoBean.LinkAction action = bean.linkAction;
                        aniImg.setVisibility(View.VISIBLE);
                        if (mNzPsgSafetyGuardView.isV4View()) {
                            UiUtil.setImg(mContext, aniImg, bean.moreIcon,
                                    ContextCompat.getDrawable(mContext,
                                            R.drawable.nz_enter_blue),
                                    ContextCompat.getDrawable(mContext,
                                            R.drawable.nz_enter_blue));
                        } else {
                            ShieldBgColorSwitcher.configEnterImg(aniImg);
                        }
                        // Click handling exists only for link rows with a URL. The webview
                        // callback needs the whole listener chain present, while the report only
                        // needs getSafetyGuardView.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mNzPsgSafetyGuardView != null && mNzPsgSafetyGuardView.getSafetyGuardView() != null && mNzPsgSafetyGuardView.getSafetyGuardView().getSafetyEventListener() != null) {
                                    mNzPsgSafetyGuardView.getSafetyGuardView().getSafetyEventListener().onOpenWebView(action.h5Title, action.linkUrl, action.linkId);
                                }

                                // 上报
                                if (mNzPsgSafetyGuardView.getSafetyGuardView() != null) {
                                    uploadOmega(bean, mNzPsgSafetyGuardView.getSafetyGuardView());
                                }
                            }
                        });
                    }

                }
                if (bean.uiType == SgConstants.UI_TYPE_BG_TXT) {
                    // 右侧有箭头
                    aniImg.setVisibility(View.VISIBLE);
                    if (mNzPsgSafetyGuardView.isV4View()) {
                        UiUtil.setImg(mContext, aniImg, bean.moreIcon,
                                ContextCompat.getDrawable(mContext,
                                        R.drawable.nz_enter_blue),
                                ContextCompat.getDrawable(mContext,
                                        R.drawable.nz_enter_blue));
                    } else {
                        ShieldBgColorSwitcher.configEnterImg(aniImg);
                    }
                }

                if (!CollectionUtil.isEmpty(bean.buttons)) {
                    actionContainer.setVisibility(View.VISIBLE);

                    final TextView leftBtn = itemView.findViewById(R.id.btn_lft);
                    final TextView rightBtn = itemView.findViewById(R.id.btn_rt);

                    // Legacy styling is applied to both buttons up front. V4 styling instead comes
                    // from each button's own border, background and text colors after its handler
                    // is set.
                    if (!mNzPsgSafetyGuardView.isV4View()) {
                        ShieldBgColorSwitcher.configTextColor(leftBtn);
                        ShieldBgColorSwitcher.configTextColor(rightBtn);
                        ShieldBgColorSwitcher.configBtnDrawableBg(leftBtn);
                        ShieldBgColorSwitcher.configBtnDrawableBg(rightBtn);
                    }

                    // One button fills only the left slot, and the right keeps its layout default
                    // visibility. Lists longer than two use only the first two entries.
                    if (bean.buttons.size() == 1) {
                        leftBtn.setVisibility(View.VISIBLE);

                        if (mNzPsgSafetyGuardView.isV4View()) {
                            ImageView leftBtnIcon = itemView.findViewById(R.id.btn_lft_iv);
                            mNzPsgSafetyGuardView.handleButtonActionWave(bean, leftBtn, bean.buttons.get(0), bean.title, bean.level, leftBtnIcon);
                            ShieldBgColorSwitcher.configBtnDrawableBg(leftBtn,
                                    bean.buttons.get(0).borderColor, bean.buttons.get(0).bgColor);
                            ShieldBgColorSwitcher.configTextColor(leftBtn,
                                    bean.buttons.get(0).textColor);
                        } else {
                            // The non-V4 handler receives parentBean, while the V4 path passes the
                            // item bean itself.
                            mNzPsgSafetyGuardView.handleButtonAction(parentBean, leftBtn, bean.buttons.get(0), bean.title, bean.level);
                        }
                    } else if (bean.buttons.size() >= 2) {
                        leftBtn.setVisibility(View.VISIBLE);
                        rightBtn.setVisibility(View.VISIBLE);

                        if (mNzPsgSafetyGuardView.isV4View()) {
                            ImageView leftBtnIcon = itemView.findViewById(R.id.btn_lft_iv);
                            ImageView rightBtnIcon = itemView.findViewById(R.id.btn_rt_iv);
                            mNzPsgSafetyGuardView.handleButtonActionWave(bean, leftBtn, bean.buttons.get(0), bean.title, bean.level, leftBtnIcon);
                            mNzPsgSafetyGuardView.handleButtonActionWave(bean, rightBtn, bean.buttons.get(1), bean.title, bean.level, rightBtnIcon);
                            ShieldBgColorSwitcher.configBtnDrawableBg(leftBtn,
                                    bean.buttons.get(0).borderColor, bean.buttons.get(0).bgColor);
                            ShieldBgColorSwitcher.configBtnDrawableBg(rightBtn,
                                    bean.buttons.get(1).borderColor, bean.buttons.get(1).bgColor);
                            ShieldBgColorSwitcher.configTextColor(leftBtn,
                                    bean.buttons.get(0).textColor);
                            ShieldBgColorSwitcher.configTextColor(rightBtn,
                                    bean.buttons.get(1).textColor);
                        } else {
                            mNzPsgSafetyGuardView.handleButtonAction(parentBean, leftBtn, bean.buttons.get(0), bean.title, bean.level);
                            mNzPsgSafetyGuardView.handleButtonAction(parentBean, rightBtn, bean.buttons.get(1), bean.title, bean.level);
                        }
                    }
                } else {
                    actionContainer.setVisibility(View.GONE);
                }

                // Lets other code read the row's uiType back from the view.
                itemView.setTag(R.id.loop_item_view_ui_type_tag, bean.uiType);
            } else {
                // Unsupported types produce no view and no measure post.
                continue;
            }

            if (tempView != null) {
                // The runnable is also stored as a tag, so removePostRunnable can find and remove
                // it. View.post queues it until the view is attached, so measuring happens on the
                // UI thread.
                PostR postR = new PostR(i, tempView);
                tempView.setTag(R.id.loop_item_view_tag, postR);
                tempView.post(postR);
                mItemViews.add(tempView);
            }
        }
        // This is the shared field list, so it also holds views from earlier calls unless release
        // ran in between.
        return mItemViews;
    }

    /**
     * UiType 列表有变化时释放
     */
    public void onUiTypeUpdate() {
        release();
    }

    public void release() {
        removePostRunnable();
        cancelTimer();
    }

    private void cancelTimer() {
        for (Timer timer : mTimers.keySet()) {
            TimerTask timerTask = mTimers.get(timer);
            if (timerTask != null) {
                timerTask.cancel();
            }
            timer.cancel();
            // purge drops cancelled tasks from the timer's queue after cancel has stopped its
            // thread.
            timer.purge();
        }
        mTimers.clear();
    }

    /**
     * 视频录制中
     */
    private void handleRecordingTime(final TextView videoRecordingView, int time) {
        // Every call creates a new Timer with its own background thread, which runs until
        // cancelTimer.
        Timer timer = new Timer();
        VideoTimerTask task = new VideoTimerTask(videoRecordingView, time);
        // A zero delay makes the first tick immediate, then one tick every 1000 ms.
        timer.schedule(task, 0, 1000);

        mTimers.put(timer, task);
    }

    /**
     * Runs on the Timer thread and only posts to the main handler, so the TextView is touched on
     * the UI thread alone.
     */
    public class VideoTimerTask extends TimerTask {

        private final TextView mVideoRecordingView;
        private long mRecordedTime;
        private final Handler mMainHandler;
        private final Runnable mR;

        public VideoTimerTask(TextView videoRecordingView, long recordedTime) {
            mVideoRecordingView = videoRecordingView;
            mRecordedTime = recordedTime;
            mMainHandler = new Handler(Looper.getMainLooper());
            mR = new Runnable() {
                @Override
                public void run() {
                    // Post-increment shows the current count and then advances it. Starting at 65,
                    // the first tick formats 65, and the next one formats 66.
                    mVideoRecordingView.setText(TimeUtil.getTime(mRecordedTime++));
                }
            };
        }

        @Override
        public boolean cancel() {
            // Drops a queued but not yet run text update before stopping the task itself.
            mMainHandler.removeCallbacks(mR);
            return super.cancel();
        }

        @Override
        public void run() {
            mMainHandler.post(mR);
        }

    }

    // 取消掉view的post任务
    private void removePostRunnable() {
        for (View view : mItemViews) {
            // The tag holds the PostR set in createVerticalMarqueeViews, so a measurement that has
            // not run yet is cancelled.
            view.removeCallbacks((Runnable) view.getTag(R.id.loop_item_view_tag));
        }
        mItemViews.clear();
    }

    /**
     * 用于测量每一个ItemView的宽度
     */
    public class PostR implements Runnable {
        private final View mItemView;
        private final int mIndex;

        public PostR(int index, View v) {
            mIndex = index;
            mItemView = v;
        }

        @Override
        public void run() {
            // Zero specs are UNSPECIFIED in both directions, so the width is the content's natural
            // width and is not limited by any parent.
            mItemView.measure(0, 0);
            int itemWidth = mItemView.getMeasuredWidth();

            // Only RelativeLayout and FrameLayout params are read. For any other type, both the
            // margins and the container padding count as 0.
            int margin = 0;
            if (mLayoutParams instanceof RelativeLayout.LayoutParams) {
                margin = ((RelativeLayout.LayoutParams) mLayoutParams).leftMargin
                        + ((RelativeLayout.LayoutParams) mLayoutParams).rightMargin
                        + mPanelContainer.getPaddingLeft()
                        + mPanelContainer.getPaddingRight();
            } else if (mLayoutParams instanceof FrameLayout.LayoutParams) {
                margin = ((FrameLayout.LayoutParams) mLayoutParams).leftMargin
                        + ((FrameLayout.LayoutParams) mLayoutParams).rightMargin
                        + mPanelContainer.getPaddingLeft()
                        + mPanelContainer.getPaddingRight();
            }
            // 这里-1，上下边距有时候有出入
            int maxWidth =
                    UiUtil.getWindowWidth(mContext) - margin - 1;
            TextView title = mItemView.findViewById(R.id.loop_title);
            // Rows at or over the limit are stored at the limit and their title is ellipsized at
            // the end. Narrower rows store their natural width.
            if (itemWidth >= maxWidth) {
                mMarqueeHorizontalAnim.putItemViewWidths(mIndex, maxWidth);
                title.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mMarqueeHorizontalAnim.putItemViewWidths(mIndex, itemWidth);
                // 需要设置一下，setText之后，会自动添加...
                title.setEllipsize(null);
            }
            SgLog.e(MarqueeHorizontalAnim.TAG, "itemWidth " + itemWidth);
        }
    }

    /**
     * Reports a link click. The event is sent only when a parameters callback exists, with the
     * shared values from OmegaUtil plus this bean's fields.
     */
    private void uploadOmega(NzPsgShieldInfoBean bean, SafetyGuardView sgView) {
        if (bean == null) {
            return;
        }
        if (sgView.getParametersCallback() != null) {
            Map<String, Object> params = OmegaUtil.generalValues(sgView.getParametersCallback());
            params.put("scene_id", 0);
            params.put("time", System.currentTimeMillis());
            params.put("sfstatus", bean.shieldColor);

            params.put("level", bean.level);
            params.put("ui_type", bean.uiType);
            params.put("text", bean.title);
            params.put("status_2", bean.riskLevel);
            if (!TextUtils.isEmpty(bean.subTitle)) {
                params.put("sub_text", bean.subTitle);
            }
            // Tags the event with the UI generation, "4.0" for V4 views and "3.0" otherwise.
            params.put("edition", mNzPsgSafetyGuardView.isV4View() ? "4.0" : "3.0");
            OmegaUtil.trackNz("safeguard_entrance_btn_ck", params);
        }
    }
}
