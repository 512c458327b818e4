package app.backgrounds;

/**
 * Holder for int ids only; being abstract it is never instantiated, and every field is read
 * statically.
 */
public abstract class AttrIds {
	/**
	 * Static but not final, so these are not compile-time constants: they are not inlined into
	 * callers, any code may reassign them, and they cannot be switch case labels.
	 */
	public static int attrA = 0x7f01000c;
	public static int attrB = 0x7f01000d;
	public static int attrC = 0x7f01000e;
	public static int attrD = 0x7f01000f;
	public static int attrE = 0x7f010010;
	/**
	 * Values rise in declaration order but skip here from 0x7f010010 to 0x7f010024, so a
	 * neighbour's id cannot be found by adding 1.
	 */
	public static int attrF = 0x7f010024;
	public static int attrG = 0x7f010025;
	public static int attrH = 0x7f010026;
	public static int attrI = 0x7f010028;
	public static int attrJ = 0x7f01002f;
	public static int attrK = 0x7f010030;
	public static int attrL = 0x7f010034;
	public static int attrM = 0x7f010035;
	public static int attrN = 0x7f010036;
	public static int attrO = 0x7f010037;
	public static int attrP = 0x7f01003a;
	public static int attrQ = 0x7f01003b;
}
