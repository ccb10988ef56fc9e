package com.didichuxing.diface.act;

import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

/**
 * Face page with a close action: onCloseClick ends the check as "user left" when canClose allows
 * it; finishWithCode ends it with a bare result code.
 */
public abstract class DFBaseAct extends DiFaceBaseActivity {

    /** Result code of a check the user left. */
    public static final String CODE_USER_EXIT = "102";

    public boolean canClose() {
        return !isFinishing();
    }

    public void onCloseClick() {
        if (canClose()) {
            finishWithCode(CODE_USER_EXIT);
        }
    }

    /** Ends the page with a result of this code. */
    public void finishWithCode(String code) {
        int value = Integer.parseInt(code);
        finishWithResult(new DiFaceResult(new DiFaceResult.ResultCode(value, code)));
    }
}
