/*
 * Renders accident bubbles for the map as anchored bitmaps: a shared layout with an optional
 * thumbnail and two text lines is inflated, styled, drawn to a Bitmap, and wrapped with an anchor
 * point and a padding Rect. The integer position picks one of four corner variants (5, 6, 7, 8)
 * and bubbleType picks one of two size sets (0 and 1); each private helper reads these two values
 * to choose margins, sizes, backgrounds, anchors or padding. The single-bubble createView applies
 * the helpers in turn before one snapshot, while the list overload styles one view once and
 * snapshots it four times, changing only the background between shots.
 */
package com.didi.map.base.newbubble.mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.accident.AccidentBubbleParam;
import com.didi.map.core.element.RouteEventInterpretParam;
import com.didi.map.mapbase.R;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every call inflates a fresh view, so no state is shared between calls.
 */
@Keep
public class AccidentViewFactory {

    /**
     * Shows the thumbnail only when one exists; for bubbleType 1 it also stacks the two text lines
     * vertically when there is an image and lays them side by side without one, while type 0 keeps
     * the orientation set in the layout.
     */
    private static void changeViewStyle(
            LinearLayout contentView,
            RoundImageView imageView,
            LinearLayout textContainerView,
            boolean hasImage,
            int position,
            int bubbleType
    ) {
        if (hasImage) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (bubbleType == 1) {// 上下排列
            if (hasImage) {
                textContainerView.setOrientation(LinearLayout.VERTICAL);
            } else {
                textContainerView.setOrientation(LinearLayout.HORIZONTAL);

            }
        }
    }

