package unnamed;

import android.content.Context;

/**
 * The accounts of the app's user; the news link only keeps one.
 */
public class AccountManager {
    private final Object owner;
    private final Context context;

    public AccountManager(Object owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
