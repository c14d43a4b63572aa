package unnamed;

/**
 * Builds a Packet from a reply frame: a PacketHeader (frame code in the checksum field, status
 * code in flags, type in protocol) and then the body. A short or inconsistent frame gives null.
 */
public class PacketDecoder {
    public static final int TYPE_TEXT = 1;
    /** Header fields plus its trailing int. */
    private static final int HEADER_SIZE = 28;

    public Packet decode(byte[] data, int offset, int length) {
        PacketHeader header = PacketHeader.parse(data, offset, length);
        if (header == null) {
            return null;
        }
        int size = header.getHeaderSize();
        int bodyLength = header.getBodyLength();
        if (size < HEADER_SIZE || bodyLength < 0 || bodyLength > length - size) {
            return null;
        }
        byte[] body = new byte[bodyLength];
        System.arraycopy(data, offset + size, body, 0, bodyLength);
        if (header.getProtocol() == TYPE_TEXT) {
            return new TextResponsePacket(header.getChecksum(), header.getFlags(), body);
        }
        return new ResponsePacket(header.getChecksum(), header.getFlags(), header.getProtocol(), body);
    }
}
