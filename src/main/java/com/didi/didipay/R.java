package com.didi.didipay;

public final class R {
    public R() {
    }

    public static final class anim {
        public static int didipay_anim_bottom_in = 2130772048;
        public static int didipay_anim_bottom_out = 2130772049;
        public static int didipay_anim_right_in = 2130772050;
        public static int didipay_anim_right_out = 2130772051;

        public anim() {
        }
    }

    public static final class xml {
        public static int activity_anim_password_for_cashier_scene = 2132017152;
        public static int activity_anim_password_scene = 2132017153;

        public xml() {
        }
    }

	public static final class styleable {
        public static int[] CircularProgressBar = new int[]{2130968956, 2130968957, 2130968958, 2130968959,
                2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966};
        public static int CircularProgressBar_cpb_bgcolor = 2;
        public static int CircularProgressBar_cpb_max_sweep_angle = 5;
        public static int CircularProgressBar_cpb_min_sweep_angle = 6;
        public static int CircularProgressBar_cpb_rotation_speed = 7;
        public static int CircularProgressBar_cpb_color = 3;
        public static int CircularProgressBar_cpb_sweep_speed = 10;
        public static int CircularProgressBar_cpb_colors = 4;
        public static int[] MyCoedEdit = new int[]{2130968576};
        public static int MyCoedEdit_CodeLength = 0;
        public static int[] DidipayCodeInputView = new int[]{16843296};
        public static int DidipayCodeInputView_android_inputType = 0;
        public static int[] DidiPayContractItemView = new int[]{2130968752, 2130969655, 2130969757, 2130970221};
        public static int DidiPayContractItemView_topText = 3;
        public static int DidiPayContractItemView_normalTextColor = 1;
        public static int DidiPayContractItemView_protocolTextColor = 2;
        public static int DidiPayContractItemView_btmText = 0;
        public static int[] gridPasswordView = new int[]{2130969168, 2130969169, 2130969170, 2130969171,
                2130969172, 2130969173, 2130969174, 2130969175};
        public static int gridPasswordView_gpvGridColor = 0;
        public static int gridPasswordView_gpvLineColor = 1;
        public static int gridPasswordView_gpvLineWidth = 2;
        public static int gridPasswordView_gpvPasswordLength = 3;
        public static int gridPasswordView_gpvPasswordTransformation = 4;
        public static int gridPasswordView_gpvPasswordType = 5;
        public static int gridPasswordView_gpvTextColor = 6;
        public static int gridPasswordView_gpvTextSize = 7;
        public static int[] DidipayPayItemView = new int[]{2130969004, 2130969301, 2130969312, 2130969313,
                2130969434, 2130969815, 2130969899, 2130969912, 2130970132};
        public static int DidipayPayItemView_itemBackground = 1;
        public static int DidipayPayItemView_itemPaddingStart = 3;
        public static int DidipayPayItemView_showRightIcon = 7;
        public static int DidipayPayItemView_descText = 0;
        public static int DidipayPayItemView_itemPaddingEnd = 2;
        public static int DidipayPayItemView_leftText = 4;
        public static int DidipayPayItemView_showBottomLine = 6;
        public static int DidipayPayItemView_rightText = 5;
        public static int DidipayPayItemView_textColor = 8;
        public static int CircularProgressBar_cpbStyle = 0;
        public static int CircularProgressBar_cpb_anim = 1;
        public static int CircularProgressBar_cpb_stroke_width = 8;
        public static int CircularProgressBar_cpb_success_bg = 9;

        public styleable() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886097;
        public static int CPB = 2131886337;
        public static int CircularProgressBar = 2131886345;
        public static int GridPasswordView = 2131886397;
        public static int GridPasswordView_TextView = 2131886400;
        public static int GridPasswordView_Divider = 2131886398;
        public static int GridPasswordView_EditText = 2131886399;
        public static int act_anim_bottom = 2131887009;
        public static int act_anim_right = 2131887010;
        public static int activity_animation_bottom_hummer = 2131887012;
        public static int activity_animation_right = 2131887013;
        public static int activity_animation_bottom = 2131887011;
        public static int activity_fullscreen = 2131887014;
        public static int activity_statusbar_transparent = 2131887015;
        public static int activity_transparent = 2131887016;
        public static int didipay_dialog_anim_bottom = 2131887064;
        public static int didipay_dialog_anim_right = 2131887065;

