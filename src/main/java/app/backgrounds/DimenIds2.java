/*
 * Holds twenty-three hard-coded int values in public static fields of an abstract class, read as
 * DimenIds2.name. None is final, so a write anywhere changes the value every later reader sees.
 */
package app.backgrounds;

public abstract class DimenIds2 {

    public static int dimenA = 2131689472;
    public static int dimenB = 2131689473;
    public static int dimenC = 2131689474;
    public static int dimenD = 2131689475;
    public static int dimenE = 2131689476;
    public static int dimenF = 2131689477;
    public static int dimenG = 2131689478;
    public static int dimenH = 2131689479;
    public static int dimenI = 2131689480;
    public static int dimenJ = 2131689481;
    public static int dimenK = 2131689482;
    public static int dimenL = 2131689483;
    public static int dimenM = 2131689484;
    public static int dimenN = 2131689485;
    public static int dimenO = 2131689486;
    public static int dimenP = 2131689487;
    public static int dimenQ = 2131689488;
    public static int dimenR = 2131689489;
    public static int dimenS = 2131689490;
    public static int dimenT = 2131689491;
    /**
     * From here the values stop rising by one per field, so deriving one field from another by
     * offset would give the wrong number.
     */
    public static int dimenU = 2131689493;
    public static int dimenV = 2131689494;
    public static int dimenW = 2131689497;
}
