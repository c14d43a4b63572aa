/*
 * Swaps the given PieView into the owner's pie container at the owner's pie width and height,
 * removing earlier children first so only one chart shows, then requests a redraw.
 */
package unnamed;

import android.widget.LinearLayout;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;
import com.evtanix.android.component.PieView;

public class ZijinFenBuPieViewRunnable implements Runnable {
    final MyTradeCaptialZijinFenBu owner;

    final PieView pieView;

    public ZijinFenBuPieViewRunnable(MyTradeCaptialZijinFenBu owner, PieView pieView) {
        this.owner = owner;
        this.pieView = pieView;

    }

    @Override public void run() {
        // Unlike in the clear runnable, the container is not null-checked, so it must exist when
        // this runs.
        MyTradeCaptialZijinFenBu.getPieContainer(owner)
                .removeAllViews();
        MyTradeCaptialZijinFenBu.getPieContainer(owner).addView(
                pieView,
                new LinearLayout.LayoutParams(MyTradeCaptialZijinFenBu.getPieWidth(owner),
                        MyTradeCaptialZijinFenBu.getPieHeight(owner)));
        MyTradeCaptialZijinFenBu.getPieContainer(owner)
                .postInvalidate();
    }
}
