package app.res2;

/**
 * Compile-time int constants that are inlined into readers, named by their hex value like the
 * other classes in this package. Every value here shares the high bytes 0x7F0D. No two names can
 * hold the same value without colliding.
 */
public final class LayoutIds2 {
    /**
     * 0x7F0D0000 is 2131558400. Adding 0x23, which is 35, gives 2131558435.
     */
    public static final int ID_7F0D0023 = 2131558435;
    public static final int ID_7F0D0027 = 2131558439;
    public static final int ID_7F0D0028 = 2131558440;
    public static final int ID_7F0D0029 = 2131558441;
    public static final int ID_7F0D0033 = 2131558451;
    public static final int ID_7F0D0041 = 2131558465;
    public static final int ID_7F0D0043 = 2131558467;
    public static final int ID_7F0D0057 = 2131558487;
    public static final int ID_7F0D00A4 = 2131558564;
    public static final int ID_7F0D00C5 = 2131558597;
    public static final int ID_7F0D00C6 = 2131558598;
    public static final int ID_7F0D00C9 = 2131558601;
    public static final int ID_7F0D00CA = 2131558602;
    public static final int ID_7F0D00CB = 2131558603;
    public static final int ID_7F0D00CC = 2131558604;
    public static final int ID_7F0D00CD = 2131558605;
    public static final int ID_7F0D00CE = 2131558606;
    public static final int ID_7F0D00CF = 2131558607;
    public static final int ID_7F0D00D1 = 2131558609;
    public static final int ID_7F0D00D2 = 2131558610;
    public static final int ID_7F0D00D3 = 2131558611;
    public static final int ID_7F0D00D9 = 2131558617;
    public static final int ID_7F0D00DB = 2131558619;
    public static final int ID_7F0D00DE = 2131558622;
    public static final int ID_7F0D00E1 = 2131558625;
    public static final int ID_7F0D00E2 = 2131558626;
    public static final int ID_7F0D00E3 = 2131558627;
    /**
     * The suffix jumps from 0xE3 to 0x116 here. The value follows it exactly: 2131558400 plus 278
     * is 2131558678.
     */
    public static final int ID_7F0D0116 = 2131558678;
    public static final int ID_7F0D0117 = 2131558679;
    public static final int ID_7F0D0118 = 2131558680;
    public static final int ID_7F0D0119 = 2131558681;
    public static final int ID_7F0D0127 = 2131558695;
    public static final int ID_7F0D0128 = 2131558696;
    public static final int ID_7F0D0144 = 2131558724;
    public static final int ID_7F0D0145 = 2131558725;
    public static final int ID_7F0D0146 = 2131558726;
    public static final int ID_7F0D0147 = 2131558727;
    public static final int ID_7F0D0148 = 2131558728;
    public static final int ID_7F0D0149 = 2131558729;
    public static final int ID_7F0D014A = 2131558730;
    public static final int ID_7F0D014B = 2131558731;
    public static final int ID_7F0D014C = 2131558732;
    public static final int ID_7F0D014D = 2131558733;
    public static final int ID_7F0D014E = 2131558734;
    public static final int ID_7F0D014F = 2131558735;
    public static final int ID_7F0D0150 = 2131558736;
    public static final int ID_7F0D0151 = 2131558737;
    public static final int ID_7F0D0152 = 2131558738;
    public static final int ID_7F0D0153 = 2131558739;
    public static final int ID_7F0D0154 = 2131558740;
    public static final int ID_7F0D0155 = 2131558741;
    public static final int ID_7F0D0156 = 2131558742;
    public static final int ID_7F0D0157 = 2131558743;
    public static final int ID_7F0D0158 = 2131558744;
    public static final int ID_7F0D0159 = 2131558745;
    public static final int ID_7F0D015A = 2131558746;
    public static final int ID_7F0D015B = 2131558747;
    public static final int ID_7F0D015C = 2131558748;
    public static final int ID_7F0D015D = 2131558749;
    public static final int ID_7F0D015E = 2131558750;
    public static final int ID_7F0D015F = 2131558751;
    public static final int ID_7F0D0160 = 2131558752;
    public static final int ID_7F0D0161 = 2131558753;
    public static final int ID_7F0D0162 = 2131558754;
    public static final int ID_7F0D0163 = 2131558755;
    public static final int ID_7F0D0164 = 2131558756;
    public static final int ID_7F0D0165 = 2131558757;
    public static final int ID_7F0D0166 = 2131558758;
    public static final int ID_7F0D0167 = 2131558759;
    public static final int ID_7F0D0168 = 2131558760;
    public static final int ID_7F0D0169 = 2131558761;
    public static final int ID_7F0D016A = 2131558762;
    public static final int ID_7F0D016B = 2131558763;
    public static final int ID_7F0D016C = 2131558764;
    public static final int ID_7F0D016D = 2131558765;
    public static final int ID_7F0D016E = 2131558766;
    public static final int ID_7F0D016F = 2131558767;
    public static final int ID_7F0D0170 = 2131558768;
    public static final int ID_7F0D0171 = 2131558769;
    public static final int ID_7F0D0172 = 2131558770;
    public static final int ID_7F0D0173 = 2131558771;
    public static final int ID_7F0D0174 = 2131558772;
    public static final int ID_7F0D0175 = 2131558773;
    public static final int ID_7F0D0176 = 2131558774;
    public static final int ID_7F0D0177 = 2131558775;
    public static final int ID_7F0D0178 = 2131558776;
    public static final int ID_7F0D0179 = 2131558777;
    public static final int ID_7F0D017B = 2131558779;
    public static final int ID_7F0D018D = 2131558797;
    public static final int ID_7F0D018E = 2131558798;
    public static final int ID_7F0D018F = 2131558799;
    public static final int ID_7F0D01A5 = 2131558821;
    public static final int ID_7F0D01A6 = 2131558822;
    public static final int ID_7F0D01A7 = 2131558823;
    public static final int ID_7F0D01D5 = 2131558869;
    public static final int ID_7F0D01DF = 2131558879;
    public static final int ID_7F0D01E0 = 2131558880;
    public static final int ID_7F0D01E1 = 2131558881;
    public static final int ID_7F0D01E2 = 2131558882;
    public static final int ID_7F0D01E3 = 2131558883;
    public static final int ID_7F0D01E4 = 2131558884;
    public static final int ID_7F0D0210 = 2131558928;
    public static final int ID_7F0D0211 = 2131558929;
    public static final int ID_7F0D0212 = 2131558930;
    public static final int ID_7F0D0213 = 2131558931;
    public static final int ID_7F0D0214 = 2131558932;
    public static final int ID_7F0D0246 = 2131558982;
    public static final int ID_7F0D0247 = 2131558983;
    public static final int ID_7F0D0248 = 2131558984;
    public static final int ID_7F0D0249 = 2131558985;
    public static final int ID_7F0D0258 = 2131559000;
    public static final int ID_7F0D0259 = 2131559001;
    public static final int ID_7F0D025D = 2131559005;
    public static final int ID_7F0D025E = 2131559006;
    public static final int ID_7F0D025F = 2131559007;
    public static final int ID_7F0D0260 = 2131559008;
    public static final int ID_7F0D0262 = 2131559010;
    public static final int ID_7F0D0274 = 2131559028;
    /**
     * This is the highest value here. 0x275 is 629, and 2131558400 plus 629 is 2131559029.
     */
    public static final int ID_7F0D0275 = 2131559029;
}
