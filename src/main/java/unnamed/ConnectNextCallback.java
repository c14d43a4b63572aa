/*
 * Network callback that reconnect installs: on success it logs and asks the manager to connect to
 * the chosen address, and on failure it reports status code 1.
 */
package unnamed;

class ConnectNextCallback
        implements NetworkCallback
{
    final NewsCommunicationManager manager;
    final ServerAddress addr;

    ConnectNextCallback(NewsCommunicationManager manager, ServerAddress serverAddress)
    {
        this.manager = manager;
        this.addr = serverAddress;
    }

    @Override
    public void onFail()
    {
        this.manager.notifyStatus(1);
    }

    @Override
    public void onSuccess(int type)
    {
        Log.info("NewsCommunicationManager", "goNextSuccess");
        // connectTo ignores a null address, which reconnect passes when no server is left.
        this.manager.connectTo(this.addr);
    }
}
