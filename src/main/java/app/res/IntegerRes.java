/*
 * One fixed int value, copied into reading classes at compile time.
 */
package app.res;

public final class IntegerRes {
    public static final int INTEGER_FIRST = 2131755021;
}
