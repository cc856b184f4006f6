/*
 * Holds integer identifiers in six static nested holder classes, each a flat set of public static
 * final int fields with no methods and no mutable state. Fields set inline from a literal are
 * compile-time constants, copied into each class that reads them. The rest are blank finals
 * assigned once in their holder's static initializer; callers read them at run time, and the first
 * read of one initializes that holder. The holders' value ranges never overlap, rising from
 * 2130837504 in Drawable2 through LayoutResIds, ColorResIds, ViewResIds and PreferenceKeyNames to
 * 2131492864 in MiscResIds, so no value in one holder equals a value in another.
 */
package com.elrotra;

/**
 * Generated resource ids of the application.
 */
public final class AppSettingsKeys {

    /**
     * Menu resource ids.
     */
    public static final class MiscResIds {
        /**
         * This is the only field of this holder, and it is a blank final, so it is not a
         * compile-time constant. Code cannot use it as a switch case label or an annotation value,
         * and the first read of it runs the static block below. Its value, 2131492864, is larger
         * than any value in the other holders.
         */
        public static final int main;

        static {
            // A blank static final must be assigned exactly once in the static initializer;
            // deleting this line, or adding a second assignment to main, stops the class from
            // compiling.
            main = 2131492864;
        }
    }

    /**
     * String resource ids.
     */
    public static final class PreferenceKeyNames {
        /**
         * The fields in this holder are ints. N_A holds the lowest value here, 2131427328. Because
         * it is set inline from a literal, each class that reads it compiles that number in, so
         * after changing it every such class must be recompiled or it keeps the old number.
         */
        public static final int N_A = 2131427328;
        /**
         * The six TrackType_ values run consecutively in declaration order, from 2131427329 for
         * audio to 2131427334 for video, so TrackType_audio + 3 equals TrackType_timedtext. Code
         * that relies on such offsets breaks as soon as one of these values changes on its own.
         */
        public static final int TrackType_audio = 2131427329;
        public static final int TrackType_metadata = 2131427330;
        public static final int TrackType_subtitle = 2131427331;
        public static final int TrackType_timedtext = 2131427332;
        public static final int TrackType_unknown = 2131427333;
        public static final int TrackType_video = 2131427334;
        /**
         * The six VideoView_ar_ values continue the same run without a break, 2131427335 through
         * 2131427340, right after TrackType_video at 2131427334.
         */
        public static final int VideoView_ar_16_9_fit_parent = 2131427335;
        public static final int VideoView_ar_4_3_fit_parent = 2131427336;
        public static final int VideoView_ar_aspect_fill_parent = 2131427337;
        public static final int VideoView_ar_aspect_fit_parent = 2131427338;
        public static final int VideoView_ar_aspect_wrap_content = 2131427339;
        public static final int VideoView_ar_match_parent = 2131427340;
        public static final int VideoView_error_button = 2131427341;
        /**
         * This field and VideoView_error_text_unknown are blank finals, set in the static block to
         * 2131427342 and 2131427343. They fill the run between VideoView_error_button at
         * 2131427341 and VideoView_player_AndroidMediaPlayer at 2131427344, so whether a field is
         * a constant cannot be told from its place in the number sequence.
         */
        public static final int VideoView_error_text_invalid_progressive_playback;
        public static final int VideoView_error_text_unknown;
        public static final int VideoView_player_AndroidMediaPlayer = 2131427344;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131427345;
        public static final int VideoView_player_IjkMediaPlayer = 2131427346;
        public static final int VideoView_player_none = 2131427347;
        public static final int VideoView_render_none = 2131427348;
        public static final int VideoView_render_surface_view = 2131427349;
        public static final int VideoView_render_texture_view = 2131427350;
        /**
         * This blank final is set to 2131427351 in the static block, between
         * VideoView_render_texture_view at 2131427350 and about_error_not_found_file at
         * 2131427352. A switch over these values can list about_title as a case label, but a_cache
         * there fails to compile.
         */
        public static final int a_cache;
        public static final int about_error_not_found_file = 2131427352;
        public static final int about_title = 2131427353;
        public static final int action_settings = 2131427354;
        /**
         * anser_count, anser_title and anser_warn hold 2131427355, 2131427356 and 2131427357, in
         * the same order as they are declared.
         */
        public static final int anser_count = 2131427355;
        public static final int anser_title = 2131427356;
        public static final int anser_warn = 2131427357;
        /**
         * This is an inline constant. A class compiled against app_name holds the literal
         * 2131427358 itself and does not load this holder to read it, so changing the value here
         * without recompiling that class leaves it with the old number.
         */
        public static final int app_name = 2131427358;
        public static final int av_stat = 2131427359;
        public static final int cancel = 2131427360;
        public static final int close = 2131427361;
        public static final int close_name = 2131427362;
        public static final int course_info = 2131427363;
        public static final int course_start = 2131427364;
        public static final int download_no_space = 2131427365;
        public static final int exit = 2131427366;
        public static final int feedback_error = 2131427367;
        public static final int feedback_success = 2131427368;
        public static final int feedback_title = 2131427369;
        public static final int file_notexists = 2131427370;
        /**
         * This blank final is set to 2131427371, one above file_notexists at 2131427370 and one
         * below generic_error at 2131427372. Unlike those two inline fields, the first read of fps
         * triggers this holder's static initializer.
         */
        public static final int fps;
        public static final int generic_error = 2131427372;
        public static final int generic_server_down = 2131427373;
        public static final int global_error_params = 2131427374;
        public static final int global_no_space = 2131427375;
        public static final int global_play_use_wifi = 2131427376;
        public static final int global_please_insert_sdcard = 2131427377;
        public static final int global_please_use_wifi = 2131427378;
        public static final int global_uploading = 2131427379;
        public static final int go_teacher_page = 2131427380;
        public static final int hello_world = 2131427381;
        public static final int load_full_image = 2131427382;
        /**
         * This blank final is set to 2131427383, between load_full_image at 2131427382 and
         * match_netline at 2131427384.
         */
        public static final int loading_desc;
        public static final int match_netline = 2131427384;
        public static final int media_information = 2131427385;
        public static final int message_send = 2131427386;
        /**
         * This name has two underscores after mi, unlike the other mi_ fields, and callers must
         * spell it that way. The sixteen mi fields hold consecutive values from 2131427387 to
         * 2131427402.
         */
        public static final int mi__selected_audio_track = 2131427387;
        public static final int mi__selected_video_track = 2131427388;
        public static final int mi_bit_rate = 2131427389;
        public static final int mi_channels = 2131427390;
        public static final int mi_codec = 2131427391;
        public static final int mi_frame_rate = 2131427392;
        public static final int mi_language = 2131427393;
        public static final int mi_length = 2131427394;
        public static final int mi_media = 2131427395;
        public static final int mi_pixel_format = 2131427396;
        public static final int mi_player = 2131427397;
        public static final int mi_profile_level = 2131427398;
        public static final int mi_resolution = 2131427399;
        public static final int mi_sample_rate = 2131427400;
        public static final int mi_stream_fmt1 = 2131427401;
        public static final int mi_type = 2131427402;
        public static final int mp4file_notexists = 2131427403;
        public static final int net_change = 2131427404;
        public static final int noAnser_warn = 2131427405;
        public static final int no_internet = 2131427406;
        /**
         * noteacher holds 2131427407, but the next declared field holds 2131427428, so the values
         * in this holder are not contiguous. Stepping from one field's value to the next by adding
         * one does not work across this break.
         */
        public static final int noteacher = 2131427407;
        /**
         * The five pref_key_enable_ fields are blank finals, set to 2131427428 through 2131427432
         * in declaration order; none of them can serve as a switch case label.
         */
        public static final int pref_key_enable_background_play;
        public static final int pref_key_enable_detached_surface_texture;
        public static final int pref_key_enable_no_view;
        public static final int pref_key_enable_surface_view;
        public static final int pref_key_enable_texture_view;
        /**
         * This is one of only two pref_key_ fields set inline; the other is
         * pref_key_using_android_player at 2131427436. The remaining ten pref_key_ fields are
         * blank finals, so these two are the only pref_key_ compile-time constants.
         */
        public static final int pref_key_last_directory = 2131427433;
        public static final int pref_key_pixel_format;
        /**
         * This blank final is set to 2131427435. For example, in a switch over an int, case
         * PreferenceKeyNames.pref_key_using_android_player compiles, but case
         * PreferenceKeyNames.pref_key_player is rejected because its value is not a constant
         * expression. An if-else chain comparing with == works for both.
         */
        public static final int pref_key_player;
        public static final int pref_key_using_android_player = 2131427436;
        public static final int pref_key_using_media_codec;
        public static final int pref_key_using_media_codec_auto_rotate;
        public static final int pref_key_using_opensl_es;
        /**
         * Summary and title values are not a fixed distance from their key values, so none can be
         * computed from another. For background play the key is 2131427428, the summary 2131427440
         * and the title 2131427449, gaps of 12 and then 9. For using_android_player the key is
         * 2131427436, the summary 2131427445 and the title 2131427460, gaps of 9 and then 15.
         */
        public static final int pref_summary_enable_background_play = 2131427440;
        public static final int pref_summary_enable_detached_surface_texture = 2131427441;
        public static final int pref_summary_enable_no_view = 2131427442;
        public static final int pref_summary_enable_surface_view = 2131427443;
        public static final int pref_summary_enable_texture_view = 2131427444;
        public static final int pref_summary_using_android_player = 2131427445;
        public static final int pref_summary_using_media_codec = 2131427446;
        public static final int pref_summary_using_media_codec_auto_rotate = 2131427447;
        public static final int pref_summary_using_opensl_es = 2131427448;
        /**
         * The fifteen pref_title_ values run from 2131427449 to 2131427463 without a break. They
         * include titles such as pref_title_general and pref_title_render_view that have no
         * matching pref_key_ or pref_summary_ field.
         */
        public static final int pref_title_enable_background_play = 2131427449;
        public static final int pref_title_enable_detached_surface_texture = 2131427450;
        public static final int pref_title_enable_no_view = 2131427451;
        public static final int pref_title_enable_surface_view = 2131427452;
        public static final int pref_title_enable_texture_view = 2131427453;
        public static final int pref_title_general = 2131427454;
        public static final int pref_title_ijkplayer_audio = 2131427455;
        public static final int pref_title_ijkplayer_video = 2131427456;
        public static final int pref_title_pixel_format = 2131427457;
        public static final int pref_title_player = 2131427458;
        public static final int pref_title_render_view = 2131427459;
        public static final int pref_title_using_android_player = 2131427460;
        public static final int pref_title_using_media_codec = 2131427461;
        public static final int pref_title_using_media_codec_auto_rotate = 2131427462;
        public static final int pref_title_using_opensl_es = 2131427463;
        public static final int ques_titletxt = 2131427464;
        public static final int read_error = 2131427465;
        public static final int recent = 2131427466;
        public static final int recommand_title = 2131427467;
        public static final int recorde_a = 2131427468;
        /**
         * recorde_cancelP (2131427469) and recorde_stopP (2131427471) are blank finals, while
         * recorde_stop between them (2131427470) is set inline. Names that differ only by the
         * trailing P are distinct fields with distinct values.
         */
        public static final int recorde_cancelP;
        public static final int recorde_stop = 2131427470;
        public static final int recorde_stopP;
        public static final int recorde_v = 2131427472;
        public static final int sample = 2131427473;
        public static final int select_img = 2131427474;
        public static final int settings = 2131427475;
        /**
         * show_info holds 2131427476 and submit_btn holds 2131427479, another break in this
         * holder's sequence of values.
         */
        public static final int show_info = 2131427476;
        public static final int submit_btn = 2131427479;
        public static final int text_stat = 2131427480;
        public static final int title_sperater = 2131427481;
        public static final int toggle_player = 2131427482;
        public static final int toggle_ratio = 2131427483;
        public static final int toggle_render = 2131427484;
        public static final int tracks = 2131427485;
        public static final int update = 2131427486;
        public static final int update_force = 2131427487;
        /**
         * v_cache and vdec are blank finals set to 2131427488 and 2131427489, directly after
         * update_force at 2131427487.
         */
        public static final int v_cache;
        public static final int vdec;
        /**
         * The ten xlistview_ values run from 2131427490 to 2131427499. The last of them,
         * xlistview_updated_just_now, holds the largest value in this holder.
         */
        public static final int xlistview_footer_hint_normal = 2131427490;
        public static final int xlistview_footer_hint_ready = 2131427491;
        public static final int xlistview_header_hint_loading = 2131427492;
        public static final int xlistview_header_hint_normal = 2131427493;
        public static final int xlistview_header_hint_ready = 2131427494;
        public static final int xlistview_header_last_time = 2131427495;
        public static final int xlistview_not_updated_yet = 2131427496;
        public static final int xlistview_time_error = 2131427497;
        public static final int xlistview_updated_at = 2131427498;
        public static final int xlistview_updated_just_now = 2131427499;

