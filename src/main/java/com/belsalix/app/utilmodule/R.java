package com.belsalix.app.utilmodule;

public final class R {

    public static final class string {
        public static int app_name = 2131755036;
        private string() {}
    }

    private R() {}
}
