/*
 * Keeps one entry list per column in mColumns and the selected index per column in mSelected.
 * setPickerData chooses fixed lists or inject callbacks and sizes these arrays. rebuildColumns
 * recomputes the columns from a given index on. initView creates one Wheel per column that exists
 * at that moment, and bindWheels copies texts and selections into the wheels. A wheel change
 * updates mSelected, rebuilds the columns to its right in inject mode, and in real-time mode
 * reports the result at once.
 */
package com.didi.sdk.view.picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.SimplePopupBase;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with one wheel per column, between an optional head and bottom view. Columns come
 * from fixed lists (setPickerData(List)) or are computed from the columns on their left
 * (setPickerData(IPickerDataInject[])). The listener gets the selection on
 * confirmSelectAndCallback, or on every change with setResultRealTime(true).
 */
public class FreePicker<T extends PickerString> extends SimplePopupBase {

    /**
     * Only one of mFixedData and mInjects is non-null at a time, because each setPickerData
     * overload clears the other.
     */
    private List<List<T>> mFixedData;
    private IPickerDataInject<T>[] mInjects;
    private final List<List<T>> mColumns = new ArrayList<>();
    /**
     * Both arrays have one slot per column. They start empty, so selection and visibility calls
     * made before any data is set change nothing.
     */
    private int[] mSelected = new int[0];
    private int[] mVisibility = new int[0];
    private final List<Wheel> mWheels = new ArrayList<>();
    private OnPickerListener<T> mListener;
    private boolean mResultRealTime;
    private View mHeadView;
    private View mBottomView;

    /**
     * The list must not be null. Its size sets the column count, and every selection resets to 0.
     */
    public void setPickerData(List<List<T>> data) {
        mFixedData = data;
        mInjects = null;
        resetColumns(data.size());
    }

    public void setPickerData(IPickerDataInject<T>[] injects) {
        mInjects = injects;
        mFixedData = null;
        resetColumns(injects.length);
    }

    private void resetColumns(int count) {
        mSelected = new int[count];
        mVisibility = new int[count];
        rebuildColumns(0);
    }

    /**
     * Indexes beyond the column count are ignored, and out-of-range ones are clamped by
     * rebuildColumns, so 10 on a 3-entry column becomes 2. The rebuild starts at column 0 because,
     * in inject mode, a new left selection changes the columns to its right.
     */
    public void setInitialSelect(int[] indexes) {
        for (int i = 0; i < indexes.length && i < mSelected.length; i++) {
            mSelected[i] = indexes[i];
        }
        rebuildColumns(0);
        bindWheels();
    }

    public void setPickerListener(OnPickerListener<T> listener) {
        mListener = listener;
    }

    public void setResultRealTime(boolean realTime) {
        mResultRealTime = realTime;
    }

    public void setHeadView(View view) {
        mHeadView = view;
    }

    public void setBottomView(View view) {
        mBottomView = view;
    }

    /** Shows or hides (View.VISIBLE / GONE / INVISIBLE) the given columns. */
    public void setVisibility(int visibility, int... columns) {
        // Out-of-range columns are skipped. The value is stored so that wheels created later by
        // initView get it too; 0, the starting value, shows the wheel.
        for (int column : columns) {
            if (column >= 0 && column < mVisibility.length) {
                mVisibility[column] = visibility;
                if (column < mWheels.size()) {
                    mWheels.get(column).setVisibility(visibility);
                }
            }
        }
    }

    /** Tells the listener the current selection. */
    public void confirmSelectAndCallback() {
        if (mListener == null) {
            return;
        }
        // An empty column contributes null. The indexes are cloned, so the listener cannot alter
        // the picker's selection.
        List<T> result = new ArrayList<>();
        for (int i = 0; i < mColumns.size(); i++) {
            List<T> column = mColumns.get(i);
            result.add(column.isEmpty() ? null : column.get(mSelected[i]));
        }
        mListener.onResult(result, mSelected.clone());
    }

    /** Recomputes the columns from index from on, keeping each selection within its column. */
    private void rebuildColumns(int from) {
        // Drops only the columns from index from on. Earlier columns stay, because their content
        // never depends on later selections.
        while (mColumns.size() > from) {
            mColumns.remove(mColumns.size() - 1);
        }
        for (int i = from; i < mSelected.length; i++) {
            List<T> column;
            if (mFixedData != null) {
                column = mFixedData.get(i);
            } else {
                // In inject mode, each column is computed from the selected entries of all columns
                // to its left, including ones built earlier in this loop. For example,
                // rebuildColumns(1) with 3 columns keeps column 0, builds column 1 from [sel0],
                // then builds column 2 from [sel0, sel1], where sel1 is the already clamped
                // selection of the new column 1.
                List<T> left = new ArrayList<>();
                for (int j = 0; j < i; j++) {
                    List<T> c = mColumns.get(j);
                    left.add(c.isEmpty() ? null : c.get(mSelected[j]));
                }
                column = mInjects[i].getData(left);
            }
            if (column == null) {
                column = new ArrayList<>();
            }
            mColumns.add(column);
            // Keeps the selection inside the column: with 5 entries, 7 becomes 4. For an empty
            // column, min gives -1 and max lifts it to 0.
            mSelected[i] = Math.max(0, Math.min(mSelected[i], column.size() - 1));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.common_free_picker;
    }

    @Override
    public void initView() {
        addInto(R.id.free_picker_head, mHeadView);
        addInto(R.id.free_picker_bottom, mBottomView);
        LinearLayout wheels = mRootView.findViewById(R.id.free_picker_wheels);
        // Clearing first stops a second initView from keeping stale wheels. Each wheel has width 0
        // and weight 1, so all columns share the width equally, and the wheel count is fixed by
        // the column count at this moment.
        mWheels.clear();
        for (int i = 0; i < mColumns.size(); i++) {
            final int column = i;
            Wheel wheel = new Wheel(getContext(), null);
            wheel.setVisibility(mVisibility[i] == 0 ? View.VISIBLE : mVisibility[i]);
            // The captured final copy lets each listener report its own column index.
            wheel.setOnItemSelectedListener(selectedIndex -> onWheelChanged(column, selectedIndex));
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mWheels.add(wheel);
        }
        bindWheels();
    }

    private void addInto(int containerId, View view) {
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is removed from its old one before addView.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout container = mRootView.findViewById(containerId);
        container.addView(view);
    }

    private void bindWheels() {
        for (int i = 0; i < mWheels.size() && i < mColumns.size(); i++) {
            List<String> texts = new ArrayList<>();
            for (T item : mColumns.get(i)) {
                // A null entry is shown as empty text.
                texts.add(item == null ? "" : item.getSimpleData());
            }
            mWheels.get(i).setData(texts);
            mWheels.get(i).setSelectedIndex(mSelected[i]);
        }
    }

    private void onWheelChanged(int column, int selectedIndex) {
        // Ignores events from a wheel whose column no longer exists after the data changed.
        if (column >= mSelected.length) {
            return;
        }
        mSelected[column] = selectedIndex;
        // Only inject mode rebuilds, because fixed lists do not depend on each other. The last
        // column has nothing to its right to rebuild.
        if (mInjects != null && column + 1 < mSelected.length) {
            rebuildColumns(column + 1);
            bindWheels();
        }
        if (mResultRealTime) {
            confirmSelectAndCallback();
        }
    }
}
