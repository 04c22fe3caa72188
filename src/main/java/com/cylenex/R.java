package com.cylenex;

public final class R {
  private R() {
  }

  public static final class anim {
    private anim() {
    }

    public static int fade_in_anim = 0x7f010022;

    public static int fade_out_anim = 0x7f010023;

    public static int item_fall_down_animation = 0x7f01002b;

    public static int layout_fall_down_animation = 0x7f01002c;

    public static int slide_in_right = 0x7f010038;

    public static int slide_out_left = 0x7f010039;
  }

  public static final class array {
    private array() {
    }

    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
  }

  public static final class attr {
    private attr() {
    }

    public static int id = 0x7f04019f;

    public static int type = 0x7f040386;
  }

  public static final class color {
    private color() {
    }

    public static int art_park_bg = 0x7f06001d;

    public static int background = 0x7f06001e;

    public static int black = 0x7f060023;

    public static int colorAccent = 0x7f060033;

    public static int colorPrimary = 0x7f060034;

    public static int colorPrimaryDark = 0x7f060035;

    public static int divider_color = 0x7f06006b;

    public static int freespace_bg = 0x7f060070;

    public static int gray = 0x7f060071;

    public static int hint_color = 0x7f060074;

    public static int ic_launcher_background = 0x7f060075;

    public static int light_blue = 0x7f060076;

    public static int light_gray = 0x7f060077;

    public static int navigation_header_blue = 0x7f0600d2;

    public static int navigation_header_green = 0x7f0600d3;

    public static int opaque_dark_blue = 0x7f0600d7;

    public static int preferences_text_color = 0x7f0600d8;

    public static int red = 0x7f0600e5;

    public static int selected_blue = 0x7f0600ec;

    public static int selected_green = 0x7f0600ed;

    public static int selected_level_color = 0x7f0600ee;

    public static int text_color = 0x7f0600f9;

    public static int theme_accent = 0x7f0600fa;

    public static int theme_primary = 0x7f0600fb;

    public static int theme_primary_dark = 0x7f0600fc;

    public static int transparent = 0x7f0600ff;

    public static int unselected_gray = 0x7f060100;

    public static int walkthrough_dot_color = 0x7f060101;

    public static int white = 0x7f060102;

    public static int xiqu_center_bg = 0x7f060103;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int activity_icon = 0x7f08005f;

    public static int alert_view_bg = 0x7f080060;

    public static int alpha_overlay_bg = 0x7f080061;

    public static int art_park_image = 0x7f080062;

    public static int back_button_bg = 0x7f080065;

    public static int ble_validation_en = 0x7f080066;

    public static int ble_validation_sc = 0x7f080067;

    public static int ble_validation_tc = 0x7f080068;

    public static int bottom_sheet_bg = 0x7f080069;

    public static int browse_button_bg = 0x7f08006a;

    public static int concert_hall = 0x7f080086;

    public static int contextual_popup_welcome_image = 0x7f080087;

    public static int curve_shape = 0x7f080088;

    public static int end_button_bg = 0x7f08008f;

    public static int facility_item_bg = 0x7f080090;

    public static int facility_item_selected_bg = 0x7f080091;

    public static int facility_item_selector = 0x7f080092;

    public static int ic_accesibility_services = 0x7f080095;

    public static int ic_activities = 0x7f080096;

    public static int ic_activities_selected = 0x7f080097;

    public static int ic_ar_clicked = 0x7f080098;

    public static int ic_ar_idle = 0x7f080099;

    public static int ic_arrow_curved_left_blue = 0x7f08009a;

    public static int ic_arrow_curved_left_dashed = 0x7f08009b;

    public static int ic_arrow_curved_left_white = 0x7f08009c;

    public static int ic_arrow_curved_right_blue = 0x7f08009d;

    public static int ic_arrow_curved_right_white = 0x7f08009e;

    public static int ic_arrow_dashed = 0x7f08009f;

    public static int ic_arrow_dashed_left = 0x7f0800a0;

    public static int ic_arrow_dashed_white = 0x7f0800a1;

    public static int ic_arrow_down_blue = 0x7f0800a2;

    public static int ic_arrow_down_white = 0x7f0800a3;

    public static int ic_arrow_hard_left_blue = 0x7f0800a4;

    public static int ic_arrow_hard_left_white = 0x7f0800a5;

    public static int ic_arrow_hard_right_blue = 0x7f0800a6;

    public static int ic_arrow_hard_right_white = 0x7f0800a7;

    public static int ic_arrow_left_blue = 0x7f0800a8;

    public static int ic_arrow_left_dashed_white = 0x7f0800a9;

    public static int ic_arrow_left_white = 0x7f0800aa;

    public static int ic_arrow_right_blue = 0x7f0800ab;

    public static int ic_arrow_right_dashed = 0x7f0800ac;

    public static int ic_arrow_right_white = 0x7f0800ad;

    public static int ic_arrow_rotate_back_blue = 0x7f0800ae;

    public static int ic_arrow_rotate_back_white = 0x7f0800af;

    public static int ic_arrow_rotate_left_blue = 0x7f0800b0;

    public static int ic_arrow_rotate_left_white = 0x7f0800b1;

    public static int ic_arrow_rotate_right_blue = 0x7f0800b2;

    public static int ic_arrow_rotate_right_white = 0x7f0800b3;

    public static int ic_arrow_up_blue = 0x7f0800b4;

    public static int ic_arrow_up_dashed_white = 0x7f0800b5;

    public static int ic_bar = 0x7f0800b6;

    public static int ic_bus_gate = 0x7f0800b7;

    public static int ic_bus_poi = 0x7f0800b8;

    public static int ic_cafes = 0x7f0800b9;

    public static int ic_cancel_icon = 0x7f0800ba;

    public static int ic_car_park = 0x7f0800bb;

    public static int ic_caret_left = 0x7f0800bc;

    public static int ic_child_care = 0x7f0800bd;

    public static int ic_counter = 0x7f0800bf;

    public static int ic_current_facility_icon = 0x7f0800c0;

    public static int ic_current_level_icon = 0x7f0800c1;

    public static int ic_destination = 0x7f0800c2;

    public static int ic_destination_flag_blue = 0x7f0800c3;

    public static int ic_destination_flag_white = 0x7f0800c4;

    public static int ic_destination_white = 0x7f0800c5;

    public static int ic_dining = 0x7f0800c6;

    public static int ic_dining_cat = 0x7f0800c7;

    public static int ic_dining_cat_selected = 0x7f0800c8;

    public static int ic_dining_selected = 0x7f0800c9;

    public static int ic_elevator_blue = 0x7f0800ca;

    public static int ic_elevator_poi = 0x7f0800cb;

    public static int ic_elevator_white = 0x7f0800cc;

