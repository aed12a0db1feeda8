package com.rentatro.kms.component;

public final class R {

    public static final class color {
        public static int black = 2131099681;
        public static int co_transport = 2131099697;
        public static int purple_200 = 2131099880;
        public static int purple_500 = 2131099881;
        public static int purple_700 = 2131099882;
        public static int teal_200 = 2131099896;
        public static int teal_700 = 2131099897;
        public static int white = 2131099981;

        private color() {
        }
    }

    public static final class drawable {
        public static int component_btn_close = 2131230822;
        public static int component_btn_reload = 2131230823;
        public static int node_modules_kmsappmanager_img_bg = 2131231134;
        public static int node_modules_kmsappmanager_img_btn = 2131231135;
        public static int node_modules_kmsauth_img_arrow_down = 2131231136;
        public static int node_modules_kmsauth_img_arrow_up = 2131231137;
        public static int node_modules_kmsauth_img_back = 2131231138;
        public static int node_modules_kmsauth_img_bg = 2131231139;
        public static int node_modules_kmsauth_img_bg_2 = 2131231140;
        public static int node_modules_kmsauth_img_bg_realname = 2131231141;
        public static int node_modules_kmsauth_img_btn_accept = 2131231142;
        public static int node_modules_kmsauth_img_btn_account = 2131231143;
        public static int node_modules_kmsauth_img_btn_add = 2131231144;
        public static int node_modules_kmsauth_img_btn_apple = 2131231145;
        public static int node_modules_kmsauth_img_btn_confirm = 2131231146;
        public static int node_modules_kmsauth_img_btn_confirm_login = 2131231147;
        public static int node_modules_kmsauth_img_btn_delete = 2131231148;
        public static int node_modules_kmsauth_img_btn_guest = 2131231149;
        public static int node_modules_kmsauth_img_btn_login = 2131231150;
        public static int node_modules_kmsauth_img_btn_next = 2131231151;
        public static int node_modules_kmsauth_img_btn_notrealname = 2131231152;
        public static int node_modules_kmsauth_img_btn_otherlogin = 2131231153;
        public static int node_modules_kmsauth_img_btn_quicklogin = 2131231154;
        public static int node_modules_kmsauth_img_btn_realname = 2131231155;
        public static int node_modules_kmsauth_img_btn_refuse = 2131231156;
        public static int node_modules_kmsauth_img_btn_wechat = 2131231157;
        public static int node_modules_kmsauth_img_btn_wxlogin = 2131231158;
        public static int node_modules_kmsauth_img_close = 2131231159;
        public static int node_modules_kmsauth_img_delete_account_btn = 2131231160;
        public static int node_modules_kmsauth_img_icon_idcard = 2131231161;
        public static int node_modules_kmsauth_img_icon_name = 2131231162;
        public static int node_modules_kmsauth_img_line = 2131231163;
        public static int node_modules_kmsauth_img_login_btn = 2131231164;
        public static int node_modules_kmsauth_img_logo = 2131231165;
        public static int node_modules_kmsauth_img_ok_btn = 2131231166;
        public static int node_modules_kmsauth_img_qq_btn = 2131231167;
        public static int node_modules_kmsauth_img_radiobutton = 2131231168;
        public static int node_modules_kmsauth_img_tip_border = 2131231169;
        public static int node_modules_kmsauth_img_tryplaybackground = 2131231170;
        public static int node_modules_kmsauth_img_wechat_btn = 2131231171;
        public static int node_modules_kmscore_img_bg = 2131231172;
        public static int node_modules_kmscore_img_loading = 2131231173;
        public static int node_modules_kmscore_img_negative_btn = 2131231174;
        public static int node_modules_kmscore_img_positive_btn = 2131231175;
        public static int node_modules_kmsiap_img_pay_bg = 2131231176;
        public static int node_modules_kmsiap_img_pay_btn_2 = 2131231177;
        public static int node_modules_kmsiap_img_pay_btn_alipay = 2131231178;
        public static int node_modules_kmsiap_img_pay_btn_facebook = 2131231179;
        public static int node_modules_kmsiap_img_pay_btn_google = 2131231180;
        public static int node_modules_kmsiap_img_pay_btn_paypal = 2131231181;
        public static int node_modules_kmsiap_img_pay_btn_wechat = 2131231182;
        public static int node_modules_kmsiap_img_pay_check = 2131231183;
        public static int node_modules_kmsiap_img_pay_checkbox = 2131231184;
        public static int node_modules_kmsiap_img_pay_close = 2131231185;
        public static int node_modules_kmsuser_img_avatar_h1 = 2131231186;
        public static int node_modules_kmsuser_img_avatar_h10 = 2131231187;
        public static int node_modules_kmsuser_img_avatar_h11 = 2131231188;
        public static int node_modules_kmsuser_img_avatar_h12 = 2131231189;
        public static int node_modules_kmsuser_img_avatar_h13 = 2131231190;
        public static int node_modules_kmsuser_img_avatar_h14 = 2131231191;
        public static int node_modules_kmsuser_img_avatar_h15 = 2131231192;
        public static int node_modules_kmsuser_img_avatar_h16 = 2131231193;
        public static int node_modules_kmsuser_img_avatar_h17 = 2131231194;
        public static int node_modules_kmsuser_img_avatar_h18 = 2131231195;
        public static int node_modules_kmsuser_img_avatar_h19 = 2131231196;
        public static int node_modules_kmsuser_img_avatar_h2 = 2131231197;
        public static int node_modules_kmsuser_img_avatar_h20 = 2131231198;
        public static int node_modules_kmsuser_img_avatar_h21 = 2131231199;
        public static int node_modules_kmsuser_img_avatar_h22 = 2131231200;
        public static int node_modules_kmsuser_img_avatar_h23 = 2131231201;
        public static int node_modules_kmsuser_img_avatar_h24 = 2131231202;
        public static int node_modules_kmsuser_img_avatar_h25 = 2131231203;
        public static int node_modules_kmsuser_img_avatar_h26 = 2131231204;
        public static int node_modules_kmsuser_img_avatar_h27 = 2131231205;
        public static int node_modules_kmsuser_img_avatar_h28 = 2131231206;
        public static int node_modules_kmsuser_img_avatar_h29 = 2131231207;
        public static int node_modules_kmsuser_img_avatar_h3 = 2131231208;
        public static int node_modules_kmsuser_img_avatar_h30 = 2131231209;
        public static int node_modules_kmsuser_img_avatar_h31 = 2131231210;
        public static int node_modules_kmsuser_img_avatar_h32 = 2131231211;
        public static int node_modules_kmsuser_img_avatar_h33 = 2131231212;
        public static int node_modules_kmsuser_img_avatar_h34 = 2131231213;
        public static int node_modules_kmsuser_img_avatar_h35 = 2131231214;
        public static int node_modules_kmsuser_img_avatar_h36 = 2131231215;
        public static int node_modules_kmsuser_img_avatar_h37 = 2131231216;
        public static int node_modules_kmsuser_img_avatar_h38 = 2131231217;
        public static int node_modules_kmsuser_img_avatar_h39 = 2131231218;
        public static int node_modules_kmsuser_img_avatar_h4 = 2131231219;
        public static int node_modules_kmsuser_img_avatar_h40 = 2131231220;
        public static int node_modules_kmsuser_img_avatar_h41 = 2131231221;
        public static int node_modules_kmsuser_img_avatar_h42 = 2131231222;
        public static int node_modules_kmsuser_img_avatar_h43 = 2131231223;
        public static int node_modules_kmsuser_img_avatar_h44 = 2131231224;
        public static int node_modules_kmsuser_img_avatar_h45 = 2131231225;
        public static int node_modules_kmsuser_img_avatar_h46 = 2131231226;
        public static int node_modules_kmsuser_img_avatar_h47 = 2131231227;
        public static int node_modules_kmsuser_img_avatar_h48 = 2131231228;
        public static int node_modules_kmsuser_img_avatar_h49 = 2131231229;
        public static int node_modules_kmsuser_img_avatar_h5 = 2131231230;
        public static int node_modules_kmsuser_img_avatar_h50 = 2131231231;
        public static int node_modules_kmsuser_img_avatar_h51 = 2131231232;
        public static int node_modules_kmsuser_img_avatar_h52 = 2131231233;
        public static int node_modules_kmsuser_img_avatar_h53 = 2131231234;
        public static int node_modules_kmsuser_img_avatar_h54 = 2131231235;
        public static int node_modules_kmsuser_img_avatar_h55 = 2131231236;
        public static int node_modules_kmsuser_img_avatar_h56 = 2131231237;
        public static int node_modules_kmsuser_img_avatar_h6 = 2131231238;
        public static int node_modules_kmsuser_img_avatar_h7 = 2131231239;
        public static int node_modules_kmsuser_img_avatar_h8 = 2131231240;
        public static int node_modules_kmsuser_img_avatar_h9 = 2131231241;
        public static int node_modules_kmsuser_img_user_back = 2131231242;
        public static int node_modules_kmsuser_img_user_bindbutton = 2131231243;
        public static int node_modules_kmsuser_img_user_childrenprivacypolicy = 2131231244;
        public static int node_modules_kmsuser_img_user_close = 2131231245;
        public static int node_modules_kmsuser_img_user_exit = 2131231246;
        public static int node_modules_kmsuser_img_user_iconbutton = 2131231247;
        public static int node_modules_kmsuser_img_user_iconphone = 2131231248;
        public static int node_modules_kmsuser_img_user_iconyzm = 2131231249;
        public static int node_modules_kmsuser_img_user_idcard = 2131231250;
        public static int node_modules_kmsuser_img_user_imgtick = 2131231251;
        public static int node_modules_kmsuser_img_user_line = 2131231252;
        public static int node_modules_kmsuser_img_user_moreinfo = 2131231253;
        public static int node_modules_kmsuser_img_user_norecharge = 2131231254;
        public static int node_modules_kmsuser_img_user_oval = 2131231255;
        public static int node_modules_kmsuser_img_user_parentscare = 2131231256;
        public static int node_modules_kmsuser_img_user_privacypolicy = 2131231257;
        public static int node_modules_kmsuser_img_user_protocol = 2131231258;
        public static int node_modules_kmsuser_img_user_recommendation = 2131231259;
        public static int node_modules_kmsuser_img_user_record = 2131231260;
        public static int node_modules_kmsuser_img_user_rule1 = 2131231261;
        public static int node_modules_kmsuser_img_user_rule2 = 2131231262;
        public static int node_modules_kmsuser_img_user_rule3 = 2131231263;
        public static int node_modules_kmsuser_img_user_service = 2131231264;
        public static int node_modules_kmsuser_img_user_useragreement = 2131231265;
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backicon = 2131231266;
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backiconmask = 2131231267;
        public static int src_img_login_arrow_down = 2131231299;
        public static int src_img_login_arrow_up = 2131231300;
        public static int src_img_login_back = 2131231301;
        public static int src_img_login_bg = 2131231302;
        public static int src_img_login_bg_2 = 2131231303;
        public static int src_img_login_btn_account = 2131231304;
        public static int src_img_login_btn_add = 2131231305;
        public static int src_img_login_btn_delete = 2131231306;
        public static int src_img_login_close = 2131231307;
        public static int src_img_login_delete_account_btn = 2131231308;
        public static int src_img_login_loading = 2131231309;
        public static int src_img_login_login_btn = 2131231310;
        public static int src_img_login_logo = 2131231311;
        public static int src_img_login_ok_btn = 2131231312;
        public static int src_img_login_qq_btn = 2131231313;
        public static int src_img_login_radiobutton = 2131231314;
        public static int src_img_login_tip_border = 2131231315;
        public static int src_img_login_wechat_btn = 2131231316;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_frame = 2131296344;
        public static int img_close = 2131296453;
        public static int img_close_portrait = 2131296454;
        public static int img_reload = 2131296455;
        public static int img_reload_portrait = 2131296456;
        public static int webview_frame = 2131297752;
        public static int webview_frame_landscape = 2131297753;
        public static int webview_landscape = 2131297754;
        public static int webview_portrait = 2131297755;

        private id() {
        }
    }

    public static final class layout {
        public static int webview_landscape = 2131493269;
        public static int webview_portrait = 2131493270;

        private layout() {
        }
    }

    public static final class raw {
        public static int node_modules_characterentitieshtml4_index = 2131689473;
        public static int node_modules_characterentitieslegacy_index = 2131689474;
        public static int node_modules_csscolorkeywords_colors = 2131689475;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_decode = 2131689476;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_entities = 2131689477;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_legacy = 2131689478;
        public static int node_modules_domserializer_node_modules_entities_lib_maps_xml = 2131689479;
        public static int node_modules_kmscore_config_loginconfig = 2131689480;
        public static int node_modules_reactnativecodepush_package = 2131689481;
        public static int node_modules_stringifyentities_lib_constant_dangerous = 2131689482;
        public static int src_bundleinfo = 2131689483;
        public static int src_config_loginconfig = 2131689484;

        private raw() {
        }
    }

    public static final class style {
        public static int Web = 2131821097;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951621;

        private xml() {
        }
    }

    private R() {
    }
}
