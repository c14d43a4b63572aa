/*
 * Writes the owner's update time into its update-time label, but only when the label exists and
 * the time is neither null nor empty; otherwise the earlier text is kept.
 */
package unnamed;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;

public class ZijinFenBuSetTextRunnable implements Runnable {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuSetTextRunnable(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void run() {
        if (MyTradeCaptialZijinFenBu.getUpdateTimeView(owner) != null && MyTradeCaptialZijinFenBu.getUpdateTime(owner) != null
                && !"".equals(MyTradeCaptialZijinFenBu.getUpdateTime(owner))) {
            MyTradeCaptialZijinFenBu.getUpdateTimeView(owner).setText(MyTradeCaptialZijinFenBu.getUpdateTime(owner));
        }
    }
}
