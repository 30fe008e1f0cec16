package com.selterel.garvotia.module.resource;

public final class R {
    public static final class attr {
        private attr() {}

        public static int alpha = 2130968643;
        public static int font = 2130969306;
        public static int fontProviderAuthority = 2130969308;
        public static int fontProviderCerts = 2130969309;
        public static int fontProviderFetchStrategy = 2130969311;
        public static int fontProviderFetchTimeout = 2130969312;
        public static int fontProviderPackage = 2130969313;
        public static int fontProviderQuery = 2130969314;
        public static int fontProviderSystemFontFamily = 2130969315;
        public static int fontStyle = 2130969316;
        public static int fontVariationSettings = 2130969317;
        public static int fontWeight = 2130969318;
        public static int lStar = 2130969477;
        public static int nestedScrollViewStyle = 2130969790;
        public static int queryPatterns = 2130969902;
        public static int shortcutMatchRequired = 2130969996;
        public static int ttcIndex = 2130970424;
    }

    public static final class color {
        private color() {}

        public static int abc_input_method_navigation_guard = 2131099658;
        public static int abc_search_url_text_normal = 2131099664;
        public static int abc_search_url_text_pressed = 2131099665;
        public static int abc_search_url_text_selected = 2131099666;
        public static int accent_material_dark = 2131099675;
        public static int accent_material_light = 2131099676;
        public static int androidx_core_ripple_material_light = 2131099683;
        public static int androidx_core_secondary_text_default_material_light = 2131099684;
        public static int background_floating_material_dark = 2131099765;
        public static int background_floating_material_light = 2131099766;
        public static int background_material_dark = 2131099767;
        public static int background_material_light = 2131099768;
        public static int bg_feed_item_random_bccad7 = 2131099769;
        public static int bg_feed_item_random_beced2 = 2131099770;
        public static int bg_feed_item_random_c0ccde = 2131099771;
        public static int bg_feed_item_random_c2d3ee = 2131099772;
        public static int bg_feed_item_random_c7daca = 2131099773;
        public static int bg_feed_item_random_c9d1e0 = 2131099774;
        public static int bg_feed_item_random_cee4e6 = 2131099775;
        public static int bg_feed_item_random_cfece6 = 2131099776;
        public static int bg_feed_item_random_cfedf5 = 2131099777;
        public static int bg_feed_item_random_d1eece = 2131099778;
        public static int bg_feed_item_random_d2dcc6 = 2131099779;
        public static int bg_feed_item_random_d3e4e6 = 2131099780;
        public static int bg_feed_item_random_d4cada = 2131099781;
        public static int bg_feed_item_random_d4ccdc = 2131099782;
        public static int bg_feed_item_random_d5bfba = 2131099783;
        public static int bg_feed_item_random_d5d8f4 = 2131099784;
        public static int bg_feed_item_random_d6c5c2 = 2131099785;
        public static int bg_feed_item_random_d6e5c2 = 2131099786;
        public static int bg_feed_item_random_ddd9f4 = 2131099787;
        public static int bg_feed_item_random_dec6c2 = 2131099788;
        public static int bg_feed_item_random_e1d7cf = 2131099789;
        public static int bg_feed_item_random_e4d4ec = 2131099790;
        public static int bg_feed_item_random_e5d8c3 = 2131099791;
        public static int bg_feed_item_random_e9cec2 = 2131099792;
        public static int bg_feed_item_random_eed6c6 = 2131099793;
        public static int bg_feed_item_random_efd5c9 = 2131099794;
        public static int bg_feed_item_random_efeaca = 2131099795;
        public static int bg_feed_item_random_f3d2d2 = 2131099796;
        public static int bg_feed_item_random_f4d9ea = 2131099797;
        public static int bg_feed_item_random_f7d4da = 2131099798;
        public static int black = 2131099802;
        public static int black_10 = 2131099803;
        public static int black_20 = 2131099804;
        public static int black_40 = 2131099806;
        public static int black_5 = 2131099807;
        public static int black_50 = 2131099808;
        public static int bright_foreground_disabled_material_dark = 2131099816;
        public static int bright_foreground_disabled_material_light = 2131099817;
        public static int bright_foreground_inverse_material_dark = 2131099818;
        public static int bright_foreground_inverse_material_light = 2131099819;
        public static int bright_foreground_material_dark = 2131099820;
        public static int bright_foreground_material_light = 2131099821;
        public static int button_material_dark = 2131099826;
        public static int button_material_light = 2131099827;
        public static int cardview_dark_background = 2131099832;
        public static int cardview_light_background = 2131099833;
        public static int cardview_shadow_end_color = 2131099834;
        public static int cardview_shadow_start_color = 2131099835;
        public static int colorAccent = 2131099836;
        public static int colorPrimary = 2131099847;
        public static int colorPrimaryDark = 2131099848;
        public static int color_00CC75 = 2131099854;
        public static int color_212121 = 2131099863;
        public static int color_2a223c = 2131099865;
        public static int color_2a3b5a = 2131099866;
        public static int color_999999 = 2131099888;
        public static int color_black_p10 = 2131099896;
        public static int color_black_p40 = 2131099897;
        public static int color_e2e2e2 = 2131099901;
        public static int color_e5e5e5 = 2131099902;
        public static int color_f6f6f6 = 2131099903;
        public static int color_ff00cc75 = 2131099907;
        public static int color_ffc2c2c2 = 2131099911;
        public static int color_ffd8d8d8 = 2131099912;
        public static int color_ffeeeeee = 2131099914;
        public static int color_fff2f2f2 = 2131099916;
        public static int color_fff6f6f6 = 2131099917;
        public static int dim_foreground_disabled_material_dark = 2131100042;
        public static int dim_foreground_disabled_material_light = 2131100043;
        public static int dim_foreground_material_dark = 2131100044;
        public static int dim_foreground_material_light = 2131100045;
        public static int foreground_material_dark = 2131100080;
        public static int foreground_material_light = 2131100081;
        public static int highlighted_text_material_dark = 2131100088;
        public static int highlighted_text_material_light = 2131100089;
        public static int main_bg = 2131100712;
        public static int material_blue_grey_800 = 2131100715;
        public static int material_blue_grey_900 = 2131100716;
        public static int material_blue_grey_950 = 2131100717;
        public static int material_deep_teal_200 = 2131100719;
        public static int material_deep_teal_500 = 2131100720;
        public static int material_grey_100 = 2131100795;
        public static int material_grey_300 = 2131100796;
        public static int material_grey_50 = 2131100797;
        public static int material_grey_600 = 2131100798;
        public static int material_grey_800 = 2131100799;
        public static int material_grey_850 = 2131100800;
        public static int material_grey_900 = 2131100801;
        public static int notification_action_color_filter = 2131100998;
        public static int notification_icon_bg_color = 2131100999;
        public static int primary_dark_material_dark = 2131101006;
        public static int primary_dark_material_light = 2131101007;
        public static int primary_material_dark = 2131101008;
        public static int primary_material_light = 2131101009;
        public static int primary_text_default_material_dark = 2131101010;
        public static int primary_text_default_material_light = 2131101011;
        public static int primary_text_disabled_material_dark = 2131101012;
        public static int primary_text_disabled_material_light = 2131101013;
        public static int red = 2131101016;
        public static int rippelColor = 2131101018;
        public static int ripple_material_dark = 2131101019;
        public static int ripple_material_light = 2131101020;
        public static int secondary_text_default_material_dark = 2131101022;
        public static int secondary_text_default_material_light = 2131101023;
        public static int secondary_text_disabled_material_dark = 2131101024;
        public static int secondary_text_disabled_material_light = 2131101025;
        public static int switch_thumb_disabled_material_dark = 2131101049;
        public static int switch_thumb_disabled_material_light = 2131101050;
        public static int switch_thumb_normal_material_dark = 2131101053;
        public static int switch_thumb_normal_material_light = 2131101054;
        public static int transparent = 2131101065;
        public static int white = 2131101115;
        public static int white_10 = 2131101116;
        public static int white_20 = 2131101117;
        public static int white_30 = 2131101118;
        public static int white_40 = 2131101119;
        public static int white_5 = 2131101120;
        public static int white_50 = 2131101121;
        public static int white_60 = 2131101122;
        public static int white_75 = 2131101123;
    }

