/*
 * Holds a flat table of named int constants that other classes read directly, with no methods, no
 * mutable state and no call order to respect. Each field is public static final with a literal
 * initializer, so each is a compile-time constant: it can serve as a switch case label, and javac
 * copies its value into every referring class instead of reading it here at run time. Names are
 * declared in ASCII order and their values rise strictly with them, from 2131296340 to 2131297145,
 * so no two names share a value. The 327 names cover a span of 806 integers, which leaves 479
 * integers in that span with no name.
 */
package app.ids;

/**
 * View id constants.
 */
public final class ViewIds {

    /**
     * Smallest value in the table. Because referring classes hold inlined copies, changing any
     * value here without recompiling them leaves those classes on the old number. The six audio_
     * names take the consecutive values 2131296340 to 2131296345, so there is no free integer
     * between any two of them. A name inserted in ASCII order inside this run would break the rule
     * that values ascend with declaration order unless its neighbours were renumbered.
     */
    public static final int audio_merge_resort_divider_view = 2131296340;
    public static final int audio_merge_resort_recycler_view = 2131296341;
    public static final int audio_merge_resort_space_view = 2131296342;
    public static final int audio_merge_resort_title_view = 2131296343;
    public static final int audio_split_status_bar = 2131296344;
    public static final int audio_trans_more_view = 2131296345;
    /**
     * The audio_ run ends at 2131296345 and bottom_bg starts at 2131296357, so the 11 integers
     * from 2131296346 to 2131296356 have no name here. Code that receives an int in this range
     * cannot assume it matches any constant in this class.
     */
    public static final int bottom_bg = 2131296357;
    public static final int bottom_view = 2131296358;
    public static final int btn = 2131296360;
    /**
     * btn_select is 2131296364 while btn is 2131296360, which leaves 2131296361 to 2131296363
     * unnamed. A prefix sorts before any longer name that starts with it, so btn comes first in
     * both name order and value order.
     */
    public static final int btn_select = 2131296364;
    public static final int buy_product = 2131296367;
    public static final int buy_red_hint = 2131296368;
    public static final int by_product = 2131296369;
    public static final int cl_record = 2131296394;
    /**
     * cl_sdcard, at 2131296395, is followed by dialog_common_content_view at 2131296429. The 33
     * unnamed integers between them tie for the widest gap in the table.
     */
    public static final int cl_sdcard = 2131296395;
    /**
     * Because every value is distinct, any subset of these constants can appear together as case
     * labels in one switch statement without a duplicate-label compile error. That holds only
     * while the values stay unique and ascending.
     */
    public static final int dialog_common_content_view = 2131296429;
    public static final int dialog_common_holder_view = 2131296430;
    public static final int dialog_content = 2131296431;
    public static final int dismiss_view = 2131296447;
    public static final int divider_view = 2131296449;
    /**
     * ed_input is 2131296460 and ed_pwd is 2131296462, so 2131296461 is unnamed. The remaining ed_
     * names run from 2131296462 to 2131296466 without a gap.
     */
    public static final int ed_input = 2131296460;
    public static final int ed_pwd = 2131296462;
    public static final int ed_result = 2131296463;
    public static final int ed_search = 2131296464;
    public static final int ed_tel = 2131296465;
    public static final int ed_text_result = 2131296466;
    /**
     * empty (2131296470) sorts before empty_btn because it is a prefix of it. The six empty names
     * fill 2131296470 to 2131296475 with no gap.
     */
    public static final int empty = 2131296470;
    public static final int empty_btn = 2131296471;
    public static final int empty_iv = 2131296472;
    public static final int empty_msg = 2131296473;
    public static final int empty_search = 2131296474;
    public static final int empty_view = 2131296475;
    /**
     * The three feed_ names and the feedback_ names that follow form one unbroken run from
     * 2131296485 to 2131296507, which is 23 consecutive values. feed_submit sorts before feedback_
     * because '_' (95) comes before 'b' (98) in ASCII.
     */
    public static final int feed_edit = 2131296485;
    public static final int feed_img_container = 2131296486;
    public static final int feed_submit = 2131296487;
    public static final int feedback_edit_view_contact_container = 2131296488;
    public static final int feedback_edit_view_contact_copy = 2131296489;
    public static final int feedback_edit_view_contact_number = 2131296490;
    public static final int feedback_edit_view_contact_title = 2131296491;
    public static final int feedback_edit_view_images_title = 2131296492;
    public static final int feedback_list_item_comment_content = 2131296493;
    public static final int feedback_list_item_comment_name = 2131296494;
    public static final int feedback_list_item_comment_time = 2131296495;
    public static final int feedback_list_item_image_container = 2131296496;
    /**
     * The four numbered image names take 2131296497 to 2131296500, so image_view1 plus 3 equals
     * image_view4. The reply_container name that follows continues the run at 2131296501.
     */
    public static final int feedback_list_item_image_view1 = 2131296497;
    public static final int feedback_list_item_image_view2 = 2131296498;
    public static final int feedback_list_item_image_view3 = 2131296499;
    public static final int feedback_list_item_image_view4 = 2131296500;
    public static final int feedback_list_item_reply_container = 2131296501;
    public static final int feedback_list_item_reply_content = 2131296502;
    public static final int feedback_list_item_reply_name = 2131296503;
    public static final int feedback_list_item_reply_time = 2131296504;
    public static final int feedback_main_mine_view = 2131296505;
    public static final int feedback_main_recycler_view = 2131296506;
    public static final int feedback_main_title_back = 2131296507;
    public static final int hint_root = 2131296531;
    public static final int import_more = 2131296546;
    /**
     * item, item_vew and item_view are three separate constants at 2131296554, 2131296559 and
     * 2131296560. item_vew and item_view differ by one letter and by one unit of value, so using
     * one in place of the other compiles and yields the other number.
     */
    public static final int item = 2131296554;
    public static final int item_vew = 2131296559;
    public static final int item_view = 2131296560;
    /**
     * The iv_ names run from 2131296561 to 2131296603 with holes: 2131296566, 2131296583 to
     * 2131296588, and 2131296591 to 2131296592 are unnamed.
     */
    public static final int iv_applogo = 2131296561;
    public static final int iv_arrow_down = 2131296562;
    public static final int iv_auto = 2131296563;
    public static final int iv_back = 2131296564;
    public static final int iv_backwards = 2131296565;
    public static final int iv_clear = 2131296567;
    public static final int iv_close = 2131296568;
    public static final int iv_country_icon = 2131296569;
    public static final int iv_crap_view = 2131296570;
    public static final int iv_crown = 2131296571;
    public static final int iv_del = 2131296572;
    public static final int iv_denoise = 2131296573;
    public static final int iv_denoise_view = 2131296574;
    public static final int iv_double_speed = 2131296575;
    public static final int iv_exchange = 2131296576;
    public static final int iv_forwards = 2131296577;
    public static final int iv_head = 2131296578;
    public static final int iv_icon = 2131296579;
    public static final int iv_img = 2131296580;
    public static final int iv_import_video = 2131296581;
    public static final int iv_import_voice = 2131296582;
    public static final int iv_limit_time = 2131296589;
    public static final int iv_more_action = 2131296590;
    public static final int iv_play = 2131296593;
    public static final int iv_recorder = 2131296594;
    public static final int iv_refresh = 2131296595;
    public static final int iv_select = 2131296596;
    public static final int iv_shotcut = 2131296597;
    public static final int iv_speech = 2131296598;
    public static final int iv_start = 2131296599;
    public static final int iv_start_stop = 2131296600;
    public static final int iv_tab_icon = 2131296601;
    public static final int iv_tts_play = 2131296602;
    public static final int iv_use = 2131296603;
    /**
     * iv_use (2131296603) is followed directly by the jbuser_ names. These fill 2131296604 to
     * 2131296616, 13 consecutive values, so this stretch has no gap across the change of prefix.
     */
    public static final int jbuser_login_login_button = 2131296604;
    public static final int jbuser_login_protocol_container = 2131296605;
    public static final int jbuser_login_smscode_button_view = 2131296606;
    public static final int jbuser_login_smscode_edit_line = 2131296607;
    public static final int jbuser_login_status_view_holder = 2131296608;
    public static final int jbuser_login_title_back_view = 2131296609;
    public static final int jbuser_login_title_title_view = 2131296610;
    public static final int jbuser_login_welcome_desc = 2131296611;
    public static final int jbuser_login_welcome_login = 2131296612;
    public static final int jbuser_onekey_close_view = 2131296613;
    public static final int jbuser_onekey_other_container = 2131296614;
    public static final int jbuser_onekey_type_phone_view = 2131296615;
    public static final int jbuser_onekey_type_wechat_view = 2131296616;
    public static final int lang_origin = 2131296620;
    public static final int lang_target = 2131296621;
    public static final int line = 2131296625;
    /**
     * The ll_ names start at 2131296632, with 2131296633, 2131296640 and 2131296641 unnamed inside
     * the run. login_root at 2131296645 comes next in name order because "ll_" sorts before "lo".
     */
    public static final int ll_about_us = 2131296632;
    public static final int ll_buy_hint = 2131296634;
    public static final int ll_check_update = 2131296635;
    public static final int ll_feedback = 2131296636;
    public static final int ll_help_center = 2131296637;
    public static final int ll_logout = 2131296638;
    public static final int ll_permiss = 2131296639;
    public static final int ll_wechat_service = 2131296642;
    public static final int ll_xieyi = 2131296643;
    public static final int ll_zhengce = 2131296644;
    public static final int login_root = 2131296645;
    public static final int lottie_recording = 2131296647;
    /**
     * lottie_recording is 2131296647 and mine_backdoor_view is 2131296676, which leaves 28
     * integers unnamed between them.
     */
    public static final int mine_backdoor_view = 2131296676;
    public static final int mine_version_view = 2131296677;
    /**
     * mine_version_view, at 2131296677, is followed by my_msg at 2131296711. The 33 unnamed
     * integers between them tie with the gap after cl_sdcard as the widest in the table.
     */
    public static final int my_msg = 2131296711;
    public static final int no = 2131296719;
    public static final int no_dissmiss_view = 2131296721;
    /**
     * The eight permission_ names take 2131296746 to 2131296753. The record group comes before the
     * storage group because "record" sorts before "storage".
     */
    public static final int permission_record_arrow = 2131296746;
    public static final int permission_record_desc = 2131296747;
    public static final int permission_record_status = 2131296748;
    public static final int permission_record_title = 2131296749;
    public static final int permission_storage_arrow = 2131296750;
    public static final int permission_storage_desc = 2131296751;
    public static final int permission_storage_status = 2131296752;
    public static final int permission_storage_title = 2131296753;
    public static final int player_setting_title_view = 2131296755;
    /**
     * progress and progress1 to progress4 fill 2131296760 to 2131296764. progress_splite then
     * jumps to 2131296769, so a progressN computed by adding to progress1 matches a constant only
     * for N from 1 to 4.
     */
    public static final int progress = 2131296760;
    public static final int progress1 = 2131296761;
    public static final int progress2 = 2131296762;
    public static final int progress3 = 2131296763;
    public static final int progress4 = 2131296764;
    public static final int progress_splite = 2131296769;
    public static final int rad_boy = 2131296770;
    public static final int rad_girl = 2131296771;
    public static final int rad_group_speaker = 2131296772;
    public static final int rad_more = 2131296773;
    /**
     * The fifteen rcy_ names fill 2131296777 to 2131296791 without a gap. rd_en and rd_zh continue
     * the run at 2131296792 and 2131296793.
     */
    public static final int rcy_audio_tools = 2131296777;
    public static final int rcy_comment_list = 2131296778;
    public static final int rcy_convert_tools = 2131296779;
    public static final int rcy_country = 2131296780;
    public static final int rcy_file = 2131296781;
    public static final int rcy_history = 2131296782;
    public static final int rcy_list = 2131296783;
    public static final int rcy_other_tools = 2131296784;
    public static final int rcy_product_list = 2131296785;
    public static final int rcy_result = 2131296786;
    public static final int rcy_right_list = 2131296787;
    public static final int rcy_search_result = 2131296788;
    public static final int rcy_tools = 2131296789;
    public static final int rcy_translate_tools = 2131296790;
    public static final int rcy_video_tools = 2131296791;
    public static final int rd_en = 2131296792;
    public static final int rd_zh = 2131296793;
    public static final int recording_realt_content_scroll_view = 2131296794;
    public static final int recording_realt_no_vip_desc2_view = 2131296795;
    public static final int recording_realt_recording_lottie_view = 2131296796;
    public static final int recording_realt_status_bar = 2131296797;
    public static final int recording_realt_title_view = 2131296798;
    public static final int recording_view = 2131296799;
    /**
     * recy_speaker (2131296802) sorts after the recording_ names because 'y' comes after 'o' in
     * ASCII. That is why it lands past recording_view at 2131296799.
     */
    public static final int recy_speaker = 2131296802;
    public static final int red_envelope_name = 2131296803;
    public static final int red_envelope_value = 2131296804;
    public static final int red_packet_container = 2131296805;
    public static final int red_packet_guide_line = 2131296806;
    public static final int red_packet_unit_view = 2131296807;
    public static final int rl_line2 = 2131296815;
    public static final int rl_test_upload = 2131296817;
    /**
     * root_View, with an upper-case V, sorts before root_bg because 'V' (86) comes before 'b' (98)
     * in ASCII. It is a separate constant from root_view at 2131296822, three values later, so the
     * two cannot be swapped without changing the number used.
     */
    public static final int root = 2131296818;
    public static final int root_View = 2131296819;
    public static final int root_bg = 2131296820;
    public static final int root_focus_view = 2131296821;
    public static final int root_view = 2131296822;
    public static final int scan_anim_view = 2131296833;
    /**
     * scroll_view (2131296839) and scrollview (2131296841) are distinct names and values.
     * scroll_view sorts first because '_' (95) comes before 'v' (118).
     */
    public static final int scroll_view = 2131296839;
    public static final int scrollview = 2131296841;
    public static final int seek_bar = 2131296852;
    public static final int seek_speed = 2131296853;
    public static final int seek_tone = 2131296854;
    public static final int seek_volume = 2131296855;
    public static final int snpl_moment_add_photos = 2131296871;
    /**
     * source_type is 2131296873 and stub_empty is 2131296901, so the 27 integers from 2131296874
     * to 2131296900 have no name here.
     */
    public static final int source_type = 2131296873;
    public static final int stub_empty = 2131296901;
    public static final int switch_loop = 2131296904;
    public static final int tab_layout = 2131296906;
    public static final int tab_type = 2131296907;
    public static final int target_type = 2131296921;
    public static final int test_btn = 2131296922;
    public static final int test_use = 2131296927;
    public static final int text_import_button_view = 2131296936;
    public static final int text_import_desc_view = 2131296937;
    public static final int text_import_name_view = 2131296938;
    public static final int text_import_play_view = 2131296939;
    public static final int text_trans_share_button = 2131296943;
    public static final int text_trans_vip_tag = 2131296944;
    /**
     * The nine texttoa_ names fill 2131296951 to 2131296959 consecutively. text_trans_ sorts
     * before them because '_' comes before 't' in ASCII.
     */
    public static final int texttoa_content_scroll_view = 2131296951;
    public static final int texttoa_crown_view = 2131296952;
    public static final int texttoa_no_vip_desc1_view = 2131296953;
    public static final int texttoa_no_vip_desc2_view = 2131296954;
    public static final int texttoa_openvip_view = 2131296955;
    public static final int texttoa_save_total_button = 2131296956;
    public static final int texttoa_save_vip_tag = 2131296957;
    public static final int texttoa_status_bar = 2131296958;
    public static final int texttoa_try_listen_button = 2131296959;
    public static final int time_left = 2131296962;
    public static final int title_history = 2131296965;
    public static final int title_holder = 2131296966;
    public static final int tool_tts = 2131296970;
    public static final int tool_video_audio = 2131296971;
    public static final int tool_video_txt = 2131296972;
    public static final int tool_voice = 2131296973;
    public static final int tools_view = 2131296975;
    /**
     * The five trail_limit_ names take 2131296979 to 2131296983. The tta_ pair that follows starts
     * at 2131296992, leaving 8 integers unnamed.
     */
    public static final int trail_limit_bg_view = 2131296979;
    public static final int trail_limit_close_view = 2131296980;
    public static final int trail_limit_confirm_view = 2131296981;
    public static final int trail_limit_content_view = 2131296982;
    public static final int trail_limit_guide_line = 2131296983;
    public static final int tta_speaker_title_back = 2131296992;
    public static final int tta_speaker_title_view = 2131296993;
    /**
     * The tv_ names start here at 2131296994 and end at 2131297096. Inside that span, values such
     * as 2131296995, 2131296999 and 2131297048 to 2131297054 are unnamed.
     */
    public static final int tv_action = 2131296994;
    public static final int tv_appname = 2131296996;
    public static final int tv_audio_name = 2131296997;
    public static final int tv_avg_price = 2131296998;
    public static final int tv_btn = 2131297000;
    public static final int tv_call_server = 2131297001;
    /**
     * tv_cancel (2131297002) and tv_canecl (2131297003) are two constants one unit apart. "cance"
     * sorts before "canec" because 'c' comes before 'e', which fixes which one gets the lower
     * value.
     */
    public static final int tv_cancel = 2131297002;
    public static final int tv_canecl = 2131297003;
    public static final int tv_certain = 2131297004;
    public static final int tv_chose_language = 2131297005;
    public static final int tv_clear_words = 2131297007;
    public static final int tv_confirm = 2131297008;
    public static final int tv_content = 2131297009;
    public static final int tv_copy = 2131297010;
    public static final int tv_country_name = 2131297011;
    public static final int tv_cut_begin = 2131297012;
    public static final int tv_cut_end = 2131297013;
    public static final int tv_del = 2131297014;
    public static final int tv_demo_voice = 2131297015;
    public static final int tv_edit = 2131297016;
    public static final int tv_end_time = 2131297017;
    public static final int tv_format = 2131297019;
    public static final int tv_fullscreen = 2131297020;
    public static final int tv_go_stt = 2131297021;
    public static final int tv_hint = 2131297022;
    public static final int tv_import = 2131297023;
    public static final int tv_index = 2131297024;
    public static final int tv_left = 2131297028;
    public static final int tv_left_world_num = 2131297029;
    public static final int tv_listen = 2131297031;
    public static final int tv_min = 2131297035;
    public static final int tv_more_file = 2131297036;
    public static final int tv_msg = 2131297037;
    public static final int tv_name = 2131297039;
    public static final int tv_nick_name = 2131297040;
    public static final int tv_normal_user_desc = 2131297041;
    public static final int tv_normal_user_time_left = 2131297042;
    public static final int tv_num = 2131297043;
    public static final int tv_open_id = 2131297044;
    public static final int tv_orc_price = 2131297045;
    public static final int tv_origin = 2131297046;
    public static final int tv_other_info = 2131297047;
    public static final int tv_play = 2131297055;
    public static final int tv_price = 2131297056;
    public static final int tv_product_avg_price = 2131297057;
    public static final int tv_product_name = 2131297058;
    public static final int tv_progress_time = 2131297059;
    public static final int tv_recent = 2131297062;
    public static final int tv_record_time = 2131297063;
    public static final int tv_recording_complete = 2131297064;
    public static final int tv_recording_start = 2131297065;
    public static final int tv_recording_txt = 2131297066;
    public static final int tv_red_envelope_value = 2131297067;
    public static final int tv_resort = 2131297068;
    public static final int tv_right = 2131297071;
    /**
     * From tv_save at 2131297072 through tv_waitting_back at 2131297096, the tv_ names take every
     * integer, 25 consecutive values with no hole.
     */
    public static final int tv_save = 2131297072;
    public static final int tv_scan = 2131297073;
    public static final int tv_sec = 2131297074;
    public static final int tv_select = 2131297075;
    public static final int tv_source_type = 2131297076;
    public static final int tv_src = 2131297077;
    public static final int tv_src_price = 2131297078;
    public static final int tv_start = 2131297079;
    public static final int tv_start_time = 2131297080;
    public static final int tv_tab_name = 2131297081;
    public static final int tv_target = 2131297082;
    public static final int tv_target_type = 2131297083;
    public static final int tv_time_sec = 2131297084;
    public static final int tv_title = 2131297085;
    public static final int tv_total_price = 2131297086;
    public static final int tv_total_time = 2131297087;
    public static final int tv_txt = 2131297088;
    public static final int tv_type = 2131297089;
    public static final int tv_unite = 2131297090;
    public static final int tv_upload = 2131297091;
    public static final int tv_usage = 2131297092;
    public static final int tv_use_result = 2131297093;
    public static final int tv_user_privacy_protocol = 2131297094;
    public static final int tv_user_protocol = 2131297095;
    public static final int tv_waitting_back = 2131297096;
    /**
     * tv_waitting_back (2131297096) is followed by vip_charge_content_view at 2131297119, leaving
     * 22 unnamed integers. The fifteen vip_ names then fill 2131297119 to 2131297133 without a
     * gap.
     */
    public static final int vip_charge_content_view = 2131297119;
    public static final int vip_charge_pay_method_space = 2131297120;
    public static final int vip_charge_pay_method_wechat = 2131297121;
    public static final int vip_charge_praise_container = 2131297122;
    public static final int vip_charge_title_back = 2131297123;
    public static final int vip_charge_title_bar = 2131297124;
    public static final int vip_charge_title_view = 2131297125;
    public static final int vip_product_content_view = 2131297126;
    public static final int vip_product_item_daily_price_view = 2131297127;
    public static final int vip_product_item_origin_price_view = 2131297128;
    public static final int vip_product_item_price_view = 2131297129;
    public static final int vip_product_item_title_view = 2131297130;
    public static final int vip_product_item_unit_view = 2131297131;
    public static final int vip_product_recommend_view = 2131297132;
    public static final int vip_scroll_tab_line = 2131297133;
    public static final int voice_tool_view = 2131297136;
    /**
     * vp2_frags (2131297137) sorts before vp_frag (2131297138) because '2' (50) comes before '_'
     * (95) in ASCII.
     */
    public static final int vp2_frags = 2131297137;
    public static final int vp_frag = 2131297138;
    /**
     * Largest value in the table. At 2131297145 it is still below Integer.MAX_VALUE (2147483647),
     * so every constant is a positive int and comparing or sorting by value needs no unsigned
     * handling. It also sits 805 above the smallest value, 2131296340.
     */
    public static final int yes = 2131297145;
}
