/*
 * Connects the public polygon interface to GL overlay views. addPolygon turns the options into
 * either a plain GLPolygon or a GLBorderPolygon, wraps it in a Polygon that carries the GL view's
 * id, and registers the pair in the overlay map inherited from OverlayDelegate. Every later call
 * receives an id, fetches the pair with getOverlayPair, and acts on the GL view in the pair's
 * second slot. Views are matched by type, with the border variant checked before the plain one. An
 * id must therefore have been registered by addPolygon before any setter or getBound can affect
 * it.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.adapter.option.GLBorderPolygonOptionAdapter;
import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBorderPolygon;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPolygon;
import com.didi.map.alpha.maps.internal.IPolygonDelegate;
import com.didi.map.alpha.maps.internal.PolygonControl;
import com.didi.map.common.utils.SystemUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;

import java.util.List;
import java.util.Map;

public class PolygonDelegate extends OverlayDelegate implements IPolygonDelegate {

    /**
     * Because it is static, one converter serves every instance; addPolygon uses it to build
     * either GL option type from PolygonOptions, with the view manager passed along.
     */
    public static final GLBorderPolygonOptionAdapter borderPolygonOptionAdapter = new GLBorderPolygonOptionAdapter();

    /**
     * The view map goes to OverlayDelegate, where each overlay is held as a pair of the public
     * object and its GL view under a string id.
     */
    public PolygonDelegate(@NonNull GLViewManager viewManager,
                           @NonNull Map<String, Pair<?, GLOverlayView>> viewMap) {
        super(viewManager, viewMap);
    }

    @Override
    public Polygon addPolygon(PolygonOptions options, PolygonControl control) {
        // The plain flag picks the renderer: true yields a GLPolygon that is also marked plain,
        // and false yields a GLBorderPolygon. Both branches then register the result the same way.
        if (options.isPlainPolygon()){
            GLPolygon.Option glPolygonOption = borderPolygonOptionAdapter.toPolygonOption(options, viewManager);
            glPolygonOption.setPlainPolygon(true);
            GLPolygon glPolygon = new GLPolygon(viewManager,glPolygonOption);
            // The GL view's id is handed to the Polygon, and the Polygon's own id becomes the key
            // under which the pair is stored for later lookups.
            Polygon polygon = new Polygon(options, control, glPolygon.getId());
            addOverlay(polygon.getId(), polygon, glPolygon);

            return polygon;
        } else {
            GLBorderPolygon.Option glPolygonOption = borderPolygonOptionAdapter.toBorderPolygonOption(options, viewManager);
            GLBorderPolygon glPolygon = new GLBorderPolygon(viewManager,glPolygonOption);
            Polygon polygon = new Polygon(options, control, glPolygon.getId());
            addOverlay(polygon.getId(), polygon, glPolygon);

            return polygon;
        }
    }

    @Override
    public void clearPolygons() {

    }

    @Override
    public Rect getBound(String id) {
        // The bound covers the whole point array, from index 0 to its length. An unknown id, or a
        // view of neither polygon type, gives null.
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                return MathsUtils.calculateBound(((GLBorderPolygon) view).getPoints(), 0, ((GLBorderPolygon) view).getPoints().length);

            }
            if (view instanceof GLPolygon) {
                return MathsUtils.calculateBound(((GLPolygon) view).getPoints(), 0, ((GLPolygon) view).getPoints().length);
            }
        }
        return null;
    }

    @Override
    public void polygon_remove(String id) {
        remove(id);
    }

    @Override
    public void polygon_setFillColor(String id, int color) {
        // The border type is tested first and returns at once, so a view that would also pass the
        // plain check below is updated only once. When no pair is found for the id, the call does
        // nothing.
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                ((GLBorderPolygon) view).setFillColor(color);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                ((GLPolygon) view).setFillColor(color);
            }
        }
    }

    @Override
    public void polygon_setGeodesic(String id, boolean geodesic) {
    }

    @Override
    public void polygon_setPoints(String id, List<LatLng> points) {
        // This uses the same lookup order as the fill setter. The border view takes the list as
        // given, while the plain view needs it copied into a LatLng array, so a null list throws
        // in the plain branch.
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                ((GLBorderPolygon) view).setPoints(points);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                ((GLPolygon) view).setPoints(points.toArray(new LatLng[0]));

            }
        }
    }

    @Override
    public void polygon_setStrokeColor(String id, int color) {
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                ((GLBorderPolygon) view).setStrokeColor(color);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                ((GLPolygon) view).setStrokeColor(color);
            }
        }
    }

    @Override
    public void polygon_setStrokeWidth(String id, float width) {
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                // width is given in pixels; convert by the screen density
                ((GLBorderPolygon) view).setStrokeWidth(width / SystemUtil.getDensity(viewManager.getMapHost().getContext()));
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            // The plain polygon gets the same division, so a width of 6 at density 3.0 becomes
            // 2.0.
            if (view instanceof GLPolygon) {
                ((GLPolygon) view).setStrokeWidth(width / SystemUtil.getDensity(viewManager.getMapHost().getContext()));
            }
        }
    }

    @Override
    public void polygon_setVisible(String id, boolean visible) {
        // Visibility goes through the common GLOverlayView method, so both branches make the same
        // call. The type checks only keep ids of other overlay kinds from being changed.
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                view.setVisible(visible);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                view.setVisible(visible);
            }
        }
    }

    @Override
    public void polygon_setZIndex(String id, float zIndex) {
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                // The float z-index is cast to int, which drops the fraction toward zero, so 2.9
                // becomes 2 and -1.5 becomes -1.
                view.setZIndex((int) zIndex);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                view.setZIndex((int) zIndex);
            }
        }
    }

    @Override
    public void setBellowRoute(String id, boolean bellowRoute) {
        // This follows the same lookup pattern. The flag is passed unchanged to the common view
        // method for either polygon type.
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                view.setBellowRoute(bellowRoute);
                return;
            }
        }
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLPolygon) {
                view.setBellowRoute(bellowRoute);
            }
        }
    }

    @Override
    public RectF getPixel20Bound(String id, float zoomLevel) {
        return null;
    }

    @Override
    public void setOptions(String id, PolygonOptions options) {
        Pair<?, GLOverlayView> viewPair = getOverlayPair(id);
        if (viewPair != null) {
            GLOverlayView view = viewPair.second;
            if (view instanceof GLBorderPolygon) {
                GLBorderPolygon polygon = (GLBorderPolygon) view;
            }
        }
    }
}