        static {
            // Assigns each of this holder's nineteen blank finals exactly once, in the order the
            // fields are declared. The order of these assignments does not change any value,
            // because none of them reads another field. The block runs once, on the first read of
            // any of these nineteen fields; reading only inline constants such as N_A does not run
            // it.
            VideoView_error_text_invalid_progressive_playback = 2131427342;
            VideoView_error_text_unknown = 2131427343;
            a_cache = 2131427351;
            fps = 2131427371;
            loading_desc = 2131427383;
            pref_key_enable_background_play = 2131427428;
            pref_key_enable_detached_surface_texture = 2131427429;
            pref_key_enable_no_view = 2131427430;
            pref_key_enable_surface_view = 2131427431;
            pref_key_enable_texture_view = 2131427432;
            pref_key_pixel_format = 2131427434;
            pref_key_player = 2131427435;
            pref_key_using_media_codec = 2131427437;
            pref_key_using_media_codec_auto_rotate = 2131427438;
            pref_key_using_opensl_es = 2131427439;
            recorde_cancelP = 2131427469;
            recorde_stopP = 2131427471;
            v_cache = 2131427488;
            vdec = 2131427489;
        }
    }

    /**
     * View ids.
     */
    public static final class ViewResIds {
        /**
         * Values in this holder are not ordered like the names. about_app_content holds the lowest
         * value, 2131296256, yet action_settings, declared four lines later, holds the highest,
         * 2131296775, so sorting the fields by name does not sort their values.
         */
        public static final int about_app_content = 2131296256;
        public static final int about_app_icon = 2131296257;
        public static final int about_app_name = 2131296258;
        public static final int about_app_version = 2131296259;
        /**
         * PreferenceKeyNames also has a field named action_settings, with the value 2131427354. If
         * both holders are static-imported on demand, a bare action_settings in the importing
         * class is ambiguous and fails to compile, so it has to be qualified by its holder.
         */
        public static final int action_settings = 2131296775;
        /**
         * The answer-area fields take a run that differs from name order: anserWarn 2131296716,
         * anserEdit 2131296717, wordCountWarn 2131296718, anserTitle 2131296719 and anserContent
         * 2131296720.
         */
        public static final int anserContent = 2131296720;
        public static final int anserEdit = 2131296717;
        public static final int anserTitle = 2131296719;
        public static final int anserWarn = 2131296716;
        public static final int auto = 2131296290;
        public static final int auto_focus = 2131296260;
        public static final int backButton = 2131296261;
        public static final int base_content = 2131296294;
        public static final int base_title = 2131296293;
        public static final int base_web_title_view = 2131296295;
        public static final int base_web_wenView = 2131296304;
        public static final int boolName = 2131296346;
        public static final int boolSelected = 2131296345;
        /**
         * The btn_ fields declared without a value are blank finals, set in the static block
         * below. btn_connect and btn_login are set inline, so they are the only btn_ fields that
         * are compile-time constants.
         */
        public static final int btn_audio_back;
        public static final int btn_cancel;
        public static final int btn_commonDoc;
        /**
         * This run of consecutive values crosses several name groups: et_uri 2131296752,
         * btn_connect 2131296753, et_name 2131296754, et_roomId 2131296755, btn_login 2131296756,
         * et_msg 2131296757 and txtcontent 2131296758.
         */
        public static final int btn_connect = 2131296753;
        public static final int btn_img_back;
        public static final int btn_login = 2131296756;
        public static final int btn_pick_photo;
        public static final int btn_recorde_a;
        public static final int btn_recorde_av;
        public static final int btn_selectImg;
        public static final int btn_send;
        public static final int btn_showNetLine;
        public static final int btn_showTeacherVideo;
        public static final int btn_take_photo;
        public static final int btn_video_back;
        public static final int btn_wordInput;
        public static final int chatInfoTxt;
        public static final int checkContent = 2131296391;
        public static final int checkName = 2131296390;
        public static final int checkSelected = 2131296389;
        public static final int closeBtn;
        public static final int correntLogo = 2131296653;
        public static final int courseDesc_txt;
        public static final int courseInfo_container;
        public static final int courseName_txt;
        public static final int courseStart_txt = 2131296419;
        public static final int currenttime = 2131296605;
        public static final int decode = 2131296262;
        public static final int decode_failed = 2131296263;
        public static final int decode_succeeded = 2131296264;
        /**
         * The dialog fields hold 2131296430 to 2131296436 in the order dialog_lin, dialog_title,
         * dialog_msg, dialog_line, dialog_buttom, dilog_left, dilog_right, which differs from
         * their declaration order. The dilog_ spelling is part of the field names.
         */
        public static final int dialog_buttom = 2131296434;
        public static final int dialog_lin = 2131296430;
        public static final int dialog_line = 2131296433;
        public static final int dialog_msg = 2131296432;
        public static final int dialog_title = 2131296431;
        public static final int dilog_left = 2131296435;
        public static final int dilog_right = 2131296436;
        public static final int docImage;
        public static final int docImgloading;
        public static final int draw_pan;
        public static final int encode_failed = 2131296265;
        public static final int encode_succeeded = 2131296266;
        public static final int errorWarn;
        public static final int erweima_bottomBar = 2131296352;
        public static final int erweima_topBar = 2131296351;
        public static final int et_msg = 2131296757;
        public static final int et_name = 2131296754;
        public static final int et_roomId = 2131296755;
        public static final int et_sendmessage;
        public static final int et_uri = 2131296752;
        public static final int exitBtn1;
        public static final int exit_layout = 2131296554;
        public static final int feedback_btn_commit = 2131296267;
        public static final int feedback_contact = 2131296268;
        public static final int feedback_content = 2131296269;
        /**
         * one to five hold 2131296470 to 2131296474 in counting order, so one + 2 equals three.
         * They are declared far apart in alphabetical order (five, four, one, three, two), so
         * their positions in this holder do not follow their values.
         */
        public static final int five = 2131296474;
        public static final int four = 2131296473;
        public static final int full_videoView;
        public static final int hidecontainer = 2131296604;
        public static final int id_backStr;
        /**
         * The id_ fields mix inline constants and blank finals. For instance, id_chatInfo at
         * 2131296506 is inline, but chatInfoTxt, next in value at 2131296507, and
         * id_menu_container, just before it at 2131296505, are blank finals.
         */
        public static final int id_chatInfo = 2131296506;
        public static final int id_chat_container;
        public static final int id_classRestTxt;
        public static final int id_closeBtn = 2131296548;
        public static final int id_contentTxt;
        public static final int id_descTXT = 2131296547;
        public static final int id_doc_container;
        public static final int id_image_container;
        public static final int id_itemContainer = 2131296551;
        public static final int id_lineList = 2131296549;
        public static final int id_lineNameTXT = 2131296552;
        public static final int id_lineStatusIcon = 2131296553;
        public static final int id_lineTypeTXT = 2131296550;
        public static final int id_loading;
        public static final int id_menu_container;
        public static final int id_netChange_container = 2131296513;
        public static final int id_page_num;
        public static final int id_pager_container;
        public static final int id_player_container;
        public static final int id_preStr;
        public static final int id_preview_img = 2131296446;
        public static final int id_radio_container;
        public static final int id_result_container;
        public static final int id_shutUpBtn;
        public static final int id_subject_container;
        public static final int id_tHead_container = 2131296420;
        public static final int id_tHead_img;
        public static final int id_topBar = 2131296546;
        public static final int id_videoPlay_container;
        public static final int id_video_container1;
        public static final int id_viewPager;
        /**
         * Drawable2 also has a field named image, with the value 2130837641. This one is a blank
         * final set to 2131296440. Both are plain ints, so the compiler accepts either one
         * wherever an int is expected, and passing one where the other is meant goes unnoticed at
         * compile time.
         */
        public static final int image;
        public static final int imageView1 = 2131296662;
        public static final int image_doteroot = 2131296445;
        public static final int image_viewpager = 2131296444;
        public static final int imgSelectContainer = 2131296371;
        public static final int imgloading;
        public static final int iv_right = 2131296299;
        public static final int iv_upload_pro;
        public static final int iv_userhead;
        public static final int launch_product_query = 2131296270;
        public static final int layout = 2131296439;
        public static final int leftButton = 2131296271;
        public static final int listview;
        public static final int ll_root;
        public static final int loadingDesc;
        public static final int loading_image;
        public static final int mLayout = 2131296517;
        public static final int menuLayout;
        public static final int name = 2131296451;
        public static final int nextButton = 2131296272;
        public static final int one = 2131296470;
        public static final int onlineNumTxt = 2131296606;
        public static final int optionContent = 2131296660;
        public static final int optionName = 2131296658;
        public static final int optionsperater = 2131296659;
        /**
         * page0 to page2 hold 2131296761 to 2131296763, directly after viewpager at 2131296759 and
         * tabstrip at 2131296760.
         */
        public static final int page0 = 2131296761;
        public static final int page1 = 2131296762;
        public static final int page2 = 2131296763;
        public static final int playButton = 2131296273;
        public static final int player_txt_biger = 2131296274;
        public static final int player_txt_smaller = 2131296275;
        public static final int pop_layout;
        public static final int previousButton = 2131296276;
        public static final int progressTextView = 2131296277;
        public static final int progress_horizontal;
        public static final int questionBack = 2131296714;
        public static final int quit = 2131296278;
        public static final int radioOptions = 2131296652;
        public static final int radioSelected = 2131296657;
        public static final int rcChat_popup;
        public static final int recorde_panel;
        public static final int relate1 = 2131296665;
        public static final int restart_preview = 2131296279;
        public static final int resultOptionList;
        public static final int resultWarn;
        public static final int return_scan_result = 2131296280;
        public static final int rightButton = 2131296281;
        public static final int search_book_contents_failed = 2131296282;
        public static final int search_book_contents_succeeded = 2131296283;
        public static final int showToolButton = 2131296284;
        public static final int singleOptionName;
        public static final int singleOptionTxt;
        public static final int speedButton = 2131296285;
        public static final int startBtn = 2131296738;
        public static final int subjectContent = 2131296651;
        public static final int subjectContent1 = 2131296715;
        public static final int submitBtn = 2131296655;
        public static final int surface_container = 2131296603;
        public static final int tHead_loading;
        public static final int table = 2131296722;
        public static final int tabstrip = 2131296760;
        public static final int teacher_state_txt;
        public static final int teacher_txt;
        public static final int three = 2131296472;
        public static final int tip_txt;
        /**
         * LayoutResIds also has a field named title, with the value 2130903162. This view value is
         * 2131296484, so the holder must be named wherever both are in scope.
         */
        public static final int title = 2131296484;
        public static final int titleTextView = 2131296286;
        public static final int titleTxt = 2131296650;
        public static final int titleType = 2131296656;
        public static final int titlebarTextView = 2131296287;
        public static final int titletext = 2131296724;
        public static final int toast_text_view = 2131296736;
        public static final int top_layout = 2131296567;
        public static final int trackSeekbar = 2131296288;
        public static final int tv_audio_layout = 2131296376;
        public static final int tv_chat = 2131296521;
        public static final int tv_chat_hide;
        public static final int tv_chat_show;
        public static final int tv_chatcontent;
        public static final int tv_img_layout = 2131296381;
        public static final int tv_left_bottom;
        public static final int tv_left_top;
        public static final int tv_scree_position = 2131296518;
        public static final int tv_sendtime;
        public static final int tv_username;
        public static final int two = 2131296471;
        public static final int txt_aRecPrompt;
        public static final int txt_audio_countdown;
        public static final int txt_audio_timeLen;
        public static final int txt_vRecPrompt;
        public static final int txt_video_countdown;
        public static final int txt_video_timeLen;
        public static final int txtcontent = 2131296758;
        public static final int update_btn = 2131296733;
        public static final int update_close = 2131296734;
        public static final int update_message = 2131296732;
        public static final int update_version = 2131296730;
        public static final int uploadFailLogo;
        public static final int value = 2131296723;
        public static final int videoLayout = 2131296365;
        /**
         * videoView (2131296366), video_view (2131296735) and videoview1 (2131296737) are three
         * separate fields that differ only in case, underscore or suffix. The first two are blank
         * finals and the third is inline.
         */
        public static final int videoView;
        public static final int video_view;
        public static final int videoloading;
        public static final int videoview1 = 2131296737;
        public static final int viewpager = 2131296759;
        public static final int voice_rcd_hint_rcding = 2131296661;
        public static final int volume;
        public static final int warnImage = 2131296721;
        public static final int warnTxt = 2131296654;
        public static final int web_bar_left = 2131296297;
        public static final int web_bar_right = 2131296298;
        public static final int web_bar_title = 2131296296;
        public static final int web_error_layout = 2131296300;
        public static final int web_error_msg = 2131296301;
        public static final int web_error_retry = 2131296302;
        public static final int web_progressBar = 2131296303;
        public static final int webcast_bar_left;
        public static final int webcast_bar_title;
        public static final int webcast_relayout;
        public static final int webcast_webView;
        public static final int webview = 2131296289;
        public static final int wordCountWarn = 2131296718;
        /**
         * The xlistview_ view values run from 2131296764 to 2131296773, but not in name order:
         * footer_content 2131296764, footer_progressbar 2131296765, footer_hint_textview
         * 2131296766, then header_userinfo 2131296767 before header_content 2131296768.
         */
        public static final int xlistview_footer_content = 2131296764;
        public static final int xlistview_footer_hint_textview = 2131296766;
        public static final int xlistview_footer_progressbar = 2131296765;
        public static final int xlistview_header_arrow = 2131296770;
        public static final int xlistview_header_content = 2131296768;
        public static final int xlistview_header_hint_textview = 2131296769;
        public static final int xlistview_header_progressbar = 2131296771;
        public static final int xlistview_header_text = 2131296772;
        public static final int xlistview_header_time = 2131296773;
        public static final int xlistview_header_userinfo = 2131296767;

