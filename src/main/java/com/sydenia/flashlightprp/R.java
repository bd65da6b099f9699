package com.sydenia.flashlightprp;

public final class R {
    public static final class array {
        public static final int controls_location_desc=0x7f050000;
        public static final int controls_location_index=0x7f050001;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int buttonSize=0x7f010008;
        public static final int circleCrop=0x7f010007;
        public static final int colorScheme=0x7f010009;
        public static final int imageAspectRatio=0x7f010006;
        public static final int imageAspectRatioAdjust=0x7f010005;
        public static final int metaButtonBarButtonStyle=0x7f010004;
        public static final int metaButtonBarStyle=0x7f010003;
        public static final int scopeUris=0x7f01000a;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class color {
        public static final int black_overlay=0x7f080000;
        public static final int common_google_signin_btn_text_dark=0x7f080009;
        public static final int common_google_signin_btn_text_dark_default=0x7f080001;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f080002;
        public static final int common_google_signin_btn_text_dark_focused=0x7f080003;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f080004;
        public static final int common_google_signin_btn_text_light=0x7f08000a;
        public static final int common_google_signin_btn_text_light_default=0x7f080005;
        public static final int common_google_signin_btn_text_light_disabled=0x7f080006;
        public static final int common_google_signin_btn_text_light_focused=0x7f080007;
        public static final int common_google_signin_btn_text_light_pressed=0x7f080008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int tree_text_size=0x7f090002;
    }
    public static final class drawable {
        public static final int arrow_closed=0x7f020000;
        public static final int arrow_open=0x7f020001;
        public static final int back=0x7f020002;
        public static final int btn_focus=0x7f020003;
        public static final int btn_help=0x7f020004;
        public static final int btn_invert=0x7f020005;
        public static final int btn_noads=0x7f020006;
        public static final int btn_rotate=0x7f020007;
        public static final int btn_settings=0x7f020008;
        public static final int btn_showslider=0x7f020009;
        public static final int camera=0x7f02000a;
        public static final int common_full_open_on_phone=0x7f02000b;
        public static final int common_google_signin_btn_icon_dark=0x7f02000c;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f02000d;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f02000e;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f02000f;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020010;
        public static final int common_google_signin_btn_icon_light=0x7f020011;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020012;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020013;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020014;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f020015;
        public static final int common_google_signin_btn_text_dark=0x7f020016;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020017;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020018;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020019;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02001a;
        public static final int common_google_signin_btn_text_light=0x7f02001b;
        public static final int common_google_signin_btn_text_light_disabled=0x7f02001c;
        public static final int common_google_signin_btn_text_light_focused=0x7f02001d;
        public static final int common_google_signin_btn_text_light_normal=0x7f02001e;
        public static final int common_google_signin_btn_text_light_pressed=0x7f02001f;
        public static final int effects=0x7f020020;
        public static final int empty=0x7f020021;
        public static final int folder=0x7f020022;
        public static final int freeze=0x7f020023;
        public static final int gallery=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int lightbulb=0x7f020027;
        public static final int lightbulb_on=0x7f020028;
        public static final int rotate=0x7f020029;
        public static final int save=0x7f02002a;
        public static final int share=0x7f02002b;
        public static final int toolbar_bg=0x7f02002c;
        public static final int trash=0x7f02002d;
        public static final int tree_selected_node_bg=0x7f02002e;
        public static final int unfreeze=0x7f02002f;
    }
    public static final class id {
        public static final int ad_view=0x7f0b0013;
        public static final int adjust_height=0x7f0b0000;
        public static final int adjust_width=0x7f0b0001;
        public static final int auto=0x7f0b0006;
        public static final int buttonsLayout=0x7f0b0015;
        public static final int cameraBtn=0x7f0b0017;
        public static final int dark=0x7f0b0007;
        public static final int dialogButtonsLayout=0x7f0b0023;
        public static final int focusBtn=0x7f0b0019;
        public static final int frameImage=0x7f0b0010;
        public static final int freezeBtn=0x7f0b0016;
        public static final int freezeImage=0x7f0b0012;
        public static final int helpBtn=0x7f0b001e;
        public static final int icon_only=0x7f0b0003;
        public static final int imageView1=0x7f0b0022;
        public static final int invertBtn=0x7f0b001a;
        public static final int light=0x7f0b0008;
        public static final int lightBtn=0x7f0b0018;
        public static final int mainLayout=0x7f0b000d;
        public static final int new_folder=0x7f0b000b;
        public static final int noAdsBtn=0x7f0b001f;
        public static final int none=0x7f0b0002;
        public static final int ok_button=0x7f0b000c;
        public static final int preview=0x7f0b000f;
        public static final int preview_layout=0x7f0b000e;
        public static final int rotateBtn=0x7f0b0026;
        public static final int rotatePreviewBtn=0x7f0b001c;
        public static final int saveBtn=0x7f0b0024;
        public static final int scrollView=0x7f0b0014;
        public static final int scroll_view=0x7f0b0009;
        public static final int settingsBtn=0x7f0b001d;
        public static final int shareBtn=0x7f0b0027;
        public static final int showSliderBtn=0x7f0b001b;
        public static final int softwareZoomImage=0x7f0b0011;
        public static final int standard=0x7f0b0004;
        public static final int thank_you=0x7f0b0021;
        public static final int trashBtn=0x7f0b0025;
        public static final int treeView1=0x7f0b000a;
        public static final int wide=0x7f0b0005;
        public static final int zoomSeekBar=0x7f0b0020;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_folder_selection=0x7f030000;
        public static final int main=0x7f030001;
        public static final int photodialog=0x7f030002;
    }
    public static final class string {
        public static final int about=0x7f04001b;
        public static final int accept=0x7f040000;
        public static final int ad_free_version=0x7f04001c;
        public static final int add_frame=0x7f04004c;
        public static final int add_frame_summary=0x7f04004d;
        public static final int alternative_focus=0x7f04001d;
        public static final int alternative_focus_summary=0x7f04001e;
        public static final int alternative_invert=0x7f04001f;
        public static final int alternative_invert_summary=0x7f040020;
        public static final int app_description=0x7f040021;
        public static final int app_name=0x7f040022;
        public static final int are_you_sure=0x7f040023;
        public static final int camera=0x7f040024;
        public static final int camera_in_use=0x7f04004e;
        public static final int close=0x7f040025;
        public static final int common_google_play_services_enable_button=0x7f040001;
        public static final int common_google_play_services_enable_text=0x7f040002;
        public static final int common_google_play_services_enable_title=0x7f040003;
        public static final int common_google_play_services_install_button=0x7f040004;
        public static final int common_google_play_services_install_text=0x7f040005;
        public static final int common_google_play_services_install_title=0x7f040006;
        public static final int common_google_play_services_notification_ticker=0x7f040007;
        public static final int common_google_play_services_unknown_issue=0x7f040008;
        public static final int common_google_play_services_unsupported_text=0x7f040009;
        public static final int common_google_play_services_update_button=0x7f04000a;
        public static final int common_google_play_services_update_text=0x7f04000b;
        public static final int common_google_play_services_update_title=0x7f04000c;
        public static final int common_google_play_services_updating_text=0x7f04000d;
        public static final int common_google_play_services_wear_update_text=0x7f04000e;
        public static final int common_open_on_phone=0x7f04000f;
        public static final int common_signin_button_text=0x7f040010;
        public static final int common_signin_button_text_long=0x7f040011;
        public static final int contact_dev=0x7f040026;
        public static final int controls_location=0x7f040027;
        public static final int create_calendar_message=0x7f040012;
        public static final int create_calendar_title=0x7f040013;
        public static final int debug_menu_ad_information=0x7f040014;
        public static final int debug_menu_creative_preview=0x7f040015;
        public static final int debug_menu_title=0x7f040016;
        public static final int debug_menu_troubleshooting=0x7f040017;
        public static final int decline=0x7f040018;
        public static final int degrees=0x7f040028;
        public static final int enter_folder_name=0x7f040029;
        public static final int extras=0x7f04002a;
        public static final int failed_to_create_folder=0x7f04002b;
        public static final int focus_mode=0x7f04002c;
        public static final int focus_mode_summary=0x7f04002d;
        public static final int ga_trackingId=0x7f040054;
        public static final int get_ad_free=0x7f04002e;
        public static final int hello=0x7f04004b;
        public static final int help=0x7f04002f;
        public static final int high_fps=0x7f040030;
        public static final int high_fps_summary=0x7f040031;
        public static final int maximum_brightness=0x7f040032;
        public static final int maximum_brightness_summary=0x7f040033;
        public static final int more_free_apps=0x7f040034;
        public static final int never=0x7f040035;
        public static final int new_app=0x7f04004f;
        public static final int new_folder=0x7f040036;
        public static final int no=0x7f040037;
        public static final int no_front_cam=0x7f040050;
        public static final int not_now=0x7f040038;
        public static final int other_offers=0x7f040039;
        public static final int photos_folder=0x7f04003a;
        public static final int please_rate=0x7f04003b;
        public static final int please_support=0x7f040051;
        public static final int privacy_policy=0x7f040055;
        public static final int rotation=0x7f04003c;
        public static final int save_auto_btn=0x7f040052;
        public static final int settings=0x7f04003d;
        public static final int show_camera_btn=0x7f040053;
        public static final int stop_cross_promotion=0x7f04003e;
        public static final int stop_cross_promotion_summary=0x7f04003f;
        public static final int store_picture_message=0x7f040019;
        public static final int store_picture_title=0x7f04001a;
        public static final int tooltip_capture=0x7f040040;
        public static final int tooltip_focus=0x7f040041;
        public static final int tooltip_freeze=0x7f040042;
        public static final int tooltip_help=0x7f040043;
        public static final int tooltip_invert=0x7f040044;
        public static final int tooltip_light=0x7f040045;
        public static final int tooltip_pro=0x7f040046;
        public static final int tooltip_rotate=0x7f040047;
        public static final int tooltip_settings=0x7f040048;
        public static final int tooltip_zoom=0x7f040049;
        public static final int yes=0x7f04004a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060002;
        public static final int Theme_MyTheme=0x7f060001;
        public static final int Theme_IAPTheme=0x7f060003;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] SignInButton = {
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] ButtonBarContainerTheme = {
            0x7f010003, 0x7f010004
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] LoadingImageView = {
            0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    };
}
