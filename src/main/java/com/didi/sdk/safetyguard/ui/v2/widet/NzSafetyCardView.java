/*
 * Displays a grid of safety function entries: initView inflates a container and finds its
 * GridLayout, and setData rebuilds the grid with one inflated cell per list entry showing icon,
 * title and description. Tapping a cell opens the entry's link through the stored
 * SafetyEventListener and sends a tracking event with the shared map. An entry whose title and
 * description are both empty gets no cell.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyFunctionCard;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NzSafetyCardView extends FrameLayout {
    private GridLayout mGridLayout;
    private SafetyEventListener mSafetyEventListener;
    private Context mContext;
    private Map<String, Object> mOmegaMap;

    public NzSafetyCardView(Context context) {
        super(context);
        initView(context);
    }

    public NzSafetyCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzSafetyCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Debug 测试数据
     */
    private List<SafetyFunctionCard> getTestCase() {
        // Five sample entries: the first two are added twice, and the last has no description or
        // icon and sets showArrow to 1.
        List<SafetyFunctionCard> list = new ArrayList<>();
        SafetyFunctionCard func1 = new SafetyFunctionCard();
        func1.setTitle("紧急联系人").setDesc("紧急联系人").setLink("http://www.baidu.com")
                .setIcon("http://images.example/static/img/MvzNFjs0hw1568269772671.png");
        SafetyFunctionCard func2 = new SafetyFunctionCard();
        func2.setTitle("位置保护").setDesc("监测行程轨迹").setLink("http://www.baidu.com")
                .setIcon("http://images.example/static/img/MvzNFjs0hw1568269772671.png");
        SafetyFunctionCard func3 = new SafetyFunctionCard();
        func3.setTitle("安全中心").setDesc("").setLink("http://www.baidu.com").setIcon("").setShowArrow(1);
        list.add(func1);
        list.add(func2);
        list.add(func1);
        list.add(func2);
        list.add(func3);
        return list;
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, then added as a child of this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.nz_sg_safety_card_container, null);
        addView(view);
        mGridLayout = (GridLayout) view.findViewById(R.id.grid);
    }

    /**
     * 设置数据
     */
    public NzSafetyCardView setData(final SafetyEventListener eventListener, List<SafetyFunctionCard> list, Map<String, Object> map) {
        // If the grid was not found in the layout, the call does nothing.
        if (mGridLayout == null) return this;
        mOmegaMap = map;
        // Old cells are removed first, so each call replaces the grid contents instead of
        // appending to them.
        if (mGridLayout.getChildCount() > 0) mGridLayout.removeAllViews();
        // Click handlers read this field at tap time, so they use the listener from the most
        // recent setData call.
        mSafetyEventListener = eventListener;
        for (int i = 0; i < list.size(); ++i) {
            // Inflating with the grid as parent and attachToRoot false gives the cell GridLayout
            // layout params without attaching it; it is added at the end of the iteration.
            ViewGroup group = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.nz_sg_safety_card, mGridLayout, false);
            ImageView icon = (ImageView) group.findViewById(R.id.icon);
            TextView name = (TextView) group.findViewById(R.id.name);
            TextView status = (TextView) group.findViewById(R.id.status);
            final SafetyFunctionCard card = list.get(i);
            group.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSafetyEventListener != null) {
                        mSafetyEventListener.onOpenWebView(card.title, card.link, -1);
                    }
                    // All cells share one map, so each tap overwrites "secondary_entrance" with
                    // that cell's title before tracking.
                    if (mOmegaMap != null) {
                        mOmegaMap.put("secondary_entrance", card.title);
                    }

                    //埋点
                    OmegaUtil.trackNz("safeguard_all_secondary_entrance_ck", mOmegaMap);
                }
            });
            // An entry with neither title nor description is dropped here, after its click handler
            // is set, and no cell is added for it.
            if (TextUtils.isEmpty(list.get(i).title) && TextUtils.isEmpty(list.get(i).desc)) continue;
            // With an empty icon URL the icon keeps whatever the cell layout defines.
            if (!TextUtils.isEmpty(list.get(i).icon)) {
                UiUtil.setImg(mContext, icon, list.get(i).icon, ContextCompat.getDrawable(getContext(), R.drawable.nz_safety_card_default_icon),
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_safety_card_default_icon));
            }
            name.setText(list.get(i).title);
            status.setText(list.get(i).desc);
            // showArrow 0 removes the title's compound drawables; any other value, such as 1 in
            // the test data, keeps those from the layout.
            if (list.get(i).showArrow == 0) name.setCompoundDrawables(null, null, null, null);
            mGridLayout.addView(group);
        }
        return this;
    }

    /**
     * Debug 形式塞入假数据
     */
    public NzSafetyCardView setTestData() {
        // With a null listener, taps only send the tracking event.
        return setData(null, getTestCase(), null);
    }
}
