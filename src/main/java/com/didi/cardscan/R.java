package com.didi.cardscan;

public final class R {
    public static final class color {
        public static int black_percent_10=2131099743;
        public static int black_percent_20=2131099744;
        public static int black_percent_30=2131099745;
        public static int black_percent_40=2131099746;
        public static int black_percent_50=2131099747;
        public static int black_percent_70=2131099748;
        public static int color_000000=2131099788;
        public static int color_333333=2131099799;
        public static int color_4A4C5B=2131099803;
        public static int color_666666=2131099805;
        public static int color_858B9C=2131099808;
        public static int color_999999=2131099811;
        public static int color_CCCCCC=2131099813;
        public static int color_FC9153=2131099826;
        public static int color_FEA330=2131099828;
        public static int color_FF7733=2131099831;
        public static int color_FFFFFF=2131099837;
        public static int white_percent_10=2131100891;
        public static int white_percent_20=2131100892;
        public static int white_percent_30=2131100893;
        public static int white_percent_50=2131100894;
        public static int white_percent_70=2131100895;
    }
    public static final class dimen {
        public static int dp_0_5=2131165602;
        public static int dp_1=2131165603;
        public static int dp_10=2131165604;
        public static int dp_11=2131165606;
        public static int dp_12=2131165607;
        public static int dp_13=2131165608;
        public static int dp_14=2131165609;
        public static int dp_15=2131165610;
        public static int dp_16=2131165611;
        public static int dp_17=2131165612;
        public static int dp_18=2131165613;
        public static int dp_19=2131165614;
        public static int dp_2=2131165615;
        public static int dp_20=2131165616;
        public static int dp_25=2131165617;
        public static int dp_3=2131165618;
        public static int dp_30=2131165619;
        public static int dp_4=2131165620;
        public static int dp_45=2131165622;
        public static int dp_5=2131165624;
        public static int dp_50=2131165625;
        public static int dp_6=2131165626;
        public static int dp_60=2131165627;
        public static int dp_7=2131165628;
        public static int dp_8=2131165630;
        public static int dp_9=2131165633;
        public static int dp_90=2131165634;
        public static int sp_16=2131166728;
        public static int sp_18=2131166730;
    }
    public static final class drawable {
        public static int bg_card_number_focused=2131231017;
        public static int bg_card_number_normal=2131231018;
        public static int bg_manual_input=2131231045;
        public static int bg_scan_result_confirm=2131231062;
        public static int cursor_card_number_text=2131231438;
        public static int icon_back=2131232228;
        public static int icon_bank=2131232229;
        public static int icon_close=2131232244;
    }
    public static final class id {
        public static int dialog_permission_error_cancel=2131297255;
        public static int dialog_permission_error_confirm=2131297256;
        public static int dialog_scan_result_close=2131297259;
        public static int dialog_scan_result_confirm=2131297260;
        public static int dialog_scan_result_container=2131297261;
        public static int dialog_scan_result_image=2131297262;
        public static int divider_line=2131297428;
        public static int overlay_scan_back=2131299096;
        public static int overlay_scan_manual_input=2131299097;
        public static int overlay_scan_title=2131299098;
        public static int overlay_scan_top_offset=2131299099;
        public static int widget_card_number_image=2131300980;
        public static int widget_card_number_text=2131300981;
    }
    public static final class layout {
        public static int activity_overlay_scan=2131492955;
        public static int dialog_bank_scan_result=2131493203;
        public static int dialog_camera_permission_error=2131493204;
        public static int widget_card_number_edit=2131494196;
    }
    public static final class string {
        public static int app_name=2131820837;
        public static int ocr_bank_scan_account=2131822697;
        public static int ocr_bank_scan_hint=2131822698;
        public static int ocr_bank_scan_manual_input=2131822699;
        public static int ocr_bank_scan_permission_cancel=2131822700;
        public static int ocr_bank_scan_permission_confirm=2131822701;
        public static int ocr_bank_scan_permission_title=2131822702;
        public static int ocr_bank_scan_result_confirm=2131822703;
        public static int ocr_bank_scan_result_title=2131822704;
        public static int ocr_bank_scan_title=2131822705;
        public static int ocr_bank_scan_username=2131822706;
    }
}
