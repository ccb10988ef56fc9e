/*
 * Exposes a swipeable carousel to script code. Script attributes and styles are stored in fields,
 * and each setStyle(Map) pushes them into the wrapped BannerViewPager. setData builds the pages,
 * attaches a BannerPagerAdapter to the inner ViewPager and may start auto-play. Auto-play is a
 * Handler loop: startLoop posts mRunnable, which moves the inner pager forward one item and
 * reposts itself every loopInterval ms, and stopLoop clears every pending message on that handler.
 * A touch stops the loop when the finger goes down and restarts it on release. onPause and
 * onResume gate the loop through isPaused, and page events go to the script callbacks registered
 * by the onX methods.
 */
package com.didi.hummerx.comp;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsAttribute;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.component.viewpager.ScaleAndAlphaTransformer;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.lifecycle.IFullLifeCycle;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerStyleUtils;
import com.didi.hummerx.R;
import com.didi.hummerx.comp.viewpager.BannerPagerAdapter;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Component("Banner")
public class HMXBanner extends HMBase<BannerViewPager<Object, ViewHolder>> implements IFullLifeCycle {
    /**
     * Style keys matched in setStyle(String, Object); the constructor registers only loopInterval,
     * scaleFactor and alphaFactor with HummerStyleUtils.
     */
    private static final String STYLE_ALPHA_FACTOR = "alphaFactor";
    private static final String STYLE_AUTO_PLAY = "autoPlay";
    private static final String STYLE_CAN_LOOP = "canLoop";
    private static final String STYLE_EDGE_SPACING = "edgeSpacing";
    private static final String STYLE_ITEM_SPACING = "itemSpacing";
    private static final String STYLE_LOOP_INTERVAL = "loopInterval";
    private static final String STYLE_SCALE_FACTOR = "scaleFactor";

    private BannerPagerAdapter adapter;
    private float itemSpacing;
    private float edgeSpacing;
    private boolean canLoop;
    private boolean autoPlay;
    private int cornerRadius;
    private int loopInterval;
    /**
     * Set by onPause and cleared by onResume; while it is true, startLoop returns early, so
     * touches and new data cannot restart auto-play.
     */
    private boolean isPaused;
    private int currentPosition;

    /**
     * Factors for ScaleAndAlphaTransformer, used only when edgeSpacing > 0; the setters clamp
     * scaleFactor to [0, 0.999] and alphaFactor to [0, 1].
     */
    private float scaleFactor = 0.85f;
    private float alphaFactor = 0.5f;

    private Handler handler;
    /**
     * Each run advances one page and reposts itself, so one postDelayed keeps the loop going until
     * stopLoop clears the handler or fewer than two items remain.
     */
    private Runnable mRunnable = () -> handlePosition();

    private JSCallback mOnItemClickListener;
    private JSCallback mOnItemViewCallback;
    private JSCallback mOnPageChangeListener;
    private JSCallback mOnPageScrollListener;
    /**
     * Replaced as a whole by setData; its size is passed as the total count to the page-change
     * callback.
     */
    @JsProperty("data")
    public List<Object> mData = new ArrayList<>();
    private JSCallback mOnPageScrollStateChangeListener;

