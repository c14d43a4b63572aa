package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the server list of a setting ("host:port,host:port"), the last server that worked first.
 */
public class ServerSelector {
    private final String servers;
    private final List<ServerAddress> list = new ArrayList<ServerAddress>();
    private int index;
    private ServerAddress preferred;

    public ServerSelector(String servers) {
        this.servers = servers;
    }

    public synchronized void select(int netType, int networkId) {
        list.clear();
        index = 0;
        for (String server : servers.split(",")) {
            String[] parts = server.trim().split(":");
            ServerAddress address = new ServerAddress(parts[0], Integer.parseInt(parts[1]), netType);
            boolean isPreferred = preferred != null && preferred.getHost().equals(address.getHost())
                    && preferred.getPort() == address.getPort();
            list.add(isPreferred ? 0 : list.size(), address);
        }
    }

    /** The server to try, or null when the list is used up. */
    public synchronized ServerAddress getCurrent() {
        return index < list.size() ? list.get(index) : null;
    }

    public synchronized void next() {
        index++;
    }

    /** Gives the used-up list back: the next try starts over on this network. */
    public void release(int netType, int networkId) {
        select(netType, networkId);
    }

    public synchronized void reportSuccess(ServerAddress address, String host, int netType, int networkId) {
        preferred = address;
    }
}
