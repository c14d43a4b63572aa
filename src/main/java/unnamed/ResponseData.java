package unnamed;

/**
 * A reply from the server, as the trade clients name it; every Packet is one.
 */
public interface ResponseData {
    int getFrameCode();
}
