package unnamed;

/**
 * A frame from the server; its frame code >> 16 names the receiver.
 */
public class Packet implements ResponseData {
    private final int frameCode;

    public Packet(int frameCode) {
        this.frameCode = frameCode;
    }

    @Override
    public int getFrameCode() {
        return frameCode;
    }
}
