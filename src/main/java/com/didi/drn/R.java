package com.didi.drn;

public final class R {
  public static final class color {
    public static int black = 2131099741;
    public static int purple_200 = 2131100692;
    public static int purple_500 = 2131100693;
    public static int purple_700 = 2131100694;
    public static int teal_200 = 2131100801;
    public static int teal_700 = 2131100802;
    public static int white = 2131100888;
  }
  public static final class drawable {
    public static int ic_launcher_background = 2131232188;
    public static int ic_launcher_foreground = 2131232189;
    public static int icon_rn_error_connectfail = 2131232269;
    public static int icon_rn_error_notfound = 2131232270;
    public static int rn_error_reload_btn_bg = 2131233648;
  }
  public static final class id {
    public static int rn_error_image = 2131299563;
    public static int rn_error_reload = 2131299564;
    public static int rn_error_text = 2131299565;
    public static int rn_error_view = 2131299566;
    public static int root_view = 2131299595;
    public static int web_title_bar = 2131300963;
  }
  public static final class layout {
    public static int activity_rn_layout = 2131492963;
    public static int error_layout = 2131493366;
    public static int fragment_rn_layout = 2131493407;
    public static int main_layout1 = 2131493631;
  }
  public static final class mipmap {
    public static int ic_launcher = 2131623984;
    public static int ic_launcher_round = 2131623985;
  }
  public static final class string {
    public static int app_name = 2131820837;
    public static int rn_error_reload = 2131823444;
    public static int rn_error_text_default = 2131823445;
  }
  public static final class style {
    public static int Theme_MyApplication = 2131886725;
  }
  public static final class xml {
    public static int backup_rules = 2132017155;
    public static int data_extraction_rules = 2132017157;
  }
}
