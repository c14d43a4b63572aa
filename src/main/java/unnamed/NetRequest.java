package unnamed;

/**
 * A request to show the page of a frame, with the param the page receives.
 */
public class NetRequest {
    private final int type;
    private final int frameId;
    private RequestParam param;

    public NetRequest(int type, int frameId) {
        this.type = type;
        this.frameId = frameId;
    }

    public void addParam(RequestParam param) {
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }

    public RequestParam getParam() {
        return param;
    }
}
