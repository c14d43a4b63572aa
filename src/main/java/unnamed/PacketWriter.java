package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Big-endian writer of the link's frames.
 */
public class PacketWriter extends DataOutputStream {
    public PacketWriter(OutputStream out) {
        super(out);
    }

    /** Bytes written so far. */
    public int getLength() {
        return size();
    }
}
