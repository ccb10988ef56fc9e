/*
 * Lays out the adapters' platform views in a horizontal row, in the order they are added, and
 * holds the share model that every click hands on. addAdapter wires an adapter before its view
 * joins the row. onClick finds each adapter that owns the tapped view and passes it the view's id,
 * the context and the current model.
 */
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/** A row of platform buttons, one per adapter; a tap goes to that adapter's onClick. */
public class ShareView extends LinearLayout implements View.OnClickListener {
    public static class ShareModel {
        public String title;
        public String content;
        public String url;
        public String imageUrl;
    }

    public interface ShareListener {
        void onComplete(int platform);
        void onError(int platform);
        void onCancel(int platform);
    }

    private final List<IShareViewAdapter> adapters = new ArrayList<>();
    /**
     * Null until setShareModel is called; onClick passes whatever is set at the moment of the tap.
     */
    private ShareModel model;

    public ShareView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setShareModel(ShareModel model) {
        this.model = model;
    }

    public void addAdapter(IShareViewAdapter adapter, ShareListener listener) {
        adapter.init(this);
        adapter.setShareListener(listener);
        adapters.add(adapter);
        addView(adapter.getPlatformView());
    }

    public ShareItemView createShareItemView(String iconUrl, int id, String name) {
        ShareItemView item = new ShareItemView(getContext());
        // When this item is the tapped platform view, this id reaches adapter.onClick as
        // v.getId().
        item.setId(id);
        item.bind(iconUrl, name);
        return item;
    }

    @Override
    public void onClick(View v) {
        for (IShareViewAdapter adapter : adapters) {
            // Views are matched by identity, so getPlatformView must return the same view it
            // returned when the adapter was added.
            if (adapter.getPlatformView() == v) {
                adapter.onClick(v.getId(), getContext(), model);
            }
        }
    }
}
