package unnamed;

/**
 * ReceiverRegistry under the name the trade clients use.
 */
public class ClientRegistry extends ReceiverRegistry {
}
