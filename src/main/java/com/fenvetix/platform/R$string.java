/*
 * Maps each name to a fixed int that identifies a string resource, so the rest of the program can
 * choose text by a constant instead of by a literal. Every field is a static final int with a
 * constant initializer, which makes it a compile-time constant: the Java compiler copies the
 * number into each class that reads it, so a class compiled against other values keeps its old
 * numbers until it is compiled again. There are no methods, no mutable state and no required call
 * order; callers pass a constant to a lookup such as Context.getString, which returns the text for
 * the current locale and configuration. The values have gaps, and several groups do not follow the
 * numbers in their names, so ids must be taken by name and never computed from one another.
 */
package com.fenvetix.platform;

/**
 * Holds only static constants and declares no methods or constructor, so the implicit public
 * no-argument constructor yields an object with no instance state. Fields are read through the
 * class name, as R$string.Cancel, and because the class is final no subclass can add or hide
 * fields. An id that matches no entry in the app's resources makes Resources.getString throw
 * Resources.NotFoundException, and an id that matches a different entry shows other text without
 * any error, so each value here must agree with the resource table the app is packaged with.
 */
public final class R$string
{
  /**
   * America is 2131165197, one above the abc_ run that ends at 2131165196, and Cancel follows at
   * 198. No field here takes 2131165199, 2131165200 or 2131165201, and Ensure resumes at
   * 2131165202. So America + 1 is Cancel, but Cancel + 1 names nothing in this class, which is why
   * an id must never be derived by stepping from a neighbour.
   */
  public static final int America = 2131165197;
  public static final int Cancel = 2131165198;
  public static final int Ensure = 2131165202;
  /**
   * Err0_0 at 2131165203 opens an unbroken run that ends with Err6_2 at 2131165286: each of the 84
   * fields from here through Err6_2 is exactly one above the field listed before it. The run holds
   * Err0_, Err1_, Err3_, Err4_, Err5_ and Err6_ names and no Err2_ names, so a prefix does not map
   * to a fixed base value either.
   */
  public static final int Err0_0 = 2131165203;
  /**
   * Err1_1 to Err1_7 are 2131165204 to 2131165210, so in this group suffix n gives 2131165203 + n;
   * for example, Err1_4 = 2131165203 + 4 = 2131165207. The rule stops at the group edge: Err1_7 +
   * 1 is 2131165211, which is Err3_1, not any Err1_ or Err2_ name.
   */
  public static final int Err1_1 = 2131165204;
  public static final int Err1_2 = 2131165205;
  public static final int Err1_3 = 2131165206;
  public static final int Err1_4 = 2131165207;
  public static final int Err1_5 = 2131165208;
  public static final int Err1_6 = 2131165209;
  public static final int Err1_7 = 2131165210;
  /**
   * Inside a prefix the values follow the characters of the names, not the numbers the names end
   * in. Err3_1 is 2131165211, then Err3_10, Err3_11 and Err3_12 take 212 to 214 because a '1'
   * followed by more digits sorts before '2', and Err3_2 arrives only at 215. A formula such as
   * Err3_1 + (n - 1) gives Err3_10 for n = 2, not Err3_2.
   */
  public static final int Err3_1 = 2131165211;
  public static final int Err3_10 = 2131165212;
  public static final int Err3_11 = 2131165213;
  public static final int Err3_12 = 2131165214;
  /**
   * From Err3_2 to Err3_9 the values are 2131165215 to 2131165222, so a suffix n from 2 to 9 maps
   * to 2131165213 + n; for example, Err3_5 = 2131165218. Suffixes 1 and 10 to 12 fall outside that
   * rule.
   */
  public static final int Err3_2 = 2131165215;
  public static final int Err3_3 = 2131165216;
  public static final int Err3_4 = 2131165217;
  public static final int Err3_5 = 2131165218;
  public static final int Err3_6 = 2131165219;
  public static final int Err3_7 = 2131165220;
  public static final int Err3_8 = 2131165221;
  public static final int Err3_9 = 2131165222;
  /**
   * Err4_ is the largest prefix in the Err run, with 53 fields, Err4_1 to Err4_53, spanning
   * 2131165223 to 2131165275. The same character ordering applies, so Err4_1 is followed by
   * Err4_10 to Err4_19 at 224 to 233 before Err4_2 appears at 234.
   */
  public static final int Err4_1 = 2131165223;
  public static final int Err4_10 = 2131165224;
  public static final int Err4_11 = 2131165225;
  public static final int Err4_12 = 2131165226;
  public static final int Err4_13 = 2131165227;
  public static final int Err4_14 = 2131165228;
  public static final int Err4_15 = 2131165229;
  public static final int Err4_16 = 2131165230;
  public static final int Err4_17 = 2131165231;
  public static final int Err4_18 = 2131165232;
  public static final int Err4_19 = 2131165233;
  /**
   * Err4_2 is 2131165234, eleven above Err4_1, because the ten names Err4_10 to Err4_19 sit
   * between them. Err4_20 to Err4_29 then fill 235 to 244, ahead of Err4_3 at 245. Each single
   * digit from 1 to 4 is followed by its ten two-digit names in the same way.
   */
  public static final int Err4_2 = 2131165234;
  public static final int Err4_20 = 2131165235;
  public static final int Err4_21 = 2131165236;
  public static final int Err4_22 = 2131165237;
  public static final int Err4_23 = 2131165238;
  public static final int Err4_24 = 2131165239;
  public static final int Err4_25 = 2131165240;
  public static final int Err4_26 = 2131165241;
  public static final int Err4_27 = 2131165242;
  public static final int Err4_28 = 2131165243;
  public static final int Err4_29 = 2131165244;
  public static final int Err4_3 = 2131165245;
  public static final int Err4_30 = 2131165246;
  public static final int Err4_31 = 2131165247;
  public static final int Err4_32 = 2131165248;
  public static final int Err4_33 = 2131165249;
  public static final int Err4_34 = 2131165250;
  public static final int Err4_35 = 2131165251;
  public static final int Err4_36 = 2131165252;
  public static final int Err4_37 = 2131165253;
  public static final int Err4_38 = 2131165254;
  public static final int Err4_39 = 2131165255;
  public static final int Err4_4 = 2131165256;
  public static final int Err4_40 = 2131165257;
  public static final int Err4_41 = 2131165258;
  public static final int Err4_42 = 2131165259;
  public static final int Err4_43 = 2131165260;
  public static final int Err4_44 = 2131165261;
  public static final int Err4_45 = 2131165262;
  public static final int Err4_46 = 2131165263;
  public static final int Err4_47 = 2131165264;
  public static final int Err4_48 = 2131165265;
  public static final int Err4_49 = 2131165266;
  /**
   * Err4_5 (2131165267) is followed by only four two-digit names, Err4_50 to Err4_53 at 268 to
   * 271, because the group stops at 53. Err4_6 to Err4_9 then take 272 to 275 with no names
   * between them.
   */
  public static final int Err4_5 = 2131165267;
  public static final int Err4_50 = 2131165268;
  public static final int Err4_51 = 2131165269;
  public static final int Err4_52 = 2131165270;
  public static final int Err4_53 = 2131165271;
  public static final int Err4_6 = 2131165272;
  public static final int Err4_7 = 2131165273;
  public static final int Err4_8 = 2131165274;
  public static final int Err4_9 = 2131165275;
  /**
   * Err5_1 to Err5_9 have only one-digit suffixes, so character order and numeric order agree
   * here: suffix n gives 2131165275 + n, for example Err5_9 = 2131165284. The same arithmetic does
   * not hold for the Err3_ or Err4_ names.
   */
  public static final int Err5_1 = 2131165276;
  public static final int Err5_2 = 2131165277;
  public static final int Err5_3 = 2131165278;
  public static final int Err5_4 = 2131165279;
  public static final int Err5_5 = 2131165280;
  public static final int Err5_6 = 2131165281;
  public static final int Err5_7 = 2131165282;
  public static final int Err5_8 = 2131165283;
  public static final int Err5_9 = 2131165284;
  /**
   * Err6_1 and Err6_2, at 2131165285 and 2131165286, close the Err run; FriendlyHK on the line
   * after them continues at 2131165287 with no value skipped.
   */
  public static final int Err6_1 = 2131165285;
  public static final int Err6_2 = 2131165286;
  public static final int FriendlyHK = 2131165287;
  public static final int Hongkong = 2131165288;
  public static final int Indonesia = 2131165289;
  public static final int NRSet = 2131165290;
  /**
   * After NRSet at 2131165290 the values 291 to 293 have no field, and NoRoaming resumes at 294.
   * NRSet sorts ahead of NoRoaming because uppercase 'R' (code 82) comes before lowercase 'o'
   * (code 111). NoRoaming, NoRoamingOrder and NoRoamingReg then take 294 to 296, because a name
   * sorts before any longer name it begins.
   */
  public static final int NoRoaming = 2131165294;
  public static final int NoRoamingOrder = 2131165295;
  public static final int NoRoamingReg = 2131165296;
  /**
   * SyncSucc is 2131165301, five above NoRoamingReg (2131165296), so 297 to 300 have no field
   * here; the next three fields take 302 to 304 in listed order.
   */
  public static final int SyncSucc = 2131165301;
  public static final int Thailand = 2131165302;
  public static final int TrueMoveH = 2131165303;
  public static final int Tuniu = 2131165304;
  /**
   * The abc_ names do not share one range. This field and the twelve others at 2131165185 to
   * 2131165196 form an unbroken run of 13 values that lies below every name starting with an
   * uppercase letter and is 120 below the field just above. Meanwhile
   * abc_action_bar_home_description_format, abc_action_bar_home_subtitle_description_format,
   * abc_search_hint and abc_toolbar_collapse_description take 306 to 309 and continue the higher
   * run. Where a field sits in this list therefore says little about its value.
   */
  public static final int abc_action_bar_home_description = 2131165184;
  /**
   * This field is 2131165306. The value 2131165305, between it and the last uppercase field at
   * 304, has no field here, and the remaining three abc_ names of this higher run follow at 307 to
   * 309.
   */
  public static final int abc_action_bar_home_description_format = 2131165306;
  public static final int abc_action_bar_home_subtitle_description_format = 2131165307;
  public static final int abc_action_bar_up_description = 2131165185;
  public static final int abc_action_menu_overflow_description = 2131165186;
  public static final int abc_action_mode_done = 2131165187;
  public static final int abc_activity_chooser_view_see_all = 2131165188;
  public static final int abc_activitychooserview_choose_application = 2131165189;
  /**
   * abc_search_hint (2131165308) is listed beside the abc_searchview_ names at 190 to 194, yet it
   * belongs to the higher run, one above abc_action_bar_home_subtitle_description_format. '_'
   * (code 95) against 'v' (code 118) places it ahead of the searchview names only in name order,
   * not in value.
   */
  public static final int abc_search_hint = 2131165308;
  public static final int abc_searchview_description_clear = 2131165190;
  public static final int abc_searchview_description_query = 2131165191;
  public static final int abc_searchview_description_search = 2131165192;
  public static final int abc_searchview_description_submit = 2131165193;
  public static final int abc_searchview_description_voice = 2131165194;
  public static final int abc_shareactionprovider_share_with = 2131165195;
  public static final int abc_shareactionprovider_share_with_application = 2131165196;
  public static final int abc_toolbar_collapse_description = 2131165309;
  /**
   * abroad_num at 2131165311 is two above abc_toolbar_collapse_description (2131165309), so 310
   * has no field in this class.
   */
  public static final int abroad_num = 2131165311;
  public static final int accept = 2131165312;
  public static final int action_settings = 2131165320;
  public static final int activity_remote_service_binding = 2131165322;
  public static final int addMealCallTimeNote1 = 2131165323;
  public static final int addMealCallTimeNote2 = 2131165324;
  public static final int addToCart = 2131165325;
  public static final int add_contact = 2131165326;
  public static final int add_contact_zoo = 2131165327;
  public static final int add_friend = 2131165329;
  public static final int add_friend_aready = 2131165330;
  public static final int add_friend_aready_1 = 2131165331;
  public static final int add_money = 2131165332;
  public static final int add_suc = 2131165333;
  public static final int af = 2131165338;
  public static final int again_send = 2131165339;
  public static final int agin_exit = 2131165340;
  /**
   * alarm, alarmCancelled, alarmOpen, alarmTimeout and alarm_name take 2131165341 to 2131165345.
   * The camel-case names come before alarm_name because 'C' (67), 'O' (79) and 'T' (84) have lower
   * codes than '_' (95), and alarm comes first because a name sorts before the longer names it
   * begins.
   */
  public static final int alarm = 2131165341;
  public static final int alarmCancelled = 2131165342;
  public static final int alarmOpen = 2131165343;
  public static final int alarmTimeout = 2131165344;
  public static final int alarm_name = 2131165345;
  public static final int all = 2131165347;
  public static final int am = 2131165351;
  /**
   * app_name, like every field in this class, has a value above two billion, so code that uses 0
   * to mean no text can never mistake one of these ids for that marker. The largest listed value,
   * 2131166683, still fits in a positive int with 2147483647 - 2131166683 = 16316964 to spare, but
   * storing an id in a short or char cuts off its upper bits and loses the id.
   */
  public static final int app_name = 2131165354;
  public static final int arrival_time = 2131165356;
  public static final int attDesc = 2131165357;
  public static final int back = 2131165360;
  public static final int baht = 2131165361;
  public static final int bankcard_default_status = 2131165363;
  public static final int baseinfor = 2131165364;
  public static final int beginDate_ = 2131165365;
  public static final int bodyHint = 2131165379;
  public static final int bookmark_picker_name = 2131165380;
  public static final int btBox_ = 2131165382;
  public static final int button_add_calendar = 2131165389;
  public static final int button_add_contact = 2131165390;
  public static final int button_book_search = 2131165391;
  public static final int button_cancel = 2131165392;
  public static final int button_close = 2131165393;
  public static final int button_custom_product_search = 2131165394;
  public static final int button_dial = 2131165395;
  public static final int button_email = 2131165396;
  public static final int button_exit_logout = 2131165397;
  public static final int button_get_directions = 2131165398;
  public static final int button_link_cancel = 2131165399;
  public static final int button_link_confirm = 2131165400;
  public static final int button_mms = 2131165401;
  public static final int button_ok = 2131165402;
  public static final int button_open_browser = 2131165403;
  public static final int button_product_search = 2131165404;
  public static final int button_search_book_contents = 2131165405;
  public static final int button_share_app = 2131165406;
  public static final int button_share_bookmark = 2131165407;
  public static final int button_share_by_email = 2131165408;
  public static final int button_share_by_sms = 2131165409;
  public static final int button_share_clipboard = 2131165410;
  public static final int button_share_contact = 2131165411;
  public static final int button_show_map = 2131165412;
  public static final int button_sms = 2131165413;
  public static final int button_web_search = 2131165414;
  public static final int button_wifi = 2131165415;
  public static final int buyNow = 2131165417;
  public static final int buy_meal = 2131165420;
  public static final int buy_meal_one_explain = 2131165421;
  public static final int buymore = 2131165423;
  /**
   * c_friday to c_wendesday take 2131165424 to 2131165430 with no gap, in name order, so c_monday
   * is 425 and c_sunday is 427; no order implied by the names is reflected in the values. The
   * unprefixed friday, monday, saturday, sunday, thursday, tuesday and wendesday are separate
   * constants far from these; for example, monday is 2131165879 while c_monday is 2131165425.
   */
  public static final int c_friday = 2131165424;
  public static final int c_monday = 2131165425;
  public static final int c_saturday = 2131165426;
  public static final int c_sunday = 2131165427;
  public static final int c_thursday = 2131165428;
  public static final int c_tuesday = 2131165429;
  public static final int c_wendesday = 2131165430;
  public static final int call = 2131165431;
  public static final int callFwdSetDesc1 = 2131165432;
  public static final int callFwdSetDesc2 = 2131165433;
  public static final int callFwdSetDesc3 = 2131165434;
  public static final int callFwdSetSecretary = 2131165435;
  public static final int callFwdSetVip = 2131165436;
  public static final int callNoRoaming = 2131165437;
  public static final int callNoRoamingExplain = 2131165438;
  public static final int call_1 = 2131165439;
  public static final int call_ip = 2131165440;
  public static final int call_ip_Explain = 2131165441;
  public static final int call_out = 2131165442;
  public static final int call_set = 2131165443;
  public static final int call_set_com = 2131165444;
  public static final int call_set_null = 2131165445;
  public static final int callerDivertNote1 = 2131165446;
  /**
   * cancel (2131165449) differs from Cancel (2131165198) only in the case of its first letter.
   * Java names are case-sensitive, so both exist with distinct values, and using one in place of
   * the other selects a different entry. The same holds for button_cancel (2131165392), com_cancel
   * (2131165495) and ui_cancel (2131166581): each is its own id.
   */
  public static final int cancel = 2131165449;
  public static final int canceled = 2131165450;
  public static final int cardScale = 2131165452;
  public static final int cardType = 2131165453;
  public static final int cardTypeOne = 2131165454;
  public static final int cardTypeThree = 2131165455;
  public static final int cardTypeTwo = 2131165456;
  public static final int card_end_num_bottom = 2131165463;
  public static final int card_end_num_title = 2131165464;
  public static final int cfmPswd = 2131165471;
  public static final int changeRingtone = 2131165472;
  public static final int charsetHint = 2131165473;
  public static final int checkDetails = 2131165474;
  public static final int check_sign_failed = 2131165477;
  /**
   * china (2131165479) and china_1 (2131165480) are adjacent, but tv_china is 2131166422, inside
   * the tv_ range; a word shared by two names implies no shared or nearby value.
   */
  public static final int china = 2131165479;
  public static final int china_1 = 2131165480;
  public static final int clear = 2131165482;
  public static final int clickToAddShipAddr = 2131165483;
  public static final int click_to_view = 2131165486;
  public static final int clock = 2131165487;
  public static final int close_alarm = 2131165488;
  public static final int collection_error = 2131165489;
  public static final int collection_have = 2131165490;
  public static final int collection_succeed = 2131165491;
  public static final int collection_time = 2131165492;
  public static final int comSerNum = 2131165494;
  /**
   * com_cancel to com_updated_just_now fill the ten values 2131165495 to 2131165504 with no gap.
   * complete and confirm, which lack the prefix, are separate fields at 508 and 509.
   */
  public static final int com_cancel = 2131165495;
  public static final int com_complete = 2131165496;
  public static final int com_confirm = 2131165497;
  public static final int com_next = 2131165498;
  public static final int com_not_updated_yet = 2131165499;
  public static final int com_quit = 2131165500;
  public static final int com_time_error = 2131165501;
  public static final int com_update = 2131165502;
  public static final int com_updated_at = 2131165503;
  public static final int com_updated_just_now = 2131165504;
  public static final int commodityNum_ = 2131165505;
  public static final int commodityPrice = 2131165506;
  public static final int common_get_image_vercode_fail = 2131165507;
  public static final int complete = 2131165508;
  public static final int confirm = 2131165509;
  public static final int confirm_install = 2131165511;
  public static final int confirm_install_hint = 2131165512;
  public static final int contact_detail = 2131165513;
  public static final int contact_info = 2131165514;
  public static final int contact_permissions_dialog = 2131165515;
  public static final int contentTooLong = 2131165516;
  public static final int contents_contact = 2131165517;
  public static final int contents_email = 2131165518;
  public static final int contents_location = 2131165519;
  public static final int contents_phone = 2131165520;
  public static final int contents_sms = 2131165521;
  public static final int contents_text = 2131165522;
  public static final int copy = 2131165523;
  public static final int core_demo_get_my_info = 2131165524;
  public static final int core_demo_get_other_info = 2131165525;
  public static final int core_download_fenvetix = 2131165526;
  public static final int core_download_fenvetix_complete = 2131165527;
  public static final int core_download_fenvetix_complete_prompt = 2131165528;
  public static final int core_download_fenvetix_fail = 2131165529;
  public static final int core_downloading_fenvetix = 2131165530;
  public static final int core_downloading_progress = 2131165531;
  public static final int core_email = 2131165532;
  public static final int core_evenote_title = 2131165533;
  public static final int core_file_upload = 2131165534;
  public static final int core_get_other_info_format = 2131165535;
  public static final int core_get_user_info_format = 2131165536;
  public static final int core_install = 2131165537;
  public static final int core_more = 2131165538;
  public static final int core_not_yet_authorized = 2131165539;
  public static final int core_please_swipe_card = 2131165540;
  public static final int core_plz_choose_wechat = 2131165541;
  public static final int core_qq = 2131165542;
  public static final int core_qzone = 2131165543;
  public static final int core_share_content = 2131165544;
  public static final int core_share_content_short = 2131165545;
  public static final int core_share_to_favorite = 2131165546;
  public static final int core_share_to_format = 2131165547;
  public static final int core_share_to_moment = 2131165548;
  public static final int core_share_to_qzone = 2131165549;
  public static final int core_share_to_wechat = 2131165550;
  public static final int core_sinaweibo = 2131165551;
  public static final int core_sm_item_auth = 2131165552;
  public static final int core_sm_item_demo = 2131165553;
  public static final int core_sm_item_fl_tc = 2131165554;
  public static final int core_sm_item_fl_weibo = 2131165555;
  public static final int core_sm_item_visit_website = 2131165556;
  public static final int core_sm_item_visit_wechat = 2131165557;
  public static final int core_sm_item_wechat = 2131165558;
  public static final int core_upgrade_fenvetix = 2131165559;
  public static final int core_website = 2131165560;
  public static final int core_wechat = 2131165561;
  public static final int core_wechat_demo_title = 2131165562;
  public static final int core_wechatfavorite = 2131165563;
  public static final int core_wechatmoments = 2131165564;
  public static final int core_weibo_oauth_regiseter = 2131165565;
  public static final int core_weibo_upload_content = 2131165566;
  public static final int coupons = 2131165567;
  public static final int create_new_contact = 2131165568;
  public static final int cslDesc = 2131165569;
  public static final int dataFlow = 2131165575;
  public static final int dataFlowM = 2131165576;
  public static final int dataFlow_ = 2131165577;
  public static final int day = 2131165579;
  public static final int day_name_format = 2131165580;
  public static final int debug_key_remote_sencha = 2131165583;
  public static final int debug_key_server_address = 2131165584;
  public static final int debug_key_used_remote_sencha = 2131165585;
  public static final int debug_key_used_server_address = 2131165586;
  public static final int debug_settings = 2131165587;
  public static final int delSucc = 2131165589;
  public static final int del_and_exit = 2131165590;
  public static final int del_group_toast = 2131165591;
  public static final int del_trip_dialog_msg = 2131165592;
  public static final int delete = 2131165593;
  public static final int dest_ = 2131165598;
  public static final int destination = 2131165599;
  public static final int device_not_support_photo = 2131165637;
  public static final int difftime_dialog = 2131165673;
  public static final int doNotNeedShipAddr = 2131165675;
  public static final int do_not_disturb = 2131165676;
  public static final int do_not_disturb_time = 2131165677;
  public static final int dollar = 2131165678;
  public static final int download = 2131165681;
  public static final int download_ing = 2131165682;
  public static final int download_no = 2131165683;
  public static final int download_ok = 2131165684;
  public static final int download_ok_check = 2131165685;
  public static final int download_start = 2131165686;
  public static final int edit = 2131165688;
  public static final int endDate_ = 2131165690;
  public static final int end_date = 2131165691;
  public static final int enterAuthCode = 2131165692;
  public static final int enterCfmPswd = 2131165693;
  public static final int enterConsigneeAddr = 2131165694;
  public static final int enterConsigneeName = 2131165695;
  public static final int enterContent = 2131165696;
  public static final int enterCorrectAuthCode = 2131165697;
  public static final int enterCorrectName = 2131165698;
  public static final int enterGroupName = 2131165699;
  public static final int enterIDorPassportNO = 2131165700;
  public static final int enterNewPswd = 2131165701;
  public static final int enterOldPswd = 2131165702;
  public static final int enterPhoneNum1 = 2131165703;
  public static final int enterPhoneNum2 = 2131165704;
  public static final int enterPswd = 2131165705;
  public static final int enterZipCode = 2131165706;
  /**
   * errcode_cancel, errcode_deny, errcode_success and errcode_unknown take 2131165707 to
   * 2131165710. Because each is a constant expression, it can serve as a case label in a switch on
   * an int id. Two case labels with the same value are a compile error, so giving a field a value
   * that another field already has would break such a switch at build time.
   */
  public static final int errcode_cancel = 2131165707;
  public static final int errcode_deny = 2131165708;
  public static final int errcode_success = 2131165709;
  public static final int errcode_unknown = 2131165710;
  public static final int errorNetwork1 = 2131165711;
  public static final int errorNetwork2 = 2131165712;
  public static final int errorNetwork3 = 2131165713;
  public static final int error_key_gaode = 2131165714;
  public static final int error_network = 2131165715;
  public static final int error_other_gaode = 2131165716;
  public static final int finish = 2131165726;
  public static final int first_chat = 2131165727;
  public static final int fling_up_cancel_send = 2131165728;
  public static final int forgot_password = 2131165729;
  public static final int forward = 2131165730;
  public static final int friday = 2131165734;
  public static final int friendly_prompt = 2131165735;
  public static final int funIntroduce = 2131165736;
  public static final int getAuthCodeSucc = 2131165737;
  public static final int goodsAmount = 2131165743;
  public static final int goodsAmount_ = 2131165744;
  public static final int group = 2131165745;
  public static final int group_nickname = 2131165746;
  public static final int group_nickname_write = 2131165747;
  public static final int group_validity_explain = 2131165748;
  public static final int group_validity_set = 2131165749;
  public static final int has_cancel = 2131165751;
  public static final int hello = 2131165753;
  public static final int hello_world = 2131165761;
  public static final int hideInit = 2131165762;
  public static final int home = 2131165764;
  public static final int hour = 2131165770;
  public static final int iagree = 2131165772;
  public static final int idInfo = 2131165773;
  public static final int iddCalls = 2131165774;
  public static final int imei_wrong = 2131165776;
  public static final int input_auth_code = 2131165782;
  public static final int input_name = 2131165788;
  public static final int input_num = 2131165790;
  public static final int interVoice = 2131165791;
  public static final int invalid_date = 2131165792;
  public static final int fenvetix_map_key = 2131165808;
  /**
   * lang_en, lang_sys, lang_zh_cn and lang_zh_tw are consecutive at 2131165811 to 2131165814,
   * followed by language at 815 and languageSupport at 816. The value 2131165808, three below
   * lang_en, belongs to the field on the line above.
   */
  public static final int lang_en = 2131165811;
  public static final int lang_sys = 2131165812;
  public static final int lang_zh_cn = 2131165813;
  public static final int lang_zh_tw = 2131165814;
  public static final int language = 2131165815;
  public static final int languageSupport = 2131165816;
  public static final int leftDataFlow = 2131165817;
  public static final int leftDays = 2131165818;
  public static final int leftIddCalls = 2131165819;
  public static final int leftLocalCalls = 2131165820;
  public static final int localCalls = 2131165825;
  public static final int localVoice = 2131165826;
  public static final int location = 2131165828;
  public static final int location_detailed = 2131165829;
  public static final int location_title = 2131165831;
  /**
   * The four lockscreen_access_pattern_ names take 2131165832 to 2131165835 in the letter order of
   * their last words: cell_added, cleared, detected, start.
   */
  public static final int lockscreen_access_pattern_cell_added = 2131165832;
  public static final int lockscreen_access_pattern_cleared = 2131165833;
  public static final int lockscreen_access_pattern_detected = 2131165834;
  public static final int lockscreen_access_pattern_start = 2131165835;
  public static final int login = 2131165836;
  public static final int logoutFail = 2131165838;
  public static final int mealOneNote2 = 2131165857;
  public static final int mealOneNote3 = 2131165858;
  public static final int mealOneNote4 = 2131165859;
  public static final int mealOneNote5 = 2131165860;
  public static final int mealOneNote6 = 2131165861;
  public static final int microCard = 2131165871;
  public static final int min = 2131165872;
  public static final int modify = 2131165874;
  public static final int modifyAddr = 2131165875;
  public static final int modifyGroupNameSucc = 2131165876;
  public static final int modifyPswdSucc = 2131165877;
  public static final int modifySucc = 2131165878;
  public static final int monday = 2131165879;
  public static final int month_name_format = 2131165881;
  public static final int msg_bulk_mode_scanned = 2131165884;
  public static final int msg_camera_framework_bug = 2131165885;
  public static final int msg_default_mms_subject = 2131165886;
  public static final int msg_default_status = 2131165887;
  public static final int msg_intent_failed = 2131165888;
  public static final int myOrders = 2131165889;
  public static final int myTra = 2131165890;
  public static final int name = 2131165893;
  public static final int nanoCard = 2131165894;
  public static final int nettxt = 2131165895;
  public static final int newPswd = 2131165896;
  public static final int new_call_alert = 2131165897;
  public static final int new_friend = 2131165898;
  public static final int new_message = 2131165899;
  public static final int new_msg_alert = 2131165900;
  public static final int new_version_title = 2131165903;
  public static final int next = 2131165904;
  public static final int next_update = 2131165906;
  public static final int no = 2131165907;
  public static final int noValidStorage = 2131165908;
  public static final int no_dialog_tv = 2131165909;
  public static final int no_net = 2131165911;
  public static final int no_new_group = 2131165912;
  public static final int no_result = 2131165913;
  public static final int no_sdcard = 2131165914;
  public static final int no_search_result = 2131165915;
  public static final int noroaming_type_set = 2131165917;
  public static final int noshipment = 2131165918;
  public static final int notPaying = 2131165919;
  public static final int notSetPhoto = 2131165920;
  public static final int note1 = 2131165923;
  public static final int notify_urlHint = 2131165924;
  public static final int now_fill = 2131165925;
  public static final int now_update = 2131165926;
  public static final int ntimeline_not_supported = 2131165927;
  /**
   * ok and button_ok are different ids, 2131165928 and 2131165402, so they are not interchangeable
   * even where their names look alike.
   */
  public static final int ok = 2131165928;
  public static final int oldPswd = 2131165929;
  public static final int open_album = 2131165931;
  public static final int orderAmount = 2131165937;
  public static final int orderDetails = 2131165938;
  public static final int orderInfo = 2131165939;
  public static final int orderNO_ = 2131165940;
  public static final int out_trade_noHint = 2131165941;
  public static final int partnerHint = 2131165942;
  public static final int password = 2131165943;
  public static final int password_b = 2131165944;
  public static final int payOK2 = 2131165947;
  public static final int phone = 2131165955;
  public static final int phone_num = 2131165957;
  /**
   * The phone_type_ names run from 2131165958 to 2131165964 with no gap. phone_type_home_fax
   * directly follows phone_type_home, and phone_type_work_fax follows phone_type_work at 962 and
   * 963, because a name sorts before the longer names it begins.
   */
  public static final int phone_type_home = 2131165958;
  public static final int phone_type_home_fax = 2131165959;
  public static final int phone_type_mobile = 2131165960;
  public static final int phone_type_other = 2131165961;
  public static final int phone_type_work = 2131165962;
  public static final int phone_type_work_fax = 2131165963;
  public static final int phone_type_xunhu = 2131165964;
  public static final int photo = 2131165968;
  public static final int plat_aging_login = 2131165970;
  public static final int plat_agree = 2131165971;
  public static final int plat_confim_login_fenvetix_password = 2131165972;
  public static final int plat_confim_login_password_error = 2131165973;
  public static final int plat_download = 2131165974;
  public static final int plat_error_dialog_title = 2131165975;
  public static final int plat_find_password = 2131165976;
  public static final int plat_forget_gestrue_pwd_login_prompt = 2131165977;
  public static final int plat_forget_password = 2131165978;
  public static final int plat_forget_password_title = 2131165979;
  public static final int plat_form_photos = 2131165980;
  public static final int plat_gesture_forgot_pwd = 2131165981;
  public static final int plat_gesture_input_five_error = 2131165982;
  public static final int plat_gesture_pwd_error_prompt = 2131165983;
  public static final int plat_gesture_pwd_what_error = 2131165984;
  public static final int plat_get_sms_code = 2131165985;
  /**
   * plat_http_001 to plat_http_004 take 2131165986 to 2131165989. The zero-padded suffixes make
   * character order match numeric order, so suffix n gives 2131165985 + n, for example
   * plat_http_003 = 2131165988, unlike the unpadded Err3_ and Err4_ names; plat_http_error follows
   * at 990.
   */
  public static final int plat_http_001 = 2131165986;
  public static final int plat_http_002 = 2131165987;
  public static final int plat_http_003 = 2131165988;
  public static final int plat_http_004 = 2131165989;
  public static final int plat_http_error = 2131165990;
  public static final int plat_input_ID_Card = 2131165991;
  public static final int plat_input_ID_Card_error = 2131165992;
  public static final int plat_input_ID_Card_hint_prompt = 2131165993;
  public static final int plat_input_SMS_verifyCode = 2131165994;
  public static final int plat_input_SMS_verifyCode_error_prompt = 2131165995;
  public static final int plat_input_card_no = 2131165996;
  public static final int plat_input_mobile_number = 2131165997;
  public static final int plat_input_mobile_number_error_pompt = 2131165998;
  public static final int plat_input_right_verifycode = 2131165999;
  public static final int plat_input_verifycode = 2131166000;
  public static final int plat_input_your_verifycode_error = 2131166001;
  /**
   * plat_link_001 to plat_link_028 are 28 consecutive values, 2131166002 to 2131166029, so suffix
   * n gives 2131166001 + n, for example plat_link_010 = 2131166011. plat_link_ring takes the next
   * value, 2131166030, because the digits sort before 'r'.
   */
  public static final int plat_link_001 = 2131166002;
  public static final int plat_link_002 = 2131166003;
  public static final int plat_link_003 = 2131166004;
  public static final int plat_link_004 = 2131166005;
  public static final int plat_link_005 = 2131166006;
  public static final int plat_link_006 = 2131166007;
  public static final int plat_link_007 = 2131166008;
  public static final int plat_link_008 = 2131166009;
  public static final int plat_link_009 = 2131166010;
  public static final int plat_link_010 = 2131166011;
  public static final int plat_link_011 = 2131166012;
  public static final int plat_link_012 = 2131166013;
  public static final int plat_link_013 = 2131166014;
  public static final int plat_link_014 = 2131166015;
  public static final int plat_link_015 = 2131166016;
  public static final int plat_link_016 = 2131166017;
  public static final int plat_link_017 = 2131166018;
  public static final int plat_link_018 = 2131166019;
  public static final int plat_link_019 = 2131166020;
  public static final int plat_link_020 = 2131166021;
  public static final int plat_link_021 = 2131166022;
  public static final int plat_link_022 = 2131166023;
  public static final int plat_link_023 = 2131166024;
  public static final int plat_link_024 = 2131166025;
  public static final int plat_link_025 = 2131166026;
  public static final int plat_link_026 = 2131166027;
  public static final int plat_link_027 = 2131166028;
  public static final int plat_link_028 = 2131166029;
  public static final int plat_link_ring = 2131166030;
  public static final int plat_login = 2131166031;
  public static final int plat_login_by_phone = 2131166032;
  public static final int plat_login_device_verify_error_prompt = 2131166033;
  public static final int plat_login_fenvetix_password = 2131166034;
  public static final int plat_login_password = 2131166035;
  public static final int plat_login_success = 2131166036;
  public static final int plat_logout_prompt = 2131166037;
  public static final int plat_network_unavailable = 2131166038;
  public static final int plat_other_user_login = 2131166039;
  public static final int plat_passwod_information_text = 2131166040;
  public static final int plat_password_not_same = 2131166041;
  /**
   * plat_paypwd_001 to plat_paypwd_006 are 2131166042 to 2131166047, so suffix n maps to
   * 2131166041 + n; for example, plat_paypwd_004 = 2131166045.
   */
  public static final int plat_paypwd_001 = 2131166042;
  public static final int plat_paypwd_002 = 2131166043;
  public static final int plat_paypwd_003 = 2131166044;
  public static final int plat_paypwd_004 = 2131166045;
  public static final int plat_paypwd_005 = 2131166046;
  public static final int plat_paypwd_006 = 2131166047;
  public static final int plat_phone_no_get_sms_code = 2131166048;
  public static final int plat_please_again_input_login_password = 2131166049;
  public static final int plat_please_confim_login_password = 2131166050;
  public static final int plat_please_input_login_password = 2131166051;
  public static final int plat_please_input_new_login_password = 2131166052;
  public static final int plat_plese_input_your_password = 2131166053;
  public static final int plat_plese_input_your_password_error = 2131166054;
  public static final int plat_plese_input_your_phonenumber = 2131166055;
  public static final int plat_plese_input_your_phonenumber_error = 2131166056;
  public static final int plat_protocal = 2131166057;
  public static final int plat_quick_protocol = 2131166058;
  public static final int plat_quit_prompt = 2131166059;
  public static final int plat_real_name_protocol = 2131166060;
  public static final int plat_register = 2131166061;
  public static final int plat_reset_gesture_password = 2131166062;
  public static final int plat_reset_gesture_password_error = 2131166063;
  public static final int plat_reset_gesture_password_prompt = 2131166064;
  public static final int plat_reset_login_password = 2131166065;
  public static final int plat_reset_password_pormpt = 2131166066;
  public static final int plat_retry = 2131166067;
  public static final int plat_service_agreement_prompt = 2131166068;
  public static final int plat_service_busy_prompt = 2131166069;
  public static final int plat_session_expired = 2131166070;
  public static final int plat_set_delelte_prompt = 2131166071;
  public static final int plat_set_gesture_password = 2131166072;
  public static final int plat_set_gesture_password_error = 2131166073;
  public static final int plat_set_gesture_password_prompt = 2131166074;
  public static final int plat_set_login_fenvetix_password = 2131166075;
  public static final int plat_set_success = 2131166076;
  public static final int plat_skip = 2131166077;
  public static final int plat_string_cashier_title = 2131166078;
  public static final int plat_string_length_not_valid = 2131166079;
  public static final int plat_swipe_bluetooth_choose = 2131166080;
  public static final int plat_swipe_bluetooth_search_other = 2131166081;
  public static final int plat_swipe_connecting = 2131166082;
  public static final int plat_swipe_help = 2131166083;
  public static final int plat_swiper_help = 2131166084;
  public static final int plat_take_photo = 2131166085;
  public static final int plat_token_error = 2131166086;
  public static final int plat_upgrade = 2131166087;
  public static final int plat_visitor_pay_prompt_first = 2131166088;
  public static final int plat_visitor_pay_prompt_second = 2131166089;
  public static final int plat_watch_not_authority = 2131166090;
  /**
   * plat_zyt_pw_prompt01 to plat_zyt_pw_prompt06 take 2131166091 to 2131166096, giving 2131166090
   * + n for suffix n; the two-digit padding keeps that mapping linear across all six.
   */
  public static final int plat_zyt_pw_prompt01 = 2131166091;
  public static final int plat_zyt_pw_prompt02 = 2131166092;
  public static final int plat_zyt_pw_prompt03 = 2131166093;
  public static final int plat_zyt_pw_prompt04 = 2131166094;
  public static final int plat_zyt_pw_prompt05 = 2131166095;
  public static final int plat_zyt_pw_prompt06 = 2131166096;
  public static final int please_input_trip_location = 2131166106;
  public static final int please_input_trip_time = 2131166107;
  public static final int pls_care = 2131166109;
  public static final int pm = 2131166110;
  public static final int pswdMismatch = 2131166111;
  public static final int publicNum = 2131166113;
  /**
   * The pull_to_load_ names take 2131166114 to 2131166117 and the pull_to_refresh_ names take
   * 2131166118 to 2131166121. Within each group the last word decides the order: loading, pull,
   * release, tap for the first, and pull, refreshing, release, tap for the second.
   */
  public static final int pull_to_load_loading_label = 2131166114;
  public static final int pull_to_load_pull_label = 2131166115;
  public static final int pull_to_load_release_label = 2131166116;
  public static final int pull_to_load_tap_label = 2131166117;
  public static final int pull_to_refresh_pull_label = 2131166118;
  public static final int pull_to_refresh_refreshing_label = 2131166119;
  public static final int pull_to_refresh_release_label = 2131166120;
  public static final int pull_to_refresh_tap_label = 2131166121;
  public static final int purchaseTM = 2131166122;
  public static final int purnote = 2131166123;
  public static final int readPhotoFail = 2131166127;
  public static final int read_and_yes = 2131166128;
  public static final int refresh_ing = 2131166133;
  public static final int refresh_open = 2131166134;
  public static final int refresh_pull = 2131166135;
  public static final int register = 2131166136;
  public static final int release_finger_cancel_send = 2131166138;
  public static final int remote_call_failed = 2131166140;
  public static final int renewfeeDataFlow = 2131166141;
  public static final int renewfeeDays = 2131166142;
  public static final int renewfeecalls = 2131166143;
  public static final int repeat_auth_code = 2131166146;
  public static final int repeat_auth_code_1 = 2131166147;
  public static final int replacephonenumberprotocol = 2131166149;
  public static final int result_address_book = 2131166150;
  public static final int result_calendar = 2131166151;
  public static final int result_decode_fail = 2131166152;
  public static final int result_email_address = 2131166153;
  public static final int result_geo = 2131166154;
  public static final int result_isbn = 2131166155;
  public static final int result_product = 2131166156;
  public static final int result_sms = 2131166157;
  public static final int result_tel = 2131166158;
  public static final int result_text = 2131166159;
  public static final int result_uri = 2131166160;
  public static final int result_wifi = 2131166161;
  public static final int resv = 2131166162;
  /**
   * ringtone1, ringtone4 and ringtone5 are consecutive values, 2131166166 to 2131166168, so the
   * digit in a name is not an offset: ringtone4 is one above ringtone1, not three.
   */
  public static final int ringtone1 = 2131166166;
  public static final int ringtone4 = 2131166167;
  public static final int ringtone5 = 2131166168;
  public static final int rupiah = 2131166172;
  public static final int saturday = 2131166174;
  public static final int save = 2131166175;
  public static final int save_no = 2131166177;
  public static final int save_ok = 2131166178;
  public static final int scan_blue_device = 2131166182;
  public static final int scan_service = 2131166195;
  public static final int search = 2131166198;
  public static final int second = 2131166204;
  public static final int secretaryPrice = 2131166205;
  public static final int secretaryTime = 2131166206;
  public static final int selAdministrativeDivision = 2131166208;
  public static final int selDataFlow = 2131166209;
  public static final int selLocalPhoto = 2131166210;
  public static final int selPaymentMethod = 2131166211;
  public static final int selServiceItem = 2131166212;
  public static final int select_comtact = 2131166213;
  public static final int select_country = 2131166214;
  public static final int selectpackage = 2131166216;
  public static final int sellerHint = 2131166218;
  public static final int send = 2131166219;
  public static final int sendSMS = 2131166220;
  public static final int sendTraMsg = 2131166221;
  public static final int send_msg = 2131166223;
  public static final int send_msg_1 = 2131166224;
  public static final int send_phone_num = 2131166225;
  public static final int service = 2131166226;
  public static final int set = 2131166232;
  public static final int setAlarmDescription = 2131166233;
  public static final int setPhoto = 2131166234;
  public static final int setRingtoneSucc = 2131166235;
  public static final int setShippingAddr = 2131166236;
  public static final int set_alarm = 2131166238;
  public static final int sex = 2131166250;
  public static final int shoot = 2131166252;
  public static final int shoppingCart = 2131166253;
  public static final int showInit = 2131166255;
  public static final int show_nickname = 2131166256;
  public static final int signTypeHint = 2131166257;
  /**
   * simCard00 to simCard22 are nine consecutive values, 2131166258 to 2131166266, and their two
   * digits a and b map to 2131166258 + 3a + b. For simCard21 that gives 2131166258 + 6 + 1 =
   * 2131166265, matching its field. The formula works only because each digit runs from 0 to 2.
   */
  public static final int simCard00 = 2131166258;
  public static final int simCard01 = 2131166259;
  public static final int simCard02 = 2131166260;
  public static final int simCard10 = 2131166261;
  public static final int simCard11 = 2131166262;
  public static final int simCard12 = 2131166263;
  public static final int simCard20 = 2131166264;
  public static final int simCard21 = 2131166265;
  public static final int simCard22 = 2131166266;
  public static final int simSize = 2131166267;
  public static final int simSize_ = 2131166268;
  public static final int simType = 2131166269;
  public static final int simType_ = 2131166270;
  public static final int skip = 2131166272;
  public static final int smile = 2131166291;
  public static final int sound_and_vibration = 2131166293;
  public static final int start_date = 2131166306;
  public static final int status_bar_notification_info_overflow = 2131166307;
  public static final int status_explain1 = 2131166308;
  public static final int status_explain2 = 2131166309;
  public static final int status_switching = 2131166310;
  public static final int stdCard = 2131166311;
  public static final int subjectHint = 2131166315;
  public static final int submit_audit = 2131166316;
  public static final int sunday = 2131166319;
  public static final int switchTrip = 2131166324;
  public static final int switch_phone_camera = 2131166325;
  public static final int sync_contact = 2131166326;
  public static final int sysSetting = 2131166332;
  public static final int tabCommunication = 2131166333;
  public static final int tabContact = 2131166334;
  public static final int tabMe = 2131166335;
  public static final int tabMsg = 2131166336;
  public static final int tabShop = 2131166337;
  public static final int tab_calendar = 2131166338;
  public static final int tab_gather = 2131166339;
  public static final int tab_one = 2131166340;
  public static final int tab_reception = 2131166341;
  public static final int tab_set = 2131166342;
  public static final int takingPicture = 2131166344;
  public static final int telDesc = 2131166345;
  /**
   * test_meal_one to test_zhye fill the 13 values 2131166346 to 2131166358 with no gap. The
   * spelled-out suffixes sort by letters, so test_meal_three (347) precedes test_meal_two (348),
   * and test_num_three (351) precedes test_num_two (352).
   */
  public static final int test_meal_one = 2131166346;
  public static final int test_meal_three = 2131166347;
  public static final int test_meal_two = 2131166348;
  public static final int test_minute = 2131166349;
  public static final int test_num_one = 2131166350;
  public static final int test_num_three = 2131166351;
  public static final int test_num_two = 2131166352;
  public static final int test_wxzf = 2131166353;
  public static final int test_yyth = 2131166354;
  public static final int test_zfbkhdzf = 2131166355;
  public static final int test_zfbweb = 2131166356;
  public static final int test_zfbwyzf = 2131166357;
  public static final int test_zhye = 2131166358;
  public static final int textCopied = 2131166359;
  public static final int thursday = 2131166360;
  public static final int time_area = 2131166361;
  public static final int total_feeHint = 2131166369;
  public static final int traSerNum = 2131166373;
  public static final int travel_calendar = 2131166380;
  public static final int zalrilix = 2131166381;
  public static final int zalrilix_text1 = 2131166382;
  public static final int zalrilix_text2 = 2131166383;
  public static final int trayelrely_alert = 2131166384;
  public static final int trip_list = 2131166385;
  public static final int trip_no = 2131166386;
  public static final int trip_time = 2131166387;
  public static final int tuesday = 2131166388;
  /**
   * tv_about at 2131166389 follows tuesday at 388 and opens the tv_ names, which end with tv_zj at
   * 2131166575. They follow name order like the rest: for example, tv_add_address is 391,
   * tv_add_coupons is 392, tv_add_trip_calendar is 393, and its three suffixed forms take 394 to
   * 396.
   */
  public static final int tv_about = 2131166389;
  public static final int tv_account = 2131166390;
  public static final int tv_add_address = 2131166391;
  public static final int tv_add_coupons = 2131166392;
  public static final int tv_add_trip_calendar = 2131166393;
  public static final int tv_add_trip_calendar_error = 2131166394;
  public static final int tv_add_trip_calendar_have = 2131166395;
  public static final int tv_add_trip_calendar_ok = 2131166396;
  public static final int tv_address = 2131166397;
  public static final int tv_address_location = 2131166398;
  public static final int tv_aggree_pay = 2131166399;
  public static final int tv_alarm = 2131166400;
  public static final int tv_already_reception = 2131166401;
  public static final int tv_aoupons_apply = 2131166402;
  public static final int tv_aoupons_checking = 2131166403;
  public static final int tv_aoupons_num = 2131166404;
  public static final int tv_area = 2131166405;
  public static final int tv_back_reception = 2131166406;
  public static final int tv_bdthsy = 2131166407;
  public static final int tv_block_call = 2131166408;
  public static final int tv_bluetooth_to_burn_card = 2131166409;
  public static final int tv_buy = 2131166410;
  public static final int tv_call_log_detailed = 2131166411;
  public static final int tv_card_data = 2131166412;
  public static final int tv_card_data1 = 2131166413;
  public static final int tv_card_user = 2131166414;
  public static final int tv_card_voice_idd = 2131166415;
  public static final int tv_card_voice_local = 2131166416;
  public static final int tv_carrier_info = 2131166417;
  public static final int tv_change_mobile = 2131166418;
  public static final int tv_change_nickname = 2131166419;
  public static final int tv_check_meal = 2131166420;
  public static final int tv_check_order = 2131166421;
  public static final int tv_china = 2131166422;
  public static final int tv_china_num = 2131166423;
  public static final int tv_city = 2131166424;
  public static final int tv_contact_us = 2131166425;
  public static final int tv_contact_us_call = 2131166426;
  public static final int tv_contact_us_mail = 2131166427;
  public static final int tv_contact_us_weChat = 2131166428;
  public static final int tv_contact_us_web = 2131166429;
  public static final int tv_convene = 2131166430;
  public static final int tv_convene_depict = 2131166431;
  public static final int tv_convene_detail = 2131166432;
  public static final int tv_coupon_money = 2131166433;
  public static final int tv_create = 2131166434;
  public static final int tv_cz = 2131166435;
  public static final int tv_cz_dialog = 2131166436;
  public static final int tv_czje = 2131166437;
  public static final int tv_date = 2131166438;
  public static final int tv_date_error = 2131166439;
  public static final int tv_date_time = 2131166440;
  public static final int tv_day = 2131166441;
  public static final int tv_del_call_records = 2131166442;
  public static final int tv_del_msg_is = 2131166443;
  public static final int tv_details = 2131166444;
  public static final int tv_edit_address = 2131166445;
  public static final int tv_edit_time = 2131166446;
  public static final int tv_edit_trip = 2131166447;
  public static final int tv_end_time = 2131166448;
  public static final int tv_exit = 2131166449;
  public static final int tv_finished = 2131166450;
  public static final int tv_gaode_map_nearby = 2131166451;
  public static final int tv_google_map_alert = 2131166452;
  public static final int tv_googlemap_no = 2131166453;
  public static final int tv_group_indefinite = 2131166454;
  public static final int tv_group_indefinite_error = 2131166455;
  public static final int tv_group_indefinite_un = 2131166456;
  public static final int tv_group_info_error = 2131166457;
  public static final int tv_group_info_ok = 2131166458;
  public static final int tv_group_validity = 2131166459;
  public static final int tv_grxx = 2131166460;
  public static final int tv_help = 2131166461;
  public static final int tv_help_info = 2131166462;
  public static final int tv_hint = 2131166463;
  public static final int tv_hk = 2131166464;
  public static final int tv_hk_num = 2131166465;
  public static final int tv_i_will_reception = 2131166466;
  public static final int tv_icon = 2131166467;
  public static final int tv_in_call = 2131166468;
  public static final int tv_in_service = 2131166469;
  public static final int tv_input_nickmobile = 2131166470;
  public static final int tv_input_nickname = 2131166471;
  public static final int tv_isRepeat = 2131166472;
  public static final int tv_jd = 2131166473;
  public static final int tv_jsxx = 2131166474;
  public static final int tv_ldzjtx = 2131166475;
  /**
   * tv_ljcz is 2131166477, two above tv_ldzjtx (2131166475), so 476 has no field in this class.
   */
  public static final int tv_ljcz = 2131166477;
  public static final int tv_ljfk = 2131166478;
  public static final int tv_ljjh = 2131166479;
  public static final int tv_ljty = 2131166480;
  public static final int tv_ljxf = 2131166481;
  public static final int tv_location_radar = 2131166482;
  public static final int tv_login_new = 2131166483;
  public static final int tv_long_press_save = 2131166484;
  public static final int tv_long_press_save_is = 2131166485;
  public static final int tv_look_location_radar = 2131166486;
  public static final int tv_macao = 2131166487;
  public static final int tv_macao_num = 2131166488;
  public static final int tv_men = 2131166489;
  public static final int tv_more = 2131166490;
  public static final int tv_msg_num = 2131166491;
  public static final int tv_msg_personage_set = 2131166492;
  public static final int tv_my_location = 2131166493;
  public static final int tv_net_call = 2131166494;
  public static final int tv_new_sms = 2131166495;
  public static final int tv_new_version_no = 2131166496;
  public static final int tv_no_data = 2131166497;
  public static final int tv_no_reception = 2131166498;
  public static final int tv_number = 2131166499;
  public static final int tv_open = 2131166500;
  public static final int tv_order_count = 2131166501;
  public static final int tv_order_date = 2131166502;
  public static final int tv_order_express_num = 2131166503;
  public static final int tv_order_num = 2131166504;
  public static final int tv_out_call = 2131166505;
  public static final int tv_pay_ok = 2131166506;
  public static final int tv_pay_ok_1 = 2131166507;
  public static final int tv_pay_order = 2131166508;
  public static final int tv_phone_card = 2131166509;
  public static final int tv_phone_card_tm = 2131166510;
  public static final int tv_phone_num = 2131166511;
  public static final int tv_phone_user = 2131166512;
  public static final int tv_province = 2131166513;
  public static final int tv_psf = 2131166514;
  public static final int tv_purchase_detail = 2131166515;
  public static final int tv_reception_check = 2131166516;
  public static final int tv_reception_error = 2131166517;
  public static final int tv_reception_null = 2131166518;
  public static final int tv_reg_get_auth_code = 2131166519;
  public static final int tv_remain_days = 2131166520;
  public static final int tv_renew = 2131166521;
  public static final int tv_retrieve_assword = 2131166522;
  public static final int tv_select_city = 2131166523;
  public static final int tv_select_qx = 2131166524;
  public static final int tv_select_s = 2131166525;
  public static final int tv_send_location_msg = 2131166526;
  public static final int tv_send_sms_error = 2131166527;
  public static final int tv_send_smsing = 2131166528;
  public static final int tv_sim_explain_one = 2131166529;
  public static final int tv_sim_explain_three = 2131166530;
  public static final int tv_sjll = 2131166531;
  public static final int tv_sjllxf = 2131166532;
  public static final int tv_sms = 2131166533;
  public static final int tv_ssq = 2131166534;
  public static final int tv_start_time = 2131166535;
  public static final int tv_sytk = 2131166536;
  public static final int tv_tcsjxf = 2131166537;
  public static final int tv_time = 2131166538;
  public static final int tv_travel_calendar = 2131166539;
  public static final int tv_zalrilix_calls = 2131166540;
  public static final int tv_zalrilix_nr = 2131166541;
  public static final int tv_zalrilix_nr_phone = 2131166542;
  public static final int tv_trip_address = 2131166543;
  public static final int tv_trip_alarm_off = 2131166544;
  public static final int tv_trip_alarm_on = 2131166545;
  public static final int tv_trip_connect = 2131166546;
  public static final int tv_trip_data = 2131166547;
  public static final int tv_trip_data_count = 2131166548;
  public static final int tv_trip_location = 2131166549;
  public static final int tv_try_calls = 2131166550;
  public static final int tv_try_date = 2131166551;
  public static final int tv_try_money = 2131166552;
  public static final int tv_tw = 2131166553;
  public static final int tv_tw_num = 2131166554;
  public static final int tv_un_call = 2131166555;
  public static final int tv_un_reg_noroamiing_body = 2131166556;
  public static final int tv_unbuy = 2131166557;
  public static final int tv_unopen = 2131166558;
  public static final int tv_usa = 2131166559;
  public static final int tv_usa_num = 2131166560;
  public static final int tv_user_ye = 2131166561;
  public static final int tv_user_ye_1 = 2131166562;
  public static final int tv_user_yu_e = 2131166563;
  public static final int tv_valid_date = 2131166564;
  public static final int tv_validity_to = 2131166565;
  public static final int tv_vibration = 2131166566;
  public static final int tv_voic_bt = 2131166567;
  public static final int tv_voice = 2131166568;
  public static final int tv_women = 2131166569;
  public static final int tv_xgmm = 2131166570;
  public static final int tv_ye = 2131166571;
  public static final int tv_yftcfy = 2131166572;
  public static final int tv_yszc = 2131166573;
  public static final int tv_yuan = 2131166574;
  public static final int tv_zj = 2131166575;
  /**
   * txt1_phonecardlist (2131166577) is two above tv_zj (2131166575), so 576 has no field here.
   * txt2_phonecardlist follows at 578, and the ui_ names begin at 579.
   */
  public static final int txt1_phonecardlist = 2131166577;
  public static final int txt2_phonecardlist = 2131166578;
  /**
   * ui_SMS_verifyCode (2131166579) leads the 17 ui_ names, which run with no gap to ui_yes at
   * 2131166595. Uppercase 'S' (83) sorts before every lowercase letter, so this name comes ahead
   * of ui_back at 580.
   */
  public static final int ui_SMS_verifyCode = 2131166579;
  public static final int ui_back = 2131166580;
  public static final int ui_cancel = 2131166581;
  public static final int ui_certain = 2131166582;
  public static final int ui_count_prompt = 2131166583;
  public static final int ui_count_prompt2 = 2131166584;
  public static final int ui_email_error = 2131166585;
  public static final int ui_get_verifycode = 2131166586;
  public static final int ui_input_your_verifycode = 2131166587;
  public static final int ui_network_not_avaiable = 2131166588;
  public static final int ui_no = 2131166589;
  public static final int ui_progress_dialog_default_message = 2131166590;
  public static final int ui_progress_dialog_location_message = 2131166591;
  public static final int ui_progressbar_dialog_default_message = 2131166592;
  public static final int ui_progressbar_dialog_default_progress = 2131166593;
  public static final int ui_retry = 2131166594;
  public static final int ui_yes = 2131166595;
  public static final int un_location_detailed = 2131166596;
  public static final int unknown = 2131166598;
  public static final int unknownNetErr = 2131166599;
  public static final int updata_group_nick = 2131166600;
  public static final int update = 2131166601;
  public static final int updateFail = 2131166602;
  public static final int updates_new = 2131166603;
  public static final int updates_old = 2131166604;
  public static final int uploadSucc = 2131166607;
  public static final int usa = 2131166611;
  public static final int useDate_ = 2131166612;
  public static final int useDays_ = 2131166613;
  public static final int usrPhoneNum = 2131166630;
  public static final int verfiy1 = 2131166632;
  public static final int verfiycomplete = 2131166633;
  public static final int version = 2131166634;
  public static final int voice_short_time = 2131166636;
  public static final int wendesday = 2131166653;
  public static final int wifi_changing_network = 2131166654;
  public static final int wifi_ssid_label = 2131166655;
  public static final int wifi_type_label = 2131166656;
  public static final int wx_pay_error = 2131166660;
  public static final int wx_pay_success = 2131166661;
  public static final int wx_share_body = 2131166662;
  public static final int wx_share_title = 2131166663;
  /**
   * xlistview_footer_hint_normal and xlistview_footer_hint_ready take 2131166665 and 2131166666,
   * and the four xlistview_header_ names then take 667 to 670; the footer names come first because
   * 'f' precedes 'h'.
   */
  public static final int xlistview_footer_hint_normal = 2131166665;
  public static final int xlistview_footer_hint_ready = 2131166666;
  public static final int xlistview_header_hint_loading = 2131166667;
  public static final int xlistview_header_hint_normal = 2131166668;
  public static final int xlistview_header_hint_ready = 2131166669;
  public static final int xlistview_header_last_time = 2131166670;
  /**
   * yes (2131166671) and ui_yes (2131166595) are separate ids. yesterday follows at 2131166672
   * because a name sorts before the longer names it begins.
   */
  public static final int yes = 2131166671;
  public static final int yesterday = 2131166672;
  /**
   * zy_input_num, at 2131166683, is the last field listed and is 11 above yesterday (2131166672),
   * so the ten values 673 to 682 have no field here. As with every constant in this class, a
   * change to this number reaches only callers that are compiled again.
   */
  public static final int zy_input_num = 2131166683;
}