    public HMXBanner(HummerContext hummerContext, JSValue jsValue) {
        super(hummerContext, jsValue, null);

        HummerStyleUtils.addComponentStyle(STYLE_LOOP_INTERVAL);
        HummerStyleUtils.addComponentStyle(STYLE_SCALE_FACTOR);
        HummerStyleUtils.addComponentStyle(STYLE_ALPHA_FACTOR);

        // A Handler built without a Looper binds to the calling thread's looper, so auto-play runs
        // on the thread that constructed the component.
        handler = new Handler();

        ObjectPool objectPool = hummerContext.getObjectPool();
        adapter = new BannerPagerAdapter(hummerContext, objectPool);
        // A tap on the current page goes to the script; a tap on an adjacent page scrolls to it;
        // taps further away are ignored. With current item 3, tapping 4 calls setCurrentItem(4)
        // and tapping 3 calls the callback with 3.
        adapter.setOnItemClickListener(position -> {
            int curPosition = getView().getViewPager().getCurrentItem();
            if (position == curPosition) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.call(position);
                }
            } else if (position == curPosition - 1 || position == curPosition + 1) {
                setCurrentItem(position);
            }
        });

        getView().getViewPager().setOverScrollMode(View.OVER_SCROLL_NEVER);
        getView().getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageScrollListener != null) {
                    // Reports the page that covers most of the viewport, with the raw offset:
                    // position 2 with offset 0.6 is reported as (3, 0.6).
                    if (positionOffset >= 0.5) {
                        position += 1;
                    }
                    mOnPageScrollListener.call(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.call(position, mData.size());
                }
                // When auto-play reaches the adapter's last item, the Handler loop stops, and
                // after one interval the pager jumps to 0 without animation and the loop restarts.
                // This delayed task is posted on the view, not on handler, so stopLoop does not
                // remove it.
                if (canLoop && autoPlay && loopInterval > 0 && position == adapter.getItemCount() - 1) {
                    stopLoop();
                    getView().postDelayed(this::rewindAndStartLoop, loopInterval);
                }
            }

            private void rewindAndStartLoop() {
                getView().getViewPager().setCurrentItem(0, false);
                startLoop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageScrollStateChangeListener != null) {
                    mOnPageScrollStateChangeListener.call(state);
                }
            }
        });

        // The library's own autoplay and indicator are turned off because the Handler loop drives
        // paging; the holder creator only supplies an empty layout.
        getView().setInterval(1000).setAutoPlay(false).setIndicatorVisibility(View.GONE).setHolderCreator(() -> new EmptyViewHolder());
    }

    private void handlePosition() {
        // With zero or one item there is nothing to advance, and returning without reposting ends
        // the loop.
        if (mData == null || mData.size() <= 1)
            return;

        currentPosition = getView().getViewPager().getCurrentItem() + 1;
        getView().getViewPager().setCurrentItem(currentPosition);
        handler.postDelayed(mRunnable, loopInterval);
    }

    /**
     * Runs only when not paused, canLoop and autoPlay are both true, loopInterval is positive and
     * there are at least two items. stopLoop runs first, so repeated calls never queue a second
     * runnable.
     */
    public void startLoop() {
        if (isPaused || handler == null || !canLoop || !autoPlay || loopInterval <= 0)
            return;

        if (mData == null || mData.size() <= 1)
            return;

        stopLoop();
        handler.postDelayed(mRunnable, loopInterval);
    }

    public void stopLoop() {
        if (handler != null) {
            // A null token removes every callback and message on this handler, including
            // mRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected BannerViewPager<Object, ViewHolder> createViewInstance(Context context) {
        return new BannerViewPager<Object, ViewHolder>(context) {
            private int startX;
            private int startY;

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Before any page view exists, touches are consumed and go no further.
                if (getCurrentItem() == 0 && getViewPager().getChildCount() == 0) {
                    return true;
                }
                handleTouch(event);
                // modify event x offset caused by edgeSpacing
                event.offsetLocation(-edgeSpacing, 0);
                return getViewPager().dispatchTouchEvent(event);
            }

            protected void handleTouch(MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopLoop();
                        startX = (int) e.getX();
                        startY = (int) e.getY();
                        // Claims the gesture on press so the parent cannot intercept it before its
                        // direction is known.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int endX = (int) e.getX();
                        int endY = (int) e.getY();
                        int disX = Math.abs(endX - startX);
                        int disY = Math.abs(endY - startY);
                        // A move counts as horizontal when twice dx is at least dy; dx 20 and dy
                        // 35 give 40 >= 35, so the banner keeps the gesture. Without looping, a
                        // drag right on the first page or left on the last page is handed back to
                        // the parent.
                        if (disX * 2 >= disY) {
                            if (!canLoop) {
                                if ((getViewPager().getCurrentItem() == 0 && (endX - startX) > 0)
                                        || (getViewPager().getCurrentItem() == getList().size() - 1 && (endX - startX) < 0)) {
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    // Outside touches restart auto-play just as a release does.
                    case MotionEvent.ACTION_OUTSIDE:
                        startLoop();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startLoop();
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        };
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Cleared before startLoop, which returns early while paused.
        isPaused = false;
        startLoop();
    }

    @Override
    public void onPause() {
        isPaused = true;
        stopLoop();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Removes the pending runnable so auto-play stops with the component.
        super.onDestroy();
        stopLoop();
    }

    @Override
    public void setStyle(Map map) {
        super.setStyle(map);
        // Runs after the base style handling, so the view takes whatever spacing, radius and loop
        // values the fields hold at that point.
        initPageStyle();
    }

    /**
     * Page style 2 is chosen only when edgeSpacing is positive, otherwise 0.
     */
    private void initPageStyle() {
        // Floats are truncated to int; edgeSpacing 30 with itemSpacing 10 passes 20 to setRevealWidth.
        getView().setPageStyle(edgeSpacing > 0 ? 2 : 0)
                .setPageMargin((int) itemSpacing)
                .setRevealWidth((int) (edgeSpacing - itemSpacing))
                .setRoundCorner(cornerRadius);
        // Copies canLoop into the adapter that setData attaches to the inner ViewPager.
        adapter.setCanLoop(canLoop);
    }

    public void setData(List<Object> data) {
        // Null with no current data does nothing; otherwise null is treated as an empty list,
        // which clears the pages.
        if (data == null) {
            if (mData == null) {
                return;
            } else {
                data = new ArrayList<>();
            }
        }
        // Items that are not String need onItemView to be registered first; the check looks only
        // at the first element, and throwing leaves mData unchanged.
        if (!data.isEmpty() && !(data.get(0) instanceof String) && mOnItemViewCallback == null) {
            throw new RuntimeException("please set onItemView callback first");
        }
        mData = data;

        getView().create(data);

        // The transformer is replaced only when edgeSpacing > 0; it is cleared when both factors
        // are 0, and left as it was when edgeSpacing is 0.
        if (edgeSpacing > 0) {
            if (scaleFactor > 0 || alphaFactor > 0) {
                getView().setPageTransformer(new ScaleAndAlphaTransformer(scaleFactor, alphaFactor));
            } else {
                getView().setPageTransformer(null);
            }
        }

        adapter.setData(data);

        getView().getViewPager().setAdapter(adapter);

        // Gated here only on canLoop; startLoop applies its other guards itself.
        if (canLoop) {
            startLoop();
        }
    }

    @JsMethod("setCurrentItem")
    public void setCurrentItem(int position) {
        // A negative index or an empty adapter is ignored, and a large index is clamped: 9 with 5
        // items becomes 4.
        if (position < 0 || adapter.getItemCount() <= 0) {
            return;
        }
        position = Math.min(position, adapter.getItemCount() - 1);
        getView().setCurrentItem(position);
    }

    @JsMethod("onPageChange")
    public void onPageChange(JSCallback jsCallback) {
        mOnPageChangeListener = jsCallback;
    }

    @JsMethod("onPageScroll")
    public void onPageScroll(JSCallback jsCallback) {
        mOnPageScrollListener = jsCallback;
    }

    @JsMethod("onPageScrollStateChange")
    public void onPageScrollStateChange(JSCallback jsCallback) {
        mOnPageScrollStateChangeListener = jsCallback;
    }

    @JsMethod("onItemClick")
    public void onItemClick(JSCallback jsCallback) {
        mOnItemClickListener = jsCallback;
    }

    /**
     * Kept here for the setData check and passed to the adapter as well.
     */
    @JsMethod("onItemView")
    public void onItemView(JSCallback jsCallback) {
        mOnItemViewCallback = jsCallback;
        adapter.setOnItemViewCallback(jsCallback);
    }

    @JsAttribute("itemSpacing")
    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    @JsAttribute("edgeSpacing")
    public void setEdgeSpacing(float edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    @JsAttribute("canLoop")
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    @JsAttribute("autoPlay")
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @JsAttribute(STYLE_LOOP_INTERVAL)
    public void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }

    @JsAttribute(STYLE_SCALE_FACTOR)
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        // 1.2 becomes 0.999 and -0.3 becomes 0.
        if (scaleFactor >= 1) {
            this.scaleFactor = 0.999f;
        } else if (scaleFactor < 0) {
            this.scaleFactor = 0;
        }
    }

    @JsAttribute(STYLE_ALPHA_FACTOR)
    public void setAlphaFactor(float alphaFactor) {
        this.alphaFactor = alphaFactor;
        // 1.5 becomes 1 and -0.2 becomes 0.
        if (alphaFactor > 1) {
            this.alphaFactor = 1;
        } else if (alphaFactor < 0) {
            this.alphaFactor = 0;
        }
    }

    @Override
    public void resetStyle() {
        super.resetStyle();
        // Resets only the view and the adapter; the spacing, loop and radius fields keep their
        // values, so the next setStyle(Map) applies them again through initPageStyle.
        getView().setPageStyle(0)
                .setPageMargin(0)
                .setRevealWidth(0)
                .setAutoPlay(false)
                .setCanLoop(false)
                .setScrollDuration(0)
                .setRoundCorner(0)
                .setPageTransformer(null);
        adapter.setCanLoop(false);
    }

    @Override
    public boolean setStyle(String key, Object value) {
        // Numbers arrive as Float and flags as Boolean. loopInterval is truncated to whole
        // milliseconds, borderRadius is applied only when it is a Float but the key is still
        // claimed, and unknown keys return false.
        switch (key) {
            case STYLE_ITEM_SPACING:
                setItemSpacing((Float) value);
                return true;
            case STYLE_EDGE_SPACING:
                setEdgeSpacing((Float) value);
                return true;
            case STYLE_CAN_LOOP:
                setCanLoop((Boolean) value);
                return true;
            case STYLE_LOOP_INTERVAL:
                setLoopInterval(((Float) value).intValue());
                return true;
            case STYLE_SCALE_FACTOR:
                setScaleFactor((Float) value);
                return true;
            case STYLE_AUTO_PLAY:
                setAutoPlay((Boolean) value);
                return true;
            case "borderRadius":
                if (value instanceof Float) {
                    setBorderRadius(((Float) value));
                }
                return true;
            case STYLE_ALPHA_FACTOR:
                setAlphaFactor((Float) value);
                return true;
        }
        return false;
    }

    public void setBorderRadius(float cornerRadius) {
        // Truncated, so 8.7 becomes 8; applied to the view by initPageStyle.
        this.cornerRadius = (int) cornerRadius;
    }

    /**
     * Holder whose layout is an empty view and whose onBind does nothing.
     */
    public class EmptyViewHolder implements ViewHolder<Object> {

        @Override
        public int getLayoutId() {
            return R.layout.viewpager_empty_view;
        }

        @Override
        public void onBind(View itemView, Object data, int position, int size) {

        }
    }

}
