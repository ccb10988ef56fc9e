/*
 * Adapts the public Bezier curve API to GL overlays. addBezierCurve converts the caller's option
 * through a static adapter shared by all instances, builds a GLBezierCuve on the view manager, and
 * wraps it in a BezierCurve given the GL overlay's id. It then registers the pair through
 * addOverlay under the curve's id. Later calls look the pair up by id and act only when the stored
 * overlay is a GLBezierCuve.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.adapter.option.GLBezierCurveOptionAdapter;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBezierCuve;
import com.didi.map.alpha.maps.internal.BezierCurveControl;
import com.didi.map.alpha.maps.internal.IBezierCurveDelegate;
import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;
import com.didi.map.outer.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BezireCurveDelegate extends OverlayDelegate implements IBezierCurveDelegate {
    public static final GLBezierCurveOptionAdapter bezierCurveOptionAdapter = new GLBezierCurveOptionAdapter();

    public BezireCurveDelegate(@NonNull GLViewManager manager, @NonNull Map<String, Pair<?, GLOverlayView>> map) {
        super(manager, map);
    }

    @Override
    public void clearBezierCurves() {
    }

    @Override
    public List<LatLng> getPoints(String id) {
        Pair pair = getOverlayPair(id);
        if (pair != null) {
            Object overlay = pair.second;
            if (overlay instanceof GLBezierCuve) {
                return ((GLBezierCuve) overlay).getPoints();
            }
        }
        // An unknown id, or an overlay of another type, yields an empty list rather than null.
        return Collections.emptyList();
    }

    @Override
    public BezierCurve addBezierCurve(BezierCurveOption bezierCurveOption, BezierCurveControl bezierCurveControl) {
        // The view manager is passed to the adapter, so option conversion can depend on the
        // current map context.
        GLBezierCuve.Option option = bezierCurveOptionAdapter.toBezierCurveOption(bezierCurveOption, this.viewManager);
        GLBezierCuve glBezierCuve = new GLBezierCuve(this.viewManager, option);
        // The BezierCurve handed back to the caller is built around the GL overlay's id, which
        // links the public object to the stored overlay.
        BezierCurve bezierCurve = new BezierCurve(bezierCurveOption, bezierCurveControl, glBezierCuve.getId());
        addOverlay(bezierCurve.getCurveId(), bezierCurve, glBezierCuve);
        return bezierCurve;
    }

    @Override
    public void remove(String id) {
        super.remove(id);
    }

    @Override
    public void setProgress(String id, float progress) {
        // The progress value is forwarded unchanged; unknown ids and non-curve overlays are
        // ignored without error.
        Pair pair = getOverlayPair(id);
        if (pair != null) {
            Object overlay = pair.second;
            if (overlay instanceof GLBezierCuve) {
                ((GLBezierCuve) overlay).setProgress(progress);
            }
        }
    }
}
