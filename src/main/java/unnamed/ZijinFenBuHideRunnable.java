/*
 * Hides the owner's update notice by setting the tips view, the update label and the update-time
 * label to GONE, so they also give up their layout space.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 隐藏更新说明.
 * 
 */
public class ZijinFenBuHideRunnable implements Runnable {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuHideRunnable(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void run() {
        // Each of the three views is skipped when absent, so layouts without some of them still
        // work.
        if (MyTradeCaptialZijinFenBu.getTipsView(owner) != null) {
            MyTradeCaptialZijinFenBu.getTipsView(owner).setVisibility(View.GONE);
        }

        TextView update = (TextView)owner.findViewById(R.id.update);
        if (update != null) {
            update.setVisibility(View.GONE);
        }

        TextView updateTime = (TextView)owner.findViewById(R.id.updateTime);
        if (updateTime != null) {
            updateTime.setVisibility(View.GONE);
        }
    }

}
