package app.base;

public final class DimenResIds {

    public static final int dimenRes1 = 2131165298;
    public static final int dimenRes2 = 2131165386;
    public static final int dimenRes3 = 2131165389;

}
