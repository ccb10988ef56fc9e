/*
 * Feeds a ViewPager with pages built on demand from a copied item list. instantiateItem builds the
 * page for a position and adds it to the container, and destroyItem removes it again. Because
 * getItemPosition always answers POSITION_NONE, every setData makes the pager rebuild all pages.
 * Each page reports clicks with its own position.
 */
package com.didi.hummerx.comp.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.HMBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the Banner component. A String item is an image url shown in an ImageView; for other
 * items the onItemView callback is asked for the page (called with position and item, it answers
 * the script view or its object id, looked up in the context's object pool).
 */
public class BannerPagerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final HummerContext hummerContext;
    private final ObjectPool objectPool;
    /**
     * This is the adapter's own copy of the items; setData clears it first, so passing null
     * empties the banner.
     */
    private final List<Object> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private JSCallback onItemViewCallback;
    private boolean canLoop;

    public BannerPagerAdapter(HummerContext hummerContext, ObjectPool objectPool) {
        this.hummerContext = hummerContext;
        this.objectPool = objectPool;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemViewCallback(JSCallback callback) {
        this.onItemViewCallback = callback;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setData(List<Object> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes the pager drop and re-create every page after
        // notifyDataSetChanged instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Object item = data.get(position);
        View page = null;
        if (item instanceof String) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load((String) item).into(imageView);
            page = imageView;
        } else if (onItemViewCallback != null) {
            Object result = onItemViewCallback.call(position, item);
            // A numeric answer is taken as an object id and replaced by the pool's entry for its
            // long value, so 7.0 looks up id 7.
            if (result instanceof Number) {
                result = objectPool.get(((Number) result).longValue());
            }
            if (result instanceof HMBase) {
                page = ((HMBase) result).getView();
            } else if (result instanceof View) {
                page = (View) result;
            }
        }
        // Any other answer, a missing callback or an id with no pool entry yields an empty View,
        // so the pager still gets a page for the position.
        if (page == null) {
            page = new View(hummerContext.getContext());
        }
        // A script view may still sit in another parent, and addView throws IllegalStateException
        // for a child that already has one.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // The lambda captures this page's position and reads the listener at click time, so the
        // listener may be set after the pages are built.
        page.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
