package unnamed;

/**
 * A page request under the name RequestProxy.executeAction takes.
 */
public class PageAction extends NetRequest {
    public PageAction(int type, int frameId) {
        super(type, frameId);
    }
}