        public style() {
        }
    }

    public static final class string {
        public static int ata = 2131820847;
        public static int china_mobile = 2131821020;
        public static int china_telecom = 2131821021;
        public static int china_unicom = 2131821022;
        public static int didipay_agree_open_fingerprint_payment = 2131821322;
        public static int didipay_agree_procotol = 2131821323;
        public static int didipay_agree_procotol2_name = 2131821324;
        public static int didipay_agree_title = 2131821325;
        public static int didipay_auth_cancel = 2131821326;
        public static int didipay_auth_failed = 2131821327;
        public static int didipay_card_change = 2131821328;
        public static int didipay_card_list_title = 2131821329;
        public static int didipay_card_use_newcard = 2131821330;
        public static int didipay_continue_search = 2131821331;
        public static int didipay_coupon_load_more = 2131821332;
        public static int didipay_coupon_no_use = 2131821333;
        public static int didipay_coupon_title = 2131821334;
        public static int didipay_coupon_use_rule = 2131821335;
        public static int didipay_error_cancel = 2131821336;
        public static int didipay_error_i_know = 2131821337;
        public static int didipay_error_reinput = 2131821338;
        public static int didipay_error_retry = 2131821339;
        public static int didipay_face_auth_fault_retry = 2131821340;
        public static int didipay_face_auth_now = 2131821341;
        public static int didipay_finger_payment_service_agreement = 2131821342;
        public static int didipay_key_forget = 2131821343;
        public static int didipay_loding_main_text = 2131821344;
        public static int didipay_loding_psd_text = 2131821345;
        public static int didipay_main_card_discount = 2131821346;
        public static int didipay_main_card_no_coupon = 2131821347;
        public static int didipay_main_newcard = 2131821348;
        public static int didipay_main_order_info = 2131821349;
        public static int didipay_main_pay = 2131821350;
        public static int didipay_main_pay_method = 2131821351;
        public static int didipay_main_pay_select = 2131821352;
        public static int didipay_main_title = 2131821353;
        public static int didipay_net_error = 2131821354;
        public static int didipay_no_result = 2131821355;
        public static int didipay_not_open = 2131821356;
        public static int didipay_open_fingerprint_error = 2131821357;
        public static int didipay_open_fingerprint_payment = 2131821358;
        public static int didipay_open_fingerprint_success = 2131821359;
        public static int didipay_pay_with_fingerprint = 2131821360;
        public static int didipay_pay_with_pwd = 2131821361;
        public static int didipay_payment_safer_and_convenient = 2131821362;
        public static int didipay_psd_title = 2131821363;
        public static int didipay_qr_card_title = 2131821364;
        public static int didipay_qrpay_bind_card = 2131821365;
        public static int didipay_qrpay_bind_error = 2131821366;
        public static int didipay_qrpay_card_empty = 2131821367;
        public static int didipay_qrpay_card_error = 2131821368;
        public static int didipay_qrpay_change_card = 2131821369;
        public static int didipay_qrpay_code_invalid = 2131821370;
        public static int didipay_qrpay_confirm = 2131821371;
        public static int didipay_qrpay_day_exceed_limit = 2131821372;
        public static int didipay_qrpay_guide = 2131821373;
        public static int didipay_qrpay_guide_operation = 2131821374;
        public static int didipay_qrpay_money_not_enough = 2131821375;
        public static int didipay_qrpay_sign_error = 2131821376;
        public static int didipay_qrpay_single_exceed_limit = 2131821377;
        public static int didipay_qrpay_year_exceed_limit = 2131821378;
        public static int didipay_query_error = 2131821379;
        public static int didipay_query_success = 2131821380;
        public static int didipay_read_and_agree = 2131821381;
        public static int didipay_result_cancel = 2131821382;
        public static int didipay_result_fail = 2131821383;
        public static int didipay_result_success = 2131821384;
        public static int didipay_result_unknow = 2131821385;
        public static int didipay_set_psd = 2131821386;
        public static int didipay_set_psd_simple = 2131821387;
        public static int didipay_str_password_digits = 2131821388;
        public static int didipay_success_text = 2131821389;
        public static int didipay_success_with_time_text = 2131821390;
        public static int didipay_verify_error = 2131821391;
        public static int didipay_verify_success = 2131821392;
        public static int movistart = 2131822576;
        public static int telcel = 2131823901;

