package unnamed;

/**
 * A reply with its status code, its type and its body.
 */
public class ResponsePacket extends Packet {
    private final int statusCode;
    private final int type;
    private final byte[] data;

    public ResponsePacket(int frameCode, int statusCode, int type, byte[] data) {
        super(frameCode);
        this.statusCode = statusCode;
        this.type = type;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getType() {
        return type;
    }

    /** The body bytes, empty when there is no body. */
    public byte[] getData() {
        return data;
    }

    /** The body, or null when there is none. */
    public byte[] getBody() {
        return data.length == 0 ? null : data;
    }
}
