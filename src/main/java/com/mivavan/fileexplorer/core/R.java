package com.mivavan.fileexplorer.core;

public final class R {
    public static final class string {
        public static final int action_confirm = 2131099676;
        public static final int add_bookmark = 2131099664;
        public static final int add_shortcut = 2131099670;
        public static final int album = 2131099713;
        public static final int app_http_service_name = 2131099720;
        public static final int app_name = 2131099719;
        public static final int artist = 2131099714;
        public static final int audio = 2131099683;
        public static final int browse = 2131099677;
        public static final int browse_parent = 2131099678;
        public static final int choose_directory = 2131099675;
        public static final int composer = 2131099717;
        public static final int contains = 2131099711;
        public static final int copy = 2131099653;
        public static final int copy_to = 2131099654;
        public static final int create_new = 2131099658;
        public static final int cut = 2131099655;
        public static final int cut_to = 2131099656;
        public static final int date_taken = 2131099718;
        public static final int delete = 2131099657;
        public static final int directory = 2131099652;
        public static final int download = 2131099690;
        public static final int download_directory = 2131099691;
        public static final int duration = 2131099715;
        public static final int edit = 2131099671;
        public static final int edit_as_text = 2131099685;
        public static final int extension = 2131099698;
        public static final int extract = 2131099659;
        public static final int extract_all = 2131099661;
        public static final int extract_to = 2131099660;
        public static final int file = 2131099651;
        public static final int file_name = 2131099693;
        public static final int group = 2131099700;
        public static final int image = 2131099682;
        public static final int image_size = 2131099703;
        public static final int install_status = 2131099706;
        public static final int installed = 2131099708;
        public static final int last_modified_time = 2131099699;
        public static final int launch_explorer = 2131099725;
        public static final int location = 2131099695;
        public static final int location_ = 2131099721;
        public static final int mark_all_read = 2131099674;
        public static final int move = 2131099669;
        public static final int name = 2131099694;
        public static final int not_installed = 2131099709;
        public static final int open_as = 2131099687;
        public static final int open_as_cache = 2131099689;
        public static final int open_as_stream = 2131099688;
        public static final int open_with = 2131099679;
        public static final int owner = 2131099701;
        public static final int package_name = 2131099704;
        public static final int package_ver = 2131099705;
        public static final int path = 2131099696;
        public static final int permission = 2131099697;
        public static final int please_wait = 2131099650;
        public static final int pref_key_cache_folder = 2131099649;
        public static final int pref_key_is_native_mode = 2131099648;
        public static final int properties = 2131099692;
        public static final int refresh = 2131099673;
        public static final int remove = 2131099672;
        public static final int rename = 2131099662;
        public static final int send = 2131099663;
        public static final int set_to_ringtone = 2131099667;
        public static final int set_to_startup = 2131099665;
        public static final int set_to_wallpaper = 2131099666;
        public static final int size = 2131099702;
        public static final int start = 2131099723;
        public static final int started_at_ = 2131099722;
        public static final int stop = 2131099724;
        public static final int target = 2131099707;
        public static final int text = 2131099681;
        public static final int title = 2131099712;
        public static final int update = 2131099710;
        public static final int video = 2131099684;
        public static final int view_as = 2131099680;
        public static final int view_fullscreen = 2131099686;
        public static final int year = 2131099716;
        public static final int zip = 2131099668;
    }

    public static final class raw {
        public static final int simple_file_browser = 2130968576;
    }

    public static final class menu {
        public static final int context_menu_apk = 2131165184;
        public static final int context_menu_compress = 2131165185;
        public static final int context_menu_compress_entry = 2131165186;
        public static final int context_menu_create_new = 2131165187;
        public static final int context_menu_directory = 2131165188;
        public static final int context_menu_file = 2131165189;
        public static final int context_menu_image = 2131165190;
        public static final int context_menu_link = 2131165191;
        public static final int context_menu_open_as = 2131165192;
    }

    public static final class layout {
        public static final int server_console_activity = 2130903040;
    }

