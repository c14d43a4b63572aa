/*
 * Shared state for one server connection: the network and session listeners, host, port, APN type
 * and a network-changed flag, set before connect. Subclasses supply connect, send and close.
 */
package unnamed;

/**
 * A connection to one server. state holds the last connection event.
 */
public abstract class BaseSession {
    protected NetworkEventListener networkListener;
    protected SessionEventListener sessionListener;
    protected String host;
    protected int port;
    protected int apnType;
    protected boolean netChanged;
    /**
     * It is volatile, so a value written by the background connect is seen by other threads. Being
     * package-private, it can only be written within this package.
     */
    volatile int state;

    public void setNetworkListener(NetworkEventListener listener) {
        this.networkListener = listener;
    }

    public void setSessionListener(SessionEventListener listener) {
        this.sessionListener = listener;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setApnType(int apnType) {
        this.apnType = apnType;
    }

    public void setNetChanged(boolean netChanged) {
        this.netChanged = netChanged;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getAddress() {
        // Host "srv" with port 8000 gives "srv:8000"; with nothing set it gives "null:0".
        return host + ":" + port;
    }

    /** Connects in the background; the result comes as a connection event. */
    public abstract void connect();

    public abstract void send(byte[] data);

    public abstract void close();
}
