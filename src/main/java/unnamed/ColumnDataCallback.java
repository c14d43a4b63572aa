package unnamed;

/**
 * The news column list: rows of name, today's count and list url.
 */
public class ColumnDataCallback implements DataCallback {
    @Override
    public DataStruct parse(byte[] data) {
        ListDataStruct struct = ListDataStruct.parse(data);
        return struct.rowsHave("name", "today", "url") ? struct : null;
    }
}
