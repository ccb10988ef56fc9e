// Stand-in for the banner library's (com.zhpan.bannerview, not on Maven Central) banner view: a
// plain ViewPager in a FrameLayout showing one page per item, each the holder's layout bound to its
// item. The page-style settings are kept as given; there is no indicator and no auto-scroll here.
package com.zhpan.bannerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder> extends FrameLayout {

    private final ViewPager viewPager;
    private final List<T> list = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private int interval;
    private boolean autoPlay;
    private boolean canLoop;
    private int indicatorVisibility;
    private int pageStyle;
    private int pageMargin;
    private int revealWidth;
    private int roundCorner;
    private int scrollDuration;

    public BannerViewPager(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public List<T> getList() {
        return list;
    }

    /** Auto-play interval in ms. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Auto-play on or off. */
    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Loop on or off. */
    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Indicator visibility. */
    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    /** The holder factory used for each page. */
    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> creator) {
        this.holderCreator = creator;
        return this;
    }

    /** Page style (0 normal, other values show neighbour pages). */
    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    /** Margin between pages in px. */
    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        viewPager.setPageMargin(pageMargin);
        return this;
    }

    /** Width of the neighbour pages shown at each side in px. */
    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    /** Corner radius in px. */
    public BannerViewPager<T, VH> setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
        return this;
    }

    /** Page scroll duration in ms. */
    public BannerViewPager<T, VH> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T, VH> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(false, transformer);
        return this;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** Shows the items, one page each. */
    public void create(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                View page;
                if (holderCreator != null) {
                    VH holder = holderCreator.createViewHolder();
                    page = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
                    holder.onBind(page, list.get(position), position, list.size());
                } else {
                    page = new View(container.getContext());
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