    public static int ic_entrance_east = 0x7f0800cd;

    public static int ic_entrance_north = 0x7f0800ce;

    public static int ic_entrance_south = 0x7f0800cf;

    public static int ic_entrance_west = 0x7f0800d0;

    public static int ic_error = 0x7f0800d1;

    public static int ic_escalator_blue = 0x7f0800d2;

    public static int ic_escalator_poi = 0x7f0800d3;

    public static int ic_escalator_white = 0x7f0800d4;

    public static int ic_events = 0x7f0800d5;

    public static int ic_exhibition_hall = 0x7f0800d6;

    public static int ic_facilities_cat = 0x7f0800d7;

    public static int ic_facilities_cat_selected = 0x7f0800d8;

    public static int ic_facility_change_blue = 0x7f0800d9;

    public static int ic_facility_change_white = 0x7f0800da;

    public static int ic_facility_poi = 0x7f0800db;

    public static int ic_food_poi = 0x7f0800dc;

    public static int ic_free_mode_icon = 0x7f0800dd;

    public static int ic_free_mode_icon_img = 0x7f0800de;

    public static int ic_free_nav_icon = 0x7f0800df;

    public static int ic_generic = 0x7f0800e0;

    public static int ic_gift = 0x7f0800e1;

    public static int ic_gift_poi = 0x7f0800e2;

    public static int ic_help_desk = 0x7f0800e3;

    public static int ic_idle = 0x7f0800e4;

    public static int ic_info_poi = 0x7f0800e5;

    public static int ic_information = 0x7f0800e6;

    public static int ic_launcher_background = 0x7f0800e8;

    public static int ic_launcher_foreground = 0x7f0800e9;

    public static int ic_locate_me_icon = 0x7f0800ea;

    public static int ic_museum = 0x7f0800ef;

    public static int ic_no_path = 0x7f0800f0;

    public static int ic_no_permission_map_mode = 0x7f0800f1;

    public static int ic_notification = 0x7f0800f2;

    public static int ic_out_of_district = 0x7f0800f3;

    public static int ic_park_garden = 0x7f0800f4;

    public static int ic_poi_close = 0x7f0800f5;

    public static int ic_poi_search = 0x7f0800f6;

    public static int ic_railway_poi = 0x7f0800f7;

    public static int ic_ramp_blue = 0x7f0800f8;

    public static int ic_ramp_poi = 0x7f0800f9;

    public static int ic_ramp_white = 0x7f0800fa;

    public static int ic_restaurant = 0x7f0800fb;

    public static int ic_restaurant_poi = 0x7f0800fc;

    public static int ic_search = 0x7f0800fd;

    public static int ic_shopping = 0x7f0800fe;

    public static int ic_shopping_cat = 0x7f0800ff;

    public static int ic_shopping_cat_selected = 0x7f080100;

    public static int ic_shopping_selected = 0x7f080101;

    public static int ic_shower = 0x7f080102;

    public static int ic_shuttle_station = 0x7f080103;

    public static int ic_sports_poi = 0x7f080104;

    public static int ic_sports_recreation = 0x7f080105;

    public static int ic_stairs_blue = 0x7f080106;

    public static int ic_stairs_poi = 0x7f080107;

    public static int ic_stairs_white = 0x7f080108;

    public static int ic_tea_poi = 0x7f080109;

    public static int ic_theatre = 0x7f08010a;

    public static int ic_tickets = 0x7f08010b;

    public static int ic_tickets_poi = 0x7f08010c;

    public static int ic_toilets = 0x7f08010d;

    public static int ic_toilets_poi = 0x7f08010e;

    public static int ic_toilets_selected = 0x7f08010f;

    public static int ic_tracking_filled = 0x7f080110;

    public static int ic_tracking_mode_icon = 0x7f080111;

    public static int ic_tracking_mode_icon_img = 0x7f080112;

    public static int ic_transport = 0x7f080113;

    public static int ic_transport_cat = 0x7f080114;

    public static int ic_transport_cat_selected = 0x7f080115;

    public static int ic_transport_selected = 0x7f080116;

    public static int ic_travelator_2_white = 0x7f080117;

    public static int ic_travelator_blue = 0x7f080118;

    public static int ic_travelator_poi = 0x7f080119;

    public static int ic_walkthrough_bluetooth = 0x7f08011a;

    public static int ic_walkthrough_location_permission = 0x7f08011b;

    public static int ic_warning = 0x7f08011c;

    public static int ic_work_space = 0x7f08011d;

    public static int ic_you_are_here_symbol = 0x7f08011e;

    public static int level_btn_bg = 0x7f08011f;

    public static int level_btn_selected_bg = 0x7f080120;

    public static int loc_permission_validation_en = 0x7f080121;

    public static int loc_permission_validation_sc = 0x7f080122;

    public static int loc_permission_validation_tc = 0x7f080123;

    public static int loc_service_validation_en = 0x7f080124;

    public static int loc_service_validation_sc = 0x7f080125;

    public static int loc_service_validation_tc = 0x7f080126;

    public static int locate_me_btn_bg = 0x7f080127;

    public static int looking_around = 0x7f080128;

    public static int map_mode_bg = 0x7f080129;

    public static int map_mode_tracking_bg = 0x7f08012a;

    public static int map_progress_bar = 0x7f08012b;

    public static int node_modules_reactnativecalendars_src_calendar_img_next = 0x7f080142;

    public static int node_modules_reactnativecalendars_src_calendar_img_previous = 0x7f080143;

    public static int node_modules_reactnativecalendars_src_img_down = 0x7f080144;

    public static int node_modules_reactnativecalendars_src_img_up = 0x7f080145;

    public static int node_modules_reactnavigationstack_lib_module_views_assets_backicon = 0x7f080146;

    public static int node_modules_reactnavigationstack_lib_module_views_assets_backiconmask = 0x7f080147;

    public static int ok_btn_blue = 0x7f080154;

    public static int ok_btn_orange = 0x7f080155;

    public static int ok_btn_red = 0x7f080156;

    public static int poi_search_bg = 0x7f080157;

    public static int progress_bar = 0x7f080158;

    public static int progress_bar_bg = 0x7f080159;

    public static int progress_bar_completed = 0x7f08015a;

    public static int progress_drawable = 0x7f08015b;

    public static int route_button_bg = 0x7f08015d;

    public static int route_poi_btn_bg = 0x7f08015e;

    public static int search_view_bg = 0x7f08015f;

    public static int show_more_btn_bg = 0x7f080160;

    public static int src_common_loading = 0x7f080161;

    public static int src_helpers_reactnativecalendars_calendar_img_next = 0x7f080162;

    public static int src_helpers_reactnativecalendars_calendar_img_previous = 0x7f080163;

    public static int src_images_appupdate_artboard1 = 0x7f080164;

