/*
 * Builds a bottom-sheet dialog in which a passenger answers report questions by picking one button
 * per question, then submits the answers. onSuccess stores the response data, which initHeader and
 * initContent read to fill the header and one row per report item. Each row's buttons are grouped
 * by report key in mTvMap, and selecting a button records its value in mReportValue. The report
 * button turns mReportValue into a JSON array and passes it to the presenter. onDestroyView clears
 * and nulls both maps, so no rows may be built or selected after it.
 */
package com.didi.sdk.safetyguard.ui.passenger;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportInfoResponse;
import com.didi.sdk.safetyguard.ui.base.BaseDialogFragment;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.util.ToastUtils;
import com.didi.sdk.safetyguard.util.UiUtil;
import com.didi.sdk.util.ToastUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客一键举报Dialog
 */
public class PsgSafeReportDialog extends BaseDialogFragment<ReportInfoResponse> {

    private LinearLayout mContentContainer;
    private LinearLayout mCloseIcon;
    private TextView mDescTv;
    private TextView mTitleTv;
    private TextView mReportTv;

    /**
     * Set by onSuccess; initHeader and initContent return without doing anything while it is null.
     */
    private ReportInfoResponse mReportInfoResponse;

    //记录真实的上报信息
    private HashMap<String, Integer> mReportValue = new HashMap<>();

    /**
     * Buttons grouped by report key, so a click can restyle every button of the same question;
     * filled only by addButton.
     */
    private HashMap<String, List<TextView>> mTvMap = new HashMap<>();

