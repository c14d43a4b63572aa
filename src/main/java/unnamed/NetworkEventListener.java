package unnamed;

/**
 * A session's connection events: 4 connected, 6 closed by the peer, 7 connect failed, 8 closed
 * here, 9 broken.
 */
public interface NetworkEventListener {
    void onConnectionEvent(int id, int event);
}
