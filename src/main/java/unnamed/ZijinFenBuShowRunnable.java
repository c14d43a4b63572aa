/*
 * Makes the owner's update notice visible and fills the update-time label with the owner's update
 * time, even when that time is empty.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 显示更新说明.
 * 
 */
public class ZijinFenBuShowRunnable implements Runnable {
    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuShowRunnable(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void run() {
        TextView update = (TextView)owner.findViewById(R.id.update);
        if (update != null) {
            update.setVisibility(View.VISIBLE);
        }

        // Only the update label is null-checked; the tips and update-time views must exist or this
        // throws.
        MyTradeCaptialZijinFenBu.getTipsView(owner).setVisibility(View.VISIBLE);
        MyTradeCaptialZijinFenBu.getUpdateTimeView(owner).setVisibility(View.VISIBLE);
        MyTradeCaptialZijinFenBu.getUpdateTimeView(owner).setText(MyTradeCaptialZijinFenBu.getUpdateTime(owner));
    }

}
