package unnamed;

/**
 * A value that the wire format can't carry, such as a receiver id wider than 16 bits.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
