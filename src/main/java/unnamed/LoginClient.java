package unnamed;

/**
 * A trade client for one login request: send() prepares and requests, and the reply goes to
 * onResult when it carries text, to onFailed with its status otherwise.
 */
public abstract class LoginClient implements RequestClient {
    protected int instanceId;

    /** Registers the client, so its reply reaches it. */
    public void onPrepare() {
        instanceId = ClientRegistry.getInstanceId(this);
    }

    public abstract void onFailed(int status);

    public abstract void onResult(String content);

    public void send() {
        onPrepare();
        request();
    }

    @Override
    public void receive(ResponseData response) {
        ClientRegistry.removeInstance(this);
        if (response instanceof TextResponse) {
            onResult(((TextResponse) response).getText());
        } else {
            onFailed(response instanceof ResponsePacket ? ((ResponsePacket) response).getStatusCode() : -1);
        }
    }
}
