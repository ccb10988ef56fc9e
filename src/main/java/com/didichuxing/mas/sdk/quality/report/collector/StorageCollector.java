/*
 * Measures the app's data directory by walking it recursively, collecting a total for each top
 * folder and the largest files. It keeps a short history of totals in SharedPreferences and sends
 * everything as one Omega event. The walk shares one directory budget across all top folders, so
 * on large trees the counts can fall short of the real usage.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports how much the app's data directory holds.
 */
public class StorageCollector {

    private static final String PREFS = "mas_storage";
    /**
     * Key of the comma-separated list of past totals, oldest first.
     */
    private static final String KEY_HISTORY = "history";

    /**
     * Walks the data directory (at most maxRecords folders), then tracks "tech_app_data_size"
     * with the total bytes, the size of each top folder, the maxFiles largest files, whether the
     * total passes maxSizeBytes, and the totals of the last retainCount reports.
     */
    public static void trackAppDataSize(Context context, int maxRecords, int maxFiles, int retainCount, long maxSizeBytes) {
        File root = context.getDataDir();
        if (root == null || !root.isDirectory()) {
            return;
        }
        List<long[]> fileSizes = new ArrayList<>();
        List<String> filePaths = new ArrayList<>();
        Map<String, Object> topDirs = new HashMap<>();
        // A one-element array, so every recursive walk call draws on and decrements the same
        // budget.
        int[] dirBudget = {maxRecords};
        long total = 0;
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                long size = walk(root, child, dirBudget, fileSizes, filePaths);
                topDirs.put(child.getName(), size);
                total += size;
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < fileSizes.size(); i++) {
            order.add(i);
        }
        // Sorts the indexes by size, largest first. For example, sizes 10, 30, 20 give the order
        // 1, 2, 0, and maxFiles 2 keeps the 30-byte and 20-byte files.
        Collections.sort(order, (a, b) -> Long.compare(fileSizes.get(b)[0], fileSizes.get(a)[0]));
        Map<String, Object> largest = new HashMap<>();
        for (int i = 0; i < order.size() && i < maxFiles; i++) {
            largest.put(filePaths.get(order.get(i)), fileSizes.get(order.get(i))[0]);
        }

        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String history = sp.getString(KEY_HISTORY, "");
        List<String> totals = new ArrayList<>();
        if (!history.isEmpty()) {
            Collections.addAll(totals, history.split(","));
        }
        totals.add(String.valueOf(total));
        // Keeps only the newest entries, and at least one even when retainCount is 0 or less. For
        // example, history "5,6,7" with total 8 and retainCount 3 gives "6,7,8".
        while (totals.size() > Math.max(retainCount, 1)) {
            totals.remove(0);
        }
        String newHistory = android.text.TextUtils.join(",", totals);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        sp.edit().putString(KEY_HISTORY, newHistory).apply();

        Map<String, Object> attrs = new HashMap<>();
        attrs.put("total_size", total);
        attrs.put("dir_sizes", new org.json.JSONObject(topDirs).toString());
        attrs.put("largest_files", new org.json.JSONObject(largest).toString());
        attrs.put("over_limit", total > maxSizeBytes ? 1 : 0);
        attrs.put("history", newHistory);
        Omega.trackEvent("tech_app_data_size", attrs);
    }

    private static long walk(File root, File file, int[] dirBudget, List<long[]> sizes, List<String> paths) {
        if (file.isFile()) {
            long size = file.length();
            sizes.add(new long[]{size});
            // The path relative to the data directory, used as the key in largest_files.
            paths.add(root.toURI().relativize(file.toURI()).getPath());
            return size;
        }
        // Once the budget is spent, a directory counts as 0 and its contents are never listed. A
        // file reached directly is still counted, because the file check comes first.
        if (dirBudget[0] <= 0) {
            return 0;
        }
        dirBudget[0]--;
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += walk(root, child, dirBudget, sizes, paths);
            }
        }
        return size;
    }
}
