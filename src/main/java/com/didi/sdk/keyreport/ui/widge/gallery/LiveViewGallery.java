/*
 * Shows a horizontally paging picture gallery that snaps to one page at a time. Each page is a
 * zoomable PhotoView loaded from a URL with Glide, and viewing and gesture events are reported
 * through OmegaUtil. The outer view builds a RecyclerViewImpl with a PagerSnapHelperEx, a
 * GalleryAdapter and an Indicator. A scroll listener turns the snapped child into realPosition,
 * moves the indicator and notifies OnGalleyChangeListener. GalleryAdapter hands each ImageHolder a
 * URL, the analytics attributes and the listeners, and each holder loads its own picture and wires
 * its gesture handlers. The static isCenterCrop and isBlur flags are shared by every gallery and
 * holder and are read at load time, and setOmegaAttrs is expected before pictures load because the
 * load callbacks copy that map.
 */
package com.didi.sdk.keyreport.ui.widge.gallery;

import com.didi.map.element.card.gallery.PagerSnapHelperEx;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.OmegaUtil;
import com.didi.sdk.keyreport.ui.widge.LoadingView;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.ui.widge.photo.OnDoubleClickListener;
import com.didi.sdk.keyreport.ui.widge.photo.OnDragOnceListener;
import com.didi.sdk.keyreport.ui.widge.photo.OnScaleChangedListener;
import com.didi.sdk.keyreport.ui.widge.photo.PhotoView;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 图库
 */
public class LiveViewGallery extends FrameLayout {
    private RecyclerViewImpl recyclerView;
    private GalleryAdapter galleryAdapter;
    private Indicator indicator;
    /**
     * Static, so one value is seen by every instance, and init resets it to false whenever any
     * gallery is constructed. ImageHolder.loadPicture reads it to choose centerCrop and the
     * failure UI.
     */
    public static boolean isCenterCrop;
    /**
     * Static like isCenterCrop; it selects the blurred background, the night-mode loading view and
     * which gestures get logged.
     */
    public static boolean isBlur;
    /**
     * Picture index of the snapped page within picUrls, or -1 until the first scroll callback
     * runs.
     */
    private int realPosition = -1;
    /**
     * Last page reported to galleyChangeListener, so selectPageChange fires once per page change
     * rather than on every scroll frame.
     */
    private int prePosition = -1;
    /**
     * Child view the snap helper last chose. setZoomEnable, resetImage and getPhotoView reach the
     * current holder through it, and it stays null until a scroll callback runs.
     */
    private View snapView;
    private OnGalleyChangeListener galleyChangeListener;
    /**
     * Full attribute map kept for page-change events; the adapter keeps only a four-key copy of
     * it.
     */
    private HashMap<String, String> omegaAttrs;

