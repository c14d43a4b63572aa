package unnamed;

/**
 * A session's frames and send status: 11 sent, 9 a send failed.
 */
public interface SessionEventListener {
    void onData(byte[] data, int offset, int length, int flags);

    void onStatusEvent(int id, int event);
}
