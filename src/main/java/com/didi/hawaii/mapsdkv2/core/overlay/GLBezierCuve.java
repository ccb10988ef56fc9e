/*
 * Samples the curve with Bernstein weights over latitude and longitude in degrees and stores the
 * samples as the polyline's points. The constructor takes the full curve. setProgress clamps the
 * value and resamples; once the line is on the map, it also queues a render task that removes and
 * re-adds it so the engine draws the new path. getPoints resamples on each call rather than
 * reading the stored points.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A quadratic bezier curve from start to end bent toward the control point, drawn as a polyline
 * of its sampled points up to the progress (0 to 1).
 */
public class GLBezierCuve extends GLPolyline {
    /**
     * Steps for the whole curve; t advances by 1/32 from one point to the next.
     */
    private static final int SEGMENTS = 32;
    @NonNull
    public final LatLng start;
    @NonNull
    public final LatLng end;
    @NonNull
    public final LatLng control;
    public float progress = 1f;

    public GLBezierCuve(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
        this.start = option.start;
        this.end = option.end;
        this.control = option.control;
        this.points = sample(1f).toArray(new LatLng[0]);
    }

    @NonNull
    public List<LatLng> getPoints() {
        return sample(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.points = sample(this.progress).toArray(new LatLng[0]);
        if (isAdded()) {
            set(new com.didi.hawaii.mapsdkv2.view.RenderTask() {
                @Override
                public void run() {
                    onRemove();
                    onAdded();
                }
            });
        }
    }

    private List<LatLng> sample(float upTo) {
        List<LatLng> list = new ArrayList<>();
        // Points run from t = 0 to n/32. For example, progress 0.5 gives n = 16 and 17 points, and
        // progress 0 still gives n = 1, so there are always at least two points.
        int n = Math.max(1, Math.round(SEGMENTS * upTo));
        for (int i = 0; i <= n; i++) {
            double t = (double) i / SEGMENTS;
            double a = (1 - t) * (1 - t);
            double b = 2 * (1 - t) * t;
            double c = t * t;
            list.add(new LatLng(a * start.latitude + b * control.latitude + c * end.latitude,
                    a * start.longitude + b * control.longitude + c * end.longitude));
        }
        return list;
    }

    public static class Option extends GLPolyline.Option {
        @NonNull
        public LatLng start = new LatLng(0, 0);
        @NonNull
        public LatLng end = new LatLng(0, 0);
        @NonNull
        public LatLng control = new LatLng(0, 0);
    }
}
