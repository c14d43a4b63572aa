/*
 * Posts the status request built by TradeCaptialManager with the ids 2254 and 1310 and passes each
 * reply back to handleStatusResponse.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialStatusRequest implements RequestClient {
    final MyTradeCaptial owner;

    public CaptialStatusRequest(MyTradeCaptial owner) {
        this.owner = owner;
    }

    @Override public void receive(ResponseData netResponse) {
        TradeCaptialManager.getInstance().handleStatusResponse(netResponse);
    }

    @Override public void request() {
        try {
            String content = TradeCaptialManager.getInstance()
                    .getStatusRequest();
            // A null content means nothing is sent; any exception from building or posting is
            // printed and swallowed.
            if (content != null) {
                RequestProxy.postRequest(2254, 1310, ClientRegistry.getInstanceId(this), content);
            }
        } catch (RequestException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
