package logging;

/**
 * Settings for Logger2.init when logs are enabled.
 */
public class LoggerConfig {
}
