package com.umeng.message.push;

public final class R {

	private R() {
	}

	public static final class string {

		private string() {
		}

		public static final int umeng_p_btn_detail = 2131624196;
	}

	public static final class layout {

		private layout() {
		}

		public static final int umeng_p_fi_layout = 2131427516;
		public static final int umeng_p_interstitial_btm_layout = 2131427517;
		public static final int umeng_p_interstitial_layout = 2131427518;
		public static final int upush_notification_banner_layout = 2131427519;
		public static final int upush_notification_shade_layout = 2131427520;
	}

	public static final class id {

		private id() {
		}

		public static final int um_interstitial_bottom = 2131231285;
		public static final int um_interstitial_btn_detail = 2131231286;
		public static final int um_interstitial_content = 2131231287;
		public static final int um_interstitial_frame = 2131231288;
		public static final int um_interstitial_iv_close = 2131231289;
		public static final int um_interstitial_iv_logo = 2131231290;
		public static final int um_interstitial_mark = 2131231291;
		public static final int um_interstitial_tv_content = 2131231292;
		public static final int um_interstitial_tv_title = 2131231293;
		public static final int umeng_fi_close = 2131231294;
		public static final int umeng_fi_img = 2131231295;
		public static final int umeng_fi_mark = 2131231296;
		public static final int upush_notification_app_name = 2131231301;
		public static final int upush_notification_banner = 2131231302;
		public static final int upush_notification_content = 2131231303;
		public static final int upush_notification_content_layout = 2131231304;
		public static final int upush_notification_date = 2131231305;
		public static final int upush_notification_large_iv = 2131231306;
		public static final int upush_notification_shade_iv = 2131231307;
		public static final int upush_notification_small_icon = 2131231308;
		public static final int upush_notification_title = 2131231309;
		public static final int upush_notification_top_layout = 2131231310;
	}

	public static final class drawable {

		private drawable() {
		}

		public static final int umeng_p_btn_blue = 2131165474;
		public static final int umeng_p_fb_close = 2131165475;
		public static final int umeng_p_fb_mark = 2131165476;
		public static final int umeng_p_fi_close = 2131165477;
		public static final int umeng_p_fi_mark = 2131165478;
		public static final int umeng_p_interstitial_mark = 2131165479;
		public static final int umeng_p_sound_off = 2131165480;
		public static final int umeng_p_sound_on = 2131165481;
	}

	public static final class color {

		private color() {
		}

		public static final int upush_notification_content_color = 2131034291;
		public static final int upush_notification_title_color = 2131034292;
	}
}
