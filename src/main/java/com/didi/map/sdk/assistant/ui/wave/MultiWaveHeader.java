/*
 * setWaves parses the text into configs, and buildWaves turns each config into a Wave sized to the
 * view, again on every size change. Until layout gives a positive size, no waves exist and nothing
 * is drawn. Each frame, onDraw moves every wave by the seconds elapsed since the previous frame
 * and draws its path twice, one width apart, so the wave looks endless. start and stop switch the
 * redraw loop on and off.
 */
package com.didi.map.sdk.assistant.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound waves of the voice view. Each wave is configured by one line of five numbers,
 * "offsetX,offsetY,widthRatio,heightRatio,velocity"; the waves move sideways at their velocity
 * times the view's velocity, which follows the input level.
 */
public class MultiWaveHeader extends View {

    public final List<Wave> waves = new ArrayList<>();
    public final List<float[]> configs = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float velocity = 1f;
    public boolean running;
    public long lastFrameTime;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A translucent orange fill shared by all waves.
        paint.setColor(Color.argb(0x66, 0xFC, 0x90, 0x53));
    }

    /**
     * Lines that do not hold five numbers are skipped.
     */
    public void setWaves(String config) {
        configs.clear();
        if (config != null) {
            // For "0,0,1,1,100\n1,2", only the first line is kept, because the second has two
            // parts.
            for (String line : config.split("\n")) {
                String[] parts = line.split(",");
                if (parts.length != 5) {
                    continue;
                }
                try {
                    float[] values = new float[5];
                    for (int i = 0; i < 5; i++) {
                        values[i] = Float.parseFloat(parts[i].trim());
                    }
                    configs.add(values);
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        // Built at once from the current size; before layout the size is zero, and onSizeChanged
        // builds the waves later.
        buildWaves(getWidth(), getHeight());
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void start() {
        running = true;
        // With lastFrameTime at 0, the first frame after start counts no elapsed time, so the
        // waves do not jump.
        lastFrameTime = 0;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildWaves(w, h);
    }

    private void buildWaves(int width, int height) {
        waves.clear();
        if (width <= 0 || height <= 0) {
            return;
        }
        for (float[] c : configs) {
            Wave wave = new Wave((int) c[0], (int) c[1], 0, c[2], c[3], height, height, height / 2);
            wave.resize(width, height, height);
            // phase holds the config's fifth number, which onDraw uses as the wave's speed in
            // pixels per second.
            wave.phase = c[4];
            waves.add(wave);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // Frames 16 ms apart give 0.016 s; with phase 100 and velocity 2, centerX moves 3.2 px.
        float elapsed = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        for (Wave wave : waves) {
            if (wave.width <= 0) {
                continue;
            }
            // The remainder keeps centerX within one width of zero, so it stays bounded however
            // long the loop runs.
            wave.centerX = (wave.centerX + wave.phase * velocity * elapsed) % wave.width;
            canvas.save();
            // For width 400 and centerX 100, the copies start at -100 and 300; for centerX -100,
            // they start at -300 and 100, so the view is covered either way.
            canvas.translate(-wave.centerX - (wave.centerX > 0 ? 0 : wave.width), wave.centerY);
            canvas.drawPath(wave.path, paint);
            canvas.translate(wave.width, 0);
            canvas.drawPath(wave.path, paint);
            canvas.restore();
        }
        // Once the view is hidden or stopped, no next frame is scheduled, and only a later
        // invalidate, such as the one in start, draws again.
        if (running && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
