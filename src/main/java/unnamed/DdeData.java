package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sectors' DDE figures of a reply: per sector its name, net large-order inflow and that
 * inflow as a percent of its large-order turnover.
 */
public class DdeData {
    private final List<String[]> rows = new ArrayList<String[]>();

    public DdeData(Map<String, String> fields) {
        for (int i = 0; fields.containsKey("row" + i); i++) {
            rows.add(fields.get("row" + i).split(","));
        }
    }

    public int getCount() {
        return rows.size();
    }

    public String[] getRow(int index) {
        return rows.get(index);
    }
}
