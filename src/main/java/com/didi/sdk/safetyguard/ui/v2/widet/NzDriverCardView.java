/*
 * Fills an inflated driver card with a driver's name, plate number, styled age text, avatar, up to
 * four check-item cards and an optional link row. Each constructor calls initView, which inflates
 * the layout and collects the four cards and their title, subtitle and status views into parallel
 * lists indexed 0 to 3. setData then walks the driver's check items against those lists. Age text
 * goes through handleSpanned, which enlarges each {…} group and strips the braces with
 * removeBracket. Clicking the link reports to the listener and sends a tracking event with the map
 * given to setData.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.DriverInfo;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NzDriverCardView extends LinearLayout {
    private static final String TAG = "NzDriverCardView";

    private Context mContext;
    private TextView mDrvName;
    private TextView mCarNum;
    private TextView mAge;
    private ImageView mImgHead;
    private TextView mCard1Title;
    private TextView mCard2Title;
    private TextView mCard3Title;
    private TextView mCard4Title;
    private TextView mCard1Subtitle;
    private TextView mCard2Subtitle;
    private TextView mCard3Subtitle;
    private TextView mCard4Subtitle;
    private TextView mLinkText;
    private TextView mCard1Status;
    private TextView mCard2Status;
    private TextView mCard3Status;
    private TextView mCard4Status;
    /**
     * Card containers in layout order; index i matches the same index in mTitles, mSubTitles and
     * mStatusTexts.
     */
    private List<View> mCards;
    private SafetyEventListener mSafetyEventListener;
    private List<TextView> mTitles;
    private List<TextView> mSubTitles;
    private List<TextView> mStatusTexts;
    /**
     * Tracking parameters from setData; a link click adds an entry to this map, so the caller's
     * own map is changed.
     */
    private Map<String, Object> mOmegaMap;
    /**
     * Number of cards the layout provides; setData ignores check items past this count.
     */
    private static final int CARD_NUM = 4;

    public NzDriverCardView(Context context) {
        super(context);
        initView(context);
    }

    public NzDriverCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzDriverCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public NzDriverCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Sample driver with four passed check items, used only by setTestData; its age string carries
     * the {n} markup that handleSpanned enlarges.
     */
    private DriverInfo getTestCase() {
        List<DriverInfo.DriverCheckItem> driverCheckItems = new ArrayList<>();
        DriverInfo.DriverCheckItem item = new DriverInfo.DriverCheckItem();
        item.setTitle("这里是标题1").setSubtitle("1副标题副标题副标题").setStatusText("已审核").setStatus(1);
        driverCheckItems.add(item);
        item = new DriverInfo.DriverCheckItem();
        item.setTitle("这里是标题2").setSubtitle("2副标题副标题副标题").setStatusText("已审核").setStatus(1);
        driverCheckItems.add(item);
        item = new DriverInfo.DriverCheckItem();
        item.setTitle("这里是标题3").setSubtitle("3副标题副标题副标题").setStatusText("已审核").setStatus(1);
        driverCheckItems.add(item);
        item = new DriverInfo.DriverCheckItem();
        item.setTitle("这里是标题4").setSubtitle("4副标题副标题副标题").setStatusText("已审核").setStatus(1);
        driverCheckItems.add(item);

        DriverInfo driverInfo = new DriverInfo();
         driverInfo.setName("张三").setCarNum("京LK1688").setAge("{5}年驾龄/{3}年车龄")
                .setPhoto("https://images.example/static/img/4NVEAdJbz81568271443328.png")
                .setIntroduceText("详细情况")
                .setintroduceLink("http://static.example/img/workspace.png")
                .setDriverCheckItems(driverCheckItems);
        return driverInfo;
    }

    /**
     * Empty or null input leaves the age view's current text. Any exception from the span handling
     * is logged and the raw string is shown instead, braces included.
     */
    private void handleAgeString(String ageStr) {
        if (TextUtils.isEmpty(ageStr)) return;
        try {
            mAge.setText(handleSpanned(ageStr));
        } catch (Exception e) {
            SgLog.e(TAG, e.toString());
            mAge.setText(ageStr);
        }
    }

    /**
     * Returns the text with each {…} group drawn at twice the size and with its braces removed.
     */
    private Spanned handleSpanned(String ageStr) {
        Spannable sp = new SpannableStringBuilder(ageStr);
        List<Integer> indexs = new ArrayList<>();
        String str = ageStr;
        // Collects brace positions pair by pair. str is the rest of the text after the last '}',
        // so its indices are shifted back to ageStr by the length already consumed. For
        // "{5}年驾龄/{3}年车龄" (13 chars) this yields 0,2 and then 7,9. The loop bound only caps the
        // number of passes.
        for (int i = 0; i < ageStr.length(); ++i) {
            // Stops when either brace is missing from the rest, so an unclosed '{' gets no span.
            if (str.indexOf("{") < 0 || str.indexOf("}") < 0) break;
            int start = str.indexOf("{") + ageStr.length() - str.length();
            int end = str.indexOf("}") + ageStr.length() - str.length();
            indexs.add(start);
            indexs.add(end);
            str = ageStr.substring(end + 1, ageStr.length());
            SgLog.d(TAG, "start = " + start + ", end = " + end);
            SgLog.d(TAG, "tempStr = " + str);
        }
        // Indices are read two at a time, and an odd leftover is dropped. With 0,2 and 7,9 the
        // spans cover 1 to 3 and 8 to 10.
        for (int i = 0; i < indexs.size(); i += 2) {
            if (i + 1 >= indexs.size()) break;
            // The span runs one past '}' so it covers the closing brace. Deleting the braces later shrinks it onto the enclosed text.
            sp.setSpan(new RelativeSizeSpan(2f),
                    /**
                     * Left {, right }. Note right is included
                     */
                    indexs.get(i) + 1, indexs.get(i + 1) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Strips one brace pair per pass until no pair remains. The example becomes "5年驾龄/3年车龄",
        // and its spans now sit on "5" and "3".
        while (sp.toString().indexOf("{") >= 0 && sp.toString().indexOf("}") >= 0) {
            sp = removeBracket(sp);
        }
        return sp;
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes, and addView gives the root
     * default LinearLayout params.
     */
    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.nz_driver_card, null);
        addView(view);

        mTitles = new ArrayList<>();
        mSubTitles = new ArrayList<>();
        mStatusTexts = new ArrayList<>();
        mCards = new ArrayList<>();

        mDrvName = (TextView) view.findViewById(R.id.drv_name);
        mCarNum = (TextView) view.findViewById(R.id.car_num);
        mAge = (TextView) view.findViewById(R.id.age);
        mImgHead = (ImageView) view.findViewById(R.id.drv_head_img);

        // Cards and their text views are added in the same 1 to 4 order, so one index reaches
        // every part of a card.
        mCards.add(view.findViewById(R.id.card1));
        mCards.add(view.findViewById(R.id.card2));
        mCards.add(view.findViewById(R.id.card3));
        mCards.add(view.findViewById(R.id.card4));

        mCard1Title = (TextView) view.findViewById(R.id.card1_title);
        mCard2Title = (TextView) view.findViewById(R.id.card2_title);
        mCard3Title = (TextView) view.findViewById(R.id.card3_title);
        mCard4Title = (TextView) view.findViewById(R.id.card4_title);
        mTitles.add(mCard1Title);
        mTitles.add(mCard2Title);
        mTitles.add(mCard3Title);
        mTitles.add(mCard4Title);

        mCard1Subtitle = (TextView) view.findViewById(R.id.card1_subTitle);
        mCard2Subtitle = (TextView) view.findViewById(R.id.card2_subTitle);
        mCard3Subtitle = (TextView) view.findViewById(R.id.card3_subTitle);
        mCard4Subtitle = (TextView) view.findViewById(R.id.card4_subTitle);
        mSubTitles.add(mCard1Subtitle);
        mSubTitles.add(mCard2Subtitle);
        mSubTitles.add(mCard3Subtitle);
        mSubTitles.add(mCard4Subtitle);

        mCard1Status = (TextView) view.findViewById(R.id.card1_status);
        mCard2Status = (TextView) view.findViewById(R.id.card2_status);
        mCard3Status = (TextView) view.findViewById(R.id.card3_status);
        mCard4Status = (TextView) view.findViewById(R.id.card4_status);
        mStatusTexts.add(mCard1Status);
        mStatusTexts.add(mCard2Status);
        mStatusTexts.add(mCard3Status);
        mStatusTexts.add(mCard4Status);

        mLinkText = (TextView) view.findViewById(R.id.linkText);
    }

    /**
     * Deletes the first '{', then deletes the character before the first '}' of the text read
     * before that deletion. Once the '{' ahead of it is gone, that character is the '}' itself.
     * This relies on the '}' following the '{'. The casts need a SpannableStringBuilder, which
     * handleSpanned supplies. Deleting characters keeps existing spans and shrinks them.
     */
    private Spannable removeBracket(Spannable sp) {
        String str = sp.toString();
        SgLog.d(TAG, "0. removeBracket {}, text = " + str);
        ((SpannableStringBuilder) sp).replace(str.indexOf("{"), str.indexOf("{") + 1, "");
        ((SpannableStringBuilder) sp).replace(str.indexOf("}") - 1, str.indexOf("}"), "");
        SgLog.d(TAG, "1. removeBracket {}, text = " + str);
        return sp;
    }

    private NzDriverCardView setEventListener(SafetyEventListener eventListener) {
        mSafetyEventListener = eventListener;
        return this;
    }

    /**
     * A null bean leaves the view unchanged. Returns this for chaining.
     */
    public NzDriverCardView setData(final SafetyEventListener eventListener, final DriverInfo bean, Map<String, Object> map) {
        if (bean == null) return this;
        mOmegaMap = map;
        mDrvName.setText(bean.name);
        mCarNum.setText(bean.carNum);
        handleAgeString(bean.age);
        UiUtil.setImg(getContext(), mImgHead, bean.photo,
                ContextCompat.getDrawable(getContext(), R.drawable.default_driver_head),
                ContextCompat.getDrawable(getContext(), R.drawable.default_driver_head));

        // When the list is null, the cards keep their current visibility and text.
        if (bean.driverCheckItems != null) {
            for (int i = 0; i < bean.driverCheckItems.size() && i < CARD_NUM; ++i) {
                // A null item leaves its card as it was, neither shown nor hidden.
                if (bean.driverCheckItems.get(i) == null) continue;
                mCards.get(i).setVisibility(VISIBLE);
                mTitles.get(i).setText(bean.driverCheckItems.get(i).title);
                mSubTitles.get(i).setText(bean.driverCheckItems.get(i).subTitle);
                mStatusTexts.get(i).setText(bean.driverCheckItems.get(i).statusText);

                Drawable imgStatus = null;
                // Any non-zero status shows the check icon at the start of the status text; zero
                // clears the icon.
                if (bean.driverCheckItems.get(i).status != 0) {
                    imgStatus = ContextCompat.getDrawable(getContext(), R.drawable.nz_right);
                }
                mStatusTexts.get(i).setCompoundDrawablesWithIntrinsicBounds(imgStatus, null, null, null);
            }

            // Cards past the list length are made INVISIBLE, so they keep their space. With two
            // items, cards 3 and 4 are hidden; with four or more items, none are.
            for (int finalI = bean.driverCheckItems.size(); finalI < CARD_NUM; ++finalI) {
                mCards.get(finalI).setVisibility(INVISIBLE);
            }
        }

        mLinkText.setText(bean.introduceText);
        // If the text or the link is missing, the row's drawables are cleared; otherwise those set
        // by the layout stay.
        if (TextUtils.isEmpty(bean.introduceText) || TextUtils.isEmpty(bean.introduceLink)) {
            mLinkText.setCompoundDrawables(null, null, null, null);
        }

        // Without a listener no click handler is set here, so a handler from an earlier call stays
        // attached.
        if (eventListener != null) {
            mLinkText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.onOpenWebView(bean.introduceText, bean.introduceLink, -1);

                    //埋点
                    if (mOmegaMap != null) {
                        mOmegaMap.put("secondary_entrance", bean.introduceText);
                    }
                    // The event is sent even when no map was given.
                    OmegaUtil.trackNz("safeguard_timeline_secondary_entrance_ck", mOmegaMap);
                }
            });
        }

        return this;
    }

    /**
     * Shows the sample data with no listener and no tracking map, so no click handler is set.
     */
    public NzDriverCardView setTestData() {
        return setData(null, getTestCase(), null);
    }
}
