package com.rentatro.kms.compliance;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;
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
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backicon = 2131231266;
        public static int node_modules_reactnavigationstack_lib_module_vendor_views_assets_backiconmask = 2131231267;
        public static int src_img_compliance_close = 2131231295;
        public static int src_img_compliance_loading = 2131231296;
        public static int src_img_compliance_radiobutton = 2131231297;
        public static int src_img_compliance_tip_border = 2131231298;
        public static int src_img_permission_prm_applist = 2131231317;
        public static int src_img_permission_prm_notify = 2131231318;
        public static int src_img_permission_prm_state = 2131231319;
        public static int src_img_permission_prm_wr = 2131231320;

        private drawable() {
        }
    }

    public static final class layout {
        public static int compliance_activity = 2131492894;

        private layout() {
        }
    }

    public static final class style {
        public static int Theme_Compliance = 2131820983;
        public static int Theme_Compliance_app = 2131820984;

        private style() {
        }
    }
}
