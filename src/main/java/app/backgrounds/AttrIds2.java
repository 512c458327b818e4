/*
 * Holds six hard-coded int values in public static fields that are not final, so any code can
 * reassign them.
 */
package app.backgrounds;

public abstract class AttrIds2 {

    public static int resA = 2131558408;
    public static int resB = 2131558409;
    public static int resC = 2131558410;
    public static int resD = 2131558411;
    public static int resE = 2131558412;
    public static int resF = 2131558429;
}
