/*
 * Turns a list of wrapped order components from a V4 dashboard response into the rows of a safety
 * dashboard list, picking a view holder for each row by comparing the row's view type with
 * template ids from TemplatedIdConstants. onBindViewHolder first tells an ongoing-node holder
 * whether it is the last node, then hands off to the base class's binding, which fills the holder
 * from its item. Holders built by the three-argument constructor share one NzPsgMainDialog: they
 * read its scene parameters callback and status for OmegaUtil logging, open links through its
 * event listener, and the ongoing-node holder adds measured row heights to its offsetHeight.
 * Column, tool and event child lists are shown by nested adapters that each bind creates anew.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.didi.casper.core.util.ScreenUtils;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder.BaseItem;
import com.didi.sdk.safetyguard.ui.v2.widet.CircleProgress;
import com.didi.sdk.safetyguard.util.DynamicUiUtil;
import com.didi.sdk.safetyguard.util.GlideUtils;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4.OrderComponents;
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4.OrderComponentsData;
import com.didi.sdk.safetyguard.v4.model.EventNodeV4;
import com.didi.sdk.safetyguard.view.ShadowLayout;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends BaseAdapter<BaseItem<DashboardResponseV4.OrderComponents>, BaseViewHolder<BaseItem<DashboardResponseV4.OrderComponents>>> {
    private LayoutHelper layoutHelper;
    /**
     * Null when the two-argument constructor is used; every holder checks it before logging or
     * opening links, and the banner's back button then does nothing.
     */
    private NzPsgMainDialog nzPsgMainDialog;

    public ContentAdapter(Context context, LayoutHelper layoutHelper) {
        super(context);
        this.layoutHelper = layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type is returned unchanged, so it must equal one of the template ids
        // tested in onCreateViewHolder or the row falls back to NotFindViewHolder.
        return mList.get(position).getViewType();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<BaseItem<DashboardResponseV4.OrderComponents>> holder, int position) {
        // isLastItem is set before super.onBindViewHolder because the holder's bind reads it for
        // bottom padding and the grey timeline line. The test marks the row one before the end of
        // mList, not the final row: with 5 rows, only position 3 is flagged.
        if (holder instanceof OnGoingNodeViewHolder) {
            //只有OnGoingNodeViewHolder才需要判断，最后一个item
            ((OnGoingNodeViewHolder) holder).isLastItem = position == mList.size() - 2;
        }
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder<BaseItem<DashboardResponseV4.OrderComponents>> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every branch below assigns a holder and the final else covers unknown types, so the
        // method never returns null.
        BaseViewHolder baseViewHolder = null;
        // The template ids are tested one after another, so if two getters returned the same id
        // the earlier branch would win.
        if (viewType == TemplatedIdConstants.getSafetyOutBannerTemplatedId()) {
            baseViewHolder = new SafetyToolExpandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.safety_tool_expand_item, parent, false), nzPsgMainDialog);
            ((SafetyToolExpandViewHolder) baseViewHolder).setDialogDismissListener(new SafetyToolExpandViewHolder.DialogDismissListener() {
                @Override
                public void dismissDialog() {
                    if (nzPsgMainDialog != null) {
                        nzPsgMainDialog.dismissWithAnimation();
                    }
                }
            });
        } else if (viewType == TemplatedIdConstants.getSafetyToolParentTemplateID()) {
            baseViewHolder = new SafetyToolsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.safety_tool_item, parent, false), nzPsgMainDialog);
        } else if (viewType == TemplatedIdConstants.getSmallestCheckNodeTemplateID()) {
            baseViewHolder = new OnGoingNodeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_ponit, parent, false), nzPsgMainDialog);
        } else if (viewType == TemplatedIdConstants.getSafetyColumnParentTemplatedID()) {
            baseViewHolder = new SafetyColumnViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.safety_column, parent, false), nzPsgMainDialog);
        } else if (viewType == TemplatedIdConstants.getSafetyFooterTemplatedID()) {
            // Footer rows show only their inflated layout; bind is left empty because there is no
            // per-item data to show.
            baseViewHolder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.safety_footer_item, parent, false)) {
                @Override
                public void bind(Object item, int position) {
                }
            };
        } else {
            baseViewHolder = new NotFindViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_not_find_template_release, parent, false));
        }
        return baseViewHolder;
    }

    /**
     * The only constructor that sets the dialog; holders created through the other one run without
     * logging, link opening or dismissal.
     */
    public ContentAdapter(Context context, LayoutHelper layoutHelper, NzPsgMainDialog nzPsgMainDialog) {
        super(context);
        this.layoutHelper = layoutHelper;
        this.nzPsgMainDialog = nzPsgMainDialog;
    }


    /**
     * Top banner row: a title, up to two subtitle tips with icons, upper and lower background
     * images, a back button that dismisses the dialog, and an icon that plays one animated image
     * and then shows a second.
     */
    public static class SafetyToolExpandViewHolder extends BaseViewHolder<BaseItem<DashboardResponseV4.OrderComponents>> {

        public SafetyToolExpandViewHolder(View itemView, NzPsgMainDialog nzPsgMainDialog) {
            super(itemView);
            top_banner_title = itemView.findViewById(R.id.top_banner_title);
            top_banner_tip = itemView.findViewById(R.id.top_banner_tip);
            top_banner_tool_tv1 = itemView.findViewById(R.id.top_banner_tool_tv1);
            top_banner_tool_tv2 = itemView.findViewById(R.id.top_banner_tool_tv2);
            top_banner_tool_rl = itemView.findViewById(R.id.top_banner_tool_rl);
            top_banner_iv = itemView.findViewById(R.id.top_banner_iv);
            top_banner_icon = itemView.findViewById(R.id.top_banner_icon);
            top_banner_tool_iv = itemView.findViewById(R.id.top_banner_tool_iv);
            top_banner_tool_current = itemView.findViewById(R.id.top_banner_tool_current);
            iv_back = itemView.findViewById(R.id.iv_back);
            iv_bg_up = itemView.findViewById(R.id.iv_bg_up);
            iv_bg_down = itemView.findViewById(R.id.iv_bg_down);
            top_banner_iv2 = itemView.findViewById(R.id.top_banner_iv2);
            top_banner_tip2 = itemView.findViewById(R.id.top_banner_tip2);
            // Stored in the inherited dialog field that bind checks before logging exposure or
            // loading the upper background.
            this.mNzPsgMainDialog = nzPsgMainDialog;
        }

        TextView top_banner_title;
        TextView top_banner_tip;
        TextView top_banner_tool_tv1;
        TextView top_banner_tool_tv2;
        View top_banner_tool_rl;
        TextView top_banner_tip2;
        ImageView top_banner_iv;
        ImageView iv_bg_up;
        ImageView iv_bg_down;
        ImageView iv_back;
        ImageView top_banner_icon;
        ImageView top_banner_iv2;
        CircleProgress top_banner_tool_iv;
        TextView top_banner_tool_current;
        /**
         * Installed by the adapter right after construction; the back button click checks it for
         * null, so an unset listener means the tap does nothing.
         */
        public DialogDismissListener dialogDismissListener;

        public interface DialogDismissListener{
            void dismissDialog();
        }

        public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
            this.dialogDismissListener = dialogDismissListener;
        }

        /**
         * Runs when the first icon's animation ends; posting to the UI thread keeps the Glide load
         * and view update on the main thread whichever thread the callback runs on, and the new
         * image replaces the finished one in the same view.
         */
        public void startPlaySecondAnimal(final String url) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    //播放出行过程第二张图的gif
                    Glide.with(mContext).load(url)
                            .into(top_banner_icon);
                }
            });

        }

        @Override
        public void bind(final BaseItem<DashboardResponseV4.OrderComponents> item, final int position) {
            DashboardResponseV4.OrderComponents outerBannerItem = item.getItem();
            String checkTxt = "";
            String icon1 = "";
            String checkTxt2 = "";
            String icon2 = "";
            // Exposure log key is the position joined with title and subtitle by string
            // concatenation, so position 0, title "A" and a null subtitle give "0Anull".
            if (outerBannerItem != null && item.getItem().data != null && mNzPsgMainDialog != null) {
                OmegaUtil.safe_security_center4_module_SW(item.getViewType(), position + item.getItem().data.title + item.getItem().data.subTitle, item.getItem().data.title, "", mNzPsgMainDialog.mSceneParametersCallback);
            }
            // Without data the title is left as it was, so a recycled row keeps the text from its
            // earlier bind.
            if (outerBannerItem != null && outerBannerItem.data != null) {
                top_banner_title.setText(item.getItem().data.title);
            }

            // The lower background comes from the item, while the upper one comes from the
            // dialog's bgPictureUp and is loaded only when the item has a bg and that string is
            // non-empty.
            if (item != null && item.getItem() != null && item.getItem().data != null &&
                    item.getItem().data.bg != null) {
                Glide.with(mContext).load(item.getItem().data.bg.bgPicture).into(iv_bg_down);
                if (mNzPsgMainDialog != null) {
                    if (!TextUtils.isEmpty(mNzPsgMainDialog.bgPictureUp)) {
                        Glide.with(mContext).load(mNzPsgMainDialog.bgPictureUp).into(iv_bg_up);
                    }
                }
            }
            // The plain subtitle is only a fallback for the first tip; a non-empty subTitleList
            // below overwrites it.
            if (item != null && item.getItem() != null && item.getItem().data != null &&
                    (!TextUtils.isEmpty(item.getItem().data.subTitle))) {
                checkTxt = item.getItem().data.subTitle;
            }

            final OrderComponentsData data = item == null ? null : item.getItem() == null ? null : item.getItem().data;
            // The first list entry supplies the first tip and icon, the second entry the second
            // tip; any further entries are ignored.
            if (data != null && data.subTitleList != null && !CollectionUtil.isEmpty(data.subTitleList)) {
                if (data.subTitleList.size() >= 1) {
                    icon1 = data.subTitleList.get(0).subTitleIcon;
                    checkTxt = data.subTitleList.get(0).subTitle;
                }

                if (data.subTitleList.size() >= 2) {
                    icon2 = data.subTitleList.get(1).subTitleIcon;
                    checkTxt2 = data.subTitleList.get(1).subTitle;
                }
            }

            // INVISIBLE rather than GONE keeps the tip's space in the layout; the green tick
            // drawable is shown if the icon load fails.
            if (!TextUtils.isEmpty(checkTxt)) {
                top_banner_tip.setVisibility(View.VISIBLE);
                top_banner_iv.setVisibility(View.VISIBLE);
                top_banner_tip.setText(checkTxt);
                Glide.with(mContext).load(icon1).error(R.drawable.green_duigou).into(top_banner_iv);
            } else {
                top_banner_tip.setVisibility(View.INVISIBLE);
                top_banner_iv.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(checkTxt2)) {
                top_banner_tip2.setVisibility(View.VISIBLE);
                top_banner_iv2.setVisibility(View.VISIBLE);
                top_banner_tip2.setText(checkTxt2);
                Glide.with(mContext).load(icon2).error(R.drawable.green_duigou).into(top_banner_iv2);
            } else {
                top_banner_tip2.setVisibility(View.INVISIBLE);
                top_banner_iv2.setVisibility(View.INVISIBLE);
            }
            // A url such as "a.webp,b.webp" splits into two entries: the first is played once
            // below, and the second is loaded when that animation ends.
            String[] icon = new String[2];
            if (item != null && item.getItem() != null && item.getItem().data != null && item.getItem().data.icon != null) {
                if (item.getItem().data.icon.url.contains(",")) {
                    icon = item.getItem().data.icon.url.split(",");
                }
                if (icon.length >= 2) {
                    final String[] finalIcons = icon;
                    CenterInside centerInside = new CenterInside();
                    // The whole animated load is skipped when GlideUtils reports the context as
                    // invalid, leaving the icon view untouched.
                    if (GlideUtils.Companion.isValidContext(mContext)) {
                        Glide.with(mContext)
                                .load(icon[0])
                                .transform(centerInside)
                                .transform(WebpDrawable.class, new WebpDrawableTransformation(centerInside))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide carry on with its normal
                                        // failure handling for the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        ((WebpDrawable) resource).setLoopCount(1);
                                        ((WebpDrawable) resource).registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                            @Override
                                            public void onAnimationStart(Drawable drawable) {
                                                super.onAnimationStart(drawable);
                                            }

                                            @Override
                                            public void onAnimationEnd(Drawable drawable) {
                                                super.onAnimationEnd(drawable);
                                                // The array captured as finalIcons is used here, so
                                                // the second url is the one split out during this
                                                // bind.
                                                startPlaySecondAnimal(finalIcons[1]);
                                            }
                                        });
                                        // Returning false lets Glide still put the drawable into
                                        // top_banner_icon and start it.
                                        return false;
                                    }
                                })
                                .into(top_banner_icon);
                    }
                }
            }
            // A new listener is set on each bind, so a recycled holder always dismisses through
            // the listener current at tap time.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogDismissListener != null){
                        dialogDismissListener.dismissDialog();
                    }
                }
            });
        }
    }

    /**
     * Section row with a title, an optional "more" link and arrow, a background colour from the
     * item, and a nested vertical list of the item's child components.
     */
    public static class SafetyColumnViewHolder extends BaseViewHolder<BaseItem<DashboardResponseV4.OrderComponents>> {

        public SafetyColumnViewHolder(View itemView, NzPsgMainDialog nzPsgMainDialog) {
            super(itemView);
            safety_item_title_iv = itemView.findViewById(R.id.safety_item_title_iv);
            safety_item_title_tv = itemView.findViewById(R.id.safety_item_title_tv);
            safety_item_more_tv = itemView.findViewById(R.id.safety_item_more_tv);
            safety_item_more_iv = itemView.findViewById(R.id.safety_item_more_iv);
            rvSafetyColumns = itemView.findViewById(R.id.safety_item_rv);
            this.mNzPsgMainDialog = nzPsgMainDialog;
        }

        ImageView safety_item_title_iv;
        TextView safety_item_title_tv;
        TextView safety_item_more_tv;
        ImageView safety_item_more_iv;
        RecyclerView rvSafetyColumns;
        SafetyColumnCasperAdapter safetyColumnCasperAdapter;

        @Override
        public void bind(BaseItem<DashboardResponseV4.OrderComponents> item, final int position) {
            if (item != null && item.getItem() != null && item.getItem().data != null && mNzPsgMainDialog != null) {
                // Same exposure key scheme as the banner: position, then title, then subtitle,
                // joined as strings.
                OmegaUtil.safe_security_center4_module_SW(item.getViewType(), position + item.getItem().data.title + item.getItem().data.subTitle, item.getItem().data.title, "", mNzPsgMainDialog.mSceneParametersCallback);
            }
            if (item != null && item.getItem() != null) {
                final OrderComponentsData data = item == null ? null : item.getItem() == null ? null : item.getItem().data;
                List<DashboardResponseV4.OrderComponents> children = item == null ? null : item.getItem() == null ? null : item.getItem().children;
                if (data != null) {
                    // A null bg or solidColor, or a malformed colour string, throws here; catching
                    // it lets the title, link and child list still bind while the background stays
                    // as it was.
                    try {
                        //修改背景颜色
                        itemView.setBackgroundColor(Color.parseColor(data.bg.solidColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    safety_item_title_tv.setText(data.title);
                    Glide.with(mContext).load(data.leftIcon).into(safety_item_title_iv);
                    // The "more" text shows only when a link exists; its text may still be empty,
                    // and otherwise the view stays INVISIBLE so the header keeps its size.
                    if (data.rightExpand != null && !TextUtils.isEmpty(data.rightExpand.link)) {
                        safety_item_more_tv.setVisibility(View.VISIBLE);
                        safety_item_more_tv.setText(data.rightExpand.text);
                        safety_item_more_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click re-reads the data object captured at bind time, so it
                                // uses the link that was current when the row was bound.
                                if (!TextUtils.isEmpty(data.rightExpand.link)) {
                                    if (mNzPsgMainDialog != null) {
                                        mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", data.rightExpand.link, 0);
                                    }
                                }
                                if (mNzPsgMainDialog != null) {
                                    // Click log key is the position followed by the link and the
                                    // link text, under the item's own template id with the
                                    // "button" kind.
                                    OmegaUtil.safe_security_center4_module_CK(data.templateId, position + data.rightExpand.link + data.rightExpand.text, data.title, "button", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                                }
                            }
                        });
                    } else {
                        safety_item_more_tv.setVisibility(View.INVISIBLE);
                    }
                    // The arrow needs all of these: an icon url, a link, link text and showArrow
                    // set; missing any one hides it.
                    if (data.rightExpand != null && data.rightExpand.icon != null && !TextUtils.isEmpty(data.rightExpand.icon.url) && !TextUtils.isEmpty(data.rightExpand.link) && !TextUtils.isEmpty(data.rightExpand.text) && data.rightExpand.showArrow) {
                        safety_item_more_iv.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(data.rightExpand.icon.url).into(safety_item_more_iv);
                    } else {
                        safety_item_more_iv.setVisibility(View.INVISIBLE);
                    }
                    safetyColumnCasperAdapter = new SafetyColumnCasperAdapter(rvSafetyColumns.getContext(), data.title, mNzPsgMainDialog);
                }
                if (data != null) {
                    // With data present this adapter, built on the holder's context, replaces the
                    // one created just above and is the one attached to the list.
                    safetyColumnCasperAdapter = new SafetyColumnCasperAdapter(mContext, data.title, mNzPsgMainDialog);
                }
                // A fresh layout manager and the adapter are attached every bind; when data is
                // null the adapter field keeps its value from an earlier bind, or null on the
                // first.
                rvSafetyColumns.setLayoutManager(new LinearLayoutManager(mContext));
                rvSafetyColumns.setAdapter(safetyColumnCasperAdapter);
                List list = new ArrayList();
                // Children with errno 0, 3, 0 give a list of the first and third child, in order;
                // a null children list gives an empty list.
                for (int i = 0; children != null && i < children.size(); i++) {
                    if (children.get(i).errno == 0) {
                        //其他错误码不展示
                        list.add(children.get(i));
                    }
                }
                // Guards the first bind of a row whose data is null, when no adapter has been
                // created yet.
                if (safetyColumnCasperAdapter != null) {
                    safetyColumnCasperAdapter.refreshData(list);
                }

            }
        }
    }

    /**
     * Fallback row for view types that match no known template; it shows a placeholder layout and
     * binds nothing.
     */
    public static class NotFindViewHolder extends BaseViewHolder<BaseItem> {

        public NotFindViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BaseItem baseItem, int position) {

        }
    }

    /**
     * 安心保护流程中某一点的viewholder
     */
    public static class OnGoingNodeViewHolder extends BaseViewHolder<BaseItem<OrderComponents>> {
        /**
         * Name of the protection node, shown with the node's text colour when textStyle parses.
         */
        private TextView nodeName;
        private RecyclerView subNodeRv;
        /**
         * Replaced on every bind; isLastNode and isEmptyEvent read its list after refreshData.
         */
        private EventNodeAdapter eventNodeAdapter;
        private TextView tvTime;
        private ImageView imageViewNodeLeftIcon;
        private View frLine;
        private FrameLayout frRoot;
        /**
         * Kept in its own field rather than the inherited one; bind logs through it and adds
         * measured event heights to its offsetHeight.
         */
        NzPsgMainDialog baseDialog;
        /**
         * Written by ContentAdapter.onBindViewHolder just before bind; defaults to false if the
         * holder is bound another way.
         */
        boolean isLastItem;

        public OnGoingNodeViewHolder(View itemView, NzPsgMainDialog baseDialog) {
            super(itemView);
            nodeName = itemView.findViewById(R.id.tv_ponit_name);
            subNodeRv = itemView.findViewById(R.id.rv_check_point_sub_node);
            frLine = itemView.findViewById(R.id.protectItem_timeline_bg);
            frRoot = itemView.findViewById(R.id.fl_root);
            imageViewNodeLeftIcon = itemView.findViewById(R.id.iv_point_icon);
            tvTime = itemView.findViewById(R.id.tv_ponit_time);
            this.baseDialog = baseDialog;
        }

        @Override
        public void bind(BaseItem<OrderComponents> orderComponentsData, int position) {
            // Gives the first row 30dp of top padding; the padding at the end of bind may replace
            // it.
            if (position == 0) {
                itemView.setPadding(0, UiUtil.dp2px(mContext, 30), 0, 0);
            }

            if (orderComponentsData != null && orderComponentsData.getItem() != null && orderComponentsData.getItem().data != null && baseDialog != null) {
                // Exposure key is the position joined with the event name, logged with the "item"
                // kind.
                OmegaUtil.safe_security_center4_module_SW(orderComponentsData.getViewType(), position + orderComponentsData.getItem().data.eventName, orderComponentsData.getItem().data.eventName, "item", baseDialog.mSceneParametersCallback);
            }
            if (orderComponentsData != null && orderComponentsData.getItem() != null) {
                // A white background is set on each bind so a recycled row never shows a previous
                // row's background.
                GradientDrawable drawableGd = new GradientDrawable();
                //修改背景颜色
                drawableGd.setColor(Color.WHITE);
                // Repeats the first-row top padding when the dialog has a non-zero riskLevel; the
                // result is the same 30dp as above.
                if (position == 0 && baseDialog != null && baseDialog.riskLevel != 0) {
                    itemView.setPadding(0, UiUtil.dp2px(mContext, 30), 0, 0);
                }
                itemView.setBackground(drawableGd);

                final OrderComponentsData data = orderComponentsData.getItem().data;
                if (orderComponentsData.getItem().data != null) {
                    // eventName and the time are set before the color parse, so both still show
                    // when textStyle is null or the color is malformed.
                    try {
                        nodeName.setText(orderComponentsData.getItem().data.eventName);
                        tvTime.setText(orderComponentsData.getItem().data.time);
                        nodeName.setTextColor(Color.parseColor(orderComponentsData.getItem().data.textStyle.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty or missing leftIcon falls back to the bundled check point icon, so the
                // node always shows an icon.
                if (data != null && !TextUtils.isEmpty(orderComponentsData.getItem().data.leftIcon)) {
                    Glide.with(mContext)
                            .load(orderComponentsData.getItem().data.leftIcon)
                            .into(imageViewNodeLeftIcon);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.icon_check_point)
                            .into(imageViewNodeLeftIcon);
                }

                // The adapter gets the node's event name, or null when data is missing.
                eventNodeAdapter = new EventNodeAdapter(mContext, data == null ? null : data.eventName, baseDialog);
                subNodeRv.setVisibility(View.VISIBLE);
                subNodeRv.setAdapter(eventNodeAdapter);
                subNodeRv.setLayoutManager(new LinearLayoutManager(mContext));
                // Heights are read in a layout callback because child views have no size until the
                // nested list has been laid out.
                subNodeRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener on its first call makes each bind add its heights
                        // once, even though later layouts would call it again.
                        subNodeRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //从 active 到 futureactive
                        if (baseDialog != null && data != null && data.eventList != null && data.activeStatus == 1) {
                            // Sums child heights up to, but not including, the first event whose
                            // activeShowNode is 2: for activeShowNode values 1, 1, 2, 1 with child
                            // heights 40 and 50, offsetHeight grows by 90.
                            for (int i = 0; i <= data.eventList.size() - 1; i++) {
                                if (data.eventList.get(i).activeShowNode == 2) {
                                    //futureactive
                                    break;
                                }
                                if (subNodeRv.getLayoutManager() != null) {
                                    // getChildAt returns the laid-out child at that index; a null
                                    // child, for an index with no child view, adds nothing.
                                    View view = subNodeRv.getLayoutManager().getChildAt(i);
                                    if (view != null) {
                                        SgLog.d("TAG", "height: " + data.eventList.get(i).eventName + view.getHeight());
                                        baseDialog.offsetHeight += view.getHeight();
                                    }
                                }
                            }
                        }
                    }
                });
                // Each event is wrapped with its own templateId as the view type, so the nested
                // adapter can pick its row layout per event.
                List list = new ArrayList<>();
                if (data != null && data.eventList != null) {
                    for (EventNodeV4 eventNodeV4 : data.eventList) {
                        list.add(new BaseItem(eventNodeV4.templateId, eventNodeV4));
                    }

                    eventNodeAdapter.refreshData(list);
                }

                //是否是最后一个节点
                boolean isLastNode = CollectionUtil.isEmpty(eventNodeAdapter.mList) && isLastItem;
                // Three cases follow: no events and last row gives isLastNode; no events and not
                // last gives isEmptyEvent with a grey line; any events give neither and hide the
                // line.
                boolean isEmptyEvent = CollectionUtil.isEmpty(eventNodeAdapter.mList) && !isLastItem;

                // The line and its root are GONE rather than INVISIBLE when events exist, so they
                // take no space in that case.
                if (isEmptyEvent) {
                    frLine.setVisibility(View.VISIBLE);
                    frRoot.setVisibility(View.VISIBLE);
                    frLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else {
                    frLine.setVisibility(View.GONE);
                    frRoot.setVisibility(View.GONE);
                }

                // setPadding replaces all four sides, so a first row that is also the last node
                // ends with 0 top and 30dp bottom; rows other than position 0 that are not last
                // get zero padding, clearing padding left by a recycled first or last row.
                if (isLastNode) {
                    itemView.setPadding(0, 0, 0, UiUtil.dp2px(mContext, 30));
                } else if (position != 0) {
                    itemView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Tools card: a title, an optional "more" link and arrow, a grid of tool items taken from the
     * first or second child component, and an optional check-result banner with a circular
     * progress ring and count.
     */
    public static class SafetyToolsViewHolder extends BaseViewHolder<BaseItem<OrderComponents>> {

        ImageView safety_item_title_iv;
        TextView safety_item_title_tv;
        TextView safety_item_more_tv;
        ImageView safety_item_more_iv;
        RecyclerView rvSafetyTools;
        SafetyToolAdapter safetyToolAdapter;
        TextView top_banner_tool_tv1;
        TextView top_banner_tool_tv2;
        CircleProgress top_banner_tool_iv;
        View top_banner_tool_rl;
        TextView top_banner_tool_current;
        TextView tvLinkName;

        /**
         * Root whose top margin is pulled up by 32dp when the check-result banner is shown, and
         * reset to 0 when it is not.
         */
        LinearLayout linearLayout;
        /**
         * Its shadow colour, offset, radius and side margins are all set from the item in bind.
         */
        ShadowLayout shadowLayoutRoot;

        public SafetyToolsViewHolder(View itemView, NzPsgMainDialog nzPsgMainDialog) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ll_root);
            shadowLayoutRoot = itemView.findViewById(R.id.shadow_root);

            safety_item_title_iv = itemView.findViewById(R.id.safety_item_title_iv);
            safety_item_title_tv = itemView.findViewById(R.id.safety_item_title_tv);
            safety_item_more_tv = itemView.findViewById(R.id.safety_item_more_tv);
            safety_item_more_iv = itemView.findViewById(R.id.safety_item_more_iv);
            rvSafetyTools = itemView.findViewById(R.id.safety_item_rv);
            top_banner_tool_tv1 = itemView.findViewById(R.id.top_banner_tool_tv1);
            top_banner_tool_tv2 = itemView.findViewById(R.id.top_banner_tool_tv2);
            top_banner_tool_iv = itemView.findViewById(R.id.top_banner_tool_iv);
            top_banner_tool_rl = itemView.findViewById(R.id.top_banner_tool_rl);
            top_banner_tool_current = itemView.findViewById(R.id.top_banner_tool_current);
            tvLinkName = itemView.findViewById(R.id.tv_link_name);
            this.mNzPsgMainDialog = nzPsgMainDialog;
        }

        /**
         * Does nothing when the view's layout params carry no margins; otherwise sets all four
         * margins and asks for a new layout.
         */
        public static void setMargins(View v, int l, int t, int r, int b) {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        }

        //各种判断
        private void toUpdateClick(BaseItem<OrderComponents> orderComponentsBaseItem, final int position) {
            if (mNzPsgMainDialog != null) {
                if (!TextUtils.isEmpty(orderComponentsBaseItem.getItem().data.safetyCheckResult.linkUrl)) {
                    mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", orderComponentsBaseItem.getItem().data.safetyCheckResult.linkUrl, 0);
                }
                OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getSafetyToolParentTemplateID(), position + (orderComponentsBaseItem.getItem().data.rightExpand == null ? null : orderComponentsBaseItem.getItem().data.rightExpand.link) + orderComponentsBaseItem.getItem().data.safetyCheckResult.checkResult, "安全工具", "banner", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
            }
        }

        /**
         * Scales the bitmap to the view's current size, so it needs a view that has been laid out;
         * Bitmap.createScaledBitmap rejects a width or height of 0.
         */
        public void setBackgroundForView(View view, Bitmap bitmap) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, view.getWidth(), view.getHeight(), false);
            Drawable drawable = new BitmapDrawable(mContext.getResources(), newBitmap);
            view.setBackground(drawable);
        }

        @Override
        public void bind(final BaseItem<OrderComponents> orderComponentsBaseItem, final int position) {
            //适配头部图，安全工具需要和顶部图连接到一起
            if (position == 1) {
                // Setting 0 for other positions clears the negative margin that a holder recycled
                // from position 1 would otherwise keep.
                UiUtil.setMarginsTop(itemView, -UiUtil.dp2px(mContext, 20));
            } else {
                UiUtil.setMarginsTop(itemView, -UiUtil.dp2px(mContext, 0));
            }

            if (orderComponentsBaseItem != null && orderComponentsBaseItem.getItem() != null && orderComponentsBaseItem.getItem().data != null && mNzPsgMainDialog != null) {
                // Exposure key is the position joined with title and subtitle, under the item's
                // view type.
                OmegaUtil.safe_security_center4_module_SW(orderComponentsBaseItem.getViewType(), position + orderComponentsBaseItem.getItem().data.title + orderComponentsBaseItem.getItem().data.subTitle, orderComponentsBaseItem.getItem().data.title, "", mNzPsgMainDialog.mSceneParametersCallback);
            }
            if (orderComponentsBaseItem != null && orderComponentsBaseItem.getItem() != null) {
                OrderComponentsData data = orderComponentsBaseItem.getItem().data;
                List<OrderComponents> children = orderComponentsBaseItem.getItem().children;
                if (data != null) {

                    safety_item_title_tv.setText(data.title);
                    //部分卡片自己的背景
                    try {
                        if (data.bg != null) {
                            // Card backgrounds are applied by DynamicUiUtil; any exception from a
                            // bad bg is caught so the title and tools still bind.
                            DynamicUiUtil.INSTANCE.setViewBackground(mContext, itemView, data.bg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(mContext).load(data.leftIcon).into(safety_item_title_iv);
                    // Same rule as the column row: the "more" text needs a non-empty link, and
                    // otherwise stays INVISIBLE.
                    if (data.rightExpand != null && !TextUtils.isEmpty(data.rightExpand.link)) {
                        safety_item_more_tv.setVisibility(View.VISIBLE);
                        safety_item_more_tv.setText(data.rightExpand.text);
                        safety_item_more_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(data.rightExpand.link)) {
                                    if (mNzPsgMainDialog != null) {
                                        mNzPsgMainDialog.mSafetyEventListener.onOpenWebView("", data.rightExpand.link, 0);
                                    }
                                }
                                if (mNzPsgMainDialog != null) {
                                    // Unlike the column row, this click is always logged under the
                                    // tool parent template id rather than the item's own one.
                                    OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getSafetyToolParentTemplateID(), position + data.rightExpand.link + data.rightExpand.text, data.title, "button", mNzPsgMainDialog.mSceneParametersCallback, mNzPsgMainDialog.status);
                                }
                            }
                        });
                    } else {
                        safety_item_more_tv.setVisibility(View.INVISIBLE);
                    }
                    // The arrow needs an icon url, link, text and showArrow all present.
                    if (data.rightExpand != null && data.rightExpand.icon != null && !TextUtils.isEmpty(data.rightExpand.icon.url) && !TextUtils.isEmpty(data.rightExpand.link) && !TextUtils.isEmpty(data.rightExpand.text) && data.rightExpand.showArrow) {
                        safety_item_more_iv.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(data.rightExpand.icon.url).into(safety_item_more_iv);
                    } else {
                        safety_item_more_iv.setVisibility(View.INVISIBLE);
                    }

                    // A new adapter is made each bind but attached only in a branch below; if
                    // neither child has items, the list keeps the layout manager and adapter from
                    // its earlier bind.
                    safetyToolAdapter = new SafetyToolAdapter(rvSafetyTools.getContext(), mNzPsgMainDialog);
                    if (!CollectionUtil.isEmpty(children)) {
                        OrderComponents orderComponents = children.get(0);
                        //部分工具带有文本的类型处理
                        if (orderComponents.data != null && !CollectionUtil.isEmpty(orderComponents.data.safetyModuleItemList)) {
                            // Two-column grid where an item with columnSpan 2 takes the whole row:
                            // spans 2, 1, 1 give one full-width row followed by two items side by
                            // side.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mItemView.getContext(), 2);
                            //在使用GridLayoutManager的时候，特殊的item，设置占两个单元格。
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position2) {
                                    boolean isTextView = orderComponents.data.safetyModuleItemList.get(position2).columnSpan == 2;
                                    return isTextView ? 2 : 1;
                                }
                            });
                            rvSafetyTools.setLayoutManager(gridLayoutManager);
                            rvSafetyTools.setAdapter(safetyToolAdapter);
                            if (safetyToolAdapter != null) {
                                safetyToolAdapter.refreshData(orderComponents.data.safetyModuleItemList);
                            }
                        }
                        //部分没有文本的类型处理
                        if (children.size() >= 2) {
                            OrderComponents orderComponents2 = children.get(1);
                            if (orderComponents2.data != null && !CollectionUtil.isEmpty(orderComponents2.data.safetyModuleItemList)) {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(mItemView.getContext(), 1);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position2) {
                                        return 1;
                                    }
                                });
                                rvSafetyTools.setLayoutManager(gridLayoutManager);
                                rvSafetyTools.setAdapter(safetyToolAdapter);
                                if (safetyToolAdapter != null) {
                                    safetyToolAdapter.refreshData(orderComponents2.data.safetyModuleItemList);
                                }
                            }
                        }
                    }
                }
            }

            if (orderComponentsBaseItem != null && orderComponentsBaseItem.getItem() != null && orderComponentsBaseItem.getItem().data != null) {
                DashboardResponseV4.OrderComponentsData data = orderComponentsBaseItem.getItem().data;
                // A non-empty bottomShadow sets the shadow colour and 2dp side margins; a bad
                // colour string is caught so the margins are still applied.
                if (!TextUtils.isEmpty(data.bottomShadow)) {
                    try {
                        shadowLayoutRoot.setmShadowColor(Color.parseColor(data.bottomShadow));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UiUtil.setMarginStart(shadowLayoutRoot, UiUtil.dp2px(mContext, 2));
                    UiUtil.setMarginEnd(shadowLayoutRoot, UiUtil.dp2px(mContext, 2));
                } else {
                    // No bottomShadow means a fully transparent shadow colour, so no shadow is
                    // drawn.
                    shadowLayoutRoot.setmShadowColor(Color.parseColor("#00FFFFFF"));
                }
                // Only for the row joined to the banner with no check result: the offset
                // -dp2px(-10) works out to +10dp, radius and padding go to 0, and 12dp side
                // margins replace the 2dp ones set just above.
                if (position == 1 && data.safetyCheckResult == null) {
                    shadowLayoutRoot.setmDy(-UiUtil.dp2px(mContext, -10));
                    shadowLayoutRoot.setmShadowRadius(0);
                    shadowLayoutRoot.setPadding(0, 0, 0, 0);
                    itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), UiUtil.dp2px(mContext, 10));
                    UiUtil.setMarginStart(shadowLayoutRoot, UiUtil.dp2px(mContext, 12));
                    UiUtil.setMarginEnd(shadowLayoutRoot, UiUtil.dp2px(mContext, 12));
                }
            }

            // When a check result exists, the banner is shown and the card body is pulled up 32dp
            // under it; without one the banner is GONE and the margin goes back to 0.
            if (orderComponentsBaseItem != null && orderComponentsBaseItem.getItem() != null && orderComponentsBaseItem.getItem().data.safetyCheckResult != null) {
                setMargins(linearLayout, 0, -ScreenUtils.dp2px(mContext, 32), 0, 0);
                top_banner_tool_rl.setVisibility(View.VISIBLE);
                // The result line and the link name are both formatted with the same blue through
                // getHtmlFormat; the third argument differs between the two calls.
                top_banner_tool_tv1.setText(UiUtil.getHtmlFormat(orderComponentsBaseItem.getItem().data.safetyCheckResult.checkResult, "#2E6EE6", true));
                // An empty linkName gives an empty string, so the link text becomes " {}";
                // otherwise the name gets a trailing " >".
                String linkName = TextUtils.isEmpty(orderComponentsBaseItem.getItem().data.safetyCheckResult.linkName) ? "" : (orderComponentsBaseItem.getItem().data.safetyCheckResult.linkName + " >");
                tvLinkName.setText(UiUtil.getHtmlFormat(" {" + linkName + "}", "#2E6EE6", false));
                String checkDesc = TextUtils.isEmpty(orderComponentsBaseItem.getItem().data.safetyCheckResult.checkDesc) ? "" : orderComponentsBaseItem.getItem().data.safetyCheckResult.checkDesc;
                top_banner_tool_tv2.setText(checkDesc);
                // Both the description and the link name open linkUrl and log through
                // toUpdateClick, using the position captured in this bind.
                top_banner_tool_tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUpdateClick(orderComponentsBaseItem, position);
                    }
                });
                tvLinkName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUpdateClick(orderComponentsBaseItem, position);
                    }
                });
                try {
                    float proportion = 0;
                    // A zero in either count gives 0 and avoids dividing by zero; 3 of 4 gives
                    // 0.75, shown as 75 on the ring.
                    if (orderComponentsBaseItem.getItem().data.safetyCheckResult.successCheckNum == 0 ||
                            orderComponentsBaseItem.getItem().data.safetyCheckResult.totalCheckNum == 0) {
                        proportion = 0;
                    } else {
                        proportion = orderComponentsBaseItem.getItem().data.safetyCheckResult.successCheckNum / (float) orderComponentsBaseItem.getItem().data.safetyCheckResult.totalCheckNum;
                    }
                    // A ratio outside 0 to 1, such as 5 of 4 giving 1.25, hides the ring and the
                    // count instead of drawing an invalid value.
                    if (proportion > 1 || proportion < 0) {
                        top_banner_tool_iv.setVisibility(View.INVISIBLE);
                        top_banner_tool_current.setVisibility(View.INVISIBLE);

                    } else {
                        top_banner_tool_iv.setValue(proportion * 100);
                    }
                    // Counts 3 and 4 give "3{/4}", which getHtmlFormatForSmall formats for the
                    // count view.
                    String numStr = orderComponentsBaseItem.getItem().data.safetyCheckResult.successCheckNum + "{/" + orderComponentsBaseItem.getItem().data.safetyCheckResult.totalCheckNum + "}";
                    top_banner_tool_current.setText(UiUtil.getHtmlFormatForSmall(numStr, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // GONE removes the banner's space, and resetting the margin stops a recycled
                // holder from keeping the 32dp pull-up.
                top_banner_tool_rl.setVisibility(View.GONE);
                setMargins(linearLayout, 0, 0, 0, 0);
            }
        }
    }
}
