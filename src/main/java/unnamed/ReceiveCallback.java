/*
 * Gets each reply packet with the receiver it reached, so one callback can serve many.
 */
package unnamed;

public interface ReceiveCallback {
    void receiveData(Packet packet, ReceiverBase receiver);
}
