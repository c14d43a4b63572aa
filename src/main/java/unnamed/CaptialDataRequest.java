/*
 * Posts an empty request with the ids 2605 and 1808 and passes each reply to
 * TradeCaptialManager.handleUpdateResponse; the client is not unregistered here, so it can take
 * repeated replies.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialDataRequest implements RequestClient {
    final MyTradeCaptial owner;

    public CaptialDataRequest(MyTradeCaptial owner) {
        this.owner = owner;
    }

    @Override public void receive(ResponseData netResponse) {
        TradeCaptialManager.getInstance().handleUpdateResponse(netResponse);
    }

    @Override public void request() {
        try {
            RequestProxy.postRequest(2605, 1808, ClientRegistry.getInstanceId(this), "");
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
