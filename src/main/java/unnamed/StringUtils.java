package unnamed;

import java.util.Map;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Replaces each {name} in the url with the param of that name; with no params the url is
     * only trimmed.
     */
    public static String formatUrl(String url, Map<String, ?> params) {
        String result = url.trim();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                result = result.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
            }
        }
        return result;
    }
}
