package com.belsalix.xsdk.vivoNet;

public final class R {
    private R() {
    }

    public static final class id {
        public static int banner_view = 2131296335;

        private id() {
        }

    }

    public static final class layout {
        public static int banner = 2131492893;

        private layout() {
        }

    }

    public static final class xml{
        public static int file_paths = 2131951616;

        public static int network_security_config = 2131951621;

        private xml(){
        }
    }
}
