package com.didi.map.sdk.assistant.orange;

import android.os.Bundle;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Empty orange implement
 */
public class EmptyOrangePresenter implements IOrangeAssistantPresenter {

	public static final String TAG = "EmptyOrangePresenter";

	public EmptyOrangePresenter(String pageName) {
		NaviAssistantLogger.getInstance().log(TAG, "ERROR! returen EmptyOrangePresenter for pageName:" + pageName);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void init(InitParams params) {
	}

	@Override
	public void attachView(IAssistantOrangeView IAssistantOrangeView) {

	}

	@Override
	public void setPoiInfo(RpcPoiBaseInfo poi) {

	}

	@Override
	public void showPoi(RpcPoiBaseInfo poi) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public void reset() {

	}

	/**
	 * Always returns false, so callers treat every intent as unhandled.
	 */
	@Override
	public boolean handleIntent(Bundle bundle) {
		return false;
	}

	@Override
	public void clear() {

	}

	/**
	 * Always false, so any caller waiting for initialization never sees it finish.
	 */
	@Override
	public boolean isInitFinished() {
		return false;
	}
}
