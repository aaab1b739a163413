/*
 * Writes info, error and exception messages to the Android log under one shared tag, so all of
 * this output can be filtered together.
 */
package log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Pokkt";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(Throwable t) {
        Log.e(TAG, "exception", t);
    }
}
