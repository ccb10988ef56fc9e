package com.didi.dimina.starbox;

public final class R {
    public static final class attr {
        public static int label = 2130969339;
        public static int lbMaxLines = 2130969429;
        public static int lbText = 2130969430;
        public static int leftIcon = 2130969432;
        public static int leftText = 2130969434;
        public static int rightIcon = 2130969812;
        public static int rightSubIcon = 2130969814;
        public static int rightText = 2130969815;
        public static int title = 2130970173;
        public static int titleBackground = 2130970174;
        public static int titleColor = 2130970177;
    }

    public static final class color {
        public static int dk_color_0070BB = 2131100036;
        public static int dk_color_151515 = 2131100037;
        public static int dk_color_3300BFFF = 2131100038;
        public static int dk_color_333333 = 2131100039;
        public static int dk_color_33434352 = 2131100040;
        public static int dk_color_337CC4 = 2131100041;
        public static int dk_color_33999999 = 2131100042;
        public static int dk_color_4c00C9F4 = 2131100043;
        public static int dk_color_666666 = 2131100044;
        public static int dk_color_7AE5E5E5 = 2131100045;
        public static int dk_color_999999 = 2131100046;
        public static int dk_color_E5E5E5 = 2131100047;
        public static int dk_color_FFFFFF = 2131100048;
        public static int dk_color_aa000000 = 2131100049;
        public static int dk_color_ff00C9F4 = 2131100050;
    }

    public static final class dimen {
        public static int dk_font_size_10 = 2131165589;
        public static int dk_font_size_14 = 2131165590;
        public static int dk_font_size_16 = 2131165591;
        public static int dk_font_size_18 = 2131165592;
    }

    public static final class drawable {
        public static int dimina_starbox_checkbox_checked = 2131231755;
        public static int dimina_starbox_checkbox_unchecked = 2131231756;
        public static int dimina_starbox_close_white = 2131231757;
        public static int dimina_starbox_dir_icon = 2131231758;
        public static int dimina_starbox_file_icon = 2131231759;
        public static int dimina_starbox_jpg_icon = 2131231760;
        public static int dimina_starbox_kit_icon_arrow_back_24 = 2131231761;
        public static int dimina_starbox_more_icon = 2131231762;
        public static int dimina_starbox_open_ride_torch_off = 2131231763;
        public static int dimina_starbox_open_ride_torch_on = 2131231764;
        public static int dimina_starbox_setting_item_background = 2131231765;
        public static int dimina_starbox_shadow_bottom = 2131231766;
        public static int dimina_starbox_switch_background = 2131231767;
        public static int dimina_starbox_title_back = 2131231768;
        public static int dimina_starbox_txt_icon = 2131231769;
    }

    public static final class id {
        public static int bv_scanner_container = 2131296689;
        public static int desc = 2131297190;
        public static int file_list = 2131297684;
        public static int icon = 2131297879;
        public static int image = 2131298075;
        public static int label = 2131298386;
        public static int layout_content = 2131298410;
        public static int left_icon = 2131298445;
        public static int left_text = 2131298447;
        public static int menu_switch = 2131298778;
        public static int more = 2131298845;
        public static int name = 2131298886;
        public static int pbar = 2131299133;
        public static int right_icon = 2131299489;
        public static int right_text = 2131299494;
        public static int rv = 2131299603;
        public static int rv_load_page_time = 2131299619;
        public static int setting_list = 2131299744;
        public static int tbn = 2131300080;
        public static int text = 2131300091;
        public static int text_list = 2131300130;
        public static int title = 2131300179;
        public static int title_bar = 2131300183;
        public static int title_view = 2131300201;
        public static int torch_button = 2131300299;
        public static int tv_appid = 2131300371;
        public static int tv_back = 2131300374;
        public static int tv_dmmina_id = 2131300452;
        public static int tv_engine_info = 2131300459;
        public static int tv_first_launch_info = 2131300485;
        public static int tv_info = 2131300505;
        public static int tv_scan = 2131300615;
        public static int tv_title = 2131300655;
        public static int tv_version = 2131300695;
        public static int zxing_rl_surface_loading = 2131301030;
        public static int zxing_viewfinder_view = 2131301032;
    }

