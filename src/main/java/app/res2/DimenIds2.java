package app.res2;

/**
 * 0x7F100000 is 2131755008. Adding 0x0A, which is 10, gives 2131755018.
 */
public final class DimenIds2 {
    public static final int ID_7F10000A = 2131755018;
}