        public string() {
        }
    }

    public static final class layout {
        public static int didi_pay_contract_item = 2131493221;
        public static int didipay_activity_loading = 2131493224;
        public static int didipay_activity_show_result = 2131493225;
        public static int didipay_activity_verify_pwd = 2131493226;
        public static int didipay_alert = 2131493227;
        public static int didipay_card_item = 2131493228;
        public static int didipay_cardlist = 2131493229;
        public static int didipay_cardlist_item = 2131493230;
        public static int didipay_codeinput_edit = 2131493231;
        public static int didipay_coupon = 2131493232;
        public static int didipay_coupon_footer = 2131493233;
        public static int didipay_coupon_item = 2131493234;
        public static int didipay_deduct = 2131493235;
        public static int didipay_dialog = 2131493236;
        public static int didipay_error_layout = 2131493237;
        public static int didipay_fingerprint = 2131493238;
        public static int didipay_main = 2131493240;
        public static int didipay_main_activity = 2131493241;
        public static int didipay_main_marketing = 2131493242;
        public static int didipay_numberbox_item = 2131493243;
        public static int didipay_open_finger_view = 2131493244;
        public static int didipay_password = 2131493245;
        public static int didipay_password_for_cashier = 2131493246;
        public static int didipay_pay_item = 2131493247;
        public static int didipay_psd_textview = 2131493248;
        public static int didipay_psd_view = 2131493249;
        public static int didipay_result_order_info = 2131493250;
        public static int didipay_show_result_view = 2131493251;
        public static int didipay_success_biological_view = 2131493252;
        public static int didipay_title = 2131493253;
        public static int didipay_verify_title = 2131493254;
        public static int didipay_view_code_input = 2131493255;
        public static int didipay_view_guomi_keyboard = 2131493256;
        public static int didipay_web_activity = 2131493257;
        public static int didipay_webview_right = 2131493258;
        public static int divider = 2131493326;

        public layout() {
        }
    }

