/*
 * Shared constants for the privacy consent flow: the socket name and reply codes for the answer
 * sent between processes, preference and event keys, policy ids and addresses, and string resource
 * ids for the dialog text. getPolicyId is the only logic, and it picks a policy id from the
 * provider's environment value.
 */
package com.didi.express.ps_foundation.privacy.constant;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.core.PulsarContext;

public class PrivacyConstant {

    /**
     * Holds the same string as FREIGHT_LAUNCH_SCENE.
     */
    public static final String FREIGHT_LAUNCH_KEY = "freightLaunch";
    /**
     * PrivacyLocalSocket connects to this name, so the listening side must bind to the same name
     * for the answer to arrive.
     */
    public static final String PRIVACY_SOCKET_NAME = "PulsarPrivacySocket";
    /**
     * PrivacyLocalSocket sends these as a single byte: AGREE_CODE after the user agrees,
     * REFUSE_CODE after the user refuses.
     */
    public static final int AGREE_CODE = 1;
    public static final int REFUSE_CODE = 0;


    public static final String PULSAR_APP_TAG = "pulsarApp";
    public static final String PRODUCT_APP_ID = "freight_express_pulsar_android";
    public static final String PRIVACY_PROCESS_SUFFIX = ":privacy";

    public static final String SP_FIRST_LAUNCH_KEY = "privacy_sp_first_launch";
    public static final String LANGUAGE_TAG = "zh-CN";

    public static final String SIGN_PRIMARY_KEY = "privacySignPrimaryKey";

    public static final String DIALOG_SHOWN_EVENT = "app_launch_privacy_dialog_show";
    public static final String SAVE_EVENT = "app_launch_privacy_save";

    public static final String PRIVACY_POLICY_URL = "https://page.policy-host.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&policy_id=50063625";

    public static final long POLICY_ID_DEBUG = 50063625L;
    public static final long POLICY_ID_RELEASE = 50064303L;
    public static final long POLICY_ID_FALLBACK = 50056328L;

    public static final String FREIGHT_LAUNCH_SCENE = "freightLaunch";
    /**
     * Same value as POLICY_ID_DEBUG.
     */
    public static final long POLICY_ID_DEFAULT = 50063625L;

    /**
     * Ends in an empty appversion parameter, which PrivacyActivity completes by appending the
     * app's version name.
     */
    public static final String FIRST_LAUNCH_POLICY_URL = "https://page.policy-host.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&bc_scene=freight_first_launch&lang=zh-CN&bc_appid=YOUR_APP_ID&appversion=";


    /**
     * An environment value of 0 gives POLICY_ID_DEBUG, 1 gives POLICY_ID_RELEASE, and any other
     * value gives POLICY_ID_FALLBACK. getEnv is called again for the second check instead of being
     * stored.
     */
    public static long getPolicyId() {
        if (PulsarContext.getProvider().getEnv() == 0) {
            return POLICY_ID_DEBUG;
        } else if (PulsarContext.getProvider().getEnv() == 1) {
            return POLICY_ID_RELEASE;
        }
        return POLICY_ID_FALLBACK;
    }

    /**
     * Resource ids for the dialog text; PrivacyActivity reads the APP_LAUNCH ids and the agree and
     * disagree labels.
     */
    public static final int LOGIN_DEAL_DIDI_RES = R.string.pulsar_login_deal_didi;
    public static final int LOGIN_MESSAGE_LEGAL_RES = R.string.pulsar_login_message_leagl;
    public static final int LOGIN_DEAL_RES = R.string.pulsar_login_deal;
    public static final int APP_LAUNCH_TITLE_RES = R.string.pulsar_app_launch_title;
    public static final int APP_LAUNCH_MESSAGE_RES = R.string.pulsar_app_launch_message_leagl;
    public static final int AGREE_TEXT_RES = R.string.agree;
    public static final int DISAGREE_TEXT_RES = R.string.disagree;
    public static final int APP_LAUNCH_DEAL_RES = R.string.pulsar_app_launch_deal;
}
