/*
 * Shows quick replies as a vertical RecyclerView list built over the view it is given. It keeps
 * its own list: updateData replaces the contents and redraws every row, and each row's tap hands
 * that row's text to the callback. release drops the callback, so taps after it do nothing.
 */
package com.didi.beatles.im.views.bottombar.contain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷消息布局: the quick replies of the session, one per row; a tap sends it.
 */
class IMBtmContainMsg extends IMBaseBtmContain {

    private Callback callback;
    /**
     * The adapter reads only this list; updateData copies into it, so the caller's later changes
     * to its own list do not reach the rows.
     */
    private final List<String> messages = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_btm_quick_msg_item, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String text = messages.get(position);
            ((TextView) holder.itemView.findViewById(R.id.im_quick_msg_text)).setText(text);
            // Set on every bind because rows are recycled; each listener captures the text of the
            // position just bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.sendQuickMessage(text);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    public IMBtmContainMsg(View view) {
        super(view);
        // The view given must be the RecyclerView itself, since it is cast without a check.
        RecyclerView list = (RecyclerView) view;
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null list clears the rows instead of failing.
     */
    public void updateData(List<String> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void release() {
        callback = null;
    }

    public interface Callback {
        void sendQuickMessage(String text);
    }
}
