/*
 * Builds a map label bubble as an Android view tree, showing a distance and a duration, and either
 * measures it or renders it to a bitmap. measureBubble and createBubbleBitmap both first write the
 * text size, the two text colors and the padding into the caller's BlockBubbleParams. They then
 * pass those params to createRootLayout, which splits the underscore-joined text and picks one of
 * three layouts: a horizontal thumbnail-plus-text bubble for type 5, an inflated merged layout
 * when an event thumbnail loads, or a vertical stack with an optional label row above a
 * distance/duration row. Helper methods turn integer distance and time strings into strings with
 * Chinese units and build single-line bold text views. Each layout's background is a nine-patch
 * looked up by the params' bubbleId, while the asset names come from getBlockBubbleFileName by
 * type and night mode.
 */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.CollectionsUtils;
import com.didi.hawaii.utils.DisplayUtils;
import com.didi.map.mapbase.R;
import com.didi.map.widget.RoundImageView;

public class NewBlockLableBubble implements ILableBlockBubble {
    /**
     * Asset paths that getBlockBubbleFileName chooses between; the double-line variants are
     * returned for every type other than 0 and 5.
     */
    public static final String BUBBLE_PATH                  = "map/new_new_left_bottom_block_bubble_3x.9.png";
    public static final String BUBBLE_NIGHT_PATH            = "map/new_new_left_bottom_block_bubble_night_3x.9.png";
    public static final String DOUBLE_LINE_PATH                                           =                                         "map/new_new_left_bottom_block_bubble_double_line_3x.9.png";
    public static final String DOUBLE_LINE_NIGHT_PATH                                     =                                         "map/new_new_left_bottom_block_bubble_double_line_night_3x.9.png";

    /**
     * These hold the same strings as BUBBLE_PATH and BUBBLE_NIGHT_PATH; no method shown here reads
     * them.
     */
    public static final String BUBBLE_DEFAULT_PATH          = "map/new_new_left_bottom_block_bubble_3x.9.png";
    public static final String BUBBLE_NIGHT_DEFAULT_PATH    = "map/new_new_left_bottom_block_bubble_night_3x.9.png";
    /**
     * Written into params.textSize and applied by createTextView in dip units, so the text scales
     * with screen density but not with the system font-size setting.
     */
    public static final int TEXT_SIZE                       = 14;

    @Override
    public String getIconFileName(boolean isNight, String cityId) {
        // No separate icon asset is supplied by this bubble style.
        return "";
    }

    @Override
    public String getBlockBubbleFileName(boolean isNight, String cityId, int disable, final int type) {
        // Types 0 and 5 both get the single-line asset; anything else, for example type 3, gets
        // the double-line asset for the same day or night mode.
        if (type == 0) {
            return isNight ? BUBBLE_NIGHT_PATH : BUBBLE_PATH;
        }
        if(type==5){
            return isNight ? BUBBLE_NIGHT_PATH : BUBBLE_PATH;
        }
        return isNight ? DOUBLE_LINE_NIGHT_PATH : DOUBLE_LINE_PATH;
    }

    @Override
    public String getMarkerFileName(boolean isNight, String cityId, int disable) {
        // Markers always use the type-0 asset, so they get the single-line bubble.
        return getBlockBubbleFileName(isNight, cityId, disable, 0);
    }

    @Override
    public int getTextColor(boolean isNight, String cityId) {
        // Index 0 of the color pair (white) is the main text color, used for the distance and
        // duration text.
        return getTextColors(0)[0];
    }

    /**
     * Returns a new array on each call: index 0 is white for distance and duration, index 1 is
     * black for event description labels. The type argument does not change the result.
     */
    public int[] getTextColors(int type){
        return new int[] {Color.parseColor("#FFFFFF"),Color.parseColor("#000000")};
    }


    @Override
    public int[] measureBubble(Context context, int disable, @NonNull LableMarkerManager.BlockBubbleParams params) {
        // A null context yields null rather than a size array, so callers must handle both null
        // and a zero-sized result.
        if (context == null) {
            return null;
        }
        int mapType = mapBubbleType(disable);
        int type = params.type;
        int[] padding = getBubblePadding(context, mapType, type);
        // These writes change the caller's params object, and createRootLayout reads textSize,
        // textColors and padding back from it, so they must happen before the layout is built.
        params.textSize = TEXT_SIZE;
        params.textColors = getTextColors(type);
        params.padding = padding;

        ViewGroup rootLayout = createRootLayout(context, params);
        int[] bounds = new int[2];
        // When createRootLayout gives up (empty text, fewer than two fields, or a type-5 bubble
        // without a thumbnail), the result is {0, 0}.
        if (rootLayout == null) {
            return bounds;
        }
        // UNSPECIFIED in both directions lets every WRAP_CONTENT child take its natural size, so
        // the result is the bubble's intrinsic width and height in pixels.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A layout pass is run too, so the views have real bounds if this same tree is later
        // drawn.
        rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
        bounds[0] = rootLayout.getMeasuredWidth();
        bounds[1] = rootLayout.getMeasuredHeight();
        return bounds;
    }

