/*
 * Manages up to three map markers for one station, all placed at the shared position field: a text
 * label drawn from an inflated layout, an icon taken from a bitmap or drawable resource, and a
 * dot. Callers set the position, title, desc and icon fields first. The show methods then create
 * each marker only if it is missing, while showMarkersWithDesc removes all three markers and
 * recreates them. updateMarkers rebuilds options for markers that already exist from the current
 * fields. The static builders render layouts to bitmaps and choose anchors, and the collision
 * group is created lazily and kept on the instance.
 */
package com.didi.map.element.draw.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerInfoWindowOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionInfoWindowOptionDelegate;
import com.didi.common.map.model.collision.CollisionInfoWindowOptionDelegate.Gravity;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.element.draw.R;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.sdk.poibase.L;

/**
 * MiniBus 站点 Marker 封装, 包含文本、图标和圆点三个Marker
 */
public class MiniBusStationMarkerWrapper2 {

    public static final String TAG = "MiniBusStationMarkerWrapper2";

    @Nullable public Marker textMarker;
    @Nullable public Marker iconMarker;
    @Nullable public Marker dotMarker;

    public int iconZIndex;
    public int zIndex;
    public String title;
    public String desc;
    /**
     * The value -1 means no anchor was set, and createIconMarker replaces it with 0.5 for X and 1
     * for Y; only the icon marker reads these fields.
     */
    public float anchorX = -1;
    public float anchorY = -1;
    public LatLng position;
    @DrawableRes public int iconRes;
    /**
     * When non-null, this bitmap is used instead of decoding iconRes, both in createIconMarker and
     * in updateMarkers.
     */
    public Bitmap iconBitmap;
    @DrawableRes public int dotIconRes;
    /**
     * Passed to every marker when it is created or updated, and rewritten only by setVisible.
     */
    public boolean visible = true;
    /**
     * Created on first use by getCollisionGroup and then reused for every collided info window.
     */
    public CollisionGroup collisionGroup = null;
    public boolean collisionEnabled = false;
    /**
     * Chooses the text marker's anchor and whether overlapsMarker shifts the text marker's point.
     */
    public TextSideType textSide = TextSideType.TEXT_SIDE_TYPE_BOTTOM;

    public Context context;
    public final Map map;

    /**
     * MiniBus 站点 Marker 封装
     */
    public MiniBusStationMarkerWrapper2(Context context, Map map) {
        this(context, map, 543, 511);
    }

    /**
     * MiniBus 站点Marker封装
     */
    public MiniBusStationMarkerWrapper2(Context context, Map map, int iconZIndex, int textZIndex) {
        this.context = context;
        this.map = map;
        this.iconZIndex = iconZIndex;
        // The text z-index is stored in zIndex, which the text and dot markers both use, while
        // iconZIndex is read only by createIconMarker.
        this.zIndex = textZIndex;
    }

    /**
     * 初始化 Icon 以及 锚点，可不调用使用默认样式
     */
    public void setIconAndAnchor(@DrawableRes int iconRes, float anchorX, float anchorY) {
        // Only stores the values: updateMarkers gives an existing icon marker the new icon but
        // never its anchor, so a new anchor appears only on a marker built later by
        // createIconMarker.
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.iconRes = iconRes;
    }

    public void setPosition(LatLng latLng) {
        // Must be set before any show call, because the show methods return early when it is null
        // and createIconMarker reads its latitude directly.
        this.position = latLng;
    }

    /**
     * 应用气泡配置，并添加到Marker中。 气泡优先级默认为500，<br/>
     * <b>参考：</b>{@link SCTXBubbleRelationship 气泡优先级}
     *
     * @param marker   Marker
     * @param collided 碰撞
     * @param index    序号
     */
    public void applyInfoWindowDefaultPriority(Marker marker, boolean collided, int index) {
        // Same as applyInfoWindow with the priority fixed at 500.
        applyInfoWindow(marker, collided, index, 500);
    }

