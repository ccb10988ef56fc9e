package com.didi.express.pulsar;

public final class R {
  public static final class anim {
    public static int slide_in=0x7f0100b6;
    public static int slide_out=0x7f0100b8;
  }
  public static final class attr {
    public static int allowCheckBorder=0x7f040037;
    public static int allowStickyBorder=0x7f040039;
    public static int gradientShapeColors=0x7f040258;
    public static int gradientShapeTopCornerRadius=0x7f040259;
  }
  public static final class drawable {
    public static int center_card_bg=0x7f080207;
    public static int dm_bubble_shape=0x7f080429;
    public static int dm_bubble_white_shape=0x7f08042a;
    public static int ic_launcher=0x7f0805bb;
    public static int ic_launcher_background=0x7f0805bc;
    public static int ic_launcher_foreground=0x7f0805bd;
    public static int ic_launcher_round=0x7f0805be;
    public static int setting_item_btn_bg=0x7f080bf2;
    public static int sidebar_red_dot=0x7f080c35;
    public static int wait_rsp_start_halo=0x7f080cbe;
    public static int wait_rsp_start_halo_red=0x7f080cbf;
  }
  public static final class id {
    public static int barrier2=0x7f0900f0;
    public static int button=0x7f0901a2;
    public static int card_content=0x7f0901e9;
    public static int cl_textContainer=0x7f09028f;
    public static int content_container=0x7f09030a;
    public static int diminaContainer=0x7f09046d;
    public static int fragment1=0x7f0905d8;
    public static int item_desc=0x7f090789;
    public static int item_switch=0x7f090791;
    public static int item_title=0x7f090792;
    public static int iv_anim=0x7f0907a5;
    public static int iv_freight_customer_map_icon=0x7f0907ce;
    public static int iv_freight_customer_map_left_img=0x7f0907cf;
    public static int iv_freight_customer_map_main_arrow=0x7f0907d0;
    public static int iv_freight_customer_map_main_title=0x7f0907d1;
    public static int iv_freight_customer_map_sub_arrow=0x7f0907d2;
    public static int iv_freight_customer_map_sub_icon=0x7f0907d3;
    public static int iv_freight_customer_map_sub_title=0x7f0907d4;
    public static int iv_freight_customer_map_title=0x7f0907d5;
    public static int iv_freight_customer_map_title_arrow=0x7f0907d6;
    public static int ll_container_customer_map_title=0x7f090907;
    public static int ll_freight_customer_map_main_parent=0x7f090918;
    public static int ll_freight_customer_map_sub_parent=0x7f090919;
    public static int ll_freight_customer_map_sub_title=0x7f09091a;
    public static int ll_freight_customer_map_title=0x7f09091b;
    public static int ll_text=0x7f090944;
    public static int parent_container=0x7f090b2d;
    public static int parent_freight_customer_map_left_img=0x7f090b2e;
    public static int pulsar_ad_view=0x7f090c00;
    public static int right_arrow=0x7f090c9b;
    public static int right_container=0x7f090c9f;
    public static int right_view=0x7f090ca9;
    public static int title_bar=0x7f090f57;
    public static int tv_freight_customer_map_left_img=0x7f091089;
    public static int tv_sub=0x7f091117;
    public static int tv_title=0x7f09112f;
    public static int v_part=0x7f0911a1;
    public static int view_freight_customer_map_sub_title=0x7f0911d5;
  }
  public static final class layout {
    public static int activity_dimina_container=0x7f0c003e;
    public static int activity_main=0x7f0c0055;
    public static int activity_permission_manager=0x7f0c005d;
    public static int activity_stack_dimina_container=0x7f0c0068;
    public static int activity_test_main=0x7f0c006a;
    public static int dm_freight_bubble_view=0x7f0c01d0;
    public static int f_base_setting_layout=0x7f0c0204;
    public static int fragment_permission_manager=0x7f0c021c;
    public static int freight_customer_order_map_view=0x7f0c022f;
    public static int setting_divider=0x7f0c0475;
    public static int setting_item_layout=0x7f0c0476;
  }
  public static final class raw {
    public static int keep=0x7f10000e;
  }
  public static final class string {
    public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034=0x7f1100a5;
    public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f1100a6;
    public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8=0x7f1100a7;
    public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f1100a8;
    public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f1100a9;
    public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f1100aa;
    public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f1100ab;
    public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3=0x7f1100ac;
    public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38=0x7f1100ad;
    public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f1100ae;
    public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B=0x7f1100af;
    public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F=0x7f1100b0;
    public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f1100b1;
    public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544=0x7f1100b2;
    public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4=0x7f1100b3;
    public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f1100b4;
    public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6=0x7f1100b5;
    public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98=0x7f1100b6;
    public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952=0x7f1100b7;
    public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD=0x7f1100b8;
    public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB=0x7f1100b9;
    public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F=0x7f1100ba;
    public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68=0x7f1100bb;
    public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f1100bc;
    public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19=0x7f1100bd;
    public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0=0x7f1100be;
    public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f1100bf;
    public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f1100c0;
    public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666=0x7f1100c1;
    public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E=0x7f1100c2;
    public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f1100c3;
    public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633=0x7f1100c4;
    public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f1100c5;
    public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862=0x7f1100c6;
    public static int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034=0x7f1100c7;
    public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f1100c8;
    public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8=0x7f1100c9;
    public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3=0x7f1100ca;
    public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f1100cb;
    public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f1100cc;
    public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f1100cd;
    public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3=0x7f1100ce;
    public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38=0x7f1100cf;
    public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f1100d0;
    public static int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B=0x7f1100d1;
    public static int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F=0x7f1100d2;
    public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f1100d3;
    public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544=0x7f1100d4;
    public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4=0x7f1100d5;
    public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f1100d6;
    public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6=0x7f1100d7;
    public static int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98=0x7f1100d8;
    public static int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952=0x7f1100d9;
    public static int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD=0x7f1100da;
    public static int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB=0x7f1100db;
    public static int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F=0x7f1100dc;
    public static int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68=0x7f1100dd;
    public static int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f1100de;
    public static int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19=0x7f1100df;
    public static int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0=0x7f1100e0;
    public static int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f1100e1;
    public static int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666=0x7f1100e2;
    public static int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E=0x7f1100e3;
    public static int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4=0x7f1100e4;
    public static int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633=0x7f1100e5;
    public static int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862=0x7f1100e6;
    public static int bottom_dialog_btn_agree=0x7f110175;
    public static int bottom_dialog_btn_disagree=0x7f110176;
    public static int ex_i_known=0x7f1103ca;
    public static int ex_onekey_share_error_dialog_msg=0x7f1103cc;
    public static int ex_onekey_share_error_dialog_title=0x7f1103cd;
    public static int ex_share_error=0x7f1103ce;
    public static int login_unify_input_login_password_tips=0x7f110692;
    public static int permission_bluetooth_connect_desc=0x7f1109fe;
    public static int permission_bluetooth_connect_title=0x7f1109ff;
    public static int permission_camera_title=0x7f110a03;
    public static int permission_clipboard_desc=0x7f110a04;
    public static int permission_contacter_desc=0x7f110a05;
    public static int permission_contacter_title=0x7f110a06;
    public static int permission_external_storage_desc=0x7f110a1a;
    public static int permission_external_storage_title=0x7f110a1b;
    public static int permission_fitness_desc=0x7f110a1c;
    public static int permission_loction_desc=0x7f110a24;
    public static int permission_loction_dialog_content=0x7f110a25;
    public static int permission_loction_title=0x7f110a26;
    public static int permission_name_camera=0x7f110a28;
    public static int permission_name_clipboard=0x7f110a29;
    public static int permission_name_contacte=0x7f110a2a;
    public static int permission_name_external_storage=0x7f110a2b;
    public static int permission_name_fitness=0x7f110a2c;
    public static int permission_name_loction=0x7f110a2d;
    public static int permission_name_nearby_devices=0x7f110a2e;
    public static int permission_name_phone=0x7f110a2f;
    public static int permission_name_push=0x7f110a30;
    public static int permission_name_record_audio=0x7f110a31;
    public static int permission_phone_desc=0x7f110a35;
    public static int permission_push_des=0x7f110a36;
    public static int permission_record_audio_desc=0x7f110a38;
    public static int permission_record_audio_title=0x7f110a39;
    public static int permission_setting_closed=0x7f110a3d;
    public static int permission_setting_open=0x7f110a3e;
    public static int pulsar_app_name=0x7f110b0c;
    public static int pulsar_permission_camera_desc=0x7f110b11;
    public static int version_need_update=0x7f110d8e;
  }
  public static final class style {
    public static int AppTheme_Home=0x7f120013;
    public static int Theme_Pulsar=0x7f12028a;
  }
  public static final class styleable {
    public static int[] FreightFloatDragLayout={
      0x7f040037, 0x7f040039
    };
    public static int FreightFloatDragLayout_allowCheckBorder=0;
    public static int FreightFloatDragLayout_allowStickyBorder=1;
    public static int[] FreightGradientShapeLinearLayout={
      0x7f040258, 0x7f040259
    };
    public static int FreightGradientShapeLinearLayout_gradientShapeColors=0;
    public static int FreightGradientShapeLinearLayout_gradientShapeTopCornerRadius=1;
  }
  public static final class xml {
    public static int backup_rules=0x7f140003;
    public static int data_extraction_rules=0x7f140005;
    public static int network_security_config=0x7f140010;
    public static int network_security_config_user=0x7f140011;
  }
}
