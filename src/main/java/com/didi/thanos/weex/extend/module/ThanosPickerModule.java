/*
 * Serves Weex JavaScript requests for date, time and list pickers, and reports each outcome to the
 * JS callback as a map. The "result" key holds success or cancel, and the "data" key holds the
 * value. Dates and times go to DatePickerImpl. `pick` first treats `items` as a list of columns
 * for a multi-column dialog, and falls back to a single-column dialog only when converting `items`
 * throws. The chosen indexes live in instance fields: dialog listeners update them as the user
 * scrolls, and the confirm handler reads them. Picker values run one higher than the zero-based
 * indexes sent back.
 */
package com.didi.thanos.weex.extend.module;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.didi.thanos.weex.extend.module.picker.PickerBaseDialog;
import com.didi.thanos.weex.extend.module.picker.PickerMultiDialog;
import com.didi.thanos.weex.extend.module.picker.PickerSingleDialog;
import com.didi.thanos.weex.widget.NumberPickerView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.pickers.DatePickerImpl;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThanosPickerModule extends WXModule {


    /**
     * Keys read from the options map that JavaScript passes in.
     */
    private static final String KEY_ITEMS = "items";

    private static final String KEY_VALUE = "value";

    private static final String KEY_INDEX = "index";

    private static final String KEY_MAX = "max";

    private static final String KEY_MIN = "min";

    private static final String KEY_TEXT_COLOR = "textColor";

    private static final String KEY_TITLE = "title";

    private static final String KEY_TITLE_COLOR = "titleColor";

    private static final String KEY_TITLE_BACKGROUND_COLOR = "titleBackgroundColor";

    private static final String KEY_CONFIRM_TITLE = "confirmTitle";

    private static final String KEY_CONFIRM_TITLE_COLOR = "confirmTitleColor";

    private static final String KEY_CANCEL_TITLE = "cancelTitle";

    private static final String KEY_CANCEL_TITLE_COLOR = "cancelTitleColor";

    private static final String KEY_SELECTION_COLOR = "selectionColor";

    private static final String KEY_INFINITE = "infinite";

    private static final String KEY_DIVIDE_COLOR = "divideColor";

    private static final String KEY_DIVIDE_HEIGHT = "divideHeight";

    /**
     * Keys and values of the map sent to the callback; RESULT is always paired with SUCCESS or
     * CANCEL.
     */
    private static final String RESULT = "result";

    private static final String DATA = "data";

    private static final String ERROR = "error";

    private static final String SUCCESS = "success";

    private static final String CANCEL = "cancel";

    /**
     * Zero-based index for the single-column dialog. It is seeded from KEY_INDEX and replaced on
     * each scroll. Because it is an instance field, a new pick on the same module overwrites it.
     */
    private int selected;

    /**
     * Zero-based index per column for the multi-column dialog; the listener mutates it and confirm
     * hands this same array to the callback.
     */
    private int[] selectedMulti;

    private View selectedView;

    @JSMethod
    public void pickDate(Map<String, Object> options, final JSCallback callback) {
        performPickDate(options, callback);
    }

    @JSMethod
    public void pickTime(Map<String, Object> options, final JSCallback callback) {
        performPickTime(options, callback);
    }

    /**
     * Example: items [["a","b"],["c"]] goes to the multi-column dialog. Items ["a","b"] makes
     * safeConvertNested cast "a" to List, which throws ClassCastException, so the single-column
     * path runs.
     */
    @JSMethod
    public void pick(Map<String, Object> options, final JSCallback callback) {
        try {
            // A missing `items` yields an empty list and a dialog with zero columns. Errors raised
            // inside performPickMulti are caught there, so only conversion errors reach the
            // fallback.
            performPickMulti(safeConvertNested(getOption(options, KEY_ITEMS, new ArrayList<List>())), options, callback);

        } catch (Throwable e) {
            e.printStackTrace();
            // items is a flat list: fall back to the single-column picker
            try {
                performPickSingle((List) options.get(KEY_ITEMS), options, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * An absent key gives defColor. Otherwise the value's string form is parsed by
     * WXResourceUtils, with defColor as its fallback.
     */
    private int getColor(Map<String, Object> options, String key, int defColor) {
        Object opt = getOption(options, key, null);
        if (opt == null) {
            return defColor;
        } else {
            return WXResourceUtils.getColor(opt.toString(), defColor);
        }
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails later where the caller uses it.
     * For example, divideHeight sent as "1" throws ClassCastException when unboxed to int.
     */
    private <T> T getOption(Map<String, Object> options, String key, T defaultVal) {
        Object opt = options.get(key);
        if (opt == null) {
            return defaultVal;
        } else {
            return (T) opt;
        }
    }

    /**
     * Builds one flag per element, treating anything WXUtils cannot read as a boolean as false.
     */
    private ArrayList<Boolean> parseBooleanArray(JSONArray array) {
        ArrayList<Boolean> output = new ArrayList<>();
        for (Object x : array) {
            output.add(WXUtils.getBoolean(x, false));
        }
        return output;
    }

    /**
     * value, max and min default to empty strings. The whole options map also goes to
     * DatePickerImpl. A cancel reports data as null.
     */
    private void performPickDate(Map<String, Object> options, final JSCallback callback) {
        final String date = getOption(options, KEY_VALUE, "");
        String max = getOption(options, KEY_MAX, "");
        String min = getOption(options, KEY_MIN, "");
        DatePickerImpl.pickDate(mWXSDKInstance.getContext(), date, max, min, new DatePickerImpl.OnPickListener() {
            @Override
            public void onPick(boolean success, @Nullable String data) {
                if (success) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, SUCCESS);
                    result.put(DATA, data);
                    callback.invoke(result);
                } else {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, CANCEL);
                    result.put(DATA, null);
                    callback.invoke(result);
                }
            }
        }, options);
    }


    private void performPickMulti(final List<List<String>> items, Map<String, Object> options, final JSCallback callback) {
        try {
            List<Integer> initValue = getOption(options, KEY_VALUE, new ArrayList<Integer>());
            // Without an initial value, every column starts at index 0. Otherwise the array covers
            // every column and every value; if the value is longer than the column count,
            // setSelected leaves all columns on their first entry.
            if (initValue == null || initValue.size() <= 0) {
                selectedMulti = new int[items.size()];
            } else {
                // The array is sized to the larger of the column count and the value length.
                // Example: two columns with value [1,2,0] gives [1,2,0]; value [3] gives [3,0].
                // Non-Integer elements throw on unboxing and end at the catch below.
                selectedMulti = new int[Math.max(items.size(), initValue.size())];
                for (int i = 0; i < initValue.size(); i++) {
                    selectedMulti[i] = initValue.get(i);
                }
            }
            int textColor = getColor(options, KEY_TEXT_COLOR, Color.BLACK);
            String title = getOption(options, KEY_TITLE, "");
            int titleColor = getColor(options, KEY_TITLE_COLOR, Color.BLACK);
            String confirmTitle = getOption(options, KEY_CONFIRM_TITLE, "确定");
            int confirmTitleColor = getColor(options, KEY_CONFIRM_TITLE_COLOR, Color.parseColor("#2875E1"));
            String cancelTitle = getOption(options, KEY_CANCEL_TITLE, "取消");
            int cancelTitleColor = getColor(options, KEY_CANCEL_TITLE_COLOR, Color.parseColor("#BEC2CB"));
            int divideColor = getColor(options, KEY_DIVIDE_COLOR, Color.parseColor("#F0F0F0"));
            // Must arrive as an Integer; any other type throws ClassCastException, and the dialog
            // is never shown.
            int divideHeight = getOption(options, KEY_DIVIDE_HEIGHT, 1);

            PickerMultiDialog multiDialog = new PickerMultiDialog(mWXSDKInstance.getContext(), new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                    // Needs each column's picker to carry its column index as an Integer tag.
                    // Subtracting one turns the picker value back into a zero-based index.
                    int which = (int) picker.getTag();
                    selectedMulti[which] = newVal - 1;
                }
            });

            multiDialog.setDividerColor(divideColor);
            multiDialog.setDividerHeight(divideHeight);
            multiDialog.setData(items);
            multiDialog.setTitle(title);
            multiDialog.setTitleColor(titleColor);
            multiDialog.setCancel(cancelTitle);
            multiDialog.setCancelColor(cancelTitleColor);
            multiDialog.setConfirm(confirmTitle);
            multiDialog.setConfirmColor(confirmTitleColor);
            multiDialog.setTextColor(textColor);
            // Passes the same array the listener writes into, so the dialog starts from the seeded
            // indexes.
            multiDialog.setSelected(selectedMulti);
            // Here `infinite` is an array of per-column flags. A missing key gives an empty list.
            multiDialog.setInfiniteScroll(parseBooleanArray(getOption(options, KEY_INFINITE, new JSONArray())));
            multiDialog.setOnButtonClickListener(new PickerBaseDialog.OnButtonClickListener() {
                @Override
                public void onCancel(View v) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, CANCEL);
                    // A cancel reports -1 rather than an index.
                    result.put(DATA, -1);
                    callback.invoke(result);
                }

                @Override
                public void onConfirm(View v) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, SUCCESS);
                    // Sends the live array, so it holds every change made while the dialog was
                    // open.
                    result.put(DATA, selectedMulti);
                    callback.invoke(result);
                }
            });
            multiDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void performPickSingle(final List<String> items, Map<String, Object> options, final JSCallback callback) {
        try {
            // A missing index starts at 0. A non-Integer value throws here, and the catch below
            // handles it.
            selected = getOption(options, KEY_INDEX, 0);
            int textColor = getColor(options, KEY_TEXT_COLOR, Color.BLACK);
            String title = getOption(options, KEY_TITLE, "");
            int titleColor = getColor(options, KEY_TITLE_COLOR, Color.BLACK);
            String confirmTitle = getOption(options, KEY_CONFIRM_TITLE, "确定");
            int confirmTitleColor = getColor(options, KEY_CONFIRM_TITLE_COLOR, Color.parseColor("#2875E1"));
            String cancelTitle = getOption(options, KEY_CANCEL_TITLE, "取消");
            int cancelTitleColor = getColor(options, KEY_CANCEL_TITLE_COLOR, Color.parseColor("#BEC2CB"));
            int divideColor = getColor(options, KEY_DIVIDE_COLOR, Color.parseColor("#F0F0F0"));
            int divideHeight = getOption(options, KEY_DIVIDE_HEIGHT, 1);

            // Turns each element into a string, e.g. [1,"b"] becomes ["1","b"]. A null list throws
            // NullPointerException, which the catch below handles.
            String[] valueItems = safeConvert(items).toArray(new String[items.size()]);

            PickerSingleDialog singleDialog = new PickerSingleDialog(mWXSDKInstance.getContext(), new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                    // Undoes the +1 below. Example: index 2 is shown as picker value 3; scrolling
                    // to value 1 stores 0.
                    selected = newVal - 1;
                }
            });

            singleDialog.setDividerColor(divideColor);
            singleDialog.setDividerHeight(divideHeight);
            singleDialog.setData(valueItems);
            singleDialog.setTitle(title);
            singleDialog.setTitleColor(titleColor);
            singleDialog.setCancel(cancelTitle);
            singleDialog.setCancelColor(cancelTitleColor);
            singleDialog.setConfirm(confirmTitle);
            singleDialog.setConfirmColor(confirmTitleColor);
            singleDialog.setTextColor(textColor);
            singleDialog.setSelected(selected + 1);//选中从1开始,不包含空

            // Unlike the multi-column path, `infinite` is one flag for the single column.
            singleDialog.setInfiniteScroll(WXUtils.getBoolean(options.get(KEY_INFINITE), false));
            singleDialog.setOnButtonClickListener(new PickerBaseDialog.OnButtonClickListener() {
                @Override
                public void onCancel(View v) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, CANCEL);
                    result.put(DATA, -1);
                    callback.invoke(result);
                }

                @Override
                public void onConfirm(View v) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, SUCCESS);
                    // Sends the zero-based index of the entry shown when confirm was pressed.
                    result.put(DATA, selected);
                    callback.invoke(result);
                }
            });
            singleDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Only `value` is read here; the result has the same shape as for dates, with null data on
     * cancel.
     */
    private void performPickTime(final Map<String, Object> options, final JSCallback callback) {
        final String date = getOption(options, KEY_VALUE, "");
        DatePickerImpl.pickTime(mWXSDKInstance.getContext(), date, new DatePickerImpl.OnPickListener() {
            @Override
            public void onPick(boolean success, @Nullable String data) {
                if (success) {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, SUCCESS);
                    result.put(DATA, data);
                    callback.invoke(result);
                } else {
                    Map<String, Object> result = new HashMap<>(2);
                    result.put(RESULT, CANCEL);
                    result.put(DATA, null);
                    callback.invoke(result);
                }
            }
        }, options);
    }

    /**
     * String.valueOf turns a null element into the text "null" and never throws on elements.
     */
    private List<String> safeConvert(List data) {
        List<String> output = new ArrayList<>(data.size());
        for (Object o : data) {
            output.add(String.valueOf(o));
        }
        return output;
    }


    /**
     * Only checks that each element is a List; inner elements stay raw and are not turned into
     * strings. A non-list element throws ClassCastException, and `pick` depends on that to fall
     * back.
     */
    private List<List<String>> safeConvertNested(List data) {
        List<List<String>> output = new ArrayList<>(data.size());
        for (List l : (List<List>) data) {
            output.add(l);
        }

        return output;
    }
}