        static {
            // Each blank final of this holder receives its only assignment here, and the block
            // runs on the first read of any of them. For example, btn_send is set to 2131296356
            // here, so case ViewResIds.btn_send is not a valid switch label while case
            // ViewResIds.btn_connect is. A dispatch on view values that mixes both kinds has to
            // use if-else comparisons.
            btn_audio_back = 2131296377;
            btn_cancel = 2131296602;
            btn_commonDoc = 2131296360;
            btn_img_back = 2131296383;
            btn_pick_photo = 2131296601;
            btn_recorde_a = 2131296359;
            btn_recorde_av = 2131296353;
            btn_selectImg = 2131296357;
            btn_send = 2131296356;
            btn_showNetLine = 2131296361;
            btn_showTeacherVideo = 2131296362;
            btn_take_photo = 2131296600;
            btn_video_back = 2131296387;
            btn_wordInput = 2131296354;
            chatInfoTxt = 2131296507;
            closeBtn = 2131296649;
            courseDesc_txt = 2131296425;
            courseInfo_container = 2131296418;
            courseName_txt = 2131296423;
            docImage = 2131296413;
            docImgloading = 2131296414;
            draw_pan = 2131296415;
            errorWarn = 2131296441;
            et_sendmessage = 2131296355;
            exitBtn1 = 2131296556;
            full_videoView = 2131296443;
            id_backStr = 2131296385;
            id_chat_container = 2131296502;
            id_classRestTxt = 2131296608;
            id_contentTxt = 2131296555;
            id_doc_container = 2131296503;
            id_image_container = 2131296515;
            id_loading = 2131296477;
            id_menu_container = 2131296505;
            id_page_num = 2131296508;
            id_pager_container = 2131296416;
            id_player_container = 2131296504;
            id_preStr = 2131296382;
            id_radio_container = 2131296510;
            id_result_container = 2131296512;
            id_shutUpBtn = 2131296363;
            id_subject_container = 2131296511;
            id_tHead_img = 2131296421;
            id_videoPlay_container = 2131296514;
            id_video_container1 = 2131296509;
            id_viewPager = 2131296426;
            image = 2131296440;
            imgloading = 2131296384;
            iv_upload_pro = 2131296380;
            iv_userhead = 2131296373;
            listview = 2131296364;
            ll_root = 2131296501;
            loadingDesc = 2131296478;
            loading_image = 2131296442;
            menuLayout = 2131296516;
            pop_layout = 2131296599;
            progress_horizontal = 2131296669;
            rcChat_popup = 2131296369;
            recorde_panel = 2131296358;
            resultOptionList = 2131296667;
            resultWarn = 2131296666;
            singleOptionName = 2131296668;
            singleOptionTxt = 2131296670;
            tHead_loading = 2131296422;
            teacher_state_txt = 2131296417;
            teacher_txt = 2131296424;
            tip_txt = 2131296372;
            tv_chat_hide = 2131296522;
            tv_chat_show = 2131296523;
            tv_chatcontent = 2131296386;
            tv_left_bottom = 2131296520;
            tv_left_top = 2131296519;
            tv_sendtime = 2131296375;
            tv_username = 2131296374;
            txt_aRecPrompt = 2131296664;
            txt_audio_countdown = 2131296370;
            txt_audio_timeLen = 2131296378;
            txt_vRecPrompt = 2131296367;
            txt_video_countdown = 2131296368;
            txt_video_timeLen = 2131296388;
            uploadFailLogo = 2131296379;
            videoView = 2131296366;
            video_view = 2131296735;
            videoloading = 2131296607;
            volume = 2131296663;
            webcast_bar_left = 2131296343;
            webcast_bar_title = 2131296342;
            webcast_relayout = 2131296341;
            webcast_webView = 2131296344;
        }
    }

