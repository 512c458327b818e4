package app.backgrounds;

/**
 * Abstract holder of 412 mutable static ints, all distinct and strictly rising in declaration
 * order; new entries must keep both properties.
 */
public abstract class ViewIds {
	/**
	 * Names cycle through viewLowerA to viewLowerZ and then viewA to viewZ, and each full pass of
	 * 52 names raises the numeric suffix. The 53rd name is therefore viewLowerA0.
	 */
	public static int viewLowerA = 0x7f090070;
	/**
	 * The first gap is already here, from 0x7f090070 to 0x7f090072; ids are sparse throughout, so
	 * none can be computed from its neighbour.
	 */
	public static int viewLowerB = 0x7f090072;
	public static int viewLowerC = 0x7f090073;
	public static int viewLowerD = 0x7f090075;
	public static int viewLowerE = 0x7f090076;
	public static int viewLowerF = 0x7f090077;
	public static int viewLowerG = 0x7f090078;
	public static int viewLowerH = 0x7f090079;
	public static int viewLowerI = 0x7f09009d;
	public static int viewLowerJ = 0x7f09009e;
	public static int viewLowerK = 0x7f09009f;
	public static int viewLowerL = 0x7f0900a0;
	public static int viewLowerM = 0x7f0900a1;
	public static int viewLowerN = 0x7f0900a2;
	public static int viewLowerO = 0x7f0900a3;
	public static int viewLowerP = 0x7f0900a4;
	public static int viewLowerQ = 0x7f0900a5;
	public static int viewLowerR = 0x7f0900a6;
	public static int viewLowerS = 0x7f0900a7;
	public static int viewLowerT = 0x7f0900a8;
	public static int viewLowerU = 0x7f0900db;
	public static int viewLowerV = 0x7f0900e0;
	public static int viewLowerW = 0x7f0900e1;
	public static int viewLowerX = 0x7f0900e3;
	public static int viewLowerY = 0x7f0900e4;
	public static int viewLowerZ = 0x7f0900e5;
	/**
	 * The uppercase run starts at 0x7f0900e6, one above viewLowerZ, with no gap at the switch.
	 */
	public static int viewA = 0x7f0900e6;
	public static int viewB = 0x7f0900e7;
	public static int viewC = 0x7f0900e8;
	public static int viewD = 0x7f09011f;
	public static int viewE = 0x7f090120;
	public static int viewF = 0x7f090121;
	public static int viewG = 0x7f090122;
	public static int viewH = 0x7f090123;
	public static int viewI = 0x7f090124;
	public static int viewJ = 0x7f090126;
	public static int viewK = 0x7f090135;
	public static int viewL = 0x7f090136;
	public static int viewM = 0x7f090139;
	public static int viewN = 0x7f090140;
	public static int viewO = 0x7f090141;
	public static int viewP = 0x7f090142;
	public static int viewQ = 0x7f090143;
	public static int viewR = 0x7f090144;
	public static int viewS = 0x7f090146;
	public static int viewT = 0x7f090149;
	public static int viewU = 0x7f09014a;
	public static int viewV = 0x7f09014c;
	public static int viewW = 0x7f09014d;
	public static int viewX = 0x7f090160;
	public static int viewY = 0x7f090164;
	public static int viewZ = 0x7f09016c;
	/**
	 * Suffix 0 begins, and the value jumps from 0x7f09016c to 0x7f090181. The numeric order still
	 * follows the declaration order.
	 */
	public static int viewLowerA0 = 0x7f090181;
	public static int viewLowerB0 = 0x7f090183;
	public static int viewLowerC0 = 0x7f090184;
	public static int viewLowerD0 = 0x7f09018c;
	public static int viewLowerE0 = 0x7f09018d;
	public static int viewLowerF0 = 0x7f09018e;
	public static int viewLowerG0 = 0x7f09018f;
	public static int viewLowerH0 = 0x7f090190;
	public static int viewLowerI0 = 0x7f090191;
	public static int viewLowerJ0 = 0x7f0901b3;
	public static int viewLowerK0 = 0x7f0901b4;
	public static int viewLowerL0 = 0x7f0901b7;
	public static int viewLowerM0 = 0x7f0901b8;
	public static int viewLowerN0 = 0x7f0901ba;
	public static int viewLowerO0 = 0x7f0901bb;
	public static int viewLowerP0 = 0x7f0901be;
	public static int viewLowerQ0 = 0x7f0901bf;
	public static int viewLowerR0 = 0x7f0901c1;
	public static int viewLowerS0 = 0x7f0901cf;
	public static int viewLowerT0 = 0x7f0901de;
	public static int viewLowerU0 = 0x7f0901df;
	public static int viewLowerV0 = 0x7f0901e0;
	/**
	 * One of the larger skips, from 0x7f0901e0 to 0x7f090209; gaps carry no meaning the code
	 * relies on.
	 */
	public static int viewLowerW0 = 0x7f090209;
	public static int viewLowerX0 = 0x7f09021c;
	public static int viewLowerY0 = 0x7f090221;
	public static int viewLowerZ0 = 0x7f090223;
	/**
	 * The uppercase run for suffix 0 continues directly at 0x7f090224, one above viewLowerZ0.
	 */
	public static int viewA0 = 0x7f090224;
	public static int viewB0 = 0x7f09023d;
	public static int viewC0 = 0x7f09023e;
	public static int viewD0 = 0x7f090241;
	public static int viewE0 = 0x7f090242;
	public static int viewF0 = 0x7f090243;
	public static int viewG0 = 0x7f090244;
	public static int viewH0 = 0x7f090245;
	public static int viewI0 = 0x7f090246;
	public static int viewJ0 = 0x7f090249;
	public static int viewK0 = 0x7f09024a;
	public static int viewL0 = 0x7f09024b;
	public static int viewM0 = 0x7f09024c;
	public static int viewN0 = 0x7f09024d;
	public static int viewO0 = 0x7f09024e;
	public static int viewP0 = 0x7f090251;
	public static int viewQ0 = 0x7f090252;
	public static int viewR0 = 0x7f090253;
	public static int viewS0 = 0x7f090254;
	public static int viewT0 = 0x7f09026c;
	public static int viewU0 = 0x7f09027c;
	public static int viewV0 = 0x7f09027d;
	public static int viewW0 = 0x7f09027f;
	public static int viewX0 = 0x7f090283;
	public static int viewY0 = 0x7f090284;
	public static int viewZ0 = 0x7f090285;
	/**
	 * Suffix 1 starts at 0x7f090286, immediately after viewZ0 at 0x7f090285.
	 */
	public static int viewLowerA1 = 0x7f090286;
	public static int viewLowerB1 = 0x7f0902a2;
	public static int viewLowerC1 = 0x7f0902a3;
	public static int viewLowerD1 = 0x7f0902a4;
	public static int viewLowerE1 = 0x7f0902a5;
	public static int viewLowerF1 = 0x7f0902a6;
	public static int viewLowerG1 = 0x7f0902a7;
	public static int viewLowerH1 = 0x7f0902a8;
	public static int viewLowerI1 = 0x7f0902a9;
	public static int viewLowerJ1 = 0x7f0902bd;
	public static int viewLowerK1 = 0x7f0902be;
	public static int viewLowerL1 = 0x7f0902bf;
	public static int viewLowerM1 = 0x7f0902c3;
	public static int viewLowerN1 = 0x7f0902d1;
	public static int viewLowerO1 = 0x7f0902d2;
	public static int viewLowerP1 = 0x7f0902d3;
	public static int viewLowerQ1 = 0x7f0902e3;
	public static int viewLowerR1 = 0x7f0902ec;
	public static int viewLowerS1 = 0x7f0902ed;
	public static int viewLowerT1 = 0x7f0902ee;
	public static int viewLowerU1 = 0x7f0902f1;
	public static int viewLowerV1 = 0x7f0902f3;
	public static int viewLowerW1 = 0x7f0902f5;
	public static int viewLowerX1 = 0x7f0902f6;
	public static int viewLowerY1 = 0x7f0902f7;
	public static int viewLowerZ1 = 0x7f0902f8;
	/**
	 * Uppercase suffix 1 follows on at 0x7f0902f9, one above viewLowerZ1.
	 */
	public static int viewA1 = 0x7f0902f9;
	public static int viewB1 = 0x7f0902fa;
	public static int viewC1 = 0x7f0902fc;
	public static int viewD1 = 0x7f09031d;
	public static int viewE1 = 0x7f09031e;
	public static int viewF1 = 0x7f090320;
	public static int viewG1 = 0x7f090321;
	public static int viewH1 = 0x7f090322;
	public static int viewI1 = 0x7f090342;
	public static int viewJ1 = 0x7f090346;
	public static int viewK1 = 0x7f09034b;
	public static int viewL1 = 0x7f090352;
	public static int viewM1 = 0x7f090379;
	public static int viewN1 = 0x7f09037f;
	public static int viewO1 = 0x7f090380;
	public static int viewP1 = 0x7f090381;
	public static int viewQ1 = 0x7f090382;
	public static int viewR1 = 0x7f090383;
	public static int viewS1 = 0x7f090386;
	public static int viewT1 = 0x7f0903a0;
	public static int viewU1 = 0x7f0903ae;
	public static int viewV1 = 0x7f0903af;
	public static int viewW1 = 0x7f0903b0;
	public static int viewX1 = 0x7f0903b2;
	public static int viewY1 = 0x7f0903b3;
	public static int viewZ1 = 0x7f0903b4;
	/**
	 * Suffix 2 starts at 0x7f0903b5, one above viewZ1.
	 */
	public static int viewLowerA2 = 0x7f0903b5;
	public static int viewLowerB2 = 0x7f0903b6;
	public static int viewLowerC2 = 0x7f0903eb;
	public static int viewLowerD2 = 0x7f0903ec;
	public static int viewLowerE2 = 0x7f0903ed;
	public static int viewLowerF2 = 0x7f0903ef;
	public static int viewLowerG2 = 0x7f0903f0;
	public static int viewLowerH2 = 0x7f0903f1;
	public static int viewLowerI2 = 0x7f0903f2;
	public static int viewLowerJ2 = 0x7f0903f3;
	public static int viewLowerK2 = 0x7f0903f4;
	public static int viewLowerL2 = 0x7f0903f5;
	public static int viewLowerM2 = 0x7f0903fb;
	public static int viewLowerN2 = 0x7f0903fc;
	public static int viewLowerO2 = 0x7f0903fd;
	public static int viewLowerP2 = 0x7f0903ff;
	public static int viewLowerQ2 = 0x7f090425;
	public static int viewLowerR2 = 0x7f090429;
	public static int viewLowerS2 = 0x7f09042b;
	public static int viewLowerT2 = 0x7f09042c;
	public static int viewLowerU2 = 0x7f09042d;
	public static int viewLowerV2 = 0x7f09042e;
	public static int viewLowerW2 = 0x7f09042f;
	public static int viewLowerX2 = 0x7f090430;
	public static int viewLowerY2 = 0x7f090431;
	public static int viewLowerZ2 = 0x7f090434;
	/**
	 * Here the run switches with a gap, from 0x7f090434 to 0x7f09043d.
	 */
	public static int viewA2 = 0x7f09043d;
	public static int viewB2 = 0x7f090458;
	public static int viewC2 = 0x7f090459;
	public static int viewD2 = 0x7f090467;
	public static int viewE2 = 0x7f090468;
	public static int viewF2 = 0x7f090473;
	public static int viewG2 = 0x7f090474;
	public static int viewH2 = 0x7f090476;
	public static int viewI2 = 0x7f09047b;
	public static int viewJ2 = 0x7f090489;
	public static int viewK2 = 0x7f09048a;
	public static int viewL2 = 0x7f09048b;
	public static int viewM2 = 0x7f09048c;
	public static int viewN2 = 0x7f09048d;
	public static int viewO2 = 0x7f09048e;
	public static int viewP2 = 0x7f09048f;
	public static int viewQ2 = 0x7f090490;
	public static int viewR2 = 0x7f090492;
	public static int viewS2 = 0x7f090494;
	public static int viewT2 = 0x7f090495;
	public static int viewU2 = 0x7f090496;
	public static int viewV2 = 0x7f090497;
	public static int viewW2 = 0x7f090498;
	public static int viewX2 = 0x7f090499;
	public static int viewY2 = 0x7f09049b;
	public static int viewZ2 = 0x7f09049c;
	/**
	 * Suffix 3 begins at 0x7f0904a1, skipping from 0x7f09049c.
	 */
	public static int viewLowerA3 = 0x7f0904a1;
	public static int viewLowerB3 = 0x7f0904a6;
	public static int viewLowerC3 = 0x7f0904a8;
	public static int viewLowerD3 = 0x7f0904ab;
	public static int viewLowerE3 = 0x7f0904b1;
	public static int viewLowerF3 = 0x7f0904b2;
	public static int viewLowerG3 = 0x7f0904b3;
	public static int viewLowerH3 = 0x7f0904b6;
	public static int viewLowerI3 = 0x7f0904b7;
	public static int viewLowerJ3 = 0x7f0904b9;
	public static int viewLowerK3 = 0x7f0904c5;
	public static int viewLowerL3 = 0x7f0904ce;
	public static int viewLowerM3 = 0x7f0904e1;
	public static int viewLowerN3 = 0x7f0904e2;
	public static int viewLowerO3 = 0x7f0904fc;
	public static int viewLowerP3 = 0x7f0904fe;
	public static int viewLowerQ3 = 0x7f090502;
	public static int viewLowerR3 = 0x7f090503;
	public static int viewLowerS3 = 0x7f090516;
	public static int viewLowerT3 = 0x7f090518;
	public static int viewLowerU3 = 0x7f09051a;
	public static int viewLowerV3 = 0x7f09051f;
	public static int viewLowerW3 = 0x7f090520;
	public static int viewLowerX3 = 0x7f090521;
	public static int viewLowerY3 = 0x7f09054d;
	public static int viewLowerZ3 = 0x7f09054f;
	/**
	 * Uppercase suffix 3 starts after a gap, from 0x7f09054f to 0x7f090562.
	 */
	public static int viewA3 = 0x7f090562;
	public static int viewB3 = 0x7f090573;
	public static int viewC3 = 0x7f090574;
	public static int viewD3 = 0x7f090575;
	public static int viewE3 = 0x7f090594;
	public static int viewF3 = 0x7f0905a2;
	public static int viewG3 = 0x7f0905a3;
	public static int viewH3 = 0x7f0905aa;
	public static int viewI3 = 0x7f0905ad;
	public static int viewJ3 = 0x7f0905b1;
	public static int viewK3 = 0x7f0905b2;
	public static int viewL3 = 0x7f0905b4;
	public static int viewM3 = 0x7f0905ba;
	public static int viewN3 = 0x7f0905bb;
	public static int viewO3 = 0x7f0905bc;
	public static int viewP3 = 0x7f0905c6;
	public static int viewQ3 = 0x7f0905c7;
	public static int viewR3 = 0x7f0905ee;
	public static int viewS3 = 0x7f0905f4;
	public static int viewT3 = 0x7f0905f5;
	public static int viewU3 = 0x7f0905f6;
	public static int viewV3 = 0x7f0905fc;
	public static int viewW3 = 0x7f09061e;
	public static int viewX3 = 0x7f09061f;
	public static int viewY3 = 0x7f09063a;
	public static int viewZ3 = 0x7f09063b;
	/**
	 * Suffix 4 begins at 0x7f09063c, one above viewZ3.
	 */
	public static int viewLowerA4 = 0x7f09063c;
	public static int viewLowerB4 = 0x7f09063d;
	public static int viewLowerC4 = 0x7f09063e;
	public static int viewLowerD4 = 0x7f09063f;
	public static int viewLowerE4 = 0x7f090641;
	public static int viewLowerF4 = 0x7f090642;
	public static int viewLowerG4 = 0x7f090643;
	public static int viewLowerH4 = 0x7f090644;
	public static int viewLowerI4 = 0x7f090645;
	public static int viewLowerJ4 = 0x7f090646;
	public static int viewLowerK4 = 0x7f090647;
	public static int viewLowerL4 = 0x7f090650;
	public static int viewLowerM4 = 0x7f090660;
	public static int viewLowerN4 = 0x7f090661;
	public static int viewLowerO4 = 0x7f090663;
	public static int viewLowerP4 = 0x7f09066a;
	public static int viewLowerQ4 = 0x7f09066c;
	public static int viewLowerR4 = 0x7f09066d;
	public static int viewLowerS4 = 0x7f09066e;
	public static int viewLowerT4 = 0x7f090670;
	public static int viewLowerU4 = 0x7f09067c;
	public static int viewLowerV4 = 0x7f09067d;
	public static int viewLowerW4 = 0x7f09067e;
	public static int viewLowerX4 = 0x7f09067f;
	public static int viewLowerY4 = 0x7f090682;
	public static int viewLowerZ4 = 0x7f090683;
	/**
	 * Uppercase suffix 4 continues at 0x7f090684, one above viewLowerZ4.
	 */
	public static int viewA4 = 0x7f090684;
	public static int viewB4 = 0x7f090685;
	public static int viewC4 = 0x7f090686;
	public static int viewD4 = 0x7f090687;
	public static int viewE4 = 0x7f090688;
	public static int viewF4 = 0x7f090689;
	public static int viewG4 = 0x7f09068a;
	public static int viewH4 = 0x7f09068b;
	public static int viewI4 = 0x7f09068d;
	public static int viewJ4 = 0x7f09068e;
	public static int viewK4 = 0x7f090692;
	public static int viewL4 = 0x7f090699;
	public static int viewM4 = 0x7f09069a;
	public static int viewN4 = 0x7f0906a3;
	public static int viewO4 = 0x7f0906a4;
	public static int viewP4 = 0x7f0906a6;
	public static int viewQ4 = 0x7f0906a7;
	public static int viewR4 = 0x7f0906a8;
	public static int viewS4 = 0x7f0906a9;
	public static int viewT4 = 0x7f0906b2;
	public static int viewU4 = 0x7f0906b6;
	public static int viewV4 = 0x7f0906c0;
	public static int viewW4 = 0x7f0906d1;
	public static int viewX4 = 0x7f0906d7;
	public static int viewY4 = 0x7f0906d8;
	public static int viewZ4 = 0x7f0906d9;
	/**
	 * Suffix 5 starts at 0x7f0906e7, after a gap from 0x7f0906d9.
	 */
	public static int viewLowerA5 = 0x7f0906e7;
	public static int viewLowerB5 = 0x7f0906eb;
	public static int viewLowerC5 = 0x7f0906ed;
	public static int viewLowerD5 = 0x7f0906ee;
	public static int viewLowerE5 = 0x7f0906ef;
	public static int viewLowerF5 = 0x7f0906f0;
	public static int viewLowerG5 = 0x7f090700;
	public static int viewLowerH5 = 0x7f09070d;
	public static int viewLowerI5 = 0x7f090712;
	public static int viewLowerJ5 = 0x7f090713;
	public static int viewLowerK5 = 0x7f09071b;
	public static int viewLowerL5 = 0x7f09071c;
	public static int viewLowerM5 = 0x7f09071d;
	public static int viewLowerN5 = 0x7f09071f;
	public static int viewLowerO5 = 0x7f09072b;
	public static int viewLowerP5 = 0x7f09072e;
	public static int viewLowerQ5 = 0x7f090730;
	public static int viewLowerR5 = 0x7f09073a;
	public static int viewLowerS5 = 0x7f090741;
	public static int viewLowerT5 = 0x7f090742;
	public static int viewLowerU5 = 0x7f090743;
	public static int viewLowerV5 = 0x7f090744;
	public static int viewLowerW5 = 0x7f090745;
	public static int viewLowerX5 = 0x7f090746;
	public static int viewLowerY5 = 0x7f090750;
	public static int viewLowerZ5 = 0x7f090752;
	/**
	 * Uppercase suffix 5 follows at 0x7f090753, one above viewLowerZ5.
	 */
	public static int viewA5 = 0x7f090753;
	public static int viewB5 = 0x7f090755;
	public static int viewC5 = 0x7f090756;
	public static int viewD5 = 0x7f090758;
	public static int viewE5 = 0x7f090759;
	public static int viewF5 = 0x7f09075a;
	public static int viewG5 = 0x7f090769;
	public static int viewH5 = 0x7f09077f;
	public static int viewI5 = 0x7f090780;
	public static int viewJ5 = 0x7f090791;
	public static int viewK5 = 0x7f090792;
	public static int viewL5 = 0x7f090793;
	public static int viewM5 = 0x7f090796;
	public static int viewN5 = 0x7f0907aa;
	public static int viewO5 = 0x7f0907ab;
	public static int viewP5 = 0x7f0907ac;
	public static int viewQ5 = 0x7f0907ad;
	public static int viewR5 = 0x7f0907ae;
	public static int viewS5 = 0x7f0907af;
	public static int viewT5 = 0x7f0907b0;
	public static int viewU5 = 0x7f0907b1;
	public static int viewV5 = 0x7f0907b9;
	public static int viewW5 = 0x7f0907d9;
	public static int viewX5 = 0x7f0907ec;
	public static int viewY5 = 0x7f0907ed;
	public static int viewZ5 = 0x7f0907ee;
	/**
	 * Suffix 6 starts at 0x7f0907f0, skipping 0x7f0907ef.
	 */
	public static int viewLowerA6 = 0x7f0907f0;
	public static int viewLowerB6 = 0x7f0907f1;
	public static int viewLowerC6 = 0x7f0907f2;
	public static int viewLowerD6 = 0x7f0907f3;
	public static int viewLowerE6 = 0x7f0907f4;
	public static int viewLowerF6 = 0x7f090804;
	public static int viewLowerG6 = 0x7f090805;
	public static int viewLowerH6 = 0x7f09080c;
	public static int viewLowerI6 = 0x7f09080d;
	public static int viewLowerJ6 = 0x7f09080f;
	public static int viewLowerK6 = 0x7f090810;
	public static int viewLowerL6 = 0x7f090811;
	public static int viewLowerM6 = 0x7f090812;
	public static int viewLowerN6 = 0x7f090813;
	public static int viewLowerO6 = 0x7f090817;
	public static int viewLowerP6 = 0x7f090818;
	public static int viewLowerQ6 = 0x7f090819;
	public static int viewLowerR6 = 0x7f09081a;
	public static int viewLowerS6 = 0x7f09081b;
	public static int viewLowerT6 = 0x7f09081d;
	public static int viewLowerU6 = 0x7f090822;
	public static int viewLowerV6 = 0x7f09082f;
	public static int viewLowerW6 = 0x7f09084a;
	public static int viewLowerX6 = 0x7f09084c;
	public static int viewLowerY6 = 0x7f09084d;
	public static int viewLowerZ6 = 0x7f09084e;
	/**
	 * The last uppercase run starts at 0x7f09085b, a gap from 0x7f09084e.
	 */
	public static int viewA6 = 0x7f09085b;
	public static int viewB6 = 0x7f09086a;
	public static int viewC6 = 0x7f09086b;
	public static int viewD6 = 0x7f09086c;
	public static int viewE6 = 0x7f090874;
	public static int viewF6 = 0x7f09087d;
	public static int viewG6 = 0x7f090881;
	public static int viewH6 = 0x7f090883;
	public static int viewI6 = 0x7f090885;
	public static int viewJ6 = 0x7f090894;
	public static int viewK6 = 0x7f09089b;
	public static int viewL6 = 0x7f0908a0;
	public static int viewM6 = 0x7f0908b0;
	public static int viewN6 = 0x7f0908b1;
	public static int viewO6 = 0x7f0908b5;
	public static int viewP6 = 0x7f0908b6;
	public static int viewQ6 = 0x7f0908c3;
	public static int viewR6 = 0x7f0908d8;
	public static int viewS6 = 0x7f0908ed;
	public static int viewT6 = 0x7f090902;
	public static int viewU6 = 0x7f090907;
	/**
	 * The list ends at viewV6 with 0x7f09092c, the highest value here. The suffix-6 uppercase run
	 * stops after 22 names instead of 26, so the next name to add would be viewW6, with a value
	 * above this one.
	 */
	public static int viewV6 = 0x7f09092c;
}
