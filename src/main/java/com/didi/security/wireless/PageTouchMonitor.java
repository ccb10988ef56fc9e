/*
 * Collects single-finger touch strokes into a bounded in-memory history. It hands them out either
 * as JSON with risk tags or grouped by page. onTouch sends DOWN, MOVE and UP/CANCEL events from
 * pointer id 0 to startStroke, moveStroke and endStroke, which build one TouchStroke at a time and
 * store it through storeStroke. When the remote switch is on with mode "new", events go to
 * MotionEventBuffer instead and nothing is recorded here. The singleton's lock guards strokes and
 * currentStroke between onTouch and the drain and clear methods.
 */
package com.didi.security.wireless;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.didi.security.LogUtils;
import com.didi.security.utils.ApolloUtils;
import com.didi.security.wireless.hookcheck.MotionEventBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTouchMonitor {
    /**
     * Read on every onTouch call; its "mode" parameter chooses the buffer path.
     */
    public String apolloKey = "WSGTouchCollectorOpenApollo";
    public static final String TAG = "PageTouchMonitor";
    /**
     * storeStroke drops the oldest stroke when the 201st is added.
     */
    public static final int MAX_STROKES = 200;
    /**
     * Limits only the points added by MOVE. The UP point is still added afterwards, so a stroke
     * holds at most 201 points: 1 from DOWN, up to 199 from MOVE, and 1 from UP.
     */
    public static final int MAX_POINTS_PER_STROKE = 200;
    public static final int CLICK_MOVE_THRESHOLD = 20; // 20像素以内算点击
    public static final int LONG_PRESS_MS = 500;      // 超过500ms算长按

    /**
     * strokes keyed by page name, plus the screen size read when the monitor was created, which is
     * 0 if that failed.
     */
    public static class StrokeResult {
        public Map<String, List<TouchStroke>> pages;
        public int screenWidth;
        public int screenHeight;

        public StrokeResult(Map<String, List<TouchStroke>> pages, int width, int height) {
            this.pages = pages;
            this.screenWidth = width;
            this.screenHeight = height;
        }
    }

    /**
     * Example: a device named "ts" with sources 12 gives "ts_12". A null device gives the string
     * "null".
     */
    public static String describeDevice(InputDevice device) {
        if (device == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append(device.getName()).append("_").append(device.getSources());

        return b.toString();
    }

    // --- 数据结构 ---
    public static class TouchStroke {
        public String page; // 页面名
        /**
         * Wall-clock millis from System.currentTimeMillis, unlike the per-point times in trace,
         * which use the event clock.
         */
        public long startTime, endTime;
        public String device;
        public float downX, downY, upX, upY;
        /**
         * Points are separated by "|". buildRiskTags compares whole trace strings to detect
         * replayed strokes.
         */
        public StringBuilder trace = new StringBuilder();
        public int pointCount = 0; // 轨迹点数
        public String strokeType = "unknown"; // click/long_press/swipe
        public boolean constPressure = false; // 压力恒定
        public boolean machineSpeed = false;  // 机器手特征
        public boolean nonFinger = false;     // 非手指输入
        public boolean injected = false;      // 注入检测
        public boolean badSource = false;     // 异常source
        public boolean badDeviceId = false;   // 异常deviceId
        public long intervalMs = 0;          // 与上一笔间隔

        /**
         * Taken from the first added point; -1 means no point has been added yet.
         */
        public float firstPressure = -1;  // 第一个压力值
        public boolean pressureChanged = false;  // 压力值是否发生过变化
        public List<Float> xs = new LinkedList<>();  // X坐标
        public List<Float> ys = new LinkedList<>();  // Y坐标

        /**
         * Example: a MOVE at raw (120.7, 300.2) with pressure 0.5, size 0.1, 40 ms after down
         * appends "2,120,300,0.50,0.10,40". The int casts truncate the coordinates.
         */
        public void addPoint(MotionEvent event) {
            if (pointCount > 0) {
                trace.append("|");
            }

            float pressure = event.getPressure();
            float size = event.getSize();

            // 更新压力值信息
            if (firstPressure == -1) {
                firstPressure = pressure;
            }

            // 仅用于判断是否变化，不影响记录
            if (Math.abs(pressure - firstPressure) > 0.001) {
                pressureChanged = true;
            }

            xs.add(event.getRawX());
            ys.add(event.getRawY());

            trace.append(event.getActionMasked()).append(",").append((int) event.getRawX()).append(",").append((int) event.getRawY()).append(",").append(formatFloat(pressure)).append(",").append(formatFloat(size)).append(",").append(event.getEventTime() - event.getDownTime());
            pointCount++;
        }

        /**
         * Uses the straight-line distance from down to up, so a stroke that wanders and returns to
         * its start still counts as a click. Example: down (100,100) and up (110,110) are about
         * 14.1 px apart, which is under 20. That is a click if it lasted 500 ms or less and a
         * long_press if longer.
         */
        public void classify() {
            long duration = endTime - startTime;
            double dist = Math.sqrt(Math.pow(upX - downX, 2) + Math.pow(upY - downY, 2));
            if (dist < CLICK_MOVE_THRESHOLD) {
                strokeType = duration > LONG_PRESS_MS ? "long_press" : "click";
            } else {
                strokeType = "swipe";
            }
        }

        /**
         * Only called from startStroke, so it inspects the DOWN event and pointer index 0. A flag
         * set here is never cleared.
         */
        public void checkSource(MotionEvent event) {
            // 工具类型
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
                nonFinger = true;
            }

            // 0x8 标志视为注入特征
            if ((event.getFlags() & 8) != 0) {
                injected = true;
            }

            // Source检查
            if ((event.getSource() & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN) {
                badSource = true;
            }

            // DeviceId合法性简单判断
            if (event.getDeviceId() <= 0) {
                badDeviceId = true;
            }
        }

        /**
         * Only called from endStroke. Constant pressure needs at least 3 points, each within 0.001
         * of the first pressure.
         */
        public void checkPattern() {
            long timeDiff = endTime - startTime;
            if (timeDiff < 10) {
                machineSpeed = true;
            }
            if (pointCount > 2 && !pressureChanged) {
                constPressure = true;
            }
        }

        /**
         * Locale.US keeps a dot as the decimal mark, so the commas in trace remain field
         * separators. For example, 0.456 becomes "0.46".
         */
        public final String formatFloat(float value) {
            return String.format(Locale.US, "%.2f", value);
        }

        /**
         * page and dev are left out when empty; du is the wall-clock duration.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(this.page)) {
                obj.put("page", this.page);
            }
            obj.put("type", strokeType);
            obj.put("st", startTime);
            obj.put("du", endTime - startTime);
            obj.put("pts", pointCount);
            if (!TextUtils.isEmpty(this.device)) {
                obj.put("dev", this.device);
            }
            obj.put("t", trace.toString());
            obj.put("intv", intervalMs);
            return obj;
        }
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first used; the JVM guarantees a single initialization
         * across threads.
         */
        public static final PageTouchMonitor INSTANCE = new PageTouchMonitor();

        public static PageTouchMonitor getInstance() {
            return INSTANCE;
        }
    }

    public static PageTouchMonitor getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Guards strokes and currentStroke. onTouch, both drain methods and clear acquire it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public LinkedList<TouchStroke> strokes = new LinkedList<>();
    /**
     * Null when no stroke is open, so a MOVE or UP without a preceding DOWN is ignored.
     */
    public TouchStroke currentStroke;

    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * If reading the system display metrics throws, both sizes stay 0.
     */
    public PageTouchMonitor() {
        try {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            // 获取屏幕信息失败时使用默认值
        }
    }

    // 核心收集API
    public void onTouch(MotionEvent event, String page) {
        if (event == null) return;
        // Checked on every event. In "new" mode the event returns before any locking or stroke
        // work.
        if (ApolloUtils.getApolloBoolean(apolloKey, false)){
            if (TextUtils.equals("new", ApolloUtils.getApolloString(apolloKey, "mode", "old"))){
                LogUtils.log("执行新的touch采集方案");
                MotionEventBuffer.offer(event, page);
                return;
            }
        }

        final int action = event.getActionMasked();
        // For MOVE the action index is 0. Filtering by pointer id keeps a second finger from
        // opening or ending strokes.
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId != 0) return;  // 仅主指

        lock.lock();
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(event, page);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStroke(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endStroke(event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A new DOWN while a stroke is open stores the unfinished stroke ending now, with no
     * classification or pattern check.
     */
    public final void startStroke(MotionEvent event, String page) {
        if (currentStroke != null) {
            currentStroke.endTime = System.currentTimeMillis();
            storeStroke(currentStroke);
        }
        currentStroke = new TouchStroke();
        currentStroke.page = page;
        currentStroke.startTime = System.currentTimeMillis();

        currentStroke.device = describeDevice(event.getDevice());
        currentStroke.downX = event.getRawX();
        currentStroke.downY = event.getRawY();
        currentStroke.checkSource(event);
        currentStroke.addPoint(event);
    }

    /**
     * Once 200 points are reached, further MOVE points are dropped but the stroke stays open.
     */
    public final void moveStroke(MotionEvent event) {
        if (currentStroke == null) return;
        if (currentStroke.pointCount < MAX_POINTS_PER_STROKE)
            currentStroke.addPoint(event);
    }

    /**
     * endTime is taken when this runs rather than from the event's time. Clearing currentStroke
     * afterwards makes a later stray UP a no-op.
     */
    public final void endStroke(MotionEvent event) {
        if (currentStroke == null) return;
        currentStroke.addPoint(event);
        currentStroke.endTime = System.currentTimeMillis();
        currentStroke.upX = event.getRawX();
        currentStroke.upY = event.getRawY();
        currentStroke.classify();
        currentStroke.checkPattern();
        storeStroke(currentStroke);
        currentStroke = null;
    }

    /**
     * Example: the last stored stroke ended at 1000 and this one started at 1250, so intervalMs is
     * 250. A start earlier than the last end gives 0. The first stroke after a drain or clear
     * keeps 0.
     */
    public final void storeStroke(TouchStroke stroke) {
        // 计算与上一笔的时间间隔
        if (!strokes.isEmpty()) {
            TouchStroke last = strokes.getLast();
            stroke.intervalMs = stroke.startTime - last.endTime;
            if (stroke.intervalMs < 0) stroke.intervalMs = 0; // 防止乱序
        }
        strokes.add(stroke);
        if (strokes.size() > MAX_STROKES)
            strokes.removeFirst();
    }

    // 取走并清空当前所有轨迹
    public String drainStrokesJson() {
        // Copies and clears the list under the lock, then builds the JSON outside it so onTouch is
        // not blocked. Returns null when nothing is stored or when serialization throws. In the
        // second case the copied strokes have already been removed from the list.
        ArrayList<TouchStroke> localList;
        lock.lock();
        try {
            if (strokes.isEmpty()) return null;
            localList = new ArrayList<>(strokes);
            strokes.clear();
        } finally {
            lock.unlock();
        }

        JSONObject root = new JSONObject();
        try {
            // 先添加风险tag
            JSONArray risks = buildRiskTags(localList);
            // "risk" is present only when at least one tag was found; "ts" is the packing time,
            // not a stroke time.
            if (risks.length() > 0) {
                root.put("risk", risks);
            }
            // 添加轨迹数据
            JSONArray arr = new JSONArray();
            for (TouchStroke s : localList) {
                arr.put(s.toJson());
            }
            root.put("strokes", arr);
            root.put("ts", System.currentTimeMillis()); // 打包时间戳
        } catch (Throwable e) {
            return null;
        }
        return root.toString();
    }

    // 取走当前所有轨迹并按page分组
    public StrokeResult drainStrokesByPage() {
        lock.lock();
        try {
            // Strokes with a null page go under "Unknown_Page". Each page's list keeps the strokes
            // in oldest-to-newest order.
            Map<String, List<TouchStroke>> pageMap = new HashMap<>();
            for (TouchStroke s : strokes) {
                String pageKey = (s.page != null) ? s.page : "Unknown_Page";
                if (!pageMap.containsKey(pageKey))
                    pageMap.put(pageKey, new ArrayList<TouchStroke>());
                pageMap.get(pageKey).add(s);
            }
            strokes.clear();
            return new StrokeResult(pageMap, screenWidth, screenHeight);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops stored strokes but not an open currentStroke, which is stored on its UP.
     */
    public void clear() {
        lock.lock();
        try {
            strokes.clear();
        } catch (Throwable e) {
        }
        lock.unlock();
    }

    // 风险tag构造
    public final JSONArray buildRiskTags(List<TouchStroke> strokes) {
        JSONArray arr = new JSONArray();
        if (strokes == null || strokes.isEmpty()) return arr;
        HashSet<String> tagsSet = new HashSet<>();
        boolean fakeTrack = false, cnst = false, machine = false, nonfinger = false, inject = false, badsrc = false, baddevice = false;
        HashSet<String> trackSet = new HashSet<>();
        int exactPosCount = 0;
        float lastX = -1, lastY = -1;
        for (TouchStroke s : strokes) {
            if (s.constPressure) cnst = true;
            if (s.machineSpeed) machine = true;
            if (s.nonFinger) nonfinger = true;
            if (s.injected) inject = true;
            if (s.badSource) badsrc = true;
            if (s.badDeviceId) baddevice = true;
            // 轨迹重放检测
            String track = s.trace.toString();
            if (trackSet.contains(track)) fakeTrack = true;
            else trackSet.add(track);

            // 连续按下位置完全相同的次数
            if (Math.abs(s.downX - lastX) < 0.1 && Math.abs(s.downY - lastY) < 0.1) exactPosCount++;
            else exactPosCount = 0;
            if (exactPosCount >= 3) tagsSet.add("exact_pos_repeat");
            lastX = s.downX;
            lastY = s.downY;
        }
        if (fakeTrack) tagsSet.add("trace_replay");
        if (cnst) tagsSet.add("const_pressure");
        if (machine) tagsSet.add("machine_speed");
        if (nonfinger) tagsSet.add("non_finger");
        if (inject) tagsSet.add("inject_flag");
        if (badsrc) tagsSet.add("bad_source");
        if (baddevice) tagsSet.add("bad_device_id");
        // HashSet order is unspecified, so the order of tags in the array can vary.
        for (String t : tagsSet) arr.put(t);
        return arr;
    }
}