    public LiveViewGallery(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public LiveViewGallery(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveViewGallery(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveViewGallery(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        isCenterCrop = false;
        isBlur = false;
        // Inflation has to come first because rv_gallery and indicator_gallery are looked up among
        // the inflated children.
        inflate(context, R.layout.live_view_gallery_layout, this);
        recyclerView = findViewById(R.id.rv_gallery);
        // The snap helper makes a fling settle on exactly one page, and onScrolled queries the
        // same helper to learn which page that is.
        final PagerSnapHelperEx pagerSnapHelperEx = new PagerSnapHelperEx();
        pagerSnapHelperEx.attachToRecyclerView(recyclerView);

        indicator = findViewById(R.id.indicator_gallery);
        galleryAdapter = new GalleryAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(galleryAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on every scroll frame and also after layout changes, so the selected page is
            // recomputed often but reported only when it changes.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
                if (layoutManager1 instanceof LinearLayoutManager) {
                    snapView = pagerSnapHelperEx.findSnapView(layoutManager1);
                    // True only on the first callback after construction, while realPosition is
                    // still -1. With blur on, that initial selection is not logged as an
                    // interaction.
                    boolean isPrepared = realPosition == -1;
                    if (snapView != null) {
                        // The adapter position is reduced modulo the picture count so a cycled
                        // list maps back to a picture index. For example, position 7 with 3
                        // pictures gives 1; with cycling off, the position is already in range.
                        realPosition = layoutManager1.getPosition(snapView) % galleryAdapter.picUrls.size();
                    } else {
                        // Falls back to the first visible item when the helper finds no snap view.
                        realPosition = ((LinearLayoutManager) layoutManager1).findFirstVisibleItemPosition() % galleryAdapter.picUrls.size();
                    }

                    indicator.onPageSelected(realPosition);

                    // For example, scrolling from page 0 to page 2 fires selectPageChange(2) once
                    // and stores 2, so later frames on page 2 skip this block. prePosition is only
                    // updated while a listener is set.
                    if (prePosition != realPosition && galleyChangeListener != null) {
                        galleyChangeListener.selectPageChange(realPosition);
                        prePosition = realPosition;
                        //埋点数据采集
                        if (!CollectionUtil.isEmpty(omegaAttrs) && !CollectionUtil.isEmpty(galleryAdapter.picUrls)
                                && realPosition >= 0 && realPosition < galleryAdapter.picUrls.size()) {
                            // The bounds check keeps picUrls.get in range, and the copy keeps
                            // pic_url and interact_type out of the shared map. interact_type "4"
                            // marks a page swipe.
                            HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                            attrs.put("pic_url", galleryAdapter.picUrls.get(realPosition));
                            attrs.put("interact_type", "4");

                            // With blur off, every page change is logged. With blur on, only
                            // changes after the first are logged, so opening a blurred gallery
                            // logs nothing until the user swipes.
                            if (!isBlur || !isPrepared) {
                                OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding a RenderScript intrinsic Gaussian
     * blur of the input. A RenderScript context is created and destroyed on each call, so every
     * call pays that setup cost. The radius of 24 sits just under the limit of 25 that
     * ScriptIntrinsicBlur accepts.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(24.f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;
    }

    /**
     * Holds one page: the zoomable PhotoView, a blurred background ImageView and a LoadingView
     * with retry. Its load state and gesture handlers are rebuilt on every bind.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;
        private LoadingView loadingView;
        private View.OnTouchListener touchListener;
        private OnScaleChangedListener scaleChangeListener;
        private OnGalleyChangeListener galleyChangeListener;
        private ImageView blurImg;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            blurImg = itemView.findViewById(R.id.img_blur);
            photoView = itemView.findViewById(R.id.photo_view);
            loadingView = itemView.findViewById(R.id.loading_status);
            // Caps PhotoView zoom at five times.
            photoView.setMaximumScale(5);

            ViewGroup.LayoutParams params = loadingView.getLayoutParams();
            // Sizes the loading view to a 16:9 box across the screen width. For example, a 1080 px
            // wide screen gives 1080 * 9 / 16 = 607 px after integer division.
            params.height = CommonUtil.getScreenWidthWithoutCathe(itemView.getContext()) * 9 / 16;
            loadingView.setLayoutParams(params);
            // Reads the static isBlur at creation time. loadPicture sets it again on each load, so
            // a recycled holder follows the current value.
            loadingView.setNightMode(isBlur);
           loadingView.setBackgroundColor(loadingView.getResources().getColor(R.color.transparent));
           loadingView.setLoadingTextColor(loadingView.getResources().getColor(R.color.white));
        }

        /**
         * Replaces the retry action on each bind so a recycled holder retries its newest URL, then
         * starts the load.
         */
        public void bind(String url, HashMap<String, String> omegaAttrs) {
            loadingView.setRetry(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPicture(url, omegaAttrs);
                }
            });
            loadPicture(url, omegaAttrs);
        }

        /**
         * Shows the loading state, then loads the URL as a bitmap into photoView with both Glide
         * caches turned off, so every call, each retry included, fetches the picture again. The
         * listener reports a show event with state "1" on failure or "0" on success, each with
         * bigview_src "0".
         */
        private void loadPicture(final String picUrl, final HashMap<String, String> omegaAttrs) {
            loadingView.setNightMode(isBlur);
            loadingView.showLoading();
            // Glide.with on the item's context ties the request to that context's lifecycle.
            RequestBuilder<Bitmap> builder = Glide.with(itemView.getContext()).asBitmap().load(picUrl);

            if (isCenterCrop) {
                builder.centerCrop();
            }
            builder.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // In center-crop mode, a failed page stays in place with a retry
                            // action. Otherwise the loading view is hidden and a network error
                            // toast is shown.
                            if (isCenterCrop) {
                                loadingView.setRetry(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadPicture(picUrl, omegaAttrs);
                                    }
                                });
                                loadingView.showLoadFailed(2);
                                //状态埋点
                                HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                attrs.put("state", "1");
                                attrs.put("pic_url", picUrl);
                                attrs.put("bigview_src", "0");
                                OmegaUtil.mapLiveViewPhotoShow(attrs);
                            } else {
                                loadingView.setVisibility(GONE);
                                UglyToast.showShortInfo(itemView.getContext(), "网络异常，请稍后再试！", true);
                                //状态埋点
                                HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                attrs.put("state", "1");
                                attrs.put("pic_url", picUrl);
                                attrs.put("bigview_src", "0");
                                OmegaUtil.mapLiveViewPhotoShow(attrs);
                            }


                            // Returning false lets Glide carry on and notify the target in its
                            // usual way.
                            return false;
                        }

                        // Logs a successful show and stops the spinner. With blur on, it places a
                        // blurred copy behind photoView before setting the sharp bitmap.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            //状态埋点
                            HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                            attrs.put("state", "0");
                            attrs.put("pic_url", picUrl);
                            attrs.put("bigview_src", "0");
                            OmegaUtil.mapLiveViewPhotoShow(attrs);

                            loadingView.stopLoading();

                            if (isBlur && resource != null) {
                                Bitmap blurBitmap = blurBitmap(resource, blurImg.getContext());
                                blurImg.setImageBitmap(blurBitmap);
                                photoView.getAttacher().setBlurImageView(blurImg);
                                photoView.setBlur(true);
                            }
                            // The bitmap is set directly here, and returning false below still
                            // lets Glide deliver it to photoView as the target.
                            photoView.setImageBitmap(resource);
                            photoView.setDoubleClickReset(true);
                            // All gesture handlers are attached only after a successful load, so a
                            // page that failed to load has none of them. A pinch that zooms in
                            // logs interact_type "0", and one that zooms out logs "5".
                            photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
                                @Override
                                public void onScaleResult(boolean isZoomIn) {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", isZoomIn ? "0" : "5");
                                    OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                                }
                            });
                            photoView.setDragOnceListener(new OnDragOnceListener() {
                                @Override
                                public void onDragOnce() {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", "3");
                                    // With blur on, a drag is logged only while zoomed past 1.0,
                                    // for example at scale 2.0 but not at 1.0.
                                    if(!isBlur || photoView.getScale()>1.0f) {
                                        OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                                    }
                                }

                                @Override
                                public void onMoveDownward() {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", "7");
                                    // Logging is skipped when WsgSecInfo.packageName() equals the package
                                    // string shown. The gallery closes either way.
                                    if(!TextUtils.equals(WsgSecInfo.packageName(),"com.sdu.didi.psnger")) {
                                        OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                                    }
                                    // This is the listener from the holder's last
                                    // onBindViewHolder, and it is null if the gallery had none.
                                    if (galleyChangeListener!=null) {
                                        galleyChangeListener.onCloseGallery();
                                    }
                                }
                            });
                            // A double tap that zooms in logs interact_type "1", and one that
                            // zooms out logs "2".
                            photoView.setOnDoubleClickListener(new OnDoubleClickListener() {
                                @Override
                                public void onDoubleClickZoomIn() {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", "1");
                                    OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                                }

                                @Override
                                public void onDoubleClickZoomOut() {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", "2");
                                    OmegaUtil.mapLiveViewPhotoClick(attrs, isBlur);
                                }
                            });
                            // A single tap logs interact_type "6" under the same package check as
                            // onMoveDownward, then closes the gallery.
                            photoView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> attrs = new HashMap<>(omegaAttrs);
                                    attrs.put("pic_url", picUrl);
                                    attrs.put("interact_type", "6");
                                    if(!TextUtils.equals(WsgSecInfo.packageName(),"com.sdu.didi.psnger")) {
                                        OmegaUtil.mapLiveViewPhotoClick(attrs,isBlur);
                                    }
                                    if (galleyChangeListener!=null) {
                                        galleyChangeListener.onCloseGallery();
                                    }
                                }
                            });
                            return false;
                        }
                    }).into(photoView);
        }

        /**
         * Returns the picture to scale 1. It is called when the view leaves the window and from
         * LiveViewGallery.resetImage.
         */
        public void resetPicture() {
            if (photoView != null) {
                photoView.setScale(1);
            }
        }

        public void setEventOnTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        /**
         * Read by the move-down and tap handlers to close the gallery.
         */
        public void setGalleyChangeListener(OnGalleyChangeListener galleyChangeListener) {
            this.galleyChangeListener = galleyChangeListener;
        }

        public void setOnScaleChangeListener(OnScaleChangedListener scaleChangeListener) {
            this.scaleChangeListener = scaleChangeListener;
        }

        /**
         * Passes the flag to PhotoView.setZoomable for this page only.
         */
        public void setZoomEnable(boolean zoomEnable) {
            if (photoView != null)
                photoView.setZoomable(zoomEnable);
        }
    }

    /**
     * Supplies ImageHolders for picUrls. In cycle mode it reports CYCLE_COUNT items and maps each
     * position back onto the list by modulo, so the list appears endless; otherwise it reports one
     * item per picture.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<ImageHolder> {
        private static final int CYCLE_COUNT = 500;
        private boolean isCycle = true;
        /**
         * Final list, cleared and refilled by setData. The outer scroll listener reads it directly
         * for the page count.
         */
        private final List<String> picUrls = new ArrayList<>();
        private View.OnTouchListener onTouchListener;
        private OnScaleChangedListener scaleChangeListener;
        private OnGalleyChangeListener galleyChangeListener;
        private HashMap<String, String> omegaAttrs;

        /**
         * Private, so only LiveViewGallery creates the adapter.
         */
        private GalleryAdapter() {

        }

        /**
         * Copies only driver_id, order_id, last_page_id and poi_id. A key missing from attrs is
         * stored with a null value, and attrs itself must not be null.
         */
        public void setOmegaAttrs(HashMap<String, String> attrs) {
            HashMap<String, String> attrsTmp = new HashMap<>();
            attrsTmp.put("driver_id",attrs.get("driver_id"));
            attrsTmp.put("order_id",attrs.get("order_id"));
            attrsTmp.put("last_page_id",attrs.get("last_page_id"));
            attrsTmp.put("poi_id",attrs.get("poi_id"));
            this.omegaAttrs = attrsTmp;
        }

        /**
         * Writes the static flag shared by every gallery; existing holders pick it up on their
         * next load.
         */
        public void setBlur(boolean isBlur) {
            LiveViewGallery.isBlur = isBlur;
        }

        public void setData(List<String> list, boolean isCycle) {
            picUrls.clear();
            // Cycling needs more than one picture, so a single-picture list is never cycled even
            // when asked.
            this.isCycle = list.size() > 1 && isCycle;
            picUrls.addAll(list);
            // Rebinds every visible holder, and each one reloads its picture because caching is
            // off.
            notifyDataSetChanged();
        }

        public void setEventOnTouchListener(View.OnTouchListener touchListener) {
            this.onTouchListener = touchListener;
        }

        public void setOnScaleChangeListener(OnScaleChangedListener scaleChangeListener) {
            this.scaleChangeListener = scaleChangeListener;
        }

        public void setGalleyChangeListener(OnGalleyChangeListener galleyChangeListener) {
            this.galleyChangeListener = galleyChangeListener;
        }

        @NonNull
        @NotNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dolphin_layout_item_live_view_gallery, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ImageHolder holder, int position) {
            String picUrl;
            // For example, with 3 pictures in cycle mode, position 250 maps to 250 % 3 = 1.
            if (isCycle) {
                picUrl = picUrls.get(position % picUrls.size());
            } else {
                picUrl = picUrls.get(position);
            }
            holder.bind(picUrl, omegaAttrs);
            // The listeners are copied into the holder on each bind, so a recycled holder does not
            // keep listeners from an earlier bind.
            holder.setOnScaleChangeListener(scaleChangeListener);
            holder.setEventOnTouchListener(onTouchListener);
            holder.setGalleyChangeListener(galleyChangeListener);
        }

        @Override
        public int getItemCount() {
            // Cycle mode reports 500 items, or 0 when the list is empty, so the empty case never
            // reaches the modulo in onBindViewHolder.
            return isCycle ? (picUrls.isEmpty() ? 0 : CYCLE_COUNT) : picUrls.size();
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull @NotNull ImageHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Resets zoom when a page scrolls out, so it comes back unzoomed.
            holder.resetPicture();
        }
    }

    /**
     * Returns early, keeping the current pictures, when CollectionUtil.isEmpty(data) is true. Passes
     * isCycle as false, so the adapter holds one item per picture.
     */
    public void setData(@Nullable List<String> data, int position) {
        if (CollectionUtil.isEmpty(data)) {
            return;
        }
        galleryAdapter.setData(data, false);

        // Sizes the indicator to the picture count before scrolling to the requested page.
        indicator.init(data.size());

        int halfMax = GalleryAdapter.CYCLE_COUNT / 2;
        int target = halfMax - halfMax%data.size() + position;

        recyclerView.scrollToPosition(position);
        prePosition = target;
    }

    /**
     * Shows the list starting from its first picture.
     */
    public void setData(@Nullable List<String> data) {
        setData(data,0);
    }

    public void setEventOnTouchListener(View.OnTouchListener touchListener) {
        if (galleryAdapter == null)
            return;
        galleryAdapter.setEventOnTouchListener(touchListener);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener scaleChangeListener) {
        if (galleryAdapter == null)
            return;
        galleryAdapter.setOnScaleChangeListener(scaleChangeListener);
    }

    /**
     * The full map is kept here for page-change logging, while the adapter stores its four-key
     * copy for per-picture events.
     */
    public void setOmegaAttrs(HashMap<String, String> attrs) {
        this.omegaAttrs = attrs;
        galleryAdapter.setOmegaAttrs(attrs);
    }


    /**
     * The listener is kept here for page changes and passed to the adapter for the close gestures
     * on each page.
     */
    public void setOnGalleyChangeListener(OnGalleyChangeListener galleryAdapter) {
        this.galleyChangeListener = galleryAdapter;
        if (this.galleryAdapter == null)
            return;
        this.galleryAdapter.setGalleyChangeListener(galleryAdapter);
    }

    /**
     * Writes the static flag. With isUpdateList true, every bound page reloads in the new mode;
     * otherwise only later loads use it.
     */
    public void updateCenterCrop(boolean isCenterCrop, boolean isUpdateList) {
        this.isCenterCrop = isCenterCrop;
        if (galleryAdapter != null && isUpdateList) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the static flag. With isUpdateList true, every bound page reloads with or without
     * blur; otherwise only later loads use it.
     */
    public void updateBlur(boolean isBlur, boolean isUpdateList) {
        this.isBlur = isBlur;
        if (galleryAdapter != null && isUpdateList) {
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Affects only the page under snapView, and does nothing before the first scroll callback sets
     * it.
     */
    public void setZoomEnable(boolean zoomEnable) {
        if (snapView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
            if (holder != null && holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.setZoomEnable(zoomEnable);
            }
        }
    }

    /**
     * Resets zoom on the snapped page only, and does nothing while snapView is unset.
     */
    public void resetImage() {
        if (snapView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
            if (holder != null && holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.resetPicture();
            }
        }
    }
    /**
     * Returns the snapped page's PhotoView, or null while snapView is unset or its holder is not
     * an ImageHolder.
     */
    public PhotoView getPhotoView() {
        if (snapView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
            if (holder != null && holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                return imageHolder.photoView;
            }
        }
        return null;
    }

    public Indicator getIndicator(){
        return indicator;
    }

    /**
     * Picture index, not adapter position, and -1 before the first scroll callback.
     */
    public int getCurrentPosition(){
        return realPosition;
    }

    /**
     * selectPageChange receives the picture index computed in onScrolled.
     */
    public interface OnGalleyChangeListener {
        //切换了显示的图片
        void selectPageChange(int position);

        //关闭画廊
        void onCloseGallery();
    }
}
