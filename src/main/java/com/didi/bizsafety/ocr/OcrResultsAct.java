/*
 * Shows the fields that OCR read from an ID card or a driver's license next to the card's front
 * and back images, lets the user correct them, and submits them to the server. Launch extras are
 * read in handleIntent, initContentViews builds one editable row per OcrParam, and each row's
 * EditText is stored in fieldViews by key. The submit click reads those views back, builds a
 * cardImgCodes JSON array and posts it over RPC. Success reports code 0 to ComponentBridge under
 * "OCR_SDK_PROCEDURE" and the exit dialog reports code 2; trace events are sent for retake, back
 * and submit.
 */
package com.didi.bizsafety.ocr;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.bizsafety.ocr.greatwall.SafetyOcrComponent;
import com.didi.bizsafety.ocr.utils.EditTextUtils;
import com.didi.greatwall.protocol.ComponentBridge;
import com.didi.safety.god.act.SafetyBaseAct;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyResponse;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.ui.NormalDialog;
import com.didi.safety.god.util.LogUtils;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.saimageloader.DiSafetyImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrResultsAct extends SafetyBaseAct {

    /**
     * 业务类型:身份证
     */
    public static final int ID_CARD_TYPE = 1;
    /**
     * 业务类型:驾驶证
     */
    public static final int DRIVER_LICENSE_TYPE = 2;

    /**
     * Compared only against ID_CARD_TYPE, so any value other than 1 is handled as a driver's
     * license.
     */
    public int collectType;
    public String keeperId;
    public String frontImgUrl;
    public String backImgUrl;
    public ArrayList<OcrParam> ocrParams;

    /**
     * Filled by addFieldItems, keyed by OcrParam.key; the submit handler and onNewIntent read
     * entries from it, so the keys they ask for are expected to come from ocrParams.
     */
    public final HashMap<String, EditText> fieldViews = new HashMap<>();
    /**
     * Parses the current field text for the date picker and formats the picked date back, e.g.
     * 2030-05-01.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public Button submitButton;

    /**
     * The extra keys here must match those read in handleIntent; FLAG_ACTIVITY_NEW_TASK lets the
     * activity be started from a context that is not an Activity.
     */
    public static void launchOcrResults(Context context, int collectType, String keeperId, String frontUrl, String backUrl, ArrayList<OcrParam> ocrParams) {
        Intent intent = new Intent(context, OcrResultsAct.class);
        intent.putExtra("type", collectType);
        intent.putExtra("id", keeperId);
        intent.putExtra("frontImg", frontUrl);
        intent.putExtra("backImg", backUrl);
        intent.putParcelableArrayListExtra("ocr_params", ocrParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }

    @Override
    public int getTitleResId() {
        return isIdCard() ? R.string.safety_ocr_result_act_title_idcard : R.string.safety_ocr_result_act_title_driver;
    }

    @Override
    public int getBodyLayoutResId() {
        return R.layout.safety_ocr_result_act;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing "type" extra falls back to the ID card layout.
        collectType = intent.getIntExtra("type", ID_CARD_TYPE);
        keeperId = intent.getStringExtra("id");
        frontImgUrl = intent.getStringExtra("frontImg");
        backImgUrl = intent.getStringExtra("backImg");
        ocrParams = intent.getParcelableArrayListExtra("ocr_params");

    }

    @Override
    public boolean interceptBackPress() {
        // Back opens the exit confirmation instead of leaving; the page is only finished from that
        // dialog's buttons or after a successful submit.
        this.showExitDialog();
        return true;
    }

    @Override
    public void closeAct() {
        // Delegates to onBackPressed rather than calling finish directly.
        onBackPressed();
    }

    @Override
    public void initContentViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(isIdCard() ? R.string.safety_ocr_page_title_0 : R.string.safety_ocr_page_title_1);

        TextView frontTitle = findViewById(R.id.card_front_title);
        frontTitle.setText(isIdCard() ? R.string.safety_ocr_page_front_title_0 : R.string.safety_ocr_page_front_title_1);

        TextView backTitle = findViewById(R.id.card_back_title);
        backTitle.setText(isIdCard() ? R.string.safety_ocr_page_back_title_0 : R.string.safety_ocr_page_back_title_1);

        ImageView frontImgView = findViewById(R.id.card_front_img);
        // The placeholder is shown until the URL loads; the same loading is repeated in
        // onNewIntent.
        DiSafetyImageLoader.with(this).load(frontImgUrl).placeholder(com.didi.safety.god.R.drawable.safety_preview_default).into(frontImgView);

        ImageView backImgView = findViewById(R.id.card_back_img);
        DiSafetyImageLoader.with(this).load(backImgUrl).placeholder(com.didi.safety.god.R.drawable.safety_preview_default).into(backImgView);

        View retakeTv = findViewById(R.id.retake_tv);
        retakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakeOcr();
            }
        });

        final LinearLayout fieldsContainer = findViewById(R.id.ocr_fileds_container);
        // Rows come from ocrParams; if that list is null the container is left as inflated.
        addFieldItems(fieldsContainer);

        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each required field is trimmed and checked in order (name, endDate, then the
                // type-specific ones); the first empty one makes the click return silently, with
                // no toast and no request.
                String name = fieldViews.get("name").getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                String endDate = fieldViews.get("endDate").getText().toString().trim();
                if (TextUtils.isEmpty(endDate)) {
                    return;
                }

                // Keys here are the ones buildCardImgCodes reads, e.g. driverId is later sent as
                // licenseNo.
                HashMap<String, String> fieldsMap = new HashMap<>();
                if (isIdCard()) {
                    String idCard = fieldViews.get("idcard").getText().toString().trim();
                    if (TextUtils.isEmpty(idCard)) {
                        return;
                    }
                    fieldsMap.put("name", name);
                    fieldsMap.put("idcard", idCard);
                    fieldsMap.put("endDate", endDate);

                } else {
                    String driverId = fieldViews.get("driverId").getText().toString().trim();
                    if (TextUtils.isEmpty(driverId)) {
                        return;
                    }
                    String issueDate = fieldViews.get("issueDate").getText().toString().trim();
                    if (TextUtils.isEmpty(issueDate)) {
                        return;
                    }
                    String carType = fieldViews.get("carType").getText().toString().trim();
                    if (TextUtils.isEmpty(carType)) {
                        return;
                    }

                    fieldsMap.put("name", name);
                    fieldsMap.put("driverId", driverId);
                    fieldsMap.put("issueDate", issueDate);
                    fieldsMap.put("endDate", endDate);
                    fieldsMap.put("carType", carType);

                }
                submitOcr(fieldsMap);
            }
        });
    }


    /**
     * Produces {"keeperId": ...} for ComponentBridge results; a JSONException is only logged, and
     * the object built so far is still returned.
     */
    public final JSONObject buildKeeperJson() {
        JSONObject keeper = new JSONObject();
        try {
            keeper.put("keeperId", keeperId);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return keeper;
    }

    /**
     * Always appends exactly two objects, front then back, even if a put failed partway, since the
     * catch only logs. ID card: front is S1 with name and idcard, back is S2 with effectiveTime.
     * Driver's license: front is J1 carrying all five fields, back is J2 with only its code.
     */
    public final void buildCardImgCodes(JSONArray cardImgCodes, HashMap<String, String> fieldsMap) {
        JSONObject front = new JSONObject();
        JSONObject back = new JSONObject();
        try {
            if (isIdCard()) {
                front.put("cardImgCode", "S1");
                front.put("name", fieldsMap.get("name"));
                front.put("idcard", fieldsMap.get("idcard"));
                back.put("cardImgCode", "S2");
                back.put("effectiveTime", formatEndDate(fieldsMap.get("endDate")));
            } else {
                front.put("cardImgCode", "J1");
                front.put("name", fieldsMap.get("name"));
                front.put("licenseNo", fieldsMap.get("driverId"));
                front.put("firstIssueDate", fieldsMap.get("issueDate"));
                front.put("effectiveEndDate", formatEndDate(fieldsMap.get("endDate")));
                front.put("carLevel", fieldsMap.get("carType"));
                back.put("cardImgCode", "J2");
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        cardImgCodes.put(front);
        cardImgCodes.put(back);

    }

    /**
     * If the field holds the localized long-valid text, the server gets "FOREVER"; any other text,
     * e.g. "2030-05-01", is passed through unchanged.
     */
    public final String formatEndDate(String endDate) {
        return getString(R.string.safety_ocr_long_valid_date_text).equals(endDate) ? "FOREVER" : endDate;
    }

    public final void addFieldItems(LinearLayout fieldsContainer) {
        LayoutInflater inflater = getLayoutInflater();
        // Checked before removeAllViews, so a null list leaves any existing rows in place.
        if (ocrParams == null) {
            return;
        }
        fieldsContainer.removeAllViews();
        for (final OcrParam ocrParam : ocrParams) {
            final View view = inflater.inflate(R.layout.safety_ocr_field_item_view, fieldsContainer, false);
            TextView labelView = view.findViewById(R.id.label);
            labelView.setText(ocrParam.label);
            final EditText editText = view.findViewById(R.id.value_et);
            // Fields not typed through the keyboard become picker fields: input type 0 and no
            // focus keep the keyboard from opening, and a tap opens the date picker instead.
            if (!ocrParam.inputByIME) {
                // Computed once per row so the click listener does not re-check the key each time.
                final boolean isEndDate = "endDate".equals(ocrParam.key);
                final boolean isIssueDate = "issueDate".equals(ocrParam.key);
                editText.setInputType(0);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(editText, isEndDate, isIssueDate);
                    }
                });
            }

            // Added before setText below so the initial OCR value already sets the background:
            // empty text shows the highlight drawable, non-empty text clears it with 0.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    view.setBackgroundResource(TextUtils.isEmpty(text) ? R.drawable.ocr_result_et_item_view_bg : 0);
                }
            });

            editText.setText(ocrParam.value);
            // A repeated key overwrites the earlier entry, leaving only the last row's EditText
            // reachable.
            fieldViews.put(ocrParam.key, editText);
            switch (ocrParam.key) {
                case "name":
                    editText.setHint(R.string.safety_ocr_et_name_hint_text);
                    break;
                case "idcard":
                    editText.setHint(R.string.safety_ocr_et_idcard_hint_text);
                    break;
                case "endDate":
                    editText.setHint(isIdCard() ? R.string.safety_ocr_et_idcard_end_date_hint_text : R.string.safety_ocr_et_driver_end_date_hint_text);
                    break;
                case "driverId":
                    editText.setHint(R.string.safety_ocr_et_driverid_hint_text);
                    break;
                case "issueDate":
                    editText.setHint(R.string.safety_ocr_et_driver_issue_date_hint_text);
                    break;
                case "carType":
                    editText.setHint(R.string.safety_ocr_et_car_type_hint_text);
                    // Car type letters are forced to upper case as they are entered.
                    EditTextUtils.addFilter(editText, new InputFilter.AllCaps());
                    break;
            }
            View pointer = view.findViewById(R.id.pointer);
            // The pointer marks picker fields; typed fields keep their space but hide it.
            pointer.setVisibility(ocrParam.inputByIME ? View.INVISIBLE : View.VISIBLE);
            fieldsContainer.addView(view);
        }
    }

    public final boolean isIdCard() {
        return collectType == ID_CARD_TYPE;
    }

    public final void retakeOcr() {
        // Reports an OCRRETAKE trace with the collect type before starting the OCR flow again from
        // this activity.
        HashMap<String, Object> traceEvent = new HashMap<>();
        traceEvent.put("cmd", "OCRRETAKE");
        traceEvent.put("collectType", collectType);
        SafetyTraceEventHandler.report(traceEvent);
        SafetyOcrComponent.startOcr(OcrResultsAct.this);
    }

    /**
     * The initial selection is the current time unless the field text parses as yyyy-MM-dd. For
     * the issue date it is clamped to now, e.g. text 2099-01-01 opens on today; other dates open
     * on the parsed day. Empty text or the long-valid text fails to parse and falls back to now.
     * isEndDate is handed to DatePickDialog's constructor.
     */
    public final void showDatePicker(final EditText editText, final boolean isEndDate, final boolean isIssueDate) {
        String value = editText.getText().toString();
        DatePickDialog pickDialog = new DatePickDialog(isEndDate);
        long selectTime = System.currentTimeMillis();
        try {
            long date = dateFormat.parse(value).getTime();
            selectTime = isIssueDate ? Math.min(date, selectTime) : date;
        } catch (Exception e) {
        }
        pickDialog.showDatePicker(OcrResultsAct.this, selectTime, new DatePickDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long date) {
                // A positive millisecond value is written as a formatted date; 0 or less writes
                // the long-valid text, which formatEndDate later turns into "FOREVER".
                if (date > 0) {
                    Date date1 = new Date(date);
                    editText.setText(dateFormat.format(date1));
                } else {
                    editText.setText(R.string.safety_ocr_long_valid_date_text);
                }
            }
        });
    }

    public final void showExitDialog() {
        final NormalDialog dialog = new NormalDialog();
        dialog.setTexts(getString(com.didi.safety.god.R.string.safety_god_exit_confirm_dialog_title_ocr),
                getString(com.didi.safety.god.R.string.safety_god_dialog_cancel_content_ocr),
                getString(com.didi.safety.god.R.string.safety_god_feedback_dialog_left_btn_text_ocr),
                getString(com.didi.safety.god.R.string.safety_god_dialog_confirm_exit));
        // The dialog is shown first and its listener attached afterwards; traceMap is shared by
        // every click on it.
        dialog.showDialog(this, "showQuitOcrDialog");
        final Map<String, Object> traceMap = new HashMap<>();
        traceMap.put("cmd", "OCRBACK");
        traceMap.put("collectType", collectType);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm button only closes the dialog and keeps the user on the page (trace
                // code 2). The other button reports result 2 with the keeper JSON and finishes
                // (trace code 1). Both paths send the trace.
                if (v.getId() == com.didi.safety.god.R.id.confirm) {
                    traceMap.put("code", 2);
                    dialog.dismiss();
                } else {
                    traceMap.put("code", 1);
                    dialog.dismiss();
                    ComponentBridge.getInstance().onResult("OCR_SDK_PROCEDURE", 2, buildKeeperJson());
                    OcrResultsAct.this.finish();
                }
                SafetyTraceEventHandler.report(traceMap);

            }
        });
    }

    public final void submitOcr(HashMap<String, String> fieldsMap) {
        // The progress indicator is dismissed at the start of both the success and the failure
        // callbacks.
        this.showProgress();
        OcrApi.OcrRequest rpcService = new RpcServiceFactory(this).newRpcService(OcrApi.OcrRequest.class, SafetyHttp.getBaseUrl());
        Map<String, Object> params = new HashMap<>();
        params.put("keeperId", keeperId);
        JSONArray cardImgCodes = new JSONArray();
        buildCardImgCodes(cardImgCodes, fieldsMap);

        // The array is sent as a JSON string, not as a nested structure.
        params.put("cardImgCodes", cardImgCodes.toString());
        final Map<String, Object> traceMap = new HashMap<>();
        traceMap.put("cmd", "OCRSUBMIT");
        traceMap.put("collectType", collectType);

        // Start time used for costTime in both callbacks.
        final long start = System.currentTimeMillis();
        rpcService.confirmSubmit(params, SafetyHttp.getHeaders(), new RpcService.Callback<SafetyResponse<OcrApi.OcrSubmitResponse>>() {
            @Override
            public void onSuccess(SafetyResponse<OcrApi.OcrSubmitResponse> response) {
                OcrResultsAct.this.dismissProgress();
                // Defaults to the generic failure text; only the success and 200010 cases replace
                // it.
                String message = getString(R.string.safety_ocr_submit_fail_toast);
                traceMap.put("costTime", System.currentTimeMillis() - start);
                traceMap.put("code", 1);
                long code = response.getApiCode();
                // Trace codes: 1 success, 2 business-level failure, 3 non-200 API code, 4 network
                // failure. An API code of 200 is then checked against the business code.
                if (code == 200) {
                    final OcrApi.OcrSubmitResponse ocrResponse = response.getData();
                    // Business code 100000 is the only success: toast, result 0 to
                    // ComponentBridge, finish.
                    if (ocrResponse.code == 100000) {
                        message = getString(R.string.safety_ocr_submit_success_toast);
                        OcrResultsAct.this.showToast(message);
                        ComponentBridge.getInstance().onResult("OCR_SDK_PROCEDURE", 0, buildKeeperJson());
                        OcrResultsAct.this.finish();
                    } else {
                        // For 200010 the server's own message is shown; any other business code
                        // shows the generic failure text.
                        if (ocrResponse.code == 200010) {
                            message = ocrResponse.message;
                        }
                        traceMap.put("code", 2);
                        traceMap.put("errMsg", "bizCode:" + ocrResponse.code + ",msg:" + ocrResponse.message);
                        OcrResultsAct.this.showToast(message);
                    }
                } else {
                    // A non-200 API code keeps the generic failure message and records the API
                    // code and message.
                    traceMap.put("code", 3);
                    traceMap.put("errMsg", "apiCode:" + code + ",msg:" + response.getApiMsg());
                    OcrResultsAct.this.showToast(message);
                }

                SafetyTraceEventHandler.report(traceMap);
            }

            @Override
            public void onFailure(IOException e) {
                // An IOException shows the no-network toast and records its message under trace
                // code 4.
                OcrResultsAct.this.dismissProgress();
                OcrResultsAct.this.showToast(getString(R.string.safety_ocr_submit_no_network_toast));
                traceMap.put("code", 4);
                traceMap.put("costTime", System.currentTimeMillis() - start);
                traceMap.put("errMsg", e.getMessage());
                SafetyTraceEventHandler.report(traceMap);
            }
        });
    }

    public final void showToast(String message) {
        ToastHelper.showShortInfo(OcrResultsAct.this, message);
    }

    /**
     * setIntent makes later getIntent calls see this intent. Images are reloaded, and the existing
     * rows only get new text; labels, hints and row count from the first build stay the same, so
     * new params are looked up by the keys already in fieldViews.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.log("onNewIntent() called!");
        handleIntent(intent);

        ImageView frontImgView = findViewById(R.id.card_front_img);
        DiSafetyImageLoader.with(this).load(frontImgUrl).placeholder(com.didi.safety.god.R.drawable.safety_preview_default).into(frontImgView);

        ImageView backImgView = findViewById(R.id.card_back_img);
        DiSafetyImageLoader.with(this).load(backImgUrl).placeholder(com.didi.safety.god.R.drawable.safety_preview_default).into(backImgView);
        if (ocrParams == null) {
            return;
        }
        // If no rows were ever built there is nothing to refresh.
        if (fieldViews.isEmpty()) {
            return;
        }
        for (OcrParam ocrParam : ocrParams) {
            EditText editText = fieldViews.get(ocrParam.key);
            editText.setText(ocrParam.value);
        }

    }
}