    @Override
    public Bitmap getMarkerBitmap(Context context, @NonNull String infoEt, int eta, String bubbleId,
            String iconId, boolean isNight, int disable) {
        // No thumbnail URL is set and the type is 0, so this path always produces the plain
        // vertical bubble with only the distance/duration row.
        LableMarkerManager.BlockBubbleParams params = new LableMarkerManager.BlockBubbleParams();
        params.text = infoEt;
        params.bubbleId = bubbleId;
        params.type = 0;
        return createBubbleBitmap(context, disable, params);
    }

    @Override
    public Bitmap createBubbleBitmap(Context context, int disable, @NonNull LableMarkerManager.BlockBubbleParams params) {
        if (context == null) {
            return null;
        }

        // Same setup as measureBubble, so a measured size and a rendered bitmap come from
        // identical params and match.
        int mapType = mapBubbleType(disable);
        int type = params.type;
        int[] padding = getBubblePadding(context, mapType, type);

        params.textSize = TEXT_SIZE;
        params.textColors = getTextColors(type);
        params.padding = padding;
        params.type =  type;

        ViewGroup rootLayout = createRootLayout(context, params);
        // The view is drawn straight to a bitmap without being attached to a window; the
        // rootLayout passed in may be null for the same reasons listed in measureBubble.
        return BitmapUtil.convertViewToBitmap(rootLayout);
    }

