/*
 * Shows rate figures and a return band on the owner's screen from one array. values[0] is the
 * return that picks the band, and values[1] onward fill the rate labels in order. The return also
 * chooses which of two templates fills the tixin message.
 */
package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptialShouyilv;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 根据收益率情况更新颜色.
 * 
 */
public class ShouyilvColorUpdater implements Runnable {
    final MyTradeCaptialShouyilv owner;

    /**
     * 按顺序组合的数据.
     * 
     */
    final String[] values;

    public ShouyilvColorUpdater(MyTradeCaptialShouyilv owner, String[] values) {
        this.owner = owner;
        this.values = values;

    }

    @Override public void run() {
        int length = MyTradeCaptialShouyilv.getRateViewIds().length;
        for (int i = 0; i < length; i++) {
            // findViewById is not null-checked here, so every rate and band id must exist in the
            // owner's layout.
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getRateViewIds()[i]);
            // values must hold one more entry than there are rate views; a null entry shows as 0%,
            // and any other entry gets a percent sign, so "5.2" shows as 5.2%.
            if (values[i + 1] == null) {
                text.setText("0%");
            } else {
                text.setText(values[i + 1] + "%");
            }
        }

        // An empty, missing or unparsable return stays 0, which lands in the band at index 4.
        double value = 0;
        if (values[0] != null && !"".equals(values[0])) {
            try {
                value = Double.parseDouble(values[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Band labels are reset to a black background first so only the newly chosen one stands
        // out.
        for (int i = 0; i < length; i++) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[i]);
            text.setBackgroundColor(Color.BLACK);
        }
        
        // Bands are ten wide and include their upper bound, and higher returns take lower indexes:
        // up to -30 gives 7 and over 30 gives 0, while 15 falls in (10, 20], so index 2 is
        // highlighted.
        if (value <= -30) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[7]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > -30 && value <= -20) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[6]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > -20 && value <= -10) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[5]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > -10 && value <= 0) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[4]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > 0 && value <= 10) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[3]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > 10 && value <= 20) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[2]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > 20 && value <= 30) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[1]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        } else if (value > 30) {
            TextView text = (TextView)owner.findViewById(MyTradeCaptialShouyilv.getLevelViewIds()[0]);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.myshouyilv);
        }

        // A return above 50 uses the good template and anything else the bad one; the value is a
        // double, so "12" fills in as "12.0%".
        if (value > 50) {
            String text = StringHelper.fillTemplate(
                    owner.getResources().getString(R.string.chicang_shouyi_good).trim(),
                    value + "%");
            TextView info = (TextView)owner.findViewById(R.id.tixin);
            if (info != null) {
                info.setText(text);
            }
        } else {
            String text = StringHelper.fillTemplate(
                    owner.getResources().getString(R.string.chicang_shouyi_bad).trim(),
                    value + "%");
            TextView info = (TextView)owner.findViewById(R.id.tixin);
            if (info != null) {
                info.setText(text);
            }
        }
    }

}
