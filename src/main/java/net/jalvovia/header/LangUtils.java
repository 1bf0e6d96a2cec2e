/*
 * Null-safe equality for objects and arrays, plus the 17/37 hash accumulation used by the header
 * classes.
 */
package net.jalvovia.header;

/**
 * Helpers for null-safe equality checks and hash code accumulation.
 */
public final class LangUtils {

    public static boolean equalsObject(Object obj1, Object obj2){
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static boolean equalsArray(Object[] obj1, Object[] obj2){
        // Two null arrays are equal; a null array and a non-null array never are.
        if (obj1 == null){
            return obj2 == null;
        }
        if (obj2 == null){
            return false;
        }
        if (obj1.length != obj2.length){
            return false;
        }
        for (int i = 0; i < obj1.length; i++){
            if (!equalsObject(obj1[i], obj2[i])){
                return false;
            }
        }
        return true;
    }

    public static int appendObjectHash(int multiplier, Object obj) {
        return combineHash(multiplier,
                (obj != null ? obj.hashCode() : 0));
    }

    public static int combineHash(int part, int hashCode) {
        // int arithmetic wraps on overflow; for example, combineHash(17, 5) = 17 * 37 + 5 = 634.
        return (part * 37) + hashCode;
    }

}
