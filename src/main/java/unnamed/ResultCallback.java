/*
 * Callback that receives a result code and message, update details and refresh requests.
 */
package unnamed;

public interface ResultCallback {
    public void onResult(String resultCode, String resultMsg);

    public void onUpdate(String version, boolean isHightVersion, long length,
                         long pro);

    public void refresh();
}
