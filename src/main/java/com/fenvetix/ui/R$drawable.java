/*
 * Maps drawable resource names to the integer ids that Android resource lookups accept, as a flat
 * set of int constants with no methods or state. Each id follows the platform's packed layout. The
 * top byte 0x7F marks the application package, the next byte 0x02 is the resource type shared by
 * every entry here, and the low 16 bits are the entry index. Callers pass these values to resource
 * or view APIs in place of names, so each value must match the compiled resource table it was
 * generated with.
 */
package com.fenvetix.ui;

/**
 * Holds only public static final int fields with constant initializers, so Java inlines each value
 * into any class that reads it; changing a number here has no effect on already compiled callers
 * until they are rebuilt.
 */
public final class R$drawable
{
  /**
   * Worked example: 2130837504 is 0x7F020000, so this entry has type byte 0x02 and index 0, the
   * lowest id in the class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
  public static final int abc_btn_borderless_material = 2130837505;
  public static final int abc_btn_check_material = 2130837506;
  public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
  public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
  public static final int abc_btn_default_mtrl_shape = 2130837509;
  public static final int abc_btn_radio_material = 2130837510;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
  public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
  public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
  public static final int abc_cab_background_internal_bg = 2130837517;
  public static final int abc_cab_background_top_material = 2130837518;
  public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
  public static final int abc_dialog_material_background_dark = 2130837520;
  public static final int abc_dialog_material_background_light = 2130837521;
  public static final int abc_edit_text_material = 2130837522;
  public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
  public static final int abc_ic_clear_mtrl_alpha = 2130837524;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
  public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
  public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
  public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
  public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
  public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
  public static final int abc_item_background_holo_dark = 2130837535;
  public static final int abc_item_background_holo_light = 2130837536;
  public static final int abc_list_divider_mtrl_alpha = 2130837537;
  public static final int abc_list_focused_holo = 2130837538;
  public static final int abc_list_longpressed_holo = 2130837539;
  public static final int abc_list_pressed_holo_dark = 2130837540;
  public static final int abc_list_pressed_holo_light = 2130837541;
  public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
  public static final int abc_list_selector_background_transition_holo_light = 2130837543;
  public static final int abc_list_selector_disabled_holo_dark = 2130837544;
  public static final int abc_list_selector_disabled_holo_light = 2130837545;
  public static final int abc_list_selector_holo_dark = 2130837546;
  public static final int abc_list_selector_holo_light = 2130837547;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
  public static final int abc_popup_background_mtrl_mult = 2130837549;
  public static final int abc_ratingbar_full_material = 2130837550;
  public static final int abc_spinner_mtrl_am_alpha = 2130837551;
  public static final int abc_spinner_textfield_background_material = 2130837552;
  public static final int abc_switch_thumb_material = 2130837553;
  public static final int abc_switch_track_mtrl_alpha = 2130837554;
  public static final int abc_tab_indicator_material = 2130837555;
  public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
  public static final int abc_text_cursor_mtrl_alpha = 2130837557;
  public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
  public static final int abc_textfield_default_mtrl_alpha = 2130837559;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
  public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
  public static final int abc_textfield_search_material = 2130837562;
  /**
   * Values are not contiguous: the field above sits at index 58 (2130837562 - 2130837504) and this
   * one at index 79, so no code may derive one id from another by adding offsets or iterate over a
   * numeric range.
   */
  public static final int btn_keyboard_call_trans = 2130837583;
  public static final int btn_keyboard_call_white = 2130837584;
  public static final int button_tel_selector = 2130837590;
  public static final int button_tel_selector_disable = 2130837591;
  /**
   * The normal and pressed ids differ by one here (indexes 109 and 110), yet that adjacency comes
   * from the table order, not from any rule kept by this class.
   */
  public static final int corner_item_normal = 2130837613;
  public static final int corner_item_pressed = 2130837614;
  public static final int dialog_bg_img = 2130837632;
  /**
   * The five gesture entries run from index 137 to 141; lookups must still use the fields
   * themselves, since these indexes only hold for this exact table.
   */
  public static final int gesture_create_grid_bg = 2130837641;
  public static final int gesture_create_grid_selected = 2130837642;
  public static final int gesture_password = 2130837643;
  public static final int gesture_password_err = 2130837644;
  public static final int gesture_password_pre = 2130837645;
  /**
   * Index 166 follows 141 above, another jump; each field is an independent constant and its name
   * carries no numeric meaning.
   */
  public static final int icon_c_delect = 2130837670;
  public static final int icon_c_keyboard = 2130837673;
  public static final int icon_c_news = 2130837674;
  public static final int icon_w_disable_horn = 2130837686;
  public static final int icon_w_disable_keyboard = 2130837687;
  public static final int icon_w_disable_mute = 2130837688;
  public static final int icon_w_horn = 2130837692;
  public static final int icon_w_keyboard = 2130837694;
  public static final int icon_w_keyboard_down = 2130837695;
  public static final int icon_w_mute = 2130837697;
  public static final int icon_w_phone = 2130837700;
  /**
   * Entries prefixed l_ occupy indexes 226 through 235 in one unbroken run.
   */
  public static final int l_bg_box_normal = 2130837730;
  public static final int l_calendar_bg_selector = 2130837731;
  public static final int l_delete = 2130837732;
  public static final int l_edit_clear_normal = 2130837733;
  public static final int l_edit_clear_pressed = 2130837734;
  public static final int l_edit_delete_selector = 2130837735;
  public static final int l_month_border_bg = 2130837736;
  public static final int l_right_arrow = 2130837737;
  public static final int l_searchlist_selector = 2130837738;
  public static final int l_today_textview_border = 2130837739;
  public static final int nav_back = 2130837783;
  public static final int navsubmenu_checked = 2130837793;
  public static final int no_content_trans = 2130837802;
  public static final int off_btn = 2130837804;
  public static final int on_btn = 2130837805;
  /**
   * Index 328 here; ids keep rising in the order the fields are listed throughout the class, so
   * the listing is sorted by value from the first field to the last.
   */
  public static final int progress_horizontal_1 = 2130837832;
  public static final int sr_refresh = 2130837937;
  /**
   * The ui_ prefixed ids start at index 440 and climb to ui_white_bg_gray_border at 487.
   */
  public static final int ui_bargraph_bg_blue = 2130837944;
  public static final int ui_bargraph_bg_green = 2130837945;
  public static final int ui_bargraph_bg_white = 2130837946;
  public static final int ui_bargraph_select_bg = 2130837947;
  public static final int ui_base_dialog_bg = 2130837948;
  public static final int ui_bg_box_normal = 2130837949;
  public static final int ui_bg_light_blue_selector = 2130837950;
  public static final int ui_check_off = 2130837951;
  public static final int ui_check_on = 2130837952;
  public static final int ui_check_selector = 2130837953;
  public static final int ui_choose_cancel = 2130837954;
  public static final int ui_choose_done = 2130837955;
  public static final int ui_common_item_selector = 2130837956;
  public static final int ui_corner_item_selector = 2130837957;
  public static final int ui_dialog_bg_drawable = 2130837958;
  public static final int ui_dialog_left_button_bg_drawable = 2130837959;
  public static final int ui_dialog_middle_button_bg_drawble = 2130837960;
  public static final int ui_dialog_right_button_bg_drawable = 2130837961;
  public static final int ui_dialog_single_button_bg_drawable = 2130837962;
  public static final int ui_frame_loading = 2130837963;
  public static final int ui_input_box = 2130837964;
  public static final int ui_input_left = 2130837965;
  public static final int ui_input_middle = 2130837966;
  public static final int ui_input_right = 2130837967;
  public static final int ui_jiaoyi_jilu_center_menu_bg = 2130837968;
  public static final int ui_jiaoyi_jilu_right_menu_bg = 2130837969;
  public static final int ui_list_check = 2130837970;
  /**
   * The twelve ui_loading ids are consecutive, from index 467 to 478, in the same order as their
   * numeric suffixes; code that steps through them should list the fields explicitly rather than
   * add 1 to ui_loading_01, because a regenerated table need not keep the run.
   */
  public static final int ui_loading_01 = 2130837971;
  public static final int ui_loading_02 = 2130837972;
  public static final int ui_loading_03 = 2130837973;
  public static final int ui_loading_04 = 2130837974;
  public static final int ui_loading_05 = 2130837975;
  public static final int ui_loading_06 = 2130837976;
  public static final int ui_loading_07 = 2130837977;
  public static final int ui_loading_08 = 2130837978;
  public static final int ui_loading_09 = 2130837979;
  public static final int ui_loading_10 = 2130837980;
  public static final int ui_loading_11 = 2130837981;
  public static final int ui_loading_12 = 2130837982;
  public static final int ui_loc = 2130837983;
  public static final int ui_progress_bg = 2130837984;
  public static final int ui_progressbar_bg = 2130837985;
  public static final int ui_pw_is_set = 2130837986;
  /**
   * Index 484 follows 482 above and skips 483, so adjacency does not hold even within the ui_ run.
   */
  public static final int ui_search_icon = 2130837988;
  public static final int ui_selector_dialog_common_btn = 2130837989;
  public static final int ui_waterdrop = 2130837990;
  public static final int ui_white_bg_gray_border = 2130837991;
  /**
   * The two xlistview arrows are the highest ids, at indexes 544 and 545; every value in this
   * class lies between 2130837504 and 2130838049, well inside the 0x7F02 type range, which ends at
   * 2130903039.
   */
  public static final int xlistview_down_arrow = 2130838048;
  public static final int xlistview_up_arrow = 2130838049;
}
