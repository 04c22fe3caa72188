package com.garnoria.android.sdk.positioning;

public final class R {
    private R() {}

    public static final class string {
        public static int data_path = 0x7f10009d;
        public static int tmp_path = 0x7f100172;
        public static int app_name = 0x7f100044;
        public static int error_message_license_check_failed = 0x7f1000aa;
        private string() {}
    }
}
