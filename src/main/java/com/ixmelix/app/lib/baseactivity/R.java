package com.ixmelix.app.lib.baseactivity;

public final class R {
    public static final class xml {
        public static final int preferences = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230723;
        public static final int common_0_wc_1 = 2131230735;
        public static final int common_f_wc = 2131230741;
    }

    public static final class string {
        public static final int app_picker_name = 2131296269;
        public static final int bookmark_picker_name = 2131296270;
        public static final int button_add_calendar = 2131296271;
        public static final int button_add_contact = 2131296272;
        public static final int button_book_search = 2131296273;
        public static final int button_cancel = 2131296274;
        public static final int button_custom_product_search = 2131296275;
        public static final int button_dial = 2131296276;
        public static final int button_email = 2131296277;
        public static final int button_get_directions = 2131296278;
        public static final int button_mms = 2131296279;
        public static final int button_ok = 2131296280;
        public static final int button_open_browser = 2131296281;
        public static final int button_product_search = 2131296282;
        public static final int button_search_book_contents = 2131296283;
        public static final int button_share_app = 2131296284;
        public static final int button_share_bookmark = 2131296285;
        public static final int button_share_by_email = 2131296286;
        public static final int button_share_by_sms = 2131296287;
        public static final int button_share_clipboard = 2131296288;
        public static final int button_share_contact = 2131296289;
        public static final int button_show_map = 2131296290;
        public static final int button_sms = 2131296291;
        public static final int button_web_search = 2131296292;
        public static final int button_wifi = 2131296293;
        public static final int contents_contact = 2131296294;
        public static final int contents_email = 2131296295;
        public static final int contents_location = 2131296296;
        public static final int contents_phone = 2131296297;
        public static final int contents_sms = 2131296298;
        public static final int contents_text = 2131296299;
        public static final int history_clear_one_history_text = 2131296300;
        public static final int history_clear_text = 2131296301;
        public static final int history_email_title = 2131296302;
        public static final int history_empty = 2131296303;
        public static final int history_empty_detail = 2131296304;
        public static final int history_send = 2131296305;
        public static final int history_title = 2131296306;
        public static final int menu_encode_mecard = 2131296307;
        public static final int menu_encode_vcard = 2131296308;
        public static final int menu_help = 2131296309;
        public static final int menu_history = 2131296310;
        public static final int menu_settings = 2131296311;
        public static final int menu_share = 2131296312;
        public static final int msg_bulk_mode_scanned = 2131296313;
        public static final int msg_camera_framework_bug = 2131296314;
        public static final int msg_default_format = 2131296315;
        public static final int msg_default_meta = 2131296316;
        public static final int msg_default_mms_subject = 2131296317;
        public static final int msg_default_status = 2131296318;
        public static final int msg_default_time = 2131296319;
        public static final int msg_default_type = 2131296320;
        public static final int msg_encode_contents_failed = 2131296321;
        public static final int msg_error = 2131296322;
        public static final int msg_google_books = 2131296323;
        public static final int msg_google_product = 2131296324;
        public static final int msg_intent_failed = 2131296325;
        public static final int msg_invalid_value = 2131296326;
        public static final int msg_redirect = 2131296327;
        public static final int msg_sbc_book_not_searchable = 2131296328;
        public static final int msg_sbc_failed = 2131296329;
        public static final int msg_sbc_no_page_returned = 2131296330;
        public static final int msg_sbc_page = 2131296331;
        public static final int msg_sbc_results = 2131296332;
        public static final int msg_sbc_searching_book = 2131296333;
        public static final int msg_sbc_snippet_unavailable = 2131296334;
        public static final int msg_share_explanation = 2131296335;
        public static final int msg_share_text = 2131296336;
        public static final int msg_sure = 2131296337;
        public static final int msg_unmount_usb = 2131296338;
        public static final int preferences_actions_title = 2131296339;
        public static final int preferences_auto_focus_title = 2131296340;
        public static final int preferences_auto_open_web_title = 2131296341;
        public static final int preferences_bulk_mode_summary = 2131296342;
        public static final int preferences_bulk_mode_title = 2131296343;
        public static final int preferences_copy_to_clipboard_title = 2131296344;
        public static final int preferences_custom_product_search_summary = 2131296345;
        public static final int preferences_custom_product_search_title = 2131296346;
        public static final int preferences_decode_1D_industrial_title = 2131296347;
        public static final int preferences_decode_1D_product_title = 2131296348;
        public static final int preferences_decode_Aztec_title = 2131296349;
        public static final int preferences_decode_Data_Matrix_title = 2131296350;
        public static final int preferences_decode_PDF417_title = 2131296351;
        public static final int preferences_decode_QR_title = 2131296352;
        public static final int preferences_device_bug_workarounds_title = 2131296353;
        public static final int preferences_disable_barcode_scene_mode_title = 2131296354;
        public static final int preferences_disable_continuous_focus_summary = 2131296355;
        public static final int preferences_disable_continuous_focus_title = 2131296356;
        public static final int preferences_disable_exposure_title = 2131296357;
        public static final int preferences_disable_metering_title = 2131296358;
        public static final int preferences_front_light_auto = 2131296359;
        public static final int preferences_front_light_off = 2131296360;
        public static final int preferences_front_light_on = 2131296361;
        public static final int preferences_front_light_summary = 2131296362;
        public static final int preferences_front_light_title = 2131296363;
        public static final int preferences_general_title = 2131296364;
        public static final int preferences_history_summary = 2131296365;
        public static final int preferences_history_title = 2131296366;
        public static final int preferences_invert_scan_summary = 2131296367;
        public static final int preferences_invert_scan_title = 2131296368;
        public static final int preferences_name = 2131296369;
        public static final int preferences_orientation_title = 2131296370;
        public static final int preferences_play_beep_title = 2131296371;
        public static final int preferences_remember_duplicates_summary = 2131296372;
        public static final int preferences_remember_duplicates_title = 2131296373;
        public static final int preferences_result_title = 2131296374;
        public static final int preferences_scanning_title = 2131296375;
        public static final int preferences_search_country = 2131296376;
        public static final int preferences_supplemental_summary = 2131296377;
        public static final int preferences_supplemental_title = 2131296378;
        public static final int preferences_vibrate_title = 2131296379;
        public static final int result_address_book = 2131296380;
        public static final int result_calendar = 2131296381;
        public static final int result_email_address = 2131296382;
        public static final int result_geo = 2131296383;
        public static final int result_isbn = 2131296384;
        public static final int result_product = 2131296385;
        public static final int result_sms = 2131296386;
        public static final int result_tel = 2131296387;
        public static final int result_text = 2131296388;
        public static final int result_uri = 2131296389;
        public static final int result_wifi = 2131296390;
        public static final int sbc_name = 2131296391;
        public static final int wifi_changing_network = 2131296406;
    }

