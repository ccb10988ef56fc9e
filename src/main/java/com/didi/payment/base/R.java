package com.didi.payment.base;

public final class R {

  public static final class color {
    public static int pay_base_background_common = 0x7f0603b2;
    public static int pay_base_background_deep = 0x7f0603b3;
    public static int pay_base_background_weak = 0x7f0603b4;
    public static int pay_base_black = 0x7f0603b5;
    public static int pay_base_dark_gray = 0x7f0603b6;
    public static int pay_base_gray = 0x7f0603b7;
    public static int pay_base_gray_99 = 0x7f0603b8;
    public static int pay_base_orange = 0x7f0603b9;
    public static int pay_base_text_dark = 0x7f0603ba;
    public static int pay_base_text_deep = 0x7f0603bb;
    public static int pay_base_text_light = 0x7f0603bc;
    public static int pay_base_text_main = 0x7f0603bd;
    public static int pay_base_text_weak = 0x7f0603be;
    public static int pay_base_text_white = 0x7f0603bf;
    public static int pay_base_transparent = 0x7f0603c0;
    public static int pay_base_white = 0x7f0603c1;
  }

  public static final class layout {
    public static int pay_base_activity_web = 0x7f0c03c4;
  }

  public static final class drawable {
    public static int pay_base_icon_webview_error_busy = 0x7f080a30;
    public static int pay_base_icon_webview_error_connectfail = 0x7f080a31;
    public static int pay_base_icon_webview_error_notfound = 0x7f080a32;
  }

  public static final class style {
    public static int GlobalActivityTheme = 0x7f12013c;
    public static int StatusCompactWebActivityStyle = 0x7f1201b4;
  }

  public static final class string {
    public static int pay_base_cancel = 0x7f1109e1;
    public static int pay_base_close = 0x7f1109e2;
    public static int pay_base_confirm = 0x7f1109e3;
    public static int pay_base_i_know = 0x7f1109e4;
    public static int pay_base_network_error = 0x7f1109e5;
    public static int pay_base_retry = 0x7f1109e6;
    public static int pay_base_webview_error_busy = 0x7f1109e7;
    public static int pay_base_webview_error_connectfail = 0x7f1109e8;
    public static int pay_base_webview_error_notfound = 0x7f1109e9;
  }

  public static final class anim {
    public static int pay_base_slide_in = 0x7f010096;
    public static int pay_base_slide_out = 0x7f010097;
  }

  public static final class id {
    public static int root_view = 0x7f090d0b;
    public static int web_error_image = 0x7f09125d;
    public static int web_error_text = 0x7f09125f;
    public static int web_error_view = 0x7f091260;
    public static int web_title_bar = 0x7f091263;
    public static int web_view = 0x7f091264;
  }
}
