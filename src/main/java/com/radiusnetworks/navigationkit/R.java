package com.radiusnetworks.navigationkit;

public final class R {

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837665;
        public static final int common_ic_googleplayservices = 2130837686;
        public static final int here_icon = 2130837746;
        public static final int here_icon_big = 2130837747;
        public static final int ic_action_locate = 2130837749;
        public static final int ic_action_search = 2130837750;
        public static final int ic_drawer = 2130837776;
        public static final int ic_plusone_medium_off_client = 2130837811;
        public static final int ic_plusone_small_off_client = 2130837812;
        public static final int ic_plusone_standard_off_client = 2130837813;
        public static final int ic_plusone_tall_off_client = 2130837814;
        public static final int navigation_kit_location_icon = 2130837876;
        public static final int powered_by_google_dark = 2130837891;
        public static final int powered_by_google_light = 2130837892;
        public static final int radius_logo = 2130837896;
    }

    public static final class id {
        public static final int action_settings = 2131559116;
        public static final int book_now = 2131558479;
        public static final int buyButton = 2131558476;
        public static final int buy_now = 2131558480;
        public static final int buy_with_google = 2131558482;
        public static final int classic = 2131558489;
        public static final int grayscale = 2131558493;
        public static final int holo_dark = 2131558470;
        public static final int holo_light = 2131558471;
        public static final int hybrid = 2131558435;
        public static final int match_parent = 2131558478;
        public static final int monochrome = 2131558494;
        public static final int none = 2131558418;
        public static final int normal = 2131558414;
        public static final int overlays = 2131558796;
        public static final int production = 2131558472;
        public static final int sandbox = 2131558473;
        public static final int satellite = 2131558436;
        public static final int screen_layout = 2131558795;
        public static final int search_results_list_view = 2131558798;
        public static final int selectionDetails = 2131558477;
        public static final int strict_sandbox = 2131558474;
        public static final int terrain = 2131558437;
        public static final int webview_layout = 2131558775;
        public static final int wrap_content = 2131558460;
        public static final int move_button = 2131558797;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427348;
    }

    public static final class layout {
        public static final int fragment_mapview = 2130903123;
    }

    public static final class menu {
        public static final int global = 2131623936;
    }

    public static final class string {
        public static final int wallet_buy_button_place_holder = 2131165235;
        public static final int common_google_play_services_unknown_issue = 2131165218;
        public static final int common_google_play_services_network_error_text = 2131165212;
        public static final int common_google_play_services_update_title = 2131165223;
        public static final int common_google_play_services_update_text = 2131165222;
        public static final int common_google_play_services_update_button = 2131165221;
        public static final int common_android_wear_notification_needs_update_text = 2131165197;
        public static final int common_android_wear_update_text = 2131165198;
        public static final int common_android_wear_update_title = 2131165199;
        public static final int common_google_play_services_network_error_title = 2131165213;
        public static final int common_google_play_services_invalid_account_title = 2131165210;
        public static final int common_google_play_services_invalid_account_text = 2131165209;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131165204;
        public static final int common_google_play_services_enable_title = 2131165203;
        public static final int common_google_play_services_enable_button = 2131165201;
        public static final int common_google_play_services_enable_text = 2131165202;
        public static final int common_google_play_services_install_title = 2131165208;
        public static final int common_google_play_services_install_button = 2131165205;
        public static final int common_google_play_services_install_text_tablet = 2131165207;
        public static final int common_google_play_services_install_text_phone = 2131165206;
        public static final int common_google_play_services_needs_enabling_title = 2131165211;
        public static final int common_google_play_services_notification_needs_update_title = 2131165214;
        public static final int common_google_play_services_notification_ticker = 2131165215;
        public static final int common_google_play_services_unsupported_title = 2131165220;
        public static final int app_name = 2131165293;
        public static final int accept = 2131165286;
        public static final int button_title_current_location_selected_show_map = 2131165306;
        public static final int common_google_play_services_unsupported_text = 2131165219;
        public static final int create_calendar_title = 2131165330;
        public static final int toast_no_current_location = 2131165566;
        public static final int store_picture_title = 2131165546;
        public static final int dialog_title_current_location_selected = 2131165342;
        public static final int dialog_message_updating_maps = 2131165340;
        public static final int decline = 2131165333;
        public static final int dialog_message_current_location_selected_1 = 2131165337;
        public static final int create_calendar_message = 2131165329;
        public static final int dialog_message_current_location_selected_2 = 2131165338;
        public static final int common_signin_button_text_long = 2131165228;
        public static final int action_settings = 2131165289;
        public static final int dialog_message_map_loading = 2131165339;
        public static final int dialog_title_map_loading = 2131165343;
        public static final int store_picture_message = 2131165545;
        public static final int common_open_on_phone = 2131165226;
        public static final int common_signin_button_text = 2131165227;
        public static final int textview_you_are_here = 2131165555;
    }

    public static final class color {
        public static final int grid_background = 2131492953;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131493024;
        public static final int wallet_bright_foreground_holo_dark = 2131493025;
        public static final int wallet_bright_foreground_holo_light = 2131493026;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131493027;
        public static final int wallet_dim_foreground_holo_dark = 2131493028;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131493029;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131493030;
        public static final int wallet_highlighted_text_holo_dark = 2131493031;
        public static final int wallet_highlighted_text_holo_light = 2131493032;
        public static final int wallet_hint_foreground_holo_dark = 2131493033;
        public static final int wallet_hint_foreground_holo_light = 2131493034;
        public static final int wallet_holo_blue_light = 2131493035;
        public static final int wallet_link_text_light = 2131493036;
        public static final int common_action_bar_splitter = 2131492912;
        public static final int wallet_primary_text_holo_light = 2131493058;
        public static final int wallet_secondary_text_holo_dark = 2131493059;
    }

    public static final class attr {
        public static final int appTheme = 2130772283;
        public static final int environment = 2130772284;
        public static final int fragmentStyle = 2130772285;
        public static final int fragmentMode = 2130772286;
        public static final int buyButtonHeight = 2130772287;
        public static final int buyButtonWidth = 2130772288;
        public static final int buyButtonText = 2130772289;
        public static final int buyButtonAppearance = 2130772290;
        public static final int maskedWalletDetailsTextAppearance = 2130772291;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772292;
        public static final int maskedWalletDetailsBackground = 2130772293;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772294;
        public static final int maskedWalletDetailsButtonBackground = 2130772295;
        public static final int maskedWalletDetailsLogoTextColor = 2130772296;
        public static final int maskedWalletDetailsLogoImageType = 2130772297;
        public static final int adSize = 2130772010;
        public static final int adSizes = 2130772011;
        public static final int adUnitId = 2130772012;
        public static final int cameraBearing = 2130772050;
        public static final int cameraTargetLat = 2130772051;
        public static final int cameraTargetLng = 2130772052;
        public static final int cameraTilt = 2130772053;
        public static final int cameraZoom = 2130772054;
        public static final int mapType = 2130772049;
        public static final int uiCompass = 2130772056;
        public static final int uiRotateGestures = 2130772057;
        public static final int uiScrollGestures = 2130772058;
        public static final int uiTiltGestures = 2130772059;
        public static final int uiZoomControls = 2130772060;
        public static final int uiZoomGestures = 2130772061;
        public static final int useViewLifecycle = 2130772062;
        public static final int zOrderOnTop = 2130772063;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065};
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] WalletFragmentOptions = {R.attr.appTheme, R.attr.environment, R.attr.fragmentStyle, R.attr.fragmentMode};
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int[] WalletFragmentStyle = {R.attr.buyButtonHeight, R.attr.buyButtonWidth, R.attr.buyButtonText, R.attr.buyButtonAppearance, R.attr.maskedWalletDetailsTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance, R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsLogoImageType};
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
    }

    public static final class style {
        public static final int AppTheme = 2131296379;
        public static final int Theme_IAPTheme = 2131296493;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131296504;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131296505;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131296506;
        public static final int WalletFragmentDefaultStyle = 2131296507;
    }
}
