package unnamed;

/**
 * Hears the session's account and session id change.
 */
public interface AccountListener {
    /** Listeners that are not multiable keep one registration per license. */
    String getUserLicense();

    boolean isMultiable();

    void onNameChanged(String oldName, String newName);

    void onSidChanged(String oldSid, String newSid);
}