    @Nullable
    public final ViewGroup createRootLayout(Context context, LableMarkerManager.BlockBubbleParams blockBubbleParams) {
        int type = blockBubbleParams.type;
        // Type 5 is routed to the horizontal thumbnail layout before any of the checks below run.
        if (blockBubbleParams.type ==5){
            return createHorizontalRootLayout(context, blockBubbleParams);
        }

        String infoEt = blockBubbleParams.text;
        float textSize = blockBubbleParams.textSize;
        int[] txtColors = blockBubbleParams.textColors;
        int[] padding = blockBubbleParams.padding;
        String bubbleId = blockBubbleParams.bubbleId;

        if (TextUtils.isEmpty(infoEt)) {
            return null;
        }
        // eta和距离标签显示拼接字符串，
        // eta和距离间隔标识为`'_'`,例如`'300_1000'`
        String[] infoArray = infoEt.split("_");
        // The first field is read as distance and the second as eta, so "300_1000" gives distance
        // "300" and eta "1000"; an optional third field carries event text for the labelled
        // variants.
        if (infoArray.length < 2) {
            HWLog.d("BlockLableBubble", "getRootLayoutView infoArray.length < 2");
            return null;
        }
        String distance = infoArray[0];
        String eta = infoArray[1];

        String thumbUrl = blockBubbleParams.thumbnailUrl;

        Bitmap bitmap = null;
        // The thumbnail is fetched before any view is built; only the ecology and single-traffic
        // branches use it, and the POI branch ignores it.
        if (!TextUtils.isEmpty(thumbUrl)) {
            bitmap = BitmapUtil.loadBitmapFromUrl(thumbUrl, null);
        }

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.setLayoutParams(rootParams);

        ViewGroup.MarginLayoutParams textLabelParams;

        // For ecology events the third field is "description,kind", for example "a,b" gives
        // description "a" and kind "b"; with fewer than two comma parts no label row is added and
        // only the distance row remains.
        if (ILableBubble.LableBubbleUtils.isEcologyEvent(type) && infoArray.length >= 3) {
            String[] accidentInfo = infoArray[2].split(",");
            if (accidentInfo.length >= 2) {
                String descript = accidentInfo[0];
                String kind = accidentInfo[1];
                int typeTextColor = txtColors[1];
                if (bitmap != null) {
                    // A loaded thumbnail replaces this whole vertical layout with the inflated
                    // merged view, which shows its own eta and distance, so the code below is
                    // skipped.
                    return createMergedImageView(bitmap, context, descript, kind, eta, distance, blockBubbleParams);
                } else {
                    ViewGroup labelView = createLabelWithDivider(context, descript, kind, typeTextColor, textSize);

                    textLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The label row uses the bubble padding with 3dp taken off top and bottom;
                    // with the 6dp padding that leaves about 3dp vertical space.
                    textLabelParams.setMargins(padding[0], padding[1] - DisplayUtils.dip2px(context, 3),
                            padding[2], padding[3] - DisplayUtils.dip2px(context, 3));

                    rootLayout.addView(labelView, textLabelParams);
                }
            } else {
                HWLog.d("BlockLableBubble", "getTextLabels accidentInfo.length < 2");
            }
        } else if (ILableBubble.LableBubbleUtils.isPOIEvent(type) && infoArray.length >= 3) {
            // POI events use the whole third field as one label and pass an empty kind, so
            // createLabelWithDivider adds no divider or second text.
            String poidescript = infoArray[2];
            int typeTextColor = txtColors[1];
            ViewGroup labelView = createLabelWithDivider(context, poidescript, "", typeTextColor, textSize);

            textLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textLabelParams.setMargins(padding[0], padding[1] - DisplayUtils.dip2px(context, 3),
                    padding[2], padding[3] - DisplayUtils.dip2px(context, 3));
            rootLayout.addView(labelView, textLabelParams);
        } else if (ILableBubble.LableBubbleUtils.isTrafficSingleEvent(type) && infoArray.length >= 3) {
            // The third field may hold one or two comma-separated parts; "x" gives descript "x"
            // and an empty descript2, while "x,y" fills both.
            String[] singleTypes = infoArray[2].split(",");
            if (!CollectionsUtils.isEmpty(singleTypes)) {
                String descript = singleTypes[0];
                String descript2 = "";
                if (singleTypes.length != 1) {
                    descript2 = singleTypes[1];
                }
                int typeTextColor = txtColors[1];
                if (bitmap != null) {
                    return createMergedImageView(bitmap, context, descript, descript2, eta, distance, blockBubbleParams);
                } else {

                    textLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ViewGroup labelView = createLabelWithDivider(context, descript, descript2, typeTextColor, textSize);

                    textLabelParams.setMargins(padding[0], padding[1] - DisplayUtils.dip2px(context, 3),
                            padding[2], padding[3] - DisplayUtils.dip2px(context, 3));
                    rootLayout.addView(labelView, textLabelParams);
                }
            } else {
                HWLog.d("BlockLableBubble", "getTextLabels single.length null");
            }
        }

        // Every non-type-5 bubble that reaches this point gets the distance/duration row, with or
        // without a label row above it.
        int txtColor = txtColors[0];

        LinearLayout textLay = new LinearLayout(context);
        textLay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams contentParams;
        // For type 0 the row uses the padding minus 4dp vertically; other types get a fixed 22dp
        // row height with only horizontal margins, so the label row above sets their top spacing.
        if (isPlainType(type)) {
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(padding[0], padding[1] - DisplayUtils.dip2px(context, 4),
                    padding[2], padding[3] - DisplayUtils.dip2px(context, 4));
        } else {
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dip2px(context, 22));
            contentParams.setMargins(padding[0], 0, padding[2], 0);
        }
        rootLayout.addView(textLay, contentParams);

        textLay.addView(createDistanceView(context, distance, textSize, txtColor), createCenteredLayoutParams());

        TextView view = createDurationView(context, eta, textSize, txtColor);
        LinearLayout.LayoutParams etaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Keeps a 4dp gap between the distance text and the duration text on the same line.
        etaParams.leftMargin = DisplayUtils.dip2px(context, 4);
        etaParams.gravity = Gravity.CENTER_VERTICAL;

        textLay.addView(view, etaParams);


