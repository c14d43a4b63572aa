/*
 * Holds a fixed-layout packet header. parse reads 24 bytes from a byte array into a new instance.
 * Both write methods emit the same seven fields in the same order, followed by one extra int.
 * writeHeader writes zero as that int, while writeHeaderWithTiming packs the current retry timer's
 * elapsed time and code into it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;



public class PacketHeader {
    
    /**
     * The default of 28 covers the 24 bytes of fields plus the trailing int; parse replaces it
     * with the value read.
     */
    private int headerSize = 28;
    private int timestamp;
    private int checksum;
    private int bodyLength;
    private int protocol;
    private int flags;
    private int sequence;
    
    public static PacketHeader parse(byte[] data, int offset, int length) {
    	int remaining = data.length - offset;
    	
    	// (offset | length) is negative when either one is, for example offset 0 and length -1.
    	// Null is also returned when fewer than 24 bytes remain after offset.
    	if ((offset | length) < 0 || length > remaining
    			|| remaining < 24) {
    		return null;
    	}
    	PacketHeader header = null;

    	// Reads exactly 0x18 bytes whatever length is, since length is only range-checked above:
    	// two shorts and five ints.
    	PacketReader reader = new PacketReader(new ByteArrayInputStream(data,
    			offset, 0x18));
    	try {
    		int headerSize = reader.readUnsignedShort();
    		int timestamp = reader.readInt();
    		int checksum = reader.readInt();
    		int protocol = reader.readUnsignedShort();
    		int flags = reader.readInt();
    		int bodyLength = reader.readInt();
    		int sequence = reader.readInt();
    		header = new PacketHeader();
    		header.headerSize = headerSize;
    		header.timestamp = timestamp;
    		header.checksum = checksum;
    		header.protocol = protocol;
    		header.flags = flags;
    		header.bodyLength = bodyLength;
    		header.sequence = sequence;
    	} catch (IOException e) {
    		header = null;
    	} finally {
    		try {
    			reader.close();
    		} catch (IOException ee) {
    		}
    	}
    	return header;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

  

    /**
     * Field order must match parse; parse never reads back the final zero int.
     */
    public void writeHeader(PacketWriter aOut)  {
        try {
            aOut.writeShort(headerSize);
            aOut.writeInt(timestamp);
            aOut.writeInt(checksum);
            aOut.writeShort(protocol);
            aOut.writeInt(flags);
            aOut.writeInt(bodyLength);
            aOut.writeInt(sequence);
            aOut.writeInt(0);
        } catch (IOException e) {
           e.printStackTrace();
        }
    }
    /**
     * A null writer writes nothing. When NetworkConfig is missing the trailing int is zero, and
     * when only the timer is missing both halves are zero.
     */
    public void writeHeaderWithTiming(PacketWriter aOut,int code)  {
    	int value = 0;
    	if(aOut == null){
    		return;
    	}
    	NetworkConfig config = NetworkConfig.get();
        try {
            aOut.writeShort(headerSize);
            aOut.writeInt(timestamp);
            aOut.writeInt(checksum);
            aOut.writeShort(protocol);
            aOut.writeInt(flags);
            aOut.writeInt(bodyLength);
            aOut.writeInt(sequence);
            if(config != null){
            	RetryTimer timer = config.getRetryTimer();
            	int timerCode;
            	if (timer != null) {
            		timerCode = timer.getCode();
            		value = timer.getElapsed();
            	} else {
            		timerCode = 0;
            	}
            	// elapsed time in the upper 16 bits, timer code in the lower 16 bits
            	value = (value & 0xFFFF) << 16 | timerCode & 0xFFFF;
            }
            // For example, elapsed 1500 (0x05DC) and code 3 give 0x05DC0003. getElapsed never
            // exceeds 60000, so the elapsed time fits the upper 16 bits.
            aOut.writeInt(value);
        } catch (IOException e) {
        }
    }
    public int getTimestamp() {
        return timestamp;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public int getBodyLength() {
        return bodyLength;
    }
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }
    
	/**
	 * Returns the same protocol field as getProtocol.
	 */
	public int getProtocolCode(){
		return protocol;
	}
}
