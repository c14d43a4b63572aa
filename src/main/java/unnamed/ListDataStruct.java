package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list reply: "key=value" lines name the list's values, each "[row]" line starts a row whose
 * values follow, and after a blank line the rest of the text is the value "content".
 */
public class ListDataStruct extends DataStruct {
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    public static ListDataStruct parse(byte[] data) {
        ListDataStruct struct = new ListDataStruct();
        Map<String, String> target = struct.values;
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                StringBuilder content = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    content.append(lines[j]).append(j + 1 < lines.length ? "\n" : "");
                }
                struct.values.put("content", content.toString());
                break;
            } else if (line.equals("[row]")) {
                target = new HashMap<String, String>();
                struct.rows.add(target);
            } else if (line.indexOf('=') > 0) {
                target.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return struct;
    }

    public int getCount() {
        return rows.size();
    }

    /** The key's value in each row, null where a row has none. */
    public String[] getStringArray(String key) {
        String[] result = new String[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i).get(key);
        }
        return result;
    }

    /** True when every row has each key. */
    boolean rowsHave(String... keys) {
        for (Map<String, String> row : rows) {
            for (String key : keys) {
                if (row.get(key) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
