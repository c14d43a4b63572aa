/*
 * Consumer loop for NewsPackageDeliverer: waits on the packet queue, then decodes and dispatches
 * one packet at a time until the deliverer is stopped or its queue is empty on wake-up.
 */
package unnamed;

class NewsDelivererThread
  implements Runnable
{
  final NewsPackageDeliverer deliverer;

  NewsDelivererThread(NewsPackageDeliverer deliverer)
  {
    this.deliverer = deliverer;
  }

  @Override
  public void run()
  {
    // start() cleared the stopped flag; this loops until stop() sets it again.
    while (!this.deliverer.stopped)
    {
      synchronized (this.deliverer.packetQueue)
      {
        // An interrupt is printed and the wait resumes.
        while (!this.deliverer.stopped && (this.deliverer.packetQueue != null) && (this.deliverer.packetQueue.isEmpty()))
          try
          {
            this.deliverer.packetQueue.wait();
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
      }
      // stop empties the queue before notifying, so this exit ends the thread.
      if ((this.deliverer.packetQueue == null) || (this.deliverer.packetQueue.isEmpty()))
        return;
      synchronized (this.deliverer.packetQueue)
      {
        // Decoding and dispatch run while the queue lock is held, so enqueue waits until the
        // receiver returns.
        Packet packet = this.deliverer.decode((byte[])this.deliverer.packetQueue.poll());
        this.deliverer.dispatch(packet);
      }
    }
  }
}