    public static int src_images_appupdate_artboard2 = 0x7f080165;

    public static int src_images_appupdate_artboard3 = 0x7f080166;

    public static int src_images_appupdate_artboard4 = 0x7f080167;

    public static int src_images_events_available = 0x7f080168;

    public static int src_images_events_card_bg = 0x7f080169;

    public static int src_images_events_checkboxoff = 0x7f08016a;

    public static int src_images_events_checkboxoff_dark = 0x7f08016b;

    public static int src_images_events_default1cover = 0x7f08016c;

    public static int src_images_events_default3highlight = 0x7f08016d;

    public static int src_images_events_default4program = 0x7f08016e;

    public static int src_images_events_default5people = 0x7f08016f;

    public static int src_images_events_gradient_mask = 0x7f080170;

    public static int src_images_events_icon_add = 0x7f080171;

    public static int src_images_events_icon_add_dark = 0x7f080172;

    public static int src_images_events_icon_back = 0x7f080173;

    public static int src_images_events_icon_backseat = 0x7f080174;

    public static int src_images_events_icon_btn_cancel = 0x7f080175;

    public static int src_images_events_icon_btnradio = 0x7f080176;

    public static int src_images_events_icon_btnradiooff = 0x7f080177;

    public static int src_images_events_icon_cancel = 0x7f080178;

    public static int src_images_events_icon_chat = 0x7f080179;

    public static int src_images_events_icon_close_white = 0x7f08017a;

    public static int src_images_events_icon_closed = 0x7f08017b;

    public static int src_images_events_icon_down = 0x7f08017c;

    public static int src_images_events_icon_email = 0x7f08017d;

    public static int src_images_events_icon_filter = 0x7f08017e;

    public static int src_images_events_icon_hot = 0x7f08017f;

    public static int src_images_events_icon_info_black = 0x7f080180;

    public static int src_images_events_icon_information = 0x7f080181;

    public static int src_images_events_icon_information_dark = 0x7f080182;

    public static int src_images_events_icon_location = 0x7f080183;

    public static int src_images_events_icon_money = 0x7f080184;

    public static int src_images_events_icon_movie = 0x7f080185;

    public static int src_images_events_icon_next = 0x7f080186;

    public static int src_images_events_icon_open = 0x7f080187;

    public static int src_images_events_icon_path = 0x7f080188;

    public static int src_images_events_icon_path_drak = 0x7f080189;

    public static int src_images_events_icon_person = 0x7f08018a;

    public static int src_images_events_icon_phone = 0x7f08018b;

    public static int src_images_events_icon_popupunselect = 0x7f08018c;

    public static int src_images_events_icon_reduce = 0x7f08018d;

    public static int src_images_events_icon_reduce_dark = 0x7f08018e;

    public static int src_images_events_icon_register = 0x7f08018f;

    public static int src_images_events_icon_search = 0x7f080190;

    public static int src_images_events_icon_select = 0x7f080191;

    public static int src_images_events_icon_select_drak = 0x7f080192;

    public static int src_images_events_icon_selected = 0x7f080193;

    public static int src_images_events_icon_selected_drak = 0x7f080194;

    public static int src_images_events_icon_share = 0x7f080195;

    public static int src_images_events_icon_sort = 0x7f080196;

    public static int src_images_events_icon_ticket = 0x7f080197;

    public static int src_images_events_icon_ticket_close = 0x7f080198;

    public static int src_images_events_icon_time = 0x7f080199;

    public static int src_images_events_icon_up = 0x7f08019a;

    public static int src_images_events_icon_video = 0x7f08019b;

    public static int src_images_events_icon_website = 0x7f08019c;

    public static int src_images_events_img_move = 0x7f08019d;

    public static int src_images_events_img_select = 0x7f08019e;

    public static int src_images_events_img_zoom = 0x7f08019f;

    public static int src_images_events_nextpagebutton = 0x7f0801a0;

    public static int src_images_events_offline = 0x7f0801a1;

    public static int src_images_events_offline_drak = 0x7f0801a2;

    public static int src_images_events_seatoffer = 0x7f0801a3;

    public static int src_images_events_seatselected = 0x7f0801a4;

    public static int src_images_events_unavailable = 0x7f0801a5;

    public static int src_images_general_back_btn = 0x7f0801a6;

    public static int src_images_general_back_btn_white = 0x7f0801a7;

    public static int src_images_general_browser_close_btn = 0x7f0801a8;

    public static int src_images_general_btn_close = 0x7f0801a9;

    public static int src_images_general_btn_close_white = 0x7f0801aa;

    public static int src_images_general_checkboximg = 0x7f0801ab;

    public static int src_images_general_checkboxoff = 0x7f0801ac;

    public static int src_images_general_checkboxoff_dark = 0x7f0801ad;

    public static int src_images_general_downbutton = 0x7f0801ae;

    public static int src_images_general_icon_back = 0x7f0801af;

    public static int src_images_general_icon_bookmark = 0x7f0801b0;

    public static int src_images_general_icon_bookmark_black = 0x7f0801b1;

    public static int src_images_general_icon_bookmarked = 0x7f0801b2;

    public static int src_images_general_icon_bookmarked_black = 0x7f0801b3;

    public static int src_images_general_icon_bookmarked_black_drak = 0x7f0801b4;

    public static int src_images_general_icon_bookmarked_drak = 0x7f0801b5;

    public static int src_images_general_icon_dimback = 0x7f0801b6;

    public static int src_images_general_icon_dimforward = 0x7f0801b7;

    public static int src_images_general_icon_forward = 0x7f0801b8;

    public static int src_images_general_icon_more = 0x7f0801b9;

    public static int src_images_general_icon_nonetwork = 0x7f0801ba;

    public static int src_images_general_icon_share_black = 0x7f0801bb;

    public static int src_images_general_pwhide = 0x7f0801bc;

    public static int src_images_general_pwhide_dark = 0x7f0801bd;

    public static int src_images_general_pwshow = 0x7f0801be;

    public static int src_images_general_pwshow_dark = 0x7f0801bf;

    public static int src_images_general_radiochecked = 0x7f0801c0;

    public static int src_images_general_radiochecked_dark = 0x7f0801c1;

    public static int src_images_general_radiooff = 0x7f0801c2;

    public static int src_images_landing_back_img = 0x7f0801c3;

    public static int src_images_landing_checkbox_off_icon = 0x7f0801c4;

    public static int src_images_landing_checkbox_on_icon = 0x7f0801c5;

    public static int src_images_landing_editorial1 = 0x7f0801c6;

    public static int src_images_landing_editorial2 = 0x7f0801c7;

    public static int src_images_landing_icon_arrow = 0x7f0801c8;

    public static int src_images_landing_icon_dimevent = 0x7f0801c9;

