package unnamed;

/**
 * Builds the capital requests and keeps their replies. TODO: the capital page issue fills it in.
 */
public class TradeCaptialManager {
    private static final TradeCaptialManager instance = new TradeCaptialManager();
    public boolean multiRequest;

    public static TradeCaptialManager getInstance() {
        return instance;
    }

    public String getStatusRequest() {
        return null;
    }

    public String getSyncRequest() {
        return null;
    }

    public String getChicangRequest() {
        return null;
    }

    public String getShouyeRequest() {
        return null;
    }

    public String getPagedRequest(boolean second) {
        return null;
    }

    public String getDetailRequest() {
        return null;
    }

    public void handleAccountResponse(ResponseData response) {
    }

    public void handleUpdateResponse(ResponseData response) {
    }

    public void handleStatusResponse(ResponseData response) {
    }

    public void handleSyncResponse(ResponseData response) {
    }

    public void handleChicangResponse(ResponseData response, int type) {
    }

    public void saveRequestTime(String key, String time) {
    }

    public String getAccount() {
        return null;
    }

    public void refreshData() {
    }
}
