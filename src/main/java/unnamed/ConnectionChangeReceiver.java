/*
 * On each connectivity broadcast, reads the current network type and passes any non-zero type to
 * the news manager given at construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the news link when a network comes up.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private final NewsCommunicationManager manager;

    public ConnectionChangeReceiver(NewsCommunicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netType = AppContext.get().getNetworkInfo().getNetType();
        if (netType != 0) {
            manager.onNetworkConnected(netType);
        }
    }
}
