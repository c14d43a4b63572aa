package unnamed;

/**
 * Hears the news link's status.
 */
public interface StatusListener {
    void onStatusChanged(int status);
}
