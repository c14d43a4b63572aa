package unnamed;

/**
 * What a page receives when it is shown: an id saying what the data is, and the data.
 */
public class RuntimeParam {
    protected int id;
    protected Object data;

    public RuntimeParam(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }

    /** The url a nested view loads takes the data's place. */
    public void setUrl(String url) {
        this.data = url;
    }
}