    /**
     * 应用气泡配置，并添加到Marker中。<br/>
     * <b>参考：</b>{@link SCTXBubbleRelationship 气泡优先级}
     *
     * @param marker   Marker
     * @param collided 碰撞
     * @param index    序号
     * @param priority 气泡优先级
     */
    public void applyInfoWindow(Marker marker, boolean collided, int index, int priority) {
        if (marker == null) {
            return;
        }
        // A collided window also registers the marker with the shared collision group together
        // with a delegate. A non-collided window instead sets c to true and d to the priority on
        // the window options themselves.
        if (collided) {
            MarkerInfoWindowOptions markerInfoWindowOptions = new MarkerInfoWindowOptions();
            markerInfoWindowOptions.g = 0.5f;
            markerInfoWindowOptions.h = 1f;
            markerInfoWindowOptions.p(99999);
            marker.b0(markerInfoWindowOptions);

            CollisionInfoWindowOptionDelegate options = new CollisionInfoWindowOptionDelegate();
            options.c = priority;
            options.a = 0x08000;
            options.d = 4;
            // e is derived from d, so d has to be assigned first.
            options.e = SCTXBubbleRelationship.getGlandTagGroup(options.d);

            // 气泡锚点和Marker锚点的偏移百分比
            options.f = 0.2f;
            options.g = true;
            // Type 1 order: Right_Top, TOP, Left_Top, then Left_BOTTOM, BOTTOM, Right_BOTTOM.
            applyGravityByType(options, 1);
            // Creates the group through map on first use, so map must be non-null here.
            CollisionGroup collisionGroup = getCollisionGroup();
            collisionGroup.a(marker, options);
        } else {
            MarkerInfoWindowOptions markerInfoWindowOptions = new MarkerInfoWindowOptions();
            markerInfoWindowOptions.g = 0.5f;
            markerInfoWindowOptions.h = 1f;
            markerInfoWindowOptions.p(99999);
            markerInfoWindowOptions.c = true;
            markerInfoWindowOptions.d = priority;
            marker.b0(markerInfoWindowOptions);
        }
    }

    // 按类型配置气泡候选方位的顺序
    public final void applyGravityByType(CollisionInfoWindowOptionDelegate options, int index) {
        // Each type passes its positions to options.a in a fixed order. Type 0 passes only TOP,
        // and types 1 to 6 pass all six positions, with types 1, 3, 4 and 6 starting at a corner
        // and types 2 and 5 starting at TOP or BOTTOM. Any other value adds nothing.
        if (index == 0) {
            options.a(Gravity.TOP);
            return;
        }
        if (index == 3) {
            options.a(Gravity.Left_Top)
                    .a(Gravity.TOP)
                    .a(Gravity.Right_Top)
                    .a(Gravity.Right_BOTTOM)
                    .a(Gravity.BOTTOM)
                    .a(Gravity.Left_BOTTOM);
            return;
        }
        if (index == 1) {
            options.a(Gravity.Right_Top)
                    .a(Gravity.TOP)
                    .a(Gravity.Left_Top)
                    .a(Gravity.Left_BOTTOM)
                    .a(Gravity.BOTTOM)
                    .a(Gravity.Right_BOTTOM);
            return;
        }
        if (index == 4) {
            options.a(Gravity.Right_BOTTOM)
                    .a(Gravity.BOTTOM)
                    .a(Gravity.Left_BOTTOM)
                    .a(Gravity.Left_Top)
                    .a(Gravity.TOP)
                    .a(Gravity.Right_Top);
            return;
        }
        if (index == 6) {
            options.a(Gravity.Left_BOTTOM)
                    .a(Gravity.BOTTOM)
                    .a(Gravity.Right_BOTTOM)
                    .a(Gravity.Right_Top)
                    .a(Gravity.TOP)
                    .a(Gravity.Left_Top);
            return;
        }
        if (index == 2) {
            options.a(Gravity.TOP)
                    .a(Gravity.Left_Top)
                    .a(Gravity.Right_Top)
                    .a(Gravity.Right_BOTTOM)
                    .a(Gravity.BOTTOM)
                    .a(Gravity.Left_BOTTOM);
            return;
        }
        if (index == 5) {
            options.a(Gravity.BOTTOM)
                    .a(Gravity.Right_BOTTOM)
                    .a(Gravity.Left_BOTTOM)
                    .a(Gravity.Left_Top)
                    .a(Gravity.Right_Top)
                    .a(Gravity.TOP);
            return;
        }
    }

