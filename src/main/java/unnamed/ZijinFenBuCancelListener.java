/*
 * Dialog button listener whose click does nothing itself; the AlertDialog still closes after a
 * button click, so the button acts as a plain cancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;

/**
 * 取消当前操作.
 * 
 */
public class ZijinFenBuCancelListener implements DialogInterface.OnClickListener {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuCancelListener(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
    }

}
