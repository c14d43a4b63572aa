/*
 * An immutable server endpoint: the host, the port and the network type, as ServerSelector builds
 * it from a setting string.
 */
package unnamed;

public class ServerAddress {
    private final String host;
    private final int port;
    private final int netType;

    public ServerAddress(String host, int port, int netType) {
        this.host = host;
        this.port = port;
        this.netType = netType;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getNetType() {
        return netType;
    }
}