    public void setDotIconRes(@DrawableRes int iconRes) {
        dotIconRes = iconRes;
    }

    /**
     * 设置文本标注点相对圆点的位置，文本在点的下方和右方两种情况
     *
     * @param textSideType 文本相对点的位置
     */
    public void setTextSide(TextSideType textSideType) {
        // Affects text markers built afterwards, a refresh through updateMarkers, and the point
        // shift in overlapsMarker.
        this.textSide = textSideType;
    }

    /**
     * Leaves the visible field unchanged, so the next setVisible or updateMarkers call restores
     * the text marker to that field's value.
     */
    public void setTextMarkerVisible(boolean visible) {
        Marker textMarker = this.textMarker;
        if (textMarker != null) {
            textMarker.setVisible(visible);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (textMarker != null) {
            textMarker.setVisible(visible);
        }
        if (dotMarker != null) {
            dotMarker.setVisible(visible);
        }
        if (iconMarker != null) {
            iconMarker.setVisible(visible);
        }
    }

    /**
     * 显示圆点的 Marker
     */
    public void showDotMarker() {
        // When a required field is missing, the method calls L.f with the three values and
        // returns. Creating the marker only while the field is null stops repeated calls from
        // making duplicates, but the field stays null if createDotMarker returns null.
        if (map == null || position == null || context == null) {
            L.f(TAG, "showDotMarker with illegal params. map:" + map + ", latlng:" + position + ", context:" + context);
            return;
        }
        if (dotMarker == null) {
            dotMarker = createDotMarker();
        }
    }

    /**
     * 显示 icon 的 Marker
     */
    public void showIconMarker() {
        if (map == null || position == null || context == null) {
            // Same guard and create-once rule as showDotMarker, applied to the icon marker.
            L.f(TAG, "showIconMarker with illegal params. map:" + map + ", latlng:" + position + ", context:" + context);
            return;
        }
        if (iconMarker == null) {
            iconMarker = createIconMarker();
        }
    }

    /**
     * 显示文本的 Marker
     */
    public void showTextMarker() {
        if (map == null || position == null || context == null) {
            // Same guard and create-once rule, applied to the text marker.
            L.f(TAG, "showTextMarker with illegal params. map:" + map + ", latlng:" + position + ", context:" + context);
            return;
        }
        if (textMarker == null) {
            textMarker = createTextMarker();
        }
    }

    public void showMarkersWithDesc(String desc) {
        // Removing first is required: the show methods skip markers that already exist, so without
        // it the old text would stay.
        removeMarkers();
        setDesc(desc);
        showTextMarker();
        showIconMarker();
        showDotMarker();
    }

    /**
     * 刷新marker，所有Marker刷新
     */
    public void updateMarkers() {
        // map.v0() is checked because decoding iconRes goes through its context. Markers that do
        // not exist are not created here, only existing ones are refreshed.
        if (map == null || context == null || map.v0() == null) {
            return;
        }

        if (iconMarker != null) {
            Bitmap iconBitmap = this.iconBitmap;
            if (iconBitmap == null) {
                // Decoded again on every refresh when no bitmap is set.
                iconBitmap = BitmapFactory.decodeResource(map.v0().getContext().getResources(), iconRes);
            }
            iconMarker.T(context, BitmapDescriptorFactory.d(iconBitmap));
            iconMarker.g0(position);
            iconMarker.setVisible(visible);
        }
        if (textMarker != null) {
            MarkerOptionBuilder builder = new MarkerOptionBuilder();
            builder.desc = desc;
            builder.position = position;
            builder.title = title;
            builder.zIndex = zIndex;
            builder.textSide = textSide;
            builder.visible = visible;

            MarkerOptions options = createNameMarkerOptions(context, builder);
            textMarker.c(options);
        }
        if (dotMarker != null) {
            // The dot builder needs no title or desc, because createDotMarkerOptions reads only
            // iconRes, position, visible and zIndex.
            MarkerOptionBuilder builder = new MarkerOptionBuilder();
            builder.position = position;
            MarkerOptions options;
            builder.iconRes = dotIconRes;
            builder.zIndex = zIndex;
            builder.visible = visible;

            options = createDotMarkerOptions(context, builder);
            dotMarker.c(options);
        }
    }

    @Nullable
    public final Marker createDotMarker() {
        if (map == null) {
            // Returns null when map is missing or the dot bitmap cannot be rendered; otherwise
            // returns what map.n gives for the options.
            return null;
        }
        MarkerOptionBuilder builder = new MarkerOptionBuilder();
        builder.desc = desc;
        builder.position = position;
        builder.iconRes = dotIconRes;
        builder.zIndex = zIndex;
        builder.visible = visible;

        MarkerOptions options = createDotMarkerOptions(context, builder);
        if (options == null) {
            return null;
        }
        return map.n(options);
    }

    @Nullable
    public final Marker createIconMarker() {
        if (map == null || map.v0() == null) {
            return null;
        }
        // 创建Marker并添加至地图中
        MarkerOptions markerOptions = new MarkerOptions();
        // The position is copied into a new LatLng, and a null position throws here.
        markerOptions.a0(new LatLng(position.latitude, position.longitude));
        markerOptions.f(visible);
        // Example: unset anchors (-1, -1) are passed as (0.5, 1), while an explicit anchorY of 0.2
        // is passed through unchanged.
        markerOptions.i(anchorX == -1 ? 0.5f : anchorX, anchorY == -1 ? 1f : anchorY);

        Bitmap iconBitmap = this.iconBitmap;
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(map.v0().getContext().getResources(), iconRes);
        }
        markerOptions.N(BitmapDescriptorFactory.d(iconBitmap));
        markerOptions.g(iconZIndex);
        markerOptions.h0(3);
        return map.n(markerOptions);
    }

