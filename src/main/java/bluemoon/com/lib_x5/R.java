package bluemoon.com.lib_x5;

public final class R {
    public static final class color {
        public static final int title_bar_bg = 0x7f0d0125;
        public static final int white = 0x7f0d0155;
    }
    public static final class drawable {
        public static final int ic_share = 0x7f02008a;
        public static final int icon_back = 0x7f02008b;
        public static final int loading_logo = 0x7f0200a6;
        public static final int pro_web_bg = 0x7f0200b5;
        public static final int progress_back = 0x7f0200b6;
        public static final int progress_bar = 0x7f0200b7;
        public static final int progress_bg = 0x7f0200b8;
        public static final int x5_dialog_btn_white = 0x7f020104;
        public static final int x5_dialog_btn_white_left = 0x7f020105;
        public static final int x5_dialog_btn_white_right = 0x7f020106;
        public static final int x5_dialog_white_bg = 0x7f020107;
    }
    public static final class id {
        public static final int content = 0x7f0e0128;
        public static final int ewj_progress_body = 0x7f0e0133;
        public static final int img_back = 0x7f0e009b;
        public static final int img_right = 0x7f0e0170;
        public static final int layout_title = 0x7f0e00c3;
        public static final int layout_top = 0x7f0e00fe;
        public static final int lin_bottom = 0x7f0e012b;
        public static final int line_bottom = 0x7f0e012a;
        public static final int line_btn = 0x7f0e012d;
        public static final int ll_main = 0x7f0e0127;
        public static final int message = 0x7f0e0129;
        public static final int negativeButton = 0x7f0e012e;
        public static final int positiveButton = 0x7f0e012c;
        public static final int pro_web = 0x7f0e027c;
        public static final int title = 0x7f0e0070;
        public static final int title_bar = 0x7f0e009e;
        public static final int tv_left = 0x7f0e027a;
        public static final int tv_right = 0x7f0e027b;
        public static final int tv_tbb_title = 0x7f0e00c5;
        public static final int view_empty = 0x7f0e00ff;
        public static final int vs_above = 0x7f0e00e6;
        public static final int web_view = 0x7f0e00a0;
    }
    public static final class layout {
        public static final int activity_x5webview = 0x7f040039;
        public static final int dialog_progress = 0x7f040050;
        public static final int dialog_x5 = 0x7f040053;
        public static final int title_bar_x5 = 0x7f0400e4;
    }
    public static final class string {
        public static final int app_name = 0x7f080039;
        public static final int camera_fail = 0x7f08004d;
        public static final int data_loading = 0x7f080066;
        public static final int err_download_url_empty = 0x7f080080;
        public static final int err_no_contract_read_private = 0x7f080081;
        public static final int help = 0x7f080098;
        public static final int no_file_permission = 0x7f0800fb;
        public static final int no_permissions = 0x7f0800fe;
        public static final int not_found_activity = 0x7f0800ff;
        public static final int quit = 0x7f080113;
        public static final int service_call = 0x7f080141;
        public static final int service_call_btn = 0x7f080142;
        public static final int service_dialog_title = 0x7f080143;
        public static final int service_phone = 0x7f080144;
        public static final int service_weixin = 0x7f080145;
        public static final int service_weixin_btn = 0x7f080146;
        public static final int settings = 0x7f080150;
        public static final int string_help_text = 0x7f080162;
        public static final int view_error = 0x7f0801fb;
    }
    public static final class style {
        public static final int Dialog = 0x7f0b00c0;
        public static final int progress_bar = 0x7f0b0172;
    }
}
