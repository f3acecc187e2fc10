/*
 * Gathers named int constants under one final class so other code can refer to each value by name
 * instead of by its digits. Every field is a public static final int with a literal initializer,
 * so each one is a compile-time constant. The class has no methods, no changing state and no
 * required order of use.
 */
package app.ids;

/**
 * Final with only static members, so no subclass can shadow a constant and callers read each value
 * through the class name without an instance.
 */
public final class LayoutRes {
    /**
     * Values rise strictly in declaration order, which follows the names alphabetically, but they
     * are not contiguous: this is 2131492892 and the next is 2131492894, so no constant may be
     * computed from a neighbour by adding an offset.
     */
    public static final int activity_about_us = 2131492892;
    public static final int activity_audio_format_convert = 2131492894;
    public static final int activity_audio_merge = 2131492895;
    public static final int activity_cut = 2131492898;
    public static final int activity_developling = 2131492899;
    public static final int activity_home = 2131492901;
    public static final int activity_import = 2131492902;
    public static final int activity_import_activity = 2131492903;
    public static final int activity_permiss_setting = 2131492906;
    public static final int activity_product = 2131492907;
    public static final int activity_record_to_text = 2131492908;
    public static final int activity_recorder = 2131492909;
    public static final int activity_smart_crop_image = 2131492910;
    public static final int activity_speaker_list = 2131492911;
    public static final int activity_speech_to_text = 2131492912;
    /**
     * This field and activity_speech_to_text on the line above are separate constants with
     * different values (2131492913 and 2131492912); both compile wherever an int is expected, so
     * the compiler will not catch one used in place of the other.
     */
    public static final int activity_speeh_to_text = 2131492913;
    public static final int activity_splite = 2131492914;
    public static final int activity_tel_login = 2131492915;
    public static final int activity_text_to_speeh = 2131492916;
    public static final int activity_text_translate = 2131492917;
    public static final int activity_video_to_audio = 2131492922;
    public static final int activity_voice_translate = 2131492923;
    public static final int activity_voice_translate_edit = 2131492924;
    public static final int activity_voice_translate_full_screen = 2131492925;
    /**
     * Fields from here to adapter_voice_translate_item span 2131492926 to 2131492943 with one gap,
     * at 2131492934, between adapter_import_txt_item and adapter_product_check_item.
     */
    public static final int adapter_audio_formate_convert_item = 2131492926;
    public static final int adapter_audio_item = 2131492927;
    public static final int adapter_audio_merge_item = 2131492928;
    public static final int adapter_audio_video_nav = 2131492929;
    public static final int adapter_comment_item = 2131492930;
    public static final int adapter_format_item = 2131492931;
    public static final int adapter_import_help = 2131492932;
    public static final int adapter_import_txt_item = 2131492933;
    public static final int adapter_product_check_item = 2131492935;
    public static final int adapter_product_check_item2 = 2131492936;
    public static final int adapter_product_item = 2131492937;
    public static final int adapter_record_to_text_tool = 2131492938;
    public static final int adapter_right_item = 2131492939;
    public static final int adapter_speaker_item = 2131492940;
    public static final int adapter_video_footer = 2131492941;
    public static final int adapter_video_item = 2131492942;
    public static final int adapter_voice_translate_item = 2131492943;
    /**
     * Because each value is a constant expression, any of them may serve as a case label in a
     * switch; no value in this class repeats, so two labels taken from it never collide.
     */
    public static final int common_dialog = 2131492962;
    public static final int convert_dialog = 2131492963;
    public static final int dialog_audio_merge_pop = 2131492981;
    public static final int dialog_audio_merge_pop_item = 2131492982;
    public static final int dialog_formate_select = 2131492984;
    public static final int dialog_translate_language = 2131492987;
    public static final int empty_file_audio = 2131492989;
    public static final int feed_back_activity = 2131492990;
    public static final int feed_back_edit = 2131492991;
    public static final int feed_back_item = 2131492992;
    public static final int fragment_file_lib = 2131492993;
    public static final int fragment_file_lib_video = 2131492994;
    public static final int fragment_file_lib_voice = 2131492995;
    public static final int fragment_home = 2131492996;
    public static final int fragment_tools = 2131492997;
    public static final int fragment_user_info = 2131492998;
    public static final int fragment_user_info_back = 2131492999;
    public static final int green_item_home_tools = 2131493000;
    public static final int green_style_home_recent = 2131493001;
    public static final int green_style_home_tools = 2131493002;
    public static final int green_style_home_top_tools = 2131493003;
    public static final int home_exit_dialog = 2131493004;
    public static final int indicator_content = 2131493007;
    public static final int item_translate_language = 2131493009;
    public static final int login_select_dialog = 2131493010;
    public static final int logout_dialog = 2131493011;
    public static final int popup_player_setting = 2131493070;
    public static final int product_exit_dialog = 2131493071;
    public static final int protocal_dialog = 2131493072;
    public static final int protocal_dialog2 = 2131493073;
    public static final int redenvelope_dialog = 2131493074;
    public static final int tab_view = 2131493081;
    public static final int trial_time_out_dialog = 2131493097;
    /**
     * Editing a value here does not reach classes already compiled against the old one, since the
     * compiler inlined the literal into them; they must be rebuilt too.
     */
    public static final int xieyi_dialog = 2131493101;
    public static final int xieyi_dialog_2 = 2131493102;
}
