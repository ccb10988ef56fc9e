package com.didichuxing.security.model.faceplus;

public final class R {
    public static final class string {
        public static int livenessHomeDynamicActionTimeOutText = 2131822048;
        public static int livenessHomeDynamicActionWrongText = 2131822049;
        public static int livenessHomePromptFrontalEyeText = 2131822050;
        public static int livenessHomeScrnAuthorizedRejectButtonText = 2131822051;
        public static int livenessHomeScrnAuthorizedRejectText = 2131822052;
        public static int livenessV5AgreementDisabledText2 = 2131822053;
        public static int livenessV5AgreementEnableText2 = 2131822054;
        public static int livenessV5AgreementExitButton2 = 2131822055;
        public static int livenessV5AgreementLoadingFailedText2 = 2131822056;
        public static int livenessV5AgreementLoadingText2 = 2131822057;
        public static int livenessV5AgreementRetryText2 = 2131822058;
        public static int livenessV5AgreementTitleText2 = 2131822059;
        public static int livenessV5ExitTitlePromptRightPoseText = 2131822060;
        public static int livenessV5ExitTitlePromptText = 2131822061;
        public static int livenessV5ExitTitlePromptText0 = 2131822062;
        public static int livenessV5HomeActivePromptModeText = 2131822063;
        public static int livenessV5HomeAgreementText = 2131822064;
        public static int livenessV5HomeAgreementpageBottomButtonText = 2131822065;
        public static int livenessV5HomeAgreementpageBottomTitleText = 2131822066;
        public static int livenessV5HomeAgreementpageTopTitleText = 2131822067;
        public static int livenessV5HomeBufferHoldingText = 2131822068;
        public static int livenessV5HomeCameraParameterText = 2131822069;
        public static int livenessV5HomeCloseButtonText = 2131822070;
        public static int livenessV5HomeCloserPromptImageText = 2131822071;
        public static int livenessV5HomeCloserPromptText = 2131822072;
        public static int livenessV5HomeCreditText = 2131822073;
        public static int livenessV5HomeDistancePromptModeText = 2131822074;
        public static int livenessV5HomeDynamicActionBlinkText = 2131822075;
        public static int livenessV5HomeDynamicActionNodText = 2131822076;
        public static int livenessV5HomeDynamicActionOpenMouthText = 2131822077;
        public static int livenessV5HomeDynamicActionPromptText = 2131822078;
        public static int livenessV5HomeDynamicActionShakeHeadText = 2131822079;
        public static int livenessV5HomeDynamicBlinkText = 2131822080;
        public static int livenessV5HomeDynamicFlashPromptText = 2131822081;
        public static int livenessV5HomeDynamicNodText = 2131822082;
        public static int livenessV5HomeDynamicOpenMouthText = 2131822083;
        public static int livenessV5HomeDynamicPromptModeText = 2131822084;
        public static int livenessV5HomeDynamicShakeHeadText = 2131822085;
        public static int livenessV5HomeExitPopupwindowCancelText = 2131822086;
        public static int livenessV5HomeExitPopupwindowSureText = 2131822087;
        public static int livenessV5HomeFlashPromptModeText = 2131822088;
        public static int livenessV5HomeLoadingpageText = 2131822089;
        public static int livenessV5HomePromptActionSpeedText = 2131822090;
        public static int livenessV5HomePromptBlinkText = 2131822091;
        public static int livenessV5HomePromptBrighterText = 2131822092;
        public static int livenessV5HomePromptCloserText = 2131822093;
        public static int livenessV5HomePromptCoherenceText = 2131822094;
        public static int livenessV5HomePromptCorrectActionText = 2131822095;
        public static int livenessV5HomePromptDarkerText = 2131822096;
        public static int livenessV5HomePromptEnvBrighterText = 2131822097;
        public static int livenessV5HomePromptEnvDarkerText = 2131822098;
        public static int livenessV5HomePromptFaceEreaText = 2131822099;
        public static int livenessV5HomePromptFaceLocationText = 2131822100;
        public static int livenessV5HomePromptFaceLostText = 2131822101;
        public static int livenessV5HomePromptFrontalFaceInBoundingBoxText = 2131822102;
        public static int livenessV5HomePromptFrontalFaceText = 2131822103;
        public static int livenessV5HomePromptFurtherText = 2131822104;
        public static int livenessV5HomePromptMaskText = 2131822105;
        public static int livenessV5HomePromptMultiplayerText = 2131822106;
        public static int livenessV5HomePromptNoBacklightingText = 2131822107;
        public static int livenessV5HomePromptNoEyesOcclusionText = 2131822108;
        public static int livenessV5HomePromptNoFaceText = 2131822109;
        public static int livenessV5HomePromptNoMouthOcclusionText = 2131822110;
        public static int livenessV5HomePromptNodText = 2131822111;
        public static int livenessV5HomePromptOcclusionText = 2131822112;
        public static int livenessV5HomePromptOpenMouthText = 2131822113;
        public static int livenessV5HomePromptShakeHeadText = 2131822114;
        public static int livenessV5HomePromptStayStillText = 2131822115;
        public static int livenessV5HomePromptTooBrightText = 2131822116;
        public static int livenessV5HomePromptVerticalText = 2131822117;
        public static int livenessV5HomePromptWaitText = 2131822118;

