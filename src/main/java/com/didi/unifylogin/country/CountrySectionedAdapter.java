/*
 * List adapter that flattens countries into one row list, where each group letter appears as a
 * header row before its first country. Rows are either String headers or Country entries, giving
 * two view types, and section numbers index the separate list of group letters used by
 * getSectionHeaderView.
 */
package com.didi.unifylogin.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** Countries grouped under their initial letters; the headers are rows too. */
public class CountrySectionedAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> rows = new ArrayList<>();
    private final List<String> sections = new ArrayList<>();

    public CountrySectionedAdapter(Context context, List<CountryManager.Country> countries) {
        this.context = context;
        for (CountryManager.Country c : countries) {
            // Headers come from the first sight of a group, so countries must arrive sorted by
            // group; the four from CountryManager give C, China, H, Hong Kong, M, Macau, T,
            // Taiwan, eight rows.
            if (!sections.contains(c.group)) {
                sections.add(c.group);
                rows.add(c.group);
            }
            rows.add(c);
        }
    }

    @Override public int getCount() { return rows.size(); }
    @Override public Object getItem(int position) { return rows.get(position); }
    @Override public long getItemId(int position) { return position; }
    @Override public int getViewTypeCount() { return 2; }
    @Override public int getItemViewType(int position) { return isSectionHeader(position) ? 0 : 1; }

    public boolean isSectionHeader(int position) {
        return rows.get(position) instanceof String;
    }

    public int getSectionForPosition(int position) {
        // Walks back to the nearest header: in that list, position 3 (Hong Kong) finds H at 2 and
        // returns section 1.
        for (int i = position; i >= 0; i--) {
            if (isSectionHeader(i)) {
                return sections.indexOf(rows.get(i));
            }
        }
        // Reached only when no header precedes the position, such as a negative one.
        return 0;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a TextView.
        TextView tv = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        tv.setText(sections.get(section));
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Object row = rows.get(position);
        if (row instanceof String) {
            tv.setText((String) row);
        } else {
            CountryManager.Country c = (CountryManager.Country) row;
            tv.setText(c.name + " " + c.calling_code);
        }
        return tv;
    }
}
