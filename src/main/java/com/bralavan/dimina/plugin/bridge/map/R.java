package com.bralavan.dimina.plugin.bridge.map;

public final class R {
    public static final class color {
        public static int dimina_map_dark_alpha_10 = 2131100034;
    }
    public static final class drawable {
        public static int dimina_ic_map_self_circle = 2131231726;
        public static int dimina_ic_map_slef_arrow = 2131231727;
        public static int dimina_ic_self_pk_addr_def = 2131231728;
        public static int dimina_map_arrow = 2131231732;
        public static int dimina_map_bubble_fast_post = 2131231733;
        public static int dimina_map_bubble_shape = 2131231734;
        public static int dimina_map_bubble_white_shape = 2131231735;
        public static int dimina_map_ic_map_self_circle = 2131231736;
        public static int dimina_map_ic_map_slef_arrow = 2131231737;
        public static int dimina_map_ic_self_pk_addr_def = 2131231738;
        public static int dimina_map_location = 2131231739;
        public static int dimina_map_shape_bubble_view_corners = 2131231741;
        public static int dimina_map_shape_image_marker_corners = 2131231742;
        public static int dimina_map_shape_image_marker_inner_corners = 2131231743;
        public static int dimina_map_sheet_background = 2131231744;
    }
    public static final class id {
        public static int arrowImage = 2131296445;
        public static int cl_textContainer = 2131296911;
        public static int common_title = 2131296965;
        public static int dimina_bubble_left_desc = 2131297393;
        public static int dimina_bubble_left_parent = 2131297394;
        public static int dimina_bubble_left_title = 2131297395;
        public static int dimina_bubble_left_unit = 2131297396;
        public static int dimina_bubble_space_view = 2131297397;
        public static int dimina_map_sheet_close = 2131297400;
        public static int dimina_map_sheet_destination = 2131297401;
        public static int dimina_map_sheet_divider1 = 2131297402;
        public static int dimina_map_sheet_divider2 = 2131297403;
        public static int dimina_map_sheet_divider3 = 2131297404;
        public static int dimina_map_sheet_divider4 = 2131297405;
        public static int dimina_open_baidu = 2131297406;
        public static int dimina_open_gaode = 2131297407;
        public static int dimina_open_tencent = 2131297408;
        public static int ib_location_nav = 2131297878;
        public static int id_space = 2131297890;
        public static int imageConent = 2131298077;
        public static int imageLLayout = 2131298078;
        public static int imageLayout = 2131298079;
        public static int imageMarkerTv = 2131298080;
        public static int imgArrow = 2131298112;
        public static int imgCircle = 2131298113;
        public static int imgPickupAvatar = 2131298115;
        public static int iv_anim = 2131298213;
        public static int ll_text = 2131298628;
        public static int llayout = 2131298636;
        public static int location_content_layout = 2131298660;
        public static int map_reset_button = 2131298740;
        public static int map_view = 2131298746;
        public static int rlBubbleImage = 2131299500;
        public static int subTitle = 2131299991;
        public static int title = 2131300179;
        public static int tv_location_address = 2131300532;
        public static int tv_location_name = 2131300534;
        public static int tv_sub = 2131300631;
        public static int tv_title = 2131300655;
        public static int v_part = 2131300769;
    }
    public static final class layout {
        public static int dimina_map_bubble_view = 2131493286;
        public static int dimina_map_image_markder_view = 2131493287;
        public static int dimina_map_self_pickup_bubble_view = 2131493289;
        public static int dimina_map_sheet_layout = 2131493290;
        public static int dimina_map_two_line_bubble_view = 2131493291;
        public static int dimina_open_location = 2131493293;
    }
}
