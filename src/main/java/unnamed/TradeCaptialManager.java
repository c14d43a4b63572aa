package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the capital requests from the logged-in account (null when there is none, so nothing is
 * sent), keeps what their replies carry (the account, the values by data id, the holdings, the
 * sync time) and tells the shown capital page.
 */
public class TradeCaptialManager {
    /** Holdings rows a page of the holdings request holds. */
    public static final int PAGE_SIZE = 5;
    private static final TradeCaptialManager instance = new TradeCaptialManager();
    public boolean multiRequest;
    private String account;
    private final Hashtable<Integer, String> values = new Hashtable<Integer, String>();
    private final List<String[]> holdings = new ArrayList<String[]>();
    private int holdingCount;
    private boolean secondPagePending;
    private String syncTime;
    private MyTradeCaptial page;

    public static TradeCaptialManager getInstance() {
        return instance;
    }

    /** The page told of each reply. */
    public void setPage(MyTradeCaptial page) {
        this.page = page;
    }

    public String getAccount() {
        return account;
    }

    /** Whether the account held is the logged-in one. */
    private boolean holdsLoggedInAccount() {
        AccountInfo info = AppManager.getInstance().getAccountInfo();
        return info.isLoggedIn() && info.getAccount().equals(account);
    }

    /** The values held by data id; none while the account held is not the logged-in one. */
    public Hashtable<Integer, String> getValues() {
        return holdsLoggedInAccount() ? values : new Hashtable<Integer, String>();
    }

    public List<String[]> getHoldings() {
        return holdings;
    }

    /** The account's query text, null when nobody is logged in. */
    public static String request(String query) {
        AccountInfo info = AppManager.getInstance().getAccountInfo();
        return info.isLoggedIn() ? "account=" + info.getAccount() + "\nquery=" + query : null;
    }

    public String getAccountRequest() {
        return request("account");
    }

    public String getStatusRequest() {
        return request("status");
    }

    public String getSyncRequest() {
        return request("time");
    }

    public String getChicangRequest() {
        return request("holdings\npage=1");
    }

    public String getShouyeRequest() {
        return request("summary");
    }

    /**
     * A page of the holdings; the second unless the last reply, for the account logged in, counted a
     * page or less.
     */
    public String getPagedRequest(boolean second) {
        String request = second && holdsLoggedInAccount() && holdingCount <= PAGE_SIZE ? null : request("holdings\npage=" + (second ? 2 : 1));
        secondPagePending |= second && request != null;
        return request;
    }

    public String getDetailRequest() {
        return request("detail");
    }

    /** The key=value lines of a text reply with ret=0, else null. */
    private static Map<String, String> fields(ResponseData response) {
        if (!(response instanceof TextResponse)) {
            return null;
        }
        Map<String, String> fields = StringHelper.parseLines(((TextResponse) response).getText());
        return "0".equals(fields.get("ret")) ? fields : null;
    }

    private void post(Runnable runnable) {
        if (page != null) {
            page.post(runnable);
        }
    }

    public void handleAccountResponse(ResponseData response) {
        Map<String, String> fields = fields(response);
        if (fields != null) {
            if (!fields.get("account").equals(account)) {
                values.clear();
                holdings.clear();
            }
            account = fields.get("account");
            post(new CaptialTextSetterAccount(page, account));
        }
    }

    /** The four values: total assets 36625, available cash 36626, market value 36628, profit 36629. */
    public void handleUpdateResponse(ResponseData response) {
        Map<String, String> fields = fields(response);
        if (fields != null) {
            for (int id : MyTradeCaptial.getDataIds()) {
                if (fields.containsKey(String.valueOf(id))) {
                    values.put(id, fields.get(String.valueOf(id)));
                }
            }
            post(new CaptialValueUpdater(page, getValues()));
        }
    }

    public void handleStatusResponse(ResponseData response) {
        Map<String, String> fields = fields(response);
        if (fields != null && page != null) {
            page.showTips(fields.get("status") + "  " + fields.get("tips"));
        }
    }

    public void handleSyncResponse(ResponseData response) {
        Map<String, String> fields = fields(response);
        if (fields != null) {
            syncTime = fields.get("time");
            post(new CaptialShowTipsRunnable(page));
        }
    }

    /**
     * Type 1 carries total assets and cash; the others carry holdings rows (code, quantity, cost,
     * price, market value, profit), type 2 in two pages while multiRequest waits for both.
     */
    public void handleChicangResponse(ResponseData response, int type) {
        Map<String, String> fields = fields(response);
        if (fields == null) {
            return;
        }
        if (type == 1) {
            values.put(36625, fields.get("36625"));
            values.put(36626, fields.get("36626"));
            post(new CaptialTextSetter36625(page, fields.get("36625")));
            post(new CaptialTextSetter36626(page, fields.get("36626")));
            return;
        }
        holdingCount = Integer.parseInt(fields.get("count"));
        boolean firstPage = "1".equals(fields.get("page"));
        if (firstPage) {
            holdings.clear();
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey().startsWith("row")) {
                holdings.add(field.getValue().split(","));
            }
        }
        if (multiRequest && secondPagePending && firstPage) {
            return;
        }
        multiRequest = false;
        secondPagePending = false;
        if (page != null) {
            page.showHoldings();
        }
        if (holdings.size() < holdingCount) {
            return;
        }
        // With every holding known, its market value and profit are the account's.
        double marketValue = 0;
        double profit = 0;
        for (String[] row : holdings) {
            marketValue += Double.parseDouble(row[4]);
            profit += Double.parseDouble(row[5]);
        }
        values.put(36628, String.format(Locale.US, "%.2f", marketValue));
        values.put(36629, String.format(Locale.US, "%.2f", profit));
        post(new CaptialTextSetter36628(page, values.get(36628)));
        post(new CaptialTextSetter36629(page, values.get(36629)));
    }

    /** Keeps the time a sync request was answered, across runs, under the page's key. */
    public void saveRequestTime(String key, String time) {
        AppConfig.getPreferences().putString(key, time);
    }

    /** The server's sync time, or the time of the last answered sync request kept under the key. */
    public String getSyncTime(String key) {
        String saved = AppConfig.getPreferences().getString(key);
        if (syncTime == null && saved != null) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(saved)));
        }
        return syncTime;
    }

    /** Sends the shown page's requests again. */
    public void refreshData() {
        if (page != null) {
            page.sendRequests();
        }
    }
}
