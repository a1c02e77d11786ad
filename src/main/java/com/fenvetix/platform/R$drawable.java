/*
 * Holds one int constant per named drawable entry, so other code can name an image or selector by
 * a fixed number instead of a string. Every value shares the high half 0x7f02 and differs only in
 * the low 16 bits, which mostly rise down the list but leave gaps where no field is declared. The
 * class has no methods and no mutable state; callers only read its fields. Because each field is a
 * compile-time constant, the Java compiler copies its number into any class that uses it, so a
 * changed value reaches those callers only when they are recompiled.
 */
package com.fenvetix.platform;

/**
 * Final and made up only of static constants, so it is never subclassed and an instance would
 * carry nothing; fields are read as R$drawable.name. No two fields share a value, so any set of
 * them can serve as case labels in one switch without a duplicate-label error.
 */
public final class R$drawable {
	/**
	 * Starts an unbroken run: the abc_ fields take low halves 0x0000 through 0x003a with no holes.
	 * That gives 59 values (0x3a is 58, plus one for zero), one per line down to
	 * abc_textfield_search_material.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha=0x7f020000;
	public final static int abc_btn_borderless_material=0x7f020001;
	public final static int abc_btn_check_material=0x7f020002;
	public final static int abc_btn_check_to_on_mtrl_000=0x7f020003;
	public final static int abc_btn_check_to_on_mtrl_015=0x7f020004;
	public final static int abc_btn_default_mtrl_shape=0x7f020005;
	public final static int abc_btn_radio_material=0x7f020006;
	public final static int abc_btn_radio_to_on_mtrl_000=0x7f020007;
	public final static int abc_btn_radio_to_on_mtrl_015=0x7f020008;
	public final static int abc_btn_rating_star_off_mtrl_alpha=0x7f020009;
	public final static int abc_btn_rating_star_on_mtrl_alpha=0x7f02000a;
	public final static int abc_btn_switch_to_on_mtrl_00001=0x7f02000b;
	public final static int abc_btn_switch_to_on_mtrl_00012=0x7f02000c;
	public final static int abc_cab_background_internal_bg=0x7f02000d;
	public final static int abc_cab_background_top_material=0x7f02000e;
	public final static int abc_cab_background_top_mtrl_alpha=0x7f02000f;
	public final static int abc_dialog_material_background_dark=0x7f020010;
	public final static int abc_dialog_material_background_light=0x7f020011;
	public final static int abc_edit_text_material=0x7f020012;
	public final static int abc_ic_ab_back_mtrl_am_alpha=0x7f020013;
	public final static int abc_ic_clear_mtrl_alpha=0x7f020014;
	public final static int abc_ic_commit_search_api_mtrl_alpha=0x7f020015;
	public final static int abc_ic_go_search_api_mtrl_alpha=0x7f020016;
	public final static int abc_ic_menu_copy_mtrl_am_alpha=0x7f020017;
	public final static int abc_ic_menu_cut_mtrl_alpha=0x7f020018;
	public final static int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f020019;
	public final static int abc_ic_menu_paste_mtrl_am_alpha=0x7f02001a;
	public final static int abc_ic_menu_selectall_mtrl_alpha=0x7f02001b;
	public final static int abc_ic_menu_share_mtrl_alpha=0x7f02001c;
	public final static int abc_ic_search_api_mtrl_alpha=0x7f02001d;
	public final static int abc_ic_voice_search_api_mtrl_alpha=0x7f02001e;
	public final static int abc_item_background_holo_dark=0x7f02001f;
	public final static int abc_item_background_holo_light=0x7f020020;
	public final static int abc_list_divider_mtrl_alpha=0x7f020021;
	public final static int abc_list_focused_holo=0x7f020022;
	public final static int abc_list_longpressed_holo=0x7f020023;
	public final static int abc_list_pressed_holo_dark=0x7f020024;
	public final static int abc_list_pressed_holo_light=0x7f020025;
	public final static int abc_list_selector_background_transition_holo_dark=0x7f020026;
	public final static int abc_list_selector_background_transition_holo_light=0x7f020027;
	public final static int abc_list_selector_disabled_holo_dark=0x7f020028;
	public final static int abc_list_selector_disabled_holo_light=0x7f020029;
	public final static int abc_list_selector_holo_dark=0x7f02002a;
	public final static int abc_list_selector_holo_light=0x7f02002b;
	public final static int abc_menu_hardkey_panel_mtrl_mult=0x7f02002c;
	public final static int abc_popup_background_mtrl_mult=0x7f02002d;
	public final static int abc_ratingbar_full_material=0x7f02002e;
	public final static int abc_spinner_mtrl_am_alpha=0x7f02002f;
	public final static int abc_spinner_textfield_background_material=0x7f020030;
	public final static int abc_switch_thumb_material=0x7f020031;
	public final static int abc_switch_track_mtrl_alpha=0x7f020032;
	public final static int abc_tab_indicator_material=0x7f020033;
	public final static int abc_tab_indicator_mtrl_alpha=0x7f020034;
	public final static int abc_text_cursor_mtrl_alpha=0x7f020035;
	public final static int abc_textfield_activated_mtrl_alpha=0x7f020036;
	public final static int abc_textfield_default_mtrl_alpha=0x7f020037;
	public final static int abc_textfield_search_activated_mtrl_alpha=0x7f020038;
	public final static int abc_textfield_search_default_mtrl_alpha=0x7f020039;
	public final static int abc_textfield_search_material=0x7f02003a;
	/**
	 * The run breaks here. The previous field ends at 0x003a and this one is 0x003d, so 0x003b and
	 * 0x003c belong to no field in this class. Code must not assume that neighbouring fields
	 * differ by one.
	 */
	public final static int app_icon=0x7f02003d;
	public final static int app_icon_small=0x7f02003e;
	/**
	 * Another gap: app_icon_small is 0x3e and this is 0x4c, a difference of 14, so 13 low halves
	 * in between have no field.
	 */
	public final static int btn_choose_blue=0x7f02004c;
	public final static int btn_keyboard_call_trans=0x7f02004f;
	public final static int btn_keyboard_call_white=0x7f020050;
	public final static int button_tel_selector=0x7f020056;
	public final static int button_tel_selector_disable=0x7f020057;
	public final static int check_selector=0x7f020066;
	public final static int core_saoma_line=0x7f020067;
	public final static int core_sharelogo_qq=0x7f020068;
	public final static int core_sharelogo_qzone=0x7f020069;
	public final static int core_sharelogo_sinaweibo=0x7f02006a;
	public final static int core_sharelogo_wechat=0x7f02006b;
	public final static int core_sharelogo_wechatmoments=0x7f02006c;
	public final static int corner_item_normal=0x7f02006d;
	public final static int corner_item_pressed=0x7f02006e;
	public final static int country_china=0x7f020070;
	public final static int country_hk=0x7f020071;
	public final static int country_macao=0x7f020072;
	public final static int country_tw=0x7f020073;
	public final static int country_usa=0x7f020074;
	public final static int default_head_set=0x7f020077;
	public final static int del_smile=0x7f020078;
	public final static int dialog_bg_img=0x7f020080;
	public final static int down_arrow=0x7f020087;
	public final static int gesture_create_grid_bg=0x7f020089;
	public final static int gesture_create_grid_selected=0x7f02008a;
	public final static int gesture_password=0x7f02008b;
	public final static int gesture_password_err=0x7f02008c;
	public final static int gesture_password_pre=0x7f02008d;
	/**
	 * The jump from gesture_password_pre at 0x8d to 0x9f leaves 17 unused low halves. Like the
	 * other gaps, it does not change how any declared field is looked up.
	 */
	public final static int ic_launcher=0x7f02009f;
	public final static int icon=0x7f0200a0;
	public final static int icon_c_delect=0x7f0200a6;
	public final static int icon_c_keyboard=0x7f0200a9;
	public final static int icon_c_news=0x7f0200aa;
	public final static int icon_w_disable_horn=0x7f0200b6;
	public final static int icon_w_disable_keyboard=0x7f0200b7;
	public final static int icon_w_disable_mute=0x7f0200b8;
	public final static int icon_w_horn=0x7f0200bc;
	public final static int icon_w_keyboard=0x7f0200be;
	public final static int icon_w_keyboard_down=0x7f0200bf;
	public final static int icon_w_mute=0x7f0200c1;
	public final static int icon_w_phone=0x7f0200c4;
	public final static int img_credit_card=0x7f0200c6;
	public final static int img_debit_card=0x7f0200c7;
	/**
	 * The four scanner frames hold consecutive values 0x7f0200d1 through 0x7f0200d4, so in this
	 * table img_scanner_frame_1 + 3 equals img_scanner_frame_4. Any code that steps through them
	 * by adding to the first value depends on that adjacency being kept.
	 */
	public final static int img_scanner_frame_1=0x7f0200d1;
	public final static int img_scanner_frame_2=0x7f0200d2;
	public final static int img_scanner_frame_3=0x7f0200d3;
	public final static int img_scanner_frame_4=0x7f0200d4;
	public final static int jiaoyi_jilu_center_menu_down_icon=0x7f0200d8;
	public final static int jiaoyi_jilu_center_menu_up_icon=0x7f0200d9;
	public final static int l_bg_box_normal=0x7f0200e2;
	public final static int l_calendar_bg_selector=0x7f0200e3;
	public final static int l_delete=0x7f0200e4;
	public final static int l_edit_clear_normal=0x7f0200e5;
	public final static int l_edit_clear_pressed=0x7f0200e6;
	public final static int l_edit_delete_selector=0x7f0200e7;
	public final static int l_month_border_bg=0x7f0200e8;
	public final static int l_right_arrow=0x7f0200e9;
	public final static int l_searchlist_selector=0x7f0200ea;
	public final static int l_today_textview_border=0x7f0200eb;
	public final static int login_default_head=0x7f020105;
	public final static int login_ico_m=0x7f020106;
	public final static int login_ico_pw=0x7f020107;
	public final static int logo_sinaweibo=0x7f020108;
	public final static int logo_wechat=0x7f020109;
	public final static int logo_wechatmoments=0x7f02010a;
	public final static int message_checkbox=0x7f02010c;
	public final static int nav_back=0x7f020117;
	public final static int nav_blue_bg=0x7f020118;
	public final static int navsubmenu_checked=0x7f020121;
	public final static int no_content_trans=0x7f02012a;
	/**
	 * Fields are ordered by name, not by value, and this one shows the difference. It sits between
	 * 0x12a and 0x12b yet holds 0x222, larger than every other field here, where the next highest
	 * is xlistview_up_arrow at 0x221. A new field's place in the list says nothing about the
	 * number it must take.
	 */
	public final static int notification_template_icon_bg=0x7f020222;
	/**
	 * The ascending sequence picks up again right after no_content_trans: 0x12a is followed by
	 * 0x12b. The out-of-order entry above does not use up a slot in this range.
	 */
	public final static int nr_registed=0x7f02012b;
	public final static int off_btn=0x7f02012c;
	public final static int on_btn=0x7f02012d;
	public final static int plat_action_plus=0x7f020131;
	public final static int plat_app_icon=0x7f020132;
	public final static int plat_bg_btn_blue=0x7f020133;
	public final static int plat_bg_light_blue=0x7f020134;
	public final static int plat_bg_light_blue_selector=0x7f020135;
	public final static int plat_btn_back=0x7f020136;
	public final static int plat_btn_back_pre=0x7f020137;
	public final static int plat_btn_black_selector=0x7f020138;
	public final static int plat_btn_deep_blue_selector=0x7f020139;
	public final static int plat_btn_orange_selector=0x7f02013a;
	public final static int plat_btn_red_selector=0x7f02013b;
	public final static int plat_btn_text_blue_selector=0x7f02013c;
	public final static int plat_btn_white_selector=0x7f02013d;
	public final static int plat_captcha_code_default=0x7f02013e;
	public final static int plat_check_off=0x7f02013f;
	public final static int plat_check_on=0x7f020140;
	public final static int plat_down_arrow=0x7f020141;
	public final static int plat_down_blue_arrow=0x7f020142;
	public final static int plat_gusture_bg=0x7f020143;
	public final static int plat_label_bg_selector=0x7f020144;
	public final static int plat_left_arrow=0x7f020145;
	public final static int plat_progressbar=0x7f020146;
	public final static int plat_selector_btn_back=0x7f020147;
	/**
	 * progress_horizontal_1 is 0x148 and round_corner_bg is 0x14a, so 0x149 has no field between
	 * them.
	 */
	public final static int progress_horizontal_1=0x7f020148;
	public final static int round_corner_bg=0x7f02014a;
	/**
	 * Most send_ entries come in threes (base, _bg, _down) with consecutive values. For example,
	 * send_camera is 0x150, send_camera_bg 0x151 and send_camera_down 0x152, so base + 1 and base
	 * + 2 give the other two. The exceptions are marked below.
	 */
	public final static int send_camera=0x7f020150;
	public final static int send_camera_bg=0x7f020151;
	public final static int send_camera_down=0x7f020152;
	public final static int send_clock=0x7f020153;
	public final static int send_clock_bg=0x7f020154;
	public final static int send_clock_down=0x7f020155;
	public final static int send_colltion=0x7f020156;
	public final static int send_colltion_bg=0x7f020157;
	public final static int send_colltion_down=0x7f020158;
	public final static int send_img=0x7f020159;
	public final static int send_img_bg=0x7f02015a;
	public final static int send_img_down=0x7f02015b;
	public final static int send_location=0x7f02015c;
	public final static int send_location_bg=0x7f02015d;
	public final static int send_location_down=0x7f02015e;
	/**
	 * send_msg has no _bg entry, so it and send_msg_down form a pair (0x15f, 0x160). The
	 * send_msg_type_ fields then continue straight on from 0x161.
	 */
	public final static int send_msg=0x7f02015f;
	public final static int send_msg_down=0x7f020160;
	public final static int send_msg_type_above_left=0x7f020161;
	public final static int send_msg_type_above_right=0x7f020162;
	public final static int send_msg_type_below=0x7f020163;
	public final static int send_msg_type_below_down=0x7f020164;
	public final static int send_msg_type_centre=0x7f020165;
	public final static int send_msg_type_middle=0x7f020166;
	public final static int send_radar=0x7f020167;
	public final static int send_radar_bg=0x7f020168;
	public final static int send_radar_down=0x7f020169;
	public final static int send_registration=0x7f02016a;
	public final static int send_registration_bg=0x7f02016b;
	public final static int send_registration_down=0x7f02016c;
	public final static int send_set=0x7f02016d;
	public final static int send_set_bg=0x7f02016e;
	public final static int send_set_down=0x7f02016f;
	/**
	 * The name is spelled send_simle_bg, which sorts ahead of send_smile. Its value 0x170
	 * therefore comes before the base at 0x171 and the _down at 0x172, which reverses the base,
	 * _bg, _down order of the other triples.
	 */
	public final static int send_simle_bg=0x7f020170;
	public final static int send_smile=0x7f020171;
	public final static int send_smile_down=0x7f020172;
	public final static int send_trip=0x7f020173;
	public final static int send_trip_bg=0x7f020174;
	public final static int send_trip_down=0x7f020175;
	public final static int send_type_below_bt_bg=0x7f020176;
	public final static int send_type_below_text_bg=0x7f020177;
	/**
	 * share_pengyouquan at 0x182 follows send_type_below_text_bg at 0x177, leaving 0x178 through
	 * 0x181 (ten values) unused.
	 */
	public final static int share_pengyouquan=0x7f020182;
	public final static int share_weixin=0x7f020183;
	public final static int smile=0x7f020189;
	public final static int smile_down=0x7f02018a;
	/**
	 * The smiley_ series starts at 10, and no smiley_1 through smiley_9 appears here. Its 32
	 * fields fill 0x18b through 0x1aa without holes, so smiley_n equals 0x7f02018b + (n - 10). For
	 * example, smiley_25 is 0x18b + 15 = 0x19a, which matches its field.
	 */
	public final static int smiley_10=0x7f02018b;
	public final static int smiley_11=0x7f02018c;
	public final static int smiley_12=0x7f02018d;
	public final static int smiley_13=0x7f02018e;
	public final static int smiley_14=0x7f02018f;
	public final static int smiley_15=0x7f020190;
	public final static int smiley_16=0x7f020191;
	public final static int smiley_17=0x7f020192;
	public final static int smiley_18=0x7f020193;
	public final static int smiley_19=0x7f020194;
	public final static int smiley_20=0x7f020195;
	public final static int smiley_21=0x7f020196;
	public final static int smiley_22=0x7f020197;
	public final static int smiley_23=0x7f020198;
	public final static int smiley_24=0x7f020199;
	public final static int smiley_25=0x7f02019a;
	public final static int smiley_26=0x7f02019b;
	public final static int smiley_27=0x7f02019c;
	public final static int smiley_28=0x7f02019d;
	public final static int smiley_29=0x7f02019e;
	public final static int smiley_30=0x7f02019f;
	public final static int smiley_31=0x7f0201a0;
	public final static int smiley_32=0x7f0201a1;
	public final static int smiley_33=0x7f0201a2;
	public final static int smiley_34=0x7f0201a3;
	public final static int smiley_35=0x7f0201a4;
	public final static int smiley_36=0x7f0201a5;
	public final static int smiley_37=0x7f0201a6;
	public final static int smiley_38=0x7f0201a7;
	public final static int smiley_39=0x7f0201a8;
	public final static int smiley_40=0x7f0201a9;
	public final static int smiley_41=0x7f0201aa;
	/**
	 * After smiley_41 at 0x1aa the next value is 0x1b1, so six low halves go unused before
	 * sr_refresh.
	 */
	public final static int sr_refresh=0x7f0201b1;
	public final static int ui_bargraph_bg_blue=0x7f0201b8;
	public final static int ui_bargraph_bg_green=0x7f0201b9;
	public final static int ui_bargraph_bg_white=0x7f0201ba;
	public final static int ui_bargraph_select_bg=0x7f0201bb;
	public final static int ui_base_dialog_bg=0x7f0201bc;
	public final static int ui_bg_box_normal=0x7f0201bd;
	public final static int ui_bg_light_blue_selector=0x7f0201be;
	public final static int ui_check_off=0x7f0201bf;
	public final static int ui_check_on=0x7f0201c0;
	public final static int ui_check_selector=0x7f0201c1;
	public final static int ui_choose_cancel=0x7f0201c2;
	public final static int ui_choose_done=0x7f0201c3;
	public final static int ui_common_item_selector=0x7f0201c4;
	public final static int ui_corner_item_selector=0x7f0201c5;
	public final static int ui_dialog_bg_drawable=0x7f0201c6;
	public final static int ui_dialog_left_button_bg_drawable=0x7f0201c7;
	public final static int ui_dialog_middle_button_bg_drawble=0x7f0201c8;
	public final static int ui_dialog_right_button_bg_drawable=0x7f0201c9;
	public final static int ui_dialog_single_button_bg_drawable=0x7f0201ca;
	public final static int ui_frame_loading=0x7f0201cb;
	public final static int ui_input_box=0x7f0201cc;
	public final static int ui_input_left=0x7f0201cd;
	public final static int ui_input_middle=0x7f0201ce;
	public final static int ui_input_right=0x7f0201cf;
	public final static int ui_jiaoyi_jilu_center_menu_bg=0x7f0201d0;
	public final static int ui_jiaoyi_jilu_right_menu_bg=0x7f0201d1;
	public final static int ui_list_check=0x7f0201d2;
	/**
	 * The twelve loading frames are contiguous: ui_loading_k equals 0x7f0201d3 + (k - 1). For k =
	 * 12 that gives 0x1d3 + 11 = 0x1de. The two-digit zero-padded suffix keeps name order and
	 * value order the same for 01 through 12.
	 */
	public final static int ui_loading_01=0x7f0201d3;
	public final static int ui_loading_02=0x7f0201d4;
	public final static int ui_loading_03=0x7f0201d5;
	public final static int ui_loading_04=0x7f0201d6;
	public final static int ui_loading_05=0x7f0201d7;
	public final static int ui_loading_06=0x7f0201d8;
	public final static int ui_loading_07=0x7f0201d9;
	public final static int ui_loading_08=0x7f0201da;
	public final static int ui_loading_09=0x7f0201db;
	public final static int ui_loading_10=0x7f0201dc;
	public final static int ui_loading_11=0x7f0201dd;
	public final static int ui_loading_12=0x7f0201de;
	public final static int ui_loc=0x7f0201df;
	public final static int ui_progress_bg=0x7f0201e0;
	public final static int ui_progressbar_bg=0x7f0201e1;
	public final static int ui_pw_is_set=0x7f0201e2;
	/**
	 * ui_pw_is_set is 0x1e2 and this field is 0x1e4, so 0x1e3 has no field.
	 */
	public final static int ui_search_icon=0x7f0201e4;
	public final static int ui_selector_dialog_common_btn=0x7f0201e5;
	public final static int ui_waterdrop=0x7f0201e6;
	public final static int ui_white_bg_gray_border=0x7f0201e7;
	/**
	 * This is the widest gap in the list. ui_white_bg_gray_border is 0x1e7 and this field is
	 * 0x20f, a difference of 40, so 39 low halves have no field.
	 */
	public final static int web_left_no=0x7f02020f;
	public final static int web_left_normal=0x7f020210;
	public final static int web_left_selected=0x7f020211;
	public final static int web_left_selector=0x7f020212;
	public final static int web_more_normal=0x7f020213;
	public final static int web_more_selected=0x7f020214;
	public final static int web_more_selector=0x7f020215;
	/**
	 * The web_ entries come in sets of normal, selected and selector with consecutive values, for
	 * example 0x216, 0x217 and 0x218 here. web_left_ and web_right_ also have a leading _no entry.
	 */
	public final static int web_renovate_normal=0x7f020216;
	public final static int web_renovate_selected=0x7f020217;
	public final static int web_renovate_selector=0x7f020218;
	/**
	 * These two use normal and pressed rather than selected, and they have no selector of their
	 * own in this run. web_stop_renovate_selector sorts after the web_right_ fields and so lands
	 * at 0x21f.
	 */
	public final static int web_renovate_stop_normal=0x7f020219;
	public final static int web_renovate_stop_pressed=0x7f02021a;
	public final static int web_right_no=0x7f02021b;
	public final static int web_right_normal=0x7f02021c;
	public final static int web_right_selected=0x7f02021d;
	public final static int web_right_selector=0x7f02021e;
	public final static int web_stop_renovate_selector=0x7f02021f;
	/**
	 * The last two fields, 0x220 and 0x221, finish the ascending sequence. The highest value in
	 * the class is still 0x222 on notification_template_icon_bg, so a new number must not be
	 * chosen just by adding one to the last line.
	 */
	public final static int xlistview_down_arrow=0x7f020220;
	public final static int xlistview_up_arrow=0x7f020221;
}
