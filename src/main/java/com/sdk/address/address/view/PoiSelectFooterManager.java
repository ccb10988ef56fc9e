package com.sdk.address.address.view;

import android.view.View;
import android.widget.ListView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the ListView footers ordered by their FooterOrder key rather than by the order they were
 * added.
 */
public class PoiSelectFooterManager {

    public ListView listView;
    public Map<Integer, View> footerViews;

    public PoiSelectFooterManager(ListView listView) {
        this.listView = listView;
        this.footerViews = new TreeMap<>();
    }

    /**
     * 替换 footer view
     *
     * @param footerKey 需要替换的 footer view 对应的 Key
     * @param newView   新的 footer view
     */
    public void replaceFooterView(@FooterOrder int footerKey, View newView) {
        if (listView == null || footerViews == null) {
            return;
        }
        // 移除 footerViews 中的所有 footer view
        for (View headView : footerViews.values()) {
            // ListView appends footers in the order they are added, so every stored footer is
            // detached and then re-added in ascending key order. The view being replaced is
            // detached here too, before put overwrites it.
            listView.removeFooterView(headView);
        }
        // 替换 footerKey 对应的 footer view
        footerViews.put(footerKey, newView);
        // 根据 footerViews 这个 Map 的顺序依次将其添加到 listview 中
        for (View headView : footerViews.values()) {
            listView.addFooterView(headView);
        }
    }


    /**
     * 移除 headerKey 对应的记录，并从 listview 中移除传入的 view
     *
     * @param headerKey 需要移除的 footer view 对应的 Key
     * @param view      需要从 listview 中移除的 footer view
     */
    public void removeFooterView(@FooterOrder int headerKey, View view) {
        if (listView == null || footerViews == null) {
            return;
        }
        // 如果有添加这个headerKey 则移除
        View old = footerViews.get(headerKey);
        if (old != null) {
            // Drops only the map entry for the key; the view removed from the list is always the
            // argument.
            footerViews.remove(headerKey);
        }
        // 移除 footer
        this.listView.removeFooterView(view);
    }

    /**
     * footer view 的顺序，数值小的排在前面
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FooterOrder {
        int FIRST = 1;
        int SECOND = 2;
        int THIRD = 3;
    }

}
