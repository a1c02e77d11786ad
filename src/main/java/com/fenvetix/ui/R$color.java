/*
 * Holds a flat table of named int constants, one per colour entry, in a final class with no
 * methods and no state beyond these fields. Most fields are compile-time constants: the literal
 * value is copied into any code that reads it, so changing a value here means recompiling every
 * caller. The fields declared without a value are blank finals, which the static initializer at
 * the bottom assigns once when the class is first initialized. No field depends on another, so no
 * call order matters beyond Java's own class initialization.
 */
package com.fenvetix.ui;

/**
 * Final, with only static members, so callers never need an instance. Treat each int as an opaque
 * identifier and reach it by field name. Never compute one value from another; the values are
 * neither dense nor in declaration order.
 */
public final class R$color {
    /**
     * Declaration order does not predict value. This field holds 2131558643, while
     * abc_input_method_navigation_guard two lines down holds 2131558400. Sorting the fields by
     * name or position therefore says nothing about how their values compare.
     */
    public static final int abc_background_cache_hint_selector_material_dark=2131558643;
    public static final int abc_background_cache_hint_selector_material_light=2131558644;
    public static final int abc_input_method_navigation_guard=2131558400;
    public static final int abc_primary_text_disable_only_material_dark=2131558645;
    public static final int abc_primary_text_disable_only_material_light=2131558646;
    public static final int abc_primary_text_material_dark=2131558647;
    public static final int abc_primary_text_material_light=2131558648;
    public static final int abc_search_url_text=2131558649;
    public static final int abc_search_url_text_normal=2131558401;
    public static final int abc_search_url_text_pressed=2131558402;
    public static final int abc_search_url_text_selected=2131558403;
    public static final int abc_secondary_text_material_dark=2131558650;
    public static final int abc_secondary_text_material_light=2131558651;
    public static final int accent_material_dark=2131558404;
    public static final int accent_material_light=2131558405;
    public static final int background_floating_material_dark=2131558406;
    public static final int background_floating_material_light=2131558407;
    public static final int background_material_dark=2131558408;
    public static final int background_material_light=2131558409;
    public static final int black=2131558410;
    /**
     * The run of values skips numbers. black is 2131558410 and this field is 2131558412, and no
     * field in this class holds 2131558411. Adding an offset to one field's value does not
     * reliably reach another field.
     */
    public static final int black_727385=2131558412;
    public static final int black_878787=2131558414;
    public static final int blue=2131558415;
    public static final int blue_006BB1=2131558416;
    public static final int blue_00AEFF=2131558417;
    public static final int blue_34abf0=2131558418;
    public static final int blue_414574=2131558419;
    public static final int bright_foreground_disabled_material_dark=2131558422;
    public static final int bright_foreground_disabled_material_light=2131558423;
    public static final int bright_foreground_inverse_material_dark=2131558424;
    public static final int bright_foreground_inverse_material_light=2131558425;
    public static final int bright_foreground_material_dark=2131558426;
    public static final int bright_foreground_material_light=2131558427;
    public static final int button_material_dark=2131558432;
    public static final int button_material_light=2131558433;
    public static final int color_black_040d35=2131558437;
    public static final int color_black_050d2b=2131558438;
    public static final int color_black_1e1e1e=2131558439;
    public static final int color_black_35=2131558440;
    public static final int color_black_3e3d44=2131558441;
    public static final int color_black_505050=2131558442;
    public static final int color_black_70=2131558443;
    public static final int color_black_727485=2131558444;
    public static final int color_black_90=2131558445;
    public static final int color_blue_00a2ff=2131558446;
    public static final int color_blue_00a8ff=2131558447;
    /**
     * Blank final with no initializer. The static block assigns it 2131558448, which places it
     * between color_blue_00a8ff (2131558447) and color_blue_01103d (2131558449). Because it is not
     * a compile-time constant, it cannot be a switch case label or an annotation element value,
     * and each read goes through the field at run time.
     */
    public static final int color_blue_00aaff;
    public static final int color_blue_01103d=2131558449;
    public static final int color_blue_01a9f8=2131558450;
    public static final int color_blue_021830=2131558451;
    public static final int color_blue_030d34=2131558452;
    public static final int color_blue_040a29=2131558453;
    public static final int color_blue_050918=2131558454;
    public static final int color_blue_050e2b=2131558455;
    public static final int color_blue_0d4b64=2131558456;
    public static final int color_blue_21AFBC=2131558457;
    public static final int color_blue_33acf0=2131558458;
    public static final int color_blue_3b4a78=2131558459;
    public static final int color_blue_50bdef=2131558460;
    public static final int color_blue_64c6fd=2131558461;
    public static final int color_blue_9edcff=2131558462;
    public static final int color_gray_211b1b=2131558463;
    public static final int color_gray_29282f=2131558464;
    public static final int color_gray_322b2f=2131558465;
    public static final int color_gray_434347=2131558466;
    public static final int color_gray_4a4447=2131558467;
    public static final int color_gray_4b4a4f=2131558468;
    public static final int color_gray_727485=2131558469;
    public static final int color_gray_828282=2131558470;
    public static final int color_gray_8e8e90=2131558471;
    public static final int color_gray_8e91a1=2131558472;
    public static final int color_gray_9d99af=2131558473;
    /**
     * Another blank final, set to 2131558474 in the static block, with the same limits as
     * color_blue_00aaff. Java requires a static final to be definitely assigned exactly once.
     * Dropping its assignment from the static block, or adding a second one, stops the class
     * compiling.
     */
    public static final int color_gray_aaaa;
    public static final int color_gray_aeaeae=2131558475;
    public static final int color_gray_bfbfbf=2131558476;
    public static final int color_gray_d3e0e3;
    public static final int color_gray_d8211b1b=2131558478;
    public static final int color_gray_d9d9d9=2131558479;
    public static final int color_gray_e2e2e2=2131558480;
    public static final int color_gray_eceff6=2131558481;
    public static final int color_gray_efeff4=2131558482;
    public static final int color_gray_f2f2f9=2131558483;
    public static final int color_gray_fafafa=2131558484;
    public static final int color_green_00a80c=2131558485;
    public static final int color_green_00d01d=2131558486;
    public static final int color_green_32CD32=2131558487;
    public static final int color_green_33fbae=2131558488;
    public static final int color_green_d8ffec=2131558489;
    public static final int color_light_blue=2131558490;
    /**
     * Blank final, assigned 2131558491 below. It sits between color_green_d8ffec-era neighbours:
     * color_light_blue (2131558490) and color_orange_f96029 (2131558492).
     */
    public static final int color_orange_f95b09;
    public static final int color_orange_f96029=2131558492;
    public static final int color_orange_fecf08=2131558493;
    public static final int color_orange_ffff0b;
    public static final int color_purple_1f0e36=2131558495;
    public static final int color_purple_230f3c=2131558496;
    public static final int color_purple_240e3c=2131558497;
    public static final int color_purple_282d5d=2131558498;
    public static final int color_purple_312f5f=2131558499;
    public static final int color_purple_322f5f=2131558500;
    public static final int color_purple_471b4e=2131558501;
    public static final int color_purple_4b3761=2131558502;
    /**
     * The red entries here are separate identifiers. This field and color_red_ed465a hold
     * 2131558503 and 2131558504, and color_red_ff0000 gets 2131558505 from the static block.
     */
    public static final int color_red_ea434e=2131558503;
    public static final int color_red_ed465a=2131558504;
    /**
     * Shares its colour suffix with red_ff0000 further down, yet this field ends up as 2131558505
     * against that field's 2131558612. The two names are not interchangeable, and a caller that
     * swaps one for the other gets a different identifier.
     */
    public static final int color_red_ff0000;
    /**
     * color_white_10, color_white_70, color_white_80 and color_white_d6d6d7 are all blank finals
     * assigned in the static block. They hold 2131558506, 2131558510, 2131558511 and 2131558512,
     * interleaved with the literal-valued white fields at 2131558507 to 2131558509 and 2131558513
     * to 2131558514.
     */
    public static final int color_white_10;
    public static final int color_white_20=2131558507;
    public static final int color_white_45=2131558508;
    public static final int color_white_65=2131558509;
    public static final int color_white_70;
    public static final int color_white_80;
    public static final int color_white_d6d6d7;
    public static final int color_white_eceff6=2131558513;
    public static final int color_white_ffffff=2131558514;
    public static final int dim_foreground_disabled_material_dark=2131558520;
    public static final int dim_foreground_disabled_material_light=2131558521;
    public static final int dim_foreground_material_dark=2131558522;
    public static final int dim_foreground_material_light=2131558523;
    public static final int font_gray=2131558530;
    public static final int gray=2131558536;
    public static final int gray_3a3a3a=2131558537;
    public static final int gray_4aa023=2131558538;
    public static final int gray_5e5e5e=2131558539;
    public static final int gray_666666=2131558540;
    public static final int gray_727485=2131558541;
    public static final int gray_949494=2131558543;
    public static final int gray_CCCCCC=2131558544;
    public static final int gray_b5b5b6=2131558545;
    public static final int gray_bbbbbb=2131558547;
    public static final int gray_d3d3d3=2131558548;
    public static final int gray_d7efca=2131558549;
    public static final int gray_e6e7e9=2131558550;
    public static final int gray_e9e9e9=2131558551;
    public static final int gray_eeeeee=2131558552;
    public static final int gray_efe3dc=2131558553;
    public static final int gray_efe3dd=2131558554;
    public static final int highlighted_text_material_dark=2131558556;
    public static final int highlighted_text_material_light=2131558557;
    public static final int hint_foreground_material_dark=2131558558;
    public static final int hint_foreground_material_light=2131558559;
    public static final int l_box=2131558560;
    public static final int l_btn_blue_00A8FF=2131558561;
    public static final int l_calendar_active_month_bg=2131558562;
    /**
     * Blank final set to 2131558563, alongside l_calendar_divider (2131558564). Together they fill
     * the gap between l_calendar_active_month_bg (2131558562) and l_calendar_gray_f2f2f2
     * (2131558565).
     */
    public static final int l_calendar_blue_00AEFF;
    public static final int l_calendar_divider;
    public static final int l_calendar_gray_f2f2f2=2131558565;
    public static final int l_calendar_inactive_month_bg=2131558566;
    public static final int l_calendar_selected_day_bg=2131558567;
    public static final int l_calendar_selected_range_bg=2131558568;
    public static final int l_calendar_text_active=2131558569;
    public static final int l_calendar_text_holiday=2131558570;
    public static final int l_calendar_text_inactive=2131558571;
    public static final int l_calendar_text_today=2131558572;
    public static final int l_calendar_text_unselectable=2131558573;
    public static final int l_chenckeditem=2131558574;
    /**
     * l_gray, l_light_gray and l_white are blank finals assigned 2131558575, 2131558577 and
     * 2131558579 in the static block. Their literal-valued neighbours take 2131558576 and
     * 2131558578.
     */
    public static final int l_gray;
    public static final int l_gray_cccccc=2131558576;
    public static final int l_light_gray;
    public static final int l_transparence=2131558578;
    public static final int l_white;
    public static final int link_text_material_dark=2131558582;
    public static final int link_text_material_light=2131558583;
    public static final int material_blue_grey_800=2131558584;
    public static final int material_blue_grey_900=2131558585;
    public static final int material_blue_grey_950=2131558586;
    public static final int material_deep_teal_200=2131558587;
    public static final int material_deep_teal_500=2131558588;
    public static final int orange_ff7a1b=2131558591;
    public static final int orange_ff9900=2131558592;
    public static final int primary_dark_material_dark=2131558596;
    public static final int primary_dark_material_light=2131558597;
    public static final int primary_material_dark=2131558598;
    public static final int primary_material_light=2131558599;
    public static final int primary_text_default_material_dark=2131558600;
    public static final int primary_text_default_material_light=2131558601;
    public static final int primary_text_disabled_material_dark=2131558602;
    public static final int primary_text_disabled_material_light=2131558603;
    public static final int red_c80c0c=2131558608;
    public static final int red_e95200=2131558609;
    /**
     * Holds 2131558612, the value that differs from color_red_ff0000's 2131558505 despite the
     * shared suffix.
     */
    public static final int red_ff0000=2131558612;
    public static final int red_ff4e45=2131558613;
    public static final int ripple_material_dark=2131558617;
    public static final int ripple_material_light=2131558618;
    public static final int secondary_text_default_material_dark=2131558619;
    public static final int secondary_text_default_material_light=2131558620;
    public static final int secondary_text_disabled_material_dark=2131558621;
    public static final int secondary_text_disabled_material_light=2131558622;
    public static final int slime_color=2131558623;
    public static final int switch_thumb_disabled_material_dark=2131558625;
    public static final int switch_thumb_disabled_material_light=2131558626;
    /**
     * Holds 2131558653, well above the 2131558625 to 2131558628 run used by the
     * switch_thumb_disabled and switch_thumb_normal fields around it. Grouping by name does not
     * imply neighbouring values.
     */
    public static final int switch_thumb_material_dark=2131558653;
    public static final int switch_thumb_material_light=2131558654;
    public static final int switch_thumb_normal_material_dark=2131558627;
    public static final int switch_thumb_normal_material_light=2131558628;
    public static final int transparent_background=2131558630;
    public static final int transparent_background_black=2131558631;
    public static final int ui_alert_dialog_button_divider_color=2131558632;
    public static final int ui_alert_dialog_button_divider_color_d6d6da=2131558633;
    public static final int ui_alert_dialog_message_color=2131558634;
    public static final int ui_dialog_title_color=2131558635;
    public static final int ui_dialog_window_bg=2131558636;
    public static final int ui_divider_bg_color=2131558637;
    /**
     * Blank final, assigned 2131558638 in the static block. That places it between
     * ui_divider_bg_color (2131558637) and ui_white_bg_gray_border_color (2131558640).
     */
    public static final int ui_grid__line_color;
    public static final int ui_white_bg_gray_border_color=2131558640;
    public static final int white=2131558642;
    /**
     * Declared after white, outside the alphabetical run. It holds 2131558656, the largest value
     * in this class, above switch_thumb_material_light at 2131558654.
     */
    public static final int ui_common_item_text_color_selector=2131558656;
    /**
     * Holds 2131558652, which falls between abc_secondary_text_material_light (2131558651) and
     * switch_thumb_material_dark (2131558653).
     */
    public static final int l_calendar_text_selector=2131558652;

    static {
        // Runs once, during class initialization and before any outside read of these fields
        // completes. Each line must target exactly one blank final declared above. Assigning to a
        // field that already has an initializer, or assigning one twice, is a compile error.
        color_blue_00aaff=2131558448;
        color_gray_aaaa=2131558474;
        color_gray_d3e0e3=2131558477;
        color_orange_f95b09=2131558491;
        color_orange_ffff0b=2131558494;
        color_red_ff0000=2131558505;
        color_white_10=2131558506;
        color_white_70=2131558510;
        color_white_80=2131558511;
        color_white_d6d6d7=2131558512;
        l_calendar_blue_00AEFF=2131558563;
        l_calendar_divider=2131558564;
        l_gray=2131558575;
        l_light_gray=2131558577;
        l_white=2131558579;
        // Last assignment in the block. Once it finishes, every blank final in the class holds its
        // value, and the static finals here cannot change afterwards.
        ui_grid__line_color=2131558638;
    }
}
