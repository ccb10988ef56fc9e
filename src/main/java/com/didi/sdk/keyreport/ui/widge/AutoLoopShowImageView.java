/*
 * Shows a looping slideshow of online images in one view. loadAllPicture rotates the URL list so
 * the chosen picture comes first, then starts one Glide request per URL. Each result or failure
 * reaches checkAllPictureReady, which stores bitmaps by position and counts outcomes. Once every
 * request has reported, the bitmaps are added to cacheBitmap in rotated order and a Handler shows
 * the next one every mLoopInterval milliseconds. Window visibility starts and stops the loop, and
 * release() stops it and drops the bitmaps.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持循环播放在线图片的控件
 * 1、外部调用{@link #loadAllPicture(List, int, int, int, HashMap, int)}方法传递所有图片地址
 * 2、当所有图片都加载完成之后就开始循环播放
 * 3、当窗口消亡时要调用{@link #release()}方法结束handle循环
 */
public class AutoLoopShowImageView extends AppCompatImageView {

    private static final String TAG = "AutoLoopImageView";
    private static final String KEY_TOGGLE_NAME = "dolphin_report_windowbubble";
    private static final int MSG_LOOP = 1812;
    private long mLoopInterval = 500;

    private List<Bitmap> cacheBitmap = new ArrayList<>();
    private Map<Integer, Bitmap> tempCache = new HashMap<>();
    private int totalCount;
    private int readyCount;
    private boolean isRunning = true;

    public AutoLoopShowImageView(Context context) {
        this(context, null);
    }

