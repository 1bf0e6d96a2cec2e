package app.connection;

/**
 * Checks a size against a fixed limit.
 *
 */
public final class LimitChecker {

    private final int limit;

    public LimitChecker(int limit) {
        this.limit = limit;
    }

    /**
     * True only when size is strictly below the limit and the type is non-negative.
     */
    public boolean isWithinLimit(short notificationLimitType, int size) {
        return size < limit && notificationLimitType >= 0;
    }

}
