/*
 * Posts the sync request built by TradeCaptialManager with the ids 2254 and 1310. Each reply is
 * handled first, and then the current time in milliseconds since the epoch is saved as a decimal
 * string under the owner's time key.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

import java.util.Date;

public class CaptialTimestampRequest implements RequestClient {

    final MyTradeCaptial owner;

    public CaptialTimestampRequest(MyTradeCaptial owner) {
        this.owner = owner;
    }

    @Override public void receive(ResponseData netResponse) {
        TradeCaptialManager.getInstance().handleSyncResponse(netResponse);
        TradeCaptialManager.getInstance()
                .saveRequestTime(MyTradeCaptial.getTimeKey(owner),
                        "" + new Date().getTime());

    }

    @Override public void request() {
        try {
            String content = TradeCaptialManager.getInstance()
                    .getSyncRequest();
            // Nothing is sent for a null content; every exception is printed and swallowed.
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
