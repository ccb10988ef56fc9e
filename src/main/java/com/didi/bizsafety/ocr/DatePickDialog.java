/*
 * Shows a three-column year, month and day picker and reports the chosen date to a listener as
 * epoch milliseconds. showDatePicker fills the label lists, wires the header and optional bottom
 * buttons, and gives the picker one data source per column. The month column depends on the
 * selected year, and the day column depends on both. Month and day lengths follow the Gregorian
 * leap-year rule. With limitToNow, no choice can go past today's date. Labels carry a numeric
 * prefix with a unit suffix, and parseLeadingDigits turns them back into numbers.
 */
package com.didi.bizsafety.ocr;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.picker.FreePicker;
import com.didi.sdk.view.picker.IPickerDataInject;
import com.didi.sdk.view.picker.OnPickerListener;
import com.didi.sdk.view.picker.PickerString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickDialog {
    /**
     * Column lists are filled by showDatePicker and handed out by the column data sources. The
     * days and daysUpTo lists cover the four month lengths; the limited lists stop at the max
     * fields.
     */
    public List<PickerString> years = new ArrayList<>();
    public List<PickerString> months = new ArrayList<>();
    public List<PickerString> days = new ArrayList<>();
    public List<PickerString> daysUpTo30 = new ArrayList<>();
    public List<PickerString> daysUpTo29 = new ArrayList<>();
    public List<PickerString> daysUpTo28 = new ArrayList<>();
    public List<PickerString> limitedYears = new ArrayList<>();
    public List<PickerString> limitedMonths = new ArrayList<>();
    public List<PickerString> limitedDays = new ArrayList<>();

    public final boolean showLongDateButton;
    public final boolean limitToNow;

    /**
     * These are set only when limitToNow is true. Otherwise they stay 0, so the limited lists
     * remain empty and are never returned.
     */
    public int maxYear;
    public int maxMonth;
    public int maxDay;

    public DatePickDialog(boolean showLongDateButton) {
        this(showLongDateButton, false);
    }

    public DatePickDialog(boolean showLongDateButton, boolean limitToNow) {
        this.showLongDateButton = showLongDateButton;
        this.limitToNow = limitToNow;
    }

    public interface OnDateSelectListener {
        void onDateSelected(long time);
    }

    public void showDatePicker(FragmentActivity activity, long initTime, OnDateSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Today's date is read before the same Calendar is moved to initTime.
        if (limitToNow) {
            maxYear = calendar.get(Calendar.YEAR);
            maxMonth = calendar.get(Calendar.MONTH) + 1;
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        calendar.setTimeInMillis(initTime);
        int initYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so it can be used directly as the month column index.
        int initMonth = calendar.get(Calendar.MONTH);
        int initDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Year labels run from 1970 to 2100. For example, with today as 2024-05-10 under
        // limitToNow, limitedYears ends at 2024, limitedMonths at 5 and limitedDays at 10.
        for (int i = 1970; i <= 2100; i++) {
            String label = i + "年";
            years.add(new PickerString(label));
            if (i <= maxYear) {
                limitedYears.add(new PickerString(label));
            }
        }
        for (int i = 1; i <= 12; i++) {
            String label = i + "月";
            months.add(new PickerString(label));
            if (i <= maxMonth) {
                limitedMonths.add(new PickerString(label));
            }
        }
        for (int i = 1; i <= 31; i++) {
            String label = i + "日";
            if (i <= 28) {
                daysUpTo28.add(new PickerString(label));
            }
            if (i <= 29) {
                daysUpTo29.add(new PickerString(label));
            }
            if (i <= 30) {
                daysUpTo30.add(new PickerString(label));
            }
            if (i <= maxDay) {
                limitedDays.add(new PickerString(label));
            }
            days.add(new PickerString(label));
        }

        FreePicker<PickerString> picker = new FreePicker<>();

        LayoutInflater inflater = LayoutInflater.from(activity);
        final FrameLayout container = new FrameLayout(activity);
        // The container is passed only to supply layout parameters; with attachToRoot false, the
        // header is not added to it.
        View headView = inflater.inflate(R.layout.safety_ocr_date_pick_header_view, container, false);
        headView.findViewById(R.id.header_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        headView.findViewById(R.id.header_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
                picker.confirmSelectAndCallback();
            }
        });
        picker.setHeadView(headView);
        if (showLongDateButton) {
            View bottomView = inflater.inflate(R.layout.safety_ocr_date_pick_bottom_view, container, false);
            bottomView.findViewById(R.id.long_date_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    if (listener != null) {
                        listener.onDateSelected(0);
                    }
                }
            });
            picker.setBottomView(bottomView);
        }

        picker.setPickerListener(new OnPickerListener<PickerString>() {
            @Override
            public void onResult(List<PickerString> result, int[] indexes) {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt(parseLeadingDigits(result.get(0).getSimpleData())));
                    calendar.set(Calendar.MONTH, Integer.parseInt(parseLeadingDigits(result.get(1).getSimpleData())) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parseLeadingDigits(result.get(2).getSimpleData())));
                    listener.onDateSelected(calendar.getTimeInMillis());
                }
            }
        });
        picker.setPickerData(new IPickerDataInject[]{new IPickerDataInject<PickerString>() {
                                 @Override
                                 public List<PickerString> getData(List<PickerString> selectedData) {
                                     return limitToNow ? limitedYears : years;
                                 }
                             },
                new IPickerDataInject<PickerString>() {
                    @Override
                    public List<PickerString> getData(List<PickerString> selectedData) {
                        int selectedYear = Integer.parseInt(parseLeadingDigits(selectedData.get(0).getSimpleData()));
                        // The months are capped only in the current year; earlier years get all
                        // 12.
                        if (limitToNow && selectedYear == maxYear) {
                            return limitedMonths;
                        } else {
                            return months;
                        }
                    }
                }, new IPickerDataInject<PickerString>() {
                    @Override
                    public List<PickerString> getData(List<PickerString> selectedData) {
                        int selectedMonth = Integer.parseInt(parseLeadingDigits(selectedData.get(1).getSimpleData()));
                        int selectedYear = Integer.parseInt(parseLeadingDigits(selectedData.get(0).getSimpleData()));
                        // Under limitToNow, the current month of the current year ends at today's
                        // day. This check runs before the month-length checks.
                        if (limitToNow && selectedYear == maxYear && selectedMonth == maxMonth) {
                            return limitedDays;
                        } else if (selectedMonth == 1 || selectedMonth == 3 || selectedMonth == 5 || selectedMonth == 7 || selectedMonth == 8 || selectedMonth == 10 || selectedMonth == 12) {
                            return days;
                        } else if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
                            return daysUpTo30;
                        } else if (selectedYear % 400 == 0 || (selectedYear % 4 == 0 && selectedYear % 100 != 0)) {
                            return daysUpTo29;
                        } else {
                            return daysUpTo28;
                        }
                    }
                }});
        // Indexes are offsets into the full lists. For example, initTime on 2023-03-15 selects
        // {53, 2, 14}. Under limitToNow, an initTime later than today would point past the end of
        // the shorter limited lists.
        picker.setInitialSelect(new int[]{
                initYear - 1970, initMonth, initDay - 1
        });
        picker.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Returns the run of leading digits, stopping at the first non-digit. For example, "12月" gives
     * "12" and "2023年" gives "2023". A label that starts with a non-digit gives "", which
     * Integer.parseInt rejects with NumberFormatException.
     */
    public final String parseLeadingDigits(String str) {
        char[] chars = str.toCharArray();
        int digitCount = 0;
        for (char c : chars) {
            if (Character.isDigit(c)) {
                digitCount++;
            } else {
                return str.substring(0, digitCount);
            }
        }
        // Reached only when every character is a digit, so the whole string is returned.
        return str.substring(0, digitCount);
    }
}
