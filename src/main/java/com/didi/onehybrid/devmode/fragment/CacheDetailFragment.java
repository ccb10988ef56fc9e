/*
 * Builds a plain list of the files directly inside the cache directory's fusion_res folder, one
 * row per file with its name and byte length. The folder is read once, on the UI thread, when the
 * view is created. A missing, unreadable or empty folder gives a single placeholder row.
 */
package com.didi.onehybrid.devmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the resources the container keeps on disk (cache folder fusion_res), with their sizes.
 */
public class CacheDetailFragment extends Fragment {

    public static CacheDetailFragment newInstance() {
        return new CacheDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<String> rows = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, which is why
        // the null check follows.
        File[] files = new File(inflater.getContext().getCacheDir(), "fusion_res").listFiles();
        if (files != null) {
            for (File file : files) {
                // Sizes are not scaled: a 1024-byte file shows as "name  1024 B".
                rows.add(file.getName() + "  " + file.length() + " B");
            }
        }
        // Without this row an empty folder would show a blank screen.
        if (rows.isEmpty()) {
            rows.add("------无------");
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
