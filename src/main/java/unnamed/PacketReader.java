/*
 * Reads the link's frames through DataInputStream, which reads multi-byte values big-endian.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reader of the link's frames.
 */
public class PacketReader extends DataInputStream {
    public PacketReader(InputStream in) {
        super(in);
    }

    public long readUnsignedInt() throws IOException {
        // The mask keeps all 32 bits as a positive long, so an int of -1 becomes 4294967295.
        return readInt() & 0xFFFFFFFFL;
    }
}
