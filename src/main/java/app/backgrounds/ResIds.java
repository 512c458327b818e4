package app.backgrounds;

/**
 * Abstract holder of mutable static ints; it is never instantiated, and the fields cannot be
 * switch case labels because they are not final.
 */
public abstract class ResIds {
	/**
	 * Each name X is declared beside a partner X0, but the two series do not interleave
	 * numerically: unsuffixed values run from 0x7f060000 to 0x7f06007c, and every X0 value lies
	 * above that, from 0x7f06007d up.
	 */
	public static int resLowerA = 0x7f060000;
	public static int resLowerA0 = 0x7f06007d;
	/**
	 * Within the unsuffixed series the values rise but are not contiguous, for example 0x7f060000
	 * then 0x7f060005, so an id cannot be derived from the one before it.
	 */
	public static int resLowerB = 0x7f060005;
	public static int resLowerB0 = 0x7f06007e;
	public static int resLowerC = 0x7f060007;
	public static int resLowerC0 = 0x7f06007f;
	public static int resLowerD = 0x7f060013;
	public static int resLowerD0 = 0x7f060080;
	public static int resLowerE = 0x7f060030;
	public static int resLowerE0 = 0x7f0600b8;
	public static int resLowerF = 0x7f06003c;
	public static int resLowerF0 = 0x7f0600b9;
	public static int resLowerG = 0x7f06004f;
	public static int resLowerG0 = 0x7f0600ba;
	public static int resLowerH = 0x7f060050;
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
	 * The X0 series jumps here from 0x7f060104 to 0x7f060189. Order within a series holds, but
	 * spacing does not.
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
	 * From here through resZ there is no X0 partner; these six values, 0x7f060077 to 0x7f06007c,
	 * end just below resLowerA0 at 0x7f06007d.
	 */
	public static int resU = 0x7f060077;
	public static int resV = 0x7f060078;
	public static int resW = 0x7f060079;
	public static int resX = 0x7f06007a;
	public static int resY = 0x7f06007b;
	public static int resZ = 0x7f06007c;
}