    public static final class id {
        public static int biz_change = 2131296520;
        public static int biz_end = 2131296521;
        public static int biz_show = 2131296522;
        public static int biz_start = 2131296523;
        public static int didi_pay_contract_item_discount = 2131297268;
        public static int didi_pay_contract_item_divide_line = 2131297269;
        public static int didi_pay_contract_item_switch = 2131297270;
        public static int didi_pay_contract_item_title_btm = 2131297271;
        public static int didi_pay_contract_item_title_top = 2131297272;
        public static int didipay_agree_protocol_button = 2131297273;
        public static int didipay_agree_protocol_text = 2131297274;
        public static int didipay_alert_btnlayout = 2131297275;
        public static int didipay_alert_icon = 2131297276;
        public static int didipay_alert_message = 2131297277;
        public static int didipay_bank_description = 2131297278;
        public static int didipay_bank_phone = 2131297279;
        public static int didipay_bank_phone_icon = 2131297280;
        public static int didipay_biological_container = 2131297281;
        public static int didipay_biological_success_view = 2131297282;
        public static int didipay_biz_detail_text = 2131297283;
        public static int didipay_biz_image = 2131297284;
        public static int didipay_card_item_view = 2131297285;
        public static int didipay_cardlist_content = 2131297286;
        public static int didipay_cardlist_item_deduct = 2131297287;
        public static int didipay_cardlist_item_desc = 2131297288;
        public static int didipay_cardlist_item_icon_left = 2131297289;
        public static int didipay_cardlist_item_icon_right = 2131297290;
        public static int didipay_cardlist_item_title = 2131297291;
        public static int didipay_cardlist_list = 2131297292;
        public static int didipay_cardlist_title = 2131297293;
        public static int didipay_close_image = 2131297294;
        public static int didipay_codeinput_edit_area = 2131297295;
        public static int didipay_codeinput_layout = 2131297296;
        public static int didipay_content_layout = 2131297297;
        public static int didipay_coupon_content_container = 2131297298;
        public static int didipay_coupon_item_desc = 2131297299;
        public static int didipay_coupon_item_icon_left = 2131297300;
        public static int didipay_coupon_item_icon_right = 2131297301;
        public static int didipay_coupon_item_tip = 2131297302;
        public static int didipay_coupon_item_title = 2131297303;
        public static int didipay_coupon_list = 2131297304;
        public static int didipay_coupon_title = 2131297305;
        public static int didipay_customer_service_layout = 2131297306;
        public static int didipay_deduct_text = 2131297307;
        public static int didipay_error_layout_icon = 2131297308;
        public static int didipay_goto_pwd = 2131297309;
        public static int didipay_loading_bar = 2131297310;
        public static int didipay_loading_layout = 2131297311;
        public static int didipay_loading_layout_bar = 2131297312;
        public static int didipay_loading_layout_bar2 = 2131297313;
        public static int didipay_loading_layout_tv = 2131297314;
        public static int didipay_loading_layout_tv2 = 2131297315;
        public static int didipay_main_amount = 2131297316;
        public static int didipay_main_change = 2131297317;
        public static int didipay_main_content_container = 2131297318;
        public static int didipay_main_contentlayout = 2131297319;
        public static int didipay_main_contract = 2131297320;
        public static int didipay_main_discount = 2131297321;
        public static int didipay_main_discount_tip = 2131297322;
        public static int didipay_main_errlayout = 2131297323;
        public static int didipay_main_errlayout_view = 2131297324;
        public static int didipay_main_fee = 2131297325;
        public static int didipay_main_loadinglayout = 2131297326;
        public static int didipay_main_loadinglayout_view = 2131297327;
        public static int didipay_main_marketing_info = 2131297328;
        public static int didipay_main_marketing_title = 2131297329;
        public static int didipay_main_order = 2131297330;
        public static int didipay_main_pay_method = 2131297331;
        public static int didipay_main_paybtn = 2131297332;
        public static int didipay_main_show_result = 2131297333;
        public static int didipay_main_title = 2131297334;
        public static int didipay_margin_view = 2131297335;
        public static int didipay_not_agree = 2131297336;
        public static int didipay_notice_text = 2131297337;
        public static int didipay_numberbox_item_line = 2131297338;
        public static int didipay_numberbox_item_text = 2131297339;
        public static int didipay_numberbox_root = 2131297340;
        public static int didipay_open_biological_view = 2131297341;
        public static int didipay_open_biz_text = 2131297342;
        public static int didipay_order_info_list = 2131297343;
        public static int didipay_page_content_container = 2131297344;
        public static int didipay_password_contract = 2131297345;
        public static int didipay_password_forgot = 2131297346;
        public static int didipay_password_input = 2131297347;
        public static int didipay_password_show_result = 2131297348;
        public static int didipay_password_top_stub = 2131297349;
        public static int didipay_pay_icon = 2131297350;
        public static int didipay_pay_item_bottom_line = 2131297351;
        public static int didipay_pay_item_desc_text = 2131297352;
        public static int didipay_pay_item_left_text = 2131297353;
        public static int didipay_pay_item_right_icon = 2131297354;
        public static int didipay_pay_item_right_text = 2131297355;
        public static int didipay_pay_loading = 2131297356;
        public static int didipay_pay_success_text = 2131297357;
        public static int didipay_price_layout = 2131297358;
        public static int didipay_protocol_text = 2131297359;
        public static int didipay_psd_container = 2131297360;
        public static int didipay_psd_contentlayout = 2131297361;
        public static int didipay_psd_errlayout_view = 2131297362;
        public static int didipay_result_amount = 2131297363;
        public static int didipay_result_discount = 2131297364;
        public static int didipay_result_order_info_view = 2131297365;
        public static int didipay_result_paybtn = 2131297366;
        public static int didipay_root_layout = 2131297367;
        public static int didipay_title_bottom_line = 2131297368;
        public static int didipay_title_content = 2131297369;
        public static int didipay_title_content_layout = 2131297370;
        public static int didipay_title_icon = 2131297371;
        public static int didipay_title_left_icon = 2131297372;
        public static int didipay_title_right_icon = 2131297373;
        public static int didipay_title_right_text = 2131297374;
        public static int didipay_verify_title = 2131297375;
        public static int didipay_view_icon = 2131297376;
        public static int didipay_view_pager = 2131297377;
        public static int didipay_view_text = 2131297378;
        public static int didipay_web_acitivity_webview = 2131297379;
        public static int didipay_web_activity_line = 2131297380;
        public static int didipay_web_activity_offset = 2131297381;
        public static int didipay_web_activity_right = 2131297382;
        public static int didipay_web_activity_title_back = 2131297383;
        public static int didipay_web_activity_title_text = 2131297384;
        public static int didipay_webview_right_icon = 2131297385;
        public static int didipay_webview_right_text = 2131297386;
        public static int inputView = 2131298160;
        public static int message_end = 2131298787;
        public static int message_move = 2131298790;
        public static int message_start = 2131298794;
        public static int numberPassword = 2131298980;
        public static int oc_tv_fail_state_cancle = 2131298984;
        public static int oc_tv_fail_state_ok = 2131298985;
        public static int oc_tv_fail_state_str = 2131298986;
        public static int textPassword = 2131300095;
        public static int textVisiblePassword = 2131300101;
        public static int textWebPassword = 2131300102;

