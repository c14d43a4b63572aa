/*
 * Registers each instance with ReceiverRegistry under the fixed id 8891, the id
 * NewsPackageDeliverer looks up for responses with status code 3.
 */
package unnamed;

public abstract class BaseNewsReceiver extends ReceiverBase
{
  public BaseNewsReceiver()
  {
    try
    {
      this.receiverId = 8891;
      ReceiverRegistry.register(this, this.receiverId);
    }
    catch (QueueFullException e)
    {
      // Registration failures are only printed, so the object is still built even if it is not
      // registered.
      e.printStackTrace();
    }
    catch (ProtocolException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing by default; subclasses override it to handle messages.
   */
  public void onMessage(String message)
  {
  }
}
