/*
 * Abstract form of the packet queue: holds up to 100 copied frames, and start runs a DelivererTask
 * thread on this instance, while subclasses provide decode and dispatch.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Same queue and stop logic as NewsPackageDeliverer, with decode and dispatch left to subclasses.
 */
public abstract class PackageDeliverer
{
  /**
   * True until start clears it; stop sets it again.
   */
  volatile boolean stopped = true;
  /**
   * Used both as storage and as the lock and wait/notify monitor.
   */
  LinkedList packetQueue = new LinkedList();

  public abstract Packet decode(byte[] data);

  public void stop()
  {
    // Sets the flag before clearing and notifying, so a woken consumer sees that it has stopped.
    this.stopped = true;
    synchronized (this.packetQueue)
    {
      this.packetQueue.clear();
      this.packetQueue.notify();
    }
  }

  public abstract void dispatch(Packet packet);

  public void enqueue(byte[] buf, int offset, int length, int flags)
  {
    // Ignores null buffers and zero lengths; otherwise it stores an exact-length copy.
    if ((buf == null) || (length == 0))
      return;
      
    try
    {
      synchronized (this.packetQueue)
      {
        if (this.packetQueue.size() < 100)
        {
          byte[] copy = new byte[length];
          System.arraycopy(buf, offset, copy, 0, length);
          this.packetQueue.add(copy);
          this.packetQueue.notify();
        }
        else
        {
          // A full queue drops the frame; the exception is caught and printed, not passed to the
          // caller.
          throw new QueueFullException("PackageDeliverer QueueFullException");
        }
      }
    }
    catch (QueueFullException e)
    {
      e.printStackTrace();
    }
  }

  public void start()
  {
    this.stopped = false;
    new Thread(new DelivererTask(this)).start();
  }
}
