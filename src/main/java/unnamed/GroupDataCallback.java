package unnamed;

/**
 * One page of a column's news: total, pages, currentPage and columnName, and rows of seq, title,
 * ctime, source and url (the news code).
 */
public class GroupDataCallback implements DataCallback {
    @Override
    public DataStruct parse(byte[] data) {
        ListDataStruct struct = ListDataStruct.parse(data);
        for (String key : new String[] {"total", "pages", "currentPage"}) {
            Integer.parseInt(struct.getString(key));
        }
        return struct.rowsHave("seq", "title", "ctime", "source", "url") ? struct : null;
    }
}