    public static final class dimen {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131165395;
        public static int compat_button_inset_vertical_material = 2131165396;
        public static int compat_button_padding_horizontal_material = 2131165397;
        public static int compat_button_padding_vertical_material = 2131165398;
        public static int compat_control_corner_material = 2131165399;
        public static int compat_notification_large_icon_max_height = 2131165400;
        public static int compat_notification_large_icon_max_width = 2131165401;
        public static int notification_action_icon_size = 2131166396;
        public static int notification_action_text_size = 2131166397;
        public static int notification_big_circle_margin = 2131166398;
        public static int notification_content_margin_start = 2131166399;
        public static int notification_large_icon_height = 2131166400;
        public static int notification_large_icon_width = 2131166401;
        public static int notification_main_column_padding_top = 2131166402;
        public static int notification_media_narrow_margin = 2131166403;
        public static int notification_right_icon_size = 2131166404;
        public static int notification_right_side_padding_top = 2131166405;
        public static int notification_small_icon_background_padding = 2131166406;
        public static int notification_small_icon_size_as_large = 2131166407;
        public static int notification_subtext_size = 2131166408;
        public static int notification_top_pad = 2131166409;
        public static int notification_top_pad_large_text = 2131166410;
    }

    public static final class drawable {
        private drawable() {}

