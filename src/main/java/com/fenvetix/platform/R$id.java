/*
 * Holds a flat table of named int constants in one final class, with no methods, state or behavior
 * of its own. Each field is a public static final int with a literal initializer, which makes it a
 * compile-time constant. Code elsewhere that names a field gets the value copied in when it is
 * compiled, and reading one never triggers initialization of this class. Fields are listed in
 * character-code order of their names, so names starting with an uppercase letter come first, and
 * the numeric values do not follow that order.
 */
package com.fenvetix.platform;

/**
 * Declared final and with no constructor written, so Java supplies an implicit public no-argument
 * one. An instance carries no fields and is never needed to read the constants. Because every
 * value is inlined into the code that uses it, changing a number here only reaches classes that
 * are compiled again afterwards.
 */
public final class R$id
{
  /**
   * GONE, INVISIBLE and VISIBLE hold consecutive values, 2131623959 to 2131623961. They are still
   * separate identifiers, not an ordered scale, and nothing in this class backs arithmetic between
   * them.
   */
  public static final int GONE = 2131623959;
  public static final int INVISIBLE = 2131623960;
  /**
   * Because sorting is by character code, LinearLayoutPopup lands between INVISIBLE and VISIBLE.
   * Its value, 2131624277, is far above both of its neighbours, which shows that listing position
   * says nothing about value.
   */
  public static final int LinearLayoutPopup = 2131624277;
  public static final int VISIBLE = 2131623961;
  /**
   * Names stand exactly as written, including the double underscore here. Renaming or removing a
   * field breaks every source reference to it at compile time rather than at run time.
   */
  public static final int abp__toolbar = 2131624617;
  public static final int action0 = 2131624598;
  /**
   * The action_bar names are grouped by spelling, not by number. action_bar_root is 2131624061 and
   * action_bar_container is 2131624065, both below action_bar at 2131624066, which is listed
   * first.
   */
  public static final int action_bar = 2131624066;
  public static final int action_bar_activity_content = 2131623936;
  public static final int action_bar_container = 2131624065;
  public static final int action_bar_root = 2131624061;
  public static final int action_bar_spinner = 2131623937;
  public static final int action_bar_subtitle = 2131624038;
  public static final int action_bar_title = 2131624037;
  public static final int action_context_bar = 2131624067;
  public static final int action_divider = 2131624602;
  public static final int action_menu_divider = 2131623938;
  public static final int action_menu_presenter = 2131623939;
  public static final int action_mode_bar = 2131624063;
  public static final int action_mode_bar_stub = 2131624062;
  public static final int action_mode_close_button = 2131624039;
  public static final int activity_chooser_view_content = 2131624040;
  public static final int alertTitle = 2131624050;
  public static final int always = 2131624016;
  public static final int anchored = 2131624026;
  public static final int auto_fit = 2131623956;
  public static final int backSlash = 2131624006;
  public static final int base_container = 2131624616;
  public static final int beginning = 2131624010;
  public static final int bold = 2131623962;
  public static final int both = 2131624021;
  public static final int bottom = 2131623966;
  /**
   * The bottom_box family covers 2131624536 to 2131624544 in steps of one, running from bottom_box
   * through bottom_top_view, bottom_box_layout and the left and right parts. Fields such as
   * bottom_container and bottom_layout that sort among them have unrelated values.
   */
  public static final int bottom_box = 2131624536;
  public static final int bottom_box_layout = 2131624538;
  public static final int bottom_color_bar = 2131624529;
  public static final int bottom_container = 2131624733;
  public static final int bottom_layout = 2131624175;
  public static final int bottom_left_icon = 2131624539;
  public static final int bottom_left_text = 2131624540;
  public static final int bottom_right_arrow = 2131624544;
  public static final int bottom_right_box = 2131624541;
  public static final int bottom_right_text_1 = 2131624542;
  public static final int bottom_right_text_2 = 2131624543;
  public static final int bottom_top_view = 2131624537;
  public static final int button = 2131624712;
  public static final int buttonPanel = 2131624056;
  public static final int calendar_grid = 2131624549;
  /**
   * These three run in reverse of their listing order: callMute is 2131624263, callKeybord
   * 2131624264 and callHorn 2131624265. The names are kept as spelled.
   */
  public static final int callHorn = 2131624265;
  public static final int callKeybord = 2131624264;
  public static final int callMute = 2131624263;
  public static final int cancel_action = 2131624599;
  /**
   * As compile-time constants, these fields can be used as switch case labels. Two labels with the
   * same value in one switch are a compile error, so any value change must keep the fields used
   * together in a switch distinct.
   */
  public static final int center = 2131623967;
  public static final int center_container = 2131624528;
  public static final int center_horizontal = 2131623968;
  public static final int center_imageview = 2131624579;
  public static final int center_vertical = 2131623969;
  public static final int checkbox = 2131624058;
  public static final int chronometer = 2131624604;
  public static final int clip_horizontal = 2131624001;
  public static final int clip_vertical = 2131624002;
  public static final int collapseActionView = 2131624017;
  public static final int collapsed = 2131624027;
  /**
   * The password-edit fields form a block whose order of values differs from the listing:
   * old_psw_edit is 2131624659, new_psw_edit 2131624660 and confirm_psw_edit 2131624661. Sorting
   * by name puts confirm first.
   */
  public static final int confirm_psw_edit = 2131624661;
  public static final int contentPanel = 2131624051;
  public static final int custom = 2131624055;
  public static final int customPanel = 2131624054;
  public static final int dashed = 2131624008;
  /**
   * date and datetime, at 2131623973 and 2131623974, start one contiguous run of values. It
   * continues with number, numberDecimal and numberSigned at 975 to 977 and phone at 978, then
   * text through textWebEditText at 979 to 999, and ends with time at 2131624000. Name sorting
   * scatters this run across the file.
   */
  public static final int date = 2131623973;
  public static final int datetime = 2131623974;
  public static final int decor_content_parent = 2131624064;
  public static final int default_activity_button = 2131624043;
  public static final int deviceAddress = 2131624667;
  public static final int deviceImage = 2131624665;
  public static final int deviceName = 2131624666;
  public static final int dialog = 2131624030;
  /**
   * The dialog_ fields hold the values 2131624682 to 2131624686, each used once. In value order
   * they run bottom button, middle text, the undermsg field, top image and then top text. The
   * listed names keep their spelling as written.
   */
  public static final int dialog_bottom_button = 2131624682;
  public static final int dialog_middel_undermsg = 2131624684;
  public static final int dialog_middle_text = 2131624683;
  public static final int dialog_top_image = 2131624685;
  public static final int dialog_top_text = 2131624686;
  public static final int disableHome = 2131623949;
  public static final int dropdown = 2131624031;
  public static final int edit_query = 2131624068;
  public static final int end = 2131624011;
  public static final int end_padder = 2131624608;
  public static final int error_txt = 2131624139;
  public static final int et_amount = 2131624269;
  public static final int expand_activities_button = 2131624041;
  public static final int expanded = 2131624028;
  public static final int expanded_menu = 2131624057;
  public static final int fill = 2131624003;
  public static final int fill_horizontal = 2131624004;
  public static final int fill_parent = 2131623964;
  public static final int fill_vertical = 2131624005;
  public static final int first_item_down_line_text = 2131624584;
  public static final int first_item_up_line_text = 2131624583;
  public static final int first_line_right_text = 2131624586;
  public static final int first_line_text = 2131624551;
  public static final int fullscreen = 2131624024;
  public static final int hidden = 2131624029;
  public static final int holder = 2131624723;
  public static final int home = 2131623940;
  public static final int homeAsUp = 2131623950;
  public static final int horizontal = 2131623957;
  public static final int ic_checked = 2131624487;
  public static final int icon = 2131624045;
  public static final int id_avatar_img = 2131624635;
  public static final int id_bottom_btn_layout = 2131624631;
  /**
   * The id_ prefix is only part of these names and groups nothing by value. For example, id_cancel
   * is 2131624591 while id_cancel_btn is 2131624632, so related-looking names must still be looked
   * up individually.
   */
  public static final int id_cancel = 2131624591;
  public static final int id_cancel_btn = 2131624632;
  public static final int id_common_guide_button = 2131624664;
  public static final int id_confim_btn = 2131624633;
  public static final int id_data_list = 2131624721;
  public static final int id_gesture_navigation_bar = 2131624634;
  public static final int id_index_title = 2131624545;
  public static final int id_inputMobileView = 2131624644;
  public static final int id_input_ID_card_edit = 2131624647;
  public static final int id_input_phone_number_editText = 2131624648;
  public static final int id_item = 2131624546;
  public static final int id_item_img = 2131624676;
  public static final int id_message = 2131624670;
  public static final int id_more_browse = 2131624278;
  public static final int id_more_cancel = 2131624280;
  public static final int id_more_copy = 2131624279;
  public static final int id_multipleline_textview_layout = 2131624550;
  public static final int id_notification_content = 2131624678;
  public static final int id_notification_title = 2131624677;
  public static final int id_password = 2131624669;
  public static final int id_password_divider = 2131624655;
  public static final int id_progressBar = 2131624548;
  public static final int id_prompt_text = 2131624662;
  public static final int id_refresh = 2131624547;
  public static final int id_register_confim_password_layout = 2131624656;
  public static final int id_register_password_layout = 2131624654;
  public static final int id_root_layout = 2131624131;
  public static final int id_search = 2131624727;
  public static final int id_search_layout = 2131624725;
  public static final int id_select_layout = 2131624588;
  public static final int id_select_photo_image = 2131624589;
  public static final int id_service_agreement_TextView = 2131624649;
  public static final int id_take_photo_image = 2131624590;
  public static final int id_text_context = 2131624630;
  public static final int id_text_context_layout = 2131624629;
  public static final int id_verify_layout = 2131624651;
  public static final int id_verify_prompt_text = 2131624650;
  public static final int id_web_back = 2131624134;
  public static final int id_web_goahead = 2131624135;
  public static final int id_web_hide = 2131624137;
  public static final int id_web_more = 2131624138;
  public static final int id_web_refresh = 2131624136;
  public static final int id_web_root_layout = 2131624614;
  public static final int id_webview = 2131624628;
  public static final int id_webview_handle_layout = 2131624133;
  public static final int ifRoom = 2131624018;
  public static final int image = 2131624042;
  public static final int imageView = 2131624673;
  public static final int img_text_layout = 2131624675;
  public static final int index_layout = 2131624730;
  public static final int info = 2131624607;
  public static final int italic = 2131623963;
  public static final int item_navsubmenu_root_linear = 2131624486;
  public static final int item_text = 2131624668;
  public static final int iv_icon = 2131624456;
  public static final int iv_qq = 2131624287;
  public static final int iv_qzone = 2131624288;
  public static final int iv_wechat = 2131624285;
  public static final int iv_wechatmoents = 2131624286;
  public static final int iv_weibo_sina = 2131624284;
  /**
   * The keyboard-related values lie between 2131624261 for rl__keyboard and 2131624273 for
   * keyboard_bottom_right. They are interleaved with call buttons, line, et_amount and rl_editor,
   * so the keyboard_ prefix alone does not mark the whole range.
   */
  public static final int keyboard_bottom = 2131624262;
  public static final int keyboard_bottom_left = 2131624270;
  public static final int keyboard_bottom_middle = 2131624271;
  public static final int keyboard_bottom_middle_text = 2131624272;
  public static final int keyboard_bottom_right = 2131624273;
  public static final int keyboard_view = 2131624267;
  public static final int left = 2131623970;
  public static final int left_first_line_text = 2131624576;
  public static final int left_icon = 2131624557;
  public static final int left_second_line_text = 2131624577;
  public static final int left_text_container = 2131624558;
  public static final int left_third_line_text = 2131624578;
  public static final int line = 2131624266;
  public static final int line1 = 2131624603;
  public static final int line3 = 2131624606;
  public static final int listMode = 2131623946;
  public static final int listView = 2131624129;
  public static final int list_dialog_layout_listview = 2131624699;
  public static final int list_dialog_layout_middle_linear = 2131624697;
  public static final int list_dialog_layout_title_textview = 2131624698;
  public static final int list_item = 2131624044;
  public static final int list_view = 2131624729;
  public static final int lockHeight = 2131624013;
  public static final int lockWidth = 2131624014;
  /**
   * The lock_pattern block covers 2131624636 to 2131624643. lock_top_text_layout comes first by
   * value but last by name, followed in value by lock_pattern_view_layout, lock_pattern_view, the
   * two top texts, and then the bottom layout with its left and right buttons.
   */
  public static final int lock_pattern_bottom_layout = 2131624641;
  public static final int lock_pattern_bottom_left_btn = 2131624642;
  public static final int lock_pattern_bottom_right_btn = 2131624643;
  public static final int lock_pattern_top_prompt_text = 2131624640;
  public static final int lock_pattern_top_text = 2131624639;
  public static final int lock_pattern_view = 2131624638;
  public static final int lock_pattern_view_layout = 2131624637;
  public static final int lock_top_text_layout = 2131624636;
  public static final int login_layout = 2131624621;
  public static final int login_root_layout = 2131624618;
  public static final int login_scroller = 2131624620;
  public static final int login_soft_status_view = 2131624619;
  public static final int margin = 2131624025;
  public static final int media_actions = 2131624601;
  public static final int middle = 2131624012;
  public static final int middle_container = 2131624732;
  public static final int miss_pw = 2131624671;
  public static final int multiple_checkbox = 2131624706;
  public static final int multiple_summary = 2131624705;
  public static final int multiple_title = 2131624704;
  public static final int multiply = 2131624032;
  public static final int nav_back = 2131624553;
  public static final int nav_bar_root = 2131624423;
  public static final int nav_bottom_image = 2131624431;
  public static final int nav_box_action = 2131624429;
  public static final int nav_box_back = 2131624424;
  public static final int nav_center_text = 2131624554;
  public static final int nav_right_btn = 2131624556;
  public static final int nav_right_progress = 2131624555;
  public static final int navigation_bar = 2131624615;
  public static final int never = 2131624019;
  public static final int new_psw_edit = 2131624660;
  public static final int none = 2131623951;
  public static final int normal = 2131623947;
  public static final int null_text = 2131624728;
  public static final int number = 2131623975;
  public static final int numberDecimal = 2131623976;
  public static final int numberSigned = 2131623977;
  public static final int old_psw_edit = 2131624659;
  public static final int old_psw_layout = 2131624658;
  public static final int parentPanel = 2131624047;
  public static final int pay_type_text = 2131624672;
  public static final int payment_type_list = 2131624674;
  public static final int phone = 2131623978;
  /**
   * The plat_ fields are spread over several distant values: plat_activity_input_verifycode_linear
   * is 2131624645, while plat_activity_input_get_verifycode_button is 2131624696. A shared prefix
   * does not mean the values are close together.
   */
  public static final int plat_activity_input_get_verifycode_button = 2131624696;
  public static final int plat_activity_input_verifycode_edittext = 2131624695;
  public static final int plat_activity_input_verifycode_lable_textview = 2131624694;
  public static final int plat_activity_input_verifycode_linear = 2131624645;
  public static final int plat_activity_login_forget_password_textview = 2131624625;
  public static final int plat_activity_login_password_edit = 2131624623;
  public static final int plat_activity_login_phone_edit = 2131624622;
  public static final int plat_activity_reset_new_password_linear = 2131624646;
  public static final int plat_activity_verify_imageview = 2131624653;
  public static final int plat_activity_verifycode_edit = 2131624652;
  public static final int plat_confirm_button = 2131624663;
  public static final int plat_login_button = 2131624624;
  public static final int plat_regsiter_button = 2131624626;
  /**
   * preview_0 through preview_8 follow the rule preview_n = 2131624737 + n in the literals shown;
   * for example, preview_5 is 2131624737 + 5 = 2131624742. That spacing holds only for these nine
   * fields as written, so naming the field is the only form this class supports.
   */
  public static final int preview_0 = 2131624737;
  public static final int preview_1 = 2131624738;
  public static final int preview_2 = 2131624739;
  public static final int preview_3 = 2131624740;
  public static final int preview_4 = 2131624741;
  public static final int preview_5 = 2131624742;
  public static final int preview_6 = 2131624743;
  public static final int preview_7 = 2131624744;
  public static final int preview_8 = 2131624745;
  public static final int progressBar = 2131624130;
  public static final int progress_circular = 2131623941;
  public static final int progress_dialog_layout_message = 2131624708;
  public static final int progress_dialog_layout_progressBar = 2131624707;
  public static final int progress_horizontal = 2131623942;
  public static final int progressbar_dialog_layout_title = 2131624709;
  public static final int psw_layout = 2131624657;
  public static final int pullDownFromTop = 2131624022;
  public static final int pullUpFromBottom = 2131624023;
  /**
   * The four pull_to_refresh fields hold the consecutive values 2131624713 to 2131624716, in the
   * same order as their names: image, progress, text and text_date.
   */
  public static final int pull_to_refresh_image = 2131624713;
  public static final int pull_to_refresh_progress = 2131624714;
  public static final int pull_to_refresh_text = 2131624715;
  public static final int pull_to_refresh_text_date = 2131624716;
  public static final int radio = 2131624060;
  public static final int right = 2131623971;
  public static final int right_arrow = 2131624563;
  public static final int right_box = 2131624559;
  public static final int right_first_line_text = 2131624580;
  public static final int right_icon = 2131624562;
  public static final int right_line = 2131624560;
  public static final int right_second_line_text = 2131624581;
  public static final int right_text = 2131624561;
  public static final int right_third_line_text = 2131624582;
  public static final int rl__keyboard = 2131624261;
  public static final int rl_editor = 2131624268;
  public static final int root = 2131624627;
  public static final int row = 2131624702;
  public static final int screen = 2131624033;
  public static final int scrollView = 2131624052;
  public static final int search_badge = 2131624070;
  public static final int search_bar = 2131624069;
  public static final int search_box = 2131624726;
  public static final int search_button = 2131624071;
  public static final int search_close_btn = 2131624076;
  public static final int search_edit_frame = 2131624072;
  public static final int search_go_btn = 2131624078;
  public static final int search_mag_icon = 2131624073;
  public static final int search_plate = 2131624074;
  public static final int search_src_text = 2131624075;
  public static final int search_voice_btn = 2131624079;
  public static final int second_item_text = 2131624585;
  public static final int second_line_right_text = 2131624587;
  public static final int second_line_text = 2131624552;
  public static final int select_bg_view = 2131624689;
  public static final int select_dialog_listview = 2131624080;
  public static final int select_iamge = 2131624690;
  public static final int select_index_layout = 2131624688;
  public static final int select_layout = 2131624687;
  public static final int select_text = 2131624691;
  public static final int selected_view = 2131623943;
  public static final int shortcut = 2131624059;
  public static final int showCustom = 2131623952;
  public static final int showHome = 2131623953;
  public static final int showTitle = 2131623954;
  public static final int slash = 2131624007;
  public static final int slidingmenumain = 2131624724;
  public static final int solid = 2131624009;
  public static final int split_action_bar = 2131623944;
  public static final int sqllog = 2131624594;
  public static final int square = 2131624015;
  public static final int src_atop = 2131624034;
  public static final int src_in = 2131624035;
  public static final int src_over = 2131624036;
  public static final int status_bar_latest_event_content = 2131624600;
  public static final int submit_area = 2131624077;
  public static final int switch_image = 2131624531;
  public static final int switch_text = 2131624530;
  /**
   * tab1 is 2131624564, and each tab's image and tips fields follow it by one and two. The next
   * tab starts three higher, so tab3 is 2131624564 + 3 * 2 = 2131624570 and tab3tips is
   * 2131624572. This pattern comes only from the literals, so code that picks a tab should name
   * the field rather than compute the number.
   */
  public static final int tab1 = 2131624564;
  public static final int tab1image = 2131624565;
  public static final int tab1tips = 2131624566;
  public static final int tab2 = 2131624567;
  public static final int tab2image = 2131624568;
  public static final int tab2tips = 2131624569;
  public static final int tab3 = 2131624570;
  public static final int tab3image = 2131624571;
  public static final int tab3tips = 2131624572;
  public static final int tab4 = 2131624573;
  public static final int tab4image = 2131624574;
  public static final int tab4tips = 2131624575;
  public static final int tabMode = 2131623948;
  public static final int tag = 2131624703;
  public static final int text = 2131623979;
  public static final int text2 = 2131624605;
  public static final int textAutoComplete = 2131623980;
  public static final int textAutoCorrect = 2131623981;
  public static final int textCapCharacters = 2131623982;
  public static final int textCapSentences = 2131623983;
  public static final int textCapWords = 2131623984;
  /**
   * The text-input names here sort after textCap and before textFilter, while their values keep
   * counting up one by one from textAutoComplete at 2131623980. This file shows no field whose
   * name sorts into this run with a value outside it.
   */
  public static final int textEmailAddress = 2131623985;
  public static final int textEmailSubject = 2131623986;
  public static final int textFilter = 2131623987;
  public static final int textImeMultiLine = 2131623988;
  public static final int textLongMessage = 2131623989;
  public static final int textMultiLine = 2131623990;
  public static final int textNoSuggestions = 2131623991;
  public static final int textPassword = 2131623992;
  public static final int textPersonName = 2131623993;
  public static final int textPhonetic = 2131623994;
  public static final int textPostalAddress = 2131623995;
  public static final int textShortMessage = 2131623996;
  public static final int textSpacerNoButtons = 2131624053;
  public static final int textUri = 2131623997;
  /**
   * textView1, at 2131624283, sorts in this run only by spelling. Its value sits far from its
   * textVisiblePassword neighbour at 2131623998, as the ordering rule allows.
   */
  public static final int textView1 = 2131624283;
  public static final int textVisiblePassword = 2131623998;
  public static final int textWebEditText = 2131623999;
  /**
   * An underscore sorts after every uppercase letter but before lowercase ones. For that reason,
   * text_content follows textWebEditText here, while textView1 sits between textUri and
   * textVisiblePassword.
   */
  public static final int text_content = 2131624597;
  public static final int time = 2131624000;
  public static final int title = 2131624046;
  public static final int title_template = 2131624049;
  public static final int top = 2131623972;
  public static final int topPanel = 2131624048;
  public static final int top_box = 2131624532;
  public static final int top_color_bar = 2131624527;
  public static final int top_container = 2131624731;
  public static final int top_left_icon = 2131624533;
  public static final int top_left_text = 2131624534;
  public static final int top_right_box = 2131624535;
  public static final int tv = 2131624526;
  public static final int tv_cancel = 2131624289;
  public static final int tv_name = 2131624596;
  public static final int tv_option = 2131624488;
  public static final int tv_title = 2131624457;
  public static final int ui_dialog_bottom_divider = 2131624711;
  public static final int ui_dialog_top_divider = 2131624710;
  /**
   * The ui_ fields lie between 2131624692 and 2131624720. The bar-graph scroll and content views
   * are 2131624692 and 2131624693, the imageView and progressBar are 2131624701 and 2131624700,
   * and the item texts and rect run from 2131624717 to 2131624720.
   */
  public static final int ui_id_bar_graph_content_view = 2131624693;
  public static final int ui_id_bar_graph_scroll_view = 2131624692;
  public static final int ui_id_imageView = 2131624701;
  public static final int ui_id_item_bottom_text = 2131624720;
  public static final int ui_id_item_center_rect = 2131624719;
  public static final int ui_id_item_top_text = 2131624718;
  public static final int ui_id_progressBar = 2131624700;
  public static final int ui_id_top_text = 2131624717;
  public static final int up = 2131623945;
  public static final int useLogo = 2131623955;
  public static final int user_photo = 2131624404;
  public static final int vertical = 2131623958;
  public static final int view_content = 2131624722;
  public static final int webView1 = 2131624132;
  public static final int withText = 2131624020;
  public static final int wrap_content = 2131623965;
  /**
   * The footer fields use 2131624749 to 2131624751 and the header fields 2131624752 to 2131624757.
   * Sorting by name puts header_progressbar, with the highest value 2131624757, between
   * header_hint_textview and header_text.
   */
  public static final int xlistview_footer_content = 2131624749;
  public static final int xlistview_footer_hint_textview = 2131624751;
  public static final int xlistview_footer_progressbar = 2131624750;
  public static final int xlistview_header_arrow = 2131624756;
  public static final int xlistview_header_content = 2131624752;
  public static final int xlistview_header_hint_textview = 2131624754;
  public static final int xlistview_header_progressbar = 2131624757;
  public static final int xlistview_header_text = 2131624753;
  /**
   * The final field ends the table. A new constant would go in character-code order of its name to
   * keep the listing searchable by spelling, while its value is whatever number the declaration
   * gives it.
   */
  public static final int xlistview_header_time = 2131624755;
}
