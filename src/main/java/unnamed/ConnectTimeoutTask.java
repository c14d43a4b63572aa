/*
 * Runs once, ten seconds after sendQueuedRequest schedules it, and reports connection success
 * (code 5) if the session is connected at status 3 but no server response has set
 * connectedToServer.
 */
package unnamed;

class ConnectTimeoutTask
  implements Runnable
{
  final NewsCommunicationManager manager;

  ConnectTimeoutTask(NewsCommunicationManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void run()
  {
    // Re-arms scheduling first, so sendQueuedRequest can schedule a new check.
    this.manager.canScheduleCheck = true;
    try
    {
      if ((!this.manager.connectedToServer) && (this.manager.getStatus() == 3))
      {
        Log.warn("NewsCommunicationManager", "===================notifyStatusChange(STATUS_CONNECT_SUCCESS)==================");
        this.manager.notifyStatus(5);
      }
      // The executor is shut down and cleared here, so each scheduled check gets its own executor.
      this.manager.timeoutExecutor.shutdown();
      this.manager.timeoutExecutor = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
