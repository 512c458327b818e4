package app.backgrounds;

public abstract class StyleIds {

    /**
     * styleF is the theme LoadingDialog passes to its Dialog constructor.
     */
    public static int styleA = 2131820544;
    public static int styleB = 2131820559;
    public static int styleC = 2131820789;
    public static int styleD = 2131820792;
    public static int styleE = 2131820804;
    public static int styleF = 2131820807;
    public static int styleG = 2131821265;
    public static int styleH = 2131821266;
    public static int styleI = 2131821382;
}
