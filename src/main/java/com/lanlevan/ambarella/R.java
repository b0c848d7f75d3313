package com.lanlevan.ambarella;

public final class R {
	public static final class array {
		public static final int amba_country_channel = 2131427328;
		public static final int amba_power_off = 2131427329;
		public static final int amba_quality = 2131427330;
		public static final int amba_video_split_time = 2131427331;
	};
}
