/*
 * When run, passes a new PageAction built from the values 0 and 2252 to
 * RequestProxy.executeAction.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialRequestRunnable implements Runnable {

    final MyTradeCaptial owner;

    public CaptialRequestRunnable(MyTradeCaptial owner) {
        this.owner = owner;
    }

    @Override public void run() {
        RequestProxy.executeAction(new PageAction(0, 2252));
    }
}