    public AutoLoopShowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoopShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Defaults to half a second. When the toggle allows it, its "gif_time" parameter in
        // seconds replaces the default.
        String loopTime = "0.5";
        IToggle toggle = Apollo.getToggle(KEY_TOGGLE_NAME);
        if (toggle != null && toggle.allow()) {
            //读取间隔时长，如果没有读到就用默认的
            loopTime = toggle.getExperiment().getParam("gif_time", loopTime);
        }
        float time = 0.5f;
        // A value that fails to parse keeps 0.5f. For example, "abc" gives 500 ms.
        try {
            time = Float.parseFloat(loopTime);
        } catch (Exception e) {
            // Ignored
        }
        // Converts seconds to milliseconds and truncates: "1.2" gives 1200 ms and "0.3333" gives
        // 333 ms.
        setLoopInterval((long) (1000 * time));
    }

    /**
     * 加载所有图片，不上报加载结果，圆角默认为4
     *
     * @param urls
     * @param currentSelect
     * @param width
     * @param height
     */
    public void loadAllPicture(@NonNull List<String> urls, int currentSelect, int width, int height) {
        // Passes null report attributes, so no load result is reported, and a corner radius of 4.
        loadAllPicture(urls, currentSelect, width, height, null, 4);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The loop runs only while the window is visible. Hiding keeps the cached bitmaps, so
        // showing the window again restarts from the first image.
        if (visibility == VISIBLE) {
            startLoopShow();
        } else {
            stopLoop();
        }
    }

    /**
     * 关闭循环轮播
     * 回收资源，释放内存
     */
    public void release() {
        mLoopHandler.removeCallbacksAndMessages(null);
        tempCache.clear();
        cacheBitmap.clear();
        readyCount = 0;
        isRunning = false;
    }

    /**
     * 设置轮播的间隔时间
     *
     * @param loopInterval 单位/毫秒
     */
    public void setLoopInterval(long loopInterval) {
        mLoopInterval = loopInterval;
    }

    /**
     * 启动循环轮播
     */
    public void startLoopShow() {
        if (cacheBitmap.size() < 2) {
            return;
        }
        // Clears any pending tick first; otherwise a second start would queue two chains of
        // messages and double the switching rate.
        mLoopHandler.removeCallbacksAndMessages(null);
        isRunning = true;
        // Index 0 is the picture the caller selected, because loadAllPicture rotated the list.
        mCurrentShowIndex = 0;
        Bitmap firstBitmap = cacheBitmap.get(mCurrentShowIndex);
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            setImageBitmap(firstBitmap);
        }
        // The first frame stays for one full interval before the handler moves on.
        mLoopHandler.sendEmptyMessageDelayed(MSG_LOOP, mLoopInterval);
    }

    public void stopLoop() {
        mLoopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 异步加载所有图片
     * 当所有图片加载完成之后就开始循环轮播
     *
     * @param urls 图片地址
     * @param currentSelect 用户当前点选的照片
     * @param width 图片宽
     * @param height 图片高
     * @param reportAttr 加载成功或者失败之后的上报参数
     * @param corner 圆角参数
     */
    public void loadAllPicture(@NonNull List<String> urls, int currentSelect, final int width, final int height, @Nullable final HashMap<String, String> reportAttr, int corner) {
        // Restores isRunning, which release() set to false, so the callbacks of this new batch are
        // counted again.
        isRunning = true;
        readyCount = 0;
        // Stops any loop from an earlier batch before new results arrive.
        mLoopHandler.removeCallbacksAndMessages(null);

        totalCount = urls.size();
        // Fewer than two URLs never loop, so no request is started.
        if (totalCount < 2) {
            return;
        }
        List<String> newList = new ArrayList<>(urls.size());
        // Rotates the list so currentSelect comes first. For example, [A,B,C,D] with 2 becomes
        // [C,D,A,B]. A value outside 0..size makes subList throw IndexOutOfBoundsException.
        if (currentSelect == 0) {
            newList.addAll(urls);
        } else {
            newList.addAll(urls.subList(currentSelect, urls.size()));
            newList.addAll(urls.subList(0, currentSelect));
        }

        cacheBitmap.clear();
        tempCache.clear();

        for (int i = 0; i < newList.size(); i++) {
            final String url = newList.get(i);
            // idx is the position in the rotated list. It keys tempCache, so callbacks can finish
            // in any order and the display order still holds.
            final int idx = i;
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .transform(new CenterCrop(), new RoundedCorners(corner))
                    .into(new CustomTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Only four keys are copied into the report. A key missing from
                            // reportAttr is sent as null.
                            if (reportAttr != null) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("trip_id", reportAttr.get("trip_id"));
                                params.put("route_id", reportAttr.get("route_id"));
                                params.put("navi_status", reportAttr.get("navi_status"));
                                params.put("type_status", reportAttr.get("type_status"));
                                params.put("picloading_status", "loading_success");
                                OmegaUtil.map_selfdriving_picreport_window_request_bt(params);
                            }
                            checkAllPictureReady(resource, idx);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            PoiBaseBamaiLog.logFormat(TAG, "Event report dialog big picture onLoadCleared! url= %s", url);
                            // Glide cleared this bitmap, so it is taken out of the rotation. If
                            // this index never loaded, tempCache yields null and nothing is
                            // removed.
                            cacheBitmap.remove(tempCache.get(idx));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (reportAttr != null) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("trip_id", reportAttr.get("trip_id"));
                                params.put("route_id", reportAttr.get("route_id"));
                                params.put("navi_status", reportAttr.get("navi_status"));
                                params.put("type_status", reportAttr.get("type_status"));
                                params.put("picloading_status", "loading_fail");
                                params.put("pic_loadingfail_url", url);
                                OmegaUtil.map_selfdriving_picreport_window_request_bt(params);
                            }
                            // A failure still counts toward readyCount, with no bitmap, so the
                            // batch finishes even when some URLs fail.
                            checkAllPictureReady(null, idx);
                            PoiBaseBamaiLog.logFormat(TAG, "Event report dialog big picture url load failed! url= %s", url);
                        }
                    });
        }
    }

    private void checkAllPictureReady(@Nullable Bitmap bitmap, int idx) {
        // After release(), late Glide callbacks are dropped and are not counted
        // toward readyCount.
        if (!isRunning) {
            return;
        }
        readyCount++;
        if (bitmap != null) {
            tempCache.put(idx, bitmap);
        }

        // The batch is complete only when successes plus failures reach totalCount. For example,
        // with three URLs where index 1 fails, cacheBitmap becomes [b0, b2] and the loop
        // alternates between them.
        if (readyCount == totalCount) {
            // Walking indexes in order rebuilds the rotated sequence. cacheBitmap was cleared when
            // this batch was requested, so the bitmaps are appended to an empty list.
            for (int i = 0; i < totalCount; i++) {
                Bitmap target = tempCache.get(i);
                if (target != null) {
                    cacheBitmap.add(target);
                }
            }
            // While the window is hidden, the loop starts when it becomes visible again.
            if (getWindowVisibility() == VISIBLE) {
                startLoopShow();
            }
        }
    }

    /**
     * Shared between startLoopShow, which resets it, and the handler, which advances it.
     */
    private int mCurrentShowIndex = 0;
    @SuppressLint("HandlerLeak")
    private Handler mLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOOP) {
                // onLoadCleared can shrink the list mid-loop. Below two bitmaps the loop stops
                // instead of cycling.
                if (cacheBitmap.size() < 2) {
                    mLoopHandler.removeCallbacksAndMessages(null);
                    return;
                }
                // Wraps around: with three bitmaps, index 2 advances to 0. Using the current size
                // keeps the index in range after the list shrinks.
                mCurrentShowIndex = (mCurrentShowIndex + 1) % cacheBitmap.size();
                Bitmap next = cacheBitmap.get(mCurrentShowIndex);
                if (next != null && !next.isRecycled()) {
                    setImageBitmap(next);
                }
                // Each tick schedules the next, so the loop runs until stopLoop, release or a
                // shrunken list breaks the chain.
                mLoopHandler.sendEmptyMessageDelayed(MSG_LOOP, mLoopInterval);
            }
        }
    };
}
