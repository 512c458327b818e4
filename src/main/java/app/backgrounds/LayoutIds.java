package app.backgrounds;

/**
 * Never instantiated; both fields are mutable statics rather than constants, like the other id
 * holders.
 */
public abstract class LayoutIds {

	/**
	 * The two ids are adjacent, 0x7f030000 and then 0x7f030001.
	 */
	public static int layoutA = 0x7f030000;

	public static int layoutB = 0x7f030001;

}
