/*
 * Adapter for a RecyclerView of saved addresses that mixes home and company rows, a title row, an
 * add-address row and ordinary saved-address rows, choosing each row's view type from its
 * base_info.srctag. Binding combines the adapter's own list with state read from the
 * CollectionManager singleton (guessed home and company, saved collection list, limits), and sends
 * every user action to one OnItemClickListener. The presenter is reached through the hosting
 * CollectionActivity. A batch-delete flag switches both bind paths from normal actions to
 * selection toggling, with choices kept in batchDeleteHelper. setData must run before clearData or
 * appendData, because those use the list without a null check.
 */
package com.didi.address.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.address.R;
import com.didi.address.collection.CollectionActivity;
import com.didi.address.collection.CollectionBatchDeleteHelper;
import com.didi.address.collection.CollectionManager;
import com.didi.address.collection.interfaces.OnExpendListener;
import com.didi.address.collection.presenter.CollectionPresenter;
import com.didi.address.collection.presenter.ICollectionPresenter;
import com.didi.address.collection.widget.AddCommonAddressItem;
import com.didi.address.collection.widget.CommonAddressItem;
import com.didi.address.collection.widget.CommonAddressTitleItem;
import com.didi.address.collection.widget.HomeAndCompanyItem;
import com.didi.address.fastframe.CollectionUtil;
import com.didi.address.util.AddressTrack;
import com.didi.address.util.PoiSelectUtils;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnExpendListener so that bound rows can report expansion to the adapter, which passes
 * it on to the item listener.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnExpendListener {
    /**
     * View-type codes produced by getItemViewType and switched on in onCreateViewHolder; any code
     * other than 0, 2 and 4 builds an add-address row.
     */
    public static final int TYPE_COMMON_ADDRESS = 0;
    public static final int TYPE_ADD_COMMON_ADDRESS = 1;
    public static final int TYPE_HOME_COMPANY = 2;
    public static final int TYPE_COMMON_ADDRESS_TITLE = 4;
    /**
     * Set through setOnItemClickListener; the normal-mode handlers check it for null before
     * calling it.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Stays null until setData runs; after that it is never null, because setData replaces a null
     * argument with an empty list. The caller's list reference is stored, not copied.
     */
    public List<RpcPoi> data;
    public Context context;
    public static final String TAG = "CollectionAdapter";
    /**
     * Passed to every AddressTrack call, and read for its favourite page model when a saved home
     * or company row is tapped.
     */
    public AddressParam addressParam;
    
    /**
     * When true, both bind methods draw selection state instead of normal actions; change it
     * through enterBatchDelete or exitBatchDelete so that visible rows are rebound.
     */
    public boolean batchDeleteMode = false;
    /**
     * Holds the POIs chosen in batch-delete mode; the adapter adds only POIs whose base_info has a
     * non-empty poi_id.
     */
    public CollectionBatchDeleteHelper batchDeleteHelper  = new CollectionBatchDeleteHelper();

    /**
     * getPresenter returns non-null only when this context is a CollectionActivity; it is also
     * used to build every row view and to show toasts.
     */
    public CollectionAdapter(Context context, AddressParam addressParam) {
        this.context = context;
        this.addressParam = addressParam;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        /**
         * The delete flag carries the row's getDeleteState at click time.
         */
        void onItemDelete(int position, RpcPoi data, boolean delete);

        void onMoreItemClick(int position, RpcPoi data);

        /**
         * Receives paired codes: 3002/3 or 3003/4 when an empty home or company slot is tapped,
         * 3004 or 3005 with 3 or 4 on update, and 3001/900 from the add-common button.
         */
        void onAddressAction(int type, int source);

        void onDeleteClick(int type, int source);

        void onExpend();

        void onDragClick(View v, int position);

        /**
         * 点击更多
         */
        void onMoreClick(View v, int position);

        /**
         * 批量删除，选中
         */
        void onBatchSelectView(View v, int position);

        /**
         * 批量删除，反选
         */
        void onBatchDeselectView(View v, int position);

        /**
         * 批量删除，选中
         */
        void onBatchSelected(int position, RpcPoi poi);

        /**
         * 批量删除，反选
         */
        void onBatchDeselected(int position, RpcPoi poi);

        void onEditItemClick(int position, RpcPoi data);
    }

    @Override
    public void onExpend() {
        // Rows call this through the listener they are given; the adapter adds nothing and only
        // forwards when a listener is set.
        if (itemClickListener != null) {
            itemClickListener.onExpend();
        }
    }

    public void setData(List<RpcPoi> data) {
        // Turns a null argument into an empty list, so later calls such as clearData and
        // appendData do not meet a null list.
        if (data == null) {
            data = new ArrayList<>();
        }

        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void clearData() {
        // Empties the caller's list in place, because data is the same list reference that was
        // passed to setData.
        this.data.clear();
        notifyDataSetChanged();
    }

    public void appendData(List<RpcPoi> data) {
        this.data.addAll(data);
        // The inserted range starts at the new size minus the appended count. For example, 3 rows
        // plus 2 appended gives size 5, so the range (3, 2) is notified.
        notifyItemRangeInserted(this.data.size() - data.size(), data.size());
        // Only when the list was empty beforehand does the size equal the appended count (2 == 2),
        // which forces a full rebind; with 5 rows and 2 appended nothing more happens.
        refreshWhenSizeMatches(data.size());
    }

    public List<RpcPoi> getData() {
        return data;
    }

    /**
     * 列表大小与追加的数据大小相同（即原先为空）时，整体刷新
     *
     * @param appendSize 载入数据大小
     */
    public final void refreshWhenSizeMatches(int appendSize) {
        // A null list counts as size 0, so an append size of 0 on a null list also triggers a full
        // refresh.
        int dataSize = null == data ? 0 : data.size();
        if (dataSize == appendSize) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Out-of-range positions and null entries are skipped, so such a recycled view keeps
        // whatever it showed before.
        if (null == data || pos < 0 || pos >= data.size()) {
            return;
        }
        final int position = pos;
        final RpcPoi poi = data.get(position);
        if (poi == null) {
            return;
        }

        // Dispatch goes by holder class, not by view type; CommonAddressTitleHolder matches no
        // branch and is never bound.
        if (holder instanceof CommonAddressHolder) {
            bindCommonAddress(holder, position);
        } else if (holder instanceof HomeAndCompanyHolder) {
            bindHomeAndCompany(holder, position, poi);
        } else if (holder instanceof AddCommonAddressHolder) {
            bindAddCommonAddress(holder, position);
        }
    }

    public final void bindAddCommonAddress(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's own POI is ignored: visibility depends only on whether the manager's saved
        // collection list is empty.
        AddCommonAddressItem item = (AddCommonAddressItem) holder.itemView;
        //如果有数据
        if (!CollectionUtil.isCollectionEmpty(CollectionManager.Companion.getInstance().getCollectionPois())) {
            //则需要对“添加常用地址”控件进行隐藏
            item.setVisibility(View.GONE);
        }else {
            //显示.设置了gone后如果要显示需要重新设置
            item.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses whether to show a guessed address, reports a show event, then installs either
     * batch-delete or normal listeners. Listeners capture position, poi and the guess POIs as they
     * were at bind time.
     */
    public final void bindHomeAndCompany(@NonNull RecyclerView.ViewHolder holder, final int position, final RpcPoi poi) {
        // Stays true unless the row is an empty slot in batch mode; it is passed to
        // enterDeleteMode.
        boolean needMove = true;
        final HomeAndCompanyItem item = (HomeAndCompanyItem) holder.itemView;
        RpcPoi guessCompany = CollectionManager.Companion.getInstance().getGuessCompanyPoi();
        RpcPoi guessHome = CollectionManager.Companion.getInstance().getGuessHomePoi();
        // Also set to 1 when base_info is null, in which case both guesses are passed to the item.
        int type = 0; // 1 表示展示了推荐地址
        String srctag = "";
        //显示其它地址标题
        int showOthersAddressTitle = View.GONE;
        // Company rows always show the others-address title and the space view, whether or not a
        // guess is shown; home rows leave both GONE.
        int showSpaceView = View.GONE;

        if (poi.base_info != null) {
            if ("company".equals(poi.base_info.srctag)) {
                // 处理猜测的公司地址
                if (TextUtils.isEmpty(poi.base_info.poi_id) && guessCompany != null &&
                        guessCompany.base_info != null && !TextUtils.isEmpty(guessCompany.base_info.poi_id)) {
                    item.setGuessAddress(guessCompany);
                    showOthersAddressTitle = View.VISIBLE;
                    showSpaceView = View.VISIBLE;
                    type = 1;
                } else {
                    item.setGuessAddress(null);
                    showOthersAddressTitle = View.VISIBLE;
                    showSpaceView = View.VISIBLE;
                }
                srctag = "company";
            }

            if ("home".equals(poi.base_info.srctag)) {
                // 处理猜测的家的地址
                if (TextUtils.isEmpty(poi.base_info.poi_id) && guessHome != null &&
                        guessHome.base_info != null && !TextUtils.isEmpty(guessHome.base_info.poi_id)) {
                    item.setGuessAddress(guessHome);
                    type = 1;
                } else {
                    item.setGuessAddress(null);
                }

                srctag = "home";
            }
        } else {  //如果家和公司还没有设置过，那么就把家和公司地址推荐出来
            item.setGuessAddress(guessHome);
            item.setGuessAddress(guessCompany);
            type = 1;
        }

        // 如果显示的家或公司为空，并且处于批量删除模式，则不能允许交换位置
        if (poi.base_info != null && TextUtil.isEmpty(poi.base_info.displayname) && isBatchDeleteMode()) {
            needMove = false;
        }

        // Runs on every bind, so scrolling a row back into view reports it again.
        AddressTrack.trackHomeCompanyShow(addressParam, type, srctag);
        item.setShowOthersAddressTitle(showOthersAddressTitle);
        item.setShowSpaceView(showSpaceView);


        item.setCommonAddress(poi);
        // Only slots with a poi_id are expandable; because isSelected also requires this, empty
        // slots never show as selected in batch mode.
        boolean expandable = poi.base_info != null && !TextUtil.isEmpty(poi.base_info.poi_id);
        item.setExpandable(expandable);

        if (isBatchDeleteMode()) {
            boolean isSelected = expandable && batchDeleteHelper.contains(poi);
            item.enterDeleteMode(needMove, isSelected);
        } else {
            item.showNormalState();
        }

        // Every normal-mode listener is cleared here, so a view recycled from normal mode cannot
        // trigger delete, update, guess or more actions while selecting.
        if (isBatchDeleteMode()) {
            // 批量删除
            item.setExpandable(false);
            item.setGuessAddress(null);
            item.setOnExpendListener(null);
            item.setDeleteClickListener(null);

            item.setUpdateClickListener(null);
            item.setOnAddCommonData(null);
            item.setOnClickGuessAddress(null);
            item.setMoreClickListener(null);
            if (!needMove) {
                item.setDragClickListener(null);
            }
            // The tap direction comes from the row's own selected flag; batchDeleteHelper and the
            // listener are then updated to match. Rows without a poi_id ignore the tap.
            item.setDragClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 批量删除选中/反选
                    if (poi.base_info != null && !TextUtils.isEmpty(poi.base_info.poi_id)) {
                        if (item.isBatchDeleteSelected()) {
                            batchDeleteHelper.remove(poi);
                            item.setBatchDeleteSelected(false);
                            itemClickListener.onBatchDeselectView(v, position);
                        } else {
                            batchDeleteHelper.add(poi);
                            item.setBatchDeleteSelected(true);
                            itemClickListener.onBatchSelectView(v, position);
                        }
                    }
                }
            });
        } else {
            // 正常状态
            item.setOnExpendListener(this);
            // Tap order matters: debounce first, then collapse an expanded row, then expand a row
            // in delete state, and only then act on the address itself.
            item.setDragClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (item.isExpanded()) {
                        item.slideToNormal();
                        return;
                    }
                    if (item.getDeleteState()) {
                        item.slideToExpanded();
                        return;
                    }

                    if (poi.base_info == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(poi.base_info.poi_id)) {
                        // 添加新地址，可能是家，可能是公司
                        int referType = position == 1 ? 3002 : 3003;
                        int referSrcTag = position == 1 ? 3 : 4;
                        if (itemClickListener != null) {
                            itemClickListener.onAddressAction(referType, referSrcTag);
                        }

                        String srctag = position == 1 ? "home" : "company";
                        AddressTrack.trackHomeCompanyClick(addressParam, srctag, "", 0.0, 0.0, "");

                    } else {
                        // 已有地址
                        if (itemClickListener != null) {
                            // On the "editing_favourite" page a tap on a saved slot returns before
                            // the tracking call, so neither the listener nor tracking runs.
                            if (addressParam != null &&
                                    addressParam.favouritePageModel.equals("editing_favourite")) {
                                // 编辑收藏模式下不处理点击
                                return;
                            }
                            itemClickListener.onDragClick(v, position);
                        }
                        String srctag = position == 1 ? "home" : "company";
                        AddressTrack.trackHomeCompanyClick(addressParam, srctag, poi.base_info.poi_id, poi.base_info.lat, poi.base_info.lng, poi.base_info.displayname);
                    }
                }
            });

            item.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    // A missing presenter makes delete taps do nothing, which happens whenever the
                    // context is not a CollectionActivity.
                    if (poi.base_info == null || getPresenter() == null) {
                        return;
                    }

                    // A "home" srctag maps to 3 and 1; any other srctag maps to 4 and 2.
                    int referType = "home".equals(poi.base_info.srctag) ? 3 : 4;
                    int referSrcTag = "home".equals(poi.base_info.srctag) ? 1 : 2;
                    if (itemClickListener != null) {
                        itemClickListener.onDeleteClick(referType, referSrcTag);
                    }
                    String srctag = poi.base_info != null && "home".equals(poi.base_info.srctag) ? "home" : "company";
                    AddressTrack.trackHomeCompanyDelete(addressParam, srctag, poi.base_info.poi_id, poi.base_info.lat, poi.base_info.lng);
                }
            });

            item.setUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (poi.base_info == null) {
                        return;
                    }
                    // referType follows srctag (3004 for home, 3005 otherwise), while referSrcTag
                    // follows position (3 at position 1, else 4).
                    int referType = "home".equals(poi.base_info.srctag) ? 3004 : 3005;
                    int referSrcTag = position == 1 ? 3 : 4;
                    if (itemClickListener != null) {
                        itemClickListener.onAddressAction(referType, referSrcTag);
                    }
                    String srctag = "home".equals(poi.base_info.srctag) ? "home" : "company";
                    AddressTrack.trackHomeCompanyUpdate(addressParam, srctag, poi.base_info.poi_id, poi.base_info.lat, poi.base_info.lng);
                }
            });

            item.setOnAddCommonData(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }

                    AddressTrack.trackAddCommonClick(addressParam);
                    CollectionManager.Companion.getInstance().getCollectionPois();
                    int maxCommon = CollectionManager.Companion.getInstance().getUptoCommonMaxCount();

                    // A maximum of exactly 1 shows the limit toast and stops; any other value
                    // opens the add flow with 3001 and 900.
                    if (maxCommon == 1) {
                        ToastHelper.showShortInfo(context, R.string.info_realtime_collect_limit_text);
                        return;
                    }

                    if (itemClickListener != null) {
                        itemClickListener.onAddressAction(3001, 900);
                    }
                }
            });

            // 点击重新确定公司或者家的地址
            item.setOnClickGuessAddress(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (getPresenter() == null) {
                        return;
                    }
                    // Success clears the guess on this row's view; failure leaves it displayed.
                    CollectionPresenter.OnUpdateHomeAndCompanyCallback callback = new CollectionPresenter.OnUpdateHomeAndCompanyCallback() {
                        @Override
                        public void onSuccess() {
                            item.setGuessAddress(null);
                        }

                        @Override
                        public void onFail() {

                        }
                    };

                    if (getPresenter() != null) {
                        // 家
                        if ("home".equals(poi.base_info.srctag)) {
                            // The guess captured at bind time is saved as home with code 3 or as
                            // company with code 4; any other srctag makes no update but is still
                            // tracked below.
                            getPresenter().updateHomeAndCompany(guessHome, 3, callback, true);
                        } else if ("company".equals(poi.base_info.srctag)) {
                            getPresenter().updateHomeAndCompany(guessCompany, 4, callback, true);
                        }
                    }

                    String srctag = "home".equals(poi.base_info.srctag) ? "home" : "company";
                    AddressTrack.trackGuessAddressClick(addressParam, srctag, poi.base_info.poi_id, poi.base_info.lat, poi.base_info.lng);
                }
            });

            // Works like the drag handler's first step: an expanded row collapses and swallows the
            // tap instead of opening the menu.
            item.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果展开了，则更多点击无效
                    if (item.isExpanded()) {
                        item.slideToNormal();
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onMoreClick(v, position);
                    }
                }
            });
        }
    }

    public final void bindCommonAddress(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The entry is read again here even though onBindViewHolder already checked it; null data
        // or null base_info ends the bind before any listener is set.
        final RpcPoi data = this.data.get(position);
        if (data == null) {
            return;
        }

        final CommonAddressItem item = (CommonAddressItem) holder.itemView;
        if (data.base_info == null) {
            return;
        }
        item.setOnExpendListener(this);
        item.setCommonAddress(data);
        boolean expandable = data.base_info != null && !TextUtil.isEmpty(data.base_info.poi_id);
        item.setExpandable(expandable);

        // The batch state is pushed to the item in both modes, so a recycled row leaves selection
        // display when batch mode ends.
        item.setBatchDeleteState(isBatchDeleteMode());
        if (isBatchDeleteMode()) {
            item.setExpandable(false);
            boolean isSelected = expandable && batchDeleteHelper.contains(data);
            item.setBatchDeleteSelected(isSelected);
            item.setMoreClickListener(null);
            item.setDeleteClickListener(null);
            // Rows without a poi_id ignore taps; otherwise the row's selected flag decides whether
            // to remove or add, and the listener receives the entry read again at the captured
            // position.
            item.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.base_info != null && !TextUtils.isEmpty(data.base_info.poi_id)) {
                        if (itemClickListener != null && CollectionAdapter.this.data.get(position) != null) {
                            if (item.isBatchDeleteSelected()) {
                                batchDeleteHelper.remove(data);
                                item.setBatchDeleteSelected(false);
                                itemClickListener.onBatchDeselected(position, CollectionAdapter.this.data.get(position));
                            } else {
                                batchDeleteHelper.add(data);
                                item.setBatchDeleteSelected(true);
                                itemClickListener.onBatchSelected(position, CollectionAdapter.this.data.get(position));
                            }
                        }
                    }
                }
            });
        } else {
            // Tap order: debounce, close a slid-out row, open a row in delete state and report it
            // as an edit, otherwise report a plain item click.
            item.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (item.isSlidOut()) {
                        item.closeItem();
                        return;
                    }
                    if (item.getDeleteState()) {
                        item.openItem();
                        if (itemClickListener != null && CollectionAdapter.this.data.get(position) != null) {
                            itemClickListener.onEditItemClick(position, CollectionAdapter.this.data.get(position));
                        }
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The delete flag passed on is the row's delete state when tapped, so the listener can
            // tell which stage of deletion the tap belongs to.
            item.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (itemClickListener != null && CollectionAdapter.this.data.get(position) != null &&
                            CollectionAdapter.this.data.get(position).base_info != null) {
                        itemClickListener.onItemDelete(position, CollectionAdapter.this.data.get(position), item.getDeleteState());
                    }
                }
            });

            // A slid-out row closes instead of opening the menu; the menu is offered only for
            // entries with base_info.
            item.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PoiSelectUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (item.isSlidOut()) {
                        item.closeItem();
                        return;
                    }
                    if (itemClickListener != null && CollectionAdapter.this.data.get(position) != null
                            && CollectionAdapter.this.data.get(position).base_info != null) {
                        itemClickListener.onMoreItemClick(position, CollectionAdapter.this.data.get(position));
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMMON_ADDRESS) {
            CommonAddressItem item = new CommonAddressItem(context);
            return new CommonAddressHolder(item);
        }else if (viewType == TYPE_HOME_COMPANY) {
            HomeAndCompanyItem item = new HomeAndCompanyItem(context);
            return new HomeAndCompanyHolder(item);
        }else if (viewType == TYPE_COMMON_ADDRESS_TITLE) {
            //常用地址标题
            CommonAddressTitleItem item = new CommonAddressTitleItem(context);
            return new CommonAddressTitleHolder(item);
        } else {
            AddCommonAddressItem item = new AddCommonAddressItem(context);
            return new AddCommonAddressHolder(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, null entries and null base_info all fall back to
        // TYPE_COMMON_ADDRESS. "home" and "company" map to type 2, "addAddress" to 1, "addTitle"
        // to 4, and anything else to 0.
        if (position >= 0 && position < data.size() && data.get(position) != null
                && data.get(position).base_info != null) {
            if (data.get(position).base_info.srctag.equals("home")
                    ||  data.get(position).base_info.srctag.equals("company")) {
                //家&公司
                return TYPE_HOME_COMPANY;
            }else if (data.get(position).base_info.srctag.equals("addAddress")) {
                //添加地址入口
                return TYPE_ADD_COMMON_ADDRESS;
            }
            else if (data.get(position).base_info.srctag.equals("addTitle")) {
                //常用地址标题
                return TYPE_COMMON_ADDRESS_TITLE;
            }else {
                //常用地址
                return TYPE_COMMON_ADDRESS;
            }
        }

        return TYPE_COMMON_ADDRESS;
    }

    @Override
    public int getItemCount() {
        // Reports 0 before setData has run.
        return null == data ? 0 : data.size();
    }


    /**
     * Each holder casts the view to its row class; the bind methods cast holder.itemView
     * themselves instead of reading these fields.
     */
    public static class CommonAddressHolder extends RecyclerView.ViewHolder {
        public CommonAddressItem item;

        public CommonAddressHolder(@NonNull View itemView) {
            super(itemView);
            item = (CommonAddressItem) itemView;
        }
    }

    public static class HomeAndCompanyHolder extends RecyclerView.ViewHolder {
        public HomeAndCompanyItem item;

        public HomeAndCompanyHolder(@NonNull View itemView) {
            super(itemView);
            item = (HomeAndCompanyItem) itemView;
        }
    }
    /**
     * Holds no view reference, since onBindViewHolder never binds title rows.
     */
    public static class CommonAddressTitleHolder extends RecyclerView.ViewHolder {

        public CommonAddressTitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class AddCommonAddressHolder extends RecyclerView.ViewHolder {
        public AddCommonAddressItem item;

        public AddCommonAddressHolder(@NonNull View itemView) {
            super(itemView);
            item = (AddCommonAddressItem) itemView;
        }
    }

    public boolean isBatchDeleteMode() {
        return batchDeleteMode;
    }

    public void exitBatchDelete() {
        // The selection is kept on exit; it is cleared only by enterBatchDelete, selectAll or
        // clearSelection.
        setBatchDeleteMode(false);
        notifyDataSetChanged();
    }

    public void enterBatchDelete() {
        // Clearing before raising the flag means each batch session starts with nothing selected.
        batchDeleteHelper.clear();
        setBatchDeleteMode(true);
        notifyDataSetChanged();
    }

    /**
     * Changes only the flag; without a following notify, visible rows keep their old mode.
     */
    public void setBatchDeleteMode(boolean batchDeleteMode) {
        this.batchDeleteMode = batchDeleteMode;
    }

    // 已经选中的POI点
    public int getSelectedCount() {
        // Counts entries in batchDeleteHelper, which may differ from the rows marked on screen if
        // rows were rebound without rebuilding the selection.
        return batchDeleteHelper.size();
    }

    public RpcPoi getItem(int position) {
        // Returns null instead of throwing for any position outside the list.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public boolean isAllSelected() {
        // The total comes from the manager, not from adapter rows. For example, a home with
        // base_info, no company and 3 saved addresses give 4, so the method is true only when
        // exactly 4 POIs are selected.
        int total = 0;
        RpcPoi homePoi = CollectionManager.Companion.getInstance().getHomePoi();
        if (homePoi != null && homePoi.base_info != null) {
            total++;
        }

        RpcPoi companyPoi = CollectionManager.Companion.getInstance().getCompanyPoi();
        if (companyPoi != null && companyPoi.base_info != null) {
            total++;
        }

        total += CollectionManager.Companion.getInstance().getCollectionPois().size();
        return total == batchDeleteHelper.size();
    }

    public void selectAll() {
        // Clears before checking for empty data, so an empty list leaves nothing selected and
        // returns without a rebind.
        batchDeleteHelper.clear();
        if (CollectionUtil.isCollectionEmpty(data)) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            RpcPoi poi = data.get(i);
            // Title, add-address and empty home or company slots have no poi_id, so they are
            // skipped, matching what a tap could select.
            if (poi != null && poi.base_info != null && !TextUtils.isEmpty(poi.base_info.poi_id)) {
                batchDeleteHelper.add(poi);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        batchDeleteHelper.clear();
        notifyDataSetChanged();
    }

    public List<RpcPoi> getSelectedPois() {
        // Whatever batchDeleteHelper returns is passed through to the caller unchanged.
        return  batchDeleteHelper.getSelected();
    }

    public final ICollectionPresenter getPresenter() {
        // Only a CollectionActivity context yields a presenter; otherwise null is returned and the
        // home or company delete and guess-address taps do nothing.
        if (context instanceof CollectionActivity) {
            return ((CollectionActivity) context).getPresenter();
        }

        return null;
    }
}
