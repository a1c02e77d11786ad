/*
 * Holds named int constants for dimension entries, again in a method-free final class. Most values
 * are literals fixed at compile time and copied into callers' compiled code. dimen_60, dimen_64,
 * dimen_80 and strokeWidth are blank finals assigned in the static initializer at the end. Those
 * four are read at run time, and the first read triggers class initialization.
 */
package com.fenvetix.ui;

/**
 * Final, with only static int fields, so callers use it purely as a lookup by field name. The
 * values are identifiers, not sizes: nothing here says how large any dimension is.
 */
public final class R$dimen {
    /**
     * Values do not follow declaration order. This field holds 2131230752, while
     * abc_action_bar_default_height_material on the next line holds 2131230731.
     */
    public static final int abc_action_bar_content_inset_material=2131230752;
    public static final int abc_action_bar_default_height_material=2131230731;
    public static final int abc_action_bar_default_padding_material=2131230732;
    public static final int abc_action_bar_icon_vertical_padding_material=2131230759;
    public static final int abc_action_bar_navigation_padding_start_material=2131230753;
    public static final int abc_action_bar_overflow_padding_end_material=2131230754;
    public static final int abc_action_bar_overflow_padding_start_material=2131230760;
    public static final int abc_action_bar_progress_bar_size=2131230733;
    public static final int abc_action_bar_stacked_max_height=2131230761;
    public static final int abc_action_bar_stacked_tab_max_width=2131230762;
    public static final int abc_action_bar_subtitle_bottom_margin_material=2131230763;
    public static final int abc_action_bar_subtitle_top_margin_material=2131230764;
    public static final int abc_action_button_min_height_material=2131230765;
    public static final int abc_action_button_min_width_material=2131230766;
    public static final int abc_action_button_min_width_overflow_material=2131230767;
    /**
     * Holds 2131230720, the smallest value in this class. The largest is ui_progress_dialog_width
     * at 2131230940.
     */
    public static final int abc_alert_dialog_button_bar_height=2131230720;
    public static final int abc_button_inset_horizontal_material=2131230768;
    public static final int abc_button_inset_vertical_material=2131230769;
    public static final int abc_button_padding_horizontal_material=2131230770;
    public static final int abc_button_padding_vertical_material=2131230771;
    public static final int abc_config_prefDialogWidth=2131230736;
    public static final int abc_control_corner_material=2131230772;
    public static final int abc_control_inset_material=2131230773;
    public static final int abc_control_padding_material=2131230774;
    public static final int abc_dialog_list_padding_vertical_material=2131230775;
    public static final int abc_dialog_min_width_major=2131230776;
    public static final int abc_dialog_min_width_minor=2131230777;
    public static final int abc_dialog_padding_material=2131230778;
    public static final int abc_dialog_padding_top_material=2131230779;
    public static final int abc_disabled_alpha_material_dark=2131230780;
    public static final int abc_disabled_alpha_material_light=2131230781;
    public static final int abc_dropdownitem_icon_width=2131230782;
    public static final int abc_dropdownitem_text_padding_left=2131230783;
    public static final int abc_dropdownitem_text_padding_right=2131230784;
    public static final int abc_edit_text_inset_bottom_material=2131230785;
    public static final int abc_edit_text_inset_horizontal_material=2131230786;
    public static final int abc_edit_text_inset_top_material=2131230787;
    public static final int abc_floating_window_z=2131230788;
    public static final int abc_list_item_padding_horizontal_material=2131230789;
    public static final int abc_panel_menu_list_width=2131230790;
    public static final int abc_search_view_preferred_width=2131230791;
    public static final int abc_search_view_text_min_width=2131230737;
    public static final int abc_switch_padding=2131230755;
    public static final int abc_text_size_body_1_material=2131230792;
    public static final int abc_text_size_body_2_material=2131230793;
    public static final int abc_text_size_button_material=2131230794;
    public static final int abc_text_size_caption_material=2131230795;
    public static final int abc_text_size_display_1_material=2131230796;
    public static final int abc_text_size_display_2_material=2131230797;
    public static final int abc_text_size_display_3_material=2131230798;
    public static final int abc_text_size_display_4_material=2131230799;
    public static final int abc_text_size_headline_material=2131230800;
    public static final int abc_text_size_large_material=2131230801;
    public static final int abc_text_size_medium_material=2131230802;
    public static final int abc_text_size_menu_material=2131230803;
    public static final int abc_text_size_small_material=2131230804;
    public static final int abc_text_size_subhead_material=2131230805;
    public static final int abc_text_size_subtitle_material_toolbar=2131230734;
    public static final int abc_text_size_title_material=2131230806;
    public static final int abc_text_size_title_material_toolbar=2131230735;
    public static final int dialog_fixed_height_major=2131230738;
    public static final int dialog_fixed_height_minor=2131230739;
    public static final int dialog_fixed_width_major=2131230740;
    public static final int dialog_fixed_width_minor=2131230741;
    /**
     * The dimen_ fields run in string order of their names, not numeric order, and take
     * consecutive values in that order. dimen_1 is 2131230818, dimen_10 is 2131230819, dimen_102
     * is 2131230820, and dimen_2 is only 2131230838. The number in a name therefore says nothing
     * about its value's rank.
     */
    public static final int dimen_1=2131230818;
    public static final int dimen_10=2131230819;
    public static final int dimen_102=2131230820;
    public static final int dimen_112=2131230821;
    public static final int dimen_118=2131230822;
    public static final int dimen_12=2131230823;
    public static final int dimen_120=2131230824;
    public static final int dimen_124=2131230825;
    public static final int dimen_132=2131230826;
    public static final int dimen_136=2131230827;
    public static final int dimen_144=2131230828;
    public static final int dimen_15=2131230829;
    public static final int dimen_152=2131230830;
    public static final int dimen_16=2131230831;
    public static final int dimen_160=2131230832;
    public static final int dimen_177=2131230833;
    public static final int dimen_18=2131230834;
    public static final int dimen_180=2131230835;
    public static final int dimen_188=2131230836;
    public static final int dimen_192=2131230837;
    public static final int dimen_2=2131230838;
    public static final int dimen_20=2131230839;
    public static final int dimen_216=2131230840;
    public static final int dimen_224=2131230841;
    public static final int dimen_23=2131230842;
    public static final int dimen_24=2131230843;
    public static final int dimen_26=2131230844;
    public static final int dimen_260=2131230845;
    public static final int dimen_264=2131230846;
    public static final int dimen_269=2131230847;
    public static final int dimen_28=2131230848;
    public static final int dimen_288=2131230849;
    public static final int dimen_30=2131230850;
    public static final int dimen_32=2131230851;
    public static final int dimen_320=2131230852;
    public static final int dimen_34=2131230853;
    public static final int dimen_348=2131230854;
    public static final int dimen_352=2131230855;
    public static final int dimen_36=2131230856;
    public static final int dimen_40=2131230857;
    public static final int dimen_41=2131230858;
    public static final int dimen_44=2131230859;
    public static final int dimen_448=2131230860;
    public static final int dimen_48=2131230861;
    public static final int dimen_482=2131230862;
    public static final int dimen_50=2131230863;
    public static final int dimen_510=2131230864;
    public static final int dimen_52=2131230865;
    public static final int dimen_540=2131230866;
    public static final int dimen_56=2131230867;
    public static final int dimen_57=2131230868;
    public static final int dimen_572=2131230869;
    public static final int dimen_588=2131230870;
    public static final int dimen_592=2131230871;
    public static final int dimen_6=2131230872;
    /**
     * Blank final, assigned 2131230873 in the static block. This keeps the dimen_ run unbroken
     * between dimen_6 (2131230872) and dimen_64 (2131230874). As a non-constant, it cannot be used
     * as a switch case label or annotation value.
     */
    public static final int dimen_60;
    /**
     * Blank final set to 2131230874. It sits just below dimen_640 (2131230875) because "dimen_64"
     * sorts before "dimen_640".
     */
    public static final int dimen_64;
    public static final int dimen_640=2131230875;
    public static final int dimen_65=2131230876;
    public static final int dimen_70=2131230877;
    public static final int dimen_76=2131230878;
    public static final int dimen_8=2131230879;
    /**
     * Blank final set to 2131230880 in the static block, between dimen_8 (2131230879) and dimen_82
     * (2131230881).
     */
    public static final int dimen_80;
    public static final int dimen_82=2131230881;
    public static final int dimen_86=2131230882;
    public static final int dimen_88=2131230883;
    public static final int dimen_90=2131230884;
    public static final int dimen_95=2131230885;
    public static final int dimen_96=2131230886;
    public static final int dimen_99=2131230887;
    public static final int disabled_alpha_material_dark=2131230888;
    public static final int disabled_alpha_material_light=2131230889;
    public static final int font_size_large=2131230890;
    public static final int font_size_normal=2131230891;
    public static final int font_size_small=2131230892;
    /**
     * The l_calendar_ fields hold consecutive values from 2131230897 to 2131230902. The font_size_
     * fields above end at 2131230892, so the numbers skip between the two groups.
     */
    public static final int l_calendar_day_headers_paddingbottom=2131230897;
    public static final int l_calendar_month_title_bottommargin=2131230898;
    public static final int l_calendar_month_topmargin=2131230899;
    public static final int l_calendar_text_for_ch=2131230900;
    public static final int l_calendar_text_medium=2131230901;
    public static final int l_calendar_text_small=2131230902;
    /**
     * Unlike the snake_case names around it, strokeWidth is camel-case, and callers must use it
     * exactly as spelled. It is a blank final set to 2131230921 in the static block, and the next
     * field jumps to 2131230925.
     */
    public static final int strokeWidth;
    public static final int ui_alert_dialog_button_textsize=2131230925;
    public static final int ui_alert_dialog_content_padding=2131230926;
    public static final int ui_alert_dialog_message_textsize=2131230927;
    public static final int ui_alert_dialog_title_textsize=2131230928;
    public static final int ui_height_140=2131230929;
    public static final int ui_height_432=2131230930;
    public static final int ui_height_88=2131230931;
    public static final int ui_list_dialog_content_padding=2131230932;
    public static final int ui_list_dialog_list_max_height=2131230933;
    /**
     * ui_margin_120 and the ui_margin_30 to ui_margin_90 fields hold 2131230726 to 2131230730, far
     * below the other ui_ fields, which start at 2131230925. ui_margin_20, at 2131230934, sits
     * with that later group instead.
     */
    public static final int ui_margin_120=2131230726;
    public static final int ui_margin_20=2131230934;
    public static final int ui_margin_30=2131230727;
    public static final int ui_margin_40=2131230728;
    public static final int ui_margin_50=2131230729;
    public static final int ui_margin_90=2131230730;
    /**
     * The ui_progress_dialog_ fields run from 2131230935 to 2131230940 in declaration order,
     * ending at the class's largest value.
     */
    public static final int ui_progress_dialog_content_padding=2131230935;
    public static final int ui_progress_dialog_height=2131230936;
    public static final int ui_progress_dialog_message_textsize=2131230937;
    public static final int ui_progress_dialog_progressbar_height=2131230938;
    public static final int ui_progress_dialog_progressbar_width=2131230939;
    public static final int ui_progress_dialog_width=2131230940;

    static {
        // Runs once, when the class is first initialized. It gives the four blank finals their
        // values, and each must be assigned exactly once for the class to compile. A caller
        // reading one of them sees only the value set here.
        dimen_60=2131230873;
        dimen_64=2131230874;
        dimen_80=2131230880;
        // Assigns strokeWidth, the one blank final outside the dimen_ run. Its value 2131230921
        // falls between l_calendar_text_small (2131230902) and ui_alert_dialog_button_textsize
        // (2131230925).
        strokeWidth=2131230921;
    }
}
