package unnamed;

/**
 * A queue or registry has no room left.
 */
public class QueueFullException extends Exception {
    public QueueFullException(String message) {
        super(message);
    }
}
