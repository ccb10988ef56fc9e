/*
 * Reports a device identifier, together with the request's job, patch and module identifiers, to a
 * remote endpoint as a JSON HTTP post, then logs the URL, response and body.
 */
package com.didi.sdk.onehotpatch;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.router.Request;
import com.didi.drouter.router.Result;
import com.didi.dynamic.manager.utils.HttpUtil;
import com.didi.dynamic.manager.utils.IDUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchDKeyHandler implements IRouterHandler {
    private static final String URL_PATH_FETCH_DKEY = "/ct/patch/status/push_dkey";

    // Base URL, stored Base64-encoded
    private static final String MCLOUD_BASE_URL = "aHR0cDovL21jbG91ZC1vcGVuYXBpLmludHJhLnhpYW9qdWtlamkuY29t";

    @Override
    public void handle(Request request, Result result) {
        String jobId = request.getString("job_id");
        String patchId = request.getString("patch_id");
        String moduleName = request.getString("module_name");

        // Job and patch identifiers are required; if either is null or empty the handler returns
        // without posting. A null module name simply drops that key from the body.
        if (TextUtils.isEmpty(jobId) || TextUtils.isEmpty(patchId)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("job_id", jobId);
            jsonObject.put("dkey", IDUtil.getUUID(request.getContext()));
            jsonObject.put("patch_id", patchId);
            jsonObject.put("module_name", moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A system property overrides the decoded built-in base URL; the path, which starts
            // with a slash, is appended directly to it.
            String url = System.getProperty("onehotpatch.mcloud.url", new String(Base64.decode(MCLOUD_BASE_URL, Base64.DEFAULT)));
            String post = HttpUtil.postJson(url + URL_PATH_FETCH_DKEY, jsonObject.toString());
            String message = " url: " + url + " post: " + post + " body: " + jsonObject.toString();
            Log.i("DM.didi_hotpatch", "FetchDKeyHandler" + message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DM.didi_hotpatch", " Exception: " + e.getMessage());
        }
    }
}
