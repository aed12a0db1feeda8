package com.belsalix.toolkits;

public final class R {

    public static final class string {
        public static int shortcuts_add_succeed = 2131755184;
        public static int shortcuts_has_new_scheme = 2131755185;
        public static int shortcuts_info_file_empty = 2131755186;
        public static int shortcuts_info_file_read_wrong = 2131755187;
        public static int shortcuts_init_failed = 2131755188;
        public static int shortcuts_init_succeed = 2131755189;
        public static int shortcuts_system_low_over = 2131755190;

        private string() {
        }
    }

    public static final class drawable {
        public static int outline_apps_24 = 2131231282;
        public static int outline_apps_black_18 = 2131231283;
        public static int outline_apps_black_20 = 2131231284;
        public static int outline_apps_black_24 = 2131231285;
        public static int outline_apps_black_36 = 2131231286;
        public static int outline_apps_black_48 = 2131231287;

        private drawable() {
        }
    }


    private R() {
    }
}