        public id() {
        }
    }

    public static final class dimen {
        public static int ddpay_105dp = 2131165439;
        public static int ddpay_10dp = 2131165440;
        public static int ddpay_10sp = 2131165441;
        public static int ddpay_11dp = 2131165442;
        public static int ddpay_11sp = 2131165443;
        public static int ddpay_12dp = 2131165444;
        public static int ddpay_12sp = 2131165445;
        public static int ddpay_13dp = 2131165446;
        public static int ddpay_13sp = 2131165447;
        public static int ddpay_14dp = 2131165448;
        public static int ddpay_14sp = 2131165449;
        public static int ddpay_150dp = 2131165450;
        public static int ddpay_15dp = 2131165451;
        public static int ddpay_15sp = 2131165452;
        public static int ddpay_160dp = 2131165453;
        public static int ddpay_16dp = 2131165454;
        public static int ddpay_16sp = 2131165455;
        public static int ddpay_17dp = 2131165456;
        public static int ddpay_17sp = 2131165457;
        public static int ddpay_18dp = 2131165458;
        public static int ddpay_18sp = 2131165459;
        public static int ddpay_19dp = 2131165460;
        public static int ddpay_19sp = 2131165461;
        public static int ddpay_1dp = 2131165462;
        public static int ddpay_1px = 2131165463;
        public static int ddpay_20dp = 2131165464;
        public static int ddpay_20sp = 2131165465;
        public static int ddpay_219dp = 2131165466;
        public static int ddpay_25dp = 2131165467;
        public static int ddpay_25sp = 2131165468;
        public static int ddpay_28dp = 2131165469;
        public static int ddpay_2dp = 2131165470;
        public static int ddpay_30dp = 2131165472;
        public static int ddpay_30sp = 2131165473;
        public static int ddpay_31dp = 2131165474;
        public static int ddpay_32dp = 2131165475;
        public static int ddpay_35dp = 2131165476;
        public static int ddpay_39dp = 2131165477;
        public static int ddpay_3dp = 2131165478;
        public static int ddpay_40dp = 2131165479;
        public static int ddpay_44dp = 2131165481;
        public static int ddpay_45dp = 2131165482;
        public static int ddpay_4dp = 2131165483;
        public static int ddpay_50dp = 2131165485;
        public static int ddpay_5dp = 2131165486;
        public static int ddpay_6dp = 2131165487;
        public static int ddpay_7dp = 2131165488;
        public static int ddpay_80dp = 2131165489;
        public static int ddpay_81dp = 2131165490;
        public static int ddpay_8dp = 2131165491;
        public static int ddpay_8sp = 2131165492;
        public static int ddpay_97dp = 2131165493;
        public static int ddpay_9dp = 2131165494;
    	public static int ddpay_100dp = 2131165438;
    	public static int ddpay_500dp = 2131165484;
    	public static int ddpay_420dp = 2131165480;
    	public static int ddpay_300dp = 2131165471;
        public static int didipay_cardlist_item_height = 2131165568;
        public static int didipay_contract_item_height = 2131165569;
        public static int didipay_coupon_item_height = 2131165570;
        public static int didipay_dialog_height_normal = 2131165571;
        public static int didipay_dialog_height_sign = 2131165572;
        public static int didipay_keyboard_confirm = 2131165573;
        public static int didipay_keyboard_line = 2131165574;
        public static int didipay_keyboard_number = 2131165575;
        public static int didipay_loading_default_stroke_width = 2131165576;
        public static int didipay_marketing_view = 2131165577;
        public static int didipay_pay_item_height = 2131165578;
        public static int didipay_title_height = 2131165579;
        public static int didipay_title_left_height = 2131165580;

