/*
 * Shows a logo image and a scale ruler in the bottom-left corner of a map view, according to a
 * display mode from 1 to 5. applyMode sets which widgets are visible and installs a callback on
 * the GL map view, which forwards ruler-show events and map style changes. Views are created on
 * demand and removed when hidden, so logoView and scaleView are null whenever that widget is not
 * shown. In mode 4 the logo is swapped for the ruler when the ruler appears, and modeTask, posted
 * on the main handler, swaps it back. Margins and the map style are kept in fields so widgets
 * created later pick them up.
 */
package com.didi.hawaii.mapsdkv2.widget;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.hawaii.mapsdkv2.R;
import com.didi.hawaii.mapsdkv2.core.GLBaseMapView;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.outer.map.MapView;

public class MapWidgets implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Read once when the class loads. Index 0 gates the logo and index 1 gates the ruler; when a
     * flag is false, the matching setter returns and changes nothing.
     */
    public static boolean[] allowedFlags = ApolloHawaii.isAllowLogoScaleShow();
    public LogoView logoView;
    public ScaleView scaleView;
    public ValueAnimator alphaAnimator;
    /**
     * Margins in pixels, copied into the layout params when each widget is created; the margin
     * setters also update a widget that is already attached.
     */
    public int scaleLeftMargin = 20;
    public int scaleBottomMargin = 20;
    public int logoLeftMargin = 12;
    public int logoBottomMargin = 12;

    public int mapStyle;

    // 有可能是显示Logo或者显示标尺
    // 1 仅Logo，2 仅标尺，3 Logo和标尺同时显示，4 Logo和标尺交替显示，5 全部隐藏
    public int mode = 5;

    // 多模式情况下会走这个任务着俩个模式进行切换
    public final Runnable modeTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if the mode is still 4 when the task fires, so a swap left pending after a
            // mode change does nothing.
            if (mode == 4) {
                setLogoShown(true);
                setScaleShown(false);
            }
        }
    };

    /**
     * Screen density from the app context, used to turn the fixed 3.5 dp logo offset into pixels.
     */
    public final float density;

    public final MapView mapView;

    public final Handler mainHandler;

    public GLBaseMapView glMapView;

    /**
     * With the default mode 5, applyMode hides both widgets (neither exists yet) and clears the GL
     * ruler callback.
     */
    public MapWidgets(final MapView mapView, GLBaseMapView glMapView) {
        mapStyle = glMapView.getMapStyle();
        this.mapView = mapView;
        this.glMapView = glMapView;

        this.mainHandler = glMapView.getMainHandler();

        this.density = glMapView.getMapContext().getAppContext().getResources().getDisplayMetrics().density;
        applyMode();
    }

    /**
     * The style is stored even when no widget exists, so a widget created later takes the right
     * logo and colors.
     */
    public final void applyMapStyle(int mapStyle) {
        this.mapStyle = mapStyle;
        if (logoView != null) {
            logoView.setImageResource(getLogoResId(mapStyle));
        }
        if (scaleView != null) {
            int[] colors = getScaleColors(this.mapStyle);
            scaleView.setColors(colors[0], colors[1]);
        }
    }

    /**
     * 标尺是否已经显示
     * return true 已经显示
     */
    public boolean isScaleShowing() {
        return scaleView == null ? false : scaleView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置显示模式
     */
    public void setMode(int mode) {
        // Only modes 1 to 5 are accepted, and setting the current mode again is ignored, so
        // applyMode does not rebuild the widgets or reinstall the callback.
        if ((mode == 3 || mode == 1
                || mode == 2 || mode == 5
                || mode == 4) && this.mode != mode) {
            this.mode = mode;
            applyMode();
        }
    }

    /**
     * 设置Logo距离底边的距离
     */
    public void setLogoBottomMargin(final int bottomMargin) {
        // Takes 3.5 dp off the requested margin; with density 2.0, a request of 40 gives 40 - 7 =
        // 33 px.
        logoBottomMargin = bottomMargin - (int) (3.5 * density);

        if (logoView != null) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            if (params != null) {
                params.bottomMargin = logoBottomMargin;
                logoView.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置Logo距离左边的距离
     */
    public void setLogoLeftMargin(final int leftMargin) {
        logoLeftMargin = leftMargin - (int) (3.5 * density);

        if (logoView != null) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            if (params != null) {
                params.leftMargin = logoLeftMargin;
                logoView.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置比例尺距离底边的距离
     */
    public void setScaleBottomMargin(final int bottomMargin) {
        // Unlike the logo margins, the scale margins are stored without the 3.5 dp offset.
        this.scaleBottomMargin = bottomMargin;
        if (scaleView != null) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scaleView.getLayoutParams();
            if (params != null) {
                params.bottomMargin = bottomMargin;
                scaleView.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置比例尺距离左边的距离
     */
    public void setScaleLeftMargin(final int leftMargin) {
        this.scaleLeftMargin = leftMargin;
        if (scaleView != null) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scaleView.getLayoutParams();
            if (params != null) {
                params.leftMargin = leftMargin;
                scaleView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        if (logoView != null) {
            // The animator is built with ofInt(0, 255), so the animated value is an Integer alpha.
            final int alpha = (Integer) animation.getAnimatedValue();
            logoView.setAlpha(alpha);
        }
    }

    /**
     * 显示或隐藏Logo
     */
    public final void setLogoShown(final boolean shown) {
        if (!allowedFlags[0]) {
            return;
        }

        // The logo is created only when it is shown and absent, so showing it again changes
        // nothing and the fade-in plays once per creation.
        if (shown && logoView == null) {

            logoView = new LogoView(mapView.getContext());
            // Starts fully transparent; the animator below raises alpha to 255 over 600 ms.
            logoView.setAlpha(0);

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = logoLeftMargin;
            params.bottomMargin = logoBottomMargin;
            logoView.setImageResource(getLogoResId(mapStyle));
            mapView.addView(logoView, params);

            // Cancels any earlier animator so two animators never drive the alpha at once.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            alphaAnimator = ValueAnimator.ofInt(0, 255);
            alphaAnimator.addUpdateListener(this);
            alphaAnimator.setDuration(600);
            alphaAnimator.start();
        } else if (!shown && logoView != null) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            // Removes the view only if it is still a child of the map view.
            if (mapView.indexOfChild(logoView) != -1)
                mapView.removeView(logoView);
            logoView = null;
        }
    }

    /**
     * 显示或者隐藏标尺
     */
    public final void setScaleShown(final boolean shown) {
        if (!allowedFlags[1]) {
            return;
        }

        // The ruler takes its colors from the current style. attach() runs after addView and
        // registers the ruler for scale updates from the GL view.
        if (shown && scaleView == null) {
            int[] colors = getScaleColors(mapStyle);
            scaleView = new ScaleView(mapView.getContext(), glMapView, colors[0],
                    colors[1]);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = scaleLeftMargin;
            params.bottomMargin = scaleBottomMargin;

            mapView.addView(scaleView, params);
            scaleView.attach();
        } else if (!shown && scaleView != null) {
            // Detaches before removal so the GL view stops sending scale updates to a view that is
            // being discarded.
            scaleView.detach();
            mapView.removeView(scaleView);
            scaleView = null;
        }
    }

    /**
     * 设定显示、隐藏模式
     */
    public final void applyMode() {
        // Each case sets visibility and then the ruler callback. In modes 1 to 4 the callback
        // sends style changes to applyMapStyle; in mode 5 the callback is null, so style changes
        // no longer reach the widgets.
        switch (mode) {
            case 2:
                // 一直只显示标尺
                setLogoShown(false);
                setScaleShown(true);
                glMapView.setScaleRulerShowCallback(new GLBaseMapView.ScaleRulerShowCallback() {
                    @Override
                    public void onScaleRulerShow() {
                        // do nothing
                    }

                    @Override
                    public void onMapStyleChange(final int mapStyle) {
                        applyMapStyle(mapStyle);
                    }
                });
                // Cancels any pending mode-4 swap-back.
                mainHandler.removeCallbacks(modeTask);
                break;

            case 1:
                // 一直只显示Logo
                setLogoShown(true);
                setScaleShown(false);
                glMapView.setScaleRulerShowCallback(new GLBaseMapView.ScaleRulerShowCallback() {
                    @Override
                    public void onScaleRulerShow() {
                        // do nothing
                    }

                    @Override
                    public void onMapStyleChange(final int mapStyle) {
                        applyMapStyle(mapStyle);
                    }
                });
                mainHandler.removeCallbacks(modeTask);
                break;

            case 5:
                // 隐藏所有控件
                setLogoShown(false);
                setScaleShown(false);
                glMapView.setScaleRulerShowCallback(null);
                mainHandler.removeCallbacks(modeTask);
                break;

            case 4:
                // 标尺、Logo交替显示：标尺出现时隐藏Logo，1000ms后切回Logo
                setLogoShown(true);
                setScaleShown(false);
                // Each ruler-show event shows the ruler, hides the logo, then removes and reposts
                // modeTask. Only one swap-back is pending, and it fires 1000 ms after the latest
                // event; a steady stream of events keeps the ruler up.
                glMapView.setScaleRulerShowCallback(new GLBaseMapView.ScaleRulerShowCallback() {
                    @Override
                    public void onScaleRulerShow() {
                        setScaleShown(true);
                        setLogoShown(false);
                        mainHandler.removeCallbacks(getModeTask(MapWidgets.this));
                        mainHandler.postDelayed(getModeTask(MapWidgets.this), 1000);
                    }

                    @Override
                    public void onMapStyleChange(final int mapStyle) {
                        applyMapStyle(mapStyle);
                    }
                });
                break;
            
            case 3:
                // 标尺、Logo同时显示
                setScaleShown(true);
                setLogoShown(true);
                glMapView.setScaleRulerShowCallback(new GLBaseMapView.ScaleRulerShowCallback() {
                    @Override
                    public void onScaleRulerShow() {
                      
                    }

                    @Override
                    public void onMapStyleChange(final int mapStyle) {
                        applyMapStyle(mapStyle);
                    }
                });
                mainHandler.removeCallbacks(modeTask);
                break;
            
            default:
                break;
        }
    }

    /**
     * Style 2 selects the night logo; any other value gives the day logo.
     */
    public static int getLogoResId(int mapStyle) {
        int resId = R.drawable.didi_map_logo;
        if (mapStyle == 2) {
            resId =  R.drawable.didi_map_logo_night;
        }
        return resId;
    }

    // {stroke, outline}, for colors in ARGB format
    public static final int scaleColorsDay[] = {
            Color.argb(255, 90, 90, 90),
            Color.WHITE
    };
    /**
     * The night pair reverses the day scheme: a white stroke over a near-black outline.
     */
    public static final int scaleColorsNight[] = {
            Color.WHITE,
            Color.argb(255, 12, 12, 12)
    };

    /**
     * Returns the shared static array itself. Callers read index 0 as the stroke/text color and
     * index 1 as the outline color.
     */
    public static int[] getScaleColors(int mapStyle) {
        int[] colors = scaleColorsDay;
        if (mapStyle == 2) {
            colors =  scaleColorsNight;
        }
        return colors;
    }

    /**
     * Static accessors that delegate to the given instance; the mode-4 callback reaches modeTask
     * through getModeTask.
     */
    public static int getMode(MapWidgets mapWidgets) {
        return mapWidgets.mode;
    }

    public static void updateLogoShown(MapWidgets mapWidgets, boolean shown) {
        mapWidgets.setLogoShown(shown);
    }

    public static void updateScaleShown(MapWidgets mapWidgets, boolean shown) {
        mapWidgets.setScaleShown(shown);
    }

    public static Handler getMainHandler(MapWidgets mapWidgets) {
        return mapWidgets.mainHandler;
    }

    public static void onMapStyleChanged(MapWidgets mapWidgets, int mapStyle) {
        mapWidgets.applyMapStyle(mapStyle);
    }

    public static Runnable getModeTask(MapWidgets mapWidgets) {
        return mapWidgets.modeTask;
    }

}
