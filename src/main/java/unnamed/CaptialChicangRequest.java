/*
 * Builds one of four request kinds, chosen by type, from TradeCaptialManager and sends it with the
 * ids 2254 and 1310. Every reply goes back to the manager together with the same type. Type 2
 * sends two pages and raises the manager's multiRequest flag, so this client stays registered
 * while that flag is true.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

/**
 * 持仓请求.
 * 
 */
public class CaptialChicangRequest implements RequestClient {
    final MyTradeCaptial owner;

    /**
     * Selects the builder in request(): 0, 1, 2 or 3; any other value leaves the content null, so
     * nothing is sent.
     */
    int type;

    public CaptialChicangRequest(MyTradeCaptial owner, int type) {
        this.owner = owner;

        this.type = type;
    }

    @Override public void receive(ResponseData netResponse) {
        TradeCaptialManager.getInstance().handleChicangResponse(netResponse, type);

        // This client is unregistered once no second page is pending, after its reply is handed
        // over.
        if (!TradeCaptialManager.getInstance().multiRequest) {
            ClientRegistry.removeInstance(this);
        }
    }

    @Override public void request() {
        String value = null;
        try {
            switch (type) {
            case 0:
                value = TradeCaptialManager.getInstance()
                        .getChicangRequest();
                break;
            case 1:
                value = TradeCaptialManager.getInstance()
                        .getShouyeRequest();
                break;
            case 2:
                value = TradeCaptialManager.getInstance()
                        .getPagedRequest(false);
                break;
            case 3:
                value = TradeCaptialManager.getInstance()
                        .getDetailRequest();
                break;
            }
            if (value != null) {
                int instanceId = ClientRegistry.getInstanceId(this);
                if (type == 0) {
                    RequestProxy.sendRequest(2254, 1310, instanceId, value, true, false);
                } else if (type == 3) {
                    RequestProxy.sendRequest(2254, 1310, instanceId, value, true, false);
                } else if (type == 2) {
                    // Raised before the first send so receive() keeps this client registered for
                    // the replies to both pages.
                    TradeCaptialManager.getInstance().multiRequest = true;
                    RequestProxy.sendRequest(2254, 1310, instanceId, value, true, false);
                    value = TradeCaptialManager.getInstance()
                            .getPagedRequest(true);
                    if (value != null) {
                        RequestProxy.sendRequest(2254, 1310, instanceId, value, true, false);
                    }
                } else {
                    // Type 1 alone goes through postRequest rather than sendRequest.
                    RequestProxy.postRequest(2254, 1310, instanceId, value);
                }
            } else {
                // A null type 1 content makes the owner's notifyGotoChicangShouye run instead; a
                // null content for the other types does nothing.
                if (type == 1) {
                    owner.notifyGotoChicangShouye();
                }
            }

        } catch (RequestException e) {
            e.printStackTrace();
        }
    }
}
