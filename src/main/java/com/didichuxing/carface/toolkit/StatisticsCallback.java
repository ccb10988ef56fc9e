/*
 * Collects per-frame detection scores during a capture run and reports them through LogReport.
 * onStart clears the buffers. onFrame counts frames until the first best picture. Once
 * onBestPicture switches the state to running, onFrame appends the timestamp and four scores as
 * comma-separated text. onFinish trims the trailing commas and sends all five series as JSON
 * arrays in one event.
 */
package com.didichuxing.carface.toolkit;

import android.graphics.RectF;

import com.didi.sec.algo.AlphaCarFaceConfig;
import com.didi.sec.algo.CallbackAdapter;
import com.didichuxing.carface.report.LogReport;

import java.util.Collections;
import java.util.Locale;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsCallback extends CallbackAdapter {

    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    /**
     * Starts at 0, which equals STATE_INIT; only STATE_RUNNING makes onFrame record values.
     */
    public int state;
    public boolean needCountFrame = true;
    /**
     * Frames seen before the first best picture. It is set to -1 once reported, and onStart resets
     * neither this nor needCountFrame, so the count is sent once per instance.
     */
    public int frameCount = 0;
    public final StringBuilder frameCost = new StringBuilder();
    public final StringBuilder carScore = new StringBuilder();
    public final StringBuilder plateScore = new StringBuilder();
    public final StringBuilder ratioScore = new StringBuilder();
    public final StringBuilder lightScore = new StringBuilder();

    @Override
    public void onFrame(long timestamp, int status, RectF locationPercent,
                        RectF platePercent, float carTraits, float plateTraits,
                        float ratio, float light, float sharp,
                        float score, float left, float right) {
        if (needCountFrame) {
            frameCount++;
        }
        if (state == STATE_RUNNING) {
            recordFrame(timestamp, carTraits, plateTraits,
                    ratio, light);
        }
    }

    @Override
    public void onStart() {
        state = STATE_INIT;
        clearFrameCache();
        LogReport.getInstance().log("16");
    }

    @Override
    public void onBestPicture(AlphaCarFaceConfig.Callback.Picture picture) {
        state = STATE_RUNNING;
        needCountFrame = false;
        // The -1 guard keeps later best pictures from sending the count again.
        if (frameCount != -1) {
            LogReport.getInstance().log("18", Collections.singletonMap("firstFrameCount", frameCount));
            frameCount = -1;
        }
    }

    @Override
    public void onFinish(AlphaCarFaceConfig.Callback.Picture picture, Queue<AlphaCarFaceConfig.Callback.Picture> queue) {
        state = STATE_FINISHED;
        // sendFrames changes the builders in place by trimming them and wrapping them in brackets.
        // They must be cleared by onStart before a new run appends to them.
        sendFrames();
    }

    public final void recordFrame(long timestamp, float carTraits, float plateTraits,
                                  float ratio, float light) {
        appendValue(frameCost, timestamp);
        // Locale.CHINA uses '.' as the decimal point, so the text stays parseable as JSON numbers;
        // for example, 0.5f becomes 0.500000.
        appendValue(carScore, String.format(Locale.CHINA, "%.6f", carTraits));
        appendValue(plateScore, String.format(Locale.CHINA, "%.6f", plateTraits));
        appendValue(ratioScore, String.format(Locale.CHINA, "%.6f", ratio));
        appendValue(lightScore, String.format(Locale.CHINA, "%.6f", light));
    }

    public <T> void appendValue(StringBuilder builder, T value) {
        builder.append(value).append(",");
    }

    public final void checkFrameBuilder() {
        trimLastSeparator(frameCost);
        trimLastSeparator(carScore);
        trimLastSeparator(plateScore);
        trimLastSeparator(ratioScore);
        trimLastSeparator(lightScore);
    }

    public void trimLastSeparator(StringBuilder builder) {
        if (builder == null) {
            return;
        }
        // Drops the last character, which after appendValue is the trailing comma. An empty
        // builder stays empty.
        builder.setLength(Math.max(builder.length() - 1, 0));
    }

    public final void sendFrames() {
        checkFrameBuilder();
        JSONObject object = new JSONObject();
        try {
            object.put("frameCostTime", toJsonArray(frameCost));
            object.put("carScore", toJsonArray(carScore));
            object.put("carPlateScore", toJsonArray(plateScore));
            object.put("ratioScore", toJsonArray(ratioScore));
            object.put("lightnessScore", toJsonArray(lightScore));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogReport.getInstance().logJson("19", object, null);
    }

    public void clearFrameCache() {
        frameCost.delete(0, frameCost.length());
        carScore.delete(0, carScore.length());
        plateScore.delete(0, plateScore.length());
        ratioScore.delete(0, ratioScore.length());
        lightScore.delete(0, lightScore.length());
    }

    public JSONArray toJsonArray(StringBuilder data) {
        JSONArray jsonArray;
        try {
            // Wraps the builder in place, so "0.500000,0.250000" becomes "[0.500000,0.250000]" and
            // parses to two numbers. An empty series gives an empty array, and any parse failure
            // also yields an empty array.
            data.insert(0, "[");
            data.append("]");
            jsonArray = new JSONArray(data.toString());
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
}
