/*
 * Draws a horizontal row of dots, one per page, tinting the selected dot with one color and all
 * the others with another. Sizes, spacing, colors and the dot drawable start from built-in
 * defaults and can be overridden by XML attributes or by the setters. Setters take effect only for
 * dots built by a later init(pageSize) call, except the two colors, which onPageSelected also
 * reads. init(pageSize) creates the dots and marks the first one, and onPageSelected retints them
 * for a new page index.
 */
package com.didi.sdk.keyreport.ui.widge.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.DimenUtil;

public class Indicator extends LinearLayout {

    private int inWidth;
    private int inHeight;
    private int dotSpace;
    @ColorInt
    private int dotSelectedColor;
    private int dotUnselectedColor;
    private int dotImgageResId;
    private int pageSize;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Defaults are set first and then used as fallbacks when the Indicator styleable is read, so
     * any attribute left out of the XML keeps its default; the TypedArray is recycled once it has
     * been read.
     */
    private void init(Context context, AttributeSet attrs) {
        inWidth = DimenUtil.dip2px(getContext(), 6);
        inHeight = DimenUtil.dip2px(getContext(), 6);
        dotSpace = DimenUtil.dip2px(getContext(), 10);
        dotSelectedColor = Color.parseColor("#FF7C46");
        dotUnselectedColor = Color.parseColor("#898989");
        dotImgageResId = R.drawable.dolphin_gallery_indicator_dot;
        setOrientation(HORIZONTAL);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        inWidth = (int) t.getDimensionPixelSize(R.styleable.Indicator_i_width, inWidth);
        inHeight = (int) t.getDimensionPixelSize(R.styleable.Indicator_i_height, inHeight);
        dotSpace = (int) t.getDimensionPixelSize(R.styleable.Indicator_i_margin, dotSpace);
        dotSelectedColor = t.getColor(R.styleable.Indicator_i_selectedColor, dotSelectedColor);
        dotUnselectedColor = t.getColor(R.styleable.Indicator_i_unselectedColor, dotUnselectedColor);
        dotImgageResId = t.getResourceId(R.styleable.Indicator_i_imageResId, R.drawable.dolphin_gallery_indicator_dot);
        t.recycle();
    }

    /**
     * Passes the raw first visible adapter position without wrapping, so it matches a dot only
     * when adapter positions equal page indices.
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int startPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    onPageSelected(startPosition);
                }
            }
        });
    }


    /**
     * Visits the first pageSize children; a position outside 0..pageSize-1 leaves every dot
     * unselected.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < pageSize; i++) {
            if (i == position) {
                getChildAt(i).getBackground().setTint(dotSelectedColor);
            } else {
                getChildAt(i).getBackground().setTint(dotUnselectedColor);
            }
        }
    }

    public void setDotImageResId(@DrawableRes int dotImageResId) {
        this.dotImgageResId = dotImageResId;
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }


    public void setInHeight(int inHeight) {
        this.inHeight = inHeight;
    }

    public void setInWidth(int inWidth) {
        this.inWidth = inWidth;
    }


    public void setSelectedColor(int selectedColor) {
        this.dotSelectedColor = selectedColor;
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.dotUnselectedColor = unSelectedColor;
    }

    public void init(int pageSize) {
        // Fewer than two pages hides the view and returns early, leaving the existing dots and
        // pageSize unchanged; otherwise the old dots are removed before new ones are added.
        if (pageSize < 2) {
            setVisibility(View.GONE);
            return;
        } else {
            removeAllViews();
            setVisibility(View.VISIBLE);
        }

        this.pageSize = pageSize;
        for (int i = 0; i < pageSize; i++) {
            View child = new View(getContext());
            child.setBackgroundResource(dotImgageResId);
            // mutate gives each dot its own drawable state, so tinting one dot does not recolor
            // the others loaded from the same resource.
            child.setBackground(child.getBackground().mutate());
            if (i == 0) {
                child.getBackground().setTint(dotSelectedColor);
            } else {
                child.getBackground().setTint(dotUnselectedColor);
            }
            LayoutParams layoutParams = new LayoutParams(inWidth, inHeight);
            // Every dot except the last gets an end margin, so the row is n * width + (n - 1) *
            // space wide, e.g. 3 dots of 6dp with 10dp spacing span 38dp.
            if (i != pageSize - 1) {
                layoutParams.setMarginEnd(dotSpace);
            }
            child.setLayoutParams(layoutParams);
            addView(child);
        }
    }


}
