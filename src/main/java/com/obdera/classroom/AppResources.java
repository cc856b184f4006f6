/*
 * Holds int constants grouped into two nested holder classes, StringRes and DrawableRes, which
 * other code reads by field name. BasePaper passes StringRes.player_error_paper to
 * Context.getString, so at least that constant is used as an Android string resource id. Each
 * field is static final with a literal initializer, so Java treats it as a compile-time constant
 * and copies its value into every class that reads it. A changed value therefore takes effect
 * elsewhere only after those classes are recompiled. Within each holder no two constants share a
 * value, and the fields are in neither numeric nor alphabetical order.
 */
package com.obdera.classroom;

/**
 * Final outer holder with no instance members; only its nested classes carry data.
 */
public final class AppResources {
	/**
	 * Text constants, used where a string resource id is expected, as in Context.getString. The
	 * values are not contiguous, so a new entry cannot be derived by counting from its neighbours.
	 */
	public static final class StringRes {

		/**
		 * Listed first although its value is higher than the about_ entries below it, so field
		 * order says nothing about value order.
		 */
		public static final int global_error_params = 2131427374;

		public static final int about_error_not_found_file = 2131427352;

		public static final int about_title = 2131427353;

		public static final int action_settings = 2131427354;

		public static final int app_name = 2131427358;

		public static final int cancel = 2131427360;

		public static final int download_no_space = 2131427365;

		public static final int feedback_error = 2131427367;

		public static final int feedback_success = 2131427368;

		public static final int feedback_title = 2131427369;

		public static final int file_notexists = 2131427370;

		public static final int generic_error = 2131427372;

		public static final int generic_server_down = 2131427373;

		public static final int global_no_space = 2131427375;

		public static final int global_play_use_wifi = 2131427376;

		public static final int global_please_insert_sdcard = 2131427377;

		public static final int global_uploading = 2131427379;

		public static final int hello_world = 2131427381;

		public static final int mp4file_notexists = 2131427403;

		public static final int notif_server_starting = 2131427408;

		public static final int notif_text = 2131427409;

		public static final int notif_title = 2131427410;

		public static final int nsd_servername_postfix = 2131427411;

		/**
		 * The player_error_ family is split across this class; the decrypt_paper, new_paper,
		 * not_found_paper, old_paper, paper and timelist_parse entries sit near the end.
		 */
		public static final int player_error_decrypt = 2131427412;

		public static final int player_error_not_found_decrypt_file = 2131427415;

		public static final int player_error_not_found_file = 2131427416;

		public static final int player_error_timelist = 2131427420;

		public static final int player_load_audio = 2131427422;

		public static final int player_load_net_check = 2131427423;

		public static final int player_load_rtsp = 2131427424;

		public static final int player_load_timeou = 2131427425;

		public static final int player_max_font = 2131427426;

		public static final int player_min_font = 2131427427;

		public static final int read_error = 2131427465;

		public static final int recommand_title = 2131427467;

		public static final int storage_warning = 2131427478;

		public static final int update = 2131427486;

		public static final int update_force = 2131427487;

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

		public static final int player_error_decrypt_paper = 2131427413;

		public static final int player_error_new_paper = 2131427414;

		public static final int player_error_not_found_paper = 2131427417;

		public static final int player_error_old_paper = 2131427418;

		/**
		 * BasePaper.JsBridge.unescape returns and logs this text when EscapeUtil.unescape throws,
		 * handing it to page script in place of the decoded content.
		 */
		public static final int player_error_paper = 2131427419;

		public static final int player_error_timelist_parse = 2131427421;

		/**
		 * A separate constant from global_play_use_wifi above: the two names differ by one word
		 * and hold different values, so pick by exact name.
		 */
		public static final int global_please_use_wifi = 2131427378;

		public static final int no_internet = 2131427406;

	}

	/**
	 * Image constants, grouped like StringRes and reached as AppResources.DrawableRes.name; like
	 * the text group, their values are unique but unordered.
	 */
	public static final class DrawableRes {

		public static final int blue_btn_background = 2130837538;

		public static final int common_load = 2130837584;

		public static final int dialog_loading = 2130837613;

		public static final int drop_down_list_arrow = 2130837615;

		public static final int exit_dialog_background = 2130837619;

		public static final int ic_launcher = 2130837631;

		public static final int ic_friend_normal = 2130837630;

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

		public static final int jpush_icon_clock = 2130837658;

		public static final int jpush_icon_new = 2130837659;

		public static final int jpush_icon_none_data = 2130837660;

		public static final int load_err = 2130837672;

		public static final int loading_background = 2130837680;

		public static final int navigationbar_back_selector = 2130837734;

		public static final int navigationbar_share_selector = 2130837735;

		public static final int progress_blue = 2130837753;

		public static final int progress_xlistview = 2130837756;

		public static final int progressbar_bg = 2130837758;

		/**
		 * pubic_btn_back_* and public_btn_* are distinct names, so callers must use the exact
		 * spelling.
		 */
		public static final int pubic_btn_back_highlight = 2130837760;

		public static final int pubic_btn_back_normal = 2130837761;

		public static final int public_btn_normal = 2130837762;

		public static final int public_btn_pressed = 2130837763;

		public static final int qr_scan_line = 2130837765;

		public static final int retry_background_selector = 2130837783;

		public static final int shenji_bg_bottom = 2130837795;

		public static final int shenji_bg_top = 2130837796;

		public static final int shenji_btn_closed = 2130837797;

		public static final int sx_refresh = 2130837803;

		public static final int sx_refresh_pulldown = 2130837804;

		public static final int sx_refresh_pullup = 2130837805;

		public static final int title_btn_share_normal = 2130837815;

		public static final int title_btn_share_pressed = 2130837816;

		public static final int update_btn_bg = 2130837823;

		public static final int update_version_bg = 2130837824;

		public static final int xlistview_arrow = 2130837846;

		public static final int yellow_btn_background = 2130837851;

	}
}
