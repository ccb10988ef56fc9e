package com.didichuxing.diface.biz.bioassay.fpp;

import android.content.Intent;

import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.guide.GuideHelper;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceResult;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * Face++ liveness page (every plan other than the in-house ones). It opens only while the Face++
 * engine holds a licence that has not run out; otherwise the check ends with
 * FAILED_SDK_AUTHORIZE.
 */
public class DiFaceFppBioassayActivity extends DiFaceBioassayActivity {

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
}
