/*
 * Holds a large table of public static int fields that other code reads by name through ResIds.
 * The first part is hex literals in two families: plain letter names, and the same names with a 0
 * suffix. Their values are set here and do not depend on R. The second part copies R.color and
 * R.drawable fields when the class initializes. No field is final, so a reassignment anywhere is
 * seen by every later reader.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

/**
 * Being abstract with only static members, the class acts as a namespace and never needs an
 * instance.
 */
public abstract class ResIds {
	/**
	 * resLowerA to resLowerF step unevenly through 0x7f060000, 0x7f060005, 0x7f060007, 0x7f060013,
	 * 0x7f060030 and 0x7f06003c, so their values cannot be worked out from the letter.
	 */
	public static int resLowerA = 0x7f060000;
	/**
	 * A 0-suffixed field is not derived from its plain partner. For example, resLowerA is
	 * 0x7f060000 while resLowerA0 is 0x7f06007d; the two families sit side by side here only
	 * because they share a letter.
	 */
	public static int resLowerA0 = 0x7f06007d;
	public static int resLowerB = 0x7f060005;
	public static int resLowerB0 = 0x7f06007e;
	public static int resLowerC = 0x7f060007;
	public static int resLowerC0 = 0x7f06007f;
	public static int resLowerD = 0x7f060013;
	/**
	 * resLowerA0 to resLowerD0 (0x7f06007d to 0x7f060080) continue directly after resZ's
	 * 0x7f06007c. After them, resLowerE0 jumps to 0x7f0600b8.
	 */
	public static int resLowerD0 = 0x7f060080;
	public static int resLowerE = 0x7f060030;
	public static int resLowerE0 = 0x7f0600b8;
	public static int resLowerF = 0x7f06003c;
	public static int resLowerF0 = 0x7f0600b9;
	/**
	 * From resLowerG (0x7f06004f) through resZ (0x7f06007c), each value is one more than the
	 * previous letter's. That makes a run of 46 consecutive values covering 20 lower and 26 upper
	 * letters; for example, resLowerZ is 0x7f060062 and resA is 0x7f060063.
	 */
	public static int resLowerG = 0x7f06004f;
	public static int resLowerG0 = 0x7f0600ba;
	public static int resLowerH = 0x7f060050;
	/**
	 * Between resLowerE0 and resLowerR0 the 0-suffixed values skip irregularly, for example from
	 * 0x7f0600ba at resLowerG0 to 0x7f0600ce at resLowerH0.
	 */
	public static int resLowerH0 = 0x7f0600ce;
	public static int resLowerI = 0x7f060051;
	public static int resLowerI0 = 0x7f0600cf;
	public static int resLowerJ = 0x7f060052;
	public static int resLowerJ0 = 0x7f0600d0;
	public static int resLowerK = 0x7f060053;
	public static int resLowerK0 = 0x7f0600d5;
	public static int resLowerL = 0x7f060054;
	public static int resLowerL0 = 0x7f0600de;
	public static int resLowerM = 0x7f060055;
	public static int resLowerM0 = 0x7f0600e4;
	public static int resLowerN = 0x7f060056;
	public static int resLowerN0 = 0x7f0600e5;
	public static int resLowerO = 0x7f060057;
	public static int resLowerO0 = 0x7f0600e6;
	public static int resLowerP = 0x7f060058;
	public static int resLowerP0 = 0x7f0600e8;
	public static int resLowerQ = 0x7f060059;
	public static int resLowerQ0 = 0x7f0600eb;
	public static int resLowerR = 0x7f06005a;
	/**
	 * From resLowerR0 (0x7f0600ed) through resO0 (0x7f060104), the 0-suffixed values rise by
	 * exactly one per letter, 24 values in all.
	 */
	public static int resLowerR0 = 0x7f0600ed;
	public static int resLowerS = 0x7f06005b;
	public static int resLowerS0 = 0x7f0600ee;
	public static int resLowerT = 0x7f06005c;
	public static int resLowerT0 = 0x7f0600ef;
	public static int resLowerU = 0x7f06005d;
	public static int resLowerU0 = 0x7f0600f0;
	public static int resLowerV = 0x7f06005e;
	public static int resLowerV0 = 0x7f0600f1;
	public static int resLowerW = 0x7f06005f;
	public static int resLowerW0 = 0x7f0600f2;
	public static int resLowerX = 0x7f060060;
	public static int resLowerX0 = 0x7f0600f3;
	public static int resLowerY = 0x7f060061;
	public static int resLowerY0 = 0x7f0600f4;
	public static int resLowerZ = 0x7f060062;
	public static int resLowerZ0 = 0x7f0600f5;
	public static int resA = 0x7f060063;
	public static int resA0 = 0x7f0600f6;
	public static int resB = 0x7f060064;
	public static int resB0 = 0x7f0600f7;
	public static int resC = 0x7f060065;
	public static int resC0 = 0x7f0600f8;
	public static int resD = 0x7f060066;
	public static int resD0 = 0x7f0600f9;
	public static int resE = 0x7f060067;
	public static int resE0 = 0x7f0600fa;
	public static int resF = 0x7f060068;
	public static int resF0 = 0x7f0600fb;
	public static int resG = 0x7f060069;
	public static int resG0 = 0x7f0600fc;
	public static int resH = 0x7f06006a;
	public static int resH0 = 0x7f0600fd;
	public static int resI = 0x7f06006b;
	public static int resI0 = 0x7f0600fe;
	public static int resJ = 0x7f06006c;
	public static int resJ0 = 0x7f0600ff;
	public static int resK = 0x7f06006d;
	public static int resK0 = 0x7f060100;
	public static int resL = 0x7f06006e;
	public static int resL0 = 0x7f060101;
	public static int resM = 0x7f06006f;
	public static int resM0 = 0x7f060102;
	public static int resN = 0x7f060070;
	public static int resN0 = 0x7f060103;
	public static int resO = 0x7f060071;
	public static int resO0 = 0x7f060104;
	public static int resP = 0x7f060072;
	/**
	 * resP0 to resT0 break that step again, taking 0x7f060189, 0x7f06018b, 0x7f060197, 0x7f06019b
	 * and 0x7f06019d.
	 */
	public static int resP0 = 0x7f060189;
	public static int resQ = 0x7f060073;
	public static int resQ0 = 0x7f06018b;
	public static int resR = 0x7f060074;
	public static int resR0 = 0x7f060197;
	public static int resS = 0x7f060075;
	public static int resS0 = 0x7f06019b;
	public static int resT = 0x7f060076;
	public static int resT0 = 0x7f06019d;
	/**
	 * resU through resZ have no 0-suffixed partner. The second family therefore ends at resT0,
	 * with 46 fields against 52 in the first.
	 */
	public static int resU = 0x7f060077;
	public static int resV = 0x7f060078;
	public static int resW = 0x7f060079;
	public static int resX = 0x7f06007a;
	public static int resY = 0x7f06007b;
	public static int resZ = 0x7f06007c;
	/**
	 * From here on, every field copies an R.color or R.drawable field, mostly one of the same
	 * name, instead of holding a literal. None of the 98 literals above repeats a value, but
	 * whether a copied field equals one of them depends only on R.
	 */
	public static int activeTab = R.color.activeTab;
	public static int background = R.color.background;
	public static int backgroundColor = R.color.backgroundColor;
	public static int badgeIconTint = R.color.badgeIconTint;
	public static int colorIconDefault = R.color.colorIconDefault;
	public static int colorIconSelected = R.color.colorIconSelected;
	public static int colorSelected = R.color.colorSelected;
	public static int colorUnselected = R.color.colorUnselected;
	public static int creationsBackground = R.color.creationsBackground;
	public static int customTabColor = R.color.customTabColor;
	public static int defaultBackgroundColor = R.color.defaultBackgroundColor;
	public static int defaultIconTint = R.color.defaultIconTint;
	/**
	 * dialogBackground reads R.drawable.dialog_background, so unlike the neighbouring fields its
	 * name differs from the name of the field it copies. Apart from the thumb fields, it is the
	 * only R.drawable source in this group.
	 */
	public static int dialogBackground = R.drawable.dialog_background;
	public static int fallbackBackground = R.color.fallbackBackground;
	public static int fontItemText = R.color.fontItemText;
	public static int galleryBackground = R.color.galleryBackground;
	public static int inactiveTab = R.color.inactiveTab;
	public static int labelColor = R.color.labelColor;
	public static int loaderColor = R.color.loaderColor;
	public static int loaderText = R.color.loaderText;
	public static int notificationColor = R.color.notificationColor;
	public static int panelIconTint = R.color.panelIconTint;
	public static int progressColor = R.color.progressColor;
	public static int progressTint = R.color.progressTint;
	/**
	 * resIdA0 to resIdO0 and resIdLowerV0 to resIdLowerZ0 copy R.color fields of the same names.
	 * Despite the similar suffixes, they have no link to the literal fields resA0 or resLowerV0.
	 */
	public static int resIdA0 = R.color.resIdA0;
	public static int resIdB0 = R.color.resIdB0;
	public static int resIdC0 = R.color.resIdC0;
	public static int resIdD0 = R.color.resIdD0;
	public static int resIdE0 = R.color.resIdE0;
	public static int resIdF0 = R.color.resIdF0;
	public static int resIdG0 = R.color.resIdG0;
	public static int resIdH0 = R.color.resIdH0;
	public static int resIdI0 = R.color.resIdI0;
	public static int resIdJ0 = R.color.resIdJ0;
	public static int resIdK0 = R.color.resIdK0;
	public static int resIdL0 = R.color.resIdL0;
	public static int resIdLowerV0 = R.color.resIdLowerV0;
	public static int resIdLowerW0 = R.color.resIdLowerW0;
	public static int resIdLowerX0 = R.color.resIdLowerX0;
	public static int resIdLowerY0 = R.color.resIdLowerY0;
	public static int resIdLowerZ0 = R.color.resIdLowerZ0;
	public static int resIdM0 = R.color.resIdM0;
	public static int resIdN0 = R.color.resIdN0;
	public static int resIdO0 = R.color.resIdO0;
	public static int selectedColor = R.color.selectedColor;
	public static int selectedFrameTint = R.color.selectedFrameTint;
	public static int selectedIconTint = R.color.selectedIconTint;
	public static int selectedTabColor = R.color.selectedTabColor;
	public static int selectedTint = R.color.selectedTint;
	/**
	 * share_background and tab_text_color match the R.color field names they copy exactly,
	 * underscores included.
	 */
	public static int share_background = R.color.share_background;
	public static int tabNormal = R.color.tabNormal;
	public static int tabSelected = R.color.tabSelected;
	public static int tabSelectedAlt = R.color.tabSelectedAlt;
	public static int tabUnselected = R.color.tabUnselected;
	public static int tab_text_color = R.color.tab_text_color;
	/**
	 * The thumb fields are in text order, not numeric order: thumb1 is followed by thumb10 to
	 * thumb19, and thumb2 appears only after thumb19. Every number from 1 to 50 is present once,
	 * and each field copies the R.drawable field of the same name.
	 */
	public static int thumb1 = R.drawable.thumb1;
	public static int thumb10 = R.drawable.thumb10;
	public static int thumb11 = R.drawable.thumb11;
	public static int thumb12 = R.drawable.thumb12;
	public static int thumb13 = R.drawable.thumb13;
	public static int thumb14 = R.drawable.thumb14;
	public static int thumb15 = R.drawable.thumb15;
	public static int thumb16 = R.drawable.thumb16;
	public static int thumb17 = R.drawable.thumb17;
	public static int thumb18 = R.drawable.thumb18;
	public static int thumb19 = R.drawable.thumb19;
	public static int thumb2 = R.drawable.thumb2;
	public static int thumb20 = R.drawable.thumb20;
	public static int thumb21 = R.drawable.thumb21;
	public static int thumb22 = R.drawable.thumb22;
	public static int thumb23 = R.drawable.thumb23;
	public static int thumb24 = R.drawable.thumb24;
	public static int thumb25 = R.drawable.thumb25;
	public static int thumb26 = R.drawable.thumb26;
	public static int thumb27 = R.drawable.thumb27;
	public static int thumb28 = R.drawable.thumb28;
	public static int thumb29 = R.drawable.thumb29;
	public static int thumb3 = R.drawable.thumb3;
	public static int thumb30 = R.drawable.thumb30;
	public static int thumb31 = R.drawable.thumb31;
	public static int thumb32 = R.drawable.thumb32;
	public static int thumb33 = R.drawable.thumb33;
	public static int thumb34 = R.drawable.thumb34;
	public static int thumb35 = R.drawable.thumb35;
	public static int thumb36 = R.drawable.thumb36;
	public static int thumb37 = R.drawable.thumb37;
	public static int thumb38 = R.drawable.thumb38;
	public static int thumb39 = R.drawable.thumb39;
	public static int thumb4 = R.drawable.thumb4;
	public static int thumb40 = R.drawable.thumb40;
	public static int thumb41 = R.drawable.thumb41;
	public static int thumb42 = R.drawable.thumb42;
	public static int thumb43 = R.drawable.thumb43;
	public static int thumb44 = R.drawable.thumb44;
	public static int thumb45 = R.drawable.thumb45;
	public static int thumb46 = R.drawable.thumb46;
	public static int thumb47 = R.drawable.thumb47;
	public static int thumb48 = R.drawable.thumb48;
	public static int thumb49 = R.drawable.thumb49;
	public static int thumb5 = R.drawable.thumb5;
	public static int thumb50 = R.drawable.thumb50;
	public static int thumb6 = R.drawable.thumb6;
	public static int thumb7 = R.drawable.thumb7;
	public static int thumb8 = R.drawable.thumb8;
	public static int thumb9 = R.drawable.thumb9;
	/**
	 * This group is sorted by field name in character order, which is why the last two R.color
	 * fields, unselectedTabColor and windowBackground, come after the R.drawable thumb fields.
	 */
	public static int unselectedTabColor = R.color.unselectedTabColor;
	public static int windowBackground = R.color.windowBackground;
}
