/*
 * Holds a table of public static int fields that other code reads by name through AttrIds. Some
 * are hex literals fixed here, and the rest copy R.anim fields when the class initializes. None is
 * final, so a reassignment anywhere is seen by every later reader.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

/**
 * Abstract with no declared constructor, so it is never instantiated directly and serves only as a
 * holder for its static fields.
 */
public abstract class AttrIds {
	/**
	 * The literal fields climb with their letters, from 0x7f01000c up to 0x7f01003a. attrB, attrK,
	 * attrM and attrQ interrupt that run because they read R.anim instead of holding a literal.
	 */
	public static int attrA = 0x7f01000c;
	public static int attrB = R.anim.attr_b;
	public static int attrC = 0x7f01000e;
	public static int attrD = 0x7f01000f;
	public static int attrE = 0x7f010010;
	public static int attrF = 0x7f010024;
	public static int attrG = 0x7f010025;
	public static int attrH = 0x7f010026;
	public static int attrI = 0x7f010028;
	public static int attrJ = 0x7f01002f;
	public static int attrK = R.anim.attr_k;
	public static int attrL = 0x7f010034;
	public static int attrM = R.anim.attr_m;
	public static int attrN = 0x7f010036;
	public static int attrO = 0x7f010037;
	public static int attrP = 0x7f01003a;
	public static int attrQ = R.anim.attr_q;
	public static int adAppear = R.anim.ad_appear;
	public static int adEnter = R.anim.ad_enter;
	public static int adViewAnimation = R.anim.ad_view_animation;
	/**
	 * ad_appear copies the same R.anim field as adAppear, and banner_in, fade_in and fade_out do
	 * the same for bannerIn, fadeIn and fadeOut. Each pair starts equal and stays equal only while
	 * neither field is reassigned.
	 */
	public static int ad_appear = R.anim.ad_appear;
	public static int arrowAnimation = R.anim.arrow_animation;
	public static int bannerAnimation = R.anim.banner_animation;
	public static int bannerEnter = R.anim.banner_enter;
	public static int bannerIn = R.anim.banner_in;
	public static int banner_in = R.anim.banner_in;
	public static int buttonPulse = R.anim.button_pulse;
	public static int click = R.anim.click;
	public static int clickAnimation = R.anim.click_animation;
	public static int enterAnim = R.anim.enter_anim;
	public static int exit = R.anim.exit;
	public static int exitAnim = R.anim.exit_anim;
	public static int fade = R.anim.fade;
	public static int fadeAnim = R.anim.fade_anim;
	public static int fadeIn = R.anim.fade_in;
	public static int fadeOut = R.anim.fade_out;
	public static int fade_in = R.anim.fade_in;
	public static int fade_in_2 = R.anim.fade_in_2;
	public static int fade_out = R.anim.fade_out;
	public static int highlightAnimation = R.anim.highlight_animation;
	public static int loadAnimation = R.anim.load_animation;
	public static int panelEnter = R.anim.panel_enter;
	public static int panelHide = R.anim.panel_hide;
	public static int panelIn = R.anim.panel_in;
	public static int panelInAlt = R.anim.panel_in_alt;
	public static int panelOut = R.anim.panel_out;
	public static int panelShow = R.anim.panel_show;
	public static int progressExit = R.anim.progress_exit;
	public static int pulseAnim = R.anim.pulse_anim;
	public static int ratingIconAnimation = R.anim.rating_icon_animation;
	public static int show = R.anim.show;
	public static int slideIn = R.anim.slide_in;
	public static int slideOut = R.anim.slide_out;
	public static int stickerLoadRes = R.anim.sticker_load_res;
}
