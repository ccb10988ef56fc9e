package com.didichuxing.diface.biz.bioassay.fpp;

import android.content.Intent;
import android.view.View;

import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.RoundMask;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceResult;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * Face++ liveness page (every plan other than the in-house ones). It opens only while the Face++
 * engine holds a licence that has not run out; otherwise the check ends with
 * FAILED_SDK_AUTHORIZE. The page shows the camera under the round mask; leaving it ends the check
 * as "user left".
 */
public class DiFaceFppBioassayActivity extends DFBaseAct {

    public GuideResult guideResult;
    public RoundMask roundMask;

    public static void start(DFBaseAct act, GuideResult guideResult) {
        long licenseExpiry = new LivenessLicenseManager(act).checkCachedLicense();
        if (licenseExpiry > System.currentTimeMillis() / 1000) {
            Intent intent = new Intent(act, DiFaceFppBioassayActivity.class);
            intent.putExtra(GuideHelper.GUIDE_RESULT_KEY, guideResult);
            act.startActivityForResult(intent, GuideHelper.REQUEST_CODE_FACE);
        } else {
            act.finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_SDK_AUTHORIZE));
        }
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
                SignFaceAgreementAct.start(DiFaceFppBioassayActivity.this, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithCode(CODE_USER_EXIT);
    }
}
