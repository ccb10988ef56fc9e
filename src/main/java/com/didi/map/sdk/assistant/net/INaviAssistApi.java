/*
 * Contract for three assistant requests (bubble tips, listening tips and action resolution), each
 * delivering its typed response or failure to an IHttpListener.
 */
package com.didi.map.sdk.assistant.net;

import com.didi.map.sdk.assistant.net.action.ActionParam;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.bubble.BubbleContent;
import com.didi.map.sdk.assistant.net.listening.ListeningContent;
import com.sdk.poibase.model.IHttpListener;

public interface INaviAssistApi {

    void getBubbleContent(CommonParam param, IHttpListener<BubbleContent> listener);

    void getListeningContent(CommonParam param, IHttpListener<ListeningContent> listener);

    void getAction(ActionParam param, IHttpListener<ActionResult> listener);
}
