package unnamed;

/**
 * A request that can't be sent over the trade link.
 */
public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
