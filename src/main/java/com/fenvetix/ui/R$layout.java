/*
 * Maps layout names to fixed int values in the same way as R$id: all members are public static
 * final int constants, with no state and no call order. Most sit in unbroken runs of consecutive
 * values. Every value here lies between 2130903040 and 2130903239, below the smallest R$id value
 * of 2131623936. So in the current literals, no layout number equals an id number.
 */
package com.fenvetix.ui;

/**
 * Final, and every field is a constant variable. Each use gets the literal folded in when the
 * using class is built, so a changed value here reaches that class only once it is rebuilt.
 */
public final class R$layout
{
    /**
     * The abc_ fields run from 2130903040 to 2130903064, twenty-five consecutive values in listed
     * order. So abc_action_mode_bar is 2130903040 + 5 = 2130903045.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * callfragment_keyboard_trans and callfragment_keyboard_white are adjacent at 2130903103 and
     * 2130903104.
     */
    public static final int callfragment_keyboard_trans = 2130903103;
    public static final int callfragment_keyboard_white = 2130903104;
    public static final int item_navsubmenu = 2130903147;
    /**
     * The l_ fields run from 2130903156 (l_auto_complete_item) to 2130903170 (l_week), fifteen
     * consecutive values in listed order.
     */
    public static final int l_auto_complete_item = 2130903156;
    public static final int l_baseitemview = 2130903157;
    public static final int l_label_switch = 2130903158;
    public static final int l_label_topimgtext_bottomtext = 2130903159;
    public static final int l_list_item = 2130903160;
    public static final int l_list_item_overlay = 2130903161;
    public static final int l_month = 2130903162;
    public static final int l_multiplelinetextview = 2130903163;
    public static final int l_navigation_bar = 2130903164;
    public static final int l_rowitemview = 2130903165;
    public static final int l_tabview = 2130903166;
    public static final int l_tick_info_item = 2130903167;
    public static final int l_twoitemtextview = 2130903168;
    public static final int l_twolinetextview = 2130903169;
    public static final int l_week = 2130903170;
    /**
     * preview_keyboard (2130903205) through ui_vertical_divider_line (2130903233) form one
     * unbroken run of twenty-nine values. The run holds the select_dialog_ trio, slide_menu_item,
     * support_simple_spinner_dropdown_item and the twenty-three ui_ fields.
     */
    public static final int preview_keyboard = 2130903205;
    public static final int select_dialog_item_material = 2130903206;
    public static final int select_dialog_multichoice_material = 2130903207;
    public static final int select_dialog_singlechoice_material = 2130903208;
    public static final int slide_menu_item = 2130903209;
    public static final int support_simple_spinner_dropdown_item = 2130903210;
    public static final int ui_alert_bottom_button_dialog = 2130903211;
    public static final int ui_alert_bottom_dialog = 2130903212;
    public static final int ui_alert_middle_dialog = 2130903213;
    public static final int ui_alert_top_dialog = 2130903214;
    public static final int ui_bar_graph = 2130903215;
    public static final int ui_base_dialog = 2130903216;
    public static final int ui_common_select_list_item = 2130903217;
    public static final int ui_cutdown_eidt = 2130903218;
    public static final int ui_divider_line = 2130903219;
    public static final int ui_list_dialog_layout = 2130903220;
    public static final int ui_load_imageview = 2130903221;
    public static final int ui_muti_select_item = 2130903222;
    public static final int ui_progress_dialog_layout = 2130903223;
    public static final int ui_progressbar_dialog_layout = 2130903224;
    public static final int ui_pull_to_load_footer = 2130903225;
    public static final int ui_pull_to_refresh_header = 2130903226;
    public static final int ui_rect_item_view = 2130903227;
    public static final int ui_select_list_dialog = 2130903228;
    public static final int ui_slide_view = 2130903229;
    public static final int ui_slidingmenu = 2130903230;
    public static final int ui_sort_list = 2130903231;
    public static final int ui_threerow_dialog = 2130903232;
    public static final int ui_vertical_divider_line = 2130903233;
    /**
     * view_preview is 2130903235, one value past the gap after the ui_ run. The three xlistview_
     * fields that follow are 2130903237 to 2130903239.
     */
    public static final int view_preview = 2130903235;
    public static final int xlistview_footer = 2130903237;
    public static final int xlistview_header = 2130903238;
    public static final int xlistview_header_msg = 2130903239;

    /**
     * Every field is static, so an instance carries no data of its own.
     */
    public R$layout()
    {
    }
}
