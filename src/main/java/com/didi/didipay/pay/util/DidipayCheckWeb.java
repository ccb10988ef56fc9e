/*
 * Detects a blank (white-screen) WebView page and reports it once. init hooks the WebView's
 * picture callback, so each new frame calls checkWeb. When the remote toggle allows it and a check
 * cycle is open, checkWeb queues a task on a one-thread executor; the task screenshots the view,
 * samples ten horizontal bands and passes a verdict to handleFlag. checkWhite and firstWhite are
 * shared between the UI callbacks and that worker: firstCheckWeb opens a cycle, two white verdicts
 * in a row report through trackError, and any non-white verdict closes the cycle.
 */
package com.didi.didipay.pay.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.didi.raven.RavenSdk;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.io.ByteArrayOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DidipayCheckWeb {

    private WebView webView;
    // H5检测, 是否放量, 获取开关
    private boolean isAllow = false;
    private String ravenAppId;


    /**
     * Unbounded queue behind the executor; because it never fills, the pool never grows past one
     * thread, so checks run one after another and stopTask can drop those still waiting.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    // 执行检测任务的单线程池
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, queue);

    /**
     * True while a check cycle is open; set by firstCheckWeb and cleared by a non-white verdict or
     * a report, after which picture callbacks stop queuing work.
     */
    public AtomicBoolean checkWhite = new AtomicBoolean(false);

    // 是否已检测到一次白屏
    public AtomicBoolean firstWhite = new AtomicBoolean(false);

    // 发生白屏时的页面快照
    private String whitePicture;

    // 上次检测的时间
    private long lastCheckTime = -1L;

    /**
     * bitmap to base64
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        // Encodes at full JPEG quality and returns Base64 without line breaks, so the result fits
        // in a single report field.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }


    /**
     * 通过 Apollo 判断是否放量检测 H5 白屏
     */
    public void init(WebView webView) {
        this.webView = webView;
        // Every newly drawn frame triggers a check attempt; checkWeb itself filters by toggle,
        // cycle state and timing.
        this.webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                checkWeb(view);
            }
        });

        // The toggle is read once here; if it is missing or denied, isAllow stays false and every
        // later check is a no-op.
        IToggle toggle = Apollo.getToggle("didipay_webview_check_switch");
        if (toggle != null && toggle.allow()) {
            isAllow = true;
        }
    }

    public void setRavenAppId(String ravenAppId) {
        this.ravenAppId = ravenAppId;
    }

    public void firstCheckWeb() {
        // Drops any queued task from a previous cycle and resets both flags, so the first verdict
        // of this cycle is never counted as the second white in a row.
        stopTask();
        whitePicture = "";
        checkWhite.set(true);
        firstWhite.set(false);
        if (this.webView != null) {
            checkWeb(this.webView);
        }
    }

    public void lastCheck(boolean clear) {
        // Reports when the cycle is still open and one white verdict has already been seen, which
        // covers a page left before the confirming second check ran.
        if (checkWhite.get() && firstWhite.get()) {
            if (this.webView != null) {
                trackError(this.webView.getUrl());
                checkWhite.set(false);
                whitePicture = "";
                stopTask();
            }
        }

        // With clear set, the WebView is released, so later firstCheckWeb calls skip the immediate
        // check until init is called again.
        if (clear) {
            webView = null;
        }
    }

    /**
     * 检测webview是否白屏, 实现思路:
     * <p>
     * 启动一个线程, 在线程中生成当前屏幕的快照对象, 然后将图片平均分成10份, 并逐一进行像素点比对,
     * 发现 90% 以上的像素点颜色值都一样, 则认为是白屏.
     * 连续两次检测为白屏, 认为发生了白屏事故, 及时上报.
     */
    private void checkWeb(final WebView webView) {
        if (!checkWhite.get()) {
            return;
        }

        if (!isAllow) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long timeSpan = currentTime - lastCheckTime;
        // Calls within 600 ms of the last queued check are dropped; lastCheckTime starts at -1, so
        // the first call always passes. For example, frames at t=1000 and t=1400 queue only the
        // first.
        if (timeSpan <= 600) {
            //太快，两次check间隔间隔的过短
            return;
        }

        lastCheckTime = currentTime;
        final Context context = webView.getContext();

        // The URL is read on the calling thread and captured, so the report names the page shown
        // when the check was queued.
        final String url = webView.getUrl();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    long begin = System.currentTimeMillis();
                    // Only views hosted in an Activity are checked; otherwise the task ends with
                    // no verdict and the flags stay as they are.
                    if (context instanceof Activity) {
                        Reference<View> contentView = new WeakReference<View>(webView);
                        // 检测前先等待500ms
                        try {
                            // Waiting lets the page finish drawing before the snapshot is taken.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (contentView.get() == null) {
                            return;
                        }
                        // 截取当前屏幕快照
                        bitmap = screenshot(contentView.get());
                        // 获取当前屏幕快照的宽高
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int domination = -100;
                        // The half-size bitmap is cut into ten horizontal bands, each sampled on a
                        // 4-pixel grid. For example, a 1080x1920 view gives a 540x960 bitmap,
                        // 96-row bands and 135x24 = 3240 samples per band.
                        for (int i = 1; i <= 10; i++) {
                            HashMap<Integer, Integer> pixMap = new HashMap<>();
                            double sum = 0d;
                            for (int w = 0; w < width; w = w + 4) {
                                // Band bounds use integer division; with fewer than 10 rows some
                                // bands are empty, the sorted map is empty and the task returns
                                // without a verdict.
                                for (int h = (i - 1) * height / 10; h < i * height / 10; h = h + 4) {
                                    int pix = bitmap.getPixel(w, h);
                                    Integer num = pixMap.get(pix);
                                    num = num == null ? 0 : num;
                                    pixMap.put(pix, ++num);
                                    sum++;
                                }
                            }
                            // 对检测的像素点颜色从高到低排序
                            Map<Integer, Integer> sortedPix = sortDescend(pixMap);
                            if (sortedPix.size() <= 0) {
                                return;
                            }
                            // 第一个元素颜色值最大
                            int Max = sortedPix.keySet().iterator().next();
                            int maxValue = sortedPix.get(Max);
                            // The ratio is rounded to two decimals first: 2900 of 3240 is 0.895,
                            // which rounds to 0.90 and passes, while 2890 (0.892) gives 0.89 and
                            // marks the page not white.
                            if (!(sumRadio(maxValue, sum) >= 0.9)) {
                                bitmap.recycle();
                                handleFlag(false, url);
                                return;
                            }
                            // Every band must be dominated by the same color as the first band, so
                            // a page of two flat colors is not white.
                            if (i == 1) {
                                domination = Max;
                            } else if (domination != Max) {
                                bitmap.recycle();
                                handleFlag(false, url);
                                return;
                            }
                        }

                        // Reached only when all ten bands passed both tests.
                        handleFlag(true, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        };

        if (checkWhite.get()) {
            try {
                // Tasks run one at a time on the single worker thread; any exception from
                // submission is logged and the check is skipped.
                executor.execute(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private double getRuntimeMemory() {
        long free = 0;
        long freeSize = 0;
        Runtime runtime;
        runtime = Runtime.getRuntime();
        free = runtime.freeMemory();

        freeSize = free / 1024;
        freeSize = freeSize / 1024;
        new StringBuilder().append("当前内存为：").append(freeSize);
        return freeSize;
    }


    /**
     * 上报数据流程, 状态处理.
     *
     * @param isWhite 是否是白屏事故
     * @param url     发生事故时, webview访问的url
     */
    private void handleFlag(boolean isWhite, String url) {
        new StringBuilder().append("状态:  isWhite：").append(isWhite).append(", firstWhite:").append(firstWhite);
        // Two white verdicts in a row produce one report and close the cycle; the first only sets
        // firstWhite. A non-white verdict clears both flags and pending tasks, ending the cycle
        // without a report.
        if (isWhite) {
            if (firstWhite.get()) {
                trackError(url);
                checkWhite.set(false);
                whitePicture = "";
                stopTask();
            } else {
                firstWhite.set(true);
            }
        } else {
            checkWhite.set(false);
            firstWhite.set(false);
            whitePicture = "";
            stopTask();
        }
    }

    /**
     * 对 view 进行截屏, 返回图片对象.
     * 将截屏生成宽高缩小为原来一半的图片, 加快此过程的执行速度.
     *
     * @param view Activity上需要截屏的view对象
     * @return bitmap 当前屏幕的图片
     */
    public static Bitmap screenshot(View view) {
        //宽缩为原来一半
        int width = view.getWidth() / 2;
        //高缩小为原来一半
        int height = view.getHeight() / 2;
        // 生成缩小一半的图片
        Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // 根据图片创建画布
        Canvas temCanvas = new Canvas(temBitmap);
        // 对画布绘制的位图进行压缩，将画布作为参数传入
        temCanvas.scale(0.5F, 0.5F);
        // 绘制view
        view.draw(temCanvas);
        // The canvas scale draws the full view onto the half-size RGB_565 bitmap, leaving a
        // quarter of the pixels; checkWeb recycles the returned bitmap.
        return temBitmap;
    }


    /**
     * 对 Map 对象的值进行逆序排列
     */
    private <K, V extends Comparable<? super V>> Map<K, V> sortDescend(Map<K, V> map) {
        // 将map集合转换为 list 集合，并对其进行排序
        List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                // Negating the natural comparison gives descending counts; the sort is stable, so
                // equal counts keep the HashMap's iteration order.
                return -(o1.getValue().compareTo(o2.getValue()));
            }
        });

        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * 停止检测任务
     */
    private void stopTask() {
        try {
            // Only tasks still waiting in the queue are removed; a task already running finishes
            // and may still call handleFlag.
            for (Runnable runnable : executor.getQueue()) {
                executor.remove(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行 double 相除运算, 结果只保留两位小数.
     *
     * @param i 分子
     * @param j 分母
     */
    private double sumRadio(int i, double j) {
        BigDecimal a = new BigDecimal(i);
        BigDecimal b = new BigDecimal(j);

        // Rounds half-up to two decimal places before converting back to double, so callers
        // compare against the rounded ratio.
        return a.divide(b, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 上报error数据.
     */
    private void trackError(String url) {
        Map<String, Object> dataMap = new HashMap();
        dataMap.put("t", "whiteScreen");
        dataMap.put("url", url);
        // The snapshot field is added only when whitePicture holds data; the reset paths set it to
        // empty.
        if (!TextUtils.isEmpty(whitePicture)) {
            dataMap.put("sn", whitePicture);
        }

        // Without an app id nothing is sent.
        if (!TextUtils.isEmpty(ravenAppId)) {
            RavenSdk.getInstance().trackError(ravenAppId, "H5Error", "检测出webview白屏", dataMap);
        }
    }

    /**
     * Public variant that sends a caller-described WebView error under the same event name,
     * without a snapshot, and likewise only when an app id is set.
     */
    public void trackError(String url, String exInfo) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("t", "whiteScreen");
        dataMap.put("url", url);
        if (!TextUtils.isEmpty(ravenAppId)) {
            RavenSdk.getInstance().trackError(ravenAppId, "H5Error", "检测出webview异常," + exInfo, dataMap);
        }
    }
}
