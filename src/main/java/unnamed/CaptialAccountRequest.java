/*
 * Sends an account request built from requestContent and, when a text reply comes back, passes it
 * to TradeCaptialManager and then shuts down and clears the owner's request executor.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialAccountRequest implements RequestClient {

    final MyTradeCaptial owner;
    public String requestContent;

    public CaptialAccountRequest(MyTradeCaptial owner) {
        this.owner = owner;
        // Starting empty means request() sends nothing until a caller assigns requestContent.
        requestContent = "";
    }

    @Override public void receive(ResponseData netResponse) {
        // Replies of any other type are dropped, and the executor is left running.
        if (netResponse instanceof TextResponse) {
            TradeCaptialManager.getInstance()
                    .handleAccountResponse(netResponse);
            if (MyTradeCaptial.getRequestExecutor(owner) != null) {
                try {
                    MyTradeCaptial.getRequestExecutor(owner).shutdown();
                    MyTradeCaptial.setRequestExecutor(owner, null);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override public void request() {
        if (!"".equals(requestContent)) {
            try {
                RequestProxy.sendRequest(2250, 1307, ClientRegistry.getInstanceId(this), requestContent, true, false);
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }
}
