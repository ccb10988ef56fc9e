/*
 * Adds an input filter to an EditText while keeping its current filters, because setFilters
 * replaces the whole array. A null array is treated like an empty one.
 */
package com.didi.bizsafety.ocr.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtils {

  public static void addFilter(EditText editText, InputFilter inputFilter) {
    InputFilter[] filters = editText.getFilters();
    if (filters != null) {
      InputFilter[] dest = new InputFilter[filters.length + 1];
      System.arraycopy(filters, 0, dest, 0, filters.length);
      dest[filters.length] = inputFilter;
      editText.setFilters(dest);
    } else {
      editText.setFilters(new InputFilter[]{inputFilter});
    }
  }

}
