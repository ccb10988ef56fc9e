package com.didi.payment.hummer;

public final class R {
  public static final class color {
    public static int qr_code_color_25262D=2131100697;
  }
  public static final class drawable {
    public static int dialog_icon_exclam=2131231616;
    public static int hummer_pay_sp_icon_rightarrow_orange=2131232120;
    public static int hummerpay_toast_bg=2131232154;
    public static int loading_progress_icon=2131232670;
    public static int success_progress_icon=2131233869;
    public static int up_dialog_bg=2131233961;
    public static int wallet_loading_progress_bar=2131234028;
  }
  public static final class id {
    public static int activity_hummer_base_root=2131296370;
    public static int divider=2131297424;
    public static int iv_icon=2131298273;
    public static int tv_msg=2131300553;
    public static int up_dialog_btn1=2131300721;
    public static int up_dialog_btn1_ll=2131300722;
    public static int up_dialog_btn2_left=2131300723;
    public static int up_dialog_btn2_ll=2131300724;
    public static int up_dialog_btn2_right=2131300725;
    public static int up_dialog_divider=2131300726;
    public static int up_dialog_link=2131300727;
    public static int up_dialog_subtitle=2131300728;
    public static int up_dialog_title=2131300729;
  }
  public static final class layout {
    public static int activity_hummer_base=2131492937;
    public static int divider_line=2131493327;
    public static int hummerpay_toast=2131493431;
    public static int up_dialog=2131494079;
  }
  public static final class string {
    public static int app_name=2131820837;
  }
}
