/*
 * Shows a horizontally swiping, snapping pager of remote images with a dot indicator, where each
 * page is a zoomable PhotoView loaded through Glide. Gallery owns a RecyclerView with a horizontal
 * LinearLayoutManager and a PagerSnapHelperEx. GalleryAdapter maps adapter positions onto the URL
 * list, and when there is more than one picture it repeats the list over 500 slots so the pager
 * can be swiped a long way in either direction. On each scroll callback Gallery records the
 * snapped child, folds its adapter position back into a picture index, retints the Indicator and
 * tells the page listener when the index changes. Touch, scale and analytics settings go from
 * Gallery to the adapter, then into each ImageHolder at bind time, and reach the PhotoView only
 * once its image has loaded.
 */
package com.didi.sdk.keyreport.ui.widge.gallery;

import com.didi.map.element.card.gallery.PagerSnapHelperEx;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.eventbus.TouchImageEvent;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.ScenePromptView;
import com.didi.sdk.keyreport.ui.widge.photo.OnScaleChangedListener;
import com.didi.sdk.keyreport.ui.widge.photo.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Gallery extends FrameLayout {

    /**
     * Receives the picture index, not the adapter position, and is called only when that index
     * differs from the last one recorded.
     */
    public interface OnSelectPageListener {
        /**
         *
         * @param position 当前选中的实际位置，不为循环位置
         */
        void selectPageChange(int position);
    }


    private RecyclerViewImpl recyclerView;
    private Indicator indicator;
    private GalleryAdapter galleryAdapter;
    private OnSelectPageListener onSelectPageListener;
    //真实的位置（轮播位置与实际位置并不相同）
    private int realPosition = -1;
    //上一个显示的位置(用于保证回调只在切换位置的事件中触发)
    private int prePosition = -1;
    /**
     * Child the snap helper picked on the latest scroll callback; it stays null until the first
     * onScrolled, so the methods that act on the current page do nothing before then.
     */
    private View snapView;

    public Gallery(@NonNull Context context) {
        this(context,null);
    }

    public Gallery(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public Gallery(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public Gallery(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout that supplies the RecyclerView and Indicator, then wires snapping, the
     * layout manager, the adapter and the scroll listener; the snap helper must be attached first
     * because the listener captures it and asks it for the snap view.
     */
    private void init(Context context) {
        inflate(context, R.layout.dolphin_layout_gallery,this);
        recyclerView = findViewById(R.id.rv_gallery);
        PagerSnapHelperEx pagerSnapHelperEx = new PagerSnapHelperEx();
        pagerSnapHelperEx.attachToRecyclerView(recyclerView);
        indicator = findViewById(R.id.indicator_gallery);

        //横屏时Indicator使用较小的底部margin

        boolean isLandscape =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DimenUtil.updateMargin(indicator,false,-3,-3,-3,isLandscape ? 7 : 58);
        galleryAdapter = new GalleryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Prefers the snapped child's adapter position and falls back to the first
                    // visible item when there is no snap view; taking it modulo the picture count
                    // turns a cycled position into a picture index, e.g. adapter position 251 with
                    // 3 pictures gives index 2.
                    snapView = pagerSnapHelperEx.findSnapView(layoutManager);
                    if (snapView != null) {
                        int position = layoutManager.getPosition(snapView);
                        realPosition = position % galleryAdapter.picUrls.size();
                    } else {
                        realPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() % galleryAdapter.picUrls.size();
                    }
                    // The indicator is retinted on every scroll callback, while the listener below
                    // fires only when the index changes.
                    indicator.onPageSelected(realPosition);
                    if (prePosition != realPosition && onSelectPageListener != null) {
                        onSelectPageListener.selectPageChange(realPosition);
                        // prePosition advances only when a listener is set, so without one the
                        // comparison keeps using the earlier value.
                        prePosition = realPosition;
                    }
                }
            }
        });
    }

    /**
     * Posts a TouchImageEvent on the default EventBus for each down (0) and up (1) before normal
     * dispatch, and never consumes the event itself, so children such as the PhotoView still
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                EventBus.getDefault().post(new TouchImageEvent(0));
                break;
            case MotionEvent.ACTION_UP:
                EventBus.getDefault().post(new TouchImageEvent(1));
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the PhotoView of the snapped page, or null while snapView is unset or its holder is
     * not an ImageHolder.
     */
    public PhotoView getPhotoView() {
        PhotoView photoView = null;
        if (snapView != null) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(snapView);
            if (childViewHolder != null && childViewHolder instanceof ImageHolder) {
                photoView = ((ImageHolder) childViewHolder).photoView;
            }
        }
        return photoView;
    }

    /**
     * Returns the snapped page to scale 1; does nothing while snapView is null.
     */
    public void resetImage() {
        if (snapView != null) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(snapView);
            if (childViewHolder != null && childViewHolder instanceof ImageHolder) {
                ((ImageHolder) childViewHolder).resetPicture();
            }
        }
    }

    /**
     * Starts at the first picture.
     */
    public void setData(@Nullable List<String> picUrls) {
        setData(picUrls,0);
    }

    public void setEventOnTouchListener(OnTouchListener listener) {
        if (galleryAdapter != null) {
            galleryAdapter.setEventOnTouchListener(listener);
        }
    }

    public void setOmegaAttrs(HashMap<String, String> omegaAttrs) {
        galleryAdapter.setOmegaAttrs(omegaAttrs);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        if (galleryAdapter != null) {
            galleryAdapter.setOnScaleChangeListener(listener);
        }
    }

    public void setOnSelectPageListener(OnSelectPageListener onSelectPageListener) {
        this.onSelectPageListener = onSelectPageListener;
    }


    /**
     * 设置是否可以缩放，触摸，滑动
     */
    public void setZoomEnable(boolean zoomable) {
        // Applies only to the holder of the currently snapped page, not to other pages.
        if (snapView != null) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(snapView);
            if (childViewHolder != null && childViewHolder instanceof ImageHolder) {
                ((ImageHolder) childViewHolder).setZoomEnable(zoomable);
            }
        }
    }

    /**
     * @param position 初始位置
     */
    public void setData(@Nullable List<String> picUrls,int position) {
        // Null or empty lists are ignored, leaving the previous pictures and indicator in place.
        if (CollectionUtil.isEmpty(picUrls)) {
            return;
        }
        // Cycling is requested here, but the adapter turns it on only when there is more than one
        // picture.
        galleryAdapter.setData(picUrls,true);
        indicator.init(picUrls.size());
        //保证recyclerView初始滑动到中间的位置
        int startPosition = GalleryAdapter.CYCLE_COUNT / 2 - GalleryAdapter.CYCLE_COUNT / 2 % picUrls.size() + position;
        // Picks a start near the middle of the 500 slots: a multiple of the picture count plus the
        // initial index, e.g. 3 pictures and position 1 give 250 - 250 % 3 + 1 = 250, and 250 % 3
        // = 1.
        recyclerView.scrollToPosition(startPosition);
        // Seeding prePosition with the start index stops the listener from firing for the initial
        // page when the first scroll callback arrives.
        prePosition = startPosition % picUrls.size();
    }


    /**
     * Maps adapter positions onto picUrls either one-to-one or, in cycle mode, by wrapping over
     * CYCLE_COUNT slots.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<ImageHolder> {
        private static final int CYCLE_COUNT = 500;
        private final List<String> picUrls = new ArrayList<String>();
        private boolean isCycle = true;
        private OnTouchListener onTouchListener;
        private HashMap<String, String> omegaAttrs;
        private OnScaleChangedListener scaleChangeListener;

        private GalleryAdapter() {
        }

        @Override
        public int getItemCount() {
            // In cycle mode the count is fixed at 500 whatever the list size, so with 3 pictures
            // each one appears at 166 or 167 positions; an empty list yields 0 in either mode.
            return isCycle ? (picUrls.isEmpty() ? 0 : CYCLE_COUNT) : picUrls.size();
        }

        /**
         * Copies the caller's entries into the adapter's own list, so later changes to the
         * caller's list are not seen; a one-item list always disables cycling.
         */
        public void setData(List<String> picUrls, boolean isCycle) {
            this.picUrls.clear();
            this.isCycle = isCycle && picUrls.size() > 1;
            this.picUrls.addAll(picUrls);
            notifyDataSetChanged();
        }

        public void setEventOnTouchListener(OnTouchListener listener) {
            this.onTouchListener = listener;
        }

        public void setOmegaAttrs(HashMap<String, String> omegaAttrs) {
            // Builds a new map that holds only the trip_id, type_status, route_id and navi_status
            // entries, each null when absent; holders bound after this call receive it, and
            // holders already bound keep the old map until they are rebound.
            HashMap<String, String> hashMap = new HashMap<>();
            String tripId = omegaAttrs.get("trip_id");
            String statusCode = omegaAttrs.get("type_status");
            String routeId = omegaAttrs.get("route_id");
            String navi_status = omegaAttrs.get("navi_status");
            hashMap.put("trip_id", tripId);
            hashMap.put("type_status", statusCode);
            hashMap.put("route_id", routeId);
            hashMap.put("navi_status", navi_status);
            this.omegaAttrs = hashMap;
        }

        public void setOnScaleChangeListener(OnScaleChangedListener listener) {
            this.scaleChangeListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            String uri;
            // In cycle mode the position is wrapped; otherwise positions already equal picture
            // indices.
            if (isCycle) {
                uri = picUrls.get(position % picUrls.size());
            } else {
                uri = picUrls.get(position);
            }
            holder.bind(uri, omegaAttrs);
            // Listeners are stored on the holder here and passed on to the PhotoView only after
            // its image loads.
            holder.setOnScaleChangeListener(scaleChangeListener);
            holder.setEventOnTouchListener(onTouchListener);
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.dolphin_layout_item_gallery, parent, false));
        }

        //在滑动过程中，注意状态的恢复
        @Override
        public void onViewDetachedFromWindow(@NonNull ImageHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Resetting the scale to 1 means a page that is scrolled away and back, or a recycled
            // holder, shows its picture unzoomed.
            holder.resetPicture();
        }
    }


    /**
     * One gallery page: a PhotoView for the picture, with a ScenePromptView over it that shows
     * loading and error states and offers a retry action.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;
        private ScenePromptView mScenePromptView;
        private OnTouchListener touchListener;
        private OnScaleChangedListener scaleChangeListener;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            mScenePromptView = itemView.findViewById(R.id.loading_status);
            // 设置loading视图的高度
            ViewGroup.LayoutParams layoutParams = mScenePromptView.getLayoutParams();
            // Loading area height is 160dp in landscape; otherwise it is a 16:9 strip of the
            // screen width, e.g. 1080px wide gives 1080 * 9 / 16 = 607px after integer division.
            int height;
            boolean horizontal =
                    itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (horizontal) {  // 横屏
                height = DimenUtil.dip2px(itemView.getContext(), 160f);
            } else {
                height = CommonUtil.getScreenWidthWithoutCathe(itemView.getContext()) * 9 / 16;
            }
            layoutParams.height = height;
            mScenePromptView.setLayoutParams(layoutParams);
            // Inflated with a null parent, so the loading view's root layout params from XML are
            // not applied.
            View loadingView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.event_report_image_loading_view, null);
            mScenePromptView.setLoadingView(loadingView);
        }

        // 原始的matrix缩放倍数为1，如果缩放了这个值会变化
        public Matrix getOriginMatrix() {
            if (photoView != null) {
                Matrix matrix = photoView.getImageMatrix();
                return matrix;
            }
            return null;
        }

        public void resetPicture() {
            if (photoView != null) {
                photoView.setScale(1f);
            }
        }

        public void setEventOnTouchListener(OnTouchListener listener) {
            this.touchListener = listener;
        }

        public void setOnScaleChangeListener(OnScaleChangedListener listener) {
            this.scaleChangeListener = listener;
        }

        /**
         * 设置是否可以缩放，触摸，滑动
         */
        public void setZoomEnable(boolean zoomable) {
            if (photoView != null) {
                photoView.setZoomable(zoomable);
            }
        }

        public void bind(String uri, HashMap<String, String> map) {
            // The retry action is set again on every bind, so a recycled holder retries its
            // current URI and extras rather than those from an earlier bind.
            mScenePromptView.setRetryClickListener(view -> {
                loadPicture(uri, map);
            });
            loadPicture(uri, map);
        }

        /**
         * Shows the loading state, then loads picUri into photoView with Glide; both outcomes are
         * reported through OmegaUtil with a copy of the extras, so the map shared by all holders
         * is never changed.
         */
        private void loadPicture(String picUri, HashMap<String, String> map) {
            mScenePromptView.setVisibility(View.VISIBLE);
            mScenePromptView.showLoadingView();
            Glide.with(itemView.getContext()).load(picUri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Shows the error view, which carries the retry action; returning false lets
                    // Glide go on with its normal failure handling on the target.
                    mScenePromptView.showErrorView(false);
                    HashMap<String, String> omegaMap = new HashMap<>(map);
                    omegaMap.put("picloading_status", "loading_fail");
                    omegaMap.put("pic_loadingfail_url", picUri);
                    OmegaUtil.map_selfdriving_picreport_window_bigpic_request_bt(omegaMap);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    HashMap<String, String> omegaMap = new HashMap<>(map);
                    omegaMap.put("picloading_status", "loading_success");
                    omegaMap.put("pic_loadingfail_url", picUri);
                    OmegaUtil.map_selfdriving_picreport_window_bigpic_request_bt(omegaMap);
                    // Hides the loading overlay and only now hands the listeners to the PhotoView,
                    // so a page whose load failed gets none of them; returning false lets Glide
                    // set the drawable on photoView.
                    mScenePromptView.setVisibility(View.GONE);
                    photoView.setOnScaleChangeListener(scaleChangeListener);
                    photoView.setEventOnTouchListener(touchListener);
                    return false;
                }
            }).into(photoView);
        }
    }
}