    public static final class id {
        public static final int action_add_bookmark = 2131034155;
        public static final int action_add_to_temp = 2131034150;
        public static final int action_browse = 2131034130;
        public static final int action_browse_parent = 2131034131;
        public static final int action_clear_bookmark = 2131034157;
        public static final int action_clear_temp = 2131034167;
        public static final int action_copy = 2131034113;
        public static final int action_copy_direct = 2131034115;
        public static final int action_copy_to = 2131034114;
        public static final int action_create_directory = 2131034128;
        public static final int action_create_file = 2131034127;
        public static final int action_create_new = 2131034126;
        public static final int action_create_new_box_profile = 2131034152;
        public static final int action_create_new_dropbox_profile = 2131034153;
        public static final int action_create_new_profile = 2131034151;
        public static final int action_create_shortcut = 2131034154;
        public static final int action_cut = 2131034116;
        public static final int action_cut_direct = 2131034118;
        public static final int action_cut_to = 2131034117;
        public static final int action_delete_profile = 2131034164;
        public static final int action_delete_selection = 2131034166;
        public static final int action_download = 2131034144;
        public static final int action_edit_profile = 2131034163;
        public static final int action_edit_text = 2131034140;
        public static final int action_extract = 2131034123;
        public static final int action_extract_direct = 2131034125;
        public static final int action_extract_to = 2131034124;
        public static final int action_force_reload_bookmark = 2131034158;
        public static final int action_force_reload_network_profiles = 2131034160;
        public static final int action_force_reload_search_rule = 2131034159;
        public static final int action_open_remote_as = 2131034141;
        public static final int action_open_remote_as_cache = 2131034142;
        public static final int action_open_remote_as_stream = 2131034143;
        public static final int action_open_with = 2131034139;
        public static final int action_paste = 2131034119;
        public static final int action_properties = 2131034146;
        public static final int action_refresh = 2131034129;
        public static final int action_refresh_media = 2131034162;
        public static final int action_remove_bookmark = 2131034156;
        public static final int action_remove_temp = 2131034168;
        public static final int action_rename = 2131034112;
        public static final int action_select_all = 2131034165;
        public static final int action_send = 2131034145;
        public static final int action_set_ringtone = 2131034149;
        public static final int action_set_startup = 2131034147;
        public static final int action_set_wallpaper = 2131034148;
        public static final int action_show_multi_choice = 2131034161;
        public static final int action_view_as = 2131034133;
        public static final int action_view_as_audio = 2131034136;
        public static final int action_view_as_image = 2131034135;
        public static final int action_view_as_text = 2131034134;
        public static final int action_view_as_video = 2131034137;
        public static final int action_view_as_zip = 2131034138;
        public static final int action_view_fullscreen = 2131034132;
        public static final int action_zip = 2131034120;
        public static final int action_zip_direct = 2131034122;
        public static final int action_zip_to = 2131034121;
        public static final int button_launch_explorer = 2131034175;
        public static final int button_start = 2131034170;
        public static final int button_stop = 2131034171;
        public static final int root = 2131034169;
        public static final int text_location = 2131034172;
        public static final int text_msg = 2131034174;
        public static final int text_starttime = 2131034173;
    }

    public static final class drawable {
        public static final int ic_stat_notify_http_server = 2130837504;
        public static final int ico_bookmark = 2130837505;
        public static final int ico_browse = 2130837506;
        public static final int ico_create_new = 2130837507;
        public static final int ico_download = 2130837508;
        public static final int ico_extract = 2130837509;
        public static final int ico_fullscreen = 2130837510;
        public static final int ico_home = 2130837511;
        public static final int ico_open_as = 2130837512;
        public static final int ico_properties = 2130837513;
        public static final int ico_refresh = 2130837514;
        public static final int ico_rename = 2130837515;
        public static final int ico_share = 2130837516;
        public static final int ico_shortcut = 2130837517;
        public static final int ico_wallpaper = 2130837518;
        public static final int icon = 2130837519;
    }

    public static final class attr {
    }
}
