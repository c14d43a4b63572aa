/*
 * Holds a receiver's id, type and callback. receive() forwards each packet, together with this
 * receiver, to the callback, and drops the packet when no callback is set.
 */
package unnamed;

/**
 * A receiver that hands its reply to its callback.
 */
public abstract class ReceiverBase implements DataRequester {
    protected int receiverId;
    protected int type;
    protected ReceiveCallback callback;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCallback(ReceiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void receive(Packet packet) {
        if (callback != null) {
            callback.receiveData(packet, this);
        }
    }
}
