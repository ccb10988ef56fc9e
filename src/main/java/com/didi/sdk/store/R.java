package com.didi.sdk.store;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int font = 2130969138;
        public static int fontProviderAuthority = 2130969140;
        public static int fontProviderCerts = 2130969141;
        public static int fontProviderFetchStrategy = 2130969142;
        public static int fontProviderFetchTimeout = 2130969143;
        public static int fontProviderPackage = 2130969144;
        public static int fontProviderQuery = 2130969145;
        public static int fontStyle = 2130969147;
        public static int fontWeight = 2130969149;

        private attr() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100512;
        public static int notification_icon_bg_color = 2131100513;
        public static int notification_material_background_media_default_color = 2131100514;
        public static int primary_text_default_material_dark = 2131100686;
        public static int ripple_material_light = 2131100733;
        public static int secondary_text_default_material_dark = 2131100770;
        public static int secondary_text_default_material_light = 2131100771;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165427;
        public static int compat_button_inset_vertical_material = 2131165428;
        public static int compat_button_padding_horizontal_material = 2131165429;
        public static int compat_button_padding_vertical_material = 2131165430;
        public static int compat_control_corner_material = 2131165431;
        public static int notification_action_icon_size = 2131166538;
        public static int notification_action_text_size = 2131166539;
        public static int notification_big_circle_margin = 2131166540;
        public static int notification_content_margin_start = 2131166541;
        public static int notification_large_icon_height = 2131166542;
        public static int notification_large_icon_width = 2131166543;
        public static int notification_main_column_padding_top = 2131166544;
        public static int notification_media_narrow_margin = 2131166545;
        public static int notification_right_icon_size = 2131166546;
        public static int notification_right_side_padding_top = 2131166547;
        public static int notification_small_icon_background_padding = 2131166548;
        public static int notification_small_icon_size_as_large = 2131166549;
        public static int notification_subtext_size = 2131166550;
        public static int notification_top_pad = 2131166551;
        public static int notification_top_pad_large_text = 2131166552;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131232915;
        public static int notification_bg = 2131232916;
        public static int notification_bg_low = 2131232917;
        public static int notification_bg_low_normal = 2131232918;
        public static int notification_bg_low_pressed = 2131232919;
        public static int notification_bg_normal = 2131232920;
        public static int notification_bg_normal_pressed = 2131232921;
        public static int notification_icon_background = 2131232922;
        public static int notification_template_icon_bg = 2131232923;
        public static int notification_template_icon_low_bg = 2131232924;
        public static int notification_tile_bg = 2131232925;
        public static int notify_panel_notification_icon_bg = 2131232926;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131296344;
        public static int action_container = 2131296354;
        public static int action_divider = 2131296356;
        public static int action_image = 2131296357;
        public static int action_text = 2131296366;
        public static int actions = 2131296367;
        public static int async = 2131296452;
        public static int blocking = 2131296526;
        public static int cancel_action = 2131296707;
        public static int chronometer = 2131296895;
        public static int end_padder = 2131297517;
        public static int forever = 2131297747;
        public static int icon = 2131297879;
        public static int icon_group = 2131297883;
        public static int info = 2131298150;
        public static int italic = 2131298174;
        public static int line1 = 2131298451;
        public static int line3 = 2131298453;
        public static int media_actions = 2131298774;
        public static int normal = 2131298940;
        public static int notification_background = 2131298947;
        public static int notification_main_column = 2131298949;
        public static int notification_main_column_container = 2131298950;
        public static int right_icon = 2131299489;
        public static int right_side = 2131299493;
        public static int status_bar_latest_event_content = 2131299975;
        public static int text = 2131300091;
        public static int text2 = 2131300092;
        public static int time = 2131300151;
        public static int title = 2131300179;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131361800;
        public static int status_bar_notification_info_maxnum = 2131361835;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131493713;
        public static int notification_action_tombstone = 2131493714;
        public static int notification_media_action = 2131493715;
        public static int notification_media_cancel_action = 2131493716;
        public static int notification_template_big_media = 2131493717;
        public static int notification_template_big_media_custom = 2131493718;
        public static int notification_template_big_media_narrow = 2131493719;
        public static int notification_template_big_media_narrow_custom = 2131493720;
        public static int notification_template_custom_big = 2131493721;
        public static int notification_template_icon_group = 2131493722;
        public static int notification_template_lines_media = 2131493723;
        public static int notification_template_media = 2131493724;
        public static int notification_template_media_custom = 2131493725;
        public static int notification_template_part_chronometer = 2131493726;
        public static int notification_template_part_time = 2131493727;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131823877;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886576;
        public static int TextAppearance_Compat_Notification_Info = 2131886577;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886578;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886579;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886580;
        public static int TextAppearance_Compat_Notification_Media = 2131886581;
        public static int TextAppearance_Compat_Notification_Time = 2131886582;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886583;
        public static int TextAppearance_Compat_Notification_Title = 2131886584;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886585;
        public static int Widget_Compat_NotificationActionContainer = 2131886874;
        public static int Widget_Compat_NotificationActionText = 2131886875;

        private style() {
        }
    }

    public static final class styleable {
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] FontFamily = new int[]{2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146};
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969138, 2130969147, 2130969148, 2130969149, 2130970253};

        private styleable() {
        }
    }
}
