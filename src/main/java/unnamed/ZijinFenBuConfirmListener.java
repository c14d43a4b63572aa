/*
 * Dialog button listener that, for any button, runs a new PageAction built from 1 and 2602 through
 * RequestProxy; the which argument is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;

/**
 * 确定当前操作.
 * 
 */
public class ZijinFenBuConfirmListener implements DialogInterface.OnClickListener {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuConfirmListener(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RequestProxy.executeAction(new PageAction(1, 2602));
    }

}
