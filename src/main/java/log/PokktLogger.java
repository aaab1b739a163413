/*
 * A thin layer over Logger. The two-argument logError writes the message first and then the
 * throwable, as two separate log entries.
 */
package log;

public class PokktLogger {
    public static void log(String message) {
        Logger.info(message);
    }

    public static void log(Throwable t) {
        Logger.exception(t);
    }

    public static void logError(String message) {
        Logger.error(message);
    }

    public static void logError(String message, Throwable t) {
        Logger.error(message);
        Logger.exception(t);
    }
}
