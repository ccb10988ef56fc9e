/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the intent to IWXAPI.handleIntent
 * with this activity as the handler, which leads to onReq or onResp. Each of those sends the event
 * first to the handler held by WXEntryDispatcher, then to every DiDiWxEventHandler loaded through
 * DRouter, and then finishes the activity.
 */
package com.didi.sdk.wechatbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

/**
 * 接收微信回调，分发给注册的处理器后自动finish。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		api = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the relaunch is handled instead of
		// the intent that first started the activity.
		setIntent(intent);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		if (WXEntryDispatcher.getEventHandler() != null) {
			WXEntryDispatcher.getEventHandler().onReq(req, this);
		}

		for (Iterator iterator = DRouter.loadService(DiDiWxEventHandler.class).getAllService().iterator(); iterator.hasNext(); ) {
			DiDiWxEventHandler eventHandler = (DiDiWxEventHandler) iterator.next();
			eventHandler.onReq(req, this);
		}

		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (WXEntryDispatcher.getEventHandler() != null) {
			WXEntryDispatcher.getEventHandler().onResp(resp, this);
			// The dispatcher's handler is cleared after one response, so it gets at most one
			// onResp; onReq does not clear it.
			WXEntryDispatcher.setEventHandler(null);
		}

		// 添加总线通知sdk外层应用
		for (Iterator iterator = DRouter.loadService(DiDiWxEventHandler.class).getAllService().iterator(); iterator.hasNext(); ) {
			DiDiWxEventHandler eventHandler = (DiDiWxEventHandler) iterator.next();
			eventHandler.onResp(resp, this);
		}

		finish();
	}
}
