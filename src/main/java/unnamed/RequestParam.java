package unnamed;

/**
 * The RuntimeParam a page request carries to its target page.
 */
public class RequestParam extends RuntimeParam {
    /** The frame the param is meant for; 0 for any. */
    public int frameId;
    private Object param;

    public RequestParam(int id, Object data) {
        super(id, data);
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Object getParam() {
        return param;
    }

    /** Ends building; the page manager hands the param only to the page of its frame. */
    public RequestParam build() {
        return this;
    }
}
