/*
 * Network callback that start installs: once the network is up it connects to the server picked by
 * start, and on failure it reports status code 1.
 */
package unnamed;

class ConnectStartCallback
  implements NetworkCallback
{
  final NewsCommunicationManager manager;
  final ServerAddress serverAddress;

  ConnectStartCallback(NewsCommunicationManager manager, ServerAddress serverAddress)
  {
    this.manager = manager;
    this.serverAddress = serverAddress;
  }

  @Override
  public void onFail()
  {
    this.manager.notifyStatus(1);
  }

  @Override
  public void onSuccess(int type)
  {
    this.manager.connectTo(this.serverAddress);
  }
}
