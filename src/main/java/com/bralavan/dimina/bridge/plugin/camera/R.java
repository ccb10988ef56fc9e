package com.bralavan.dimina.bridge.plugin.camera;

public final class R {
  public static final class id {
    public static int preview_view = 2131299270;
    public static int viewfinder_view = 2131300842;
    public static int zxing_barcode_surface = 2131301019;
    public static int result_point_view = 2131299464;
    public static int zxing_viewfinder_view = 2131301032;
    public static int zoom_controller_view = 2131301015;
    public static int bv_scanner_container = 2131296689;
  }

  public static final class layout {
    public static int dimina_camera_scan_code_view = 2131493263;
    public static int dimina_camera_zxing_default_barcode_scanner = 2131493265;
    public static int dimina_camera_zxing_multi_barcode_scanner = 2131493266;
    public static int dimina_scan_surface_view = 2131493299;
    public static int dimina_camera_scan_multi_code_view = 2131493264;
  }
}
