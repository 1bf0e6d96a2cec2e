/*
 * Two fixed int values, copied into reading classes at compile time.
 */
package app.res;

public final class DimenRes {
    public static final int DIMEN_FIRST = 2131427330;
    public static final int DIMEN_SECOND = 2131427352;
}
