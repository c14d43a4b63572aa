/*
 * Waits on the deliverer's packet queue, whose monitor guards both the queue and the stopped flag,
 * and takes one frame per pass. Decode and dispatch run after the lock is released, so frames can
 * keep being queued meanwhile.
 */
package unnamed;

/**
 * PackageDeliverer's thread: decodes and dispatches each queued frame until stop().
 */
class DelivererTask implements Runnable {
    final PackageDeliverer deliverer;

    DelivererTask(PackageDeliverer deliverer) {
        this.deliverer = deliverer;
    }

    @Override
    public void run() {
        while (true) {
            byte[] data;
            synchronized (deliverer.packetQueue) {
                // The wait sits in a loop, so a spurious wakeup or a notify on an empty queue just
                // waits again.
                while (deliverer.packetQueue.isEmpty() && !deliverer.stopped) {
                    try {
                        deliverer.packetQueue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Stopping takes precedence over queued frames: frames still queued at that point
                // are never dispatched.
                if (deliverer.stopped) {
                    return;
                }
                data = (byte[]) deliverer.packetQueue.poll();
            }
            deliverer.dispatch(deliverer.decode(data));
        }
    }
}
