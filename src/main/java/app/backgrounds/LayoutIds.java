/*
 * Holds public static int fields: two literals, layoutA and layoutB, and seven that copy
 * same-named R.layout fields at class initialization. All of them can be reassigned.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

public abstract class LayoutIds {

	public static int layoutA = 0x7f030000;

	/**
	 * layoutB is exactly one above layoutA.
	 */
	public static int layoutB = 0x7f030001;

	public static int activity_main = R.layout.activity_main;
	public static int activity_remove_bg = R.layout.activity_remove_bg;
	public static int dialog_ad_loading = R.layout.dialog_ad_loading;
	public static int dialog_download_progress = R.layout.dialog_download_progress;
	public static int dialog_watch_ad = R.layout.dialog_watch_ad;
	public static int home_header = R.layout.home_header;
	public static int item_frame = R.layout.item_frame;
}
