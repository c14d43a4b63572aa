package unnamed;

import android.graphics.Color;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialTextSetterE implements Runnable {

    final MyTradeCaptial owner;

    final String text;

    public CaptialTextSetterE(MyTradeCaptial owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * Does nothing while the extra view is null. Otherwise it sets the text and forces white text.
     */
    @Override public void run() {
        if (MyTradeCaptial.getExtraTextView(owner) != null) {
            MyTradeCaptial.getExtraTextView(owner).setText(text);
            MyTradeCaptial.getExtraTextView(owner).setTextColor(Color.WHITE);
        }
    }
}
