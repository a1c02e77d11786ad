/*
 * Holds a flat table of public int constants for color-related names. Every value shares the high
 * half 0x7f0d and differs only in its low 16 bits, which follows the Android resource identifier
 * layout: the top byte is the package and the next byte is the resource type. Each value is an
 * identifier, not the color itself. No field reads another and nothing runs beyond field
 * initialization, so there is no shared mutable state and no call order to respect. No two fields
 * share a value. The companion R class in the same package declares no members.
 */
package com.fenvetix.platform;

/**
 * Declared final with no explicit constructor, so the compiler supplies a public no-argument one;
 * the class has no instance fields or methods, so only its static constants are of any use.
 */
public final class R$color {
		/**
		 * Each field is a static final int initialized with a constant expression, so Java treats
		 * it as a compile-time constant. Referencing code copies the literal into its own class
		 * file, so a changed value only reaches callers once they are recompiled. The same
		 * property lets these names appear as case labels in a switch.
		 */
		public static final int abc_background_cache_hint_selector_material_dark =  0x7f0d00f3;
		public static final int abc_background_cache_hint_selector_material_light =  0x7f0d00f4;
		/**
		 * Fields are ordered by name, not by value. This entry holds the lowest low word, 0x0000,
		 * yet it sits third because its name sorts after the two abc_background entries above,
		 * which hold 0x00f3 and 0x00f4.
		 */
		public static final int abc_input_method_navigation_guard =  0x7f0d0000;
		public static final int abc_primary_text_disable_only_material_dark =  0x7f0d00f5;
		public static final int abc_primary_text_disable_only_material_light =  0x7f0d00f6;
		public static final int abc_primary_text_material_dark =  0x7f0d00f7;
		public static final int abc_primary_text_material_light =  0x7f0d00f8;
		/**
		 * abc_search_url_text holds 0x7f0d00f9, while its three neighbours with the _normal,
		 * _pressed and _selected suffixes hold 0x0001 to 0x0003. Related names therefore do not
		 * imply adjacent values, and one ID cannot be computed from another by a fixed offset.
		 */
		public static final int abc_search_url_text =  0x7f0d00f9;
		public static final int abc_search_url_text_normal =  0x7f0d0001;
		public static final int abc_search_url_text_pressed =  0x7f0d0002;
		public static final int abc_search_url_text_selected =  0x7f0d0003;
		public static final int abc_secondary_text_material_dark =  0x7f0d00fa;
		public static final int abc_secondary_text_material_light =  0x7f0d00fb;
		public static final int accent_material_dark =  0x7f0d0004;
		public static final int accent_material_light =  0x7f0d0005;
		public static final int background_floating_material_dark =  0x7f0d0006;
		public static final int background_floating_material_light =  0x7f0d0007;
		public static final int background_material_dark =  0x7f0d0008;
		public static final int background_material_light =  0x7f0d0009;
		//黑色
		public static final int black =  0x7f0d000a;
		//黑色 727385
		public static final int black_727385 =  0x7f0d000c;
		//灰色 878787
		public static final int black_878787 =  0x7f0d000e;
		//蓝色
		public static final int blue =  0x7f0d000f;
		//蓝色 006BB1
		public static final int blue_006BB1 =  0x7f0d0010;
		//浅蓝 00AEFF
		public static final int blue_00AEFF =  0x7f0d0011;
		//蓝色 34ABF0
		public static final int blue_34abf0 =  0x7f0d0012;
		/**
		 * blue_414574 holds 0x7f0d0013 and the next field holds 0x7f0d0016, so the low words skip
		 * values. A value one past its predecessor is not guaranteed to be unused, so search the
		 * whole table before adding or renumbering; two fields sharing an ID would be
		 * indistinguishable wherever IDs are compared.
		 */
		public static final int blue_414574 =  0x7f0d0013;
		public static final int bright_foreground_disabled_material_dark =  0x7f0d0016;
		public static final int bright_foreground_disabled_material_light =  0x7f0d0017;
		public static final int bright_foreground_inverse_material_dark =  0x7f0d0018;
		public static final int bright_foreground_inverse_material_light =  0x7f0d0019;
		public static final int bright_foreground_material_dark =  0x7f0d001a;
		public static final int bright_foreground_material_light =  0x7f0d001b;
		public static final int button_material_dark =  0x7f0d0020;
		public static final int button_material_light =  0x7f0d0021;
		/**
		 * The suffix in these names is not the stored value: color_black_040d35 holds 0x7f0d0025.
		 * Reading the suffix out of the field's int would give an unrelated number, because the
		 * int only identifies the entry.
		 */
		public static final int color_black_040d35 =  0x7f0d0025;
		public static final int color_black_050d2b =  0x7f0d0026;
		public static final int color_black_1e1e1e =  0x7f0d0027;
		//黑色 35
		public static final int color_black_35 =  0x7f0d0028;
		public static final int color_black_3e3d44 =  0x7f0d0029;
		public static final int color_black_505050 =  0x7f0d002a;
		/**
		 * Numeric suffixes such as 70 and 90 have no arithmetic link to the values, which here are
		 * 0x7f0d002b and 0x7f0d002d.
		 */
		public static final int color_black_70 =  0x7f0d002b;
		public static final int color_black_727485 =  0x7f0d002c;
		public static final int color_black_90 =  0x7f0d002d;
		//蓝色 00a2ff
		public static final int color_blue_00a2ff =  0x7f0d002e;
		/**
		 * Names that differ only in their suffix still get separate IDs. color_blue_00a8ff is
		 * 0x7f0d002f and color_blue_00aaff is 0x7f0d0030; they are adjacent in name order and here
		 * also consecutive in value.
		 */
		public static final int color_blue_00a8ff =  0x7f0d002f;
		public static final int color_blue_00aaff =  0x7f0d0030;
		public static final int color_blue_01103d =  0x7f0d0031;
		public static final int color_blue_01a9f8 =  0x7f0d0032;
		public static final int color_blue_021830 =  0x7f0d0033;
		public static final int color_blue_030d34 =  0x7f0d0034;
		public static final int color_blue_040a29 =  0x7f0d0035;
		public static final int color_blue_050918 =  0x7f0d0036;
		public static final int color_blue_050e2b =  0x7f0d0037;
		public static final int color_blue_0d4b64 =  0x7f0d0038;
		public static final int color_blue_21AFBC =  0x7f0d0039;
		public static final int color_blue_33acf0 =  0x7f0d003a;
		public static final int color_blue_3b4a78 =  0x7f0d003b;
		public static final int color_blue_50bdef =  0x7f0d003c;
		public static final int color_blue_64c6fd =  0x7f0d003d;
		public static final int color_blue_9edcff =  0x7f0d003e;
		//灰色 211b1b
		public static final int color_gray_211b1b =  0x7f0d003f;
		public static final int color_gray_29282f =  0x7f0d0040;
		public static final int color_gray_322b2f =  0x7f0d0041;
		public static final int color_gray_434347 =  0x7f0d0042;
		public static final int color_gray_4a4447 =  0x7f0d0043;
		public static final int color_gray_4b4a4f =  0x7f0d0044;
		public static final int color_gray_727485 =  0x7f0d0045;
		public static final int color_gray_828282 =  0x7f0d0046;
		public static final int color_gray_8e8e90 =  0x7f0d0047;
		public static final int color_gray_8e91a1 =  0x7f0d0048;
		public static final int color_gray_9d99af =  0x7f0d0049;
		/**
		 * color_gray_aaaa has a four-character suffix, unlike its six-character neighbours. Its
		 * value 0x7f0d004a still fits the running sequence between 0x004a's neighbours 0x0049 and
		 * 0x004b.
		 */
		public static final int color_gray_aaaa =  0x7f0d004a;
		public static final int color_gray_aeaeae =  0x7f0d004b;
		public static final int color_gray_bfbfbf =  0x7f0d004c;
		public static final int color_gray_d3e0e3 =  0x7f0d004d;
		//灰色 d8211b1b
		public static final int color_gray_d8211b1b =  0x7f0d004e;
		public static final int color_gray_d9d9d9 =  0x7f0d004f;
		//灰色 e2e2e2
		public static final int color_gray_e2e2e2 =  0x7f0d0050;
		//灰色 eceff6
		public static final int color_gray_eceff6 =  0x7f0d0051;
		public static final int color_gray_efeff4 =  0x7f0d0052;
		public static final int color_gray_f2f2f9 =  0x7f0d0053;
		public static final int color_gray_fafafa =  0x7f0d0054;
		public static final int color_green_00a80c =  0x7f0d0055;
		public static final int color_green_00d01d =  0x7f0d0056;
		public static final int color_green_32CD32 =  0x7f0d0057;
		public static final int color_green_33fbae =  0x7f0d0058;
		public static final int color_green_d8ffec =  0x7f0d0059;
		public static final int color_light_blue =  0x7f0d005a;
		public static final int color_orange_f95b09 =  0x7f0d005b;
		public static final int color_orange_f96029 =  0x7f0d005c;
		public static final int color_orange_fecf08 =  0x7f0d005d;
		public static final int color_orange_ffff0b =  0x7f0d005e;
		//紫色 1f0e36
		public static final int color_purple_1f0e36 =  0x7f0d005f;
		public static final int color_purple_230f3c =  0x7f0d0060;
		public static final int color_purple_240e3c =  0x7f0d0061;
		public static final int color_purple_282d5d =  0x7f0d0062;
		public static final int color_purple_312f5f =  0x7f0d0063;
		public static final int color_purple_322f5f =  0x7f0d0064;
		public static final int color_purple_471b4e =  0x7f0d0065;
		//紫色 4b3761
		public static final int color_purple_4b3761 =  0x7f0d0066;
		//红色 ea434e
		public static final int color_red_ea434e =  0x7f0d0067;
		//浅红 ed465a
		public static final int color_red_ed465a =  0x7f0d0068;
		public static final int color_red_ff0000 =  0x7f0d0069;
		/**
		 * The color_white_10 through color_white_80 run holds consecutive low words 0x006a to
		 * 0x006f. Because every suffix here has two digits, sorting the names as text gives the
		 * same order as sorting the suffixes as numbers.
		 */
		public static final int color_white_10 =  0x7f0d006a;
		public static final int color_white_20 =  0x7f0d006b;
		public static final int color_white_45 =  0x7f0d006c;
		public static final int color_white_65 =  0x7f0d006d;
		public static final int color_white_70 =  0x7f0d006e;
		public static final int color_white_80 =  0x7f0d006f;
		public static final int color_white_d6d6d7 =  0x7f0d0070;
		public static final int color_white_eceff6 =  0x7f0d0071;
		public static final int color_white_ffffff =  0x7f0d0072;
		/**
		 * From here the low words resume at 0x0073, right after color_white_ffffff's 0x0072. This
		 * continues the ascending run used by every name outside the 0x00f3 to 0x0100 block.
		 */
		public static final int contents_text =  0x7f0d0073;
		public static final int core_possible_result_points =  0x7f0d0074;
		public static final int core_viewfinder_laser =  0x7f0d0075;
		public static final int core_viewfinder_mask =  0x7f0d0076;
		public static final int dim_foreground_disabled_material_dark =  0x7f0d0078;
		public static final int dim_foreground_disabled_material_light =  0x7f0d0079;
		public static final int dim_foreground_material_dark =  0x7f0d007a;
		public static final int dim_foreground_material_light =  0x7f0d007b;
		public static final int encode_view =  0x7f0d007e;
		public static final int font_color =  0x7f0d0081;
		public static final int font_gray =  0x7f0d0082;
		public static final int gray =  0x7f0d0088;
		public static final int gray_3a3a3a =  0x7f0d0089;
		public static final int gray_4aa023 =  0x7f0d008a;
		public static final int gray_5e5e5e =  0x7f0d008b;
		public static final int gray_666666 =  0x7f0d008c;
		public static final int gray_727485 =  0x7f0d008d;
		public static final int gray_949494 =  0x7f0d008f;
		/**
		 * Name order is by character code, so uppercase gray_CCCCCC (0x7f0d0090) comes before
		 * lowercase gray_b5b5b6 (0x7f0d0091). Keep that rule in mind when placing names with mixed
		 * case.
		 */
		public static final int gray_CCCCCC =  0x7f0d0090;
		public static final int gray_b5b5b6 =  0x7f0d0091;
		public static final int gray_bbbbbb =  0x7f0d0093;
		public static final int gray_d3d3d3 =  0x7f0d0094;
		public static final int gray_d7efca =  0x7f0d0095;
		public static final int gray_e6e7e9 =  0x7f0d0096;
		public static final int gray_e9e9e9 =  0x7f0d0097;
		public static final int gray_eeeeee =  0x7f0d0098;
		public static final int gray_efe3dc =  0x7f0d0099;
		//灰色 efe3dd
		public static final int gray_efe3dd =  0x7f0d009a;
		public static final int highlighted_text_material_dark =  0x7f0d009c;
		public static final int highlighted_text_material_light =  0x7f0d009d;
		public static final int hint_foreground_material_dark =  0x7f0d009e;
		public static final int hint_foreground_material_light =  0x7f0d009f;
		/**
		 * The l_ entries hold values from 0x7f0d00a0 to 0x7f0d00b3 in name order, with one
		 * exception further down.
		 */
		public static final int l_box =  0x7f0d00a0;
		public static final int l_btn_blue_00A8FF =  0x7f0d00a1;
		public static final int l_calendar_active_month_bg =  0x7f0d00a2;
		public static final int l_calendar_blue_00AEFF =  0x7f0d00a3;
		public static final int l_calendar_divider =  0x7f0d00a4;
		public static final int l_calendar_gray_f2f2f2 =  0x7f0d00a5;
		public static final int l_calendar_inactive_month_bg =  0x7f0d00a6;
		public static final int l_calendar_selected_day_bg =  0x7f0d00a7;
		public static final int l_calendar_selected_range_bg =  0x7f0d00a8;
		public static final int l_calendar_text_active =  0x7f0d00a9;
		public static final int l_calendar_text_holiday =  0x7f0d00aa;
		public static final int l_calendar_text_inactive =  0x7f0d00ab;
		/**
		 * l_calendar_text_selector is the one l_ entry outside 0x00a0 to 0x00b3. It holds
		 * 0x7f0d00fc, from the same high block as the abc_ entries at the top of the class.
		 */
		public static final int l_calendar_text_selector =  0x7f0d00fc;
		public static final int l_calendar_text_today =  0x7f0d00ac;
		public static final int l_calendar_text_unselectable =  0x7f0d00ad;
		public static final int l_chenckeditem =  0x7f0d00ae;
		public static final int l_gray =  0x7f0d00af;
		public static final int l_gray_cccccc =  0x7f0d00b0;
		public static final int l_light_gray =  0x7f0d00b1;
		public static final int l_transparence =  0x7f0d00b2;
		public static final int l_white =  0x7f0d00b3;
		public static final int link_text_material_dark =  0x7f0d00b6;
		public static final int link_text_material_light =  0x7f0d00b7;
		public static final int material_blue_grey_800 =  0x7f0d00b8;
		public static final int material_blue_grey_900 =  0x7f0d00b9;
		public static final int material_blue_grey_950 =  0x7f0d00ba;
		public static final int material_deep_teal_200 =  0x7f0d00bb;
		public static final int material_deep_teal_500 =  0x7f0d00bc;
		/**
		 * orange_ff7a1b (0x7f0d00bf) and orange_ff9900 (0x7f0d00c0) are separate from the
		 * color_orange_ entries at 0x005b to 0x005e. Since no two fields share a value, code must
		 * use the exact field it means.
		 */
		public static final int orange_ff7a1b =  0x7f0d00bf;
		public static final int orange_ff9900 =  0x7f0d00c0;
		// 通用字体颜色
		public static final int plat_black_font_color =  0x7f0d00c2;
		// 通用字体颜色
		public static final int plat_gray_font_color =  0x7f0d00c3;
		public static final int primary_dark_material_dark =  0x7f0d00c4;
		public static final int primary_dark_material_light =  0x7f0d00c5;
		public static final int primary_material_dark =  0x7f0d00c6;
		public static final int primary_material_light =  0x7f0d00c7;
		public static final int primary_text_default_material_dark =  0x7f0d00c8;
		public static final int primary_text_default_material_light =  0x7f0d00c9;
		public static final int primary_text_disabled_material_dark =  0x7f0d00ca;
		public static final int primary_text_disabled_material_light =  0x7f0d00cb;
		public static final int red_c80c0c =  0x7f0d00d0;
		//红色 e95200
		public static final int red_e95200 =  0x7f0d00d1;
		/**
		 * red_ff0000 here holds 0x7f0d00d4, while color_red_ff0000 above holds 0x7f0d0069. The two
		 * names share a suffix but an equality check between their ints is false, so they are not
		 * interchangeable.
		 */
		public static final int red_ff0000 =  0x7f0d00d4;
		public static final int red_ff4e45 =  0x7f0d00d5;
		public static final int result_minor_text =  0x7f0d00d6;
		public static final int result_points =  0x7f0d00d7;
		public static final int result_text =  0x7f0d00d8;
		public static final int ripple_material_dark =  0x7f0d00d9;
		public static final int ripple_material_light =  0x7f0d00da;
		public static final int secondary_text_default_material_dark =  0x7f0d00db;
		public static final int secondary_text_default_material_light =  0x7f0d00dc;
		public static final int secondary_text_disabled_material_dark =  0x7f0d00dd;
		public static final int secondary_text_disabled_material_light =  0x7f0d00de;
		public static final int slime_color =  0x7f0d00df;
		public static final int status_text =  0x7f0d00e0;
		public static final int switch_thumb_disabled_material_dark =  0x7f0d00e1;
		public static final int switch_thumb_disabled_material_light =  0x7f0d00e2;
		/**
		 * switch_thumb_material_dark and _light hold 0x7f0d00fd and 0x7f0d00fe from the high
		 * block, while the disabled and normal variants around them sit at 0x00e1 to 0x00e4. The
		 * variants of one name therefore cannot be reached from each other by a fixed offset.
		 */
		public static final int switch_thumb_material_dark =  0x7f0d00fd;
		public static final int switch_thumb_material_light =  0x7f0d00fe;
		public static final int switch_thumb_normal_material_dark =  0x7f0d00e3;
		public static final int switch_thumb_normal_material_light =  0x7f0d00e4;
		//透明
		public static final int transparent =  0x7f0d00e5;
		public static final int transparent_background =  0x7f0d00e6;
		//半透明背景黑
		public static final int transparent_background_black =  0x7f0d00e7;
		public static final int ui_alert_dialog_button_divider_color =  0x7f0d00e8;
		public static final int ui_alert_dialog_button_divider_color_d6d6da =  0x7f0d00e9;
		public static final int ui_alert_dialog_message_color =  0x7f0d00ea;
		/**
		 * ui_common_item_text_color_selector holds 0x7f0d0100, the largest value in the table. Its
		 * low word needs a third hex digit but still fits in the 16 bits below the 0x7f0d prefix,
		 * which go up to 0xffff.
		 */
		public static final int ui_common_item_text_color_selector =  0x7f0d0100;
		public static final int ui_dialog_title_color =  0x7f0d00eb;
		public static final int ui_dialog_window_bg = 0x7f0d00ec;
		public static final int ui_divider_bg_color =  0x7f0d00ed;
		/**
		 * ui_grid__line_color has a double underscore as written, and references must spell it
		 * exactly. Its value 0x7f0d00ee is followed by 0x00f0 for the next field, skipping 0x00ef.
		 */
		public static final int ui_grid__line_color =  0x7f0d00ee;
		//白底灰边
		public static final int ui_white_bg_gray_border_color =  0x7f0d00f0;
		//白色
		public static final int white =  0x7f0d00f2;
}
