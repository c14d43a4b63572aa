package unnamed;

/**
 * The login state of the trade account.
 */
public interface AccountInfo {
    boolean isLoggedIn();

    String getAccount();
}
