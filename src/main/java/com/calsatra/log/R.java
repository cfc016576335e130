package com.calsatra.log;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131034170;
        public static final int colorPrimary = 2131034171;
        public static final int colorPrimaryDark = 2131034172;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492865;
        public static final int ic_launcher_round = 2131492866;
    }

    public static final class string {
        public static final int app_name = 2131623966;
        public static final int sdk_version = 2131624107;
        public static final int string_agree = 2131624118;
        public static final int string_cancel = 2131624124;
        public static final int string_close = 2131624125;
        public static final int string_confirm = 2131624126;
        public static final int string_no = 2131624128;
        public static final int string_ok = 2131624129;
        public static final int string_yes = 2131624134;
    }
}
