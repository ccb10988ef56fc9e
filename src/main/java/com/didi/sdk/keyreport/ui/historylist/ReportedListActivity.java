/*
 * Shows the reports already filed for one trip and lets the user reopen a report to add details.
 * onCreate reads a ReportHistoryParameter from the launching intent and hands it to loadData,
 * which starts a LoadDataTask. The task's RPC callback turns the server result into a list whose
 * first row is the order header, followed by one row per report, and then picks the list, error or
 * finished view. Clicking a report row calls fetchHistoryItem, which fetches that report type's
 * form config and opens MoreInfoActivity. When that returns RESULT_OK, onActivityResult either
 * reloads the whole list or removes the finished row in place.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.apolloparameter.MoreInfo;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.HttpOmega;
import com.didi.sdk.keyreport.tools.LanguageUtils;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceHistoryItem;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.ui.widge.KeyReportLoadingDialog;
import com.didi.sdk.keyreport.ui.widge.UglyToast;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.HistoryOrderResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItemDetail;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The History list
 *
 */
public class ReportedListActivity extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate from the "historyParameter" extra. It is reused by the reload button,
     * by the reload in onActivityResult, and as the token source in fetchHistoryItem.
     */
    private ReportHistoryParameter mReportHistoryParameter;
    /**
     * Holds at most one pending history request: getOrderInfo cancels the previous task before it
     * stores a new one. onBack cancels it when the user leaves while loading.
     */
    private LoadDataTask mLoadDataTask;
    /**
     * Set only after a successful history load, and it is the same list object the adapter shows.
     * Because ordinaryRemoveItemLogic edits it in place and setEmptyAsError/setEmptyAsFinish clear
     * it, those changes reach what is on screen.
     */
    private List<ReportedItemUnities.ListItem> mServerReportedList;
    private Intent mIntent;

    /**
     * Created on each report-row click and set back to null by MHandler.hideLoadingView, so a
     * later success or failure message finds nothing to dismiss.
     */
    private KeyReportLoadingDialog loadingDialog;

    /**
     * Bound to the main looper, so dialog dismissal and the error toast run on the UI thread
     * whichever thread the RPC callback in fetchHistoryItem runs on.
     */
    private MHandler mHandler = new MHandler(Looper.getMainLooper());

    /**
     * Handler
     */
    public class MHandler extends Handler {
        /**
         * Message codes used only by fetchHistoryItem's callback. Both codes dismiss the loading
         * dialog; only the failure code adds a toast.
         */
        static final int MSG_CODE_LOAD_SUCCESS = 101;
        static final int MSG_CODE_LOAD_FAIL = 102;

        public MHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_LOAD_SUCCESS:
                    hideLoadingView();
                    break;

                case MSG_CODE_LOAD_FAIL:
                    hideLoadingView();

                    UglyToast.showLongError(getApplicationContext(), LanguageUtils.getLocalizedString(getApplicationContext(), R.string.report_list_load_fail_toast), true);
                    break;

                default:
                    break;
            }
        }

        /**
         * send Success Message
         */
        public void sendSuccessMsg() {
            Message message = Message.obtain();
            message.what = MSG_CODE_LOAD_SUCCESS;
            sendMessage(message);
        }

        /**
         * send Fail Message
         */
        public void sendFailMsg() {
            Message message = Message.obtain();
            message.what = MSG_CODE_LOAD_FAIL;
            sendMessage(message);
        }

        /**
         * Dismisses only when a dialog exists and is still showing. Nulling the field afterwards
         * makes repeated messages harmless.
         */
        private void hideLoadingView() {
            if (loadingDialog != null && loadingDialog.isLoading()) {
                loadingDialog.removeLoadingDialog();
                loadingDialog = null;
            }

        }

    }

    /**
     * Must equal the requestCode that fetchHistoryItem passes to MoreInfoActivity (10000).
     * Otherwise onActivityResult would ignore the result.
     */
    public static final int MORE_INFO_REQUEST_CODE = 10000;

    private RpcService mRpcServiceHistoryItem;

    /**
     * Assigned only when the history response passes every check in LoadDataTask. Row clicks do
     * nothing while it is null, because its product_name is the product_id sent by
     * fetchHistoryItem.
     */
    private HistoryOrderResult currentResult;

    /**
     * Requests the form config for one report type and, on a valid response, opens
     * MoreInfoActivity prefilled with the clicked row's coordinates, address and report_id. Every
     * outcome sends one handler message, which closes the loading dialog opened by the row click.
     */
    private void fetchHistoryItem(final String product_id, String reportType, final ReportedItemUnities.ItemContent itemContent) {

        // The RPC service is built lazily on the first click and reused afterwards. It is rebuilt
        // only if either field is still null.
        if (mRpcServiceHistoryItem == null || service == null) {
            mRpcServiceHistoryItem = new RpcServiceFactory(getApplicationContext())
                    .newRpcService(RpcServiceHistoryItem.class, NetworkParameter.serverUrl("https://erc.report.example"));
            final NetworkParameter.ProxyLogService logService = new NetworkParameter
                    .ProxyLogService(mRpcServiceHistoryItem);
            // Wraps the RPC service in a dynamic proxy whose InvocationHandler is ProxyLogService,
            // so each call on service passes through it. The cast works only if
            // RpcServiceHistoryItem is among the interfaces the generated service class
            // implements.
            service = (RpcServiceHistoryItem) Proxy.newProxyInstance(
                    mRpcServiceHistoryItem.getClass().getClassLoader(),
                    mRpcServiceHistoryItem.getClass().getInterfaces(),
                    logService);

        }
        final RpcService.Callback<ReportedItemDetail> callback = new RpcService.Callback<ReportedItemDetail>() {
            @Override
            public void onSuccess(ReportedItemDetail result) {
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "fetchHistoryItem  success,result is %s", result == null ? "result is null" : result);
                // A null result, a nonzero errno or an empty data string all count as failure: the
                // failure is tracked, and the fail message shows a toast.
                if (result == null || result.errno != 0 || TextUtils.isEmpty(result.data)) {
                    HttpOmega.trackMapHttpResRetFail("/event/report/filling");

                    if (mHandler != null) {
                        mHandler.sendFailMsg();
                    }
                    return;
                }
                // The success message is sent before parsing, so the dialog is closed even if the
                // JSON parse below throws. In that case the exception is only printed and no
                // screen opens.
                try {
                    if (mHandler != null) {
                        mHandler.sendSuccessMsg();
                    }

                    JSONObject jsonObject = new JSONObject(result.data);
                    final ItemShowInfo report_item = new ItemShowInfo();
                    report_item.mDefaultIconResId = R.drawable.report_item_default_icon_driver;
                    report_item.report_icon = ApolloUtil.getStringFromJSONObject(jsonObject, "report_icon");
                    report_item.report_list_icon = ApolloUtil.getStringFromJSONObject(jsonObject, "report_list_icon");
                    report_item.screen_shot_type = ApolloUtil.getStringFromJSONObject(jsonObject, "screen_shot_type");

                    report_item.update_type = ApolloUtil.getStringFromJSONObject(jsonObject, "update_type");
                    report_item.need_description = ApolloUtil.getStringFromJSONObject(jsonObject, "need_description");
                    report_item.report_type = ApolloUtil.getStringFromJSONObject(jsonObject, "report_type");
                    report_item.report_title = ApolloUtil.getStringFromJSONObject(jsonObject, "report_title");
                    report_item.hint_text = ApolloUtil.getStringFromJSONObject(jsonObject, "hint_text");

                    // parallel_list is optional: a missing key throws JSONException here, which is
                    // logged, and report_item.parallel_list stays unset while the jump still
                    // happens.
                    try {
                        final JSONArray parallel_list = jsonObject.getJSONArray("parallel_list");
                        report_item.parallel_list = ApolloUtil.parserParallelList(parallel_list);
                    } catch (JSONException e) {
                        //ignore,没有填这项
                        LogUtils.w("ReportDev", e.toString());
                    }

                    final String one_key_bussiness_id = getIntent().getStringExtra(Constant.ORDER_BUSSINESS_ID_KEY);
                    // Location comes from the clicked row, not from the device. The business id
                    // comes from the launching intent's ORDER_BUSSINESS_ID_KEY extra.
                    final MapParameter report = new MapParameter(itemContent.longitude, itemContent.latitude, itemContent.location, one_key_bussiness_id, getUserType());
                    final ReportItem reportItem = new ReportItem(report_item, report);

                    // The MoreInfo shown by the next screen is built locally with fixed texts
                    // rather than taken from the server response.
                    MoreInfo.Detail detail;
                    MoreInfo moreInfo = new MoreInfo();
                    detail = moreInfo.new Detail();
                    String buttonDesc = "上报";
                    String description = "详情描述";
                    String tips = "描述您遇到的问题";
                    String title = "完善信息";
                    detail.button_desc = buttonDesc;
                    detail.description = description;
                    detail.tips = tips;
                    detail.title = title;
                    moreInfo.detail = detail;
                    // 10000 is the same value as MORE_INFO_REQUEST_CODE, which is what routes the
                    // result back into onActivityResult.
                    final int requestCode = 10000;
                    String token = "";
                    // With no parameter or an empty token, the jump still happens with an empty
                    // string, and the empty token is only logged.
                    if ((mReportHistoryParameter == null || TextUtils.isEmpty(mReportHistoryParameter.token))) {
                        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "fetchHistoryItem: token is empty! bussinessID:" + one_key_bussiness_id);
                    } else {
                        token = mReportHistoryParameter.token;
                    }
                    MoreInfoActivity.jumpToThisForResultWithToken(ReportedListActivity.this
                            , reportItem
                            , moreInfo
                            , getUserType()
                            , itemContent.report_id
                            , getIntent().getStringExtra(Constant.ORDER_IMEI_KEY)
                            , requestCode
                            , token
                    );


                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "response failure in fetchHistoryItem  %s", e == null ? "exception is empty" : e.getMessage());
                HttpOmega.trackMapHttpResException("/event/report/filling", e);

                if (mHandler != null) {
                    mHandler.sendFailMsg();
                }
            }
        };
        HashMap<String, Object> param = new HashMap<>();
        param.put("product_id", product_id);
        param.put("reporttype", reportType);
        // product_id is parsed as an integer to derive acckey. For example, "260" becomes 260
        // before CommonUtil.bizIdToAcckey. A non-numeric product_id throws NumberFormatException
        // here, so no request is sent and no handler message dismisses the dialog.
        param.put("acckey", CommonUtil.bizIdToAcckey(Integer.valueOf(product_id)));
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "fetchHistoryItem: %s", CommonUtil.getCurrentParam(param));
        service.fetchHistoryItem(param, callback);
    }

    private RpcServiceHistoryItem service;

    /**
     * 获取当前用户类型
     *
     * @return userType
     */
    private String getUserType() {
        // Always returns "1". The value is used in tracking events, in MapParameter and in the
        // MoreInfoActivity jump.
        return "1";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TransparentStatusBarManager.OnStatusBarTransparentListener listener = TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        if (listener != null) {
            listener.OnStartusBarTransparent(this);
        }

        setContentView(R.layout.report_activity_report_list);
        findViewById(R.id.reload_button).setOnClickListener(this);
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        // Besides logging, a null intent is not handled here: the next statement dereferences
        // mIntent directly.
        mIntent = getIntent();
        if (mIntent == null) {
            LogUtils.e("ReportDev", "load data with empty intent.");
        }
            mReportHistoryParameter = mIntent.getParcelableExtra("historyParameter");
            loadData(mReportHistoryParameter);

        CommonUtil.trackEvent("map_report_list_sw", getUserType());
    }

    /**
     * Returns true only when a request was started. A null parameter, or one that is neither
     * new-API nor carrying an orderId, leaves the screen as it is and returns false.
     */
    private boolean loadData(ReportHistoryParameter reportHistoryParameter) {
        if (reportHistoryParameter == null) {
            LogUtils.e("ReportDev", "mReportHistoryParameter is null.");
            return false;
        }
        final String orderId = reportHistoryParameter.orderId;
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "params of loadData %s ", reportHistoryParameter);
        // Either condition is enough: a new-API parameter is loaded even with an empty orderId.
        if (CommonUtil.isNewAPiVersion(reportHistoryParameter) || !TextUtils.isEmpty(orderId)) {
            getOrderInfo(this, reportHistoryParameter);
            return true;
        }

        LogUtils.e("ReportDev", "load data with empty orderId, intent:%s", getIntent());
        if (CommonUtil.isMyDemoPackage(this)) {
            Toast.makeText(this, "请先获取数据才进入列表", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; auto-repeated events go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first back press while loading only hides the spinner and cancels the task, and a later
     * press finishes the activity. A cancelled task's callback then shows the error view through
     * responseFail.
     */
    private boolean onBack() {
        if (findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) {
            // click back while loading data
            findViewById(R.id.loading_view).setVisibility(View.GONE);
            if (mLoadDataTask != null) {
                mLoadDataTask.cancel(true);
            }
            return true;
        }

        CommonUtil.trackEvent("map_report_listquit_ck", getUserType());
        finish();
        return true;
    }

    // 按返回的上报id删除列表项并刷新列表
    private boolean ordinaryRemoveItemLogic(Intent intent) {
        final String reportedid = intent.getStringExtra("report_more_message_reported_id_key");
        // tmpList is the same object as mServerReportedList, so the removal below changes the
        // shown data. An empty or missing reported id leaves the list untouched and returns false.
        final List<ReportedItemUnities.ListItem> tmpList = mServerReportedList;
        if (!TextUtils.isEmpty(reportedid) && removeListItemByReportedId(reportedid, tmpList)) {
            final Intent currentIntent = getIntent();
            final String imei = currentIntent.getStringExtra(Constant.ORDER_IMEI_KEY);
            refreshViewIgnoreNetworkError(this, tmpList, imei);
            return true;
        }
        return false;
    }

    /**
     * 给出数据，刷新列表
     *
     * @param activity
     * @param tmpData  数据
     * @param imei     an identifier
     */
    private void refreshViewIgnoreNetworkError(final Activity activity,
                                               final List<ReportedItemUnities.ListItem> tmpData,
                                               final String imei) {
        // Picks the finished view when no report rows remain, otherwise the list view, then
        // rebuilds the adapter and click listener on the same data each time. If data is
        // mServerReportedList itself, setEmptyAsFinish clears it too. For example, [header, A]
        // minus A becomes [header], and that is then cleared to [].
        final List<ReportedItemUnities.ListItem> data = tmpData;
        if (noReportItems(data)) {//没有数据
            setEmptyAsFinish();
        } else {
            setListShow();
        }

        final ListView listView = (ListView) findViewById(R.id.list_view);

        final ListAdapter listAdapter = new ReportHistoryListAdapter(this, data);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly. Row 0 is the OrderContent header from
                // getDataFromServer, so it fails the ItemContent check and clicks on it are
                // ignored.
                if (data == null || data.get(position) == null) {
                    return;
                }

                if (!(data.get(position) instanceof ReportedItemUnities.ItemContent)) {
                    return;
                }

                final ReportedItemUnities.ItemContent itemContent = (ReportedItemUnities.ItemContent) data.get(position);
                final String reportType = itemContent.event_id;

                // A row is clickable only when it has an event_id, the activity has an intent, and
                // a successful history load has set currentResult with a non-empty product_name.
                if (!TextUtils.isEmpty(reportType) && getIntent() != null) {
                    if (currentResult == null) {
                        return;
                    }
                    String product_id = currentResult.product_name;
                    if (TextUtils.isEmpty(product_id)) {
                        return;
                    }

                    // The dialog is shown before the request starts and closed by MHandler
                    // whichever way the request ends.
                    loadingDialog = new KeyReportLoadingDialog(getApplicationContext());
                    loadingDialog.showLoadingDialog(false, LanguageUtils.getLocalizedString(getApplicationContext(), R.string.report_list_load_dialog_text));
                    fetchHistoryItem(product_id, reportType, itemContent);

                }
            }

        });

    }

    /**
     * Removes only the first ItemContent whose report_id equals reportedid, and returns right
     * away. Returning right away means the loop never continues after modifying the list.
     */
    private boolean removeListItemByReportedId(final String reportedid, final List<ReportedItemUnities.ListItem> tmpData) {
        if (tmpData == null || tmpData.isEmpty()) {
            return false;
        }
        for (ReportedItemUnities.ListItem item : tmpData) {
            if (item instanceof ReportedItemUnities.ItemContent
                    && reportedid.equals(((ReportedItemUnities.ItemContent) item).report_id)) {
                tmpData.remove(item);
                return true;
            }
        }
        return false;
    }


    /**
     * Counts only ItemContent rows, so a list holding just the order header counts as empty, and
     * so does null.
     */
    private boolean noReportItems(List<ReportedItemUnities.ListItem> tmpData) {
        if (tmpData == null) {
            return true;
        }
        for (ReportedItemUnities.ListItem item : tmpData) {
            if (item instanceof ReportedItemUnities.ItemContent) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取行程中所有的已上报的问题反馈信息
     *
     * @param activity
     * @param reportHistoryParameter
     */
    public void getOrderInfo(
            final Activity activity
            , final ReportHistoryParameter reportHistoryParameter) {
        // Shows the list area with the spinner on top, then replaces any running task. The task
        // runs on the shared thread pool so it does not wait behind other AsyncTasks.
        setListShow();
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);

        if (mLoadDataTask != null) {
            mLoadDataTask.cancel(true);
        }
        mLoadDataTask = new LoadDataTask(activity, reportHistoryParameter);
        com.sdk.poibase.PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "ReportedListActiivty getOrderInfo %s:", reportHistoryParameter == null ? "null" : reportHistoryParameter);
        mLoadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Error state: the list is hidden and the reload button is visible, so the user can call
     * loadData again with the same parameter.
     */
    private boolean setEmptyAsError() {
        final List<ReportedItemUnities.ListItem> tmpData = mServerReportedList;
        if (tmpData != null) {
            tmpData.clear();
        }
        findViewById(R.id.list_view).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        findViewById(R.id.reload_button).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text_error_hint)).setText(R.string.report_more_address_data_empty);
        findViewById(R.id.image_error).setBackgroundResource(R.drawable.report_list_empty_warning);
        return true;
    }

    /**
     * Finished state: it looks like the error state but hides the reload button and shows a
     * success message and icon. mServerReportedList is emptied either way.
     */
    private boolean setEmptyAsFinish() {
        final List<ReportedItemUnities.ListItem> tmpData = mServerReportedList;
        if (tmpData != null) {
            tmpData.clear();
        }
        findViewById(R.id.list_view).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        findViewById(R.id.reload_button).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_error_hint)).setText(R.string.report_more_address_complete_success_toast);
        findViewById(R.id.image_error).setBackgroundResource(R.drawable.report_list_empty_ok);
        return true;
    }

    private boolean setListShow() {
        findViewById(R.id.list_view).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_error).setVisibility(View.GONE);
        return true;
    }


    /**
     * 接口返回失败
     *
     * @param errorCode returncode
     */
    private void responseFail(int errorCode) {
        // Every failure path in LoadDataTask goes through here, so the error view with a reload
        // button is the default outcome for any failure.
        LogUtils.e("ReportDev", "Response failure in order errorCode:" + errorCode);
        setEmptyAsError();
    }

    //handling history list logic
    //1.发送请求
    //2.请求返回success:
    //2.1 result is null -> error
    //2.2 result's errno is no-items, or items is null or size is 0 -> finish
    //2.3 result's errno == success -> item
    //2.4 result's errno != success -> error

    public class LoadDataTask extends AsyncTask<Object, Void, Void> {
        /**
         * The activity passed in by getOrderInfo, and the parameter that supplies the request
         * body, productName for the header row and imei for the refresh.
         */
        final Activity activity;
        public ReportHistoryParameter mReportParameter;

        public LoadDataTask(
                final Activity activity
                , final ReportHistoryParameter reportHistoryParameter) {
            this.activity = activity;
            this.mReportParameter = reportHistoryParameter;
        }


        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Void doInBackground(Object... params) {
            // Cancellation is checked once before the request is sent. After that, the callback
            // checks isCancelled again.
            if (isCancelled()) {
                return null;
            }
            try {
                Thread.sleep(0);
            } catch (InterruptedException ignore) {
            }


            // Each branch first hides the spinner, then applies the numbered rules listed above
            // the class, in the order written.
            RpcService.Callback<HistoryOrderResult> callback = new RpcService.Callback<HistoryOrderResult>() {
                @Override
                public void onSuccess(HistoryOrderResult result) {
                    PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "LoadDataTask success,this is result"
                            , result == null ? "result is null" : result);
                    findViewById(R.id.loading_view).setVisibility(View.GONE);
                    // A task cancelled while its request was in flight discards the response and
                    // shows the error view.
                    if (isCancelled()) {
                        responseFail(Constant.REPORT_HISTORY_RESPONSE_CODE_CANCELL_BY_USER);
                        return;
                    }
                    if (result == null) {
                        responseFail(Constant.REPORT_HISTORY_RESPONSE_CODE_NO_RESPONSE);
                        HttpOmega.trackMapHttpResRetFail("/reporthistory");

                        return;
                    }
                    // The no-items case is checked before errno success. responseFail first
                    // switches to the error view, then setEmptyAsFinish replaces it, so the user
                    // sees the finished view, not the error view.
                    if (result.errno == Constant.REPORT_HISTORY_RESPONSE_CODE_NO_ITEMS
                            || result.reportedItems == null
                            || result.reportedItems.isEmpty()) {
                        responseFail(result.errno);
                        HttpOmega.trackMapHttpResRetFail("/reporthistory");

                        setEmptyAsFinish();
                        return;
                    }

                    // Any other nonzero errno with a non-empty list still counts as failure and
                    // leaves the error view with a reload button.
                    if (result.errno != Constant.REPORT_HISTORY_RESPONSE_CODE_SUCCESS) {
                        responseFail(result.errno);
                        HttpOmega.trackMapHttpResRetFail("/reporthistory");

                        return;
                    }
                        // currentResult is set before the rows are built so that row clicks can
                        // read product_name. mServerReportedList is assigned only after refresh,
                        // so its later removals act on the same list the adapter holds.
                        currentResult = result;
                        List<ReportedItemUnities.ListItem> tmpData = getDataFromServer(result, mReportParameter.productName);
                        refreshViewIgnoreNetworkError(activity, tmpData, mReportParameter.imei);
                        mServerReportedList = tmpData;

                }

                @Override
                public void onFailure(IOException e) {
                    PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "Response failure in LoadDataTask,:%s", e == null ? "exception is empty" : e.getMessage());
                    findViewById(R.id.loading_view).setVisibility(View.GONE);
                    responseFail(Constant.REPORT_HISTORY_RESPONSE_CODE_IO_EXCEPTION);
                    HttpOmega.trackMapHttpResException("https://poi.report.example/reporthistory", e);

                }
            };
            // The asynchronous request is started from doInBackground, which returns at once. The
            // outcome arrives only through the callback.
            NetworkParameter
                    .getRpcService(activity, "https://poi.report.example/reporthistory")
                    .getReportHistoryByOrder(
                            NetworkParameter.getReportHistoryParameter(mReportParameter),
                            "", callback);
            return null;
        }

    }

    /**
     * Builds one ItemContent per reported item in server order and puts a single OrderContent
     * header at index 0. For example, three reported items give a four-row list, while zero items
     * give an empty list with no header.
     */
    private List<ReportedItemUnities.ListItem> getDataFromServer(HistoryOrderResult result, String product_name) {
        List<ReportedItemUnities.ListItem> tmpData = new ArrayList<>();
        String order_date = CommonUtil.dataFormatConvert(result.order_date, true);
        ReportedItemUnities.OrderContent orderContent = new ReportedItemUnities.OrderContent(result.order_start_address
                , result.order_end_address
                , order_date
                , product_name);
        for (int i = 0; i < result.reportedItems.size(); i++) {
            ReportedItem reported_item = result.reportedItems.get(i);
            String reported_time = CommonUtil.dataFormatConvert(reported_item.event_time, false);
            ReportedItemUnities.ItemContent itemContent = new ReportedItemUnities.ItemContent(
                    ""
                    , reported_item.event_id
                    , reported_item.reportTitle
                    , reported_item.reportListIcon
                    , reported_time
                    , reported_item.report_address
                    , reported_item.reportId
                    , reported_item.longitude
                    , reported_item.latitude
            );

            tmpData.add(itemContent);
        }
        // The header is added only when there is at least one report row, so an empty result stays
        // empty for noReportItems.
        if (tmpData.size() > 0) tmpData.add(0, orderContent);
        return tmpData;
    }


    @Override
    public void onClick(View v) {
        // Reload retries with the parameter read in onCreate. Back follows the same path as the
        // hardware back key.
        if (v.getId() == R.id.layout_error || v.getId() == R.id.reload_button) {
            loadData(mReportHistoryParameter);
        } else if (v.getId() == R.id.action_bar_back) {
            onBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from MoreInfoActivity counts. When Constant.is_a_stupid_pm is
        // set, the whole list is fetched again; otherwise the row whose id MoreInfoActivity
        // returns is dropped locally without a network call.
        if (resultCode == RESULT_OK && requestCode == MORE_INFO_REQUEST_CODE) {
            if (Constant.is_a_stupid_pm) {
                loadData(mReportHistoryParameter);
            } else {
                ordinaryRemoveItemLogic(data);
            }

        }
    }

}
