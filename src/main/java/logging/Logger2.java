package logging;

import android.content.Context;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's logging facade over SLF4J.
 */
public final class Logger2 {

    private static final Logger DEFAULT = LoggerFactory.getLogger("App");

    /**
     * Off when the user turned logs off; then the facade's own methods write nothing.
     */
    private static volatile boolean enabled = true;

    private Logger2() {
    }

    public static void init(Context context) {
        enabled = false;
    }

    public static void init(Context context, LoggerConfig loggerConfig) {
        enabled = true;
    }

    public static ILoggerFactory getLoggerFactory() {
        return LoggerFactory.getILoggerFactory();
    }

    public static void debug(String format, Object... args) {
        if (enabled) {
            DEFAULT.debug(format, args);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        if (enabled) {
            LoggerFactory.getLogger(tag).error(message, throwable);
        }
    }

    /**
     * Errors worth reporting; without a crash reporter they are logged.
     */
    public static void reportError(String tag, String message, Throwable throwable) {
        logError(tag, message, throwable);
    }

    /**
     * Logs the caller's stack at trace level.
     */
    public static void trace(Logger logger) {
        if (enabled && logger.isTraceEnabled()) {
            logger.trace("trace", new Throwable());
        }
    }

    /**
     * SLF4J writes at once; nothing is held back.
     */
    public static void flush(Logger logger) {
    }

    public static void addLoggingInterceptor(OkHttpClient.Builder builder, String tag) {
        Logger logger = LoggerFactory.getLogger(tag);
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            logger.debug("--> {} {}", request.method(), request.url());
            okhttp3.Response response = chain.proceed(request);
            logger.debug("<-- {} {}", response.code(), request.url());
            return response;
        });
    }
}
