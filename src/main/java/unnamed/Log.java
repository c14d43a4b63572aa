/*
 * Static wrappers that pass tag and message to android.util.Log at debug, info or warn level.
 */
package unnamed;

/**
 * The app's log, written to android.util.Log.
 */
public final class Log {
    /**
     * The private constructor means only the static methods are used.
     */
    private Log() {
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void logFrame(int length, int pageId, int protocol, int direction, String label) {
        // For example, label "send", length 28, page 5, protocol 1 and direction 0 log "send
        // length=28 page=5 protocol=1 direction=0" at debug level under the tag "Frame".
        debug("Frame", label + " length=" + length + " page=" + pageId + " protocol=" + protocol
                + " direction=" + direction);
    }
}
