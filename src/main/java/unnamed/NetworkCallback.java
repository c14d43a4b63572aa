package unnamed;

/**
 * Answer to NetworkInfo.setCallback: whether a network is up.
 */
public interface NetworkCallback {
    void onFail();

    void onSuccess(int type);
}