    /**
     * Drawable resource ids.
     */
    public static final class Drawable2 {
        /**
         * amp1 to amp7 are blank finals holding this holder's seven lowest values, 2130837504 to
         * 2130837510, in number order; app_icon continues at 2130837511. Code that indexes them as
         * amp1 + n - 1 for n from 1 to 7 depends on that spacing staying intact.
         */
        public static final int amp1;
        public static final int amp2;
        public static final int amp3;
        public static final int amp4;
        public static final int amp5;
        public static final int amp6;
        public static final int amp7;
        public static final int app_icon = 2130837511;
        public static final int app_panel_friendcard_icon = 2130837512;
        public static final int audio_bg = 2130837513;
        public static final int back_doc = 2130837514;
        public static final int background = 2130837515;
        /**
         * This blank final is set to 2130837523. background just before it holds 2130837515 and
         * black_bg just after it holds 2130837537, so values in this holder skip ahead between
         * neighbouring names.
         */
        public static final int bg_exit_dialog;
        public static final int black_bg = 2130837537;
        public static final int blue_btn_background = 2130837538;
        public static final int btn_back_webcast = 2130837544;
        public static final int btn_bg = 2130837545;
        public static final int btn_style_alert_dialog_background = 2130837546;
        public static final int btn_style_alert_dialog_button = 2130837547;
        public static final int btn_style_alert_dialog_button_normal = 2130837548;
        public static final int btn_style_alert_dialog_button_pressed = 2130837549;
        public static final int btn_style_alert_dialog_cancel = 2130837550;
        public static final int btn_style_alert_dialog_cancel_normal = 2130837551;
        public static final int btn_style_alert_dialog_special = 2130837552;
        public static final int btn_style_alert_dialog_special_normal = 2130837553;
        public static final int btn_style_alert_dialog_special_pressed = 2130837554;
        public static final int chat = 2130837556;
        public static final int chat_bg_default = 2130837557;
        public static final int chat_footer_bg = 2130837558;
        public static final int chat_send_btn = 2130837559;
        public static final int chatfrom_bg = 2130837560;
        public static final int chatfrom_bg_focused = 2130837561;
        public static final int chatfrom_bg_normal = 2130837562;
        public static final int chatfrom_bg_pressed = 2130837563;
        public static final int chatto_bg = 2130837564;
        public static final int chatto_bg_focused = 2130837565;
        public static final int chatto_bg_normal = 2130837566;
        public static final int chatto_bg_pressed = 2130837567;
        public static final int checkbtn = 2130837568;
        public static final int checkselectedbtn = 2130837569;
        public static final int closebtn = 2130837581;
        public static final int common_doc = 2130837582;
        public static final int common_doc_icon = 2130837583;
        public static final int common_load = 2130837584;
        public static final int computer;
        public static final int copyright = 2130837586;
        public static final int correctlogo = 2130837587;
        public static final int default_audio;
        public static final int default_img;
        public static final int default_thead;
        public static final int default_video;
        public static final int dialog_loading = 2130837613;
        public static final int drop_down_list_arrow = 2130837615;
        public static final int editback = 2130837616;
        public static final int errorlogo = 2130837618;
        public static final int exit_dialog_background = 2130837619;
        public static final int greenline = 2130837625;
        public static final int hidechatlogo = 2130837626;
        public static final int ic_action_search = 2130837627;
        /**
         * ic_empty and ic_error (2130837628 and 2130837629) and ic_launcher (2130837631) are blank
         * finals, while ic_friend_normal between them, at 2130837630, is inline.
         */
        public static final int ic_empty;
        public static final int ic_error;
        public static final int ic_friend_normal = 2130837630;
        public static final int ic_launcher;
        public static final int ic_qq_normal = 2130837632;
        public static final int ic_qqzone_normal = 2130837633;
        public static final int ic_wechat_high = 2130837634;
        public static final int ic_wechat_normal = 2130837635;
        public static final int icon_arrow = 2130837636;
        public static final int icon_jpush_category_hot = 2130837637;
        public static final int icon_new = 2130837638;
        public static final int image = 2130837641;
        public static final int image_dote_blue = 2130837642;
        public static final int image_dote_white = 2130837643;
        public static final int image_loading = 2130837644;
        public static final int image_pager_loading = 2130837645;
        public static final int imageerror = 2130837646;
        /**
         * img_1 to img_5 hold the consecutive values 2130837650 to 2130837654, in the order of
         * their numeric suffixes.
         */
        public static final int img_1 = 2130837650;
        public static final int img_2 = 2130837651;
        public static final int img_3 = 2130837652;
        public static final int img_4 = 2130837653;
        public static final int img_5 = 2130837654;
        public static final int jpush_icon_clock = 2130837658;
        public static final int jpush_icon_new = 2130837659;
        public static final int jpush_icon_none_data = 2130837660;
        /**
         * kechengjieshao_sel_normal (2130837662) and the same name with a trailing underscore
         * (2130837663) are two separate blank finals. Dropping or adding the underscore in a
         * reference silently selects the other value.
         */
        public static final int kechengjieshao_sel_normal;
        public static final int kechengjieshao_sel_normal_;
        public static final int living_progress_bg = 2130837671;
        public static final int load_err = 2130837672;
        /**
         * loading_01 to loading_07 hold 2130837673 to 2130837679 in suffix order, and
         * loading_background follows at 2130837680. A loop computing loading_01 + i for i from 0
         * to 6 yields exactly these seven values, while i = 7 reaches loading_background.
         */
        public static final int loading_01 = 2130837673;
        public static final int loading_02 = 2130837674;
        public static final int loading_03 = 2130837675;
        public static final int loading_04 = 2130837676;
        public static final int loading_05 = 2130837677;
        public static final int loading_06 = 2130837678;
        public static final int loading_07 = 2130837679;
        public static final int loading_background = 2130837680;
        public static final int login_edit_normal = 2130837681;
        public static final int login_error_icon = 2130837682;
        public static final int menu_selected_bg = 2130837683;
        public static final int mm_title_back_focused = 2130837725;
        public static final int mm_title_back_normal = 2130837726;
        public static final int mm_title_back_pressed = 2130837727;
        public static final int mm_title_btn_contact_normal = 2130837728;
        public static final int mm_title_btn_focused = 2130837729;
        public static final int mm_title_btn_normal = 2130837730;
        public static final int mm_title_btn_pressed = 2130837731;
        public static final int mobile = 2130837732;
        public static final int navigationbar_back_selector = 2130837734;
        public static final int navigationbar_share_selector = 2130837735;
        public static final int netgood = 2130837736;
        public static final int netlimit = 2130837737;
        public static final int netline_boader = 2130837738;
        public static final int netline_selected = 2130837739;
        public static final int netweak = 2130837740;
        public static final int onetiao = 2130837741;
        public static final int onlyaudiologo = 2130837742;
        public static final int onlyvideologo = 2130837743;
        public static final int page = 2130837746;
        public static final int page_now = 2130837747;
        /**
         * This blank final is set to 2130837751; the next declared value, progress_blue, is
         * 2130837753.
         */
        public static final int phone;
        public static final int progress_blue = 2130837753;
        public static final int progress_xlistview = 2130837756;
        public static final int progressback = 2130837757;
        public static final int progressbar_bg = 2130837758;
        public static final int pubic_btn_back_highlight = 2130837760;
        public static final int pubic_btn_back_normal = 2130837761;
        public static final int public_btn_normal = 2130837762;
        public static final int public_btn_pressed = 2130837763;
        public static final int qr_scan_line = 2130837765;
        public static final int quesback = 2130837766;
        public static final int questionbtn = 2130837767;
        public static final int questitleback = 2130837768;
        public static final int radioback = 2130837770;
        public static final int radiobtn = 2130837771;
        public static final int radioselectedbtn = 2130837772;
        public static final int retry_background_selector = 2130837783;
        public static final int seekbar_style = 2130837794;
        public static final int shenji_bg_bottom = 2130837795;
        public static final int shenji_bg_top = 2130837796;
        public static final int shenji_btn_closed = 2130837797;
        public static final int show_head_icon = 2130837798;
        public static final int show_netline_icon = 2130837799;
        public static final int show_teacher_icon = 2130837800;
        /**
         * This blank final is set to 2130837801, between show_teacher_icon at 2130837800 and
         * submitbtn at 2130837802.
         */
        public static final int showchatlogo;
        public static final int submitbtn = 2130837802;
        public static final int sx_refresh = 2130837803;
        public static final int sx_refresh_pulldown = 2130837804;
        public static final int sx_refresh_pullup = 2130837805;
        public static final int tanhao = 2130837807;
        public static final int thead_bg = 2130837808;
        public static final int threetiao = 2130837809;
        public static final int title_bar = 2130837811;
        public static final int title_btn_back_normal = 2130837812;
        public static final int title_btn_back_pressed = 2130837813;
        public static final int title_btn_right = 2130837814;
        public static final int title_btn_share_normal = 2130837815;
        public static final int title_btn_share_pressed = 2130837816;
        public static final int twotiao = 2130837822;
        public static final int update_btn_bg = 2130837823;
        public static final int update_version_bg = 2130837824;
        public static final int video_img = 2130837829;
        public static final int videofold = 2130837830;
        public static final int videoopen = 2130837831;
        public static final int voice_rcd_btn = 2130837832;
        public static final int voice_rcd_btn_nor = 2130837833;
        public static final int voice_rcd_btn_press = 2130837834;
        public static final int voice_rcd_btn_pressed = 2130837835;
        public static final int voice_rcd_hint = 2130837836;
        public static final int voice_rcd_hint_bg = 2130837837;
        public static final int warnlogo = 2130837838;
        /**
         * LayoutResIds also has a field named welcome, with the value 2130903181. This drawable
         * value is 2130837839.
         */
        public static final int welcome = 2130837839;
        public static final int whatsnew_btn_normal = 2130837840;
        public static final int whatsnew_btn_pressed = 2130837841;
        public static final int white_bg = 2130837842;
        public static final int wifi = 2130837843;
        public static final int word_input = 2130837845;
        public static final int xlistview_arrow = 2130837846;
        /**
         * This is the last and largest value of this holder, 2130837851. It is still below the
         * smallest value in LayoutResIds, 2130903041.
         */
        public static final int yellow_btn_background = 2130837851;