    public static int src_images_landing_icon_dimevent_dark = 0x7f0801ca;

    public static int src_images_landing_icon_dimexplore = 0x7f0801cb;

    public static int src_images_landing_icon_dimexplore_dark = 0x7f0801cc;

    public static int src_images_landing_icon_dimme = 0x7f0801cd;

    public static int src_images_landing_icon_dimme_dark = 0x7f0801ce;

    public static int src_images_landing_icon_dimmore = 0x7f0801cf;

    public static int src_images_landing_icon_dimmore_dark = 0x7f0801d0;

    public static int src_images_landing_icon_dimvenues = 0x7f0801d1;

    public static int src_images_landing_icon_dimvenues_dark = 0x7f0801d2;

    public static int src_images_landing_icon_drinkwater = 0x7f0801d3;

    public static int src_images_landing_icon_event = 0x7f0801d4;

    public static int src_images_landing_icon_event_dark = 0x7f0801d5;

    public static int src_images_landing_icon_explore = 0x7f0801d6;

    public static int src_images_landing_icon_explore_dark = 0x7f0801d7;

    public static int src_images_landing_icon_landing_wayfinding = 0x7f0801d8;

    public static int src_images_landing_icon_landing_wayfinding_w = 0x7f0801d9;

    public static int src_images_landing_icon_me = 0x7f0801da;

    public static int src_images_landing_icon_me_dark = 0x7f0801db;

    public static int src_images_landing_icon_more = 0x7f0801dc;

    public static int src_images_landing_icon_more_dark = 0x7f0801dd;

    public static int src_images_landing_icon_nextpagebutton = 0x7f0801de;

    public static int src_images_landing_icon_raining = 0x7f0801df;

    public static int src_images_landing_icon_right = 0x7f0801e0;

    public static int src_images_landing_icon_specialanouncement = 0x7f0801e1;

    public static int src_images_landing_icon_transitannouncementcard = 0x7f0801e2;

    public static int src_images_landing_icon_tricket = 0x7f0801e3;

    public static int src_images_landing_icon_venues = 0x7f0801e4;

    public static int src_images_landing_icon_venues_dark = 0x7f0801e5;

    public static int src_images_landing_invalidopen_icon = 0x7f0801e6;

    public static int src_images_landing_logo_wkcd_d_3x = 0x7f0801e7;

    public static int src_images_landing_logo_wkcd_w_3x = 0x7f0801e8;

    public static int src_images_landing_news_icon = 0x7f0801e9;

    public static int src_images_landing_nonnotification_icon = 0x7f0801ea;

    public static int src_images_landing_notification_back_icon = 0x7f0801eb;

    public static int src_images_landing_notification_delete_icon = 0x7f0801ec;

    public static int src_images_landing_notification_delete_item_icon = 0x7f0801ed;

    public static int src_images_landing_notification_icon = 0x7f0801ee;

    public static int src_images_landing_notification_icon_w = 0x7f0801ef;

    public static int src_images_landing_open_icon = 0x7f0801f0;

    public static int src_images_landing_picking = 0x7f0801f1;

    public static int src_images_landing_radio_off = 0x7f0801f2;

    public static int src_images_landing_radio_on = 0x7f0801f3;

    public static int src_images_me_default_voucher = 0x7f0801f4;

    public static int src_images_me_default_voucher_detail = 0x7f0801f5;

    public static int src_images_me_emptypromotionicon = 0x7f0801f6;

    public static int src_images_me_emptypromotionicon_dark = 0x7f0801f7;

    public static int src_images_me_hkpm_building_background = 0x7f0801f8;

    public static int src_images_me_hkpm_dark_calendar = 0x7f0801f9;

    public static int src_images_me_hkpm_dark_camera = 0x7f0801fa;

    public static int src_images_me_hkpm_dark_dinning = 0x7f0801fb;

    public static int src_images_me_hkpm_dark_exclusiveinformation = 0x7f0801fc;

    public static int src_images_me_hkpm_dark_exhibition = 0x7f0801fd;

    public static int src_images_me_hkpm_dark_generaladmission = 0x7f0801fe;

    public static int src_images_me_hkpm_dark_gift = 0x7f0801ff;

    public static int src_images_me_hkpm_dark_lounge = 0x7f080200;

    public static int src_images_me_hkpm_dark_memberactivities = 0x7f080201;

    public static int src_images_me_hkpm_dark_privateviewing = 0x7f080202;

    public static int src_images_me_hkpm_dark_shop = 0x7f080203;

    public static int src_images_me_hkpm_dark_video = 0x7f080204;

    public static int src_images_me_hkpm_light_calendar = 0x7f080205;

    public static int src_images_me_hkpm_light_camera = 0x7f080206;

    public static int src_images_me_hkpm_light_dinning = 0x7f080207;

    public static int src_images_me_hkpm_light_exclusiveinformation = 0x7f080208;

    public static int src_images_me_hkpm_light_exhibition = 0x7f080209;

    public static int src_images_me_hkpm_light_generaladmission = 0x7f08020a;

    public static int src_images_me_hkpm_light_gift = 0x7f08020b;

    public static int src_images_me_hkpm_light_lounge = 0x7f08020c;

    public static int src_images_me_hkpm_light_memberactivities = 0x7f08020d;

    public static int src_images_me_hkpm_light_privateviewing = 0x7f08020e;

    public static int src_images_me_hkpm_light_shop = 0x7f08020f;

    public static int src_images_me_hkpm_light_video = 0x7f080210;

    public static int src_images_me_icon_arrow_left = 0x7f080211;

    public static int src_images_me_icon_arrow_right = 0x7f080212;

    public static int src_images_me_icon_bookmark = 0x7f080213;

    public static int src_images_me_icon_cardqrcode = 0x7f080214;

    public static int src_images_me_icon_close = 0x7f080215;

    public static int src_images_me_icon_dimclose = 0x7f080216;

    public static int src_images_me_icon_gife = 0x7f080217;

    public static int src_images_me_icon_hkpm = 0x7f080218;

    public static int src_images_me_icon_hkpm_admission = 0x7f080219;

    public static int src_images_me_icon_hkpm_admission_accessibility = 0x7f08021a;

    public static int src_images_me_icon_hkpm_exclusiveevent = 0x7f08021b;

    public static int src_images_me_icon_hkpm_exclusiveevent_accessibility = 0x7f08021c;

    public static int src_images_me_icon_hkpm_lounge = 0x7f08021d;

    public static int src_images_me_icon_hkpm_lounge_accessibility = 0x7f08021e;

    public static int src_images_me_icon_hkpm_shopdiscount = 0x7f08021f;

    public static int src_images_me_icon_hkpm_shopdiscount_accessibility = 0x7f080220;

