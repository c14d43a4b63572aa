/*
 * Reveals the owner's update notice: the tips view, the optional tixing and update labels, a
 * resized top1 bar, and the update-time label filled with the owner's update time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptial;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 显示更新说明.
 * 
 */
public class CaptialShowTipsRunnable implements Runnable {
    final MyTradeCaptial owner;

    public CaptialShowTipsRunnable(MyTradeCaptial owner) {
        this.owner = owner;
    }

    @Override public void run() {
        // The tips and update-time views are used without a null check, so the owner must have
        // them; the other three views are looked up and skipped if absent.
        MyTradeCaptial.getTipsView(owner).setVisibility(View.VISIBLE);
        TextView tixing = (TextView)owner.findViewById(R.id.tixing);
        if (tixing != null) {
            tixing.setVisibility(View.VISIBLE);
        }
        TextView update = (TextView)owner.findViewById(R.id.update);
        if (update != null) {
            update.setVisibility(View.VISIBLE);
        }
        RelativeLayout top1 = (RelativeLayout)owner.findViewById(R.id.top1);
        if (top1 != null) {
            // Fresh params drop any layout rules top1 held before.
            LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            top1.setLayoutParams(lp);
        }
        MyTradeCaptial.getUpdateTimeView(owner).setVisibility(View.VISIBLE);
        MyTradeCaptial.getUpdateTimeView(owner).setText(MyTradeCaptial.getUpdateTime(owner));
    }

}
