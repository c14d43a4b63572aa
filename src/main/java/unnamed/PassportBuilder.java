/*
 * Serializes a passport record to bytes for openSession, which Base64-encodes the result before
 * sending.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PassportBuilder {

    final NewsAuthManager owner;
	public PassportBuilder(NewsAuthManager newsAuthManager) {
		owner = newsAuthManager;
	}
    public char type;

    public short offset;

    public short length;

    public String content;

    /**
     * Writes the type, offset, length and then the content bytes, in that order. Returns null when
     * writing fails, so callers never get a partial record.
     */
    final byte[] toBytes() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PacketWriter dout = new PacketWriter(output);
        try {
            dout.writeChar(type);
            dout.writeShort(offset);
            dout.writeShort(length);
            dout.writeBytes(content);
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dout.close();
            } catch (IOException e) {
               
            }
        }
        return null;
    }
    public void setType(char type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOffset(short offset) {
        this.offset = offset;
    }

    public void setLength(short length) {
    	this.length = length;
    }
}