        public static int notification_action_background = 2131232335;
        public static int notification_bg = 2131232336;
        public static int notification_bg_low = 2131232337;
        public static int notification_bg_low_normal = 2131232338;
        public static int notification_bg_low_pressed = 2131232339;
        public static int notification_bg_normal = 2131232340;
        public static int notification_bg_normal_pressed = 2131232341;
        public static int notification_icon_background = 2131232342;
        public static int notification_template_icon_bg = 2131232346;
        public static int notification_template_icon_low_bg = 2131232347;
        public static int notification_tile_bg = 2131232348;
        public static int notify_panel_notification_icon_bg = 2131232349;
    }

    public static final class id {
        private id() {}

        public static int accessibility_action_clickable_span = 2131361817;
        public static int accessibility_custom_action_0 = 2131361818;
        public static int accessibility_custom_action_1 = 2131361819;
        public static int accessibility_custom_action_10 = 2131361820;
        public static int accessibility_custom_action_11 = 2131361821;
        public static int accessibility_custom_action_12 = 2131361822;
        public static int accessibility_custom_action_13 = 2131361823;
        public static int accessibility_custom_action_14 = 2131361824;
        public static int accessibility_custom_action_15 = 2131361825;
        public static int accessibility_custom_action_16 = 2131361826;
        public static int accessibility_custom_action_17 = 2131361827;
        public static int accessibility_custom_action_18 = 2131361828;
        public static int accessibility_custom_action_19 = 2131361829;
        public static int accessibility_custom_action_2 = 2131361830;
        public static int accessibility_custom_action_20 = 2131361831;
        public static int accessibility_custom_action_21 = 2131361832;
        public static int accessibility_custom_action_22 = 2131361833;
        public static int accessibility_custom_action_23 = 2131361834;
        public static int accessibility_custom_action_24 = 2131361835;
        public static int accessibility_custom_action_25 = 2131361836;
        public static int accessibility_custom_action_26 = 2131361837;
        public static int accessibility_custom_action_27 = 2131361838;
        public static int accessibility_custom_action_28 = 2131361839;
        public static int accessibility_custom_action_29 = 2131361840;
        public static int accessibility_custom_action_3 = 2131361841;
        public static int accessibility_custom_action_30 = 2131361842;
        public static int accessibility_custom_action_31 = 2131361843;
        public static int accessibility_custom_action_4 = 2131361844;
        public static int accessibility_custom_action_5 = 2131361845;
        public static int accessibility_custom_action_6 = 2131361846;
        public static int accessibility_custom_action_7 = 2131361847;
        public static int accessibility_custom_action_8 = 2131361848;
        public static int accessibility_custom_action_9 = 2131361849;
        public static int action_container = 2131361861;
        public static int action_divider = 2131361863;
        public static int action_image = 2131361864;
        public static int action_text = 2131361871;
        public static int actions = 2131361872;
        public static int async = 2131362348;
        public static int blocking = 2131362388;
        public static int chronometer = 2131362514;
        public static int dialog_button = 2131362731;
        public static int forever = 2131362907;
        public static int icon = 2131362982;
        public static int icon_group = 2131362992;
        public static int info = 2131363052;
        public static int italic = 2131363064;
        public static int line1 = 2131363311;
        public static int line3 = 2131363313;
        public static int normal = 2131363738;
        public static int notification_background = 2131363740;
        public static int notification_main_column = 2131363741;
        public static int notification_main_column_container = 2131363742;
        public static int right_icon = 2131363860;
        public static int right_side = 2131363861;
        public static int tag_accessibility_actions = 2131364085;
        public static int tag_accessibility_clickable_spans = 2131364086;
        public static int tag_accessibility_heading = 2131364087;
        public static int tag_accessibility_pane_title = 2131364088;
        public static int tag_on_apply_window_listener = 2131364091;
        public static int tag_on_receive_content_listener = 2131364092;
        public static int tag_on_receive_content_mime_types = 2131364093;
        public static int tag_screen_reader_focusable = 2131364094;
        public static int tag_state_description = 2131364095;
        public static int tag_transition_group = 2131364097;
        public static int tag_unhandled_key_event_manager = 2131364098;
        public static int tag_unhandled_key_listeners = 2131364099;
        public static int tag_window_insets_animation_callback = 2131364100;
        public static int text = 2131364103;
        public static int text2 = 2131364104;
        public static int time = 2131364169;
        public static int title = 2131364172;
        public static int view_tree_lifecycle_owner = 2131364560;
    }

