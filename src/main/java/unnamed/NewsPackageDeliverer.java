/*
 * Buffers raw frames from the network in a queue of up to 100 copies and, on a thread started by
 * start, decodes them with the given PacketDecoder and routes responses to receivers registered in
 * ReceiverRegistry. enqueue produces, NewsDelivererThread consumes, and stop empties the queue and
 * wakes the consumer so it exits.
 */
package unnamed;

import java.util.LinkedList;

public class NewsPackageDeliverer
{
  /**
   * True until start() clears it, before it starts the delivery thread; stop() sets it again.
   */
  volatile boolean stopped = true;
  /**
   * Also serves as the lock and wait/notify monitor shared with NewsDelivererThread.
   */
  LinkedList packetQueue = new LinkedList();
  private PacketDecoder decoder;

  public NewsPackageDeliverer(PacketDecoder decoder)
  {
    this.decoder = decoder;
  }

  public Packet decode(byte[] data)
  {
    // Decodes the whole array, since enqueue stores exact-length copies.
    return this.decoder.decode(data, 0, data.length);
  }

  public void stop()
  {
    this.stopped = true;
    synchronized (this.packetQueue)
    {
      this.packetQueue.clear();
      // notify wakes the one waiting consumer, which finds stopped set and the queue empty.
      this.packetQueue.notify();
    }
  }

  /**
   * Only ResponsePacket is routed; status code 3 goes to receiver 8891 if it is a NewsAuthRequest,
   * and other packets go to the receiver whose id is the upper 16 bits of the frame code.
   */
  public void dispatch(Packet packet)
  {
    if ((packet != null) && (packet instanceof ResponsePacket))
    {
      DataRequester requester;
      if (((ResponsePacket)packet).getStatusCode() == 3)
      {
        requester = ReceiverRegistry.find(8891);
        if ((requester != null) && ((requester instanceof NewsAuthRequest)))
          requester.receive(packet);
      }
      else
      {
        requester = ReceiverRegistry.find(packet.getFrameCode() >> 16);
        if (requester != null)
          requester.receive(packet);
      }
    }
  }

  public void enqueue(byte[] buf, int offset, int length, int flags)
  {
    // Null buffers and zero lengths are ignored.
    if ((buf == null) || (length == 0))
      return;
      
    try
    {
      synchronized (this.packetQueue)
      {
        if (this.packetQueue.size() < 100)
        {
          // The bytes are copied, so the caller may reuse its buffer.
          byte[] copy = new byte[length];
          System.arraycopy(buf, offset, copy, 0, length);
          this.packetQueue.add(copy);
          this.packetQueue.notify();
        }
        else
        {
          // With 100 queued, the frame is dropped; the exception is caught below and only printed.
          throw new QueueFullException("NewsPackageDeliverer QueueFullException");
        }
      }
    }
    catch (QueueFullException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Clears stopped before the thread starts, so its loop does not exit at once.
   */
  public void start()
  {
    this.stopped = false;
    new Thread(new NewsDelivererThread(this)).start();
  }
}
