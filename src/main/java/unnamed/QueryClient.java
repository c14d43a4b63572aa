package unnamed;

import java.util.Map;

/**
 * A trade client of one frame and page: send() posts a text, and each text reply's key=value
 * lines go to onReply.
 */
public abstract class QueryClient implements RequestClient {
    private final int frameId;
    private final int pageId;
    private String text;

    public QueryClient(int frameId, int pageId) {
        this.frameId = frameId;
        this.pageId = pageId;
    }

    public void send(String text) {
        this.text = text;
        request();
    }

    public int getInstanceId() {
        return ClientRegistry.getInstanceId(this);
    }

    @Override
    public void request() {
        RequestProxy.postRequest(frameId, pageId, getInstanceId(), text);
    }

    @Override
    public void receive(ResponseData response) {
        if (response instanceof TextResponse) {
            onReply(StringHelper.parseLines(((TextResponse) response).getText()));
        }
    }

    protected abstract void onReply(Map<String, String> fields);
}
