/*
 * Shows up to eight safety tools as a RecyclerView grid, with each cell holding a title, an icon,
 * an optional status badge and an optional tap target. Subclasses supply the item layout and the
 * four view ids through the abstract getters, and GridViewHolder looks those views up once when it
 * is created. updateData replaces the list and redraws everything. onBindViewHolder fills each
 * cell from the list. A tap on a cell that has a link calls the SafetyEventListener and logs a
 * click event built from a copy of the map passed to setOmegaMap. The listener and the map are
 * read when the tap happens, so setting them after binding still takes effect.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.v3;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyTools;
import com.didi.sdk.safetyguard.util.OmegaUtil;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    /**
     * Limit applied by updateData: given 10 tools, only the first 8 are kept, in their original
     * order.
     */
    private static final int MAX_TOOLS_COUNT = 8;
    private Map<String, Object> mOmegaMap;
    private SafetyEventListener mSafetyEventListener;
    private ArrayList<SafetyTools.SafetyToolsContent> mInfoList = new ArrayList<>();

    public abstract int getClickViewId();

    public abstract int getImageId();

    public abstract int getItemLayout();

    public abstract int getRedDotId();

    public abstract int getTextId();

    /**
     * Returns a new map on each call, so the per-click keys never land in the map given to
     * setOmegaMap; a null map gives an empty one.
     */
    private Map<String, Object> getOmegaMap() {
        Map<String, Object> omegaMap = new HashMap<>();
        if (this.mOmegaMap != null) {
            omegaMap.putAll(this.mOmegaMap);
        }
        return omegaMap;
    }

    @Override
    public int getItemCount() {
        return this.mInfoList.size();
    }

    public void setClickListener(SafetyEventListener listener) {
        this.mSafetyEventListener = listener;
    }

    public void setOmegaMap(Map<String, Object> omegaMap) {
        this.mOmegaMap = omegaMap;
    }

    /**
     * A null list is treated as empty and clears the grid. Items are copied into mInfoList, so
     * later changes to the caller's list only show after another call.
     */
    public void updateData(List<SafetyTools.SafetyToolsContent> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.mInfoList.clear();
        if (data.size() <= MAX_TOOLS_COUNT) {
            this.mInfoList.addAll(data);
        } else {
            for (int i = 0; i < MAX_TOOLS_COUNT; i++) {
                this.mInfoList.add(data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, int position) {
        // Every field is read from the entry at the holder's current adapter position.
        holder.mItemTitle.setText(this.mInfoList.get(holder.getAdapterPosition()).title);
        if (!TextUtil.isEmpty(this.mInfoList.get(holder.getAdapterPosition()).icon)) {
            // The default icon is passed as both drawable arguments while the remote icon is
            // requested.
            UiUtil.setImg(holder.mIcon.getContext(), holder.mIcon, this.mInfoList.get(holder.getAdapterPosition()).icon, ContextCompat.getDrawable(holder.mIcon.getContext(), R.drawable.nz_news_default_icon), ContextCompat.getDrawable(holder.mIcon.getContext(), R.drawable.nz_news_default_icon));
        } else {
            // Setting the default here also replaces any image left from an earlier item when a
            // holder is reused.
            holder.mIcon.setImageDrawable(ContextCompat.getDrawable(holder.mIcon.getContext(), R.drawable.nz_news_default_icon));
        }
        if (TextUtil.isEmpty(this.mInfoList.get(holder.getAdapterPosition()).toolStatusDesc)) {
            // INVISIBLE keeps the badge's space in the layout.
            holder.mRedDotView.setVisibility(View.INVISIBLE);
        } else {
            holder.mRedDotView.setVisibility(View.VISIBLE);
            holder.mRedDotView.setText(this.mInfoList.get(holder.getAdapterPosition()).toolStatusDesc);
            // With no color string, the badge keeps whatever background it already has.
            if (!TextUtil.isEmpty(this.mInfoList.get(holder.getAdapterPosition()).toolStatusDescColor)) {
                Drawable drawable = holder.mRedDotView.getContext().getResources().getDrawable(R.drawable.bg_v3_tools_tip);
                if (drawable != null && drawable instanceof GradientDrawable) {
                    // mutate, as every drawable of this resource shares one color state.
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                    try {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and
                        // throws IllegalArgumentException otherwise; the catch then leaves the
                        // badge background unchanged.
                        gradientDrawable.setColor(Color.parseColor(this.mInfoList.get(holder.getAdapterPosition()).toolStatusDescColor));
                        holder.mRedDotView.setBackgroundDrawable(gradientDrawable);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        }
        // Only items with a link get a listener. Otherwise the listener is set to null, so a
        // reused holder does not keep a previous item's tap action.
        if (!TextUtil.isEmpty(this.mInfoList.get(holder.getAdapterPosition()).link)) {
            holder.mClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time. It is NO_POSITION (-1) while the
                    // item is being removed, and without this check mInfoList.get would get an
                    // index of -1.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (GridAdapter.this.mSafetyEventListener != null) {
                        // The listener is optional; the click is logged even when none is set.
                        GridAdapter.this.mSafetyEventListener.onOpenWebView(GridAdapter.this.mInfoList.get(holder.getAdapterPosition()).title, GridAdapter.this.mInfoList.get(holder.getAdapterPosition()).link, GridAdapter.this.mInfoList.get(holder.getAdapterPosition()).id);
                    }
                    Map<String, Object> values = GridAdapter.this.getOmegaMap();
                    // Click time, the tapped cell's index (e.g. 3 for the fourth cell) and the
                    // tool title are added to the copied map.
                    values.put("cktime", System.currentTimeMillis());
                    values.put("position", holder.getAdapterPosition());
                    values.put("toolname", GridAdapter.this.mInfoList.get(holder.getAdapterPosition()).title);
                    OmegaUtil.track("safe_center3_home_tool_icon_ck", values);
                }
            });
        } else {
            holder.mClickView.setOnClickListener(null);
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the inflated root take layout params
        // from the RecyclerView, which attaches the view itself.
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    /**
     * Declared as an inner class so it can call the subclass's id getters; each id must exist in
     * getItemLayout(), or the lookup gives null and binding fails.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public View mClickView;
        public ImageView mIcon;
        public TextView mItemTitle;
        public TextView mRedDotView;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.mClickView = itemView.findViewById(GridAdapter.this.getClickViewId());
            this.mIcon = itemView.findViewById(GridAdapter.this.getImageId());
            this.mItemTitle = itemView.findViewById(GridAdapter.this.getTextId());
            this.mRedDotView = itemView.findViewById(GridAdapter.this.getRedDotId());
        }
    }
}
