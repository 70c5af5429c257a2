package com.cyvivik.mobilesecurity;

public final class R {
    public static final class anim {
        public static final int rotate = 0x7f010000;
    }
    public static final class array {
        public static final int antivirus_general_actions_descs = 0x7f020000;
        public static final int antivirus_general_actions_enabler = 0x7f020001;
        public static final int antivirus_general_actions_labels = 0x7f020002;
        public static final int antivirus_general_actions_values = 0x7f020003;
        public static final int antivirus_update_connection_type_restriction_strings = 0x7f020004;
        public static final int antivirus_update_connection_type_restriction_values = 0x7f020005;
        public static final int antivirus_update_interval_inline = 0x7f020006;
        public static final int antivirus_update_interval_strings = 0x7f020007;
        public static final int antivirus_update_interval_values = 0x7f020008;
        public static final int antivirus_update_startup_delay_inline = 0x7f020009;
        public static final int antivirus_update_startup_delay_strings = 0x7f02000a;
        public static final int antivirus_update_startup_delay_values = 0x7f02000b;
        public static final int blocker_block_type_text = 0x7f02000c;
        public static final int blocker_block_type_value = 0x7f02000d;
        public static final int geofencing_period_strings = 0x7f02000e;
        public static final int geofencing_period_values = 0x7f02000f;
        public static final int geofencing_providers_strings = 0x7f020010;
        public static final int geofencing_providers_values = 0x7f020011;
        public static final int log_group_filter_strings = 0x7f020012;
        public static final int log_group_filter_values = 0x7f020013;
        public static final int log_type_strings = 0x7f020014;
        public static final int log_type_values = 0x7f020015;
        public static final int parental_lock_rules_strings = 0x7f020016;
        public static final int parental_lock_rules_values = 0x7f020017;
        public static final int parental_safe_broswing_categories_strings = 0x7f020018;
        public static final int parental_safe_browsing_categories_values = 0x7f020019;
        public static final int password_lock_interval_strings = 0x7f02001a;
        public static final int password_lock_interval_values = 0x7f02001b;
        public static final int remote_control_command_sender_command_strings = 0x7f02001c;
        public static final int remote_control_command_sender_command_values = 0x7f02001d;
        public static final int remote_control_command_sender_format_strings = 0x7f02001e;
        public static final int remote_control_command_sender_format_values = 0x7f02001f;
        public static final int remote_control_commands_dialog_desc = 0x7f020020;
        public static final int remote_control_commands_dialog_strings = 0x7f020021;
        public static final int remote_control_commands_dialog_values = 0x7f020022;
        public static final int user_types_strings = 0x7f020023;
    }
    public static final class attr {
        public static final int actionBarDivider = 0x7f030000;
        public static final int actionBarItemBackground = 0x7f030001;
        public static final int actionBarSize = 0x7f030002;
        public static final int actionBarSplitStyle = 0x7f030003;
        public static final int actionBarStyle = 0x7f030004;
        public static final int actionBarTabBarStyle = 0x7f030005;
        public static final int actionBarTabStyle = 0x7f030006;
        public static final int actionBarTabTextStyle = 0x7f030007;
        public static final int actionBarWidgetTheme = 0x7f030008;
        public static final int actionButtonStyle = 0x7f030009;
        public static final int actionDropDownStyle = 0x7f03000a;
        public static final int actionMenuTextAppearance = 0x7f03000b;
        public static final int actionMenuTextColor = 0x7f03000c;
        public static final int actionModeBackground = 0x7f03000d;
        public static final int actionModeCloseButtonStyle = 0x7f03000e;
        public static final int actionModeCloseDrawable = 0x7f03000f;
        public static final int actionModePopupWindowStyle = 0x7f030010;
        public static final int actionModeShareDrawable = 0x7f030011;
        public static final int actionModeSplitBackground = 0x7f030012;
        public static final int actionModeStyle = 0x7f030013;
        public static final int actionOverflowButtonStyle = 0x7f030014;
        public static final int actionSpinnerItemStyle = 0x7f030015;
        public static final int activatedBackgroundIndicator = 0x7f030016;
        public static final int activityChooserViewStyle = 0x7f030017;
        public static final int adSize = 0x7f030018;
        public static final int adSizes = 0x7f030019;
        public static final int adUnitId = 0x7f03001a;
        public static final int background = 0x7f03001b;
        public static final int backgroundSplit = 0x7f03001c;
        public static final int backgroundStacked = 0x7f03001d;
        public static final int buttonStyleSmall = 0x7f03001e;
        public static final int cameraBearing = 0x7f03001f;
        public static final int cameraTargetLat = 0x7f030020;
        public static final int cameraTargetLng = 0x7f030021;
        public static final int cameraTilt = 0x7f030022;
        public static final int cameraZoom = 0x7f030023;
        public static final int customNavigationLayout = 0x7f030024;
        public static final int displayOptions = 0x7f030025;
        public static final int divider = 0x7f030026;
        public static final int dividerVertical = 0x7f030027;
        public static final int dropDownHintAppearance = 0x7f030028;
        public static final int dropDownListViewStyle = 0x7f030029;
        public static final int dropdownListPreferredItemHeight = 0x7f03002a;
        public static final int expandActivityOverflowButtonDrawable = 0x7f03002b;
        public static final int headerBackground = 0x7f03002c;
        public static final int height = 0x7f03002d;
        public static final int homeAsUpIndicator = 0x7f03002e;
        public static final int homeLayout = 0x7f03002f;
        public static final int horizontalDivider = 0x7f030030;
        public static final int icon = 0x7f030031;
        public static final int iconifiedByDefault = 0x7f030032;
        public static final int indeterminateProgressStyle = 0x7f030033;
        public static final int initialActivityCount = 0x7f030034;
        public static final int itemBackground = 0x7f030035;
        public static final int itemIconDisabledAlpha = 0x7f030036;
        public static final int itemPadding = 0x7f030037;
        public static final int itemTextAppearance = 0x7f030038;
        public static final int listPopupWindowStyle = 0x7f030039;
        public static final int listPreferredItemHeightSmall = 0x7f03003a;
        public static final int listPreferredItemPaddingLeft = 0x7f03003b;
        public static final int listPreferredItemPaddingRight = 0x7f03003c;
        public static final int logo = 0x7f03003d;
        public static final int mapType = 0x7f03003e;
        public static final int navigationMode = 0x7f03003f;
        public static final int popupMenuStyle = 0x7f030040;
        public static final int preserveIconSpacing = 0x7f030041;
        public static final int progressBarPadding = 0x7f030042;
        public static final int progressBarStyle = 0x7f030043;
        public static final int queryHint = 0x7f030044;
        public static final int searchAutoCompleteTextView = 0x7f030045;
        public static final int searchDropdownBackground = 0x7f030046;
        public static final int searchResultListItemHeight = 0x7f030047;
        public static final int searchViewCloseIcon = 0x7f030048;
        public static final int searchViewEditQuery = 0x7f030049;
        public static final int searchViewEditQueryBackground = 0x7f03004a;
        public static final int searchViewGoIcon = 0x7f03004b;
        public static final int searchViewSearchIcon = 0x7f03004c;
        public static final int searchViewTextField = 0x7f03004d;
        public static final int searchViewTextFieldRight = 0x7f03004e;
        public static final int searchViewVoiceIcon = 0x7f03004f;
        public static final int selectableItemBackground = 0x7f030050;
        public static final int spinnerDropDownItemStyle = 0x7f030051;
        public static final int spinnerItemStyle = 0x7f030052;
        public static final int subtitle = 0x7f030053;
        public static final int subtitleTextStyle = 0x7f030054;
        public static final int textAppearanceLargePopupMenu = 0x7f030055;
        public static final int textAppearanceListItemSmall = 0x7f030056;
        public static final int textAppearanceSearchResultSubtitle = 0x7f030057;
        public static final int textAppearanceSearchResultTitle = 0x7f030058;
        public static final int textAppearanceSmall = 0x7f030059;
        public static final int textAppearanceSmallPopupMenu = 0x7f03005a;
        public static final int textColorPrimary = 0x7f03005b;
        public static final int textColorPrimaryDisableOnly = 0x7f03005c;
        public static final int textColorPrimaryInverse = 0x7f03005d;
        public static final int textColorSearchUrl = 0x7f03005e;
        public static final int title = 0x7f03005f;
        public static final int titleTextStyle = 0x7f030060;
        public static final int uiCompass = 0x7f030061;
        public static final int uiRotateGestures = 0x7f030062;
        public static final int uiScrollGestures = 0x7f030063;
        public static final int uiTiltGestures = 0x7f030064;
        public static final int uiZoomControls = 0x7f030065;
        public static final int uiZoomGestures = 0x7f030066;
        public static final int useViewLifecycle = 0x7f030067;
        public static final int verticalDivider = 0x7f030068;
        public static final int windowActionBar = 0x7f030069;
        public static final int windowActionBarOverlay = 0x7f03006a;
        public static final int windowActionModeOverlay = 0x7f03006b;
        public static final int windowAnimationStyle = 0x7f03006c;
        public static final int windowContentOverlay = 0x7f03006d;
        public static final int windowMinWidthMajor = 0x7f03006e;
        public static final int windowMinWidthMinor = 0x7f03006f;
        public static final int windowNoTitle = 0x7f030070;
        public static final int windowSplitActionBar = 0x7f030071;
        public static final int zOrderOnTop = 0x7f030072;
    }
    public static final class bool {
        public static final int abs__action_bar_embed_tabs = 0x7f040000;
        public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f040001;
        public static final int abs__config_actionMenuItemAllCaps = 0x7f040002;
        public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f040003;
        public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f040004;
        public static final int abs__split_action_bar_is_narrow = 0x7f040005;
    }
    public static final class color {
        public static final int abs__background_holo_dark = 0x7f050000;
        public static final int abs__background_holo_light = 0x7f050001;
        public static final int abs__bright_foreground_disabled_holo_dark = 0x7f050002;
        public static final int abs__bright_foreground_disabled_holo_light = 0x7f050003;
        public static final int abs__bright_foreground_holo_dark = 0x7f050004;
        public static final int abs__bright_foreground_holo_light = 0x7f050005;
        public static final int abs__primary_text_disable_only_holo_dark = 0x7f050006;
        public static final int abs__primary_text_disable_only_holo_light = 0x7f050007;
        public static final int abs__primary_text_holo_dark = 0x7f050008;
        public static final int abs__primary_text_holo_light = 0x7f050009;
        public static final int button_ics = 0x7f05000a;
        public static final int common_action_bar_splitter = 0x7f05000b;
        public static final int common_signin_btn_dark_text_default = 0x7f05000c;
        public static final int common_signin_btn_dark_text_disabled = 0x7f05000d;
        public static final int common_signin_btn_dark_text_focused = 0x7f05000e;
        public static final int common_signin_btn_dark_text_pressed = 0x7f05000f;
        public static final int common_signin_btn_default_background = 0x7f050010;
        public static final int common_signin_btn_light_text_default = 0x7f050011;
        public static final int common_signin_btn_light_text_disabled = 0x7f050012;
        public static final int common_signin_btn_light_text_focused = 0x7f050013;
        public static final int common_signin_btn_light_text_pressed = 0x7f050014;
        public static final int common_signin_btn_text_dark = 0x7f050015;
        public static final int common_signin_btn_text_light = 0x7f050016;
        public static final int text_red = 0x7f050017;
        public static final int text_separator = 0x7f050018;
    }
    public static final class dimen {
        public static final int abs__action_bar_default_height = 0x7f060000;
        public static final int abs__action_bar_icon_vertical_padding = 0x7f060001;
        public static final int abs__action_bar_subtitle_bottom_margin = 0x7f060002;
        public static final int abs__action_bar_subtitle_text_size = 0x7f060003;
        public static final int abs__action_bar_subtitle_top_margin = 0x7f060004;
        public static final int abs__action_bar_title_text_size = 0x7f060005;
        public static final int abs__action_button_min_width = 0x7f060006;
        public static final int abs__config_prefDialogWidth = 0x7f060007;
        public static final int abs__dialog_min_width_major = 0x7f060008;
        public static final int abs__dialog_min_width_minor = 0x7f060009;
        public static final int abs__dropdownitem_icon_width = 0x7f06000a;
        public static final int abs__dropdownitem_text_padding_left = 0x7f06000b;
        public static final int abs__dropdownitem_text_padding_right = 0x7f06000c;
        public static final int abs__search_view_preferred_width = 0x7f06000d;
        public static final int abs__search_view_text_min_width = 0x7f06000e;
    }
    public static final class drawable {
        public static final int abs__ab_bottom_solid_dark_holo = 0x7f070000;
        public static final int abs__ab_bottom_solid_inverse_holo = 0x7f070001;
        public static final int abs__ab_bottom_solid_light_holo = 0x7f070002;
        public static final int abs__ab_bottom_transparent_dark_holo = 0x7f070003;
        public static final int abs__ab_bottom_transparent_light_holo = 0x7f070004;
        public static final int abs__ab_share_pack_holo_dark = 0x7f070005;
        public static final int abs__ab_share_pack_holo_light = 0x7f070006;
        public static final int abs__ab_solid_dark_holo = 0x7f070007;
        public static final int abs__ab_solid_light_holo = 0x7f070008;
        public static final int abs__ab_solid_shadow_holo = 0x7f070009;
        public static final int abs__ab_stacked_solid_dark_holo = 0x7f07000a;
        public static final int abs__ab_stacked_solid_light_holo = 0x7f07000b;
        public static final int abs__ab_stacked_transparent_dark_holo = 0x7f07000c;
        public static final int abs__ab_stacked_transparent_light_holo = 0x7f07000d;
        public static final int abs__ab_transparent_dark_holo = 0x7f07000e;
        public static final int abs__ab_transparent_light_holo = 0x7f07000f;
        public static final int abs__activated_background_holo_dark = 0x7f070010;
        public static final int abs__activated_background_holo_light = 0x7f070011;
        public static final int abs__btn_cab_done_default_holo_dark = 0x7f070012;
        public static final int abs__btn_cab_done_default_holo_light = 0x7f070013;
        public static final int abs__btn_cab_done_focused_holo_dark = 0x7f070014;
        public static final int abs__btn_cab_done_focused_holo_light = 0x7f070015;
        public static final int abs__btn_cab_done_holo_dark = 0x7f070016;
        public static final int abs__btn_cab_done_holo_light = 0x7f070017;
        public static final int abs__btn_cab_done_pressed_holo_dark = 0x7f070018;
        public static final int abs__btn_cab_done_pressed_holo_light = 0x7f070019;
        public static final int abs__cab_background_bottom_holo_dark = 0x7f07001a;
        public static final int abs__cab_background_bottom_holo_light = 0x7f07001b;
        public static final int abs__cab_background_top_holo_dark = 0x7f07001c;
        public static final int abs__cab_background_top_holo_light = 0x7f07001d;
        public static final int abs__ic_ab_back_holo_dark = 0x7f07001e;
        public static final int abs__ic_ab_back_holo_light = 0x7f07001f;
        public static final int abs__ic_cab_done_holo_dark = 0x7f070020;
        public static final int abs__ic_cab_done_holo_light = 0x7f070021;
        public static final int abs__ic_clear = 0x7f070022;
        public static final int abs__ic_clear_disabled = 0x7f070023;
        public static final int abs__ic_clear_holo_light = 0x7f070024;
        public static final int abs__ic_clear_normal = 0x7f070025;
        public static final int abs__ic_clear_search_api_disabled_holo_light = 0x7f070026;
        public static final int abs__ic_clear_search_api_holo_light = 0x7f070027;
        public static final int abs__ic_commit_search_api_holo_dark = 0x7f070028;
        public static final int abs__ic_commit_search_api_holo_light = 0x7f070029;
        public static final int abs__ic_go = 0x7f07002a;
        public static final int abs__ic_go_search_api_holo_light = 0x7f07002b;
        public static final int abs__ic_menu_moreoverflow_holo_dark = 0x7f07002c;
        public static final int abs__ic_menu_moreoverflow_holo_light = 0x7f07002d;
        public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f07002e;
        public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f07002f;
        public static final int abs__ic_menu_share_holo_dark = 0x7f070030;
        public static final int abs__ic_menu_share_holo_light = 0x7f070031;
        public static final int abs__ic_search = 0x7f070032;
        public static final int abs__ic_search_api_holo_light = 0x7f070033;
        public static final int abs__ic_voice_search = 0x7f070034;
        public static final int abs__ic_voice_search_api_holo_light = 0x7f070035;
        public static final int abs__item_background_holo_dark = 0x7f070036;
        public static final int abs__item_background_holo_light = 0x7f070037;
        public static final int abs__list_activated_holo = 0x7f070038;
        public static final int abs__list_divider_holo_dark = 0x7f070039;
        public static final int abs__list_divider_holo_light = 0x7f07003a;
        public static final int abs__list_focused_holo = 0x7f07003b;
        public static final int abs__list_longpressed_holo = 0x7f07003c;
        public static final int abs__list_pressed_holo_dark = 0x7f07003d;
        public static final int abs__list_pressed_holo_light = 0x7f07003e;
        public static final int abs__list_selector_background_transition_holo_dark = 0x7f07003f;
        public static final int abs__list_selector_background_transition_holo_light = 0x7f070040;
        public static final int abs__list_selector_disabled_holo_dark = 0x7f070041;
        public static final int abs__list_selector_disabled_holo_light = 0x7f070042;
        public static final int abs__list_selector_holo_dark = 0x7f070043;
        public static final int abs__list_selector_holo_light = 0x7f070044;
        public static final int abs__menu_dropdown_panel_holo_dark = 0x7f070045;
        public static final int abs__menu_dropdown_panel_holo_light = 0x7f070046;
        public static final int abs__progress_bg_holo_dark = 0x7f070047;
        public static final int abs__progress_bg_holo_light = 0x7f070048;
        public static final int abs__progress_horizontal_holo_dark = 0x7f070049;
        public static final int abs__progress_horizontal_holo_light = 0x7f07004a;
        public static final int abs__progress_medium_holo = 0x7f07004b;
        public static final int abs__progress_primary_holo_dark = 0x7f07004c;
        public static final int abs__progress_primary_holo_light = 0x7f07004d;
        public static final int abs__progress_secondary_holo_dark = 0x7f07004e;
        public static final int abs__progress_secondary_holo_light = 0x7f07004f;
        public static final int abs__search_dropdown_dark = 0x7f070050;
        public static final int abs__search_dropdown_light = 0x7f070051;
        public static final int abs__spinner_48_inner_holo = 0x7f070052;
        public static final int abs__spinner_48_outer_holo = 0x7f070053;
        public static final int abs__spinner_ab_default_holo_dark = 0x7f070054;
        public static final int abs__spinner_ab_default_holo_light = 0x7f070055;
        public static final int abs__spinner_ab_disabled_holo_dark = 0x7f070056;
        public static final int abs__spinner_ab_disabled_holo_light = 0x7f070057;
        public static final int abs__spinner_ab_focused_holo_dark = 0x7f070058;
        public static final int abs__spinner_ab_focused_holo_light = 0x7f070059;
        public static final int abs__spinner_ab_holo_dark = 0x7f07005a;
        public static final int abs__spinner_ab_holo_light = 0x7f07005b;
        public static final int abs__spinner_ab_pressed_holo_dark = 0x7f07005c;
        public static final int abs__spinner_ab_pressed_holo_light = 0x7f07005d;
        public static final int abs__tab_indicator_ab_holo = 0x7f07005e;
        public static final int abs__tab_selected_focused_holo = 0x7f07005f;
        public static final int abs__tab_selected_holo = 0x7f070060;
        public static final int abs__tab_selected_pressed_holo = 0x7f070061;
        public static final int abs__tab_unselected_pressed_holo = 0x7f070062;
        public static final int abs__textfield_search_default_holo_dark = 0x7f070063;
        public static final int abs__textfield_search_default_holo_light = 0x7f070064;
        public static final int abs__textfield_search_right_default_holo_dark = 0x7f070065;
        public static final int abs__textfield_search_right_default_holo_light = 0x7f070066;
        public static final int abs__textfield_search_right_selected_holo_dark = 0x7f070067;
        public static final int abs__textfield_search_right_selected_holo_light = 0x7f070068;
        public static final int abs__textfield_search_selected_holo_dark = 0x7f070069;
        public static final int abs__textfield_search_selected_holo_light = 0x7f07006a;
        public static final int abs__textfield_searchview_holo_dark = 0x7f07006b;
        public static final int abs__textfield_searchview_holo_light = 0x7f07006c;
        public static final int abs__textfield_searchview_right_holo_dark = 0x7f07006d;
        public static final int abs__textfield_searchview_right_holo_light = 0x7f07006e;
        public static final int abs__toast_frame = 0x7f07006f;
        public static final int background = 0x7f070070;
        public static final int background2 = 0x7f070071;
        public static final int background2_symbol = 0x7f070072;
        public static final int bg_menu = 0x7f070073;
        public static final int bg_menu_active = 0x7f070074;
        public static final int bg_menu_unactive = 0x7f070075;
        public static final int common_signin_btn_icon_dark = 0x7f070076;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f070077;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f070078;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f070079;
        public static final int common_signin_btn_icon_disabled_light = 0x7f07007a;
        public static final int common_signin_btn_icon_focus_dark = 0x7f07007b;
        public static final int common_signin_btn_icon_focus_light = 0x7f07007c;
        public static final int common_signin_btn_icon_light = 0x7f07007d;
        public static final int common_signin_btn_icon_normal_dark = 0x7f07007e;
        public static final int common_signin_btn_icon_normal_light = 0x7f07007f;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f070080;
        public static final int common_signin_btn_icon_pressed_light = 0x7f070081;
        public static final int common_signin_btn_text_dark = 0x7f070082;
        public static final int common_signin_btn_text_disabled_dark = 0x7f070083;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f070084;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f070085;
        public static final int common_signin_btn_text_disabled_light = 0x7f070086;
        public static final int common_signin_btn_text_focus_dark = 0x7f070087;
        public static final int common_signin_btn_text_focus_light = 0x7f070088;
        public static final int common_signin_btn_text_light = 0x7f070089;
        public static final int common_signin_btn_text_normal_dark = 0x7f07008a;
        public static final int common_signin_btn_text_normal_light = 0x7f07008b;
        public static final int common_signin_btn_text_pressed_dark = 0x7f07008c;
        public static final int common_signin_btn_text_pressed_light = 0x7f07008d;
        public static final int ic_about_dark = 0x7f07008e;
        public static final int ic_about_light = 0x7f07008f;
        public static final int ic_add_dark = 0x7f070090;
        public static final int ic_add_light = 0x7f070091;
        public static final int ic_antitheft = 0x7f070092;
        public static final int ic_antivirus = 0x7f070093;
        public static final int ic_applications = 0x7f070094;
        public static final int ic_backup = 0x7f070095;
        public static final int ic_block_income = 0x7f070096;
        public static final int ic_block_outcome = 0x7f070097;
        public static final int ic_cancel_light = 0x7f070098;
        public static final int ic_clear_dark = 0x7f070099;
        public static final int ic_clear_light = 0x7f07009a;
        public static final int ic_command_dark = 0x7f07009b;
        public static final int ic_command_light = 0x7f07009c;
        public static final int ic_exit_dark = 0x7f07009d;
        public static final int ic_exit_light = 0x7f07009e;
        public static final int ic_go_light = 0x7f07009f;
        public static final int ic_launcher = 0x7f0700a0;
        public static final int ic_license_dark = 0x7f0700a1;
        public static final int ic_license_light = 0x7f0700a2;
        public static final int ic_logs_dark = 0x7f0700a3;
        public static final int ic_logs_light = 0x7f0700a4;
        public static final int ic_parental_control = 0x7f0700a5;
        public static final int ic_parental_lock = 0x7f0700a6;
        public static final int ic_phone_dark = 0x7f0700a7;
        public static final int ic_phone_light = 0x7f0700a8;
        public static final int ic_plusone_medium_off_client = 0x7f0700a9;
        public static final int ic_plusone_small_off_client = 0x7f0700aa;
        public static final int ic_plusone_standard_off_client = 0x7f0700ab;
        public static final int ic_plusone_tall_off_client = 0x7f0700ac;
        public static final int ic_refresh_dark = 0x7f0700ad;
        public static final int ic_refresh_light = 0x7f0700ae;
        public static final int ic_remove_dark = 0x7f0700af;
        public static final int ic_remove_light = 0x7f0700b0;
        public static final int ic_safe_browser = 0x7f0700b1;
        public static final int ic_search_dark = 0x7f0700b2;
        public static final int ic_settings_dark = 0x7f0700b3;
        public static final int ic_settings_light = 0x7f0700b4;
        public static final int ic_website_light = 0x7f0700b5;
        public static final int ic_whats_new_dark = 0x7f0700b6;
        public static final int ic_whats_new_light = 0x7f0700b7;
        public static final int list_section_divider_holo_dark = 0x7f0700b8;
        public static final int list_section_divider_holo_light = 0x7f0700b9;
        public static final int lock = 0x7f0700ba;
        public static final int logo = 0x7f0700bb;
        public static final int logo_premium = 0x7f0700bc;
        public static final int star_premium = 0x7f0700bd;
        public static final int tp_ic_icon = 0x7f0700be;
        public static final int tp_ic_no_disabled = 0x7f0700bf;
        public static final int tp_ic_no_enabled = 0x7f0700c0;
        public static final int tp_ic_shield_green = 0x7f0700c1;
        public static final int tp_ic_shield_orange = 0x7f0700c2;
        public static final int tp_ic_shield_red = 0x7f0700c3;
        public static final int tp_ic_shield_yellow = 0x7f0700c4;
        public static final int tp_ic_status_shield_clean = 0x7f0700c5;
        public static final int tp_ic_status_shield_infected = 0x7f0700c6;
        public static final int tp_ic_status_shield_normal = 0x7f0700c7;
        public static final int tp_ic_yes_disabled = 0x7f0700c8;
        public static final int tp_ic_yes_enabled = 0x7f0700c9;
        public static final int tp_img_footer_background = 0x7f0700ca;
        public static final int tp_img_line = 0x7f0700cb;
        public static final int tp_img_logo_big_premium = 0x7f0700cc;
        public static final int tp_img_mobilesecurity = 0x7f0700cd;
        public static final int tp_img_mobilesecurity_icon = 0x7f0700ce;
        public static final int tp_img_mobilesecurity_icon_premium = 0x7f0700cf;
        public static final int tp_img_pictogram_av = 0x7f0700d0;
        public static final int tp_img_textinfo_background = 0x7f0700d1;
        public static final int tp_img_cyvivik = 0x7f0700d2;
    }
    public static final class id {
        public static final int ScrollView1 = 0x7f080000;
        public static final int abs__action_bar = 0x7f080001;
        public static final int abs__action_bar_container = 0x7f080002;
        public static final int abs__action_bar_subtitle = 0x7f080003;
        public static final int abs__action_bar_title = 0x7f080004;
        public static final int abs__action_context_bar = 0x7f080005;
        public static final int abs__action_menu_divider = 0x7f080006;
        public static final int abs__action_menu_presenter = 0x7f080007;
        public static final int abs__action_mode_bar = 0x7f080008;
        public static final int abs__action_mode_bar_stub = 0x7f080009;
        public static final int abs__action_mode_close_button = 0x7f08000a;
        public static final int abs__activity_chooser_view_content = 0x7f08000b;
        public static final int abs__checkbox = 0x7f08000c;
        public static final int abs__content = 0x7f08000d;
        public static final int abs__default_activity_button = 0x7f08000e;
        public static final int abs__expand_activities_button = 0x7f08000f;
        public static final int abs__home = 0x7f080010;
        public static final int abs__icon = 0x7f080011;
        public static final int abs__image = 0x7f080012;
        public static final int abs__imageButton = 0x7f080013;
        public static final int abs__list_item = 0x7f080014;
        public static final int abs__progress_circular = 0x7f080015;
        public static final int abs__progress_horizontal = 0x7f080016;
        public static final int abs__radio = 0x7f080017;
        public static final int abs__search_badge = 0x7f080018;
        public static final int abs__search_bar = 0x7f080019;
        public static final int abs__search_button = 0x7f08001a;
        public static final int abs__search_close_btn = 0x7f08001b;
        public static final int abs__search_edit_frame = 0x7f08001c;
        public static final int abs__search_go_btn = 0x7f08001d;
        public static final int abs__search_mag_icon = 0x7f08001e;
        public static final int abs__search_plate = 0x7f08001f;
        public static final int abs__search_src_text = 0x7f080020;
        public static final int abs__search_voice_btn = 0x7f080021;
        public static final int abs__shortcut = 0x7f080022;
        public static final int abs__split_action_bar = 0x7f080023;
        public static final int abs__submit_area = 0x7f080024;
        public static final int abs__textButton = 0x7f080025;
        public static final int abs__title = 0x7f080026;
        public static final int abs__up = 0x7f080027;
        public static final int antivirus_cemetery_datetime = 0x7f080028;
        public static final int antivirus_cemetery_icon = 0x7f080029;
        public static final int antivirus_cemetery_infection_status = 0x7f08002a;
        public static final int antivirus_cemetery_scanned = 0x7f08002b;
        public static final int antivirus_general_action_item_desc = 0x7f08002c;
        public static final int antivirus_general_action_item_label = 0x7f08002d;
        public static final int antivirus_general_header_desc = 0x7f08002e;
        public static final int antivirus_general_header_label = 0x7f08002f;
        public static final int antivirus_general_header_line = 0x7f080030;
        public static final int antivirus_general_header_update = 0x7f080031;
        public static final int antivirus_infected_asker_desc = 0x7f080032;
        public static final int antivirus_infected_asker_group_details_label = 0x7f080033;
        public static final int antivirus_report_desc = 0x7f080034;
        public static final int antivirus_report_details_separator = 0x7f080035;
        public static final int antivirus_report_details_start_label = 0x7f080036;
        public static final int antivirus_report_details_start_value = 0x7f080037;
        public static final int antivirus_report_details_stop_label = 0x7f080038;
        public static final int antivirus_report_details_stop_value = 0x7f080039;
        public static final int antivirus_report_group_details_label = 0x7f08003a;
        public static final int antivirus_report_stats_apps_label = 0x7f08003b;
        public static final int antivirus_report_stats_apps_value = 0x7f08003c;
        public static final int antivirus_report_stats_files_label = 0x7f08003d;
        public static final int antivirus_report_stats_files_value = 0x7f08003e;
        public static final int antivirus_report_stats_folders_label = 0x7f08003f;
        public static final int antivirus_report_stats_folders_value = 0x7f080040;
        public static final int antivirus_report_stats_infections_label = 0x7f080041;
        public static final int antivirus_report_stats_infections_value = 0x7f080042;
        public static final int antivirus_scanner_button_cancel = 0x7f080043;
        public static final int antivirus_scanner_content_layout = 0x7f080044;
        public static final int antivirus_scanner_desc = 0x7f080045;
        public static final int antivirus_scanner_details_item_name = 0x7f080046;
        public static final int antivirus_scanner_details_item_package = 0x7f080047;
        public static final int antivirus_scanner_details_progress_current = 0x7f080048;
        public static final int antivirus_scanner_details_progress_note = 0x7f080049;
        public static final int antivirus_scanner_details_progress_total = 0x7f08004a;
        public static final int antivirus_scanner_group_details_label = 0x7f08004b;
        public static final int antivirus_scanner_group_details_line = 0x7f08004c;
        public static final int antivirus_scanner_group_stats_label = 0x7f08004d;
        public static final int antivirus_scanner_group_stats_line = 0x7f08004e;
        public static final int antivirus_scanner_stats_apps_label = 0x7f08004f;
        public static final int antivirus_scanner_stats_apps_value = 0x7f080050;
        public static final int antivirus_scanner_stats_files_label = 0x7f080051;
        public static final int antivirus_scanner_stats_files_value = 0x7f080052;
        public static final int antivirus_scanner_stats_folders_label = 0x7f080053;
        public static final int antivirus_scanner_stats_folders_value = 0x7f080054;
        public static final int antivirus_scanner_stats_infections_label = 0x7f080055;
        public static final int antivirus_scanner_stats_infections_value = 0x7f080056;
        public static final int app_icon = 0x7f080057;
        public static final int app_info_legend = 0x7f080058;
        public static final int app_info_perms_level = 0x7f080059;
        public static final int app_info_perms_row_desc = 0x7f08005a;
        public static final int app_info_perms_row_perms = 0x7f08005b;
        public static final int app_info_perms_row_title = 0x7f08005c;
        public static final int app_info_row_icon = 0x7f08005d;
        public static final int app_info_row_icon_del = 0x7f08005e;
        public static final int app_info_row_infections = 0x7f08005f;
        public static final int app_info_row_name = 0x7f080060;
        public static final int app_info_row_package = 0x7f080061;
        public static final int app_info_row_perms = 0x7f080062;
        public static final int app_name = 0x7f080063;
        public static final int app_paackage = 0x7f080064;
        public static final int appinfo_refresh = 0x7f080065;
        public static final int backup_add = 0x7f080066;
        public static final int backup_filename = 0x7f080067;
        public static final int backup_list_view = 0x7f080068;
        public static final int backup_password = 0x7f080069;
        public static final int backup_password_show_password = 0x7f08006a;
        public static final int blocker_btn_save = 0x7f08006b;
        public static final int blocker_contact_name = 0x7f08006c;
        public static final int blocker_contact_number = 0x7f08006d;
        public static final int blocker_contact_picked = 0x7f08006e;
        public static final int blocker_numbers_listview_contact = 0x7f08006f;
        public static final int blocker_numbers_listview_number = 0x7f080070;
        public static final int blocker_numbers_listview_remove = 0x7f080071;
        public static final int blocker_numbers_listview_row_icon = 0x7f080072;
        public static final int blocker_picker_footer = 0x7f080073;
        public static final int buttonLogin = 0x7f080074;
        public static final int checkBox_remote_control_command_sender_password_show = 0x7f080075;
        public static final int check_bar = 0x7f080076;
        public static final int check_info = 0x7f080077;
        public static final int dialog_additional_info_description = 0x7f080078;
        public static final int dialog_additional_info_sn = 0x7f080079;
        public static final int disableHome = 0x7f08007a;
        public static final int editTextLoginPassword = 0x7f08007b;
        public static final int editText_alert_geofence = 0x7f08007c;
        public static final int editText_blocker_list_add_number = 0x7f08007d;
        public static final int editText_remote_control_command_sender_password = 0x7f08007e;
        public static final int editText_remote_control_command_sender_recipient = 0x7f08007f;
        public static final int editText_remote_control_manual_phone_number_editor_contact = 0x7f080080;
        public static final int editText_remote_control_manual_phone_number_editor_phone = 0x7f080081;
        public static final int edit_query = 0x7f080082;
        public static final int footer = 0x7f080083;
        public static final int geofencing_map = 0x7f080084;
        public static final int help_data = 0x7f080085;
        public static final int homeAsUp = 0x7f080086;
        public static final int horizontalScrollView = 0x7f080087;
        public static final int horizontal_line = 0x7f080088;
        public static final int hybrid = 0x7f080089;
        public static final int imagePremiumStar = 0x7f08008a;
        public static final int imageViewAboutCyviVik = 0x7f08008b;
        public static final int imageViewLineA = 0x7f08008c;
        public static final int imageViewLoginIco = 0x7f08008d;
        public static final int imageViewLoginTrustee = 0x7f08008e;
        public static final int imageViewLogo = 0x7f08008f;
        public static final int imageView_remote_control_command_sender_recipient = 0x7f080090;
        public static final int is_unblocked = 0x7f080091;
        public static final int label = 0x7f080092;
        public static final int labelAboutAppLink = 0x7f080093;
        public static final int labelAboutCopyright = 0x7f080094;
        public static final int labelAboutTextContent = 0x7f080095;
        public static final int labelAboutVersion = 0x7f080096;
        public static final int layoutAboutFooter = 0x7f080097;
        public static final int layoutAboutHeader = 0x7f080098;
        public static final int layoutAboutLogo = 0x7f080099;
        public static final int layoutAboutText = 0x7f08009a;
        public static final int layoutLoginHeader = 0x7f08009b;
        public static final int listMode = 0x7f08009c;
        public static final int listView_log_list = 0x7f08009d;
        public static final int lockscreen_message = 0x7f08009e;
        public static final int lockscreen_passwordfield = 0x7f08009f;
        public static final int lockscreen_submitbutton = 0x7f0800a0;
        public static final int login_password_btn = 0x7f0800a1;
        public static final int login_password_edit = 0x7f0800a2;
        public static final int logs_row_general_adrow1_label = 0x7f0800a3;
        public static final int logs_row_general_adrow1_layout = 0x7f0800a4;
        public static final int logs_row_general_adrow1_value = 0x7f0800a5;
        public static final int logs_row_general_adrow2_label = 0x7f0800a6;
        public static final int logs_row_general_adrow2_layout = 0x7f0800a7;
        public static final int logs_row_general_adrow2_value = 0x7f0800a8;
        public static final int logs_row_general_adrow3_label = 0x7f0800a9;
        public static final int logs_row_general_adrow3_layout = 0x7f0800aa;
        public static final int logs_row_general_adrow3_value = 0x7f0800ab;
        public static final int logs_row_general_date_label = 0x7f0800ac;
        public static final int logs_row_general_date_value = 0x7f0800ad;
        public static final int logs_row_general_note_label = 0x7f0800ae;
        public static final int logs_row_general_note_layout = 0x7f0800af;
        public static final int logs_row_general_note_value = 0x7f0800b0;
        public static final int logs_row_general_zone_label = 0x7f0800b1;
        public static final int logs_row_general_zone_value = 0x7f0800b2;
        public static final int main_antivirus = 0x7f0800b3;
        public static final int main_applications = 0x7f0800b4;
        public static final int main_backup = 0x7f0800b5;
        public static final int main_block_income = 0x7f0800b6;
        public static final int main_logo = 0x7f0800b7;
        public static final int main_parental_control = 0x7f0800b8;
        public static final int main_safe_browser = 0x7f0800b9;
        public static final int menu_about = 0x7f0800ba;
        public static final int menu_activity_license_send = 0x7f0800bb;
        public static final int menu_antivirus_help = 0x7f0800bc;
        public static final int menu_backup_help = 0x7f0800bd;
        public static final int menu_blocker_lists_add_item = 0x7f0800be;
        public static final int menu_blocker_lists_add_item_contacts = 0x7f0800bf;
        public static final int menu_blocker_lists_add_item_manually = 0x7f0800c0;
        public static final int menu_blockers_help = 0x7f0800c1;
        public static final int menu_delete = 0x7f0800c2;
        public static final int menu_deregister = 0x7f0800c3;
        public static final int menu_exit = 0x7f0800c4;
        public static final int menu_license = 0x7f0800c5;
        public static final int menu_login = 0x7f0800c6;
        public static final int menu_logs = 0x7f0800c7;
        public static final int menu_logs_clear = 0x7f0800c8;
        public static final int menu_logs_refresh = 0x7f0800c9;
        public static final int menu_remote_control_command_sender_help = 0x7f0800ca;
        public static final int menu_remote_control_command_sender_send = 0x7f0800cb;
        public static final int menu_remote_control_lists_add_item = 0x7f0800cc;
        public static final int menu_remote_control_lists_add_item_contacts = 0x7f0800cd;
        public static final int menu_remote_control_lists_add_item_manually = 0x7f0800ce;
        public static final int menu_remote_control_manual_phone_number_editor_save = 0x7f0800cf;
        public static final int menu_safe_browser_editor_add = 0x7f0800d0;
        public static final int menu_safe_browser_help = 0x7f0800d1;
        public static final int menu_settings = 0x7f0800d2;
        public static final int menu_support = 0x7f0800d3;
        public static final int menu_whats_new = 0x7f0800d4;
        public static final int menu_wizard = 0x7f0800d5;
        public static final int none = 0x7f0800d6;
        public static final int normal = 0x7f0800d7;
        public static final int pager = 0x7f0800d8;
        public static final int parental_app_icon = 0x7f0800d9;
        public static final int parental_app_name = 0x7f0800da;
        public static final int parental_btn_save = 0x7f0800db;
        public static final int parental_password_btn = 0x7f0800dc;
        public static final int parental_password_edit = 0x7f0800dd;
        public static final int parental_password_text_view = 0x7f0800de;
        public static final int password_change_check_show_password = 0x7f0800df;
        public static final int password_change_edit_new_pwd = 0x7f0800e0;
        public static final int password_change_edit_old_pwd = 0x7f0800e1;
        public static final int password_change_label_new_pwd = 0x7f0800e2;
        public static final int password_change_label_old_pwd = 0x7f0800e3;
        public static final int password_new_check_show_password = 0x7f0800e4;
        public static final int password_new_edit_pwd = 0x7f0800e5;
        public static final int password_new_label_pwd = 0x7f0800e6;
        public static final int progress = 0x7f0800e7;
        public static final int progressBar = 0x7f0800e8;
        public static final int remote_control_supervisors_contact = 0x7f0800e9;
        public static final int remote_control_supervisors_icon = 0x7f0800ea;
        public static final int remote_control_supervisors_number = 0x7f0800eb;
        public static final int remote_control_supervisors_remove = 0x7f0800ec;
        public static final int remote_control_white_list_contact = 0x7f0800ed;
        public static final int remote_control_white_list_icon = 0x7f0800ee;
        public static final int remote_control_white_list_number = 0x7f0800ef;
        public static final int remote_control_white_list_remove = 0x7f0800f0;
        public static final int restore_delete_old_contact = 0x7f0800f1;
        public static final int restore_password = 0x7f0800f2;
        public static final int restore_recommendation_text = 0x7f0800f3;
        public static final int restore_recommendation_title = 0x7f0800f4;
        public static final int safe_browser_editor_domain = 0x7f0800f5;
        public static final int satellite = 0x7f0800f6;
        public static final int scrollView1 = 0x7f0800f7;
        public static final int showCustom = 0x7f0800f8;
        public static final int showHome = 0x7f0800f9;
        public static final int showTitle = 0x7f0800fa;
        public static final int spinner_login_type = 0x7f0800fb;
        public static final int spinner_logs_filter = 0x7f0800fc;
        public static final int spinner_remote_control_command_sender_command = 0x7f0800fd;
        public static final int spinner_remote_control_command_sender_format = 0x7f0800fe;
        public static final int step_container = 0x7f0800ff;
        public static final int support_call = 0x7f080100;
        public static final int support_mail = 0x7f080101;
        public static final int tabMode = 0x7f080102;
        public static final int tableRow1 = 0x7f080103;
        public static final int terrain = 0x7f080104;
        public static final int text = 0x7f080105;
        public static final int textView_blocker_list_add_note = 0x7f080106;
        public static final int textView_blocker_list_add_number = 0x7f080107;
        public static final int textView_logs_filter = 0x7f080108;
        public static final int textView_logs_filter_label = 0x7f080109;
        public static final int textView_logs_list = 0x7f08010a;
        public static final int textView_logs_list_label = 0x7f08010b;
        public static final int textView_logs_no_item = 0x7f08010c;
        public static final int textView_remote_control_command_sender_command = 0x7f08010d;
        public static final int textView_remote_control_command_sender_format = 0x7f08010e;
        public static final int textView_remote_control_command_sender_note = 0x7f08010f;
        public static final int textView_remote_control_command_sender_password = 0x7f080110;
        public static final int textView_remote_control_command_sender_recipient = 0x7f080111;
        public static final int textView_remote_control_manual_phone_number_editor_contact = 0x7f080112;
        public static final int textView_remote_control_manual_phone_number_editor_note = 0x7f080113;
        public static final int textView_remote_control_manual_phone_number_editor_phone = 0x7f080114;
        public static final int trial_text = 0x7f080115;
        public static final int url_back_icon = 0x7f080116;
        public static final int url_bar = 0x7f080117;
        public static final int url_icon = 0x7f080118;
        public static final int url_link = 0x7f080119;
        public static final int url_open = 0x7f08011a;
        public static final int useLogo = 0x7f08011b;
        public static final int webView = 0x7f08011c;
        public static final int wizard_block_uninst = 0x7f08011d;
        public static final int wizard_btn_back = 0x7f08011e;
        public static final int wizard_btn_next = 0x7f08011f;
        public static final int wizard_button_bar = 0x7f080120;
        public static final int wizard_next_button = 0x7f080121;
        public static final int wizard_password_one = 0x7f080122;
        public static final int wizard_password_two = 0x7f080123;
        public static final int wizard_portal_company = 0x7f080124;
        public static final int wizard_portal_country = 0x7f080125;
        public static final int wizard_portal_email = 0x7f080126;
        public static final int wizard_portal_email_nwc = 0x7f080127;
        public static final int wizard_portal_enabled = 0x7f080128;
        public static final int wizard_portal_name = 0x7f080129;
        public static final int wizard_portal_number = 0x7f08012a;
        public static final int wizard_portal_password = 0x7f08012b;
        public static final int wizard_portal_password_indicator = 0x7f08012c;
        public static final int wizard_portal_password_show_check = 0x7f08012d;
        public static final int wizard_previous_button = 0x7f08012e;
        public static final int wizard_reg_acc_email = 0x7f08012f;
        public static final int wizard_reg_acc_password = 0x7f080130;
        public static final int wizard_reg_activation_code = 0x7f080131;
        public static final int wizard_reg_is_trial = 0x7f080132;
        public static final int wizard_remote_command_check = 0x7f080133;
        public static final int wizard_remote_command_desc = 0x7f080134;
        public static final int wizard_remote_command_name = 0x7f080135;
        public static final int wizard_remote_control_list = 0x7f080136;
        public static final int wizard_show_password = 0x7f080137;
        public static final int wizard_skip_btn = 0x7f080138;
        public static final int wizard_start_btn = 0x7f080139;
        public static final int wizard_wrong_password_log = 0x7f08013a;
        public static final int wrap_content = 0x7f08013b;
    }
    public static final class integer {
        public static final int abs__max_action_buttons = 0x7f090000;
        public static final int google_play_services_version = 0x7f090001;
    }
    public static final class layout {
        public static final int abs__action_bar_home = 0x7f0a0000;
        public static final int abs__action_bar_tab = 0x7f0a0001;
        public static final int abs__action_bar_tab_bar_view = 0x7f0a0002;
        public static final int abs__action_bar_title_item = 0x7f0a0003;
        public static final int abs__action_menu_item_layout = 0x7f0a0004;
        public static final int abs__action_menu_layout = 0x7f0a0005;
        public static final int abs__action_mode_bar = 0x7f0a0006;
        public static final int abs__action_mode_close_item = 0x7f0a0007;
        public static final int abs__activity_chooser_view = 0x7f0a0008;
        public static final int abs__activity_chooser_view_list_item = 0x7f0a0009;
        public static final int abs__list_menu_item_checkbox = 0x7f0a000a;
        public static final int abs__list_menu_item_icon = 0x7f0a000b;
        public static final int abs__list_menu_item_radio = 0x7f0a000c;
        public static final int abs__popup_menu_item_layout = 0x7f0a000d;
        public static final int abs__screen_action_bar = 0x7f0a000e;
        public static final int abs__screen_action_bar_overlay = 0x7f0a000f;
        public static final int abs__screen_simple = 0x7f0a0010;
        public static final int abs__screen_simple_overlay_action_mode = 0x7f0a0011;
        public static final int abs__search_dropdown_item_icons_2line = 0x7f0a0012;
        public static final int abs__search_view = 0x7f0a0013;
        public static final int abs__simple_dropdown_hint = 0x7f0a0014;
        public static final int activity_about = 0x7f0a0015;
        public static final int activity_antivirus_cemetery_header = 0x7f0a0016;
        public static final int activity_antivirus_cemetery_row = 0x7f0a0017;
        public static final int activity_antivirus_general_header = 0x7f0a0018;
        public static final int activity_antivirus_general_item = 0x7f0a0019;
        public static final int activity_antivirus_general_item_premium = 0x7f0a001a;
        public static final int activity_antivirus_infected_asker = 0x7f0a001b;
        public static final int activity_antivirus_report = 0x7f0a001c;
        public static final int activity_antivirus_report_infection_list_child = 0x7f0a001d;
        public static final int activity_antivirus_scanner = 0x7f0a001e;
        public static final int activity_blocker_list_add = 0x7f0a001f;
        public static final int activity_blocker_pick = 0x7f0a0020;
        public static final int activity_geofencing_map = 0x7f0a0021;
        public static final int activity_help = 0x7f0a0022;
        public static final int activity_license = 0x7f0a0023;
        public static final int activity_login = 0x7f0a0024;
        public static final int activity_logs = 0x7f0a0025;
        public static final int activity_main_applock = 0x7f0a0026;
        public static final int activity_main_no_applock = 0x7f0a0027;
        public static final int activity_parental_app_lock = 0x7f0a0028;
        public static final int activity_remote_control_command_sender = 0x7f0a0029;
        public static final int activity_remote_control_lock = 0x7f0a002a;
        public static final int activity_remote_control_manual_phone_number_editor = 0x7f0a002b;
        public static final int activity_remote_control_supervisors_row = 0x7f0a002c;
        public static final int activity_remote_control_white_list_row = 0x7f0a002d;
        public static final int activity_safe_browser_filter_editor = 0x7f0a002e;
        public static final int activity_support = 0x7f0a002f;
        public static final int activity_user_login = 0x7f0a0030;
        public static final int activity_wizard = 0x7f0a0031;
        public static final int alert_password_change = 0x7f0a0032;
        public static final int alert_password_new = 0x7f0a0033;
        public static final int alert_radius_set = 0x7f0a0034;
        public static final int app_info = 0x7f0a0035;
        public static final int app_info_legend = 0x7f0a0036;
        public static final int app_info_list_header = 0x7f0a0037;
        public static final int app_info_list_row = 0x7f0a0038;
        public static final int app_info_perms_header = 0x7f0a0039;
        public static final int app_info_perms_list_row = 0x7f0a003a;
        public static final int app_info_perms_row = 0x7f0a003b;
        public static final int backup_list = 0x7f0a003c;
        public static final int backup_new_dialog = 0x7f0a003d;
        public static final int backup_new_password = 0x7f0a003e;
        public static final int blocker_contact_picker_row = 0x7f0a003f;
        public static final int blocker_numbers_listview_row = 0x7f0a0040;
        public static final int dialog_additional_info = 0x7f0a0041;
        public static final int fragment_tabs_pager = 0x7f0a0042;
        public static final int fragment_tabs_pager_ = 0x7f0a0043;
        public static final int logs_row_general = 0x7f0a0044;
        public static final int parental_lock_app_list = 0x7f0a0045;
        public static final int restore_backup_password = 0x7f0a0046;
        public static final int safe_browser = 0x7f0a0047;
        public static final int safe_browser_editor_item = 0x7f0a0048;
        public static final int sherlock_spinner_dropdown_item = 0x7f0a0049;
        public static final int sherlock_spinner_item = 0x7f0a004a;
        public static final int wizard = 0x7f0a004b;
        public static final int wizard_end_step = 0x7f0a004c;
        public static final int wizard_information_activity = 0x7f0a004d;
        public static final int wizard_password_step = 0x7f0a004e;
        public static final int wizard_portal_login_step = 0x7f0a004f;
        public static final int wizard_registration_step = 0x7f0a0050;
        public static final int wizard_remote_control_row = 0x7f0a0051;
        public static final int wizard_remote_control_step = 0x7f0a0052;
        public static final int wizard_remote_control_step_pwd_not_set = 0x7f0a0053;
    }
    public static final class menu {
        public static final int about_license = 0x7f0b0000;
        public static final int activity_antivirus_general = 0x7f0b0001;
        public static final int activity_blocker_add_phone_number = 0x7f0b0002;
        public static final int activity_blocker_in_out = 0x7f0b0003;
        public static final int activity_blocker_lists_editor = 0x7f0b0004;
        public static final int activity_license = 0x7f0b0005;
        public static final int activity_logs = 0x7f0b0006;
        public static final int activity_main = 0x7f0b0007;
        public static final int activity_remote_control_command_sender = 0x7f0b0008;
        public static final int activity_remote_control_lists_editor = 0x7f0b0009;
        public static final int activity_remote_control_manual_phone_number_editor = 0x7f0b000a;
        public static final int activity_safe_browser = 0x7f0b000b;
        public static final int activity_safe_browser_editor = 0x7f0b000c;
        public static final int appinfolist_activity = 0x7f0b000d;
        public static final int backup_activity = 0x7f0b000e;
        public static final int backup_context = 0x7f0b000f;
    }
    public static final class plurals {
        public static final int trial_days = 0x7f0c0000;
    }
    public static final class string {
        public static final int about_content = 0x7f0d0000;
        public static final int abs__action_bar_home_description = 0x7f0d0001;
        public static final int abs__action_bar_up_description = 0x7f0d0002;
        public static final int abs__action_menu_overflow_description = 0x7f0d0003;
        public static final int abs__action_mode_done = 0x7f0d0004;
        public static final int abs__activity_chooser_view_see_all = 0x7f0d0005;
        public static final int abs__activitychooserview_choose_application = 0x7f0d0006;
        public static final int abs__searchview_description_clear = 0x7f0d0007;
        public static final int abs__searchview_description_query = 0x7f0d0008;
        public static final int abs__searchview_description_search = 0x7f0d0009;
        public static final int abs__searchview_description_submit = 0x7f0d000a;
        public static final int abs__searchview_description_voice = 0x7f0d000b;
        public static final int abs__shareactionprovider_share_with = 0x7f0d000c;
        public static final int abs__shareactionprovider_share_with_application = 0x7f0d000d;
        public static final int action_finish = 0x7f0d000e;
        public static final int action_next = 0x7f0d000f;
        public static final int action_previous = 0x7f0d0010;
        public static final int activity_title_antivirus_general = 0x7f0d0011;
        public static final int activity_title_login = 0x7f0d0012;
        public static final int activity_title_main = 0x7f0d0013;
        public static final int alert_lic_exceeded_go_to_registration_text = 0x7f0d0014;
        public static final int alert_lic_exceeded_go_to_registration_title = 0x7f0d0015;
        public static final int alert_lic_exceeded_go_to_registration_trial_text = 0x7f0d0016;
        public static final int alert_lic_go_to_buy = 0x7f0d0017;
        public static final int alert_lic_go_to_form = 0x7f0d0018;
        public static final int alert_lic_go_to_registration_text = 0x7f0d0019;
        public static final int alert_lic_go_to_registration_title = 0x7f0d001a;
        public static final int alert_lic_trial_go_to_registration_text = 0x7f0d001b;
        public static final int alert_lic_trial_go_to_registration_title = 0x7f0d001c;
        public static final int alert_logs_ask_clear_list = 0x7f0d001d;
        public static final int alert_need_password = 0x7f0d001e;
        public static final int alert_need_password_desc = 0x7f0d001f;
        public static final int alert_need_permissions = 0x7f0d0020;
        public static final int alert_operation_failed_conn_comm = 0x7f0d0021;
        public static final int alert_operation_failed_not_connection = 0x7f0d0022;
        public static final int alert_operation_failed_timeout = 0x7f0d0023;
        public static final int alert_operation_failed_tit = 0x7f0d0024;
        public static final int alert_operation_failed_txt = 0x7f0d0025;
        public static final int alert_password_change_check_show_password = 0x7f0d0026;
        public static final int alert_password_change_label = 0x7f0d0027;
        public static final int alert_password_change_label_new_pwd = 0x7f0d0028;
        public static final int alert_password_change_label_old_pwd = 0x7f0d0029;
        public static final int alert_password_new_check_show_password = 0x7f0d002a;
        public static final int alert_password_new_label = 0x7f0d002b;
        public static final int alert_password_new_label_pwd = 0x7f0d002c;
        public static final int alert_radius_settings = 0x7f0d002d;
        public static final int alert_remote_control_lists_remove_item = 0x7f0d002e;
        public static final int alert_whats_new_text = 0x7f0d002f;
        public static final int alert_whats_new_title = 0x7f0d0030;
        public static final int antivirus_cemetery_infection = 0x7f0d0031;
        public static final int antivirus_cemetery_infections = 0x7f0d0032;
        public static final int antivirus_cemetery_no_infections = 0x7f0d0033;
        public static final int antivirus_cemetery_report = 0x7f0d0034;
        public static final int antivirus_cemetery_scan_result_desc = 0x7f0d0035;
        public static final int antivirus_cemetery_scan_result_list = 0x7f0d0036;
        public static final int antivirus_cemetery_scanned_apps = 0x7f0d0037;
        public static final int antivirus_cemetery_scanned_files = 0x7f0d0038;
        public static final int antivirus_cemetery_scanned_mixed = 0x7f0d0039;
        public static final int antivirus_cemetery_title = 0x7f0d003a;
        public static final int antivirus_general_header_desc = 0x7f0d003b;
        public static final int antivirus_general_header_label = 0x7f0d003c;
        public static final int antivirus_general_last_upd = 0x7f0d003d;
        public static final int antivirus_infected_asker_desc = 0x7f0d003e;
        public static final int antivirus_infected_asker_group_details = 0x7f0d003f;
        public static final int antivirus_report_desc = 0x7f0d0040;
        public static final int antivirus_report_details_clean_infection_file_cannot_delete = 0x7f0d0041;
        public static final int antivirus_report_details_clean_infection_file_deleted = 0x7f0d0042;
        public static final int antivirus_report_details_clean_infection_file_not_found = 0x7f0d0043;
        public static final int antivirus_report_details_infected_applications = 0x7f0d0044;
        public static final int antivirus_report_details_infected_files = 0x7f0d0045;
        public static final int antivirus_report_details_no_infections = 0x7f0d0046;
        public static final int antivirus_report_details_no_infections_found = 0x7f0d0047;
        public static final int antivirus_report_details_start_label = 0x7f0d0048;
        public static final int antivirus_report_details_start_value_dummy = 0x7f0d0049;
        public static final int antivirus_report_details_stop_label = 0x7f0d004a;
        public static final int antivirus_report_details_stop_value_dummy = 0x7f0d004b;
        public static final int antivirus_report_group_details = 0x7f0d004c;
        public static final int antivirus_scan_virdb_empty_text = 0x7f0d004d;
        public static final int antivirus_scan_virdb_empty_title = 0x7f0d004e;
        public static final int antivirus_scanner_all_done = 0x7f0d004f;
        public static final int antivirus_scanner_button_cancel = 0x7f0d0050;
        public static final int antivirus_scanner_button_canceling = 0x7f0d0051;
        public static final int antivirus_scanner_button_report = 0x7f0d0052;
        public static final int antivirus_scanner_desc = 0x7f0d0053;
        public static final int antivirus_scanner_group_details = 0x7f0d0054;
        public static final int antivirus_scanner_group_stats = 0x7f0d0055;
        public static final int antivirus_scanner_label_apps = 0x7f0d0056;
        public static final int antivirus_scanner_label_files = 0x7f0d0057;
        public static final int antivirus_scanner_label_folders = 0x7f0d0058;
        public static final int antivirus_scanner_label_infections = 0x7f0d0059;
        public static final int antivirus_scanner_template_progress = 0x7f0d005a;
        public static final int antivirus_scanner_toast_scanning_cancel = 0x7f0d005b;
        public static final int antivirus_scanner_toast_scanning_done = 0x7f0d005c;
        public static final int antivirus_scanner_toast_scanning_error = 0x7f0d005d;
        public static final int antivirus_scanner_value_apps_dummy = 0x7f0d005e;
        public static final int antivirus_scanner_value_detail_name_dummy = 0x7f0d005f;
        public static final int antivirus_scanner_value_detail_package_dummy = 0x7f0d0060;
        public static final int antivirus_scanner_value_detail_progress_dummy = 0x7f0d0061;
        public static final int antivirus_scanner_value_files_dummy = 0x7f0d0062;
        public static final int antivirus_scanner_value_folders_dummy = 0x7f0d0063;
        public static final int antivirus_scanner_value_infections_dummy = 0x7f0d0064;
        public static final int antivirus_update_toast_conn_type_restriction = 0x7f0d0065;
        public static final int antivirus_update_toast_failed = 0x7f0d0066;
        public static final int antivirus_update_toast_not_connected = 0x7f0d0067;
        public static final int antivirus_update_toast_roaming = 0x7f0d0068;
        public static final int antivirus_update_toast_up_to_date = 0x7f0d0069;
        public static final int app_info_applist = 0x7f0d006a;
        public static final int app_info_applist_perms_separator = 0x7f0d006b;
        public static final int app_info_applist_perms_subtitle = 0x7f0d006c;
        public static final int app_info_permslist = 0x7f0d006d;
        public static final int app_info_permslist_subtitle = 0x7f0d006e;
        public static final int app_info_tab_applist_title = 0x7f0d006f;
        public static final int app_info_tab_legend_title = 0x7f0d0070;
        public static final int app_info_tab_perms_title = 0x7f0d0071;
        public static final int app_info_tab_running_title = 0x7f0d0072;
        public static final int app_info_tab_services_title = 0x7f0d0073;
        public static final int app_info_tab_tasks_title = 0x7f0d0074;
        public static final int app_info_unknown = 0x7f0d0075;
        public static final int app_link = 0x7f0d0076;
        public static final int app_name = 0x7f0d0077;
        public static final int app_title = 0x7f0d0078;
        public static final int app_version = 0x7f0d0079;
        public static final int auth_client_needs_enabling_title = 0x7f0d007a;
        public static final int auth_client_needs_installation_title = 0x7f0d007b;
        public static final int auth_client_needs_update_title = 0x7f0d007c;
        public static final int auth_client_play_services_err_notification_msg = 0x7f0d007d;
        public static final int auth_client_requested_by_msg = 0x7f0d007e;
        public static final int auth_client_using_bad_version_title = 0x7f0d007f;
        public static final int backup_aborted = 0x7f0d0080;
        public static final int backup_backup_started = 0x7f0d0081;
        public static final int backup_created = 0x7f0d0082;
        public static final int backup_creating_backup = 0x7f0d0083;
        public static final int backup_deleting = 0x7f0d0084;
        public static final int backup_enc_failed = 0x7f0d0085;
        public static final int backup_enter_name = 0x7f0d0086;
        public static final int backup_enter_passwd_enc = 0x7f0d0087;
        public static final int backup_enter_password = 0x7f0d0088;
        public static final int backup_exporting = 0x7f0d0089;
        public static final int backup_filename = 0x7f0d008a;
        public static final int backup_invalid_filename = 0x7f0d008b;
        public static final int backup_no_contact = 0x7f0d008c;
        public static final int backup_passwd_min_length = 0x7f0d008d;
        public static final int backup_storage_error = 0x7f0d008e;
        public static final int backup_storage_mkdir_error = 0x7f0d008f;
        public static final int backup_storage_not_available = 0x7f0d0090;
        public static final int backup_storage_not_writable = 0x7f0d0091;
        public static final int backup_storage_path_not_dir = 0x7f0d0092;
        public static final int backup_ticker_backup_completed = 0x7f0d0093;
        public static final int backup_title = 0x7f0d0094;
        public static final int backup_write_file_error = 0x7f0d0095;
        public static final int billingPurchaseButton = 0x7f0d0096;
        public static final int billingPurchaseText = 0x7f0d0097;
        public static final int billingPurchaseTitle = 0x7f0d0098;
        public static final int blocker_blacklist = 0x7f0d0099;
        public static final int blocker_blacklist_editor = 0x7f0d009a;
        public static final int blocker_blacklist_editor_sum = 0x7f0d009b;
        public static final int blocker_blocking_mode_in_sum = 0x7f0d009c;
        public static final int blocker_blocking_mode_in_sum_profile = 0x7f0d009d;
        public static final int blocker_blocking_mode_out_sum = 0x7f0d009e;
        public static final int blocker_blocking_mode_out_sum_profile = 0x7f0d009f;
        public static final int blocker_blocking_mode_tit = 0x7f0d00a0;
        public static final int blocker_in_activity_title = 0x7f0d00a1;
        public static final int blocker_listnumber_tit_black_list_0 = 0x7f0d00a2;
        public static final int blocker_listnumber_tit_black_list_1 = 0x7f0d00a3;
        public static final int blocker_listnumber_tit_white_list_0 = 0x7f0d00a4;
        public static final int blocker_listnumber_tit_white_list_1 = 0x7f0d00a5;
        public static final int blocker_mms = 0x7f0d00a6;
        public static final int blocker_number_list_add_bl_list_contains = 0x7f0d00a7;
        public static final int blocker_number_list_add_note = 0x7f0d00a8;
        public static final int blocker_number_list_add_wl_list_contains = 0x7f0d00a9;
        public static final int blocker_out_activity_title = 0x7f0d00aa;
        public static final int blocker_remove_number = 0x7f0d00ab;
        public static final int blocker_save = 0x7f0d00ac;
        public static final int blocker_sms_allow = 0x7f0d00ad;
        public static final int blocker_sms_block = 0x7f0d00ae;
        public static final int blocker_unknown_numbers = 0x7f0d00af;
        public static final int blocker_voice_allow = 0x7f0d00b0;
        public static final int blocker_voice_block = 0x7f0d00b1;
        public static final int blocker_whitelist = 0x7f0d00b2;
        public static final int blocker_whitelist_editor = 0x7f0d00b3;
        public static final int blocker_whitelist_editor_sum = 0x7f0d00b4;
        public static final int button_cancel = 0x7f0d00b5;
        public static final int button_change = 0x7f0d00b6;
        public static final int button_close = 0x7f0d00b7;
        public static final int button_create = 0x7f0d00b8;
        public static final int button_delete_all = 0x7f0d00b9;
        public static final int button_delete_category = 0x7f0d00ba;
        public static final int button_main_antitheft = 0x7f0d00bb;
        public static final int button_main_appinfo = 0x7f0d00bc;
        public static final int button_main_backup = 0x7f0d00bd;
        public static final int button_main_block_in = 0x7f0d00be;
        public static final int button_main_block_out = 0x7f0d00bf;
        public static final int button_main_parental_control = 0x7f0d00c0;
        public static final int button_main_scan = 0x7f0d00c1;
        public static final int button_main_web = 0x7f0d00c2;
        public static final int button_no = 0x7f0d00c3;
        public static final int button_ok = 0x7f0d00c4;
        public static final int button_remove = 0x7f0d00c5;
        public static final int button_stop = 0x7f0d00c6;
        public static final int button_unlock = 0x7f0d00c7;
        public static final int button_yes = 0x7f0d00c8;
        public static final int common_google_play_services_enable_button = 0x7f0d00c9;
        public static final int common_google_play_services_enable_text = 0x7f0d00ca;
        public static final int common_google_play_services_enable_title = 0x7f0d00cb;
        public static final int common_google_play_services_install_button = 0x7f0d00cc;
        public static final int common_google_play_services_install_text_phone = 0x7f0d00cd;
        public static final int common_google_play_services_install_text_tablet = 0x7f0d00ce;
        public static final int common_google_play_services_install_title = 0x7f0d00cf;
        public static final int common_google_play_services_invalid_account_text = 0x7f0d00d0;
        public static final int common_google_play_services_invalid_account_title = 0x7f0d00d1;
        public static final int common_google_play_services_network_error_text = 0x7f0d00d2;
        public static final int common_google_play_services_network_error_title = 0x7f0d00d3;
        public static final int common_google_play_services_unknown_issue = 0x7f0d00d4;
        public static final int common_google_play_services_unsupported_date_text = 0x7f0d00d5;
        public static final int common_google_play_services_unsupported_text = 0x7f0d00d6;
        public static final int common_google_play_services_unsupported_title = 0x7f0d00d7;
        public static final int common_google_play_services_update_button = 0x7f0d00d8;
        public static final int common_google_play_services_update_text = 0x7f0d00d9;
        public static final int common_google_play_services_update_title = 0x7f0d00da;
        public static final int common_signin_button_text = 0x7f0d00db;
        public static final int common_signin_button_text_long = 0x7f0d00dc;
        public static final int company_link = 0x7f0d00dd;
        public static final int copyright = 0x7f0d00de;
        public static final int delete_error = 0x7f0d00df;
        public static final int delete_file_query = 0x7f0d00e0;
        public static final int delete_query = 0x7f0d00e1;
        public static final int delete_successfully = 0x7f0d00e2;
        public static final int delete_title = 0x7f0d00e3;
        public static final int dialog_additional_device_desc_hint = 0x7f0d00e4;
        public static final int dialog_additional_email_hint = 0x7f0d00e5;
        public static final int dialog_additional_insert_sn = 0x7f0d00e6;
        public static final int dialog_additional_optionally = 0x7f0d00e7;
        public static final int dialog_additional_serial_num_hint = 0x7f0d00e8;
        public static final int dialog_title_collecting_apps = 0x7f0d00e9;
        public static final int empty = 0x7f0d00ea;
        public static final int error_title = 0x7f0d00eb;
        public static final int fomat_date = 0x7f0d00ec;
        public static final int help_antivirus = 0x7f0d00ed;
        public static final int help_backup_contacts = 0x7f0d00ee;
        public static final int help_filters_of_call_and_messages = 0x7f0d00ef;
        public static final int help_remote_control = 0x7f0d00f0;
        public static final int help_safe_browser = 0x7f0d00f1;
        public static final int help_title = 0x7f0d00f2;
        public static final int license_address = 0x7f0d00f3;
        public static final int license_city = 0x7f0d00f4;
        public static final int license_company = 0x7f0d00f5;
        public static final int license_deregister_dialog_negative = 0x7f0d00f6;
        public static final int license_deregister_dialog_positive = 0x7f0d00f7;
        public static final int license_deregister_dialog_progress = 0x7f0d00f8;
        public static final int license_deregister_dialog_title = 0x7f0d00f9;
        public static final int license_deregister_result_ok = 0x7f0d00fa;
        public static final int license_email_address = 0x7f0d00fb;
        public static final int license_note = 0x7f0d00fc;
        public static final int license_phone = 0x7f0d00fd;
        public static final int license_registration_ = 0x7f0d00fe;
        public static final int license_registration_ac = 0x7f0d00ff;
        public static final int license_registration_email = 0x7f0d0100;
        public static final int license_registration_invalid = 0x7f0d0101;
        public static final int license_registration_invalid_format = 0x7f0d0102;
        public static final int license_registration_no_connection = 0x7f0d0103;
        public static final int license_registration_ok = 0x7f0d0104;
        public static final int license_registration_ok_verifi = 0x7f0d0105;
        public static final int license_registration_or = 0x7f0d0106;
        public static final int license_registration_pwd = 0x7f0d0107;
        public static final int license_registration_server_err = 0x7f0d0108;
        public static final int license_registration_server_error = 0x7f0d0109;
        public static final int license_registration_title = 0x7f0d010a;
        public static final int license_registration_type1 = 0x7f0d010b;
        public static final int license_registration_type2 = 0x7f0d010c;
        public static final int license_registration_type3 = 0x7f0d010d;
        public static final int license_registration_types = 0x7f0d010e;
        public static final int license_registration_wait_text = 0x7f0d010f;
        public static final int license_registration_wait_title = 0x7f0d0110;
        public static final int license_sn = 0x7f0d0111;
        public static final int license_state = 0x7f0d0112;
        public static final int license_valid_to = 0x7f0d0113;
        public static final int license_zip = 0x7f0d0114;
        public static final int lock_bad_password = 0x7f0d0115;
        public static final int lock_screen_button = 0x7f0d0116;
        public static final int lock_screen_header = 0x7f0d0117;
        public static final int login_password_hint = 0x7f0d0118;
        public static final int login_password_label = 0x7f0d0119;
        public static final int login_unlock = 0x7f0d011a;
        public static final int logs_category_unknown = 0x7f0d011b;
        public static final int logs_filter_label = 0x7f0d011c;
        public static final int logs_filter_prompt = 0x7f0d011d;
        public static final int logs_list_label = 0x7f0d011e;
        public static final int logs_none = 0x7f0d011f;
        public static final int logs_note_unknown = 0x7f0d0120;
        public static final int logs_row_call_from = 0x7f0d0121;
        public static final int logs_row_call_to = 0x7f0d0122;
        public static final int logs_row_general_date_label = 0x7f0d0123;
        public static final int logs_row_general_group_label = 0x7f0d0124;
        public static final int logs_row_general_note_label = 0x7f0d0125;
        public static final int logs_row_message = 0x7f0d0126;
        public static final int logs_row_received_from = 0x7f0d0127;
        public static final int logs_row_sent_to = 0x7f0d0128;
        public static final int logs_row_sms_from = 0x7f0d0129;
        public static final int logs_row_status = 0x7f0d012a;
        public static final int menu_about = 0x7f0d012b;
        public static final int menu_add = 0x7f0d012c;
        public static final int menu_applist = 0x7f0d012d;
        public static final int menu_delete = 0x7f0d012e;
        public static final int menu_deregister = 0x7f0d012f;
        public static final int menu_exit = 0x7f0d0130;
        public static final int menu_license = 0x7f0d0131;
        public static final int menu_login = 0x7f0d0132;
        public static final int menu_logs = 0x7f0d0133;
        public static final int menu_logs_clear = 0x7f0d0134;
        public static final int menu_logs_refresh = 0x7f0d0135;
        public static final int menu_product_license = 0x7f0d0136;
        public static final int menu_register = 0x7f0d0137;
        public static final int menu_remote_control_lists_add_item_calls = 0x7f0d0138;
        public static final int menu_remote_control_lists_add_item_contacts = 0x7f0d0139;
        public static final int menu_remote_control_lists_add_item_manually = 0x7f0d013a;
        public static final int menu_send = 0x7f0d013b;
        public static final int menu_settings = 0x7f0d013c;
        public static final int menu_support = 0x7f0d013d;
        public static final int menu_wizard = 0x7f0d013e;
        public static final int netdownload_downloading = 0x7f0d013f;
        public static final int netdownload_init_download = 0x7f0d0140;
        public static final int no_help_found = 0x7f0d0141;
        public static final int parental_account_settings_title = 0x7f0d0142;
        public static final int parental_admin_pwd_title = 0x7f0d0143;
        public static final int parental_app_list_summary = 0x7f0d0144;
        public static final int parental_app_list_title = 0x7f0d0145;
        public static final int parental_geofecning_notif_period_summary = 0x7f0d0146;
        public static final int parental_geofecning_notif_period_title = 0x7f0d0147;
        public static final int parental_geofencing_enable_summary = 0x7f0d0148;
        public static final int parental_geofencing_enable_title = 0x7f0d0149;
        public static final int parental_geofencing_location_summary = 0x7f0d014a;
        public static final int parental_geofencing_location_title = 0x7f0d014b;
        public static final int parental_geofencing_notif_number_summary = 0x7f0d014c;
        public static final int parental_geofencing_notif_number_title = 0x7f0d014d;
        public static final int parental_geofencing_notification_repeating_summary = 0x7f0d014e;
        public static final int parental_geofencing_notification_repeating_title = 0x7f0d014f;
        public static final int parental_geofencing_notification_sms_summary = 0x7f0d0150;
        public static final int parental_geofencing_notification_sms_title = 0x7f0d0151;
        public static final int parental_geofencing_providers_summary = 0x7f0d0152;
        public static final int parental_geofencing_providers_title = 0x7f0d0153;
        public static final int parental_geofencing_title = 0x7f0d0154;
        public static final int parental_lock_rules_title = 0x7f0d0155;
        public static final int parental_logging_timing_error = 0x7f0d0156;
        public static final int parental_notification_subtext = 0x7f0d0157;
        public static final int parental_notification_title_admin = 0x7f0d0158;
        public static final int parental_notification_title_user = 0x7f0d0159;
        public static final int parental_safe_browsing_categories_summary = 0x7f0d015a;
        public static final int parental_safe_browsing_categories_title = 0x7f0d015b;
        public static final int parental_safe_browsing_enabled_summary = 0x7f0d015c;
        public static final int parental_safe_browsing_enabled_title = 0x7f0d015d;
        public static final int parental_safe_browsing_filter_blacklist = 0x7f0d015e;
        public static final int parental_safe_browsing_filter_blacklist_summary = 0x7f0d015f;
        public static final int parental_safe_browsing_filter_whitelist = 0x7f0d0160;
        public static final int parental_safe_browsing_filter_whitelist_summary = 0x7f0d0161;
        public static final int parental_safe_browsing_title = 0x7f0d0162;
        public static final int parental_save = 0x7f0d0163;
        public static final int parental_settings_title = 0x7f0d0164;
        public static final int parental_start_summary = 0x7f0d0165;
        public static final int parental_start_title = 0x7f0d0166;
        public static final int parental_timing_enabled_summary = 0x7f0d0167;
        public static final int parental_timing_enabled_title = 0x7f0d0168;
        public static final int parental_timing_period_end = 0x7f0d0169;
        public static final int parental_timing_period_start = 0x7f0d016a;
        public static final int parental_timing_title = 0x7f0d016b;
        public static final int parental_unlock = 0x7f0d016c;
        public static final int parental_unlock_desc = 0x7f0d016d;
        public static final int parental_user_pwd_title = 0x7f0d016e;
        public static final int portal_registration_email_registered = 0x7f0d016f;
        public static final int portal_registration_ok = 0x7f0d0170;
        public static final int portal_registration_yet_registered = 0x7f0d0171;
        public static final int prefs_antivirus = 0x7f0d0172;
        public static final int prefs_antivirus_oa = 0x7f0d0173;
        public static final int prefs_antivirus_oa_scan_added_app = 0x7f0d0174;
        public static final int prefs_antivirus_oa_scan_added_app_sum = 0x7f0d0175;
        public static final int prefs_antivirus_oa_scan_location_download = 0x7f0d0176;
        public static final int prefs_antivirus_oa_scan_location_download_loc = 0x7f0d0177;
        public static final int prefs_antivirus_oa_scan_location_download_sum = 0x7f0d0178;
        public static final int prefs_antivirus_oa_scan_updated_app = 0x7f0d0179;
        public static final int prefs_antivirus_oa_scan_updated_app_sum = 0x7f0d017a;
        public static final int prefs_antivirus_od = 0x7f0d017b;
        public static final int prefs_antivirus_od_scan_system_apps = 0x7f0d017c;
        public static final int prefs_antivirus_od_scan_system_apps_sum = 0x7f0d017d;
        public static final int prefs_antivirus_update = 0x7f0d017e;
        public static final int prefs_antivirus_update_check_after_connect = 0x7f0d017f;
        public static final int prefs_antivirus_update_check_after_connect_sum = 0x7f0d0180;
        public static final int prefs_antivirus_update_connection_type_restriction = 0x7f0d0181;
        public static final int prefs_antivirus_update_connection_type_restriction_sum = 0x7f0d0182;
        public static final int prefs_antivirus_update_enable_roaming = 0x7f0d0183;
        public static final int prefs_antivirus_update_enable_roaming_sum = 0x7f0d0184;
        public static final int prefs_antivirus_update_enabled = 0x7f0d0185;
        public static final int prefs_antivirus_update_enabled_sum = 0x7f0d0186;
        public static final int prefs_antivirus_update_interval = 0x7f0d0187;
        public static final int prefs_antivirus_update_interval_detail = 0x7f0d0188;
        public static final int prefs_antivirus_update_interval_sum = 0x7f0d0189;
        public static final int prefs_antivirus_update_startup_delay = 0x7f0d018a;
        public static final int prefs_antivirus_update_startup_delay_detail = 0x7f0d018b;
        public static final int prefs_antivirus_update_startup_delay_sum = 0x7f0d018c;
        public static final int prefs_backup_contacts = 0x7f0d018d;
        public static final int prefs_backup_contacts_location = 0x7f0d018e;
        public static final int prefs_backup_contacts_location_is_short = 0x7f0d018f;
        public static final int prefs_backup_contacts_location_save_error = 0x7f0d0190;
        public static final int prefs_backup_contacts_location_sum = 0x7f0d0191;
        public static final int prefs_backup_contacts_location_wrong_chars = 0x7f0d0192;
        public static final int prefs_password = 0x7f0d0193;
        public static final int prefs_password_editor_change = 0x7f0d0194;
        public static final int prefs_password_editor_change_sum = 0x7f0d0195;
        public static final int prefs_password_editor_create = 0x7f0d0196;
        public static final int prefs_password_editor_create_sum = 0x7f0d0197;
        public static final int prefs_password_lock_interval = 0x7f0d0198;
        public static final int prefs_password_lock_interval_detail = 0x7f0d0199;
        public static final int prefs_password_lock_interval_sum = 0x7f0d019a;
        public static final int prefs_password_use_app = 0x7f0d019b;
        public static final int prefs_password_use_app_sum = 0x7f0d019c;
        public static final int prefs_remote_control = 0x7f0d019d;
        public static final int prefs_remote_control_allow_lock = 0x7f0d019e;
        public static final int prefs_remote_control_allow_lock_sum = 0x7f0d019f;
        public static final int prefs_remote_control_block_uninst_explanation = 0x7f0d01a0;
        public static final int prefs_remote_control_geolocation_dialog_negative = 0x7f0d01a1;
        public static final int prefs_remote_control_geolocation_dialog_positive = 0x7f0d01a2;
        public static final int prefs_remote_control_geolocation_dialog_title = 0x7f0d01a3;
        public static final int prefs_remote_control_lock_message = 0x7f0d01a4;
        public static final int prefs_remote_control_lock_message_sum = 0x7f0d01a5;
        public static final int prefs_remote_control_supervisors_editor = 0x7f0d01a6;
        public static final int prefs_remote_control_supervisors_editor_sum = 0x7f0d01a7;
        public static final int prefs_remote_control_use_admin = 0x7f0d01a8;
        public static final int prefs_remote_control_use_admin_explanation = 0x7f0d01a9;
        public static final int prefs_remote_control_use_admin_sum = 0x7f0d01aa;
        public static final int prefs_remote_control_use_geoloc = 0x7f0d01ab;
        public static final int prefs_remote_control_use_geoloc_sum = 0x7f0d01ac;
        public static final int prefs_remote_control_whitelist_editor = 0x7f0d01ad;
        public static final int prefs_remote_control_whitelist_editor_sum = 0x7f0d01ae;
        public static final int prefs_sim_card_protection = 0x7f0d01af;
        public static final int prefs_sim_card_protection_enabled = 0x7f0d01b0;
        public static final int prefs_sim_card_protection_enabled_sum = 0x7f0d01b1;
        public static final int prefs_sim_card_protection_supervisor = 0x7f0d01b2;
        public static final int prefs_sim_card_protection_supervisor_sum = 0x7f0d01b3;
        public static final int prefs_uninstall_block = 0x7f0d01b4;
        public static final int prefs_uninstall_block_sum = 0x7f0d01b5;
        public static final int remote_control_command_sender = 0x7f0d01b6;
        public static final int remote_control_command_sender_command = 0x7f0d01b7;
        public static final int remote_control_command_sender_command_prompt = 0x7f0d01b8;
        public static final int remote_control_command_sender_format = 0x7f0d01b9;
        public static final int remote_control_command_sender_format_prompt = 0x7f0d01ba;
        public static final int remote_control_command_sender_note = 0x7f0d01bb;
        public static final int remote_control_command_sender_password = 0x7f0d01bc;
        public static final int remote_control_command_sender_password_hint = 0x7f0d01bd;
        public static final int remote_control_command_sender_password_show = 0x7f0d01be;
        public static final int remote_control_command_sender_recipient = 0x7f0d01bf;
        public static final int remote_control_commands_dialog_title = 0x7f0d01c0;
        public static final int remote_control_manual_phone_number_editor = 0x7f0d01c1;
        public static final int remote_control_manual_phone_number_editor_contact = 0x7f0d01c2;
        public static final int remote_control_manual_phone_number_editor_note = 0x7f0d01c3;
        public static final int remote_control_manual_phone_number_editor_number = 0x7f0d01c4;
        public static final int remote_control_supervisors_remove = 0x7f0d01c5;
        public static final int remote_control_white_list_remove = 0x7f0d01c6;
        public static final int restore_dec_failed = 0x7f0d01c7;
        public static final int restore_delete_old_contact = 0x7f0d01c8;
        public static final int restore_enter_password = 0x7f0d01c9;
        public static final int restore_interupted = 0x7f0d01ca;
        public static final int restore_recommendation_text = 0x7f0d01cb;
        public static final int restore_recommendation_title = 0x7f0d01cc;
        public static final int restore_title = 0x7f0d01cd;
        public static final int safe_browser_editor_dialog_add_hint = 0x7f0d01ce;
        public static final int safe_browser_editor_dialog_add_message = 0x7f0d01cf;
        public static final int safe_browser_editor_dialog_add_title = 0x7f0d01d0;
        public static final int safe_browser_editor_dialog_remove_message = 0x7f0d01d1;
        public static final int safe_browser_editor_dialog_remove_title = 0x7f0d01d2;
        public static final int save_browser_blocked_url = 0x7f0d01d3;
        public static final int save_browser_checking_url = 0x7f0d01d4;
        public static final int save_browser_loading = 0x7f0d01d5;
        public static final int status_notification_generic = 0x7f0d01d6;
        public static final int status_notification_scanning_files = 0x7f0d01d7;
        public static final int status_notification_title = 0x7f0d01d8;
        public static final int support_or = 0x7f0d01d9;
        public static final int support_send_email = 0x7f0d01da;
        public static final int support_view_webpage = 0x7f0d01db;
        public static final int ticker_antivirus_app_infection_found = 0x7f0d01dc;
        public static final int ticker_antivirus_app_infections_found = 0x7f0d01dd;
        public static final int ticker_antivirus_app_no_infection = 0x7f0d01de;
        public static final int ticker_antivirus_file_infection_found = 0x7f0d01df;
        public static final int ticker_antivirus_file_infections_found = 0x7f0d01e0;
        public static final int ticker_antivirus_file_no_infection = 0x7f0d01e1;
        public static final int ticker_antivirus_infection_found = 0x7f0d01e2;
        public static final int ticker_antivirus_mixed_infection_found = 0x7f0d01e3;
        public static final int ticker_antivirus_mixed_infections_found = 0x7f0d01e4;
        public static final int ticker_antivirus_mixed_no_infection = 0x7f0d01e5;
        public static final int ticker_antivirus_no_infection = 0x7f0d01e6;
        public static final int ticker_antivirus_updater_failed = 0x7f0d01e7;
        public static final int ticker_antivirus_updater_started = 0x7f0d01e8;
        public static final int ticker_antivirus_updater_updated = 0x7f0d01e9;
        public static final int ticker_antivirus_updater_uptodate = 0x7f0d01ea;
        public static final int toast_contact_has_empty_number = 0x7f0d01eb;
        public static final int toast_licence_send = 0x7f0d01ec;
        public static final int toast_login_failed = 0x7f0d01ed;
        public static final int toast_password_new_empty = 0x7f0d01ee;
        public static final int toast_password_ok_change = 0x7f0d01ef;
        public static final int toast_password_ok_create = 0x7f0d01f0;
        public static final int toast_password_ok_remove = 0x7f0d01f1;
        public static final int toast_password_old_wrong = 0x7f0d01f2;
        public static final int toast_remote_control_command_delivered_fail = 0x7f0d01f3;
        public static final int toast_remote_control_command_delivered_ok = 0x7f0d01f4;
        public static final int toast_remote_control_command_send_fail = 0x7f0d01f5;
        public static final int toast_remote_control_command_send_fail_generic_failure = 0x7f0d01f6;
        public static final int toast_remote_control_command_send_fail_no_service = 0x7f0d01f7;
        public static final int toast_remote_control_command_send_fail_null_pdu = 0x7f0d01f8;
        public static final int toast_remote_control_command_send_fail_radio_off = 0x7f0d01f9;
        public static final int toast_remote_control_command_send_ok = 0x7f0d01fa;
        public static final int toast_remote_control_lists_add_already_exists = 0x7f0d01fb;
        public static final int trial_expired_text = 0x7f0d01fc;
        public static final int trial_text = 0x7f0d01fd;
        public static final int update_pending_later = 0x7f0d01fe;
        public static final int update_pending_message = 0x7f0d01ff;
        public static final int update_pending_title = 0x7f0d0200;
        public static final int update_pending_yes = 0x7f0d0201;
        public static final int wizard_button_back = 0x7f0d0202;
        public static final int wizard_button_finish = 0x7f0d0203;
        public static final int wizard_button_next = 0x7f0d0204;
        public static final int wizard_button_skip = 0x7f0d0205;
        public static final int wizard_button_start = 0x7f0d0206;
        public static final int wizard_finish = 0x7f0d0207;
        public static final int wizard_info_antitheft = 0x7f0d0208;
        public static final int wizard_info_bkp = 0x7f0d0209;
        public static final int wizard_info_filtering = 0x7f0d020a;
        public static final int wizard_info_malware = 0x7f0d020b;
        public static final int wizard_info_phishing = 0x7f0d020c;
        public static final int wizard_info_stealing = 0x7f0d020d;
        public static final int wizard_portal = 0x7f0d020e;
        public static final int wizard_portal_company_hint = 0x7f0d020f;
        public static final int wizard_portal_country = 0x7f0d0210;
        public static final int wizard_portal_desc = 0x7f0d0211;
        public static final int wizard_portal_email2_hint = 0x7f0d0212;
        public static final int wizard_portal_email_hint = 0x7f0d0213;
        public static final int wizard_portal_enable_hint = 0x7f0d0214;
        public static final int wizard_portal_name_hint = 0x7f0d0215;
        public static final int wizard_portal_personal_info = 0x7f0d0216;
        public static final int wizard_portal_pwd = 0x7f0d0217;
        public static final int wizard_portal_pwd_hint = 0x7f0d0218;
        public static final int wizard_portal_showpwd_hint = 0x7f0d0219;
        public static final int wizard_pwd = 0x7f0d021a;
        public static final int wizard_pwd_desc = 0x7f0d021b;
        public static final int wizard_pwd_retype = 0x7f0d021c;
        public static final int wizard_pwd_show_hint = 0x7f0d021d;
        public static final int wizard_pwd_warning_diff = 0x7f0d021e;
        public static final int wizard_pwd_warning_identical = 0x7f0d021f;
        public static final int wizard_pwd_warning_minlength = 0x7f0d0220;
        public static final int wizard_remote_desc = 0x7f0d0221;
        public static final int wizard_remote_example_hint = 0x7f0d0222;
        public static final int wizard_remote_phone = 0x7f0d0223;
        public static final int wizard_remote_pwd = 0x7f0d0224;
        public static final int wizard_welcome = 0x7f0d0225;
    }
    public static final class style {
        public static final int AppButtonBase = 0x7f0e0000;
        public static final int AppButtonBaseLand = 0x7f0e0001;
        public static final int AppTheme = 0x7f0e0002;
        public static final int LockScreenTheme = 0x7f0e0003;
        public static final int MainScreenLinearLayout = 0x7f0e0004;
        public static final int MainScreenText = 0x7f0e0005;
        public static final int PrefTheme = 0x7f0e0006;
        public static final int SbThemeLight = 0x7f0e0007;
        public static final int Sherlock___TextAppearance_Small = 0x7f0e0008;
        public static final int Sherlock___Theme = 0x7f0e0009;
        public static final int Sherlock___Theme_DarkActionBar = 0x7f0e000a;
        public static final int Sherlock___Theme_Light = 0x7f0e000b;
        public static final int Sherlock___Widget_ActionBar = 0x7f0e000c;
        public static final int Sherlock___Widget_ActionMode = 0x7f0e000d;
        public static final int Sherlock___Widget_ActivityChooserView = 0x7f0e000e;
        public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f0e000f;
        public static final int Sherlock___Widget_Holo_ListView = 0x7f0e0010;
        public static final int Sherlock___Widget_Holo_Spinner = 0x7f0e0011;
        public static final int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f0e0012;
        public static final int TextAppearance_Sherlock = 0x7f0e0013;
        public static final int TextAppearance_Sherlock_Light_SearchResult = 0x7f0e0014;
        public static final int TextAppearance_Sherlock_Light_SearchResult_Subtitle = 0x7f0e0015;
        public static final int TextAppearance_Sherlock_Light_SearchResult_Title = 0x7f0e0016;
        public static final int TextAppearance_Sherlock_Light_Small = 0x7f0e0017;
        public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0e0018;
        public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0e0019;
        public static final int TextAppearance_Sherlock_SearchResult = 0x7f0e001a;
        public static final int TextAppearance_Sherlock_SearchResult_Subtitle = 0x7f0e001b;
        public static final int TextAppearance_Sherlock_SearchResult_Title = 0x7f0e001c;
        public static final int TextAppearance_Sherlock_Small = 0x7f0e001d;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0e001e;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0e001f;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0e0020;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0e0021;
        public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0e0022;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0e0023;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0e0024;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0e0025;
        public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0e0026;
        public static final int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f0e0027;
        public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0e0028;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0e0029;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0e002a;
        public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0e002b;
        public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0e002c;
        public static final int Theme_Sherlock = 0x7f0e002d;
        public static final int Theme_Sherlock_Light = 0x7f0e002e;
        public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f0e002f;
        public static final int Theme_Sherlock_Light_NoActionBar = 0x7f0e0030;
        public static final int Theme_Sherlock_NoActionBar = 0x7f0e0031;
        public static final int Widget = 0x7f0e0032;
        public static final int Widget_Sherlock_ActionBar = 0x7f0e0033;
        public static final int Widget_Sherlock_ActionBar_Solid = 0x7f0e0034;
        public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0e0035;
        public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0e0036;
        public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0e0037;
        public static final int Widget_Sherlock_ActionButton = 0x7f0e0038;
        public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0e0039;
        public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0e003a;
        public static final int Widget_Sherlock_ActionMode = 0x7f0e003b;
        public static final int Widget_Sherlock_ActivityChooserView = 0x7f0e003c;
        public static final int Widget_Sherlock_Button_Small = 0x7f0e003d;
        public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f0e003e;
        public static final int Widget_Sherlock_Light_ActionBar = 0x7f0e003f;
        public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0e0040;
        public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0e0041;
        public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0e0042;
        public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0e0043;
        public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0e0044;
        public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0e0045;
        public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0e0046;
        public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0e0047;
        public static final int Widget_Sherlock_Light_ActionButton = 0x7f0e0048;
        public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0e0049;
        public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0e004a;
        public static final int Widget_Sherlock_Light_ActionMode = 0x7f0e004b;
        public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0e004c;
        public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f0e004d;
        public static final int Widget_Sherlock_Light_Button_Small = 0x7f0e004e;
        public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0e004f;
        public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0e0050;
        public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0e0051;
        public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0e0052;
        public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0e0053;
        public static final int Widget_Sherlock_Light_ProgressBar = 0x7f0e0054;
        public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0e0055;
        public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f0e0056;
        public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0e0057;
        public static final int Widget_Sherlock_ListPopupWindow = 0x7f0e0058;
        public static final int Widget_Sherlock_ListView_DropDown = 0x7f0e0059;
        public static final int Widget_Sherlock_PopupMenu = 0x7f0e005a;
        public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0e005b;
        public static final int Widget_Sherlock_ProgressBar = 0x7f0e005c;
        public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0e005d;
        public static final int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f0e005e;
        public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0e005f;
        public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f0e0060;
        public static final int sectionHeader = 0x7f0e0061;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.cyvivik.mobilesecurity:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.cyvivik.mobilesecurity:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.cyvivik.mobilesecurity:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f030018, 0x7f030019, 0x7f03001a
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.cyvivik.mobilesecurity:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.cyvivik.mobilesecurity:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.cyvivik.mobilesecurity:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.cyvivik.mobilesecurity:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.cyvivik.mobilesecurity:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.cyvivik.mobilesecurity:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.cyvivik.mobilesecurity:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.cyvivik.mobilesecurity:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.cyvivik.mobilesecurity:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.cyvivik.mobilesecurity:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.cyvivik.mobilesecurity:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.cyvivik.mobilesecurity:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.cyvivik.mobilesecurity:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.cyvivik.mobilesecurity:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f03001f, 0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f03003e,
            0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065, 0x7f030066,
            0x7f030067, 0x7f030072
        };
        public static final int MapAttrs_cameraBearing = 0;
        public static final int MapAttrs_cameraTargetLat = 1;
        public static final int MapAttrs_cameraTargetLng = 2;
        public static final int MapAttrs_cameraTilt = 3;
        public static final int MapAttrs_cameraZoom = 4;
        public static final int MapAttrs_mapType = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        /** Attributes that can be used with a SherlockActionBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockActionBar_background com.cyvivik.mobilesecurity:background}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_backgroundSplit com.cyvivik.mobilesecurity:backgroundSplit}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_backgroundStacked com.cyvivik.mobilesecurity:backgroundStacked}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_customNavigationLayout com.cyvivik.mobilesecurity:customNavigationLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_displayOptions com.cyvivik.mobilesecurity:displayOptions}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_divider com.cyvivik.mobilesecurity:divider}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_height com.cyvivik.mobilesecurity:height}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_homeLayout com.cyvivik.mobilesecurity:homeLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_icon com.cyvivik.mobilesecurity:icon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_indeterminateProgressStyle com.cyvivik.mobilesecurity:indeterminateProgressStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_itemPadding com.cyvivik.mobilesecurity:itemPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_logo com.cyvivik.mobilesecurity:logo}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_navigationMode com.cyvivik.mobilesecurity:navigationMode}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_progressBarPadding com.cyvivik.mobilesecurity:progressBarPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_progressBarStyle com.cyvivik.mobilesecurity:progressBarStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_subtitle com.cyvivik.mobilesecurity:subtitle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_subtitleTextStyle com.cyvivik.mobilesecurity:subtitleTextStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_title com.cyvivik.mobilesecurity:title}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionBar_titleTextStyle com.cyvivik.mobilesecurity:titleTextStyle}</code></td><td></td></tr>
           </table>
           @see #SherlockActionBar_background
           @see #SherlockActionBar_backgroundSplit
           @see #SherlockActionBar_backgroundStacked
           @see #SherlockActionBar_customNavigationLayout
           @see #SherlockActionBar_displayOptions
           @see #SherlockActionBar_divider
           @see #SherlockActionBar_height
           @see #SherlockActionBar_homeLayout
           @see #SherlockActionBar_icon
           @see #SherlockActionBar_indeterminateProgressStyle
           @see #SherlockActionBar_itemPadding
           @see #SherlockActionBar_logo
           @see #SherlockActionBar_navigationMode
           @see #SherlockActionBar_progressBarPadding
           @see #SherlockActionBar_progressBarStyle
           @see #SherlockActionBar_subtitle
           @see #SherlockActionBar_subtitleTextStyle
           @see #SherlockActionBar_title
           @see #SherlockActionBar_titleTextStyle
         */
        public static final int[] SherlockActionBar = {
            0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f030024, 0x7f030025, 0x7f030026,
            0x7f03002d, 0x7f03002f, 0x7f030031, 0x7f030033, 0x7f030037, 0x7f03003d,
            0x7f03003f, 0x7f030042, 0x7f030043, 0x7f030053, 0x7f030054, 0x7f03005f,
            0x7f030060
        };
        public static final int SherlockActionBar_background = 0;
        public static final int SherlockActionBar_backgroundSplit = 1;
        public static final int SherlockActionBar_backgroundStacked = 2;
        public static final int SherlockActionBar_customNavigationLayout = 3;
        public static final int SherlockActionBar_displayOptions = 4;
        public static final int SherlockActionBar_divider = 5;
        public static final int SherlockActionBar_height = 6;
        public static final int SherlockActionBar_homeLayout = 7;
        public static final int SherlockActionBar_icon = 8;
        public static final int SherlockActionBar_indeterminateProgressStyle = 9;
        public static final int SherlockActionBar_itemPadding = 10;
        public static final int SherlockActionBar_logo = 11;
        public static final int SherlockActionBar_navigationMode = 12;
        public static final int SherlockActionBar_progressBarPadding = 13;
        public static final int SherlockActionBar_progressBarStyle = 14;
        public static final int SherlockActionBar_subtitle = 15;
        public static final int SherlockActionBar_subtitleTextStyle = 16;
        public static final int SherlockActionBar_title = 17;
        public static final int SherlockActionBar_titleTextStyle = 18;
        /** Attributes that can be used with a SherlockActionMenuItemView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockActionMenuItemView_android_minWidth android:minWidth}</code></td><td></td></tr>
           </table>
           @see #SherlockActionMenuItemView_android_minWidth
         */
        public static final int[] SherlockActionMenuItemView = {
            0x0101013f
        };
        public static final int SherlockActionMenuItemView_android_minWidth = 0;
        /** Attributes that can be used with a SherlockActionMode.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockActionMode_background com.cyvivik.mobilesecurity:background}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionMode_backgroundSplit com.cyvivik.mobilesecurity:backgroundSplit}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionMode_height com.cyvivik.mobilesecurity:height}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionMode_subtitleTextStyle com.cyvivik.mobilesecurity:subtitleTextStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActionMode_titleTextStyle com.cyvivik.mobilesecurity:titleTextStyle}</code></td><td></td></tr>
           </table>
           @see #SherlockActionMode_background
           @see #SherlockActionMode_backgroundSplit
           @see #SherlockActionMode_height
           @see #SherlockActionMode_subtitleTextStyle
           @see #SherlockActionMode_titleTextStyle
         */
        public static final int[] SherlockActionMode = {
            0x7f03001b, 0x7f03001c, 0x7f03002d, 0x7f030054, 0x7f030060
        };
        public static final int SherlockActionMode_background = 0;
        public static final int SherlockActionMode_backgroundSplit = 1;
        public static final int SherlockActionMode_height = 2;
        public static final int SherlockActionMode_subtitleTextStyle = 3;
        public static final int SherlockActionMode_titleTextStyle = 4;
        /** Attributes that can be used with a SherlockActivityChooserView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockActivityChooserView_android_background android:background}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActivityChooserView_expandActivityOverflowButtonDrawable com.cyvivik.mobilesecurity:expandActivityOverflowButtonDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockActivityChooserView_initialActivityCount com.cyvivik.mobilesecurity:initialActivityCount}</code></td><td></td></tr>
           </table>
           @see #SherlockActivityChooserView_android_background
           @see #SherlockActivityChooserView_expandActivityOverflowButtonDrawable
           @see #SherlockActivityChooserView_initialActivityCount
         */
        public static final int[] SherlockActivityChooserView = {
            0x010100d4, 0x7f03002b, 0x7f030034
        };
        public static final int SherlockActivityChooserView_android_background = 0;
        public static final int SherlockActivityChooserView_expandActivityOverflowButtonDrawable = 1;
        public static final int SherlockActivityChooserView_initialActivityCount = 2;
        /** Attributes that can be used with a SherlockMenuGroup.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_checkableBehavior android:checkableBehavior}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_enabled android:enabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_id android:id}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_menuCategory android:menuCategory}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_orderInCategory android:orderInCategory}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuGroup_android_visible android:visible}</code></td><td></td></tr>
           </table>
           @see #SherlockMenuGroup_android_checkableBehavior
           @see #SherlockMenuGroup_android_enabled
           @see #SherlockMenuGroup_android_id
           @see #SherlockMenuGroup_android_menuCategory
           @see #SherlockMenuGroup_android_orderInCategory
           @see #SherlockMenuGroup_android_visible
         */
        public static final int[] SherlockMenuGroup = {
            0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
        };
        public static final int SherlockMenuGroup_android_checkableBehavior = 5;
        public static final int SherlockMenuGroup_android_enabled = 0;
        public static final int SherlockMenuGroup_android_id = 1;
        public static final int SherlockMenuGroup_android_menuCategory = 3;
        public static final int SherlockMenuGroup_android_orderInCategory = 4;
        public static final int SherlockMenuGroup_android_visible = 2;
        /** Attributes that can be used with a SherlockMenuItem.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_actionLayout android:actionLayout}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_actionProviderClass android:actionProviderClass}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_actionViewClass android:actionViewClass}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_alphabeticShortcut android:alphabeticShortcut}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_checkable android:checkable}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_checked android:checked}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_enabled android:enabled}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_icon android:icon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_id android:id}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_menuCategory android:menuCategory}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_numericShortcut android:numericShortcut}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_onClick android:onClick}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_orderInCategory android:orderInCategory}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_showAsAction android:showAsAction}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_title android:title}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_titleCondensed android:titleCondensed}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuItem_android_visible android:visible}</code></td><td></td></tr>
           </table>
           @see #SherlockMenuItem_android_actionLayout
           @see #SherlockMenuItem_android_actionProviderClass
           @see #SherlockMenuItem_android_actionViewClass
           @see #SherlockMenuItem_android_alphabeticShortcut
           @see #SherlockMenuItem_android_checkable
           @see #SherlockMenuItem_android_checked
           @see #SherlockMenuItem_android_enabled
           @see #SherlockMenuItem_android_icon
           @see #SherlockMenuItem_android_id
           @see #SherlockMenuItem_android_menuCategory
           @see #SherlockMenuItem_android_numericShortcut
           @see #SherlockMenuItem_android_onClick
           @see #SherlockMenuItem_android_orderInCategory
           @see #SherlockMenuItem_android_showAsAction
           @see #SherlockMenuItem_android_title
           @see #SherlockMenuItem_android_titleCondensed
           @see #SherlockMenuItem_android_visible
         */
        public static final int[] SherlockMenuItem = {
            0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de,
            0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
            0x0101026f, 0x010102d9, 0x010102fb, 0x010102fc, 0x01010389
        };
        public static final int SherlockMenuItem_android_actionLayout = 14;
        public static final int SherlockMenuItem_android_actionProviderClass = 16;
        public static final int SherlockMenuItem_android_actionViewClass = 15;
        public static final int SherlockMenuItem_android_alphabeticShortcut = 9;
        public static final int SherlockMenuItem_android_checkable = 11;
        public static final int SherlockMenuItem_android_checked = 3;
        public static final int SherlockMenuItem_android_enabled = 1;
        public static final int SherlockMenuItem_android_icon = 0;
        public static final int SherlockMenuItem_android_id = 2;
        public static final int SherlockMenuItem_android_menuCategory = 5;
        public static final int SherlockMenuItem_android_numericShortcut = 10;
        public static final int SherlockMenuItem_android_onClick = 12;
        public static final int SherlockMenuItem_android_orderInCategory = 6;
        public static final int SherlockMenuItem_android_showAsAction = 13;
        public static final int SherlockMenuItem_android_title = 7;
        public static final int SherlockMenuItem_android_titleCondensed = 8;
        public static final int SherlockMenuItem_android_visible = 4;
        /** Attributes that can be used with a SherlockMenuView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockMenuView_headerBackground com.cyvivik.mobilesecurity:headerBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_horizontalDivider com.cyvivik.mobilesecurity:horizontalDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_itemBackground com.cyvivik.mobilesecurity:itemBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_itemIconDisabledAlpha com.cyvivik.mobilesecurity:itemIconDisabledAlpha}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_itemTextAppearance com.cyvivik.mobilesecurity:itemTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_preserveIconSpacing com.cyvivik.mobilesecurity:preserveIconSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_verticalDivider com.cyvivik.mobilesecurity:verticalDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockMenuView_windowAnimationStyle com.cyvivik.mobilesecurity:windowAnimationStyle}</code></td><td></td></tr>
           </table>
           @see #SherlockMenuView_headerBackground
           @see #SherlockMenuView_horizontalDivider
           @see #SherlockMenuView_itemBackground
           @see #SherlockMenuView_itemIconDisabledAlpha
           @see #SherlockMenuView_itemTextAppearance
           @see #SherlockMenuView_preserveIconSpacing
           @see #SherlockMenuView_verticalDivider
           @see #SherlockMenuView_windowAnimationStyle
         */
        public static final int[] SherlockMenuView = {
            0x7f03002c, 0x7f030030, 0x7f030035, 0x7f030036, 0x7f030038, 0x7f030041,
            0x7f030068, 0x7f03006c
        };
        public static final int SherlockMenuView_headerBackground = 0;
        public static final int SherlockMenuView_horizontalDivider = 1;
        public static final int SherlockMenuView_itemBackground = 2;
        public static final int SherlockMenuView_itemIconDisabledAlpha = 3;
        public static final int SherlockMenuView_itemTextAppearance = 4;
        public static final int SherlockMenuView_preserveIconSpacing = 5;
        public static final int SherlockMenuView_verticalDivider = 6;
        public static final int SherlockMenuView_windowAnimationStyle = 7;
        /** Attributes that can be used with a SherlockSearchView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockSearchView_android_imeOptions android:imeOptions}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSearchView_android_inputType android:inputType}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSearchView_android_maxWidth android:maxWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSearchView_iconifiedByDefault com.cyvivik.mobilesecurity:iconifiedByDefault}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSearchView_queryHint com.cyvivik.mobilesecurity:queryHint}</code></td><td></td></tr>
           </table>
           @see #SherlockSearchView_android_imeOptions
           @see #SherlockSearchView_android_inputType
           @see #SherlockSearchView_android_maxWidth
           @see #SherlockSearchView_iconifiedByDefault
           @see #SherlockSearchView_queryHint
         */
        public static final int[] SherlockSearchView = {
            0x0101011f, 0x01010220, 0x01010264, 0x7f030032, 0x7f030044
        };
        public static final int SherlockSearchView_android_imeOptions = 2;
        public static final int SherlockSearchView_android_inputType = 1;
        public static final int SherlockSearchView_android_maxWidth = 0;
        public static final int SherlockSearchView_iconifiedByDefault = 3;
        public static final int SherlockSearchView_queryHint = 4;
        /** Attributes that can be used with a SherlockSpinner.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockSpinner_android_dropDownHorizontalOffset android:dropDownHorizontalOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_dropDownSelector android:dropDownSelector}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_dropDownVerticalOffset android:dropDownVerticalOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_dropDownWidth android:dropDownWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_gravity android:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_popupBackground android:popupBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockSpinner_android_prompt android:prompt}</code></td><td></td></tr>
           </table>
           @see #SherlockSpinner_android_dropDownHorizontalOffset
           @see #SherlockSpinner_android_dropDownSelector
           @see #SherlockSpinner_android_dropDownVerticalOffset
           @see #SherlockSpinner_android_dropDownWidth
           @see #SherlockSpinner_android_gravity
           @see #SherlockSpinner_android_popupBackground
           @see #SherlockSpinner_android_prompt
         */
        public static final int[] SherlockSpinner = {
            0x010100af, 0x01010175, 0x01010176, 0x0101017b, 0x01010262, 0x010102ac,
            0x010102ad
        };
        public static final int SherlockSpinner_android_dropDownHorizontalOffset = 5;
        public static final int SherlockSpinner_android_dropDownSelector = 1;
        public static final int SherlockSpinner_android_dropDownVerticalOffset = 6;
        public static final int SherlockSpinner_android_dropDownWidth = 4;
        public static final int SherlockSpinner_android_gravity = 0;
        public static final int SherlockSpinner_android_popupBackground = 2;
        public static final int SherlockSpinner_android_prompt = 3;
        /** Attributes that can be used with a SherlockTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarDivider com.cyvivik.mobilesecurity:actionBarDivider}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarItemBackground com.cyvivik.mobilesecurity:actionBarItemBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarSize com.cyvivik.mobilesecurity:actionBarSize}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarSplitStyle com.cyvivik.mobilesecurity:actionBarSplitStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarStyle com.cyvivik.mobilesecurity:actionBarStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarTabBarStyle com.cyvivik.mobilesecurity:actionBarTabBarStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarTabStyle com.cyvivik.mobilesecurity:actionBarTabStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarTabTextStyle com.cyvivik.mobilesecurity:actionBarTabTextStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionBarWidgetTheme com.cyvivik.mobilesecurity:actionBarWidgetTheme}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionButtonStyle com.cyvivik.mobilesecurity:actionButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionDropDownStyle com.cyvivik.mobilesecurity:actionDropDownStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionMenuTextAppearance com.cyvivik.mobilesecurity:actionMenuTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionMenuTextColor com.cyvivik.mobilesecurity:actionMenuTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeBackground com.cyvivik.mobilesecurity:actionModeBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeCloseButtonStyle com.cyvivik.mobilesecurity:actionModeCloseButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeCloseDrawable com.cyvivik.mobilesecurity:actionModeCloseDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModePopupWindowStyle com.cyvivik.mobilesecurity:actionModePopupWindowStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeShareDrawable com.cyvivik.mobilesecurity:actionModeShareDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeSplitBackground com.cyvivik.mobilesecurity:actionModeSplitBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionModeStyle com.cyvivik.mobilesecurity:actionModeStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionOverflowButtonStyle com.cyvivik.mobilesecurity:actionOverflowButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_actionSpinnerItemStyle com.cyvivik.mobilesecurity:actionSpinnerItemStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_activatedBackgroundIndicator com.cyvivik.mobilesecurity:activatedBackgroundIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_activityChooserViewStyle com.cyvivik.mobilesecurity:activityChooserViewStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_buttonStyleSmall com.cyvivik.mobilesecurity:buttonStyleSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_dividerVertical com.cyvivik.mobilesecurity:dividerVertical}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_dropDownHintAppearance com.cyvivik.mobilesecurity:dropDownHintAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_dropDownListViewStyle com.cyvivik.mobilesecurity:dropDownListViewStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_dropdownListPreferredItemHeight com.cyvivik.mobilesecurity:dropdownListPreferredItemHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_homeAsUpIndicator com.cyvivik.mobilesecurity:homeAsUpIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_listPopupWindowStyle com.cyvivik.mobilesecurity:listPopupWindowStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_listPreferredItemHeightSmall com.cyvivik.mobilesecurity:listPreferredItemHeightSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_listPreferredItemPaddingLeft com.cyvivik.mobilesecurity:listPreferredItemPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_listPreferredItemPaddingRight com.cyvivik.mobilesecurity:listPreferredItemPaddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_popupMenuStyle com.cyvivik.mobilesecurity:popupMenuStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchAutoCompleteTextView com.cyvivik.mobilesecurity:searchAutoCompleteTextView}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchDropdownBackground com.cyvivik.mobilesecurity:searchDropdownBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchResultListItemHeight com.cyvivik.mobilesecurity:searchResultListItemHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewCloseIcon com.cyvivik.mobilesecurity:searchViewCloseIcon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewEditQuery com.cyvivik.mobilesecurity:searchViewEditQuery}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewEditQueryBackground com.cyvivik.mobilesecurity:searchViewEditQueryBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewGoIcon com.cyvivik.mobilesecurity:searchViewGoIcon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewSearchIcon com.cyvivik.mobilesecurity:searchViewSearchIcon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewTextField com.cyvivik.mobilesecurity:searchViewTextField}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewTextFieldRight com.cyvivik.mobilesecurity:searchViewTextFieldRight}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_searchViewVoiceIcon com.cyvivik.mobilesecurity:searchViewVoiceIcon}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_selectableItemBackground com.cyvivik.mobilesecurity:selectableItemBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_spinnerDropDownItemStyle com.cyvivik.mobilesecurity:spinnerDropDownItemStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_spinnerItemStyle com.cyvivik.mobilesecurity:spinnerItemStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceLargePopupMenu com.cyvivik.mobilesecurity:textAppearanceLargePopupMenu}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceListItemSmall com.cyvivik.mobilesecurity:textAppearanceListItemSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceSearchResultSubtitle com.cyvivik.mobilesecurity:textAppearanceSearchResultSubtitle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceSearchResultTitle com.cyvivik.mobilesecurity:textAppearanceSearchResultTitle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceSmall com.cyvivik.mobilesecurity:textAppearanceSmall}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textAppearanceSmallPopupMenu com.cyvivik.mobilesecurity:textAppearanceSmallPopupMenu}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textColorPrimary com.cyvivik.mobilesecurity:textColorPrimary}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textColorPrimaryDisableOnly com.cyvivik.mobilesecurity:textColorPrimaryDisableOnly}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textColorPrimaryInverse com.cyvivik.mobilesecurity:textColorPrimaryInverse}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_textColorSearchUrl com.cyvivik.mobilesecurity:textColorSearchUrl}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowActionBar com.cyvivik.mobilesecurity:windowActionBar}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowActionBarOverlay com.cyvivik.mobilesecurity:windowActionBarOverlay}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowActionModeOverlay com.cyvivik.mobilesecurity:windowActionModeOverlay}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowContentOverlay com.cyvivik.mobilesecurity:windowContentOverlay}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowMinWidthMajor com.cyvivik.mobilesecurity:windowMinWidthMajor}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowMinWidthMinor com.cyvivik.mobilesecurity:windowMinWidthMinor}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowNoTitle com.cyvivik.mobilesecurity:windowNoTitle}</code></td><td></td></tr>
           <tr><td><code>{@link #SherlockTheme_windowSplitActionBar com.cyvivik.mobilesecurity:windowSplitActionBar}</code></td><td></td></tr>
           </table>
           @see #SherlockTheme_actionBarDivider
           @see #SherlockTheme_actionBarItemBackground
           @see #SherlockTheme_actionBarSize
           @see #SherlockTheme_actionBarSplitStyle
           @see #SherlockTheme_actionBarStyle
           @see #SherlockTheme_actionBarTabBarStyle
           @see #SherlockTheme_actionBarTabStyle
           @see #SherlockTheme_actionBarTabTextStyle
           @see #SherlockTheme_actionBarWidgetTheme
           @see #SherlockTheme_actionButtonStyle
           @see #SherlockTheme_actionDropDownStyle
           @see #SherlockTheme_actionMenuTextAppearance
           @see #SherlockTheme_actionMenuTextColor
           @see #SherlockTheme_actionModeBackground
           @see #SherlockTheme_actionModeCloseButtonStyle
           @see #SherlockTheme_actionModeCloseDrawable
           @see #SherlockTheme_actionModePopupWindowStyle
           @see #SherlockTheme_actionModeShareDrawable
           @see #SherlockTheme_actionModeSplitBackground
           @see #SherlockTheme_actionModeStyle
           @see #SherlockTheme_actionOverflowButtonStyle
           @see #SherlockTheme_actionSpinnerItemStyle
           @see #SherlockTheme_activatedBackgroundIndicator
           @see #SherlockTheme_activityChooserViewStyle
           @see #SherlockTheme_buttonStyleSmall
           @see #SherlockTheme_dividerVertical
           @see #SherlockTheme_dropDownHintAppearance
           @see #SherlockTheme_dropDownListViewStyle
           @see #SherlockTheme_dropdownListPreferredItemHeight
           @see #SherlockTheme_homeAsUpIndicator
           @see #SherlockTheme_listPopupWindowStyle
           @see #SherlockTheme_listPreferredItemHeightSmall
           @see #SherlockTheme_listPreferredItemPaddingLeft
           @see #SherlockTheme_listPreferredItemPaddingRight
           @see #SherlockTheme_popupMenuStyle
           @see #SherlockTheme_searchAutoCompleteTextView
           @see #SherlockTheme_searchDropdownBackground
           @see #SherlockTheme_searchResultListItemHeight
           @see #SherlockTheme_searchViewCloseIcon
           @see #SherlockTheme_searchViewEditQuery
           @see #SherlockTheme_searchViewEditQueryBackground
           @see #SherlockTheme_searchViewGoIcon
           @see #SherlockTheme_searchViewSearchIcon
           @see #SherlockTheme_searchViewTextField
           @see #SherlockTheme_searchViewTextFieldRight
           @see #SherlockTheme_searchViewVoiceIcon
           @see #SherlockTheme_selectableItemBackground
           @see #SherlockTheme_spinnerDropDownItemStyle
           @see #SherlockTheme_spinnerItemStyle
           @see #SherlockTheme_textAppearanceLargePopupMenu
           @see #SherlockTheme_textAppearanceListItemSmall
           @see #SherlockTheme_textAppearanceSearchResultSubtitle
           @see #SherlockTheme_textAppearanceSearchResultTitle
           @see #SherlockTheme_textAppearanceSmall
           @see #SherlockTheme_textAppearanceSmallPopupMenu
           @see #SherlockTheme_textColorPrimary
           @see #SherlockTheme_textColorPrimaryDisableOnly
           @see #SherlockTheme_textColorPrimaryInverse
           @see #SherlockTheme_textColorSearchUrl
           @see #SherlockTheme_windowActionBar
           @see #SherlockTheme_windowActionBarOverlay
           @see #SherlockTheme_windowActionModeOverlay
           @see #SherlockTheme_windowContentOverlay
           @see #SherlockTheme_windowMinWidthMajor
           @see #SherlockTheme_windowMinWidthMinor
           @see #SherlockTheme_windowNoTitle
           @see #SherlockTheme_windowSplitActionBar
         */
        public static final int[] SherlockTheme = {
            0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004, 0x7f030005,
            0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b,
            0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011,
            0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017,
            0x7f03001e, 0x7f030027, 0x7f030028, 0x7f030029, 0x7f03002a, 0x7f03002e,
            0x7f030039, 0x7f03003a, 0x7f03003b, 0x7f03003c, 0x7f030040, 0x7f030045,
            0x7f030046, 0x7f030047, 0x7f030048, 0x7f030049, 0x7f03004a, 0x7f03004b,
            0x7f03004c, 0x7f03004d, 0x7f03004e, 0x7f03004f, 0x7f030050, 0x7f030051,
            0x7f030052, 0x7f030055, 0x7f030056, 0x7f030057, 0x7f030058, 0x7f030059,
            0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f03005d, 0x7f03005e, 0x7f030069,
            0x7f03006a, 0x7f03006b, 0x7f03006d, 0x7f03006e, 0x7f03006f, 0x7f030070,
            0x7f030071
        };
        public static final int SherlockTheme_actionBarDivider = 0;
        public static final int SherlockTheme_actionBarItemBackground = 1;
        public static final int SherlockTheme_actionBarSize = 2;
        public static final int SherlockTheme_actionBarSplitStyle = 3;
        public static final int SherlockTheme_actionBarStyle = 4;
        public static final int SherlockTheme_actionBarTabBarStyle = 5;
        public static final int SherlockTheme_actionBarTabStyle = 6;
        public static final int SherlockTheme_actionBarTabTextStyle = 7;
        public static final int SherlockTheme_actionBarWidgetTheme = 8;
        public static final int SherlockTheme_actionButtonStyle = 9;
        public static final int SherlockTheme_actionDropDownStyle = 10;
        public static final int SherlockTheme_actionMenuTextAppearance = 11;
        public static final int SherlockTheme_actionMenuTextColor = 12;
        public static final int SherlockTheme_actionModeBackground = 13;
        public static final int SherlockTheme_actionModeCloseButtonStyle = 14;
        public static final int SherlockTheme_actionModeCloseDrawable = 15;
        public static final int SherlockTheme_actionModePopupWindowStyle = 16;
        public static final int SherlockTheme_actionModeShareDrawable = 17;
        public static final int SherlockTheme_actionModeSplitBackground = 18;
        public static final int SherlockTheme_actionModeStyle = 19;
        public static final int SherlockTheme_actionOverflowButtonStyle = 20;
        public static final int SherlockTheme_actionSpinnerItemStyle = 21;
        public static final int SherlockTheme_activatedBackgroundIndicator = 22;
        public static final int SherlockTheme_activityChooserViewStyle = 23;
        public static final int SherlockTheme_buttonStyleSmall = 24;
        public static final int SherlockTheme_dividerVertical = 25;
        public static final int SherlockTheme_dropDownHintAppearance = 26;
        public static final int SherlockTheme_dropDownListViewStyle = 27;
        public static final int SherlockTheme_dropdownListPreferredItemHeight = 28;
        public static final int SherlockTheme_homeAsUpIndicator = 29;
        public static final int SherlockTheme_listPopupWindowStyle = 30;
        public static final int SherlockTheme_listPreferredItemHeightSmall = 31;
        public static final int SherlockTheme_listPreferredItemPaddingLeft = 32;
        public static final int SherlockTheme_listPreferredItemPaddingRight = 33;
        public static final int SherlockTheme_popupMenuStyle = 34;
        public static final int SherlockTheme_searchAutoCompleteTextView = 35;
        public static final int SherlockTheme_searchDropdownBackground = 36;
        public static final int SherlockTheme_searchResultListItemHeight = 37;
        public static final int SherlockTheme_searchViewCloseIcon = 38;
        public static final int SherlockTheme_searchViewEditQuery = 39;
        public static final int SherlockTheme_searchViewEditQueryBackground = 40;
        public static final int SherlockTheme_searchViewGoIcon = 41;
        public static final int SherlockTheme_searchViewSearchIcon = 42;
        public static final int SherlockTheme_searchViewTextField = 43;
        public static final int SherlockTheme_searchViewTextFieldRight = 44;
        public static final int SherlockTheme_searchViewVoiceIcon = 45;
        public static final int SherlockTheme_selectableItemBackground = 46;
        public static final int SherlockTheme_spinnerDropDownItemStyle = 47;
        public static final int SherlockTheme_spinnerItemStyle = 48;
        public static final int SherlockTheme_textAppearanceLargePopupMenu = 49;
        public static final int SherlockTheme_textAppearanceListItemSmall = 50;
        public static final int SherlockTheme_textAppearanceSearchResultSubtitle = 51;
        public static final int SherlockTheme_textAppearanceSearchResultTitle = 52;
        public static final int SherlockTheme_textAppearanceSmall = 53;
        public static final int SherlockTheme_textAppearanceSmallPopupMenu = 54;
        public static final int SherlockTheme_textColorPrimary = 55;
        public static final int SherlockTheme_textColorPrimaryDisableOnly = 56;
        public static final int SherlockTheme_textColorPrimaryInverse = 57;
        public static final int SherlockTheme_textColorSearchUrl = 58;
        public static final int SherlockTheme_windowActionBar = 59;
        public static final int SherlockTheme_windowActionBarOverlay = 60;
        public static final int SherlockTheme_windowActionModeOverlay = 61;
        public static final int SherlockTheme_windowContentOverlay = 62;
        public static final int SherlockTheme_windowMinWidthMajor = 63;
        public static final int SherlockTheme_windowMinWidthMinor = 64;
        public static final int SherlockTheme_windowNoTitle = 65;
        public static final int SherlockTheme_windowSplitActionBar = 66;
        /** Attributes that can be used with a SherlockView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SherlockView_android_focusable android:focusable}</code></td><td></td></tr>
           </table>
           @see #SherlockView_android_focusable
         */
        public static final int[] SherlockView = {
            0x010100da
        };
        public static final int SherlockView_android_focusable = 0;
    }
    public static final class xml {
        public static final int avprefs = 0x7f100000;
        public static final int blocker_in = 0x7f100001;
        public static final int blocker_out = 0x7f100002;
        public static final int parentalprefs = 0x7f100003;
        public static final int preferences = 0x7f100004;
        public static final int uninstaller_admin = 0x7f100005;
        public static final int wipe_admin = 0x7f100006;
    }
}