    public static int src_images_me_icon_hkpmdim = 0x7f080221;

    public static int src_images_me_icon_knowmore = 0x7f080222;

    public static int src_images_me_icon_location = 0x7f080223;

    public static int src_images_me_icon_m_admission = 0x7f080224;

    public static int src_images_me_icon_m_admission_accessibility = 0x7f080225;

    public static int src_images_me_icon_m_exclusiveevent = 0x7f080226;

    public static int src_images_me_icon_m_exclusiveevent_accessibility = 0x7f080227;

    public static int src_images_me_icon_m_lounge = 0x7f080228;

    public static int src_images_me_icon_m_lounge_accessibility = 0x7f080229;

    public static int src_images_me_icon_m_shopdiscount = 0x7f08022a;

    public static int src_images_me_icon_m_shopdiscount_accessibility = 0x7f08022b;

    public static int src_images_me_icon_minus = 0x7f08022c;

    public static int src_images_me_icon_mplus = 0x7f08022d;

    public static int src_images_me_icon_mplusdim = 0x7f08022e;

    public static int src_images_me_icon_next = 0x7f08022f;

    public static int src_images_me_icon_next_2 = 0x7f080230;

    public static int src_images_me_icon_noevents = 0x7f080231;

    public static int src_images_me_icon_notickets = 0x7f080232;

    public static int src_images_me_icon_novoucher = 0x7f080233;

    public static int src_images_me_icon_plus = 0x7f080234;

    public static int src_images_me_icon_privileges = 0x7f080235;

    public static int src_images_me_icon_quantity = 0x7f080236;

    public static int src_images_me_icon_seevouchers = 0x7f080237;

    public static int src_images_me_icon_setting = 0x7f080238;

    public static int src_images_me_icon_setting_black = 0x7f080239;

    public static int src_images_me_icon_setting_dark = 0x7f08023a;

    public static int src_images_me_icon_ticket = 0x7f08023b;

    public static int src_images_me_icon_time = 0x7f08023c;

    public static int src_images_me_icon_view = 0x7f08023d;

    public static int src_images_me_icon_voucher = 0x7f08023e;

    public static int src_images_me_mplus_dark_calendar = 0x7f08023f;

    public static int src_images_me_mplus_dark_camera = 0x7f080240;

    public static int src_images_me_mplus_dark_dinning = 0x7f080241;

    public static int src_images_me_mplus_dark_exclusiveinformation = 0x7f080242;

    public static int src_images_me_mplus_dark_exhibition = 0x7f080243;

    public static int src_images_me_mplus_dark_generaladmission = 0x7f080244;

    public static int src_images_me_mplus_dark_gift = 0x7f080245;

    public static int src_images_me_mplus_dark_lounge = 0x7f080246;

    public static int src_images_me_mplus_dark_memberactivities = 0x7f080247;

    public static int src_images_me_mplus_dark_privateviewing = 0x7f080248;

    public static int src_images_me_mplus_dark_shop = 0x7f080249;

    public static int src_images_me_mplus_dark_video = 0x7f08024a;

    public static int src_images_me_mplus_light_calendar = 0x7f08024b;

    public static int src_images_me_mplus_light_camera = 0x7f08024c;

    public static int src_images_me_mplus_light_dinning = 0x7f08024d;

    public static int src_images_me_mplus_light_exclusiveinformation = 0x7f08024e;

    public static int src_images_me_mplus_light_exhibition = 0x7f08024f;

    public static int src_images_me_mplus_light_generaladmission = 0x7f080250;

    public static int src_images_me_mplus_light_gift = 0x7f080251;

    public static int src_images_me_mplus_light_lounge = 0x7f080252;

    public static int src_images_me_mplus_light_memberactivities = 0x7f080253;

    public static int src_images_me_mplus_light_privateviewing = 0x7f080254;

    public static int src_images_me_mplus_light_shop = 0x7f080255;

    public static int src_images_me_mplus_light_video = 0x7f080256;

    public static int src_images_more_icon_back = 0x7f080257;

    public static int src_images_more_icon_facebook = 0x7f080258;

    public static int src_images_more_icon_instagram = 0x7f080259;

    public static int src_images_more_icon_sina = 0x7f08025a;

    public static int src_images_more_icon_twitter = 0x7f08025b;

    public static int src_images_more_icon_wechat = 0x7f08025c;

    public static int src_images_more_icon_youtube = 0x7f08025d;

    public static int src_images_more_offline = 0x7f08025e;

    public static int src_images_more_offline_drak = 0x7f08025f;

    public static int src_images_more_wechat = 0x7f080260;

    public static int src_images_more_wechat_hkpm = 0x7f080261;

    public static int src_images_onboarding_icon_0 = 0x7f080262;

    public static int src_images_onboarding_icon_1 = 0x7f080263;

    public static int src_images_onboarding_icon_10 = 0x7f080264;

    public static int src_images_onboarding_icon_11 = 0x7f080265;

    public static int src_images_onboarding_icon_11dim = 0x7f080266;

    public static int src_images_onboarding_icon_12 = 0x7f080267;

    public static int src_images_onboarding_icon_12dim = 0x7f080268;

    public static int src_images_onboarding_icon_13 = 0x7f080269;

    public static int src_images_onboarding_icon_13dim = 0x7f08026a;

    public static int src_images_onboarding_icon_14 = 0x7f08026b;

    public static int src_images_onboarding_icon_14dim = 0x7f08026c;

    public static int src_images_onboarding_icon_15 = 0x7f08026d;

    public static int src_images_onboarding_icon_15dim = 0x7f08026e;

    public static int src_images_onboarding_icon_16 = 0x7f08026f;

    public static int src_images_onboarding_icon_16dim = 0x7f080270;

    public static int src_images_onboarding_icon_17 = 0x7f080271;

    public static int src_images_onboarding_icon_17dim = 0x7f080272;

    public static int src_images_onboarding_icon_18 = 0x7f080273;

    public static int src_images_onboarding_icon_18dim = 0x7f080274;

    public static int src_images_onboarding_icon_2 = 0x7f080275;

    public static int src_images_onboarding_icon_3 = 0x7f080276;

    public static int src_images_onboarding_icon_4 = 0x7f080277;

    public static int src_images_onboarding_icon_5 = 0x7f080278;

    public static int src_images_onboarding_icon_6 = 0x7f080279;

    public static int src_images_onboarding_icon_7 = 0x7f08027a;

    public static int src_images_onboarding_icon_8 = 0x7f08027b;

    public static int src_images_onboarding_icon_9 = 0x7f08027c;

    public static int src_images_onboarding_icon_back = 0x7f08027d;

    public static int src_images_onboarding_icon_event = 0x7f08027e;

    public static int src_images_onboarding_icon_selected = 0x7f08027f;