        public string() {
        }
    }

    public static final class raw {
        public static int com_didi_security_faceplus_v5_keep = 2131755012;
        public static int facelivemodel = 2131755015;
        public static int liveness_approach_slowly = 2131755024;
        public static int liveness_blink = 2131755025;
        public static int liveness_hold_still = 2131755026;
        public static int liveness_mouth_open = 2131755027;
        public static int liveness_move_back = 2131755028;
        public static int liveness_move_forward = 2131755029;
        public static int liveness_nod = 2131755030;
        public static int liveness_shakehead = 2131755031;
        public static int liveness_well_done = 2131755032;

        public raw() {
        }
    }

    public static final class drawable {
        public static int liveness_action_down = 2131232614;
        public static int liveness_action_eye_close = 2131232615;
        public static int liveness_action_left = 2131232616;
        public static int liveness_action_mouth_close = 2131232617;
        public static int liveness_action_mouth_open = 2131232618;
        public static int liveness_action_nod_tips_icon = 2131232619;
        public static int liveness_action_normal = 2131232620;
        public static int liveness_action_right = 2131232621;
        public static int liveness_action_shake_tips_icon = 2131232622;
        public static int liveness_action_success_icon = 2131232623;
        public static int liveness_agreement_close_normal = 2131232624;
        public static int liveness_agreement_close_pressed = 2131232625;
        public static int liveness_agreement_noselected = 2131232626;
        public static int liveness_agreement_selected = 2131232627;
        public static int liveness_distance_mirror_light = 2131232628;
        public static int liveness_distance_move_image1 = 2131232629;
        public static int liveness_distance_move_image2 = 2131232630;
        public static int liveness_home_action_line_icon1 = 2131232631;
        public static int liveness_home_action_line_icon2 = 2131232632;
        public static int liveness_home_action_line_icon3 = 2131232633;
        public static int liveness_home_action_line_icon4 = 2131232634;
        public static int liveness_home_agreement = 2131232635;
        public static int liveness_home_back_highlight = 2131232636;
        public static int liveness_home_back_normal = 2131232637;
        public static int liveness_home_close = 2131232638;
        public static int liveness_home_close_white = 2131232639;
        public static int liveness_home_vertical_remind = 2131232640;
        public static int liveness_loading_icon = 2131232641;
        public static int liveness_v5_agreement_cell_icon = 2131232642;
        public static int liveness_v5_agreement_cell_more = 2131232643;
        public static int liveness_v5_agreement_exit = 2131232644;
        public static int liveness_v5_agreement_failed = 2131232645;
        public static int liveness_v5_agreement_loading = 2131232646;

        public drawable() {
        }
    }

    public static final class color {
        public static int livenessCustomPromptColor = 2131100320;
        public static int livenessHomeActionLineDoingColor = 2131100321;
        public static int livenessHomeActionLineDoneColor = 2131100322;
        public static int livenessV5Agreement2AgreeButtonBGColor = 2131100323;
        public static int livenessV5Agreement2CellIconColor = 2131100324;
        public static int livenessV5Agreement2CellTextColor = 2131100325;
        public static int livenessV5Agreement2ReloadButtonBGHighlightColor = 2131100326;
        public static int livenessV5Agreement2ReloadButtonLineColor = 2131100327;
        public static int livenessV5Agreement2ReloadButtonTextColor = 2131100328;
        public static int livenessV5ExitLeftPromptColor = 2131100338;
        public static int livenessV5ExitRightPromptColor = 2131100339;
        public static int livenessV5HomeActionHatColor = 2131100340;
        public static int livenessV5HomeAgreementpageBottomButtonAfterClickColor = 2131100341;
        public static int livenessV5HomeAgreementpageBottomButtonBeforeClickColor = 2131100342;
        public static int livenessV5HomeBackgroundColor = 2131100343;
        public static int livenessV5HomeCustomPromptBackgroundColor = 2131100344;
        public static int livenessV5HomeCustomPromptTextColor = 2131100345;
        public static int livenessV5HomeDeviceVerticalLongModeRemindColor = 2131100346;
        public static int livenessV5HomeDeviceVerticalRemindColor = 2131100347;
        public static int livenessV5HomeFailedRemindTextColor = 2131100348;
        public static int livenessV5HomeFinishContourLineColor = 2131100349;
        public static int livenessV5HomeNormalRemindTextColor = 2131100350;
        public static int livenessV5HomeProcessBarColor = 2131100351;

        public color() {
        }
    }
}
