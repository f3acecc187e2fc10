/*
 * Holds one flat table of public static final int constants, plus an empty constructor, so its
 * only job is to give readable names to fixed integer values. Every initializer is an int literal,
 * which makes each field a compile-time constant. javac copies the number into any class that
 * reads it, and such fields may serve as switch case labels. Blank lines loosely group related
 * names. Within many groups the values rise in the ASCII order of the names rather than in
 * declaration order, so a field's position in this file says nothing about its numeric order. No
 * field depends on another, and no call order is needed.
 */
package app.ids;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * jk_comm_btn is declared far from its variants, yet its value 2131230977 sits directly below
     * jk_comm_btn_disable at 2131230978. Because the literal is inlined, changing this number
     * reaches callers only once they are recompiled.
     */
    public static final int jk_comm_btn = 2131230977;

    /**
     * speaker_llisten must be referenced with exactly this spelling; its value 2131231233 is one
     * above speak_10510000.
     */
    public static final int speaker_llisten = 2131231233;
    public static final int tts_listen = 2131231310;
    public static final int tts_save = 2131231311;
    public static final int hourglass = 2131230948;

    /**
     * The speak_ fields are listed out of numeric order, but together they fill the run 2131231218
     * to 2131231232 with one value each. The number inside a name is not an offset: speak_1010 is
     * 2131231227 and speak_1017 is the very next value, 2131231228, so an id cannot be computed
     * from a suffix by adding a fixed amount.
     */
    public static final int speak_1003 = 2131231220;
    public static final int speak_1051 = 2131231231;
    public static final int speak_1010 = 2131231227;
    public static final int speak_1009 = 2131231226;
    public static final int speak_1005 = 2131231222;
    public static final int speak_1006 = 2131231223;
    public static final int speak_1007 = 2131231224;
    public static final int speak_1008 = 2131231225;
    public static final int speak_1017 = 2131231228;
    public static final int speak_1018 = 2131231229;


    /**
     * speak_1001 at 2131231218 is the lowest of the speak_ run, and speak_1004 here fills
     * 2131231221 between speak_1003 at 2131231220 and speak_1005 at 2131231222.
     */
    public static final int speak_1001 = 2131231218;
    public static final int speak_1002 = 2131231219;
    public static final int speak_1004 = 2131231221;
    public static final int speak_1050 = 2131231230;
    /**
     * Despite its long suffix, speak_10510000 takes only the next value after speak_1051,
     * 2131231232 against 2131231231, which again shows the suffix carries no arithmetic meaning.
     */
    public static final int speak_10510000 = 2131231232;

    public static final int home_top_imprt = 2131230945;
    public static final int home_top_speech = 2131230946;

    /**
     * speak_ and speek_ are distinct prefixes and both exist for 1001 and 1003, so mistyping one
     * letter still compiles but selects a different value, for example 2131231218 instead of
     * 2131231234.
     */
    public static final int speek_1001 = 2131231234;
    public static final int speek_1003 = 2131231235;
    public static final int buy_product = 2131230894;

    public static final int red_dialog_close = 2131231196;
    public static final int get_red_envelope = 2131230931;

    /**
     * buy_product_btn is one above buy_product, 2131230895 against 2131230894, though the two are
     * declared several lines apart.
     */
    public static final int buy_product_btn = 2131230895;

    public static final int developling = 2131230912;

    public static final int audio_import = 2131230834;
    public static final int audio_import_text_image = 2131230835;

    /**
     * This group mixes two runs. The audio_common_ values span 2131230806 to 2131230810 with the
     * denoise pair lowest, while the sw_audio_common_ values are file 2131231240, pause
     * 2131231241, play 2131231242 and trans 2131231243, far from the others despite the shared
     * wording.
     */
    public static final int audio_common_empty_image = 2131230808;
    public static final int audio_common_normal_image = 2131230809;
    public static final int audio_common_select_image = 2131230810;
    public static final int sw_audio_common_play_image = 2131231242;
    public static final int sw_audio_common_pause_image = 2131231241;
    public static final int audio_common_denoise_on = 2131230807;
    public static final int audio_common_denoise_off = 2131230806;
    public static final int sw_audio_common_trans_image = 2131231243;
    public static final int sw_audio_common_file_image = 2131231240;

    /**
     * Across this group and the next three, the audio_detail_ values fill 2131230813 to
     * 2131230830, but declaration order differs from numeric order. pause_image at 2131230814
     * comes before play_backward at 2131230815, and play_forward at 2131230816 precedes play_image
     * at 2131230817, matching the ASCII order of the names.
     */
    public static final int audio_detail_mask_text_image = 2131230813;
    public static final int audio_detail_play_backward = 2131230815;
    public static final int audio_detail_pause_image = 2131230814;
    public static final int audio_detail_play_image = 2131230817;
    public static final int audio_detail_play_progress_ind = 2131230818;
    public static final int audio_detail_play_forward = 2131230816;

    /**
     * The six speed values are consecutive in declared order, so speed n from 1 to 6 equals
     * audio_detail_play_speed_1 plus n minus 1. For n equal to 4 that gives 2131230819 + 3 =
     * 2131230822, the value of audio_detail_play_speed_4.
     */
    public static final int audio_detail_play_speed_1 = 2131230819;
    public static final int audio_detail_play_speed_2 = 2131230820;
    public static final int audio_detail_play_speed_3 = 2131230821;
    public static final int audio_detail_play_speed_4 = 2131230822;
    public static final int audio_detail_play_speed_5 = 2131230823;
    public static final int audio_detail_play_speed_6 = 2131230824;

    /**
     * These are declared copy, translate, share_text, edit, share_audio, but their values run copy
     * 2131230825, edit 2131230826, share_audio 2131230827, share_text 2131230828, translate
     * 2131230829. An array built in declaration order is therefore not sorted by value.
     */
    public static final int audio_detail_tools_copy = 2131230825;
    public static final int audio_detail_tools_translate = 2131230829;
    public static final int audio_detail_tools_share_text = 2131230828;
    public static final int audio_detail_tools_edit = 2131230826;
    public static final int audio_detail_tools_share_audio = 2131230827;

    public static final int audio_detail_totext_non_image = 2131230830;

    public static final int audio_sound_setting_progress_ind = 2131230841;

    public static final int text_import = 2131231289;

    /**
     * The import_ entries fill 2131230964 to 2131230968 in the order all_audio, all_video, ed,
     * from_qq, from_wechat, so the two from_ fields are declared in the reverse of their numeric
     * order.
     */
    public static final int import_from_wechat = 2131230968;
    public static final int import_from_qq = 2131230967;
    public static final int import_all_audio = 2131230964;
    public static final int import_all_video = 2131230965;
    public static final int import_ed = 2131230966;

    /**
     * The audio_recording_ values run arrow_down 2131230837, crown_image 2131230838, empty_tips
     * 2131230839, openvip_image 2131230840. The sw_audio_recording_ pair further down holds
     * separate values, 2131231244 and 2131231245.
     */
    public static final int audio_recording_arrow_down = 2131230837;
    public static final int audio_recording_empty_tips = 2131230839;
    public static final int audio_recording_crown_image = 2131230838;
    public static final int audio_recording_openvip_image = 2131230840;

    public static final int audio_format_convert = 2131230831;
    public static final int audio_format_convert_item = 2131230832;
    public static final int audio_format_select = 2131230833;
    public static final int convert_watting = 2131230904;

    public static final int main_rt_recording_image = 2131231004;
    public static final int main_audio_to_text_image = 2131231003;
    public static final int main_text_to_audio_image = 2131231005;

    /**
     * The record_speaker_ fields cover 59 names in five prefix groups, ertong, fangyan, nansheng,
     * nvsheng and waiyu, and take the 59 consecutive values 2131231128 through 2131231186 in the
     * order they are declared. A name's position in this run, counted from zero, therefore equals
     * its value minus 2131231128. For example, the first fangyan_ entry sits after the six ertong_
     * ones at 2131231128 + 6 = 2131231134.
     */
    public static final int record_speaker_ertong_aitong = 2131231128;
    public static final int record_speaker_ertong_aiwei = 2131231129;
    public static final int record_speaker_ertong_jielidou = 2131231130;
    public static final int record_speaker_ertong_sitong = 2131231131;
    public static final int record_speaker_ertong_xiaobei = 2131231132;
    public static final int record_speaker_ertong_yuer = 2131231133;
    public static final int record_speaker_fangyan_aikan = 2131231134;
    public static final int record_speaker_fangyan_aina = 2131231135;
    public static final int record_speaker_fangyan_chuangirl = 2131231136;
    public static final int record_speaker_fangyan_dahu = 2131231137;
    public static final int record_speaker_fangyan_jiajia = 2131231138;
    public static final int record_speaker_fangyan_laotie = 2131231139;
    public static final int record_speaker_fangyan_qingqing = 2131231140;
    public static final int record_speaker_fangyan_shanshan = 2131231141;
    public static final int record_speaker_fangyan_taozi = 2131231142;
    public static final int record_speaker_fangyan_yina = 2131231143;
    public static final int record_speaker_fangyan_zhiqing = 2131231144;
    public static final int record_speaker_nansheng_aicheng = 2131231145;
    public static final int record_speaker_nansheng_aida = 2131231146;
    public static final int record_speaker_nansheng_aifei = 2131231147;
    public static final int record_speaker_nansheng_ailun = 2131231148;
    public static final int record_speaker_nansheng_aishuo = 2131231149;
    public static final int record_speaker_nansheng_mashu = 2131231150;
    public static final int record_speaker_nansheng_sicheng = 2131231151;
    public static final int record_speaker_nansheng_xiaogang = 2131231152;
    public static final int record_speaker_nansheng_yaqun = 2131231153;
    public static final int record_speaker_nvsheng_aijia = 2131231154;
    public static final int record_speaker_nvsheng_aijing = 2131231155;
    public static final int record_speaker_nvsheng_aiqi = 2131231156;
    public static final int record_speaker_nvsheng_aixia = 2131231157;
    public static final int record_speaker_nvsheng_aiya = 2131231158;
    public static final int record_speaker_nvsheng_aiyu = 2131231159;
    public static final int record_speaker_nvsheng_aiyue = 2131231160;
    public static final int record_speaker_nvsheng_guijie = 2131231161;
    public static final int record_speaker_nvsheng_laomei = 2131231162;
    public static final int record_speaker_nvsheng_maoxiaomei = 2131231163;
    public static final int record_speaker_nvsheng_ninger = 2131231164;
    public static final int record_speaker_nvsheng_rosa = 2131231165;
    public static final int record_speaker_nvsheng_ruilin = 2131231166;
    public static final int record_speaker_nvsheng_ruoxi = 2131231167;
    public static final int record_speaker_nvsheng_sijing = 2131231168;
    public static final int record_speaker_nvsheng_siyue = 2131231169;
    public static final int record_speaker_nvsheng_xiaoxian = 2131231170;
    public static final int record_speaker_nvsheng_xiaoyun = 2131231171;
    public static final int record_speaker_nvsheng_zhitian = 2131231172;
    public static final int record_speaker_waiyu_abby = 2131231173;
    public static final int record_speaker_waiyu_annie = 2131231174;
    public static final int record_speaker_waiyu_becca = 2131231175;
    public static final int record_speaker_waiyu_emily = 2131231176;
    public static final int record_speaker_waiyu_eric = 2131231177;
    public static final int record_speaker_waiyu_farah = 2131231178;
    public static final int record_speaker_waiyu_harry = 2131231179;
    public static final int record_speaker_waiyu_indah = 2131231180;
    public static final int record_speaker_waiyu_luna = 2131231181;
    public static final int record_speaker_waiyu_lydia = 2131231182;
    public static final int record_speaker_waiyu_olivia = 2131231183;
    public static final int record_speaker_waiyu_tien = 2131231184;
    public static final int record_speaker_waiyu_tomoya = 2131231185;
    public static final int record_speaker_waiyu_william = 2131231186;

    /**
     * These are declared round, confirm, cancel, but the values run cancel 2131231259, confirm
     * 2131231260, round 2131231261, followed by merge_number_bg at 2131231262 and play_blue_anim
     * at 2131231263.
     */
    public static final int sw_record_audio_common_round_bg = 2131231261;
    public static final int sw_record_audio_common_confirm_bg = 2131231260;
    public static final int sw_record_audio_common_cancel_bg = 2131231259;
    public static final int sw_record_audio_play_blue_anim = 2131231263;
    /**
     * The swrd_ frames 0 to 2 take 2131231269 to 2131231271 in order, so frame k equals
     * swrd_audio_play_blue_0 plus k. swrd_audio_common_recorder sits one below frame 0, at
     * 2131231268.
     */
    public static final int swrd_audio_play_blue_0 = 2131231269;
    public static final int swrd_audio_play_blue_1 = 2131231270;
    public static final int swrd_audio_play_blue_2 = 2131231271;
    public static final int swrd_audio_common_recorder = 2131231268;
    public static final int sw_record_audio_merge_number_bg = 2131231262;

    public static final int record_user_login_avatar = 2131231191;
    public static final int record_user_default_avatar = 2131231190;

    /**
     * The five vip_privilege_ values are consecutive from 2131231331 to 2131231335 in declaration
     * order, directly after vip_charge_user_avatar_7 at 2131231330.
     */
    public static final int vip_privilege_icon_audio_to_text = 2131231331;
    public static final int vip_privilege_icon_audio_tools = 2131231332;
    public static final int vip_privilege_icon_recording = 2131231333;
    public static final int vip_privilege_icon_text_to_audio = 2131231334;
    public static final int vip_privilege_icon_text_trans = 2131231335;

    /**
     * Avatar k, for k from 1 to 7, equals vip_charge_user_avatar_1 plus k minus 1. For k equal to
     * 7 that is 2131231324 + 6 = 2131231330.
     */
    public static final int vip_charge_user_avatar_1 = 2131231324;
    public static final int vip_charge_user_avatar_2 = 2131231325;
    public static final int vip_charge_user_avatar_3 = 2131231326;
    public static final int vip_charge_user_avatar_4 = 2131231327;
    public static final int vip_charge_user_avatar_5 = 2131231328;
    public static final int vip_charge_user_avatar_6 = 2131231329;
    public static final int vip_charge_user_avatar_7 = 2131231330;

    /**
     * The recording_ values run mic_wave 2131231192, nav_pause 2131231193, pause 2131231194, start
     * 2131231195, so start, declared first, holds the highest of the four.
     */
    public static final int recording_start_image = 2131231195;
    public static final int recording_pause_image = 2131231194;
    public static final int recording_mic_wave_image = 2131231192;
    public static final int recording_nav_pause_image = 2131231193;

    /**
     * audio_tools_0 to audio_tools_6 are consecutive, so tool k equals 2131230847 + k. For k equal
     * to 6 that gives 2131230853, and audio_wave follows at 2131230854.
     */
    public static final int audio_tools_0 = 2131230847;
    public static final int audio_tools_1 = 2131230848;
    public static final int audio_tools_2 = 2131230849;
    public static final int audio_tools_3 = 2131230850;
    public static final int audio_tools_4 = 2131230851;
    public static final int audio_tools_5 = 2131230852;
    public static final int audio_tools_6 = 2131230853;

    /**
     * tools_top_1 to tools_top_3 follow tools_import (2131231302) as 2131231303 to 2131231305. The
     * tools_ run begins right after the tool_ entries, which end at tool_voice 2131231301.
     */
    public static final int tools_import = 2131231302;
    public static final int tools_top_1 = 2131231303;
    public static final int tools_top_2 = 2131231304;
    public static final int tools_top_3 = 2131231305;

    public static final int video_common_empty_image = 2131231315;
    public static final int video_play = 2131231316;

    /**
     * audio_cut_end, declared after audio_cut_start, holds the lower value, 2131230811 against
     * 2131230812. The audio_splite_ entries in the next groups run 2131230842 to 2131230846 in
     * declaration order.
     */
    public static final int audio_splite = 2131230842;
    public static final int audio_cut_start = 2131230812;
    public static final int audio_cut_end = 2131230811;
    public static final int audio_wave = 2131230854;

    public static final int audio_splite_banner = 2131230843;
    public static final int audio_splite_bg = 2131230844;

    public static final int audio_splite_progress = 2131230845;
    public static final int audio_splite_progress_bg = 2131230846;

    /**
     * The names stay as written. Their values are resotre_arrow_down 2131231204, resotre_arrow_up
     * 2131231205 and restore_item_line 2131231206, while the merge_ pair sits apart at 2131231016
     * and 2131231017.
     */
    public static final int resotre_arrow_up = 2131231205;
    public static final int resotre_arrow_down = 2131231204;
    public static final int restore_item_line = 2131231206;
    public static final int audio_merge_start = 2131230836;
    public static final int merge_pop_item = 2131231016;
    public static final int merge_restore_title = 2131231017;

    /**
     * Across this group and the next, the vip_charge_ entries fill 2131231317 to 2131231323, with
     * icon_weipay lowest and title_indicator highest. sw_vip_charge_product_item_bg is separate,
     * at 2131231266.
     */
    public static final int vip_charge_product_select_bg = 2131231321;
    public static final int vip_charge_product_hot_tag = 2131231319;
    public static final int vip_charge_product_limite_time = 2131231320;

    public static final int vip_charge_icon_weipay = 2131231317;
    public static final int vip_charge_select_red_select = 2131231322;
    public static final int vip_charge_method_button_bg = 2131231318;
    public static final int vip_charge_title_indicator = 2131231323;

    public static final int sw_vip_charge_product_item_bg = 2131231266;

    public static final int record_to_text_buy_hint = 2131231188;
    public static final int record_to_text_edit = 2131231189;

    /**
     * The seven tips images are consecutive, so image k equals 2131231121 + k for k from 0 to 6.
     * record_image_nonnetwork sits just below, at 2131231120.
     */
    public static final int record_import_tips_image_0 = 2131231121;
    public static final int record_import_tips_image_1 = 2131231122;
    public static final int record_import_tips_image_2 = 2131231123;
    public static final int record_import_tips_image_3 = 2131231124;
    public static final int record_import_tips_image_4 = 2131231125;
    public static final int record_import_tips_image_5 = 2131231126;
    public static final int record_import_tips_image_6 = 2131231127;
    public static final int record_image_nonnetwork = 2131231120;

    public static final int text_to_audio_vip_tag = 2131231290;

    public static final int copy_bg = 2131230905;

    public static final int product_crown = 2131231102;
    public static final int product_exit_dialog_bg = 2131231103;
    public static final int red_packet_red_background = 2131231202;

    /**
     * The red_envelope_ values run bg, card, card2, label from 2131231197 to 2131231200.
     * red_envelope_time_bg, declared apart, is next in value at 2131231201, followed by
     * red_packet_red_background at 2131231202.
     */
    public static final int red_envelope_bg = 2131231197;
    public static final int red_envelope_card = 2131231198;
    public static final int red_envelope_card2 = 2131231199;
    public static final int red_envelope_label = 2131231200;
    public static final int nav_ic_vip_tag = 2131231078;

    /**
     * Each tab_N triple takes its values in the order _sel, _selector, _unsel, though _selector is
     * declared first. tab_1_sel is 2131231272 and each later tab adds 3, so tab_4_sel is
     * 2131231272 + 9 = 2131231281.
     */
    public static final int tab_1_selector = 2131231273;
    public static final int tab_1_sel = 2131231272;
    public static final int tab_1_unsel = 2131231274;
    public static final int tab_2_selector = 2131231276;
    public static final int tab_2_sel = 2131231275;
    public static final int tab_2_unsel = 2131231277;
    public static final int tab_3_selector = 2131231279;
    public static final int tab_3_sel = 2131231278;
    public static final int tab_3_unsel = 2131231280;
    public static final int tab_4_selector = 2131231282;
    public static final int tab_4_sel = 2131231281;
    public static final int tab_4_unsel = 2131231283;

    public static final int red_envelope_time_bg = 2131231201;

    /**
     * The differing spellings of trail_ and trial_ are kept as written; the two values are
     * adjacent, 2131231308 and 2131231309.
     */
    public static final int trail_limit_dialog_bg = 2131231308;
    public static final int trial_time_out_dialog_btn = 2131231309;

    public static final int nav_ic_video_play = 2131231077;

    public static final int mine_image_invite = 2131231031;
    public static final int mine_image_privilege = 2131231032;
    public static final int hongbao = 2131230947;



    /**
     * The nav_ic_ fields are spread over several groups, including nav_ic_vip_tag,
     * nav_ic_video_play and nav_ic_select_blue. Together they fill eighteen consecutive values,
     * 2131231061 to 2131231078, with nav_ic_arrow_down lowest and nav_ic_vip_tag highest.
     */
    public static final int nav_ic_arrow_down = 2131231061;
    public static final int green_style_homt_top = 2131230933;
    public static final int tool_item_bg = 2131231294;
    public static final int green_style_tool = 2131230934;
    public static final int uninstall_red = 2131231313;
    public static final int tel_login = 2131231284;
    public static final int call_serve = 2131230896;
    public static final int nav_ic_audio_pause = 2131231062;
    public static final int nav_ic_audio_play = 2131231063;
    public static final int nav_ic_back_black = 2131231064;
    public static final int nav_ic_back_white = 2131231065;
    public static final int nav_ic_delete_grey = 2131231066;
    public static final int nav_ic_dialog_close_grey = 2131231067;
    public static final int nav_ic_item_arrow = 2131231069;
    public static final int nav_ic_more_grey = 2131231070;
    public static final int nav_ic_refresh_black = 2131231071;
    public static final int nav_ic_right_arrow = 2131231072;
    public static final int nav_ic_search_black = 2131231073;
    public static final int nav_ic_search_close = 2131231074;
    public static final int nav_ic_select_image = 2131231076;
    public static final int nav_ic_edit_black = 2131231068;
    /**
     * These two names share no value range: 2131230944 sits among the home_ values and 2131230929
     * among the file_ values.
     */
    public static final int home_file_tab_background = 2131230944;
    public static final int file_lib_tab = 2131230929;
    /**
     * The mine_icon_ values fill 2131231018 to 2131231030 with about lowest and vip_tag highest,
     * so the declared order, upgrade first, does not follow the numbers. The mine_image_ and
     * mine_tools_ values continue from 2131231031 to 2131231040.
     */
    public static final int mine_icon_upgrade = 2131231029;
    public static final int mine_icon_phone = 2131231025;
    public static final int mine_icon_contact = 2131231019;
    public static final int mine_icon_filedir = 2131231022;
    public static final int mine_icon_secret = 2131231028;
    public static final int mine_icon_feedback = 2131231021;
    public static final int mine_icon_permission = 2131231024;
    public static final int mine_icon_about = 2131231018;
    public static final int mine_icon_problem = 2131231026;
    public static final int mine_icon_protocol = 2131231027;
    public static final int mine_icon_convert_tips = 2131231020;
    public static final int mine_icon_forever_arrow = 2131231023;
    public static final int mine_icon_vip_tag = 2131231030;
    public static final int logout = 2131231002;
    public static final int protocal_bg = 2131231113;
    public static final int protocal_btn_bg = 2131231114;
    public static final int protocal_btn_ok_bg = 2131231115;
    public static final int text_translate_arrow_down = 2131231291;
    public static final int player_setting_pop = 2131231098;
    /**
     * The values run auto 2131230960, scan 2131230961, turn_left 2131230962, turn_right
     * 2131230963, so scan, declared first, is not the lowest.
     */
    public static final int image_to_text_scan_image = 2131230961;
    public static final int image_to_text_auto_image = 2131230960;
    public static final int image_to_text_turn_left = 2131230962;
    public static final int image_to_text_turn_right = 2131230963;
    public static final int crop_image = 2131230906;
    public static final int file_entity_btn = 2131230928;
    public static final int free_dialog_bg = 2131230930;
    public static final int wave_pad = 2131231344;
    /**
     * The seven feedback_ values are consecutive from 2131230921 to 2131230927 in declaration
     * order.
     */
    public static final int feedback_common_button_background = 2131230921;
    public static final int feedback_common_card_background = 2131230922;
    public static final int feedback_contact_copy_bg = 2131230923;
    public static final int feedback_content_list_item_bg = 2131230924;
    public static final int feedback_default_image = 2131230925;
    public static final int feedback_image_delete = 2131230926;
    public static final int feedback_list_reply_bg = 2131230927;
    public static final int record_text_to_audio_button_bg = 2131231187;
    public static final int record_common_check_selector = 2131231119;
    public static final int common_dialog_bg = 2131230901;
    public static final int common_dialog_cancel = 2131230902;
    public static final int clear_words_bg = 2131230899;
    public static final int clear_night = 2131230898;
    public static final int coner_fff = 2131230903;
    /**
     * The tool_ values run mvp 2131231295, record_txt 2131231296, redpkg 2131231297, start_record
     * 2131231298, tts 2131231299, video 2131231300, voice 2131231301, with tool_item_bg just below
     * at 2131231294.
     */
    public static final int tool_start_record = 2131231298;
    public static final int tool_record_txt = 2131231296;
    public static final int tool_video = 2131231300;
    public static final int tool_voice = 2131231301;
    public static final int tool_redpkg = 2131231297;
    public static final int tool_mvp = 2131231295;
    public static final int tool_tts = 2131231299;
    public static final int dialog_translate_language = 2131230920;

    /**
     * The four home_exit_ values are consecutive from 2131230940 in declaration order.
     */
    public static final int home_exit_dialog_bg = 2131230940;
    public static final int home_exit_red_envelope_bg = 2131230941;
    public static final int home_exit_red_envelope_left_bg = 2131230942;
    public static final int home_exit_red_envelope_right_bg = 2131230943;

    /**
     * This group fills 2131231338 to 2131231342 as base, border, complete, gradient, top, so
     * voice_translate_top, declared second, holds the highest value. The two adapter entries below
     * take 2131231336 and 2131231337.
     */
    public static final int voice_translate = 2131231338;
    public static final int voice_translate_top = 2131231342;
    public static final int voice_translate_complete = 2131231340;
    public static final int voice_translate_gradient = 2131231341;
    public static final int voice_translate_border = 2131231339;

    public static final int voice_trans_adapter_black = 2131231336;
    public static final int voice_trans_adapter_white = 2131231337;

    public static final int btn_main_bg = 2131230889;
    public static final int test_btn_bg = 2131231286;
    public static final int warning = 2131231343;

    /**
     * The disable, normal and press variants follow jk_comm_btn in that order, at 2131230978 to
     * 2131230980.
     */
    public static final int jk_comm_btn_disable = 2131230978;
    public static final int jk_comm_btn_normal = 2131230979;
    public static final int jk_comm_btn_press = 2131230980;
    public static final int progress_selected = 2131231112;
    public static final int record_audio_common_seekbar = 2131231116;
    public static final int record_audio_detail_background = 2131231117;
    public static final int thumb_green_alpha = 2131231292;
    public static final int thumb_tick_drawable = 2131231293;
    public static final int record_audio_small_seekbar = 2131231118;

    /**
     * The jbuser_ values run icon_close 2131230973, icon_phone 2131230974, icon_wechat 2131230975,
     * nav_ic_back 2131230976, so icon_close, declared last, is the lowest. nav_ic_select_blue
     * below belongs to the nav_ic_ run, at 2131231075.
     */
    public static final int jbuser_icon_phone = 2131230974;
    public static final int jbuser_icon_wechat = 2131230975;
    public static final int jbuser_nav_ic_back = 2131230976;
    public static final int jbuser_icon_close = 2131230973;
    public static final int nav_ic_select_blue = 2131231075;

    /**
     * The mine_tools_ values fill 2131231033 to 2131231040 as audio_translate, image_to_text,
     * loc_recorder, more_image, simultaneous, text_translate, video_to_audio, video_to_text.
     * bg_comm_item_scroll has an unrelated value, 2131230861.
     */
    public static final int bg_comm_item_scroll = 2131230861;
    public static final int mine_tools_video_to_text = 2131231040;
    public static final int mine_tools_image_to_text = 2131231034;
    public static final int mine_tools_video_to_audio = 2131231039;
    public static final int mine_tools_text_translate = 2131231038;
    public static final int mine_tools_audio_translate = 2131231033;
    public static final int mine_tools_loc_recorder = 2131231035;
    public static final int mine_tools_simultaneous = 2131231037;
    public static final int mine_tools_more_image = 2131231036;

    /**
     * The values are product_item 2131231104, _bg 2131231105, _bottom_bg 2131231106,
     * _bottom_nor_bg 2131231107 and _nor_bg 2131231108, so the declared order does not follow the
     * numbers.
     */
    public static final int product_item = 2131231104;
    public static final int product_item_bottom_bg = 2131231106;
    public static final int product_item_bottom_nor_bg = 2131231107;
    public static final int product_item_nor_bg = 2131231108;
    public static final int product_item_bg = 2131231105;

    public static final int product99 = 2131231101;
    public static final int product_select = 2131231109;

    /**
     * Each pair has _normal one below _select, for example home_normal 2131231253 and home_select
     * 2131231254. The four pairs run file, home, mine, tools from 2131231251 to 2131231258.
     */
    public static final int sw_home_tab_icon_home_select = 2131231254;
    public static final int sw_home_tab_icon_home_normal = 2131231253;
    public static final int sw_home_tab_icon_file_select = 2131231252;
    public static final int sw_home_tab_icon_file_normal = 2131231251;

    public static final int sw_home_tab_icon_tools_select = 2131231258;
    public static final int sw_home_tab_icon_tools_normal = 2131231257;
    public static final int sw_home_tab_icon_mine_select = 2131231256;
    public static final int sw_home_tab_icon_mine_normal = 2131231255;

    public static final int sw_audio_recording_crown_image = 2131231244;
    public static final int sw_audio_recording_openvip_image = 2131231245;

    /**
     * The values run copy 2131231246, delete 2131231247, edit 2131231248, fullscreen 2131231249,
     * image 2131231250, with delete declared in the next group.
     */
    public static final int sw_audio_trans_more_image = 2131231250;
    public static final int sw_audio_trans_more_fullscreen = 2131231249;
    public static final int sw_audio_trans_more_edit = 2131231248;
    public static final int sw_audio_trans_more_copy = 2131231246;

    public static final int sw_audio_trans_more_delete = 2131231247;
    public static final int sw_record_text_translate_blue_bg = 2131231264;
    public static final int sw_record_text_translate_white_bg = 2131231265;

    /**
     * The lang_ fields are eighteen consecutive numbers from 2131230982 to 2131230999 in
     * declaration order. The entry at position k, counted from zero, holds 2131230982 + k, so
     * lang_zh, the last, is 2131230982 + 17.
     */
    public static final int lang_ar = 2131230982;
    public static final int lang_auto = 2131230983;
    public static final int lang_de = 2131230984;
    public static final int lang_en = 2131230985;
    public static final int lang_es = 2131230986;
    public static final int lang_fr = 2131230987;
    public static final int lang_hi = 2131230988;
    public static final int lang_id = 2131230989;
    public static final int lang_it = 2131230990;
    public static final int lang_ja = 2131230991;
    public static final int lang_ko = 2131230992;
    public static final int lang_ms = 2131230993;
    public static final int lang_pt = 2131230994;
    public static final int lang_ru = 2131230995;
    public static final int lang_th = 2131230996;
    public static final int lang_tr = 2131230997;
    public static final int lang_vi = 2131230998;
    public static final int lang_zh = 2131230999;

    /**
     * The constructor is public and empty, and no field is an instance field, so any object of
     * this class holds no state and every value is read through the class name.
     */
    public DrawableIds() {

    }
}