        // The bubble's background is the nine-patch found by bubbleId, normally one of the asset
        // paths above, so its stretch areas frame the content.
        Drawable drawable = BitmapUtil.getNinePatchDrawable(context, bubbleId);
        rootLayout.setBackgroundDrawable(drawable);
        return rootLayout;
    }

    public final LinearLayout.LayoutParams createCenteredLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the child vertically within the horizontal row so texts of different heights
        // line up.
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    @NonNull public final TextView createDistanceView(Context context, String distance, float textSize, int txtColor) {
        String distanceString = formatDistance(distance);
        TextView distanceText =
                createTextView(context, distanceString, textSize, txtColor, true);
        return distanceText;
    }

    /**
     * Parses the distance as an integer, formats it through BlockBubbleStr.formatKilometers and
     * adds "米" below 1000 or "公里" from 1000 up; for example "300" gets the "米" suffix and "1500"
     * gets "公里".
     */
    public final String formatDistance(String distance) {
        String distanceString = "";
        try {
            int distanceInt = Integer.parseInt(distance);
            distanceString = BlockBubbleStr.formatKilometers(distanceInt );
            distanceString = distanceInt < 1000 ? (distanceString + "米") : (distanceString + "公里");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distanceString;
    }

    @NonNull public final TextView createDurationView(Context context, String eta, float textSize, int txtColor) {
        String durationString = formatDuration(eta);
        TextView view = createTextView(context, durationString, textSize, txtColor, true);
        return view;
    }

    /**
     * BlockBubbleStr.splitDurationParts returns at least four parts: index 0 is the hour text and
     * index 1 is non-empty when hours exist, while index 2 is the minute text and index 3 is
     * non-empty when minutes exist.
     */
    public final String formatDuration(String eta) {
        String durationString = "";
        try {
            int etaInt = Integer.parseInt(eta);
            String[] etaArray = BlockBubbleStr.splitDurationParts(etaInt);
            boolean hasHour = etaArray[1].length() > 0;
            boolean hasMin = etaArray[3].length() > 0;
            // Hours and minutes are appended only when their flags are set, so the result can be
            // hours only, minutes only, both joined as hours then minutes, or empty.
            if (hasHour) {
                durationString = etaArray[0] + "小时";
            }
            if (hasMin) {
                durationString = durationString + etaArray[2] + "分钟";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationString;
    }

    @NonNull
    public final TextView createTextView(Context context, String text, float textSize, int txtColor, boolean tfFakeBold) {
        TextView textlay = new TextView(context);
        textlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textlay.getPaint().setFakeBoldText(tfFakeBold);
        textlay.setText(text);
        textlay.setTextColor(txtColor);
        // Single line with horizontal scrolling switched off keeps each label on one row at its
        // natural width.
        textlay.setSingleLine();
        textlay.setHorizontallyScrolling(false);
        return textlay;
    }

    @Nullable
    public final LinearLayout createHorizontalRootLayout(Context context, LableMarkerManager.BlockBubbleParams blockBubbleParams) {

        String infoEt = blockBubbleParams.text;
        float textSize = blockBubbleParams.textSize;
        int[] txtColors = blockBubbleParams.textColors;
        String bubbleId = blockBubbleParams.bubbleId;
        String thumbUrl = blockBubbleParams.thumbnailUrl;


        // This layout needs both text and a thumbnail URL; without either it returns null and no
        // bubble is made.
        if (TextUtils.isEmpty(infoEt)||TextUtils.isEmpty(thumbUrl)) {
            HWLog.d("BlockLableBubble", "getHorizontalRootLayoutView text =" + infoEt +", thumbUrl = " +thumbUrl );
            return null;
        }
        // eta和距离标签显示拼接字符串，
        // eta和距离间隔标识为`'_'`,例如`'300_1000'`
        String[] infoArray = infoEt.split("_");
        if (infoArray.length < 2) {
            HWLog.d("BlockLableBubble", "getHorizontalRootLayoutView infoArray.length < 2");
            return null;
        }
        String distance = infoArray[0];
        String eta = infoArray[1];

        Bitmap bitmap = null;
        bitmap = BitmapUtil.loadBitmapFromUrl(thumbUrl, null);
        // If the thumbnail fails to load, the whole bubble is dropped instead of showing a bubble
        // with no image.
        if (bitmap ==  null) {
            HWLog.d("BlockLableBubble", "bitmap can't be null");
            return null;
        }
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.setLayoutParams(rootParams);


        // Thumbnail clipped to rounded corners
        ImageView imageView = new AppCompatImageView(context) {
            // Computed once per view from its own context; 5dp is the corner radius for both
            // clips.
            public final float cornerRadius = DisplayUtils.dip2px(
                    getContext(), 5);

            @NonNull
            public final Path       clipPath     = new Path();

            @Override
            public void draw(Canvas canvas) {
                // save and restore around the clip keep the rounded clip from affecting anything
                // drawn after this view.
                canvas.save();
                clipPath.reset();
                clipPath.addRoundRect(0, 0,
                        getMeasuredWidth(), getMeasuredHeight(), cornerRadius, cornerRadius,
                        Path.Direction.CW);
                canvas.clipPath(clipPath);
                super.draw(canvas);
                canvas.restore();
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.save();
                clipPath.reset();
                // Inset by the padding, so the 1px border set below stays outside the clipped
                // image area.
                clipPath.addRoundRect(getPaddingLeft(), getPaddingTop(),
                        getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom(),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath);
                super.onDraw(canvas);
                canvas.restore();
            }


        };
        // The semi-transparent white background, seen through the 1px padding, forms the
        // thumbnail's border.
        imageView.setBackgroundColor(Color.parseColor("#B3FFFFFF"));
        imageView.setPadding(1,1,1,1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(context, 33),
                DisplayUtils.dip2px(context, 33));
        // 3dp margins on the left, top and bottom but not the right, where the text column's own
        // 5dp left margin gives the spacing.
        int circlePadding = DisplayUtils.dip2px(context, 3);
        imageParams.setMargins(circlePadding, circlePadding, 0, circlePadding);
        rootLayout.addView(imageView, imageParams);


        int txtColor = txtColors[0];
        LinearLayout textLay = new LinearLayout(context);
        textLay.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DisplayUtils.dip2px(context, 5),
                DisplayUtils.dip2px(context, 1),
                DisplayUtils.dip2px(context, 5),
                DisplayUtils.dip2px(context, 0));

        rootLayout.addView(textLay, contentParams);

        textLay.addView(createDistanceView(context, distance, textSize, txtColor),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView durationView = createDurationView(context, eta, textSize, txtColor);
        LinearLayout.LayoutParams etaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative 1.5dp top margin pulls the duration line up so the two stacked lines sit
        // tighter than their default line spacing.
        etaParams.topMargin = DisplayUtils.dip2px(context, -1.5f);

        textLay.addView(durationView, etaParams);


        Drawable drawable = BitmapUtil.getNinePatchDrawable(context, bubbleId);
        rootLayout.setBackgroundDrawable(drawable);
        return rootLayout;
    }

    /**
     *
     * @param text1  事件描述
     * @param text2  事件种类
     */
    public final ViewGroup createMergedImageView(@NonNull Bitmap bitmap, Context context, String text1, String text2,
                                            String duration, String distance, LableMarkerManager.BlockBubbleParams params) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied; the
        // caller sizes this view as a detached view.
        View mergeView = LayoutInflater.from(context).inflate(R.layout.block_merge_image, null);
        // Returning null here ends createRootLayout with null as well, since that method returns
        // this result directly.
        if (mergeView ==  null) {
            return null;
        }
        RoundImageView eventImage = mergeView.findViewById(R.id.merge_block_img);
        TextView textView1 =  mergeView.findViewById(R.id.merge_text1);
        TextView textView2 = mergeView.findViewById(R.id.merge_text2);
        TextView eta = mergeView.findViewById(R.id.eta);
        TextView eda = mergeView.findViewById(R.id.eda);

        eventImage.updateRadius(DisplayUtils.dip2px(context, 5), false);
        eventImage.setImageBitmap(bitmap);
        textView1.setText(text1);
        // The second text is removed from layout (GONE) when empty, so a single description takes
        // no extra space.
        if (TextUtils.isEmpty(text2)) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setText(text2);
            textView2.setVisibility(View.VISIBLE);
        }
        // Uses the same formatters as the vertical layout, so an unparseable value shows as an
        // empty text.
        eta.setText(formatDuration(duration));
        eda.setText(formatDistance(distance));

        Drawable drawable = BitmapUtil.getNinePatchDrawable(context, params.bubbleId);
        mergeView.setBackgroundDrawable(drawable);
        return  (ViewGroup) mergeView;
    }

    /**
     * The first text is always added; the divider image and second text are added only for a
     * non-empty second string, each with a 4dp left gap.
     */
    public final ViewGroup createLabelWithDivider(Context context, String disName, String type, int txtColor, float textSize) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView text1 = createTextView(context, disName, textSize, txtColor, true);
        linearLayout.addView(text1);
        if (!TextUtils.isEmpty(type)) {
            // The divider is centered vertically so it lines up with the middle of the two texts.
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.line);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.leftMargin = DisplayUtils.dip2px(context, 4);
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(drawable);
            linearLayout.addView(imageView, linearParams);

            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams2.leftMargin = DisplayUtils.dip2px(context, 4);
            linearLayout.addView(createTextView(context, type, textSize, txtColor, true), linearParams2);
        }
        return linearLayout;
    }

    /**
     * Padding order is left, top, right, bottom: 5dp horizontally and 6dp vertically, whatever the
     * type arguments.
     */
    public final int[] getBubblePadding(Context context, int disable, int type){
        return new int[] {DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 6),
                          DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 6)};
    }

    /**
     * Only type 0 counts as plain and gets the padded row margins in createRootLayout.
     */
    public final boolean isPlainType(int disable) {
        return disable == 0;
    }
    /**
     * Maps 1 to 0 and every other value to 2; for example 0 gives 2.
     */
    public final int mapBubbleType(int disable) {
        if (disable == 1) {
            return 0;
        }
        return 2;
    }
}
