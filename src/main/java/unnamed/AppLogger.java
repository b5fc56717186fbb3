package unnamed;

import android.util.Log;

/**
 * The app's logger: one shared instance that writes to logcat under the caller's tag.
 */
public final class AppLogger {
    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
