/*
 * Shows a bottom-anchored feedback dialog where the user picks one option from itemList, may type
 * free text, and submits it as a report. The constructor picks the title, hint and submit label by
 * the configured language and builds the adapter with a text watcher that stores the typed text in
 * feedbackText. onCreate sets up the window, then initViews, then initRecyclerView. onClick checks
 * the input, builds a FixInfo whose extend JSON carries query, trace id and text, and hands it to
 * ReportUtil.tryReport with the caller's reportCallback.
 */
package com.sdk.address.report.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.util.PoiSelectUtils;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.address.R;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, show and dismiss listener; the show and dismiss hooks are registered in
 * onCreate but have empty bodies.
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public static final String TAG = "FeedbackDialog";
    public Activity activity;
    public RecyclerView listView;
    public View rootView;
    public AppCompatTextView titleView;
    public AppCompatTextView submitView;
    public AppCompatImageView closeView = null;
    public FeedbackAdapter adapter;
    /**
     * Option entries passed straight to the adapter; the selected one becomes the submitted
     * ReportItem.
     */
    public List<ItemShowInfo> itemList;
    /**
     * Latest typed text, written only by the adapter's text watcher; stays null until the user
     * types.
     */
    public String feedbackText;
    public RpcService.Callback<ReportResult> reportCallback;
    public String traceId;
    public PoiSelectParam<?, ?> selectParam;
    public String searchIssueTitle;
    public String feedbackHint;
    public String submitText;

    public FeedbackDialog(@NonNull Activity context,
                          PoiSelectParam<?,?> selectParam,
                          String traceId,
                          List<ItemShowInfo> itemList,
                          RpcService.Callback<ReportResult> reportCallback) {
        super(context, R.style.feedbackDialog);

        this.activity = context;
        this.selectParam = selectParam;
        this.traceId = traceId;
        this.itemList = itemList;
        this.reportCallback = reportCallback;

        // Only the ZhCn and EnUs language values get their own strings; any other value falls
        // through to the Tc constants.
        if (FeedbackConstant.localeZhCn.equals(FeedDialogConfig.INSTANCE.getLang())) {
            this.searchIssueTitle = FeedbackConstant.searchIssueTitleZhCn;
            this.feedbackHint = FeedbackConstant.feedbackHintZhCn;
            this.submitText = FeedbackConstant.submitLabelZhCn;
        } else if (FeedbackConstant.localeEnUs.equals(FeedDialogConfig.INSTANCE.getLang())) {
            this.searchIssueTitle = FeedbackConstant.searchIssueTitleEnUs;
            this.feedbackHint = FeedbackConstant.feedbackHintEnUs;
            this.submitText = FeedbackConstant.submitLabelEnUs;
        } else {
            this.searchIssueTitle = FeedbackConstant.searchIssueTitleTc;
            this.feedbackHint = FeedbackConstant.feedbackHintTc;
            this.submitText = FeedbackConstant.submitLabelTc;
        }
        adapter = new FeedbackAdapter(getContext(), itemList, feedbackHint, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Shows how many characters remain, computed as maxFeedbackLength minus the
                // current length; with a limit of 200 and 15 characters typed the adapter would
                // receive "185".
                adapter.setInputText("" + (FeedbackConstant.maxFeedbackLength - text.length()));

                feedbackText = text.toString();
                // Greys out the submit button whenever the text becomes empty. This only changes
                // the background; onClick still enforces the required-text rule on its own.
                if (TextUtils.isEmpty(feedbackText)) {
                    submitView.setBackgroundResource(R.drawable.poi_one_address_feedback_submit_disable_bg);
                } else {
                    submitView.setBackgroundResource(R.drawable.poi_one_address_feedback_submit_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setNavigationBarColor(getContext().getColor(R.color.color_FFFFFF));

        // The width and height set here take effect only through the setAttributes call below,
        // which also applies the 0.4 dim behind the dialog.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params = window.getAttributes();
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Tapping outside cancels the dialog; nothing is reported in that case.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setOnShowListener(this);

        // initViews must run first because initRecyclerView uses listView and its click handler
        // uses submitView, both assigned there.
        initViews();
        initRecyclerView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id; any other id does
        // nothing.
        if (R.id.btn_submit_feedback == view.getId()) {
            // 点击过快不处理
            if (PoiSelectUtils.isFastClick()) {
                PoiBaseLog.info(TAG, "onClick btn_submit_feedback isFastClick");
                return;
            }
            // Nothing is sent when no option is selected; the check also covers a null adapter
            // before its fields are read.
            if (adapter == null || adapter.getSelectedItem() == null) {
                PoiBaseLog.info(TAG, "onClick btn_submit_feedback mAdapter is null");
                return;
            }
            // 反馈内容必填
            if (adapter.showInput && TextUtils.isEmpty(feedbackText)) {
                ToastHelper.showShortError(activity, "请输入反馈内容");
                PoiBaseLog.info(TAG, "onClick btn_submit_feedback input is null");
                return;
            }
            // 未选中反馈项
            if (!adapter.hasSelection()) {
                PoiBaseLog.info(TAG, "onClick btn_submit_feedback no selected");
                return;
            }

            // 埋点：提交反馈点击
            PoiSelectorAddressTrack.trackFeedbackSubmitClick(selectParam.addressType);

            FixInfo fixInfo = SugReportPoiWrapper.buildFixInfo(activity, selectParam);
            RealTimeInfo realTimeInfo = SugReportPoiWrapper.buildRealTimeInfo(SugReportPoiWrapper.feedbackPageId);
            // The extend JSON puts an empty string in place of a missing query or trace id. If
            // building it throws, the error is only logged and the report is still sent without an
            // extend value.
            try {
                JSONObject json = new JSONObject();
                String query = fixInfo.getQueryText();
                json.put("query", (TextUtils.isEmpty(query) ? "" : query));
                json.put("traceid", (TextUtils.isEmpty(traceId) ? "" : traceId));
                // Typed text is sent only while the adapter shows the input field, so text left
                // over from an earlier choice is dropped when an option without input is selected.
                json.put("feedback_opinions", (!adapter.showInput || TextUtils.isEmpty(feedbackText) ? "" : feedbackText));
                fixInfo.setExtend(json.toString());
            } catch (Exception e) {
                PoiBaseLog.error(TAG, "onClick btn_submit_feedback Exception:" + e.toString());
            }

            ReportItem reportItem = new ReportItem(adapter.getSelectedItem());
            // The result of the report is delivered to the caller's reportCallback; the dialog
            // closes right after the call without waiting for it.
            ReportUtil.tryReport(activity, reportItem, fixInfo, realTimeInfo, "", reportCallback);
            this.dismiss();
        } else if (R.id.close_feedback_image_view == view.getId()) {
            this.dismiss();
        }
    }

    private void initViews() {
        // The layout is inflated with a null parent and set as the whole dialog content; the ids
        // looked up below must exist in it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.poi_one_address_feedback_dialog, null);
        setContentView(rootView);

        listView = rootView.findViewById(R.id.rv_list);

        titleView = rootView.findViewById(R.id.atv_title_feedback_dialog);

        submitView = rootView.findViewById(R.id.btn_submit_feedback);

        closeView = rootView.findViewById(R.id.close_feedback_image_view);

        submitView.setText(submitText);
        titleView.setText(searchIssueTitle);

        // Fake bold makes the paint draw the title text heavier, without a bold typeface.
        titleView.getPaint().setFakeBoldText(true);

        // 设置提交和关闭按钮的点击事件
        closeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // With a null activity the list is left without a layout manager or adapter, so no options
        // appear and no item clicks arrive.
        if (activity == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter.setItemClickListener(new FeedbackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemShowInfo itemShowInfo) {
                // An option whose report_type matches reportTypeInput is the one that needs typed
                // text.
                boolean isItemException = TextUtils.equals(FeedbackConstant.reportTypeInput, itemShowInfo.report_type);
                // 选中需输入的反馈项时，滚动到列表底部
                if (isItemException && adapter.getItemCount() > 0) {
                    listView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                // 需输入但尚未输入时，提交按钮置灰
                if (isItemException && TextUtils.isEmpty(feedbackText)) {
                    submitView.setBackgroundResource(R.drawable.poi_one_address_feedback_submit_disable_bg);
                } else {
                    submitView.setBackgroundResource(R.drawable.poi_one_address_feedback_submit_bg);
                }
            }
        });
        listView.setAdapter(adapter);
    }

}
