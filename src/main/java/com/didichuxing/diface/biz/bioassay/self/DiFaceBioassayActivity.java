package com.didichuxing.diface.biz.bioassay.self;

import android.content.Intent;
import android.view.View;

import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.RoundMask;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.sdk.alphaface.AlphaFace;

/**
 * Still-face liveness page (plan 2). It opens only once the in-house face engine has started (its licence
 * check passed); otherwise the check ends with FAILED_ALPHA_SDK. The page shows the camera under
 * the round mask and the engine's hints; leaving it ends the check as "user left". The other liveness
 * pages of this flow show the same page.
 */
public class DiFaceBioassayActivity extends DFBaseAct {

    public GuideResult guideResult;
    public RoundMask roundMask;

    public static void start(DFBaseAct act, GuideResult guideResult) {
        startOnceEngineStarted(act, guideResult, DiFaceBioassayActivity.class);
    }

    /** Opens the given in-house liveness page once the engine has started, else ends the check. */
    protected static void startOnceEngineStarted(final DFBaseAct act, final GuideResult guideResult, final Class<?> page) {
        AlphaFace.a(new AlphaFace.IInitCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                if (resultCode == AlphaFace.CODE_OK) {
                    Intent intent = new Intent(act, page);
                    intent.putExtra(GuideHelper.GUIDE_RESULT_KEY, guideResult);
                    act.startActivityForResult(intent, GuideHelper.REQUEST_CODE_FACE);
                } else {
                    act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_ALPHA_SDK));
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_diface_slef_liveness_layout;
    }

    @Override
    public void handleIntent(Intent data) {
        guideResult = (GuideResult) data.getSerializableExtra(GuideHelper.GUIDE_RESULT_KEY);
        if (guideResult == null || guideResult.data == null || guideResult.data.result == null) {
            finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
        }
    }

    @Override
    public void initPage() {
        roundMask = findViewById(R.id.round_mask_view);
        roundMask.setHintMessage(R.string.df_bioassay_act_error_not_centered);
        findViewById(R.id.face_bottom_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignFaceAgreementAct.start(v.getContext(), true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithCode(CODE_USER_EXIT);
    }
}
