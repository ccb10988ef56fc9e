/*
 * Builds the pre-order safety panel: a safety-function card view followed by a titled grid of news
 * items. The constructor inflates the layout, and setData fills both parts from a MainBoard,
 * replacing news items from an earlier call. Each news item opens its link through the caller's
 * SafetyEventListener and records a click event with the shared tracking map.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.MainBoard;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NewsCard;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;
import java.util.Map;

/**
 * 下单前安全页面
 *
 */
public class NzContentBfOrderView extends LinearLayout {

    private Context mContext;
    private NzSafetyCardView mNzSafetyCardView;
    private TextView mNewsTitle;
    private GridLayout mGridLayout;
    private SafetyEventListener mSafetyEventListener;
    /**
     * Tracking parameters held by reference from the caller; the click handler writes into this
     * same map.
     */
    private Map<String, Object> mOmegaMap;

    public NzContentBfOrderView(Context context) {
        super(context);
        initView(context);
    }

    public NzContentBfOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzContentBfOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The panel layout is inflated on its own and then added as the only child of this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.nz_psg_panel_content_bf_order, null);
        addView(rootView);
        mNzSafetyCardView = rootView.findViewById(R.id.panel_safety_card_view);
        mNewsTitle = rootView.findViewById(R.id.panel_news_title);
        mGridLayout = rootView.findViewById(R.id.panel_news_grid);

    }

    public NzContentBfOrderView setData(SafetyEventListener safetyEventListener, final MainBoard mainBoard, Map<String, Object> omegaMap) {
        // The listener and map are stored before the null check, so clicks on items from an
        // earlier call use the latest ones.
        mSafetyEventListener = safetyEventListener;
        mOmegaMap = omegaMap;
        if (mainBoard == null) {
            return this;
        }
        // Safety cards are only replaced when the new board has some; otherwise the card view
        // keeps what it showed before.
        if (!CollectionUtil.isEmpty(mainBoard.safetyFunctionCards)) {
            mNzSafetyCardView.setData(mSafetyEventListener, mainBoard.safetyFunctionCards, omegaMap);
        }
        if (mGridLayout == null) {
            return this;
        }
        // Clearing first means repeated setData calls replace the news list instead of appending
        // to it.
        if (mGridLayout.getChildCount() > 0) {
            mGridLayout.removeAllViews();
        }
        // Without news the grid is left empty and the title keeps its earlier text.
        if (mainBoard.newsCard == null || CollectionUtil.isEmpty(mainBoard.newsCard.items)) {
            return this;
        }

        mNewsTitle.setText(mainBoard.newsCard.title);
        final List<NewsCard.Items> list = mainBoard.newsCard.items;
        for (int i = 0; list != null && i < list.size(); i++) {
            // Inflated against the grid with attachToRoot false so grid layout params are built
            // from the item's XML, then added explicitly below.
            ViewGroup chileView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.nz_sg_new_item, mGridLayout, false);
            ImageView imageView = chileView.findViewById(R.id.news_icon);
            TextView feedName = chileView.findViewById(R.id.feed_name);
            TextView newsMsg = chileView.findViewById(R.id.news_msg);
            final NewsCard.Items newsItem = list.get(i);
            // Null entries are skipped, so the grid may hold fewer cells than the list has items.
            if (newsItem != null ) {
                UiUtil.setImg(mContext, imageView, newsItem.image, ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon),
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon));
                feedName.setText(newsItem.feedName);
                newsMsg.setText(newsItem.title);
                chileView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSafetyEventListener != null) {
                            mSafetyEventListener.onOpenWebView(newsItem.title, newsItem.link, -1);
                        }
                        if (mOmegaMap != null) {
                            // The news card's title is stored as the entrance name in the shared
                            // map before the event is sent; the event is sent even when the map is
                            // null.
                            mOmegaMap.put("secondary_entrance", mainBoard.newsCard.title);
                        }
                        OmegaUtil.trackNz("safeguard_all_secondary_entrance_ck", mOmegaMap);
                    }
                });
                mGridLayout.addView(chileView);
            }

        }
        return this;
    }


}
