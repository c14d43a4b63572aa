package unnamed;

/**
 * A trade client: a DataRequester that takes its reply as ResponseData.
 */
public interface RequestClient extends DataRequester {
    void receive(ResponseData response);

    @Override
    default void receive(Packet packet) {
        receive((ResponseData) packet);
    }
}
