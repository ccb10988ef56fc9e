package com.didichuxing.diface.core.MVP;

import android.content.Intent;

import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;

/**
 * Base page of the face check: reads its intent (handleIntent), builds its views (initPage) unless
 * the intent already ended it, joins the event bus when useEventBus says so, and ends the check
 * with a result that goes to the caller (finishWithResult).
 */
public abstract class DiFaceBaseActivity extends DFBaseAct {

    public void handleIntent(Intent data) {
    }

    public void initPage() {
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void bindViews() {
        if (!isFinishing()) {
            initPage();
        }
    }

    @Override
    public boolean registerBus() {
        return useEventBus();
    }

    /** Ends the page and hands the result to the caller of the face check. */
    public void finishWithResult(DiFaceResult result) {
        DiFaceFacade.getInstance().notifyResult(result);
        finish();
    }
}