        static {
            // Gives each of this holder's twenty blank finals its single value. Reading app_icon
            // or any other inline field does not run this block, but the first read of amp1 or any
            // other field assigned here does.
            amp1 = 2130837504;
            amp2 = 2130837505;
            amp3 = 2130837506;
            amp4 = 2130837507;
            amp5 = 2130837508;
            amp6 = 2130837509;
            amp7 = 2130837510;
            bg_exit_dialog = 2130837523;
            computer = 2130837585;
            default_audio = 2130837602;
            default_img = 2130837604;
            default_thead = 2130837608;
            default_video = 2130837609;
            ic_empty = 2130837628;
            ic_error = 2130837629;
            ic_launcher = 2130837631;
            kechengjieshao_sel_normal = 2130837662;
            kechengjieshao_sel_normal_ = 2130837663;
            phone = 2130837751;
            showchatlogo = 2130837801;
        }
    }

    /**
     * Layout resource ids.
     */
    public static final class LayoutResIds {
        /**
         * activity_base holds 2130903041, the lowest layout value. Because the holders' ranges are
         * disjoint, a layout value and a drawable value never coincide, even for fields that share
         * a name, such as welcome.
         */
        public static final int activity_base = 2130903041;
        public static final int activity_baseweb_layout = 2130903042;
        /**
         * This blank final is set to 2130903049. activity_baseweb_layout before it holds
         * 2130903042 and app_start after it holds 2130903050.
         */
        public static final int activity_webcast_layout;
        public static final int app_start = 2130903050;
        public static final int base_activity_layout = 2130903051;
        public static final int bool_option = 2130903052;
        public static final int chat_layout;
        /**
         * The chatting_item_msg_ values run from 2130903056 to 2130903060.
         * chatting_item_msg_text_right, at 2130903059, is set inline while the other four are
         * blank finals, so only text_right can appear as a case label.
         */
        public static final int chatting_item_msg_audio;
        public static final int chatting_item_msg_img_right;
        public static final int chatting_item_msg_text_left;
        public static final int chatting_item_msg_text_right = 2130903059;
        public static final int chatting_item_msg_video;
        public static final int check_option = 2130903061;
        public static final int doc_img_pager1;
        public static final int doc_layout;
        public static final int exitdialog_view = 2130903072;
        public static final int fragment_baseweb_layout = 2130903074;
        public static final int fullscreen_image;
        public static final int fullscreen_video;
        public static final int image_pager_layout = 2130903077;
        public static final int img_preview = 2130903078;
        public static final int layout_menu = 2130903088;
        public static final int loading_layout;
        public static final int main_scene;
        public static final int menu_layout_player = 2130903100;
        public static final int netchange_layout = 2130903105;
        public static final int netline_item = 2130903106;
        public static final int netline_item_btn = 2130903107;
        public static final int notice_dialog;
        public static final int pic_select_dialog;
        public static final int player = 2130903125;
        public static final int radio_list = 2130903141;
        public static final int radio_option = 2130903142;
        public static final int rcd_hint_window = 2130903143;
        public static final int result_radio_show;
        public static final int result_single_radio;
        public static final int subject_list = 2130903157;
        public static final int table_media_info = 2130903158;
        public static final int table_media_info_row1 = 2130903159;
        public static final int table_media_info_row2 = 2130903160;
        public static final int table_media_info_section = 2130903161;
        /**
         * title here holds 2130903162, which differs from ViewResIds.title at 2131296484.
         */
        public static final int title = 2130903162;
        public static final int update_layout = 2130903166;
        public static final int video_layout;
        public static final int video_player = 2130903168;
        /**
         * view0 to view2 hold 2130903169 to 2130903171, in suffix order.
         */
        public static final int view0 = 2130903169;
        public static final int view1 = 2130903170;
        public static final int view2 = 2130903171;
        public static final int view_null;
        public static final int websocket_test = 2130903180;
        /**
         * The last three values of this holder are consecutive: welcome 2130903181,
         * xlistview_footer 2130903182 and xlistview_header 2130903183. xlistview_header is the
         * largest layout value.
         */
        public static final int welcome = 2130903181;
        public static final int xlistview_footer = 2130903182;
        public static final int xlistview_header = 2130903183;

