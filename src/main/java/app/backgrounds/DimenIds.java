/*
 * Holds a single reassignable static int, dimenA, set to one literal.
 */
package app.backgrounds;

public abstract class DimenIds
{

	public static int dimenA = 0x7f04014e;

}