    /**
     * Builds one bubble for the given corner position. Order matters: visibility, sizes, margins,
     * texts, colours and background are all applied to the inflated view before
     * convertViewToBitmap, because the returned marker is only that snapshot and view changes made
     * afterwards would not appear in it.
     */
    public static AnchorBitmapDescriptor createView(
            Context context,
            AccidentBubbleParam param,
            int position
    ) {
        TrafficEventRoutePoint interpretPoint = param.point;
        Bitmap thumbBitmap = param.getThumbnailBitmap();
        // A missing thumbnail switches every later step into its text-only variant through
        // hasImage.
        boolean hasImage = (thumbBitmap != null);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the view is never attached here and only serves to be drawn
        // into a bitmap.
        View rootView = inflater.inflate(R.layout.bubble_accident_layout, null, false);
        LinearLayout contentView = rootView.findViewById(R.id.root_view);
        RoundImageView imageView = contentView.findViewById(R.id.img_accident);
        LinearLayout textContainerView = contentView.findViewById(R.id.ll_text_container);
        TextView laneTextView = contentView.findViewById(R.id.tv_lane);
        TextView contentTextView = contentView.findViewById(R.id.tv_accident);

        // 样式变更：图片位置修改
        changeViewStyle(contentView, imageView, textContainerView, hasImage, position, param.bubbleType);

        setViewSize(context, param.bubbleType, imageView, laneTextView, contentTextView);

        if (hasImage) {
            imageView.setImageBitmap(thumbBitmap);
            if (param.bubbleType == 1) {
                // Only type 1 rounds the thumbnail, with a 6dp radius; type 0 keeps whatever
                // radius the layout gives.
                imageView.setRadius(DisplayUtils.dip2px(context, 6));
            }
        }

        // 图片设置边距
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        setImageViewMargin(context, imgLayoutParams, param.isNight(), position, param.bubbleType);

        // 设置文案
        String[] txt = new String[2];
        // Fewer than two texts falls back to the fixed default pair, so a list with a single entry
        // is discarded entirely; entries beyond the second are ignored.
        if (interpretPoint.bubbleText.size() < 2) {
            txt[0] = "前方发生";
            txt[1] = "交通事故";
        } else {
            txt[0] = interpretPoint.bubbleText.get(0);
            txt[1] = interpretPoint.bubbleText.get(1);
        }
        laneTextView.setText(txt[0]);
        contentTextView.setText(txt[1]);

        // 字体颜色
        int fontColor = param.isNight() ? Color.parseColor("#EBF6FF") : Color.parseColor("#F2514B");
        // Both lines always share one colour, pale at night and red by day.
        laneTextView.setTextColor(fontColor);
        contentTextView.setTextColor(fontColor);

        // 设置文字容器内部边距
        LinearLayout.LayoutParams textContainerLayoutParams = (LinearLayout.LayoutParams) textContainerView.getLayoutParams();
        setTextLayoutMargin(context, textContainerLayoutParams, hasImage, position, param.bubbleType);

        // 设置文字边距
        setTextViewMargin(context, laneTextView, hasImage, param.bubbleType);

        // 设置背景
        contentView.setBackgroundResource(getBackgroundRes(position, param.bubbleType, param.isNight()));

        // 转成图片
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(rootView);
        // The anchor is a fraction of the finished bitmap's pixel size, so it can only be computed
        // after the snapshot.
        float[] anchor = getAnchor(bitmap, position, param.bubbleType);

        // Null when bubbleType is neither 0 nor 1; it is passed on to the descriptor as is.
        Rect rect = genPadding(context, param.bubbleType, position);
        return BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, bitmap.getWidth(), bitmap.getHeight(), anchor[0], anchor[1], rect, true);
    }

    /**
     * Gives per-corner insets in px for the two known bubble types: the two sides nearest the
     * anchor get the large insets (19 to 26dp) and the other two 6 to 10dp. A known type with a
     * position outside 5–8 yields an all-zero Rect, and an unknown type yields null.
     */
    @Nullable
    private static Rect genPadding(Context context, int bubbleType, int position) {
        Rect rect;
        if (bubbleType == 1) {
            rect = new Rect();
            if (position == 7) {
                // 右上
                rect.left = DisplayUtils.dip2px(context, 23);
                rect.top = DisplayUtils.dip2px(context, 6);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 26);
            } else if (position == 5) {
                // 左上
                rect.left = DisplayUtils.dip2px(context, 9);
                rect.top = DisplayUtils.dip2px(context, 6);
                rect.right = DisplayUtils.dip2px(context, 23);
                rect.bottom = DisplayUtils.dip2px(context, 26);
            } else if (position == 8) {
                // 右下
                rect.left = DisplayUtils.dip2px(context, 23);
                rect.top = DisplayUtils.dip2px(context, 26);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 6);
            } else if (position == 6) {
                // 左下
                rect.left = DisplayUtils.dip2px(context, 9);
                rect.top = DisplayUtils.dip2px(context, 26);
                rect.right = DisplayUtils.dip2px(context, 23);
                rect.bottom = DisplayUtils.dip2px(context, 6);
            }
        } else if (bubbleType == 0) {
            rect = new Rect();
            if (position == 7) {
                // 右上
                rect.left = DisplayUtils.dip2px(context, 21);
                rect.top = DisplayUtils.dip2px(context, 7);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 23);
            } else if (position == 5) {
                // 左上
                rect.left = DisplayUtils.dip2px(context, 10);
                rect.top = DisplayUtils.dip2px(context, 7);
                rect.right = DisplayUtils.dip2px(context, 19);
                rect.bottom = DisplayUtils.dip2px(context, 22);
            } else if (position == 8) {
                // 右下
                rect.left = DisplayUtils.dip2px(context, 21);
                rect.top = DisplayUtils.dip2px(context, 22);
                rect.right = DisplayUtils.dip2px(context, 9);
                rect.bottom = DisplayUtils.dip2px(context, 6);
            } else if (position == 6) {
                // 左下
                rect.left = DisplayUtils.dip2px(context, 9);
                rect.top = DisplayUtils.dip2px(context, 22);
                rect.right = DisplayUtils.dip2px(context, 19);
                rect.bottom = DisplayUtils.dip2px(context, 6);
            }
        } else {
            rect = null;
        }
        return rect;
    }

    /**
     * Returns the anchor as fractions of the bitmap: 28 and 35 are px distances from the anchored
     * corner, with no dip scaling, and bubbleType does not change them. Example: a 200x100 px
     * bitmap at position 7 gives (28/200, 1 - 35/100) = (0.14, 0.65), near the lower-left corner;
     * any position outside 5–8 keeps (0, 0).
     */
    @NonNull
    private static float[] getAnchor(Bitmap bitmap, int position, int bubbleType) {
        float anchorX = 0;
        float anchorY = 0;
        float offset = 28;
        float picHeight = 35;
        if (position == 7) {
            anchorX += (offset / bitmap.getWidth());
            anchorY = 1 - picHeight / bitmap.getHeight();
        } else if (position == 5) {
            // Positions 5 and 6 mirror x, measuring 28 px in from the right edge instead of the
            // left.
            anchorX = 1 - (offset / bitmap.getWidth());
            anchorY = 1 - picHeight / bitmap.getHeight();
        } else if (position == 8) {
            // Positions 8 and 6 measure 35 px down from the top edge instead of up from the
            // bottom.
            anchorX += (offset / bitmap.getWidth());
            anchorY += (picHeight / bitmap.getHeight());
        } else if (position == 6) {
            anchorX = 1 - (offset / bitmap.getWidth());
            anchorY = picHeight / bitmap.getHeight();
        }
        return new float[]{anchorX, anchorY};
    }

    /**
     * Type 0 uses the live-jam backgrounds for day and night alike, type 1 has separate day and
     * night sets, and any other combination returns 0, which setBackgroundResource treats as
     * removing the background.
     */
    private static int getBackgroundRes(int position, int bubbleType, boolean isNight) {
        int backgroundRes = 0;
        if (bubbleType == 0) {
            if (position == 5) {
                backgroundRes = R.drawable.bubble_livejam_bg_lt;
            } else if (position == 7) {
                backgroundRes = R.drawable.bubble_livejam_bg_rt;
            } else if (position == 6) {
                backgroundRes = R.drawable.bubble_livejam_bg_lb;
            } else if (position == 8) {
                backgroundRes = R.drawable.bubble_livejam_bg_rb;
            }
        } else if (bubbleType == 1) {
            if (isNight) {
                if (position == 5) {
                    backgroundRes = R.drawable.nav_accident_left_top_night;
                } else if (position == 7) {
                    backgroundRes = R.drawable.nav_accident_right_top_night;
                } else if (position == 6) {
                    backgroundRes = R.drawable.nav_accident_left_bottom_night;
                } else if (position == 8) {
                    backgroundRes = R.drawable.nav_accident_right_bottom_night;
                }
            } else {
                if (position == 5) {
                    backgroundRes = R.drawable.nav_accident_left_top_day;
                } else if (position == 7) {
                    backgroundRes = R.drawable.nav_accident_right_top_day;
                } else if (position == 6) {
                    backgroundRes = R.drawable.nav_accident_left_bottom_day;
                } else if (position == 8) {
                    backgroundRes = R.drawable.nav_accident_right_bottom_day;
                }
            }
        }
        return backgroundRes;
    }

    /**
     * Type 1 gives the thumbnail 5dp left and 4dp right margins and a taller vertical margin at
     * night (5.5dp) than by day (4dp); type 0 has no vertical margin and 3.5dp/1.5dp side margins
     * at every corner; other types clear all four sides. Null params are ignored.
     */
    private static void setImageViewMargin(Context context, LinearLayout.LayoutParams params,
                                           boolean isNight, int position, int bubbleType) {
        if (params == null) {
            return;
        }
        if (bubbleType == 1) {
            params.leftMargin = DisplayUtils.dip2px(context, 5);
            params.rightMargin = DisplayUtils.dip2px(context, 4);
            if (isNight) {
                params.topMargin = DisplayUtils.dip2px(context, 5.5f);
                params.bottomMargin = DisplayUtils.dip2px(context, 5.5f);
            } else {
                params.topMargin = DisplayUtils.dip2px(context, 4);
                params.bottomMargin = DisplayUtils.dip2px(context, 4);
            }
        } else if (bubbleType == 0) {
            params.topMargin = 0;
            params.bottomMargin = 0;
            if (position != 7 && position != 8) {
                params.leftMargin = DisplayUtils.dip2px(context, 3.5f);
                params.rightMargin = DisplayUtils.dip2px(context, 1.5f);
            } else {
                params.leftMargin = DisplayUtils.dip2px(context, 3.5f);
                params.rightMargin = DisplayUtils.dip2px(context, 1.5f);
            }
        } else {
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }
    }

    /**
     * For type 0 the right margin is not reset first, so both branches write it: 3dp left and 4dp
     * right beside an image, 4dp and 5dp without. Type 1 starts from zero on all sides, then adds
     * 5dp on both sides plus 1dp top and bottom when text-only, or only 5dp on the right when
     * there is an image.
     */
    private static void setTextLayoutMargin(Context context, LinearLayout.LayoutParams linearLayoutParams,
                                            boolean hasImage, int position, int bubbleType) {
        if (linearLayoutParams == null) {
            return;
        }
        if (bubbleType == 0) {
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.topMargin = 0;
            linearLayoutParams.bottomMargin = 0;
            if (hasImage) {
                linearLayoutParams.leftMargin = DisplayUtils.dip2px(context, 3);
                linearLayoutParams.rightMargin = DisplayUtils.dip2px(context, 4);
            } else {
                linearLayoutParams.leftMargin = DisplayUtils.dip2px(context, 4);
                linearLayoutParams.rightMargin = DisplayUtils.dip2px(context, 5);
            }
        } else if (bubbleType == 1) {
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.topMargin = 0;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.bottomMargin = 0;
            if (!hasImage) {
                linearLayoutParams.leftMargin = DisplayUtils.dip2px(context, 5);
                linearLayoutParams.rightMargin = DisplayUtils.dip2px(context, 5);
                linearLayoutParams.topMargin = DisplayUtils.dip2px(context, 1);
                linearLayoutParams.bottomMargin = DisplayUtils.dip2px(context, 1);
            } else {
                linearLayoutParams.rightMargin = DisplayUtils.dip2px(context, 5);
            }
        } else {
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.topMargin = 0;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.bottomMargin = 0;
        }
    }

    /**
     * Only type 1 adjusts the first text line: with an image the lines are stacked (see
     * changeViewStyle) and a -4dp bottom margin pulls the second line up; without one they sit
     * side by side and a 4dp right margin separates them. The cast expects the lane view to sit in
     * a LinearLayout.
     */
    private static void setTextViewMargin(Context context, TextView laneTextView, boolean hasImage, int bubbleType) {
        if (bubbleType == 1) {
            LinearLayout.LayoutParams laneLayoutParams = (LinearLayout.LayoutParams) laneTextView.getLayoutParams();
            if (hasImage) {
                laneLayoutParams.bottomMargin = (int) DisplayUtils.dip2px(context, -4);
            } else {
                laneLayoutParams.rightMargin = (int) DisplayUtils.dip2px(context, 4);
            }
        }
    }

    /**
     * Type 0 uses a 30dp square thumbnail with 12dp text, type 1 a 40dp one with 18dp text; any
     * other type leaves both values at 0. The image size is converted to px here, while text sizes
     * are handed over in dip units.
     */
    private static void setViewSize(
            Context context,
            int bubbleType,
            RoundImageView imageView,
            TextView laneTextView,
            TextView contentTextView
    ) {
        int targetSize = 0;
        int textSize = 0;
        if (bubbleType == 0) {
            targetSize = DisplayUtils.dip2px(context, 30);
            textSize = 12;
        } else if (bubbleType == 1) {
            targetSize = DisplayUtils.dip2px(context, 40);
            textSize = 18;
        }

        ViewGroup.LayoutParams imgLp = imageView.getLayoutParams();
        imgLp.width = targetSize;
        imgLp.height = targetSize;

        laneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Builds a text-only, day-style type 0 bubble and snapshots the same view once per corner. The
     * index of each returned descriptor follows poses, so index 0 is position 5, then 7, 6 and 8.
     */
    public static List<AnchorBitmapDescriptor> createView(Context context, RouteEventInterpretParam interpretPOI) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.bubble_accident_layout, null, false);
        LinearLayout contentView = rootView.findViewById(R.id.root_view);
        RoundImageView imageView = contentView.findViewById(R.id.img_accident);
        LinearLayout textContainerView = contentView.findViewById(R.id.ll_text_container);
        TextView laneTextView = contentView.findViewById(R.id.tv_lane);
        TextView contentTextView = contentView.findViewById(R.id.tv_accident);

        // Always hidden: these bubbles carry text only, with no thumbnail.
        imageView.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = null;
        // Margins are applied only when the params are LinearLayout params, so any other parent
        // type keeps the layout's margins instead of failing on the cast.
        if (textContainerView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams)textContainerView.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dip2px(context, 8);
            layoutParams.rightMargin = DisplayUtils.dip2px(context, 8);
            layoutParams.topMargin = DisplayUtils.dip2px(context, 4);
            layoutParams.bottomMargin = DisplayUtils.dip2px(context, 4);
            textContainerView.setLayoutParams(layoutParams);
        }

        if (contentTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams)contentTextView.getLayoutParams();
            // A negative 2dp top margin draws the second line slightly up toward the first.
            layoutParams.topMargin = -DisplayUtils.dip2px(context, 2);
            contentTextView.setLayoutParams(layoutParams);
        }


        laneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // With fewer than two texts the layout's own text stays, unlike the single-bubble
        // overload, which substitutes a default pair.
        if (interpretPOI.bubbleText.size() >= 2) {
            laneTextView.setText(interpretPOI.bubbleText.get(0));
            contentTextView.setText(interpretPOI.bubbleText.get(1));
        }
        int fontColor = Color.parseColor("#F2514B");
        laneTextView.setTextColor(fontColor);
        contentTextView.setTextColor(fontColor);

        // The order of corners here fixes the order of the returned list.
        int[] poses = new int[]{5, 7, 6, 8};
        List<AnchorBitmapDescriptor> list = new ArrayList<>(poses.length);
        for (int pos : poses) {
            int backgroundRes = getBackgroundRes(pos, 0, false);
            // The background is the only thing changed per pass, and each bitmap is taken right
            // after it is set, so each entry carries its own corner shape.
            rootView.setBackgroundResource(backgroundRes);
            Bitmap bitmap = BitmapUtil.convertViewToBitmap(rootView);

            // Type 0 is used for anchor and padding as well, so every entry gets a non-null
            // padding Rect.
            float[] anchor = getAnchor(bitmap, pos, 0);

            Rect rect = genPadding(context, 0, pos);

            AnchorBitmapDescriptor gd = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, bitmap.getWidth(), bitmap.getHeight(), anchor[0], anchor[1], rect, true);

            list.add(gd);
        }

        return list;
    }
}