        public dimen() {
        }
    }

    public static final class attr {
        public static int CodeLength = 2130968576;
        public static int descText = 2130969004;
        public static int itemBackground = 2130969301;
        public static int itemPaddingStart = 2130969313;
        public static int showRightIcon = 2130969912;
        public static int topText = 2130970221;
        public static int btmText = 2130968752;
        public static int normalTextColor = 2130969655;
        public static int protocolTextColor = 2130969757;
        public static int leftText = 2130969434;
        public static int rightText = 2130969815;
        public static int showBottomLine = 2130969899;
        public static int textColor = 2130970132;
        public static int gpvGridColor = 2130969168;
        public static int gpvLineColor = 2130969169;
        public static int gpvLineWidth = 2130969170;
        public static int gpvPasswordLength = 2130969171;
        public static int gpvPasswordTransformation = 2130969172;
        public static int gpvPasswordType = 2130969173;
        public static int gpvTextColor = 2130969174;
        public static int gpvTextSize = 2130969175;
        public static int itemPaddingEnd = 2130969312;
        public static int cpbStyle = 2130968956;
        public static int cpb_colors = 2130968960;
        public static int cpb_bgcolor = 2130968958;
        public static int cpb_color = 2130968959;
        public static int cpb_max_sweep_angle = 2130968961;
        public static int cpb_min_sweep_angle = 2130968962;
        public static int cpb_rotation_speed = 2130968963;
        public static int cpb_stroke_width = 2130968964;
        public static int cpb_sweep_speed = 2130968966;