    public static final class layout {
        public static int dimina_starbox_activity_gift_scan = 2131493300;
        public static int dimina_starbox_activity_gift_scan_item = 2131493301;
        public static int dimina_starbox_activity_scan = 2131493325;
        public static int dimina_starbox_adapter_page_info = 2131493302;
        public static int dimina_starbox_float_launch_icon = 2131493303;
        public static int dimina_starbox_fragment_file_explorer = 2131493304;
        public static int dimina_starbox_fragment_frame_info = 2131493305;
        public static int dimina_starbox_fragment_image_detail = 2131493306;
        public static int dimina_starbox_fragment_log_info_setting = 2131493307;
        public static int dimina_starbox_fragment_mp_file_explorer = 2131493308;
        public static int dimina_starbox_fragment_performance = 2131493309;
        public static int dimina_starbox_fragment_text_detail = 2131493310;
        public static int dimina_starbox_item_check_box = 2131493311;
        public static int dimina_starbox_item_file_info = 2131493312;
        public static int dimina_starbox_item_setting = 2131493313;
        public static int dimina_starbox_item_text_content = 2131493314;
        public static int dimina_starbox_kit_layout_title = 2131493315;
        public static int dimina_starbox_label_text_view = 2131493316;
        public static int dimina_starbox_title_bar = 2131493317;
    }

    public static final class string {
        public static int dm_kit_app_name = 2131821451;
        public static int dm_kit_change_page = 2131821452;
        public static int dm_kit_change_page_time = 2131821453;
        public static int dm_kit_change_page_time_switch = 2131821454;
        public static int dm_kit_cpu_memory_remind_user = 2131821455;
        public static int dm_kit_engine_all_native_bridge_log_info = 2131821456;
        public static int dm_kit_engine_first_dom_ready_native_bridge_log_info = 2131821457;
        public static int dm_kit_file_explorer = 2131821458;
        public static int dm_kit_float_permission_toast = 2131821459;
        public static int dm_kit_gift_scan = 2131821460;
        public static int dm_kit_launch = 2131821461;
        public static int dm_kit_mp_file_explorer = 2131821462;
        public static int dm_kit_mp_node_bundle_url = 2131821463;
        public static int dm_kit_native_bridge_info = 2131821464;
        public static int dm_kit_scan_title = 2131821465;
    }

    public static final class style {
        public static int DK = 2131886354;
        public static int DK_CheckBox = 2131886355;
        public static int DK_Divider = 2131886356;
        public static int DK_Shadow = 2131886357;
        public static int DK_Shadow_Bottom = 2131886358;
        public static int DK_Text = 2131886359;
        public static int DK_TextBig = 2131886363;
        public static int DK_TextBig_Dark = 2131886364;
        public static int DK_TextBig_Darker = 2131886365;
        public static int DK_Text_Darker = 2131886360;
        public static int DK_Text_Normal = 2131886361;
        public static int DK_Text_White = 2131886362;
        public static int DK_TitleBar = 2131886366;
    }

    public static final class styleable {
        public static int LabelTextView_label = 0;
        public static int LabelTextView_lbMaxLines = 1;
        public static int LabelTextView_lbText = 2;
        public static int TitleBar_leftIcon = 0;
        public static int TitleBar_leftText = 1;
        public static int TitleBar_rightIcon = 2;
        public static int TitleBar_rightSubIcon = 3;
        public static int TitleBar_rightText = 4;
        public static int TitleBar_title = 5;
        public static int TitleBar_titleBackground = 6;
        public static int TitleBar_titleColor = 7;
        public static int TitleView_title = 0;
        public static int[] LabelTextView = {2130969339, 2130969429, 2130969430};
        public static int[] TitleBar = {2130969432, 2130969434, 2130969812, 2130969814, 2130969815, 2130970173, 2130970174, 2130970177};
        public static int[] TitleView = {2130970173};
    }

    public static final class xml {
        public static int dimina_starbox_provider_paths = 2132017159;
    }
}
