/*
 * A string map keyed by field name; subclasses fill values, and getString returns null for absent
 * keys.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of a reply.
 */
public class DataStruct {
    protected final Map<String, String> values = new HashMap<String, String>();

    public String getString(String key) {
        return values.get(key);
    }
}
