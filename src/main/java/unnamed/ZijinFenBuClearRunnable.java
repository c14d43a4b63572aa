/*
 * Empties the owner's pie chart container and asks it to redraw, doing nothing when the container
 * is null; postInvalidate lets the redraw request come from any thread.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;

public class ZijinFenBuClearRunnable implements Runnable {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuClearRunnable(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void run() {
        if (MyTradeCaptialZijinFenBu.getPieContainer(owner) != null) {
            MyTradeCaptialZijinFenBu.getPieContainer(owner)
                    .removeAllViews();
            MyTradeCaptialZijinFenBu.getPieContainer(owner)
                    .postInvalidate();
        }
    }

}
