package com.game.app.black7.sdy;

public final class R {
    private R() {
    }

    public static final class color {
        public static int transparent = 2131099902;

        private color() {
        }
    }

    public static final class drawable {
        public static int icon = 2131230907;
        public static int icon_aligame = 2131230908;
        public static int icon_txysdk = 2131230909;
        public static int icon_vivo = 2131230910;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int TipTheme = 2131821095;

        private style() {
        }
    }

    public static final class xml {
        public static int filepaths = 2131951618;
        public static int network_security_config = 2131951621;

        private xml() {
        }
    }
}
