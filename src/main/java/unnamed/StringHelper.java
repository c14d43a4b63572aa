package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Splits on every occurrence of the literal separator, keeping empty pieces: "a^^b" gives
     * "a", "", "b".
     */
    public static String[] split(String text, String separator) {
        List<String> pieces = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            pieces.add(text.substring(start, index));
            start = index + separator.length();
        }
        pieces.add(text.substring(start));
        return pieces.toArray(new String[0]);
    }

    /** The key=value lines of a text, in order. */
    public static Map<String, String> parseLines(String text) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String line : text.split("\n")) {
            int index = line.indexOf('=');
            if (index > 0) {
                values.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
        return values;
    }

    /**
     * Puts the value in place of the template's %s.
     */
    public static String fillTemplate(String template, String value) {
        return template.replace("%s", value);
    }
}
