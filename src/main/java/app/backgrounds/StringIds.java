package app.backgrounds;

/**
 * String resource ids read by field name. The letter and digit in a name only label the entry.
 * Values are not evenly spaced, so no id can be derived from another.
 */
public abstract class StringIds {

    public static int stringA = 2131755154;
    public static int stringB = 2131755161;
    public static int stringC = 2131755162;
    public static int stringD = 2131755169;
    public static int stringE = 2131755171;
    public static int stringF = 2131755173;
    public static int stringG = 2131755174;
    public static int stringH = 2131755175;
    public static int stringI = 2131755181;
    public static int stringJ = 2131755182;
    public static int stringK = 2131755186;
    public static int stringL = 2131755192;
    public static int stringM = 2131755198;
    public static int stringN = 2131755202;
    public static int stringO = 2131755208;
    public static int stringP = 2131755209;
    public static int stringQ = 2131755210;
    public static int stringR = 2131755215;
    public static int stringS = 2131755218;
    public static int stringT = 2131755219;
    public static int stringU = 2131755223;
    public static int stringV = 2131755224;
    public static int stringW = 2131755225;
    public static int stringX = 2131755226;
    public static int stringY = 2131755230;
    public static int stringZ = 2131755236;

    /**
     * Suffix-0 uppercase entries. Their values sit above every unsuffixed uppercase entry.
     */
    public static int stringA0 = 2131755441;
    public static int stringB0 = 2131755442;
    public static int stringC0 = 2131755446;
    public static int stringD0 = 2131755447;
    public static int stringE0 = 2131755457;
    public static int stringF0 = 2131755462;
    public static int stringG0 = 2131755466;
    public static int stringH0 = 2131755471;
    public static int stringI0 = 2131755472;
    public static int stringJ0 = 2131755473;
    public static int stringK0 = 2131755474;
    public static int stringL0 = 2131755475;
    public static int stringM0 = 2131755476;
    public static int stringN0 = 2131755477;
    public static int stringO0 = 2131755478;
    public static int stringP0 = 2131755479;
    public static int stringQ0 = 2131755480;
    public static int stringR0 = 2131755481;
    public static int stringS0 = 2131755482;
    public static int stringT0 = 2131755483;
    public static int stringU0 = 2131755484;
    public static int stringV0 = 2131755485;
    public static int stringW0 = 2131755486;
    public static int stringX0 = 2131755487;
    public static int stringY0 = 2131755488;
    public static int stringZ0 = 2131755489;

    /**
     * Lowercase entries. Their values are lower than all uppercase ones, so name order and value
     * order differ.
     */
    public static int stringLowerA = 2131755038;
    public static int stringLowerB = 2131755039;
    public static int stringLowerC = 2131755041;
    public static int stringLowerD = 2131755042;
    public static int stringLowerE = 2131755044;
    public static int stringLowerF = 2131755045;
    public static int stringLowerG = 2131755061;
    public static int stringLowerH = 2131755063;
    public static int stringLowerI = 2131755065;
    public static int stringLowerJ = 2131755067;
    public static int stringLowerK = 2131755068;
    public static int stringLowerL = 2131755069;
    public static int stringLowerM = 2131755072;
    public static int stringLowerN = 2131755074;
    public static int stringLowerO = 2131755080;
    public static int stringLowerP = 2131755085;
    public static int stringLowerQ = 2131755087;
    public static int stringLowerR = 2131755092;
    public static int stringLowerS = 2131755095;
    public static int stringLowerT = 2131755099;
    public static int stringLowerU = 2131755102;
    public static int stringLowerV = 2131755120;
    public static int stringLowerW = 2131755122;
    public static int stringLowerX = 2131755125;
    public static int stringLowerY = 2131755145;
    public static int stringLowerZ = 2131755153;

    public static int stringLowerA0 = 2131755238;
    public static int stringLowerB0 = 2131755257;
    public static int stringLowerC0 = 2131755264;
    public static int stringLowerD0 = 2131755267;
    public static int stringLowerE0 = 2131755271;
    public static int stringLowerF0 = 2131755272;
    public static int stringLowerG0 = 2131755275;
    public static int stringLowerH0 = 2131755277;
    public static int stringLowerI0 = 2131755299;
    public static int stringLowerJ0 = 2131755338;
    public static int stringLowerK0 = 2131755340;
    public static int stringLowerL0 = 2131755342;
    public static int stringLowerM0 = 2131755343;
    public static int stringLowerN0 = 2131755350;
    public static int stringLowerO0 = 2131755379;
    public static int stringLowerP0 = 2131755382;
    public static int stringLowerQ0 = 2131755383;
    public static int stringLowerR0 = 2131755386;
    public static int stringLowerS0 = 2131755392;
    public static int stringLowerT0 = 2131755401;
    public static int stringLowerU0 = 2131755407;
    public static int stringLowerV0 = 2131755414;
    public static int stringLowerW0 = 2131755419;
    public static int stringLowerX0 = 2131755423;
    public static int stringLowerY0 = 2131755439;
    public static int stringLowerZ0 = 2131755440;

    /**
     * This block stops at stringLowerR1; there is no S1 to Z1.
     */
    public static int stringLowerA1 = 2131755490;
    public static int stringLowerB1 = 2131755491;
    public static int stringLowerC1 = 2131755492;
    public static int stringLowerD1 = 2131755493;
    public static int stringLowerE1 = 2131755494;
    public static int stringLowerF1 = 2131755495;
    public static int stringLowerG1 = 2131755506;
    public static int stringLowerH1 = 2131755515;
    public static int stringLowerI1 = 2131755518;
    public static int stringLowerJ1 = 2131755521;
    public static int stringLowerK1 = 2131755533;
    public static int stringLowerL1 = 2131755536;
    public static int stringLowerM1 = 2131755537;
    public static int stringLowerN1 = 2131755538;
    public static int stringLowerO1 = 2131755539;
    public static int stringLowerP1 = 2131755542;
    public static int stringLowerQ1 = 2131755545;
    public static int stringLowerR1 = 2131755550;
}