        public attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099785;
        public static int color_14000000 = 2131099793;
        public static int colorPrimaryDark = 2131099787;
        public static int color_999999 = 2131099811;
        public static int colorPrimary = 2131099786;
        public static int color_FFF6F2 = 2131099836;
        public static int color_D6D9E0 = 2131099814;
        public static int color_F4F4F4 = 2131099822;
        public static int color_FFFFFF = 2131099837;
        public static int color_FF5B60 = 2131099829;
        public static int transparent = 2131100832;
        public static int color_CCCCCC = 2131099813;
        public static int color_E0E0E0 = 2131099816;
        public static int color_FC9153 = 2131099826;
        public static int color_333333 = 2131099799;
        public static int color_FF7332 = 2131099830;
        public static int color_FF7D41 = 2131099832;
        public static int color_979797 = 2131099809;
        public static int color_FAFAFA = 2131099825;
        public static int color_E2E4EA = 2131099818;
        public static int color_F6F6F8 = 2131099824;
        public static int color_666666 = 2131099805;
        public static int color_393B49 = 2131099800;
        public static int color_C0C2C9 = 2131099812;
        public static int color_000000_percent_10 = 2131099789;
    	public static int color_EBEBEB = 2131099821;
        public static int color_D8D8D8 = 2131099815;
        public static int color_000000 = 2131099788;
		public static int color_FFFFFF_percent_13 = 2131099838;

        public color() {
        }
    }

    public static final class drawable {
        public static int didipay_error_ok_selector = 2131231655;
        public static int didipay_ic_close_normal = 2131231662;
        public static int didipay_ic_trade = 2131231670;
        public static int didipay_ic_right_black = 2131231668;
        public static int didipay_shape_bts_btn_gray_box_nor = 2131231690;
        public static int didipay_radiobtn_normal = 2131231688;
        public static int didipay_pay_load1 = 2131231680;
        public static int didipay_passwd_input_text = 2131231678;
        public static int didipay_shape_bts_btn_orange_box_nor = 2131231691;
        public static int didipay_error_ok_normal_shape = 2131231653;
        public static int didipay_title_close = 2131231694;
        public static int didipay_numberbox_normal = 2131231677;
        public static int didi_pay_activity_bg_round_conner = 2131231629;
        public static int didipay_item_background = 2131231671;
        public static int didipay_radiobtn_selected = 2131231689;
        public static int didipay_ic_flag_right_highlight = 2131231665;
        public static int didipay_logo = 2131231674;
        public static int didipay_pay_load4 = 2131231683;
        public static int didipay_title_back = 2131231693;
        public static int didipay_ic_flag_right_normal = 2131231666;
        public static int didipay_error_cancle_normal_shape = 2131231649;
        public static int didipay_error_cancle_presses_shape = 2131231650;
        public static int didipay_error_cancle_selector = 2131231651;
        public static int didipay_pay_load3 = 2131231682;
        public static int didipay_ic_change_checked = 2131231659;
        public static int didipay_ic_newcard = 2131231667;
        public static int didipay_ic_flag_left_normal = 2131231664;
        public static int didipay_shape_edit_text_cursor = 2131231692;
        public static int didipay_ic_exclam = 2131231663;
        public static int didipay_keyboard_delete = 2131231672;
        public static int didipay_paybtn_selector = 2131231686;
        public static int didipay_ic_close_checked = 2131231661;
        public static int didipay_phone_24 = 2131231687;
        public static int didipay_ic_change_normal = 2131231660;
        public static int didipay_main_ic_oncard = 2131231675;
        public static int didipay_error_circle_24 = 2131231652;
        public static int didipay_fingerprint_red_24 = 2131231657;
        public static int didipay_pay_load2 = 2131231681;
        public static int didipay_loading_animation = 2131231673;
        public static int didipay_check_circle_24 = 2131231648;
        public static int didipay_numberbox_focus = 2131231676;
        public static int didipay_paybtn_normal_shape = 2131231684;
        public static int didipay_error_ok_presses_shape = 2131231654;
        public static int didipay_ic_back = 2131231658;
        public static int bubble = 2131231173;
        public static int didipay_paybtn_presses_shape = 2131231685;
        public static int didipay_white_bg_round_conner = 2131231695;
        public static int didipay_pay_icon = 2131231679;
        public static int didipay_fingerprint_24 = 2131231656;

        public drawable() {
        }
    }
}
