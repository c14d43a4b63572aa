package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The one registry of reply receivers: a reply whose frame code >> 16 is N goes to the receiver
 * registered as N. Ids are 1 to 0x7FFF; those handed out start at 10000.
 */
public class ReceiverRegistry {
    private static final int MAX_ID = 0x7FFF;
    private static final int FIRST_FREE_ID = 10000;
    private static final int CAPACITY = 1000;
    private static final Map<Integer, DataRequester> receivers = new HashMap<Integer, DataRequester>();
    private static int nextId = FIRST_FREE_ID;

    private static Integer idOf(DataRequester requester) {
        for (Map.Entry<Integer, DataRequester> entry : receivers.entrySet()) {
            if (entry.getValue() == requester) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The receiver's id, registering it under a free one first. */
    public static synchronized int register(DataRequester requester) throws QueueFullException {
        Integer id = idOf(requester);
        if (id != null) {
            return id;
        }
        if (receivers.size() >= CAPACITY) {
            throw new QueueFullException("ReceiverRegistry full");
        }
        while (receivers.containsKey(nextId)) {
            nextId = nextId == MAX_ID ? FIRST_FREE_ID : nextId + 1;
        }
        id = nextId;
        receivers.put(id, requester);
        return id;
    }

    /** Registers under a fixed id, taking it from any receiver that held it. */
    public static synchronized void register(DataRequester requester, int id)
            throws QueueFullException, ProtocolException {
        if (id < 1 || id > MAX_ID) {
            throw new ProtocolException("receiver id out of range: " + id);
        }
        if (receivers.size() >= CAPACITY && !receivers.containsKey(id)) {
            throw new QueueFullException("ReceiverRegistry full");
        }
        receivers.put(id, requester);
    }

    public static synchronized DataRequester find(int id) {
        return receivers.get(id);
    }

    public static synchronized void unregister(DataRequester requester) {
        Integer id = idOf(requester);
        if (id != null) {
            receivers.remove(id);
        }
    }

    public static int getInstanceId(RequestClient client) {
        try {
            return register(client);
        } catch (QueueFullException e) {
            throw new RequestException(e.getMessage());
        }
    }

    public static void removeInstance(RequestClient client) {
        unregister(client);
    }
}