    public static final class raw {
        public static final int beep = 2131099648;
    }

    public static final class menu {
        public static final int base = 2131689472;
        public static final int main = 2131689473;
    }

    public static final class layout {
        public static final int xlistview_footer = 2130903138;
        public static final int xlistview_header = 2130903139;
    }

    public static final class id {
        public static final int action_settings = 2131558800;
        public static final int decode = 2131558400;
        public static final int decode_failed = 2131558401;
        public static final int decode_succeeded = 2131558402;
        public static final int launch_product_query = 2131558403;
        public static final int quit = 2131558404;
        public static final int restart_preview = 2131558405;
        public static final int return_scan_result = 2131558406;
        public static final int xlistview_footer_content = 2131558791;
        public static final int xlistview_footer_hint_textview = 2131558793;
        public static final int xlistview_footer_progressbar = 2131558792;
        public static final int xlistview_header_arrow = 2131558798;
        public static final int xlistview_header_content = 2131558794;
        public static final int xlistview_header_hint_textview = 2131558796;
        public static final int xlistview_header_progressbar = 2131558799;
        public static final int xlistview_header_text = 2131558795;
        public static final int xlistview_header_time = 2131558797;
    }

    public static final class drawable {
        public static final int ic_line = 2130837596;
        public static final int wheel_bg = 2130837786;
        public static final int wheel_val = 2130837787;
        public static final int xlistview_arrow = 2130837788;
        public static final int zx_code_line = 2130837790;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int half_padding = 2131165200;
        public static final int headviewheight = 2131165201;
        public static final int standard_padding = 2131165204;
    }

    public static final class color {
        public static final int black = 2131492867;
        public static final int blue = 2131492869;
        public static final int contents_text = 2131492870;
        public static final int encode_view = 2131492880;
        public static final int green = 2131492881;
        public static final int lightgreen = 2131492905;
        public static final int possible_result_points = 2131492906;
        public static final int result_minor_text = 2131492907;
        public static final int result_points = 2131492908;
        public static final int result_text = 2131492909;
        public static final int result_view = 2131492910;
        public static final int status_text = 2131492913;
        public static final int transparent = 2131492915;
        public static final int viewfinder_blue = 2131492930;
        public static final int viewfinder_laser = 2131492931;
        public static final int viewfinder_mask = 2131492932;
        public static final int white = 2131492941;
    }

    public static final class array {
        public static final int country_codes = 2131361792;
        public static final int preferences_front_light_options = 2131361795;
        public static final int preferences_front_light_values = 2131361796;
    }
}
