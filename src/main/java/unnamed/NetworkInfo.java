package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.List;

/**
 * The device's network from ConnectivityManager. Net types: 0 none, 1 Wi-Fi, 2 mobile.
 */
public class NetworkInfo implements NetworkTypeChecker {
    /** APN names by APN type; 2, 4, 6 and 8 are the wap APNs. */
    private static final List<String> APNS = Arrays.asList("", "cmnet", "cmwap", "uninet", "uniwap",
            "3gnet", "3gwap", "ctnet", "ctwap");
    private final ConnectivityManager connectivity;

    public NetworkInfo(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private android.net.NetworkInfo active() {
        android.net.NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public int getNetType() {
        android.net.NetworkInfo info = active();
        if (info == null) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public int getNetworkId() {
        android.net.NetworkInfo info = active();
        return info == null ? 0 : info.getType() << 8 | info.getSubtype();
    }

    public int getApnType() {
        android.net.NetworkInfo info = active();
        String apn = info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
        return Math.max(APNS.indexOf(apn), 0);
    }

    /** 0 with a network up, 2 without. */
    public int getConnectionStatus() {
        return active() != null ? 0 : 2;
    }

    /** Answers onSuccess with the net type when a network is up, onFail when not. */
    public void setCallback(NetworkCallback callback) {
        int netType = getNetType();
        if (netType != 0) {
            callback.onSuccess(netType);
        } else {
            callback.onFail();
        }
    }

    @Override
    public boolean isNetTypeAvailable(int type) {
        return type != 0 && getNetType() == type;
    }
}