    public static final class integer {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131427405;
    }

    public static final class layout {
        private layout() {}

        public static int custom_dialog = 2131558682;
        public static int notification_action = 2131559016;
        public static int notification_action_tombstone = 2131559017;
        public static int notification_template_custom_big = 2131559024;
        public static int notification_template_icon_group = 2131559025;
        public static int notification_template_part_chronometer = 2131559029;
        public static int notification_template_part_time = 2131559030;
    }

    public static final class string {
        private string() {}

        public static int edit_more = 2132017600;
        public static int edit_video_exp_dialog_title = 2132017604;
        public static int hd_watch_video_and_pro = 2132017702;
        public static int module_tool_music_next = 2132017876;
        public static int module_tool_music_no_music_tittle = 2132017877;
        public static int module_tool_music_no_music_tittle_2_gone = 2132017878;
        public static int module_tool_music_no_music_tittle_reload = 2132017879;
        public static int module_tool_music_scan_finish = 2132017880;
        public static int module_tool_music_search_blank_tittle = 2132017881;
        public static int module_tool_music_skip_no_ask = 2132017884;
        public static int module_tool_music_skip_tittle = 2132017885;
        public static int module_tool_music_str_69 = 2132017887;
        public static int module_tool_music_str_79 = 2132017888;
        public static int module_tool_music_str_80 = 2132017889;
        public static int status_bar_notification_info_overflow = 2132018110;
        public static int str_cancel = 2132018184;
        public static int str_clear_cache = 2132018196;
        public static int str_delete = 2132018225;
        public static int str_download_cancel = 2132018236;
        public static int str_download_fail = 2132018238;
        public static int str_download_save_to_galley = 2132018239;
        public static int str_export_ing = 2132018272;
        public static int str_feedback = 2132018286;
        public static int str_gallery_item_illegal = 2132018300;
        public static int str_gallery_max_tip = 2132018302;
        public static int str_history = 2132018344;
        public static int str_local = 2132018380;
        public static int str_make_video = 2132018388;
        public static int str_more = 2132018400;
        public static int str_music_select_use = 2132018405;
        public static int str_new = 2132018415;
        public static int str_no_network_tips = 2132018435;
        public static int str_no_network_tips2 = 2132018436;
        public static int str_ok = 2132018449;
        public static int str_permission_splash_title = 2132018472;
        public static int str_permission_storage_des_secondary = 2132018473;
        public static int str_quit = 2132018510;
        public static int str_refuse = 2132018522;
        public static int str_reload = 2132018523;
        public static int str_retry = 2132018538;
        public static int str_select_1_N_photo = 2132018556;
        public static int str_select_max_photo_tip = 2132018563;
        public static int str_set_as_wallpaper = 2132018569;
        public static int str_setting_share = 2132018575;
        public static int str_share_failed_no_whatsapp = 2132018581;
        public static int str_share_success = 2132018582;
        public static int str_share_whatsapp_title = 2132018590;
        public static int str_skip_waiting = 2132018595;
        public static int str_submit = 2132018614;
        public static int str_suggestion_commit_error = 2132018630;
        public static int str_suggestion_commit_success = 2132018631;
        public static int str_suggestion_contact_error = 2132018632;
        public static int str_suggestion_content_empty = 2132018633;
        public static int str_tools_back_feedback = 2132018666;
        public static int str_tools_back_feedback_content = 2132018667;
        public static int str_tools_back_feedback_exit = 2132018668;
        public static int str_tools_back_feedback_title = 2132018669;
        public static int str_tools_back_remove_cancel = 2132018670;
        public static int str_tools_back_remove_enter = 2132018671;
        public static int str_tools_back_remove_video = 2132018673;
        public static int str_tools_edit = 2132018675;
        public static int str_tools_thanks_feedback = 2132018677;
        public static int str_upload = 2132018698;
        public static int str_ve_clip_add_msg_invalid_file = 2132018712;
        public static int tip_for_making_a_perfect_video = 2132018776;
        public static int unlock_hd_1080 = 2132018913;
        public static int unlock_mast_pro = 2132018915;
        public static int vivashow_home_back_to_exit_tip = 2132018926;
    }