    @Nullable
    public final Marker createTextMarker() {
        if (map == null) {
            return null;
        }


        // Uses the same fields that updateMarkers later uses for the text marker, so a refresh
        // rebuilds an identical label.
        MarkerOptionBuilder builder = new MarkerOptionBuilder();
        builder.desc = desc;
        builder.position = position;
        builder.iconRes = dotIconRes;
        builder.title = title;
        builder.zIndex = zIndex;
        builder.textSide = textSide;
        builder.visible = visible;

        MarkerOptions options = createNameMarkerOptions(context, builder);
        if (options == null) {
            return null;
        }

        return map.n(options);
    }

    public static MarkerOptions createNameMarkerOptions(Context context, MarkerOptionBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }

        // Each call inflates a new layout and renders it, so every create or update makes a new
        // bitmap.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_v_minibus_station_name_marker, null, false);
        root.setOrientation(LinearLayout.VERTICAL);//设置大的容器为垂直
        //为name设置文本，若为空则不需要显示
        TextView nameView = (TextView) root.findViewById(R.id.minibus_marker_title);
        // One-element out-parameter that formatTitle fills with the line count. A count above 1
        // left-aligns the title, and 0 or 1 centres it.
        int[] lineNum = new int[1];
        if (TextUtils.isEmpty(builder.title)) {
            // An empty or null title hides the view so it takes no space in the rendered bitmap.
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            String validTitle = MiniBusStationMarkerTextRules.formatTitle(builder.title, lineNum);
            nameView.setText(validTitle);
            if (lineNum[0] > 1) {
                nameView.setGravity(android.view.Gravity.LEFT);
            } else {
                nameView.setGravity(android.view.Gravity.CENTER);
            }
        }

