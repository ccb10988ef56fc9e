/*
 * Builds a page in code from a title bar, a note text and a list, then posts the base pay
 * parameters to the wallet server and fills the list with each returned row's title and subtitle.
 * The RPC callback runs on the main thread, so onSuccess and onFailure touch the views directly. A
 * non-zero or missing errno, a failed request, or a list with no usable rows shows a text note
 * instead of rows. titleRes and requestList are the two points that choose which title and which
 * request the page uses.
 */
package com.didi.payment.wallet.china.wallet.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.wallet.R;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's payment insurances (route onetravel://router/wallet/insurancelist): the list the
 * wallet server gives, one row (title, subtitle) each, or a note when there is none or it failed.
 */
@Router(scheme = "onetravel", host = "router", path = "/wallet/insurancelist")
public class WalletInsuranceListActivity extends FragmentActivity {

    /**
     * Both calls post a JSON body written by Gson and read the answer back as a map; the
     * callback's TargetThread annotation asks for delivery on the main thread.
     */
    public interface WalletListService extends RpcService {
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/insurance/list")
        Object getInsuranceList(@BodyParameter("") Map<String, Object> params,
                                @TargetThread(ThreadType.MAIN) Callback<HashMap<String, Object>> callback);

        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/voucher/list")
        Object getVoucherList(@BodyParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<HashMap<String, Object>> callback);
    }

    /**
     * Both are created in onCreate before the request is sent, which showList and showNote rely
     * on.
     */
    public ListView listView;
    public TextView emptyView;

    /**
     * Protected so a subclass can give the same page another title; it is read once in onCreate.
     */
    protected int titleRes() {
        return R.string.wallet_insurance_list_title;
    }

    /**
     * Hook that chooses which endpoint fills the page; this class asks for insurances, and a
     * subclass could route the same callback to getVoucherList.
     */
    protected void requestList(WalletListService service, Map<String, Object> params,
                               RpcService.Callback<HashMap<String, Object>> callback) {
        service.getInsuranceList(params, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views created afterwards pick it up.
        setTheme(R.style.GlobalActivityTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setTitle(titleRes());
        titleBar.setLeftBackListener(v -> finish());
        root.addView(titleBar);
        emptyView = new TextView(this);
        emptyView.setPadding(32, 32, 32, 32);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        listView = new ListView(this);
        // A height of 0 with weight 1 lets the list take all the height left under the title bar
        // and the note.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The host comes from SignHelper, so the path declared in WalletListService is resolved
        // against it.
        WalletListService service = new RpcServiceFactory(this).newRpcService(WalletListService.class, SignHelper.getHost());
        requestList(service, PayBaseParamUtil.getBaseParams(this), new RpcService.Callback<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // Gson reads JSON numbers into a generic map as Double, so errno is tested as a
                // Number: 0.0 gives intValue 0 and passes, while a missing errno, a string errno
                // or a null result all show a note.
                Object errno = result == null ? null : result.get("errno");
                if (!(errno instanceof Number) || ((Number) errno).intValue() != 0) {
                    // The server's errmsg is preferred; when it is absent, the network-failed text
                    // is used.
                    showNote(result == null || result.get("errmsg") == null
                            ? getString(R.string.wallet_toast_network_failed) : String.valueOf(result.get("errmsg")));
                    return;
                }
                // showList accepts any value, so a missing or non-list "list" ends in the empty
                // note rather than an exception.
                showList(result.get("list"));
            }

            @Override
            public void onFailure(IOException e) {
                showNote(getString(R.string.wallet_toast_network_failed));
            }
        });
    }

    private void showList(Object list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Only map items become rows; other entries are skipped, and a row keeps null for a
        // missing title or subTitle.
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Map) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("title", ((Map<?, ?>) item).get("title"));
                    row.put("subTitle", ((Map<?, ?>) item).get("subTitle"));
                    rows.add(row);
                }
            }
        }
        // Reached when list had no map items, e.g. [] or ["a"]; an adapter set earlier, if any,
        // stays in place.
        if (rows.isEmpty()) {
            showNote(getString(R.string.wallet_list_empty));
            return;
        }
        emptyView.setVisibility(View.GONE);
        // The key order title, subTitle maps onto text1 and text2 of the platform's two-line row.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "subTitle"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * Only makes the note visible; the list is left as it is.
     */
    private void showNote(String note) {
        emptyView.setText(note);
        emptyView.setVisibility(View.VISIBLE);
    }
}