    public static final class style {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2132083315;
        public static int TextAppearance_Compat_Notification_Info = 2132083316;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083318;
        public static int TextAppearance_Compat_Notification_Time = 2132083321;
        public static int TextAppearance_Compat_Notification_Title = 2132083323;
        public static int Widget_Compat_NotificationActionContainer = 2132083730;
        public static int Widget_Compat_NotificationActionText = 2132083731;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] Capability = {2130969902, 2130969996};
        public static int Capability_queryPatterns = 0x00000000;
        public static int Capability_shortcutMatchRequired = 0x00000001;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968643, 2130969477};
        public static int ColorStateListItem_android_alpha = 0x00000001;
        public static int ColorStateListItem_android_color = 0x00000000;
        public static int ColorStateListItem_android_lStar = 0x00000002;
        public static int ColorStateListItem_alpha = 0x00000003;
        public static int ColorStateListItem_lStar = 0x00000004;
        public static int[] FontFamily = {2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969306, 2130969316, 2130969317, 2130969318, 2130970424};
        public static int FontFamilyFont_android_font = 0x00000000;
        public static int FontFamilyFont_android_fontStyle = 0x00000002;
        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static int FontFamilyFont_android_fontWeight = 0x00000001;
        public static int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static int FontFamilyFont_font = 0x00000005;
        public static int FontFamilyFont_fontStyle = 0x00000006;
        public static int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static int FontFamilyFont_fontWeight = 0x00000008;
        public static int FontFamilyFont_ttcIndex = 0x00000009;
        public static int FontFamily_fontProviderAuthority = 0x00000000;
        public static int FontFamily_fontProviderCerts = 0x00000001;
        public static int FontFamily_fontProviderFallbackQuery = 0x00000002;
        public static int FontFamily_fontProviderFetchStrategy = 0x00000003;
        public static int FontFamily_fontProviderFetchTimeout = 0x00000004;
        public static int FontFamily_fontProviderPackage = 0x00000005;
        public static int FontFamily_fontProviderQuery = 0x00000006;
        public static int FontFamily_fontProviderSystemFontFamily = 0x00000007;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static int GradientColor_android_centerColor = 0x00000007;
        public static int GradientColor_android_centerX = 0x00000003;
        public static int GradientColor_android_centerY = 0x00000004;
        public static int GradientColor_android_endColor = 0x00000001;
        public static int GradientColor_android_endX = 0x0000000a;
        public static int GradientColor_android_endY = 0x0000000b;
        public static int GradientColor_android_gradientRadius = 0x00000005;
        public static int GradientColor_android_startColor = 0x00000000;
        public static int GradientColor_android_startX = 0x00000008;
        public static int GradientColor_android_startY = 0x00000009;
        public static int GradientColor_android_tileMode = 0x00000006;
        public static int GradientColor_android_type = 0x00000002;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0x00000000;
        public static int GradientColorItem_android_offset = 0x00000001;
    }
}
