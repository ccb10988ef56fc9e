/*
 * Lays out children left to right and wraps to a new line when the next child, margins included,
 * would pass the measured width. onMeasure groups children into lines and records each line's
 * height, and onLayout places children from those records and then clears them. Each layout pass
 * therefore uses the lines from the measure pass just before it. createTextView appends styled,
 * type-tagged chips, and setOnItemClickListener reports taps with the chip's child index.
 */
package com.didi.sdk.keyreport.userexp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends LinearLayout {

    /**
     * 记录所有的行
     */
    private List<List<View>> mViewLinesList = new ArrayList<>();

    /**
     * 记录每一行的高度
     */
    private List<Integer> mLineHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The chip is inflated without a parent, so its layout params come from addView and can only
     * be read afterwards. The MarginLayoutParams cast relies on LinearLayout's default params
     * extending that class.
     */
    public void createTextView(String value, String tag) {
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.report_exp_quick_update_flow_item, null);
        if (CommonUtil.isIsNightMode()) {
            textView.setTextColor(Color.parseColor("#ACB6BF"));
            textView.setBackgroundResource(R.drawable.report_exp_quick_update_flow_shape_night);
        } else {
            textView.setTextColor(Color.parseColor("#323233"));
            textView.setBackgroundResource(R.drawable.report_exp_quick_update_flow_shape);
        }

        textView.setText(value);
        textView.setTag(R.id.fl_item_type, tag);

        addView(textView);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = DimenUtil.dip2px(getContext(), 18);
        layoutParams.leftMargin = DimenUtil.dip2px(getContext(), 10);

        textView.setPadding(DimenUtil.dip2px(getContext(), 14), DimenUtil.dip2px(getContext(), 9.5f),
                DimenUtil.dip2px(getContext(), 14), DimenUtil.dip2px(getContext(), 9.5f));

        // Reassigning the edited params requests a new layout so the margins take effect.
        textView.setLayoutParams(layoutParams);

    }


    /**
     * 负责设置子控件的测量模式和大小 根据所有子控件设置自己的宽和高
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获得它的父容器为它设置的测量模式和大小
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        //每次测量都重新记录每一行；宽高不都是精确值时，根据子View计算宽高
        mViewLinesList.clear();
        mLineHeights.clear();
        // When both width and height are EXACTLY, only the height is taken from the spec; in every
        // other case the width shrinks to the widest line.
        boolean exact = modeWidth == MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY;
        {
            //获得它的子View的个数
            int cCount = getChildCount();
            List<View> lineViews = new ArrayList<>();
            int width = 0;
            // The height is always rebuilt as the sum of line heights, overwriting the spec size.
            sizeHeight = 0;

            //记录每一行的宽度和高度
            int lineWidth = 0;
            int lineHeight = 0;

            for (int i = 0; i < cCount; i++) {
                View child = getChildAt(i);
                //测量子View的宽和高
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                //子View占据的宽度
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                //子View占据的高度
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                //换行时候
                if (lineWidth + childWidth > sizeWidth) {
                    width = Math.max(width, lineWidth);
                    sizeHeight += lineHeight;
                    mViewLinesList.add(lineViews);
                    mLineHeights.add(lineHeight);
                    lineViews = new ArrayList<>();
                    lineViews.add(child);
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    //不换行情况
                    lineHeight = Math.max(lineHeight, childHeight);
                    lineViews.add(child);
                    lineWidth += childWidth;//叠加行宽
                }
                // The last child closes the final line. With no children no line is recorded and
                // the measured height stays 0.
                if (i == cCount - 1) {//最后一个子View的时候
                    width = Math.max(width, lineWidth);
                    sizeHeight += lineHeight;
                    mViewLinesList.add(lineViews);
                    mLineHeights.add(lineHeight);
                }
            }
            if (exact) {
                sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                sizeWidth = width;
            }
        }

        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    /**
     * 设置子View的位置
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each line starts at left 0, and top advances by that line's recorded height. Children
        // are offset by their own left and top margins and sized by their measured width and
        // height.
        int lineHeight = 0;

        int left = 0;
        int top = 0;

        //获得行数
        int lineNum = mViewLinesList.size();

        for (int i = 0; i < lineNum; i++) {
            List<View> tempList = mViewLinesList.get(i);

            //行高
            lineHeight = mLineHeights.get(i);

            int cCount = tempList.size();
            for (int j = 0; j < cCount; j++) {
                View childView = tempList.get(j);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + childView.getMeasuredWidth();
                int bc = tc + childView.getMeasuredHeight();
                childView.layout(lc, tc, rc, bc);
                left += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

                // Chips on the last line get an 18 dp bottom margin. setLayoutParams requests
                // another layout, and the next measure counts that margin into the last line's
                // height.
                if (i == lineNum - 1) {
                    lp.bottomMargin = DimenUtil.dip2px(getContext(), 18);
                    childView.setLayoutParams(lp);
                }
            }
            left = 0;
            top += lineHeight;
        }


        // Cleared after use, so the next layout relies on a fresh measure pass.
        mViewLinesList.clear();
        mLineHeights.clear();
    }

    public interface OnItemClickListener {
        void onItemClick(View childView, int childIdx);
    }

    /**
     * Only children present now get a handler, each reporting the index it had at this call, so
     * chips added later get none.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // 同时设置每个child的点击事件
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int finalI = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, finalI);
                }
            });
        }
    }

}
