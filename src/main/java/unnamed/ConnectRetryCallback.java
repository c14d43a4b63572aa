/*
 * Network callback that request installs when there is no session; success reports code 3 and
 * restarts the connection, failure reports code 1.
 */
package unnamed;

class ConnectRetryCallback
  implements NetworkCallback
{
  final NewsCommunicationManager manager;

  ConnectRetryCallback(NewsCommunicationManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onFail()
  {
    this.manager.notifyStatus(1);
  }

  @Override
  public void onSuccess(int type)
  {
    this.manager.notifyStatus(3);
    // Releases the server, closes the session and runs reconnect, in that order.
    this.manager.resetConnection();
  }
}
