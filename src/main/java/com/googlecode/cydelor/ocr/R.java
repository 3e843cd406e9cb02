package com.googlecode.cydelor.ocr;

public final class R {
    public static final class array {
        public static final int english = 2131099650;
        public static final int iso_639_1 = 2131099648;
        public static final int iso_639_2 = 2131099649;
        public static final int required_files = 2131099651;
        public static final int resolutions = 2131099655;
        public static final int speed_entries = 2131099652;
        public static final int speed_values = 2131099653;
        public static final int thread_count = 2131099654;
    }

    public static final class color {
        public static final int red = 2131165184;
    }

    public static final class drawable {
        public static final int btn_shutter = 2130837527;
        public static final int btn_shutter_normal = 2130837528;
        public static final int btn_shutter_pressed = 2130837529;
        public static final int ic_menu_camera = 2130837568;
        public static final int ic_menu_close_clear_cancel = 2130837569;
        public static final int ic_menu_search = 2130837570;
        public static final int ic_menu_stop = 2130837571;
        public static final int service_icon = 2130837602;
    }

    public static final class id {
        public static final int accept = 2131361915;
        public static final int blocking = 2131361913;
        public static final int box_details = 2131361941;
        public static final int cancel = 2131361916;
        public static final int cancel_processing = 2131361954;
        public static final int clear = 2131361914;
        public static final int console = 2131361955;
        public static final int debug_view = 2131361935;
        public static final int detect = 2131361956;
        public static final int gesture_view = 2131361946;
        public static final int image = 2131361947;
        public static final int layout = 2131361949;
        public static final int list_languages = 2131361945;
        public static final int optic_flow = 2131361958;
        public static final int overlay = 2131361948;
        public static final int preview = 2131361912;
        public static final int progress = 2131361950;
        public static final int progress_number = 2131361952;
        public static final int progress_percent = 2131361951;
        public static final int progress_status = 2131361953;
        public static final int recognize = 2131361957;
        public static final int text_installed = 2131361944;
        public static final int text_iso6392 = 2131361940;
        public static final int text_name = 2131361942;
        public static final int text_size = 2131361943;
    }

    public static final class layout {
        public static final int blocking = 2130903049;
        public static final int capture = 2130903050;
        public static final int detect = 2130903052;
        public static final int language = 2130903055;
        public static final int manage = 2130903056;
        public static final int optical_flow = 2130903057;
        public static final int recognize = 2130903058;
        public static final int test = 2130903059;
    }

    public static final class raw {
        public static final int click = 2131034113;
        public static final int double_beep = 2131034114;
        public static final int loud_beep = 2131034115;
    }

    public static final class string {
        public static final int accept = 2131230739;
        public static final int app_name = 2131230720;
        public static final int blocking_title = 2131230736;
        public static final int cancel = 2131230738;
        public static final int cancel_recognition = 2131230758;
        public static final int capture_title = 2131230746;
        public static final int cleaning = 2131230732;
        public static final int clear = 2131230737;
        public static final int close_up = 2131230752;
        public static final int debug_pref = 2131230769;
        public static final int debug_pref_off = 2131230772;
        public static final int debug_pref_on = 2131230771;
        public static final int debug_pref_title = 2131230770;
        public static final int disable_text_detection = 2131230749;
        public static final int downloading = 2131230731;
        public static final int enable_text_detection = 2131230750;
        public static final int err_sd_card = 2131230721;
        public static final int extracting = 2131230730;
        public static final int full_page = 2131230753;
        public static final int hint_capture = 2131230747;
        public static final int install_canceled = 2131230726;
        public static final int install_completed = 2131230725;
        public static final int install_failed = 2131230727;
        public static final int installed = 2131230728;
        public static final int lang_pref = 2131230762;
        public static final int lang_pref_summary = 2131230764;
        public static final int lang_pref_title = 2131230763;
        public static final int languages_title = 2131230733;
        public static final int manage_alert = 2131230744;
        public static final int manage_error = 2131230742;
        public static final int manage_extracting = 2131230745;
        public static final int manage_hint = 2131230741;
        public static final int manage_loading = 2131230743;
        public static final int manage_pref = 2131230759;
        public static final int manage_pref_summary = 2131230761;
        public static final int manage_pref_title = 2131230760;
        public static final int manage_title = 2131230740;
        public static final int not_installed = 2131230729;
        public static final int override_pref = 2131230765;
        public static final int override_pref_off = 2131230768;
        public static final int override_pref_on = 2131230767;
        public static final int override_pref_title = 2131230766;
        public static final int percent = 2131230756;
        public static final int prefs_title = 2131230735;
        public static final int ratio = 2131230757;
        public static final int realtime_title = 2131230754;
        public static final int recognize_title = 2131230755;
        public static final int scene = 2131230751;
        public static final int take_picture = 2131230748;
        public static final int test_title = 2131230734;
        public static final int uninstall_completed = 2131230723;
        public static final int uninstall_confirm = 2131230722;
        public static final int uninstall_failed = 2131230724;
        public static final int xml_cache_pref = 2131230773;
    }

    public static final class xml {
        public static final int prefs = 2130968578;
    }
}
