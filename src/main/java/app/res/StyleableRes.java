/*
 * Fixed integer tables: int arrays, each listing its entries in ascending order with no repeats
 * inside one array, then int constants whose values all lie between 0 and 62. Nothing here
 * computes or changes anything, and the class declares no methods. Many values are shared across
 * arrays and across constants, so no entry or value points to a single field. Every ATTR_ field is
 * a compile-time constant, so its value is copied into each class that reads it and a change
 * reaches those classes only when they are recompiled.
 */
package app.res;

public final class StyleableRes {
    /**
     * Three smaller values come first, then five larger ones; 2130968912 also sits in ATTRS_u,
     * ATTRS_j1, ATTRS_a1, ATTRS_O1 and ATTRS_y3, so an entry's value alone does not tell which
     * array it came from.
     */
    public static final int[] ATTRS_a = { 16842964, 16843919, 16844096, 2130968912, 2130968933, 2130969164, 2130969165, 2130969523 };
    /**
     * Its last three entries, 2130969369, 2130969371 and 2130969372, are exactly the contents of
     * ATTRS_I1, in the same order.
     */
    public static final int[] ATTRS_u = { 2130968653, 2130968912, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130969011,
            2130969369, 2130969371, 2130969372 };
    public static final int[] ATTRS_m = { 2130968645, 2130968655, 2130968657, 2130969020, 2130969316, 2130969358, 2130969690 };
    public static final int[] ATTRS_j = { 2130969161, 2130969162 };
    /**
     * Shares 2130969459 and 2130969493 with ATTRS_i2, so the same values sit at indexes 4 and 6
     * here but at 1 and 2 in ATTRS_i2.
     */
    public static final int[] ATTRS_L0 = { 2130968731, 2130968750, 2130968751, 2130968752, 2130969459, 2130969492, 2130969493 };
    public static final int[] ATTRS_T0 = { 2130968763, 2130968766 };
    public static final int[] ATTRS_W0 = { 2130968764, 2130969308, 2130969460 };
    public static final int[] ATTRS_G = { 16843840, 2130968653, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672,
            2130968673, 2130968674, 2130968997, 2130969461, 2130969464 };
    public static final int[] ATTRS_T = { 16843071, 16843072, 2130968719, 2130968720, 2130968722, 2130968724, 2130968725, 2130968726,
            2130968821, 2130968822, 2130968824, 2130968825, 2130968827 };
    /**
     * Forty-two entries, so valid indexes run from 0 to 41; seven smaller values open the array
     * before the larger run starts.
     */
    public static final int[] ATTRS_V = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968732, 2130968733,
            2130968736, 2130968737, 2130968739, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745,
            2130968746, 2130968747, 2130968748, 2130968749, 2130968754, 2130968755, 2130968756, 2130968758,
            2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968924,
            2130969009, 2130969024, 2130969028, 2130969436, 2130969461, 2130969464, 2130969475, 2130969605,
            2130969609 };
    public static final int[] ATTRS_a1 = { 2130968777, 2130968912, 2130968942, 2130969009, 2130969475, 2130969488 };
    public static final int[] ATTRS_g1 = { 2130968664, 2130968665 };
    public static final int[] ATTRS_j1 = { 16842766, 2130968653, 2130968654, 2130968685, 2130968912, 2130968924, 2130968949, 2130968950,
            2130969009, 2130969021, 2130969319, 2130969415, 2130969436, 2130969461, 2130969464, 2130969475,
            2130969685 };
    public static final int[] ATTRS_z1 = { 2130968664 };
    public static final int[] ATTRS_B1 = { 2130969066, 2130969168 };
    public static final int[] ATTRS_E1 = { 16843017, 16843264, 2130968994 };
    public static final int[] ATTRS_I1 = { 2130969369, 2130969371, 2130969372 };
    public static final int[] ATTRS_M1 = { 16843296 };
    /**
     * Indexes 1 to 4 (16843191 through 16843194) match the first four entries of ATTRS_v2, and its
     * last five match the tail of ATTRS_G2 except that 2130969519 appears only in ATTRS_G2.
     */
    public static final int[] ATTRS_O1 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968838,
            2130968912, 2130969022, 2130969025, 2130969026, 2130969027, 2130969029, 2130969030, 2130969436,
            2130969461, 2130969464, 2130969526, 2130969527 };
    public static final int[] ATTRS_i2 = { 2130968730, 2130969459, 2130969493 };
    public static final int[] ATTRS_m2 = { 16843277, 2130968863, 2130968864, 2130968865, 2130968866, 2130969357, 2130969422, 2130969711,
            2130969712, 2130969713 };
    public static final int[] ATTRS_v2 = { 16843191, 16843192, 16843193, 16843194, 2130969050, 2130969059, 2130969060, 2130969067,
            2130969068, 2130969072 };
    public static final int[] ATTRS_G2 = { 16843237, 2130968723, 2130968732, 2130968734, 2130968735, 2130968736, 2130969436, 2130969461,
            2130969464, 2130969519, 2130969526, 2130969527 };
    /**
     * Holds the same two values as ATTRS_T2, but each initializer builds its own array, so the two
     * fields are distinct objects: == between them is false and a write into one leaves the other
     * unchanged.
     */
    public static final int[] ATTRS_Q2 = { 2130968717, 2130969686 };
    public static final int[] ATTRS_T2 = { 2130968717, 2130969686 };
    /**
     * These two values also appear side by side, in this order, in ATTRS_G, ATTRS_V, ATTRS_j1,
     * ATTRS_O1, ATTRS_G2 and ATTRS_C4.
     */
    public static final int[] ATTRS_W2 = { 2130969461, 2130969464 };
    public static final int[] ATTRS_Z2 = { 16843958, 16844159, 2130969167 };
    /**
     * Differs from ATTRS_Z2 only in its first entry; 16842804 also opens ATTRS_V, ATTRS_M5 and
     * ATTRS_Q5.
     */
    public static final int[] ATTRS_d3 = { 16842804, 16844159, 2130969167 };
    public static final int[] ATTRS_h3 = { 2130969352 };
    public static final int[] ATTRS_j3 = { 2130969308 };
    public static final int[] ATTRS_l3 = { 2130968671 };
    /**
     * Two runs of consecutive values, 2130968833 to 2130968837 and 2130968839 to 2130968843; the
     * skipped 2130968838 appears in ATTRS_O1.
     */
    public static final int[] ATTRS_n3 = { 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968839, 2130968840, 2130968841,
            2130968842, 2130968843 };
    public static final int[] ATTRS_y3 = { 16843039, 2130968610, 2130968626, 2130968650, 2130968653, 2130968654, 2130968912, 2130969314 };
    public static final int[] ATTRS_H3 = { 16842754, 16842994, 16843087 };
    /**
     * Twenty-six entries counting up by one from 2130969549 to 2130969575, with 2130969572 the
     * only value skipped.
     */
    public static final int[] ATTRS_L3 = { 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556,
            2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564,
            2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969573,
            2130969574, 2130969575 };
    public static final int[] ATTRS_m4 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968982, 2130968991, 2130969580, 2130969608 };
    public static final int[] ATTRS_A4 = { 2130969606 };
    /**
     * The longest array here; most entries come in short runs of consecutive values, such as
     * 2130968691 to 2130968700.
     */
    public static final int[] ATTRS_C4 = { 16842766, 16842906, 16843088, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695,
            2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968844, 2130968845,
            2130968846, 2130968847, 2130968848, 2130968849, 2130968916, 2130968917, 2130968918, 2130968919,
            2130968920, 2130968921, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930,
            2130968931, 2130968934, 2130969004, 2130969005, 2130969006, 2130969007, 2130969014, 2130969015,
            2130969016, 2130969017, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969397,
            2130969398, 2130969399, 2130969410, 2130969411, 2130969412, 2130969461, 2130969464, 2130969511,
            2130969512, 2130969513, 2130969514, 2130969515, 2130969534, 2130969535, 2130969536 };
    public static final int[] ATTRS_M5 = { 16842804, 2130968922, 2130968923 };
    /**
     * The last entry, 2130968653, is shared with ATTRS_u, ATTRS_G, ATTRS_j1, ATTRS_O1 and
     * ATTRS_y3.
     */
    public static final int[] ATTRS_Q5 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653 };
    /**
     * From here on each field is one int, and values repeat: ATTR_A1, ATTR_C1, ATTR_F1 and ATTR_H,
     * among others, are all 0. Declarations run in ASCII order of the suffix, capitals before
     * lower case, so ATTR_Z4 is followed by ATTR_a0 even though values do not follow that order.
     */
    public static final int ATTR_A = 5;
    public static final int ATTR_A0 = 30;
    public static final int ATTR_A1 = 0;
    public static final int ATTR_A2 = 4;
    public static final int ATTR_A3 = 1;
    /**
     * Continues the suffix-5 run that climbs by one from ATTR_a5 = 23 to ATTR_z5 = 48: ATTR_A5 =
     * 49 and ATTR_B5 = 50, up to ATTR_D5 = 52.
     */
    public static final int ATTR_A5 = 49;
    public static final int ATTR_B = 6;
    /**
     * Part of the suffix-0 run that climbs by one from ATTR_a0 = 4 to ATTR_z0 = 29 and goes on
     * from ATTR_A0 = 30 to ATTR_H0 = 37.
     */
    public static final int ATTR_B0 = 31;
    public static final int ATTR_B2 = 5;
    public static final int ATTR_B3 = 2;
    public static final int ATTR_B4 = 0;
    public static final int ATTR_B5 = 50;
    public static final int ATTR_C = 7;
    public static final int ATTR_C0 = 32;
    public static final int ATTR_C1 = 0;
    public static final int ATTR_C2 = 6;
    public static final int ATTR_C3 = 3;
    public static final int ATTR_C5 = 51;
    public static final int ATTR_D = 8;
    public static final int ATTR_D0 = 33;
    public static final int ATTR_D1 = 1;
    public static final int ATTR_D2 = 7;
    public static final int ATTR_D3 = 4;
    /**
     * ATTR_D4 through ATTR_Z4 climb by one from 0 to 22; ATTR_B4 above is also 0.
     */
    public static final int ATTR_D4 = 0;
    public static final int ATTR_D5 = 52;
    public static final int ATTR_E = 9;
    public static final int ATTR_E0 = 34;
    public static final int ATTR_E2 = 8;
    public static final int ATTR_E3 = 5;
    public static final int ATTR_E4 = 1;
    /**
     * ATTR_D5 is 52 and ATTR_E5 is 55, so no suffix-5 name holds 53 or 54; from here the run
     * climbs by one again up to ATTR_L5 = 62, the largest value in the class.
     */
    public static final int ATTR_E5 = 55;
    public static final int ATTR_F = 10;
    public static final int ATTR_F0 = 35;
    public static final int ATTR_F1 = 0;
    public static final int ATTR_F2 = 9;
    public static final int ATTR_F3 = 6;
    public static final int ATTR_F4 = 2;
    public static final int ATTR_F5 = 56;
    public static final int ATTR_G0 = 36;
    public static final int ATTR_G1 = 1;
    public static final int ATTR_G3 = 7;
    public static final int ATTR_G4 = 3;
    public static final int ATTR_G5 = 57;
    /**
     * ATTR_H through ATTR_S, the capitals with no digit, climb by one from 0 to 11, while ATTR_A
     * through ATTR_F climb from 5 to 10, so ATTR_A and ATTR_M are both 5.
     */
    public static final int ATTR_H = 0;
    public static final int ATTR_H0 = 37;
    public static final int ATTR_H1 = 2;
    /**
     * ATTR_H2 through ATTR_N2 climb from 0 to 6, then ATTR_O2 jumps to 10, so among capital
     * suffix-2 names the values 7, 8 and 9 come only from ATTR_D2, ATTR_E2 and ATTR_F2.
     */
    public static final int ATTR_H2 = 0;
    public static final int ATTR_H4 = 4;
    public static final int ATTR_H5 = 58;
    public static final int ATTR_I = 1;
    /**
     * ATTR_H0 is 37 and ATTR_I0 is 39, so no suffix-0 name holds 38; ATTR_J0 and ATTR_K0 follow at
     * 40 and 41.
     */
    public static final int ATTR_I0 = 39;
    public static final int ATTR_I2 = 1;
    public static final int ATTR_I3 = 0;
    public static final int ATTR_I4 = 5;
    public static final int ATTR_I5 = 59;
    public static final int ATTR_J = 2;
    public static final int ATTR_J0 = 40;
    public static final int ATTR_J1 = 0;
    public static final int ATTR_J2 = 2;
    public static final int ATTR_J3 = 1;
    public static final int ATTR_J4 = 6;
    public static final int ATTR_J5 = 60;
    public static final int ATTR_K = 3;
    public static final int ATTR_K0 = 41;
    public static final int ATTR_K1 = 1;
    public static final int ATTR_K2 = 3;
    public static final int ATTR_K3 = 2;
    public static final int ATTR_K4 = 7;
    public static final int ATTR_K5 = 61;
    public static final int ATTR_L = 4;
    public static final int ATTR_L1 = 2;
    public static final int ATTR_L2 = 4;
    public static final int ATTR_L4 = 8;
    public static final int ATTR_L5 = 62;
    public static final int ATTR_M = 5;
    /**
     * ATTR_M0 through ATTR_S0 climb from 0 to 6, and the lower-case suffix-0 run starts at 4, so
     * ATTR_Q0 and ATTR_a0 share the value 4.
     */
    public static final int ATTR_M0 = 0;
    public static final int ATTR_M2 = 5;
    /**
     * ATTR_M3 through ATTR_Z3 climb by one from 0 to 13 with no gap.
     */
    public static final int ATTR_M3 = 0;
    public static final int ATTR_M4 = 9;
    public static final int ATTR_N = 6;
    public static final int ATTR_N0 = 1;
    public static final int ATTR_N1 = 0;
    public static final int ATTR_N2 = 6;
    public static final int ATTR_N3 = 1;
    public static final int ATTR_N4 = 10;
    /**
     * ATTR_N5 to ATTR_P5 hold 0 to 2, then ATTR_R5 starts again at 0 and the run climbs to ATTR_X5
     * = 6; there is no ATTR_Q5 int between them.
     */
    public static final int ATTR_N5 = 0;
    public static final int ATTR_O = 7;
    public static final int ATTR_O0 = 2;
    public static final int ATTR_O2 = 10;
    public static final int ATTR_O3 = 2;
    public static final int ATTR_O4 = 11;
    public static final int ATTR_O5 = 1;
    public static final int ATTR_P = 8;
    public static final int ATTR_P0 = 3;
    public static final int ATTR_P1 = 0;
    public static final int ATTR_P2 = 11;
    public static final int ATTR_P3 = 3;
    public static final int ATTR_P4 = 12;
    public static final int ATTR_P5 = 2;
    public static final int ATTR_Q = 9;
    public static final int ATTR_Q0 = 4;
    public static final int ATTR_Q1 = 1;
    public static final int ATTR_Q3 = 4;
    public static final int ATTR_Q4 = 13;
    public static final int ATTR_R = 10;
    public static final int ATTR_R0 = 5;
    public static final int ATTR_R1 = 2;
    public static final int ATTR_R2 = 0;
    public static final int ATTR_R3 = 5;
    public static final int ATTR_R4 = 14;
    public static final int ATTR_R5 = 0;
    public static final int ATTR_S = 11;
    public static final int ATTR_S0 = 6;
    public static final int ATTR_S1 = 3;
    public static final int ATTR_S2 = 1;
    public static final int ATTR_S3 = 6;
    public static final int ATTR_S4 = 15;
    public static final int ATTR_S5 = 1;
    public static final int ATTR_T1 = 4;
    public static final int ATTR_T3 = 7;
    public static final int ATTR_T4 = 16;
    public static final int ATTR_T5 = 2;
    public static final int ATTR_U = 3;
    public static final int ATTR_U0 = 0;
    public static final int ATTR_U1 = 5;
    public static final int ATTR_U2 = 0;
    public static final int ATTR_U3 = 8;
    public static final int ATTR_U4 = 17;
    public static final int ATTR_U5 = 3;
    public static final int ATTR_V0 = 1;
    public static final int ATTR_V1 = 6;
    public static final int ATTR_V2 = 1;
    public static final int ATTR_V3 = 9;
    public static final int ATTR_V4 = 18;
    public static final int ATTR_V5 = 4;
    public static final int ATTR_W = 0;
    public static final int ATTR_W1 = 7;
    public static final int ATTR_W3 = 10;
    public static final int ATTR_W4 = 19;
    public static final int ATTR_W5 = 5;
    public static final int ATTR_X = 1;
    public static final int ATTR_X0 = 0;
    public static final int ATTR_X1 = 8;
    public static final int ATTR_X2 = 0;
    public static final int ATTR_X3 = 11;
    public static final int ATTR_X4 = 20;
    public static final int ATTR_X5 = 6;
    public static final int ATTR_Y = 2;
    public static final int ATTR_Y0 = 1;
    public static final int ATTR_Y1 = 9;
    public static final int ATTR_Y2 = 1;
    public static final int ATTR_Y3 = 12;
    public static final int ATTR_Y4 = 21;
    public static final int ATTR_Z = 3;
    public static final int ATTR_Z0 = 2;
    public static final int ATTR_Z1 = 10;
    public static final int ATTR_Z3 = 13;
    public static final int ATTR_Z4 = 22;
    public static final int ATTR_a0 = 4;
    public static final int ATTR_a2 = 11;
    public static final int ATTR_a3 = 0;
    /**
     * ATTR_a4 is 14 although ATTR_Z4 just before it is 22; ATTR_a4 through ATTR_l4 climb from 14
     * to 25, so ATTR_a4 and ATTR_R4 both hold 14.
     */
    public static final int ATTR_a4 = 14;
    public static final int ATTR_a5 = 23;
    public static final int ATTR_b = 0;
    public static final int ATTR_b0 = 5;
    public static final int ATTR_b1 = 0;
    public static final int ATTR_b2 = 12;
    public static final int ATTR_b3 = 1;
    public static final int ATTR_b4 = 15;
    public static final int ATTR_b5 = 24;
    public static final int ATTR_c = 1;
    public static final int ATTR_c0 = 6;
    /**
     * ATTR_b1 is 0 and ATTR_c1 is 2, so this short run never holds 1; ATTR_c1 through ATTR_f1 then
     * climb to 5.
     */
    public static final int ATTR_c1 = 2;
    public static final int ATTR_c2 = 13;
    public static final int ATTR_c3 = 2;
    public static final int ATTR_c4 = 16;
    public static final int ATTR_c5 = 25;
    public static final int ATTR_d = 2;
    public static final int ATTR_d0 = 7;
    public static final int ATTR_d1 = 3;
    public static final int ATTR_d2 = 14;
    public static final int ATTR_d4 = 17;
    public static final int ATTR_d5 = 26;
    public static final int ATTR_e = 3;
    public static final int ATTR_e0 = 8;
    public static final int ATTR_e1 = 4;
    public static final int ATTR_e2 = 15;
    public static final int ATTR_e3 = 0;
    public static final int ATTR_e4 = 18;
    public static final int ATTR_e5 = 27;
    public static final int ATTR_f = 4;
    public static final int ATTR_f0 = 9;
    public static final int ATTR_f1 = 5;
    public static final int ATTR_f2 = 16;
    public static final int ATTR_f3 = 1;
    public static final int ATTR_f4 = 19;
    public static final int ATTR_f5 = 28;
    public static final int ATTR_g = 5;
    public static final int ATTR_g0 = 10;
    /**
     * Jumps from ATTR_f2 = 16 to 19, so the run that starts at ATTR_a2 = 11 skips 17 and 18 before
     * ending at ATTR_h2 = 20.
     */
    public static final int ATTR_g2 = 19;
    public static final int ATTR_g3 = 2;
    public static final int ATTR_g4 = 20;
    public static final int ATTR_g5 = 29;
    public static final int ATTR_h = 6;
    public static final int ATTR_h0 = 11;
    public static final int ATTR_h1 = 0;
    public static final int ATTR_h2 = 20;
    public static final int ATTR_h4 = 21;
    public static final int ATTR_h5 = 30;
    public static final int ATTR_i = 7;
    public static final int ATTR_i0 = 12;
    public static final int ATTR_i1 = 1;
    public static final int ATTR_i3 = 0;
    public static final int ATTR_i4 = 22;
    public static final int ATTR_i5 = 31;
    public static final int ATTR_j0 = 13;
    public static final int ATTR_j2 = 0;
    public static final int ATTR_j4 = 23;
    public static final int ATTR_j5 = 32;
    public static final int ATTR_k = 0;
    public static final int ATTR_k0 = 14;
    public static final int ATTR_k1 = 0;
    public static final int ATTR_k2 = 1;
    public static final int ATTR_k3 = 0;
    public static final int ATTR_k4 = 24;
    public static final int ATTR_k5 = 33;
    public static final int ATTR_l = 1;
    public static final int ATTR_l0 = 15;
    public static final int ATTR_l1 = 1;
    public static final int ATTR_l2 = 2;
    public static final int ATTR_l4 = 25;
    public static final int ATTR_l5 = 34;
    public static final int ATTR_m0 = 16;
    public static final int ATTR_m1 = 2;
    public static final int ATTR_m3 = 0;
    public static final int ATTR_m5 = 35;
    public static final int ATTR_n = 0;
    public static final int ATTR_n0 = 17;
    public static final int ATTR_n1 = 3;
    public static final int ATTR_n2 = 1;
    /**
     * ATTR_n4 through ATTR_x4 climb by one from 0 to 10; ATTR_y4 then jumps to 12 and ATTR_z4 to
     * 14.
     */
    public static final int ATTR_n4 = 0;
    public static final int ATTR_n5 = 36;
    public static final int ATTR_o = 1;
    public static final int ATTR_o0 = 18;
    public static final int ATTR_o1 = 4;
    public static final int ATTR_o2 = 2;
    public static final int ATTR_o3 = 0;
    public static final int ATTR_o4 = 1;
    public static final int ATTR_o5 = 37;
    public static final int ATTR_p = 2;
    public static final int ATTR_p0 = 19;
    public static final int ATTR_p1 = 5;
    public static final int ATTR_p2 = 3;
    public static final int ATTR_p3 = 1;
    public static final int ATTR_p4 = 2;
    public static final int ATTR_p5 = 38;
    public static final int ATTR_q = 3;
    public static final int ATTR_q0 = 20;
    public static final int ATTR_q1 = 6;
    public static final int ATTR_q2 = 4;
    public static final int ATTR_q3 = 2;
    public static final int ATTR_q4 = 3;
    public static final int ATTR_q5 = 39;
    public static final int ATTR_r = 4;
    public static final int ATTR_r0 = 21;
    public static final int ATTR_r1 = 7;
    /**
     * ATTR_q2 is 4 and ATTR_r2 is 6, so the run from ATTR_n2 = 1 to ATTR_u2 = 9 skips 5.
     */
    public static final int ATTR_r2 = 6;
    public static final int ATTR_r3 = 3;
    public static final int ATTR_r4 = 4;
    public static final int ATTR_r5 = 40;
    public static final int ATTR_s = 5;
    public static final int ATTR_s0 = 22;
    public static final int ATTR_s1 = 8;
    public static final int ATTR_s2 = 7;
    public static final int ATTR_s3 = 4;
    public static final int ATTR_s4 = 5;
    public static final int ATTR_s5 = 41;
    public static final int ATTR_t = 6;
    public static final int ATTR_t0 = 23;
    public static final int ATTR_t1 = 9;
    public static final int ATTR_t2 = 8;
    public static final int ATTR_t3 = 5;
    public static final int ATTR_t4 = 6;
    public static final int ATTR_t5 = 42;
    public static final int ATTR_u0 = 24;
    public static final int ATTR_u1 = 10;
    public static final int ATTR_u2 = 9;
    public static final int ATTR_u3 = 6;
    public static final int ATTR_u4 = 7;
    public static final int ATTR_u5 = 43;
    public static final int ATTR_v = 0;
    public static final int ATTR_v0 = 25;
    public static final int ATTR_v1 = 11;
    public static final int ATTR_v3 = 7;
    public static final int ATTR_v4 = 8;
    public static final int ATTR_v5 = 44;
    public static final int ATTR_w = 1;
    public static final int ATTR_w0 = 26;
    public static final int ATTR_w1 = 12;
    public static final int ATTR_w2 = 0;
    public static final int ATTR_w3 = 8;
    public static final int ATTR_w4 = 9;
    public static final int ATTR_w5 = 45;
    public static final int ATTR_x = 2;
    public static final int ATTR_x0 = 27;
    /**
     * ATTR_w1 is 12 and ATTR_x1 is 15, so the run that starts at ATTR_k1 = 0 never holds 13 or 14.
     */
    public static final int ATTR_x1 = 15;
    public static final int ATTR_x2 = 1;
    /**
     * ATTR_o3 through ATTR_x3 climb by one from 0 to 9, while ATTR_i3, ATTR_k3, ATTR_m3 and
     * ATTR_z3 each hold 0 with no neighbour sharing their suffix.
     */
    public static final int ATTR_x3 = 9;
    public static final int ATTR_x4 = 10;
    public static final int ATTR_x5 = 46;
    public static final int ATTR_y = 3;
    public static final int ATTR_y0 = 28;
    public static final int ATTR_y1 = 16;
    public static final int ATTR_y2 = 2;
    public static final int ATTR_y4 = 12;
    public static final int ATTR_y5 = 47;
    /**
     * ATTR_v through ATTR_z hold 0 to 4, the same values as ATTR_n through ATTR_r.
     */
    public static final int ATTR_z = 4;
    public static final int ATTR_z0 = 29;
    public static final int ATTR_z2 = 3;
    public static final int ATTR_z3 = 0;
    public static final int ATTR_z4 = 14;
    /**
     * The last declaration holds 48; ATTR_L5, declared earlier, holds the largest value, 62.
     */
    public static final int ATTR_z5 = 48;
}
