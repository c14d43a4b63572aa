package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's selected stocks; a stock row of a news list is read once selected.
 */
public class SelfSelectManager {
    private static final SelfSelectManager instance = new SelfSelectManager();
    private final Set<String> selected = new HashSet<String>();

    /** A stock's state: 1 selected, 0 not. */
    public static class Stock {
        private final int status;

        Stock(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public static SelfSelectManager getInstance() {
        return instance;
    }

    public synchronized void selectStock(String seq) {
        selected.add(seq);
    }

    public synchronized Stock findStock(String seq) {
        return new Stock(selected.contains(seq) ? 1 : 0);
    }
}