        static {
            // Assigns each of this holder's eighteen blank finals once, in declaration order. The
            // first read of any of them, such as main_scene, triggers this block.
            activity_webcast_layout = 2130903049;
            chat_layout = 2130903055;
            chatting_item_msg_audio = 2130903056;
            chatting_item_msg_img_right = 2130903057;
            chatting_item_msg_text_left = 2130903058;
            chatting_item_msg_video = 2130903060;
            doc_img_pager1 = 2130903068;
            doc_layout = 2130903069;
            fullscreen_image = 2130903075;
            fullscreen_video = 2130903076;
            loading_layout = 2130903091;
            main_scene = 2130903099;
            notice_dialog = 2130903108;
            pic_select_dialog = 2130903124;
            result_radio_show = 2130903144;
            result_single_radio = 2130903145;
            video_layout = 2130903167;
            view_null = 2130903178;
        }
    }

    /**
     * Color resource ids.
     */
    public static final class ColorResIds {
        /**
         * aliceblue holds the lowest color value, 2131165184. The plain color names take values in
         * step with their alphabetical declaration order, for example chocolate 2131165199 then
         * coral 2131165200, ending with yellow at 2131165330.
         */
        public static final int aliceblue = 2131165184;
        public static final int antiquewhite = 2131165185;
        public static final int aqua = 2131165186;
        public static final int aquamarine = 2131165187;
        public static final int azure = 2131165188;
        public static final int beige = 2131165189;
        public static final int bisque = 2131165190;
        public static final int black = 2131165191;
        public static final int blanchedalmond = 2131165192;
        public static final int blue = 2131165193;
        public static final int blueviolet = 2131165194;
        public static final int brown = 2131165195;
        public static final int burlywood = 2131165196;
        public static final int cadetblue = 2131165197;
        public static final int chartreuse = 2131165198;
        public static final int chocolate = 2131165199;
        /**
         * contents_text is declared between chocolate and coral by name but holds 2131165331, just
         * past yellow. Other descriptive names, such as encode_view at 2131165332 and result_view
         * at 2131165357, likewise hold values above 2131165330.
         */
        public static final int contents_text = 2131165331;
        public static final int coral = 2131165200;
        public static final int cornflowerblue = 2131165201;
        public static final int cornsilk = 2131165202;
        public static final int crimson = 2131165203;
        public static final int cyan = 2131165204;
        public static final int darkblue = 2131165205;
        public static final int darkcyan = 2131165206;
        public static final int darkgoldenrod = 2131165207;
        public static final int darkgray = 2131165208;
        public static final int darkgreen = 2131165209;
        /**
         * darkgrey1 (2131165211) is a separate field from darkgrey (2131165210). It falls between
         * darkgrey and darkkhaki in value as well as in declaration.
         */
        public static final int darkgrey = 2131165210;
        public static final int darkgrey1 = 2131165211;
        public static final int darkkhaki = 2131165212;
        public static final int darkmagenta = 2131165213;
        public static final int darkolivegreen = 2131165214;
        public static final int darkorange = 2131165215;
        public static final int darkorchid = 2131165216;
        public static final int darkred = 2131165217;
        public static final int darksalmon = 2131165218;
        public static final int darkseagreen = 2131165219;
        public static final int darkslateblue = 2131165220;
        public static final int darkslategray = 2131165221;
        public static final int darkslategrey = 2131165222;
        public static final int darkturquoise = 2131165223;
        public static final int darkviolet = 2131165224;
        public static final int deeppink = 2131165225;
        public static final int deepskyblue = 2131165226;
        public static final int dimgray = 2131165227;
        public static final int dimgrey = 2131165228;
        public static final int dodgerblue = 2131165229;
        public static final int encode_view = 2131165332;
        public static final int even_line = 2131165333;
        public static final int firebrick = 2131165230;
        public static final int floralwhite = 2131165231;
        public static final int forestgreen = 2131165232;
        public static final int fuchsia = 2131165233;
        public static final int gainsboro = 2131165234;
        public static final int ghostwhite = 2131165235;
        public static final int gold = 2131165236;
        public static final int goldenrod = 2131165237;
        public static final int gray = 2131165238;
        public static final int green = 2131165239;
        public static final int greenyellow = 2131165240;
        public static final int grey = 2131165241;
        public static final int help_button_view = 2131165336;
        public static final int help_view = 2131165337;
        public static final int honeydew = 2131165242;
        public static final int hotpink = 2131165243;
        public static final int indianred = 2131165244;
        public static final int indigo = 2131165245;
        public static final int ivory = 2131165246;
        public static final int jpush_item_background = 2131165339;
        public static final int jpush_msg_time_color = 2131165340;
        public static final int jpush_msg_title_color = 2131165341;
        public static final int jpush_msg_view_back = 2131165342;
        public static final int khaki = 2131165247;
        public static final int lavender = 2131165248;
        public static final int lavenderblush = 2131165249;
        public static final int lawngreen = 2131165250;
        public static final int lemonchiffon = 2131165251;
        public static final int lightblue = 2131165252;
        public static final int lightcoral = 2131165253;
        public static final int lightcyan = 2131165254;
        public static final int lightgoldenrodyellow = 2131165255;
        public static final int lightgray = 2131165256;
        public static final int lightgreen = 2131165257;
        public static final int lightgrey = 2131165258;
        public static final int lightpink = 2131165259;
        public static final int lightsalmon = 2131165260;
        public static final int lightseagreen = 2131165261;
        public static final int lightskyblue = 2131165262;
        public static final int lightslategray = 2131165263;
        public static final int lightslategrey = 2131165264;
        public static final int lightsteelblue = 2131165265;
        public static final int lightyellow = 2131165266;
        public static final int lime = 2131165267;
        public static final int limegreen = 2131165268;
        public static final int linen = 2131165269;
        public static final int list_driver_color = 2131165343;
        public static final int magenta = 2131165270;
        public static final int maroon = 2131165271;
        public static final int mediumaquamarine = 2131165272;
        public static final int mediumblue = 2131165273;
        public static final int mediumorchid = 2131165274;
        public static final int mediumpurple = 2131165275;
        public static final int mediumseagreen = 2131165276;
        public static final int mediumslateblue = 2131165277;
        public static final int mediumspringgreen = 2131165278;
        public static final int mediumturquoise = 2131165279;
        public static final int mediumvioletred = 2131165280;
        public static final int message_list_item_black = 2131165345;
        public static final int message_list_item_gray = 2131165346;
        public static final int midnightblue = 2131165281;
        public static final int mintcream = 2131165282;
        public static final int mistyrose = 2131165283;
        public static final int moccasin = 2131165284;
        public static final int navajowhite = 2131165285;
        public static final int navy = 2131165286;
        public static final int odd_line = 2131165347;
        public static final int oldlace = 2131165287;
        public static final int olive = 2131165288;
        public static final int olivedrab = 2131165289;
        public static final int orange = 2131165290;
        public static final int orangered = 2131165291;
        public static final int orchid = 2131165292;
        public static final int palegoldenrod = 2131165293;
        public static final int palegreen = 2131165294;
        public static final int paleturquoise = 2131165295;
        public static final int palevioletred = 2131165296;
        public static final int papayawhip = 2131165297;
        public static final int peachpuff = 2131165298;
        public static final int peru = 2131165299;
        public static final int pink = 2131165300;
        /**
         * This is the only blank final in this holder, set to 2131165349 in the static block;
         * every other color field is an inline constant. player_menu_color, declared after it,
         * holds 2131165378, the largest color value.
         */
        public static final int playerBtnBackColor;
        public static final int player_menu_color = 2131165378;
        public static final int plum = 2131165301;
        public static final int possible_result_points = 2131165350;
        public static final int powderblue = 2131165302;
        public static final int purple = 2131165303;
        public static final int red = 2131165304;
        public static final int result_image_border = 2131165353;
        public static final int result_minor_text = 2131165354;
        public static final int result_points = 2131165355;
        public static final int result_text = 2131165356;
        public static final int result_view = 2131165357;
        public static final int rosybrown = 2131165305;
        public static final int royalblue = 2131165306;
        public static final int saddlebrown = 2131165307;
        public static final int salmon = 2131165308;
        public static final int sandybrown = 2131165309;
        public static final int sbc_header_text = 2131165358;
        public static final int sbc_header_view = 2131165359;
        public static final int sbc_layout_view = 2131165360;
        public static final int sbc_list_item = 2131165361;
        public static final int sbc_page_number_text = 2131165362;
        public static final int sbc_snippet_text = 2131165363;
        public static final int seagreen = 2131165310;
        public static final int seashell = 2131165311;
        public static final int share_text = 2131165364;
        public static final int share_view = 2131165365;
        public static final int sienna = 2131165312;
        public static final int silver = 2131165313;
        public static final int skyblue = 2131165314;
        public static final int slateblue = 2131165315;
        public static final int slategray = 2131165316;
        public static final int slategrey = 2131165317;
        public static final int snow = 2131165318;
        public static final int springgreen = 2131165319;
        public static final int status_text = 2131165366;
        public static final int status_view = 2131165367;
        public static final int steelblue = 2131165320;
        public static final int tan = 2131165321;
        public static final int teal = 2131165322;
        public static final int thistle = 2131165323;
        public static final int title_bar_bg_color = 2131165368;
        public static final int tomato = 2131165324;
        public static final int trans_half = 2131165370;
        public static final int transparent = 2131165371;
        public static final int turquoise = 2131165325;
        public static final int viewfinder_frame = 2131165372;
        public static final int viewfinder_laser = 2131165373;
        public static final int viewfinder_mask = 2131165374;
        public static final int violet = 2131165326;
        public static final int wheat = 2131165327;
        /**
         * white, whitesmoke and yellow close the run of plain color names at 2131165328,
         * 2131165329 and 2131165330.
         */
        public static final int white = 2131165328;
        public static final int whitesmoke = 2131165329;
        public static final int yellow = 2131165330;

        static {
            // This is the sole assignment of playerBtnBackColor. Reading any other field of this
            // holder never runs this block, because those fields are constants resolved at compile
            // time.
            playerBtnBackColor = 2131165349;
        }
    }
}
