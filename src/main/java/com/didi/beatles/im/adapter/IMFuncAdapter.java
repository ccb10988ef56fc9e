/*
 * Feeds a RecyclerView grid of action items from two separately kept lists, system items followed
 * by extra items, so either list can be replaced without touching the other. Adapter positions
 * index into the two lists joined together, which getTotalList builds fresh for each bind and
 * lookup. Each bound item's click goes to the listener given at construction.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.action.IMActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The function grid under the chat input: the system actions first, then the ones added from
 * outside ("more").
 */
public class IMFuncAdapter extends RecyclerView.Adapter<IMFuncAdapter.Holder> {
    private final Context context;
    private final List<IMActionItem> systemList = new ArrayList<>();
    private final List<IMActionItem> moreList = new ArrayList<>();
    private final IMFuncOnClickListener listener;

    public interface IMFuncOnClickListener {
        void onClick(IMActionItem item);
    }

    public IMFuncAdapter(Context context, List<IMActionItem> list, IMFuncOnClickListener listener) {
        this.context = context;
        this.listener = listener;
        if (list != null) {
            systemList.addAll(list);
        }
    }

    /**
     * Returns a new list on each call, so callers can change it without affecting the adapter. For
     * example, with 3 system items and 2 more items, positions 3 and 4 are the more items.
     */
    public List<IMActionItem> getTotalList() {
        List<IMActionItem> total = new ArrayList<>(systemList);
        total.addAll(moreList);
        return total;
    }

    public void changeSystemList(List<IMActionItem> list) {
        systemList.clear();
        if (list != null) {
            systemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void changeMoreList(List<IMActionItem> list) {
        moreList.clear();
        if (list != null) {
            moreList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void refreshItem(IMActionItem item) {
        // indexOf matches by the item's equals. An item in neither list gives -1, and no refresh
        // is sent.
        int index = getTotalList().indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.im_func_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final IMActionItem item = getTotalList().get(position);
        holder.name.setText(item.name);
        // Zero or negative means no icon. The image is cleared in that case so that a recycled
        // holder does not keep the previous item's icon.
        if (item.iconResId > 0) {
            holder.icon.setImageResource(item.iconResId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // The listener is set again on each bind, so a recycled view always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return systemList.size() + moreList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_func_icon);
            name = itemView.findViewById(R.id.im_func_name);
        }
    }
}
