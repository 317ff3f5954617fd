package cn.com.daltator.liblog;

public final class R {
    public static final class id {

        public static final int tv_log = 0x7f0e011b;
    }

    public static final class layout {

        public static final int dialog = 0x7f040049;
    }
    public static final class string {

        public static final int app_name = 0x7f080039;
    }





}
