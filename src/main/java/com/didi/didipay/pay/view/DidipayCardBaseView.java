/*
 * Shows a titled list of payment cards, turning a payment object into rows through the subclass's
 * getCardData and passing taps to a CardListViewCallback. Construction inflates the layout,
 * attaches the adapter, then calls the subclass's initTitle, so that hook runs before any subclass
 * field initializers. update replaces the shared mData list, which the adapter, isCardAvailable
 * and the row click handler all read by position. A row's kind decides both its look in getView
 * and its tap action: add-card rows start binding, displayable rows either ask for signing or
 * select the card, and other rows ignore taps.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.didipay.R;
import com.didi.didipay.pay.listenter.CardListViewCallback;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.util.DidipayGlideUtil;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.view.widget.DidipayCardItemView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

public abstract class DidipayCardBaseView extends LinearLayout implements ICardListView, View.OnClickListener {
    protected LinearLayout mContentView;
    protected DidipayTitleView mTitleView;
    private ListView mListView;
    private CardListAdapter mAdapter;
    /**
     * Null until addListener is called; while it is null, title and row taps are ignored.
     */
    private CardListViewCallback mListener;

    /**
     * Rows in display order, replaced as a whole by update and read by position in both getView
     * and the click handler.
     */
    private List<DidipayCardItem> mData = new ArrayList<DidipayCardItem>();

    public DidipayCardBaseView(Context context) {
        this(context, null);
    }

    public DidipayCardBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: mContentView and mTitleView are found before initTitle because subclasses
     * configure them there, and the adapter is attached before any data arrives, so the list
     * starts empty.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist, this);
        mContentView = (LinearLayout) findViewById(R.id.didipay_cardlist_content);
        mTitleView = (DidipayTitleView) findViewById(R.id.didipay_cardlist_title);
        mTitleView.setLeftClickListener(this);
        mListView = (ListView) findViewById(R.id.didipay_cardlist_list);
        mAdapter = new CardListAdapter();
        mListView.setAdapter(mAdapter);
        initTitle();
        initListView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void update(Object pay) {
        // A null payment object leaves the current rows untouched instead of emptying the list.
        if (pay == null) {
            return;
        }

        // The old list is emptied, then the reference moves to the list built by getCardData; the
        // notify call makes the ListView query getCount and getView again against the new rows.
        mData.clear();
        mData = getCardData(pay);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean isCardAvailable() {
        // A null or empty list means no usable card; otherwise the first row that is displayable
        // or already selected returns true.
        if (mData == null || mData.size() == 0) {
            return false;
        } else {
            for (DidipayCardItem item : mData) {
                if (item.isDisplay() || item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addListener(CardListViewCallback listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is dropped; only the title's left icon is handled,
        // closing through onClose.
        if (mListener == null) {
            return;
        }

        if (v.getId() == R.id.didipay_title_left_icon) {
            mListener.onClose();
        }
    }


    public abstract void initTitle();

    public abstract List<DidipayCardItem> getCardData(Object obj);

    private void initListView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from mData directly because the adapter's getItem always returns
                // null.
                DidipayCardItem item = mData.get(position);
                if (item != null && mListener != null) {
                    // The add-card check comes first, so a bind row never reaches the sign or
                    // select paths; a displayable row that needs signing opens the upgrade by
                    // card_id instead of being selected, and a row that is neither is ignored.
                    if (item.needBind()) {
                        OmegaUtils.trackEvent("fin_pay_addcard_ck", OmegaUtils.getMapWithPrePayId());
                        mListener.gotoBinding();
                    } else if (item.isDisplay()) {
                        if (item.needSign()) {
                            mListener.upgradeCard(item.card_id);
                        } else {
                            mListener.onCardSelected(mData.get(position));
                        }
                    }
                }
            }
        });
    }


    public class CardListAdapter extends BaseAdapter {
        private CardListAdapter() {
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Always null, and getItemId always 0; code in this class reads mData instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private boolean checkNull(String string) {
            // Treats empty strings and the literal text null in any letter case, such as NULL, as
            // missing by returning false.
            if (TextUtils.isEmpty(string) || string.toLowerCase().equals("null")) {
                return false;
            }
            return true;
        }

        private void setTextView(TextView tv, String text) {
            if (checkNull(text)) {
                tv.setVisibility(VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(GONE);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so a holder is built once per inflated view and kept in its
            // tag; each branch below must set every property it uses, or a recycled row keeps the
            // icon, alpha or visibility of the card it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist_item, null);
            }
            CardItemViewHolder holder;
            if (convertView.getTag() == null) {
                holder = new CardItemViewHolder();
                holder.leftIV = (ImageView) convertView.findViewById(R.id.didipay_cardlist_item_icon_left);
                holder.descTV = (TextView) convertView.findViewById(R.id.didipay_cardlist_item_desc);
                // Saves the layout's default description colors once, before any row can recolor
                // the text, so rows without special text can restore them.
                holder.descColors = holder.descTV.getTextColors();
                holder.rightIV = (ImageView) convertView.findViewById(R.id.didipay_cardlist_item_icon_right);
                holder.cardItemView = (DidipayCardItemView) convertView.findViewById(R.id.didipay_card_item_view);
                convertView.setTag(holder);
            } else {
                holder = (CardItemViewHolder) convertView.getTag();
            }


            DidipayCardItem item = mData.get(position);

            //初始化卡名称

            String cardTitle = item.dispay_name;

            // These params are changed in place: the right icon is sized 12dp for an arrow and
            // 18dp for a radio button.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightIV.getLayoutParams();

            // An add-card row gets a fully opaque left icon, from the item's icon URL or a
            // built-in add-card drawable, an arrow on the right, and a default title when none was
            // given.
            if (item.needBind()) {
                //加号icon
                holder.leftIV.setVisibility(VISIBLE);
                holder.leftIV.setAlpha(255);
                holder.rightIV.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(item.icon)) {
                    DidipayGlideUtil.loadImage(holder.leftIV, item.icon);
                } else {
                    holder.leftIV.setBackgroundResource(R.drawable.didipay_ic_newcard);
                }
                if (TextUtils.isEmpty(cardTitle)) {
                    cardTitle = getResources().getString(R.string.didipay_card_use_newcard);
                }
                //右侧箭头icon
                holder.rightIV.setBackgroundResource(R.drawable.didipay_ic_flag_right_normal);
                lp.width = (int) (getResources().getDimension(R.dimen.ddpay_12dp));
                lp.height = (int) (getResources().getDimension(R.dimen.ddpay_12dp));

            } else {
                //渠道icon
                if (TextUtils.isEmpty(item.icon)) {
                    holder.leftIV.setVisibility(GONE);
                } else {
                    holder.leftIV.setVisibility(VISIBLE);
                    DidipayGlideUtil.loadImage(holder.leftIV, item.icon);
                }

                // Usable rows get dark text and full opacity; those needing signing show the same
                // 12dp arrow as the add-card row, the rest an 18dp radio button checked by
                // isSelected. Unavailable rows get gray text, an alpha of 128 out of 255 and no
                // right icon.
                if (item.isDisplay()) {
                    holder.cardItemView.setTextColor(R.color.color_333333);
                    holder.leftIV.setAlpha(255);
                    holder.rightIV.setVisibility(VISIBLE);
                    if (item.needSign()) {
                        holder.rightIV.setBackgroundResource(R.drawable.didipay_ic_flag_right_normal);
                        lp.width = (int) (getResources().getDimension(R.dimen.ddpay_12dp));
                        lp.height = (int) (getResources().getDimension(R.dimen.ddpay_12dp));
                    } else {
                        lp.width = (int) (getResources().getDimension(R.dimen.ddpay_18dp));
                        lp.height = (int) (getResources().getDimension(R.dimen.ddpay_18dp));
                        if (item.isSelected()) {
                            holder.rightIV.setBackgroundResource(R.drawable.didipay_radiobtn_selected);
                        } else {
                            holder.rightIV.setBackgroundResource(R.drawable.didipay_radiobtn_normal);
                        }
                    }
                } else if (item.unAvailable()) {
                    holder.cardItemView.setTextColor(R.color.color_999999);
                    holder.leftIV.setAlpha(128);
                    holder.rightIV.setVisibility(GONE);
                }
            }
            //初始化卡和 情报描述

            holder.cardItemView.setContent(cardTitle, item.info);

            //初始化右侧描述
            if (!TextUtils.isEmpty(item.special)) {
                // Special text replaces desc and gets its own color, while desc brings back the
                // saved default colors; both go through setTextView, so empty or null text hides
                // the view.
                setTextView(holder.descTV, item.special);
                holder.descTV.setTextColor(getResources().getColor(R.color.color_FF5B60));
            } else {
                setTextView(holder.descTV, item.desc);
                holder.descTV.setTextColor(holder.descColors);
            }

            //子控件位置
            lp = (RelativeLayout.LayoutParams) holder.cardItemView.getLayoutParams();
            // With a description showing, the card item view sits at the bottom of the row,
            // otherwise it is centered; the other rule is removed first so a recycled row never
            // keeps both. removeRule needs API 17, which the RequiresApi annotation on getView
            // records.
            if (holder.descTV.getVisibility() == VISIBLE) {
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            return convertView;
        }


        /**
         * Cached child views of one row, stored in that row's tag.
         */
        public class CardItemViewHolder {
            ImageView leftIV;
            TextView descTV;
            ColorStateList descColors;
            ImageView rightIV;
            DidipayCardItemView cardItemView;

        }

    }

}
