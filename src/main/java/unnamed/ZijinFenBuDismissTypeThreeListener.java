/*
 * Whenever the dialog closes, by any means, tells RequestProxy's page manager of action 3 for the
 * id 2250; the matching type-two listener sends 2.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;

public class ZijinFenBuDismissTypeThreeListener implements DialogInterface.OnDismissListener {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuDismissTypeThreeListener(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        RequestProxy.getPageManager().notifyAction(2250, 3);
    }

}