        TextView descView = (TextView) root.findViewById(R.id.minibus_marker_desc);
        // An empty desc is hidden in the same way.
        if (TextUtils.isEmpty(builder.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(builder.desc);
        }

        Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(root);
        // A failed render yields null options, which makes createTextMarker return null.
        if (bitmap == null) {
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.f(builder.visible);
        markerOptions.a0(builder.position);
        markerOptions.N(BitmapDescriptorFactory.d(bitmap));
        // Bottom text passes (0.5, 0) and right-side text passes (0, 0.5); overlapsMarker relies
        // on the same choice.
        if (builder.textSide == TextSideType.TEXT_SIDE_TYPE_BOTTOM) {
            markerOptions.i(0.5f, 0);
        } else {
            markerOptions.i(0, 0.5f);
        }
        markerOptions.g(builder.zIndex);
        return markerOptions;
    }

    public static MarkerOptions createDotTextMarkerOptions(Context context, MarkerOptionBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }
        // Renders the dot image, title and desc into one bitmap, with empty title and desc hidden
        // just as in createNameMarkerOptions.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_v_minibus_station_text_marker, null, false);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = (ImageView) root.findViewById(R.id.minibus_station_dot);
        image.setImageResource(builder.iconRes);
        image.setVisibility(View.VISIBLE);

        //设置文本，若为空则不需要显示
        TextView nameView = (TextView) root.findViewById(R.id.minibus_marker_title);
        int[] lineNum = new int[1];
        if (TextUtils.isEmpty(builder.title)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(MiniBusStationMarkerTextRules.formatTitle(builder.title, lineNum));
            if (lineNum[0] > 1) {
                nameView.setGravity(android.view.Gravity.LEFT);
            } else {
                nameView.setGravity(android.view.Gravity.CENTER);
            }
        }

        TextView descView = (TextView) root.findViewById(R.id.minibus_marker_desc);
        if (TextUtils.isEmpty(builder.desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(builder.desc);
        }

        Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(root);
        if (bitmap == null) {
            return null;
        }

        // Integer pixel offset halved with integer division, for example 13 becomes 6.
        int dotSizeDiv2 = context.getResources().getDimensionPixelOffset(R.dimen.map_minibus_station_dot_size) / 2;

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.f(builder.visible);
        markerOptions.a0(builder.position);
        markerOptions.N(BitmapDescriptorFactory.d(bitmap));
        // The anchor Y is half the dot size divided by the bitmap height, for example 6 / 60 =
        // 0.1. The 1.0f forces float division, since int division would give 0.
        markerOptions.i(0.5f, dotSizeDiv2 * 1.0f / bitmap.getHeight());
        markerOptions.g(builder.zIndex);
        return markerOptions;
    }

    /**
     * Renders only the dot image and uses (0.5, 0.5) for the anchor.
     */
    public static MarkerOptions createDotMarkerOptions(Context context, MarkerOptionBuilder builder) {
        if (context == null || builder == null) {
            return null;
        }
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_v_minibus_station_dot_marker, null, false);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = (ImageView) root.findViewById(R.id.minibus_station_dot);
        image.setImageResource(builder.iconRes);
        image.setVisibility(View.VISIBLE);

        Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(root);
        if (bitmap == null) {
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.f(builder.visible);
        markerOptions.a0(builder.position);
        markerOptions.N(BitmapDescriptorFactory.d(bitmap));
        markerOptions.i(0.5f, 0.5f);
        markerOptions.g(builder.zIndex);

        return markerOptions;
    }

    /**
     * Always visible, with the image taken straight from the resource through
     * BitmapDescriptorFactory.g rather than from a rendered layout. Returns null when context or
     * position is null.
     */
    public static MarkerOptions createResourceMarkerOptions(Context context, @DrawableRes int iconId,
                                                            int zIndex, LatLng position) {
        if (context == null || position == null) {
            return null;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.a0(position);
        markerOptions.f(true);
        markerOptions.N(BitmapDescriptorFactory.g(context, iconId));
        markerOptions.i(0.5f, 1f);
        markerOptions.g(zIndex);

        return markerOptions;
    }

    /**
     * Only iconRes is set, so title and desc are null and both text views are hidden, leaving the
     * dot image with the half-dot anchor. position and visible come from the builder defaults.
     */
    public static MarkerOptions createIconMarkerOptions(Context context, @DrawableRes int iconId, int zIndex) {
        if (context == null) {
            return null;
        }
        MarkerOptionBuilder builder = new MarkerOptionBuilder();
        builder.iconRes = iconId;
        return createDotTextMarkerOptions(context, builder);
    }

    /**
     * 移除各个Marker
     */
    public void removeMarkers() {
        // Each field is cleared even when map is null, so the next show call always builds a new
        // marker.
        if (textMarker != null && map != null) {
            map.P0(textMarker);
        }
        textMarker = null;

        if (iconMarker != null && map != null) {
            map.P0(iconMarker);
        }
        iconMarker = null;

        if (dotMarker != null && map != null) {
            map.P0(dotMarker);
        }
        dotMarker = null;
    }


    public String getTitle() {
        return title;
    }

    public final CollisionGroup getCollisionGroup() {
        // Not synchronized; created once with option.e(true) and cached, and map must be non-null.
        if (collisionGroup == null) {
            CollisionGroupOption option = new CollisionGroupOption();
            option.e(true);

            collisionGroup = map.g(option);
        }

        return collisionGroup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Marker getDotMarker() {
        return dotMarker;
    }

    public Marker getIconMarker() {
        return iconMarker;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    /**
     * A non-null bitmap makes iconRes unused for the icon marker.
     */
    public void setIconBitmapAndAnchor(Bitmap iconBitmap, float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getDotIconRes() {
        return dotIconRes;
    }

    public Marker getTextMarker() {
        return textMarker;
    }
    /**
     * 判断当前文本位置是否和我重叠
     *
     * @param me 我自己
     * @param buff 缓冲值
     */
    public boolean overlapsMarker(Marker me, double buff) {
        //避免崩溃
        if (textMarker == null) {
            // With no text marker there is nothing to compare, so this reports no overlap.
            return false;
        }
        if (me == null) {
            return false;
        }
        // The a* values describe the text marker and the b* values describe me: each point comes
        // from map.p0().d and each size from the marker's bitmap.
        PointF innerPoint = map.p0().d(textMarker.u());
        double ax = innerPoint.x;
        double ay = innerPoint.y;
        Bitmap innerBitmap = textMarker.j().a();
        double aw = innerBitmap.getWidth();
        double ah = innerBitmap.getHeight();
        // 如果是右侧展示，偏移一下中心点
        if (textSide == TextSideType.TEXT_SIDE_TYPE_RIGHT) {
            // Right-side text moves by half its width and half its height, for example aw = 80 and
            // ah = 30 give ax + 40 and ay - 15, while bottom text uses the point unchanged.
            ax = ax + aw / 2;
            ay -= ah / 2;
        }

        PointF Point = map.p0().d(me.u());
        double bx = Point.x;
        double by = Point.y;
        int bw = (int) me.j().a().getWidth();
        double bh = me.j().a().getHeight();
        // 水平和竖直方向都相交时才算重叠
        double horizontalDistance = (ax < bx) ? Math.abs(ax - bx) - aw - buff * 2 : Math.abs(ax - bx) - bw - buff * 2;
        // The vertical gap subtracts half the summed heights plus twice buff from the distance
        // between the two y values.
        double verticalDistance = Math.abs(ay - by) - (ah + bh) / 2 - buff * 2;
        // The horizontal gap subtracts the width of whichever marker is further left plus twice
        // buff. Example: ax = 100, bx = 150, aw = 60, buff = 5 gives 50 - 60 - 10 = -20, and ay =
        // 200, by = 220, ah = 30, bh = 20 gives 20 - 25 - 10 = -15, so both are negative and the
        // result is true.
        return horizontalDistance < 0 && verticalDistance < 0;
    }


    public enum TextSideType {
        TEXT_SIDE_TYPE_BOTTOM,  // 文本框在圆点下方
        TEXT_SIDE_TYPE_RIGHT;   // 文本框在圆点右方

        /**
         * Returns a new array on each call, listing the constants in declaration order.
         */
        public static TextSideType[] allValues() {
            return new TextSideType[]{
                TEXT_SIDE_TYPE_BOTTOM, TEXT_SIDE_TYPE_RIGHT, };
        }
    }

    /**
     * Plain holder for the static builders, defaulting to visible and bottom text; each builder
     * reads only the fields it needs.
     */
    public static class MarkerOptionBuilder {
        public String title;
        public String desc;
        public LatLng position;
        public int zIndex;
        @DrawableRes
        public int iconRes;
        public boolean visible = true;
        public TextSideType textSide = TextSideType.TEXT_SIDE_TYPE_BOTTOM;
    }
}
