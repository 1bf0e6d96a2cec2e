package app.generated;

public final class StringIds {
    public static final int stringId = 2131623953;
}
