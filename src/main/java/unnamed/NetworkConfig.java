package unnamed;

/**
 * The link settings the frame headers report: the retry timer of the current connection.
 */
public class NetworkConfig {
    private static final NetworkConfig instance = new NetworkConfig();
    private final RetryTimer retryTimer = new RetryTimer(0, 1);

    public static NetworkConfig getInstance() {
        return instance;
    }

    public static NetworkConfig get() {
        return getInstance();
    }

    public RetryTimer getRetryTimer() {
        return retryTimer;
    }
}
