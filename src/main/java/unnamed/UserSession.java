/*
 * Keeps the logged-in user's account name, user id and session id. It starts logged out with an
 * empty name. login() replaces all three values, marks the user logged in and tells each listener
 * of the old and new name and session id.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user: account name, user id and session id, and the login state.
 */
public class UserSession implements AccountInfo {
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();
    private String accountName = "";
    private String userId;
    private String sid;
    private boolean loggedIn;

    public String getAccountName() {
        return accountName;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public String getAccount() {
        return accountName;
    }

    public void addListener(AccountListener listener) {
        // The copy-on-write list walks a snapshot, so entries can be removed inside this loop.
        for (AccountListener old : listeners) {
            if (old == listener) {
                return;
            }
            // A listener that is not multiable replaces each earlier listener with an equal user
            // license; the license must not be null.
            if (!listener.isMultiable() && listener.getUserLicense().equals(old.getUserLicense())) {
                listeners.remove(old);
            }
        }
        listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public void login(String account, String userId, String sid) {
        String oldName = accountName;
        String oldSid = this.sid;
        this.accountName = account;
        this.userId = userId;
        this.sid = sid;
        this.loggedIn = true;
        // Each listener hears the name change before the sid change. On the first login the old
        // name is "" and the old sid is null.
        for (AccountListener listener : listeners) {
            listener.onNameChanged(oldName, account);
            listener.onSidChanged(oldSid, sid);
        }
    }
}