    public static int src_images_onboarding_icon_selected_dark = 0x7f080280;

    public static int src_images_onboarding_icon_ticket = 0x7f080281;

    public static int src_images_onboarding_icon_wifi = 0x7f080282;

    public static int src_images_onboarding_logowkcd = 0x7f080283;

    public static int src_images_onboarding_onboarding_cover = 0x7f080284;

    public static int src_images_onboarding_onboarding_layer1 = 0x7f080285;

    public static int src_images_onboarding_onboarding_layer2 = 0x7f080286;

    public static int src_images_onboarding_onboarding_layer3 = 0x7f080287;

    public static int src_images_onboarding_onboarding_layer4 = 0x7f080288;

    public static int src_images_onboarding_onboarding_layer5 = 0x7f080289;

    public static int src_images_onboarding_quotationmarks = 0x7f08028a;

    public static int src_images_tutorial_en_us_tutorial1 = 0x7f08028b;

    public static int src_images_tutorial_en_us_tutorial2 = 0x7f08028c;

    public static int src_images_tutorial_en_us_tutorial3 = 0x7f08028d;

    public static int src_images_tutorial_en_us_tutorial4 = 0x7f08028e;

    public static int src_images_tutorial_zh_cn_tutorial1 = 0x7f08028f;

    public static int src_images_tutorial_zh_cn_tutorial2 = 0x7f080290;

    public static int src_images_tutorial_zh_cn_tutorial3 = 0x7f080291;

    public static int src_images_tutorial_zh_cn_tutorial4 = 0x7f080292;

    public static int src_images_tutorial_zh_hk_tutorial1 = 0x7f080293;

    public static int src_images_tutorial_zh_hk_tutorial2 = 0x7f080294;

    public static int src_images_tutorial_zh_hk_tutorial3 = 0x7f080295;

    public static int src_images_tutorial_zh_hk_tutorial4 = 0x7f080296;

    public static int src_images_venues_amenities = 0x7f080297;

    public static int src_images_venues_apwhitechinesecentredlogo = 0x7f080298;

    public static int src_images_venues_artparkmain = 0x7f080299;

    public static int src_images_venues_background = 0x7f08029a;

    public static int src_images_venues_dining = 0x7f08029b;

    public static int src_images_venues_freespacemain = 0x7f08029c;

    public static int src_images_venues_fswhitelatincentredlogo = 0x7f08029d;

    public static int src_images_venues_hkpmlogo = 0x7f08029e;

    public static int src_images_venues_icon_charging = 0x7f08029f;

    public static int src_images_venues_icon_close = 0x7f0802a0;

    public static int src_images_venues_icon_down = 0x7f0802a1;

    public static int src_images_venues_icon_gonow = 0x7f0802a2;

    public static int src_images_venues_icon_wheelchair = 0x7f0802a3;

    public static int src_images_venues_img_shadow = 0x7f0802a4;

    public static int src_images_venues_locationicon = 0x7f0802a5;

    public static int src_images_venues_locationicon_dark = 0x7f0802a6;

    public static int src_images_venues_mlogo = 0x7f0802a7;

    public static int src_images_venues_mmuseummain = 0x7f0802a8;

    public static int src_images_venues_mpwhitechinesecentredlogo = 0x7f0802a9;

    public static int src_images_venues_nextpagebutton = 0x7f0802aa;

    public static int src_images_venues_palacemuseummain = 0x7f0802ab;

    public static int src_images_venues_park = 0x7f0802ac;

    public static int src_images_venues_park_dark = 0x7f0802ad;

    public static int src_images_venues_parking = 0x7f0802ae;

    public static int src_images_venues_path = 0x7f0802af;

    public static int src_images_venues_path_dark = 0x7f0802b0;

    public static int src_images_venues_pic_landing_back_artpark = 0x7f0802b1;

    public static int src_images_venues_shop = 0x7f0802b2;

    public static int src_images_venues_timeicon = 0x7f0802b3;

    public static int src_images_venues_timeicon_dark = 0x7f0802b4;

    public static int src_images_venues_transportation = 0x7f0802b5;

    public static int src_images_venues_venue_freespace = 0x7f0802b6;

    public static int src_images_venues_venue_mm = 0x7f0802b7;

    public static int src_images_venues_venue_pm = 0x7f0802b8;

    public static int src_images_venues_venue_xc = 0x7f0802b9;

    public static int src_images_venues_wkcdintro1 = 0x7f0802ba;

    public static int src_images_venues_wkcdintro2 = 0x7f0802bb;

    public static int src_images_venues_wkcdintro3 = 0x7f0802bc;

    public static int src_images_venues_wkcdintro4 = 0x7f0802bd;

    public static int src_images_venues_wkcdintro5 = 0x7f0802be;

    public static int src_images_venues_wkcdintro6 = 0x7f0802bf;

    public static int src_images_venues_wkcdintro7 = 0x7f0802c0;

    public static int src_images_venues_wkcdintrocover = 0x7f0802c1;

    public static int src_images_venues_xcwhitechinesecentredlogo = 0x7f0802c2;

    public static int src_images_venues_xiqumain = 0x7f0802c3;

    public static int xiqu_centre_image = 0x7f0802c7;

    public static int you_are_here_tag_bg = 0x7f0802c8;
  }

  public static final class id {
    private id() {
    }

    public static int Activity = 0x7f090001;

    public static int Dining = 0x7f090005;

    public static int Facility = 0x7f090007;

    public static int Shopping = 0x7f09000f;

    public static int Transport = 0x7f090012;
  }

  public static final class integer {
    private integer() {
    }

    public static int react_native_dev_server_port = 0x7f0a0015;

    public static int react_native_inspector_proxy_port = 0x7f0a0016;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    public static int ic_notification = 0x7f0d0002;

    public static int icon = 0x7f0d0003;

    public static int weshk_launcher = 0x7f0d0004;

    public static int weshk_launcher_foreground = 0x7f0d0005;

    public static int weshk_launcher_round = 0x7f0d0006;
  }

  public static final class raw {
    private raw() {
    }

    public static int app = 0x7f0f0000;

    public static int node_modules_csstree_dist_defaultsyntax = 0x7f0f0002;

    public static int node_modules_domserializer_foreignnames = 0x7f0f0003;

    public static int node_modules_domserializer_node_modules_entities_lib_maps_decode = 0x7f0f0004;

    public static int node_modules_domserializer_node_modules_entities_lib_maps_entities = 0x7f0f0005;

    public static int node_modules_domserializer_node_modules_entities_lib_maps_legacy = 0x7f0f0006;

    public static int node_modules_domserializer_node_modules_entities_lib_maps_xml = 0x7f0f0007;

    public static int node_modules_entities_maps_decode = 0x7f0f0008;

