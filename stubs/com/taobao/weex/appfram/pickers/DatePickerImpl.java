// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.appfram.pickers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Date and time pickers over the platform dialogs; dates are yyyy-MM-dd, times HH:mm. */
public class DatePickerImpl {
    public interface OnPickListener {
        void onPick(boolean set, String result);
    }

    /**
     * The max, min and extras arguments are ignored in this stub, while the real picker limits the
     * selectable dates by max and min.
     */
    public static void pickDate(Context context, String value, String max, String min, final OnPickListener listener, Map<String, Object> extras) {
        Calendar c = Calendar.getInstance();
        int[] v = parse(value, "-", new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)});
        DatePickerDialog dialog = new DatePickerDialog(context, (view, y, m, d) ->
                listener.onPick(true, String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)), v[0], v[1] - 1, v[2]);
        dialog.setOnCancelListener(d -> listener.onPick(false, null));
        dialog.show();
    }

    public static void pickTime(Context context, String value, final OnPickListener listener, Map<String, Object> extras) {
        Calendar c = Calendar.getInstance();
        int[] v = parse(value, ":", new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)});
        TimePickerDialog dialog = new TimePickerDialog(context, (view, h, m) ->
                listener.onPick(true, String.format(Locale.US, "%02d:%02d", h, m)), v[0], v[1], true);
        dialog.setOnCancelListener(d -> listener.onPick(false, null));
        dialog.show();
    }

    private static int[] parse(String value, String sep, int[] def) {
        if (value == null) {
            return def;
        }
        String[] parts = value.split(sep);
        if (parts.length != def.length) {
            return def;
        }
        try {
            int[] out = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                out[i] = Integer.parseInt(parts[i].trim());
            }
            return out;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