    /**
     * Adds one answer button to a question row and registers it under reportKey. The button at
     * index 0 starts selected, so each question with buttons has a default entry in mReportValue
     * before the user touches anything; later buttons start unselected and record nothing.
     */
    public void addButton(final ViewGroup questionLl, final String reportKey, int index, final ReportInfoResponse.ButtonInfoBean model) {
        TextView textView = new TextView(questionLl.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiUtil.dp2px(questionLl.getContext(), 10);
        textView.setTextSize(14);
        if (index == 0) {
            updateTvStyle(textView, true, reportKey, model.getButtonValue());
        } else {
            updateTvStyle(textView, false, null, 0);
        }

        textView.setPadding(UiUtil.dp2px(questionLl.getContext(), 18), UiUtil.dp2px(questionLl.getContext(), 1), UiUtil.dp2px(questionLl.getContext(), 18), UiUtil.dp2px(questionLl.getContext(), 1));
        textView.setText(model.getText());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layoutParams);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselects every button of this key (styling only, no entry is removed), then
                // selects the clicked one, which overwrites the key's entry; e.g. for buttons with
                // values 1 and 2, clicking the second changes the entry from 1 to 2.
                List<TextView> tvs = mTvMap.get(reportKey);
                if (tvs != null) {
                    for (TextView tv : tvs) {
                        updateTvStyle(tv, false, null, 0);
                    }
                    updateTvStyle((TextView) v, true, reportKey, model.getButtonValue());
                }
            }
        });
        questionLl.addView(textView);
        // Reuses the key's list or starts one; putting back an existing list just stores the same
        // object again.
        List<TextView> tvs = mTvMap.get(reportKey);
        if (tvs == null) {
            tvs = new ArrayList<>();
        }
        tvs.add(textView);
        mTvMap.put(reportKey, tvs);
    }

    /**
     * Weight 1 lets the question take the row's leftover width, so the buttons added after it sit
     * at the row's right end.
     */
    public void addQuestion(ViewGroup questionLl, String question) {
        TextView tv = new TextView(questionLl.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        tv.setTextSize(16);
        tv.setTextColor(questionLl.getContext().getResources().getColor(R.color.sg_safety_report_question_color));
        tv.setText(question);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        tv.setLayoutParams(layoutParams);
        questionLl.addView(tv);
    }

    @NonNull
    @Override
    public BaseDialogInterface.Presenter createPresenter() {
        return new PsgSafeReportDialogPresenter(this);
    }

    /**
     * Binds the views of the dialog layout; it must run before initHeader, initContent and
     * initReportClick, which use these fields.
     */
    public void findView(View view) {
        mContentContainer = view.findViewById(R.id.content);
        mCloseIcon = view.findViewById(R.id.close);
        mDescTv = view.findViewById(R.id.desc);
        mTitleTv = view.findViewById(R.id.title);
        mReportTv = view.findViewById(R.id.report);

        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public int getContentRes() {
        return R.layout.sg_psg_safe_report_dialog;
    }

    /**
     * Writes each entry as an object holding report_key and button_value into one JSON array; the
     * order follows HashMap iteration and is not fixed. An empty map gives "[]", and {a=2} gives
     * [{"report_key":"a","button_value":2}].
     */
    public String getReportString(HashMap<String, Integer> report) {
        JSONArray jsonArray = new JSONArray();
        for (String key : report.keySet()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("report_key", key);
                jsonObject.put("button_value", report.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }


    /**
     * For each non-null item, adds a row with the question and its buttons, followed by a split
     * line; a split line is also placed above the row for index 0, so rows sit between lines.
     */
    public void initContent(ViewGroup contentContainer) {
        if (mReportInfoResponse == null || mReportInfoResponse.getReportItems() == null || mReportInfoResponse.getReportItems().size() <= 0) {
            return;
        }
        for (int i = 0; i < mReportInfoResponse.getReportItems().size(); i++) {
            ReportInfoResponse.ReportItemBean itemBean = mReportInfoResponse.getReportItems().get(i);
            if (itemBean == null) {
                continue;
            }

            LinearLayout questionLl = new LinearLayout(contentContainer.getContext());
            questionLl.setHorizontalGravity(Gravity.NO_GRAVITY);
            questionLl.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, UiUtil.dp2px(contentContainer.getContext(), 12.5f), 0, UiUtil.dp2px(contentContainer.getContext(), 12.5f));
            questionLl.setLayoutParams(lp);

            if (i == 0) {
                ImageView indentIv = new ImageView(contentContainer.getContext());
                indentIv.setBackgroundResource(R.drawable.sg_drinking_report_split_line);
                contentContainer.addView(indentIv);
            }


            contentContainer.addView(questionLl);
            addQuestion(questionLl, itemBean.getContent());

            // Created here but added only after the buttons, so the line follows its row.
            ImageView indentIv = new ImageView(contentContainer.getContext());
            indentIv.setBackgroundResource(R.drawable.sg_drinking_report_split_line);

            // An item without buttons still shows its question but records no value, so it is
            // absent from the submitted report.
            if (itemBean.getButtons() != null && itemBean.getButtons().size() > 0) {
                for (int j = 0; j < itemBean.getButtons().size(); j++) {
                    addButton(questionLl, itemBean.getReportKey(), j, itemBean.getButtons().get(j));
                }
            }
            contentContainer.addView(indentIv);

        }
    }

    /**
     * An empty title or subtitle makes its view INVISIBLE, which keeps its space in the layout.
     */
    public void initHeader(View view) {
        if (mReportInfoResponse == null) {
            return;
        }
        if (!TextUtils.isEmpty(mReportInfoResponse.getTitle())) {
            mTitleTv.setText(mReportInfoResponse.getTitle());
        } else {
            mTitleTv.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(mReportInfoResponse.getSubTitle())) {
            if (TextUtils.isEmpty(mReportInfoResponse.getIntroduceLink())) {
                mDescTv.setText(mReportInfoResponse.getSubTitle());
            } else {
                // The appended space is the one character that both the icon and the click span
                // cover: for a subtitle of length 5, both spans run from 5 to 6.
                SpannableString sp = new SpannableString(mReportInfoResponse.getSubTitle() + " ");
                ImageSpan imageSpan = new ImageSpan(view.getContext(), R.drawable.sg_drinking_report_head_question);
                ClickableSpan click_span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                    }

                    @Override
                    public void onClick(View textView) {
                        // Opens the introduce link through the listener only when a listener is
                        // set, using the dialog title as the page title.
                        if (mSafetyEventListener != null && !TextUtils.isEmpty(mReportInfoResponse.getIntroduceLink())) {
                            mSafetyEventListener.onOpenWebView(mReportInfoResponse.getTitle(), mReportInfoResponse.getIntroduceLink(), 0);
                        }
                    }
                };
                sp.setSpan(imageSpan, mReportInfoResponse.getSubTitle().length(), mReportInfoResponse.getSubTitle().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(click_span, mReportInfoResponse.getSubTitle().length(), mReportInfoResponse.getSubTitle().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDescTv.setText(sp);
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                mDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mDescTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Submits the current selections. The presenter returns without calling back when it has no
     * scene parameters, and the dialog then stays open.
     */
    public void initReportClick() {
        mReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((PsgSafeReportDialogPresenter) mPresenter).sendPassengerReport(getReportString(mReportValue), new RpcService.Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Both outcomes dismiss the dialog first; the toast uses the clicked
                        // view's context.
                        dismissAllowingStateLoss();
                        showSuccessToast(v.getContext());
                    }

                    @Override
                    public void onFailure(IOException e) {
                        dismissAllowingStateLoss();
                        ToastUtil.show(v.getContext(), "网络异常，请重试");
                    }
                });
            }
        });
    }

    @Override
    public void initView(View view) {
        // findView must come first because the later steps use the fields it binds.
        findView(view);
        setBottomSheet(view);
        initHeader(view);
        initContent(mContentContainer);
        initReportClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the maps are null, so addButton and updateTvStyle must not run again for this
        // view.
        mTvMap.clear();
        mTvMap = null;
        mReportValue.clear();
        mReportValue = null;
    }

    /**
     * Opens the sheet fully expanded, hideable and with peek height 0; dragging it down reaches
     * the collapsed or hidden state, and either state dismisses the dialog.
     */
    public void setBottomSheet(View view) {
        FrameLayout bottomSheet = view.findViewById(R.id.bottomSheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            //当该面板从一个状态转换为另一个状态时回调
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState
                        || BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }


    public void showSuccessToast(Context context) {

        // Inflates the success toast layout with no parent and shows it centered through
        // ToastUtils.
        View toastView = LayoutInflater.from(context).inflate(R.layout.sg_psg_safe_report_success_toast, null);

        ToastUtils.showCenterWithView(context, toastView, 0);
    }

    /**
     * Only a selected call with a non-empty key writes value into mReportValue, replacing any
     * earlier value for that key; unselecting never removes an entry.
     */
    public void updateTvStyle(TextView tv, Boolean isSelected, String reportKey, int value) {
        if (isSelected) {
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.sg_safety_report_button_selected_text_color));
            tv.setBackgroundResource(R.drawable.nz_psg_report_selected);
            if (!TextUtils.isEmpty(reportKey)) {
                mReportValue.put(reportKey, value);
            }
        } else {
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.sg_safety_report_button_unselected_text_color));
            tv.setBackgroundResource(R.drawable.nz_psg_report_unselected);
        }
    }

    @Override
    public void onSuccess(ReportInfoResponse reportInfoResponse) {
        // Keeps only the response's data field; if this has not run by the time initView runs, the
        // header and rows stay unfilled.
        mReportInfoResponse = reportInfoResponse.data;
    }

}