    public static int node_modules_entities_maps_entities = 0x7f0f0009;

    public static int node_modules_entities_maps_legacy = 0x7f0f000a;

    public static int node_modules_entities_maps_xml = 0x7f0f000b;

    public static int src_helpers_reactnativecodepush_package = 0x7f0f000c;

    public static int src_video_a = 0x7f0f000d;
  }

  public static final class string {
    private string() {
    }

    public static int API_HOST = 0x7f100000;

    public static int CODE_PUSH_APK_BUILD_TIME = 0x7f100001;

    public static int CodePushDeploymentKey = 0x7f100002;

    public static int EDITORIAL_HOST = 0x7f100003;

    public static int ENV = 0x7f100004;

    public static int IS_PRODUCTION = 0x7f100005;

    public static int TICKETS_HOST = 0x7f100006;

    public static int VERSION_HOST = 0x7f100007;

    public static int WKCDA_DEEPLINK_URL = 0x7f100008;

    public static int WKCDA_OPEN_DIRECT_URL = 0x7f100009;

    public static int WKCDA_SHARE_URL = 0x7f10000a;

    public static int a11y_button = 0x7f10000b;

    public static int a11y_button_action = 0x7f10000c;

    public static int a11y_ground_floor = 0x7f10000d;

    public static int a11y_level_1 = 0x7f10000e;

    public static int a11y_level_11 = 0x7f10000f;

    public static int a11y_level_2 = 0x7f100010;

    public static int a11y_level_3 = 0x7f100011;

    public static int a11y_level_4 = 0x7f100012;

    public static int a11y_level_5 = 0x7f100013;

    public static int a11y_level_b1 = 0x7f100014;

    public static int a11y_level_b2 = 0x7f100015;

    public static int a11y_location_btn_invalid = 0x7f100016;

    public static int a11y_location_btn_tracking_off = 0x7f100017;

    public static int a11y_location_btn_tracking_on = 0x7f100018;

    public static int a11y_location_btn_tracking_on_with_heading = 0x7f100019;

    public static int a11y_lower_ground = 0x7f10001a;

    public static int a11y_off = 0x7f10001b;

    public static int a11y_on = 0x7f10001c;

    public static int a11y_search_close = 0x7f10001d;

    public static int a11y_search_map = 0x7f10001e;

    public static int a11y_selected = 0x7f10001f;

    public static int a11y_unselected = 0x7f100020;

    public static int accessibility_services_type_string = 0x7f10003c;

    public static int accessible_navigation = 0x7f10003d;

    public static int accessible_navigation_message = 0x7f10003e;

    public static int accessories_gifts_type_string = 0x7f10003f;

    public static int activity = 0x7f100040;

    public static int all_facilities_text = 0x7f100042;

    public static int and_symbol = 0x7f100043;

    public static int app_name = 0x7f100044;

    public static int ar_not_available_msg = 0x7f100046;

    public static int ar_not_available_title = 0x7f100047;

    public static int arrival_time_text = 0x7f100048;

    public static int art_park = 0x7f100049;

    public static int art_park_description = 0x7f10004a;

    public static int art_park_popup_body_1 = 0x7f10004b;

    public static int art_park_popup_body_2 = 0x7f10004c;

    public static int art_park_popup_body_3 = 0x7f10004d;

    public static int art_park_popup_title = 0x7f10004e;

    public static int art_park_transportation_to_xiqu_centre = 0x7f10004f;

    public static int atrium_type_string = 0x7f100050;

    public static int baby_care_type_string = 0x7f100051;

    public static int bar_type_string = 0x7f100052;

    public static int ble_not_supported_msg = 0x7f100053;

    public static int bluetooth_disabled = 0x7f100054;

    public static int bluetooth_explanation_text = 0x7f100055;

    public static int browse_button_text = 0x7f100058;

    public static int build_config_package = 0x7f100059;

    public static int bus_station_type_string = 0x7f10005a;

    public static int cafes_type_string = 0x7f10005c;

    public static int cannot_change_map_mode_while_pathfinding_message = 0x7f10005d;

    public static int closed = 0x7f10007f;

    public static int com_crashlytics_android_build_id = 0x7f100080;

    public static int compass = 0x7f100094;

    public static int compass_path = 0x7f100095;

    public static int concert_hall_type_string = 0x7f100096;

    public static int contextual_popup_welcome_body_1 = 0x7f100097;

    public static int contextual_popup_welcome_body_2 = 0x7f100098;

    public static int contextual_popup_welcome_title = 0x7f100099;

    public static int continue_btn_text = 0x7f10009a;

    public static int current_location_text = 0x7f10009b;

    public static int daily = 0x7f10009c;

    public static int default_web_client_id = 0x7f10009e;

    public static int destination = 0x7f10009f;

    public static int destination_text = 0x7f1000a0;

    public static int details_text = 0x7f1000a1;

    public static int dining = 0x7f1000a2;

    public static int dismiss = 0x7f1000a3;

    public static int downward_portal = 0x7f1000a4;

    public static int duration = 0x7f1000a5;

    public static int enable_bluetooth = 0x7f1000a6;

    public static int end_button_text = 0x7f1000a7;

    public static int entrance_type_string = 0x7f1000a8;

    public static int escalator = 0x7f1000ab;

    public static int events_type_string = 0x7f1000ac;

    public static int exhibition_hall_type_string = 0x7f1000ad;

    public static int facility = 0x7f1000b1;

    public static int facility_type_string = 0x7f1000b2;

    public static int food_and_beverages_type_string = 0x7f1000b4;

    public static int foreground_service_channel_name = 0x7f1000b5;

    public static int foreground_service_content = 0x7f1000b6;

    public static int foreground_service_title = 0x7f1000b7;

    public static int freeNav = 0x7f1000b8;

    public static int free_mode = 0x7f1000b9;

    public static int free_mode_path = 0x7f1000ba;

    public static int free_nav_path = 0x7f1000bb;

    public static int freespace = 0x7f1000bc;

    public static int freespace_description = 0x7f1000bd;

    public static int friday = 0x7f1000be;

    public static int game_view_content_description = 0x7f1000bf;

    public static int gardens_type_string = 0x7f1000c0;

    public static int gcm_defaultSenderId = 0x7f1000c1;

    public static int google_api_key = 0x7f1000c2;

    public static int google_app_id = 0x7f1000c3;

    public static int google_crash_reporting_api_key = 0x7f1000c4;

    public static int google_storage_bucket = 0x7f1000c5;

    public static int help_desk_type_string = 0x7f1000c7;

    public static int hyphen = 0x7f1000c9;

    public static int images_text = 0x7f1000cd;

    public static int interfacility_portal = 0x7f1000ce;

    public static int interfacility_portal_type_string = 0x7f1000cf;

