/*
 * Reads and writes an 18-byte request header: protocol id, token, header length, frame type,
 * request code, checksum and extra flags, in that order, as shorts and 32-bit ints. parse reads it
 * from a byte range, writeTo writes it through a PacketWriter, and NewsCommunicationManager fills
 * it with setters before writing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class RequestHeader
{
  private long token;
  private int frameType;
  private int requestCode;
  private long checksum;
  private int extraFlags;
  private int protocolId = 5632;
  private int headerLength = 18;

  /**
   * Returns null if the range is bad or a read fails; it always reads the first 18 bytes from
   * offset, whatever length says.
   */
  public static RequestHeader parse(byte[] data, int offset, int length)
  {
    RequestHeader header = null;
    int available = data.length - offset;
    // (offset | length) < 0 catches a negative value in either; at least 18 bytes must remain
    // after offset.
    if (((offset | length) < 0) || (length > available) || (available < 18))
      return header;
    PacketReader reader = new PacketReader(new ByteArrayInputStream(data, offset, 18));
    try
    {
      int protocolId = reader.readUnsignedShort();
      // Unsigned 32-bit fields are held in longs so values above 2^31 stay positive.
      long token = reader.readUnsignedInt();
      int headerLength = reader.readUnsignedShort();
      int frameType = reader.readUnsignedShort();
      int requestCode = reader.readUnsignedShort();
      long checksum = reader.readUnsignedInt();
      int extraFlags = reader.readUnsignedShort();
      header = new RequestHeader();
      header.protocolId = protocolId;
      header.token = token;
      header.headerLength = headerLength;
      header.frameType = frameType;
      header.requestCode = requestCode;
      header.checksum = checksum;
      header.extraFlags = extraFlags;
    }
    catch (IOException e)
    {
      header = null;
    }
    finally
    {
      try
      {
        reader.close();
      }
      catch (IOException closeException)
      {
      }
    }
    return header;
  }

  public long getToken()
  {
    return this.token;
  }

  /**
   * Writes the fields in the order parse reads them; token and checksum are cast to int, so only
   * their low 32 bits go out. A null writer writes nothing, and write errors are dropped silently.
   */
  public void writeTo(PacketWriter writer, int sequence)
  {
      if(writer == null) return;

      try
      {
        writer.writeShort(this.protocolId);
        writer.writeInt((int)this.token);
        writer.writeShort(this.headerLength);
        writer.writeShort(this.frameType);
        writer.writeShort(this.requestCode);
        writer.writeInt((int)this.checksum);
        writer.writeShort(this.extraFlags);
      }
      catch (IOException e)
      {
      }
  }

  public int getHeaderLength()
  {
    return this.headerLength;
  }

  public void setFrameType(int frameType)
  {
    this.frameType = frameType;
  }

  public void setToken(long token)
  {
    this.token = token;
  }

  public void setRequestCode(int requestCode)
  {
    this.requestCode = requestCode;
  }

  public void setExtraFlags(int extraFlags)
  {
    this.extraFlags = extraFlags;
  }
}
