/*
 * Told that a send went out, with its sequence number and sub-type.
 */
package unnamed;

public interface SendResultListener {
    void onSent(int sequence, int subType);
}