    public static int item_not_found_popup = 0x7f1000d0;

    public static int keyword_temporarily_closed = 0x7f1000d2;

    public static int licence_validation_failed_text = 0x7f1000d3;

    public static int lift = 0x7f1000d4;

    public static int live_house_type_string = 0x7f1000d6;

    public static int loaded = 0x7f1000d7;

    public static int loading_text = 0x7f1000d8;

    public static int location_permission_disabled = 0x7f1000d9;

    public static int location_permission_popup_desc = 0x7f1000da;

    public static int location_permission_popup_title = 0x7f1000db;

    public static int location_services_disabled = 0x7f1000dc;

    public static int location_services_popup_desc = 0x7f1000dd;

    public static int location_services_popup_title = 0x7f1000de;

    public static int m_plus = 0x7f1000df;

    public static int map_loaded = 0x7f1000e0;

    public static int map_loading_text = 0x7f1000e1;

    public static int map_mode_switched_message = 0x7f1000e2;

    public static int meters_text = 0x7f1000fb;

    public static int metro = 0x7f1000fc;

    public static int minutes_away_text = 0x7f1000fd;

    public static int monday = 0x7f1000fe;

    public static int mtr_station_type_string = 0x7f1000ff;

    public static int museum_type_string = 0x7f100123;

    public static int nav_footer_arrival_time = 0x7f100124;

    public static int nav_footer_distance_input = 0x7f100125;

    public static int nav_footer_distance_text = 0x7f100126;

    public static int nav_footer_from_text = 0x7f100127;

    public static int nav_header_base_distance_text = 0x7f100128;

    public static int navigate_button_text = 0x7f100129;

    public static int no_location = 0x7f10012a;

    public static int no_location_popup_title = 0x7f10012b;

    public static int no_poi_found_message = 0x7f10012c;

    public static int ok_txt = 0x7f10012e;

    public static int open_now = 0x7f10012f;

    public static int open_outdoor = 0x7f100130;

    public static int opening_hours_text = 0x7f100131;

    public static int parking_service_type_string = 0x7f100132;

    public static int parks_type_string = 0x7f100133;

    public static int path_finding_failed_text = 0x7f100135;

    public static int path_invalid = 0x7f100136;

    public static int pets_type_string = 0x7f10013b;

    public static int poi_could_not_be_found = 0x7f10013c;

    public static int poi_could_not_be_found_explanation = 0x7f10013d;

    public static int poi_selected_sheet_distance_input = 0x7f10013e;

    public static int poi_selected_sheet_distance_text = 0x7f10013f;

    public static int poi_selected_sheet_from_text = 0x7f100140;

    public static int pois_loading_message = 0x7f100141;

    public static int popup_error_text = 0x7f100142;

    public static int position_not_available = 0x7f100143;

    public static int preferences = 0x7f100144;

    public static int project_id = 0x7f100146;

    public static int public_holiday = 0x7f100147;

    public static int railway_type_string = 0x7f100149;

    public static int ramp = 0x7f10014a;

    public static int restaurant_type_string = 0x7f10014b;

    public static int rotate_back = 0x7f10014d;

    public static int rotate_left = 0x7f10014e;

    public static int rotate_right = 0x7f10014f;

    public static int rotation_group = 0x7f100150;

    public static int route_button_text = 0x7f100151;

    public static int route_not_found = 0x7f100152;

    public static int saturday = 0x7f100153;

    public static int search_hint_text = 0x7f100156;

    public static int shopping = 0x7f100158;

    public static int shops_type_string = 0x7f100159;

    public static int show_less_text = 0x7f10015a;

    public static int show_more_text = 0x7f10015b;

    public static int shuttle = 0x7f10015c;

    public static int shuttle_station_type_string = 0x7f10015d;

    public static int sports_outdoors_type_string = 0x7f10015f;

    public static int stairs = 0x7f100160;

    public static int steps = 0x7f100168;

    public static int sunday = 0x7f10016a;

    public static int temporarily_closed = 0x7f10016c;

    public static int terrace_type_string = 0x7f10016d;

    public static int theatre_type_string = 0x7f10016e;

    public static int thursday = 0x7f10016f;

    public static int ticket_office_type_string = 0x7f100170;

    public static int toilet_type_string = 0x7f100173;

    public static int tracking_mode = 0x7f100175;

    public static int tracking_mode_path = 0x7f100176;

    public static int train = 0x7f100177;

    public static int transport = 0x7f100178;

    public static int transportation_to_west_kowloon_art_park = 0x7f100179;

    public static int transportation_to_xiqu_centre = 0x7f10017a;

    public static int tuesday = 0x7f10017b;

    public static int turn_left = 0x7f10017c;

    public static int turn_right = 0x7f10017d;

    public static int turn_slightly_left = 0x7f10017e;

    public static int turn_slightly_right = 0x7f10017f;

    public static int twenty_four_hours_text = 0x7f100180;

    public static int unknown_facility_description = 0x7f100181;

    public static int unknown_text = 0x7f100182;

    public static int upward_portal = 0x7f100183;

    public static int warning_text = 0x7f100184;

    public static int wednesday = 0x7f100185;

    public static int west_kowloon_cultural_district = 0x7f100186;

    public static int workspace_type_string = 0x7f100187;

    public static int xiqu_centre = 0x7f100188;

    public static int xiqu_centre_description = 0x7f100189;

    public static int xiqu_centre_popup_body_1 = 0x7f10018a;

    public static int xiqu_centre_popup_body_2 = 0x7f10018b;

    public static int xiqu_centre_popup_body_3 = 0x7f10018c;

    public static int xiqu_centre_popup_title = 0x7f10018d;

    public static int xiqu_centre_transportation_to_art_park = 0x7f10018e;

    public static int you_are_here_text = 0x7f10018f;
  }

  public static final class style {
    private style() {
    }

    public static int ActivityTheme = 0x7f110000;

    public static int AppTheme = 0x7f11000b;

    public static int AppTheme_AppBarOverlay = 0x7f11000c;

    public static int AppTheme_Dialog = 0x7f11000d;

    public static int AppTheme_PopupOverlay = 0x7f11000e;

    public static int AppTheme_Toolbar = 0x7f11000f;

    public static int CircularDeterminateProgressBar = 0x7f1100ef;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] FacilityItem = {
      0x7f04019f
    };

    public static int FacilityItem_id = 0;

    public static int[] QuickPoiItem = {
      0x7f040386
    };

    public static int QuickPoiItem_type = 0;
  }

  public static final class transition {
    private transition() {
    }

    public static int facility_detail_transition = 0x7f130000;

    public static int navigation_step_transition = 0x7f130001;
  }

  public static final class xml {
    private xml() {
    }

    public static int network_security_config = 0x7f140001;
  }
}
