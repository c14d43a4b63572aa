package unnamed;

import android.graphics.Color;

import com.evtanix.android.component.MyTradeCaptial;

public class CaptialTextSetterAccount implements Runnable {

    final MyTradeCaptial owner;

    final String text;

    public CaptialTextSetterAccount(MyTradeCaptial owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * Does nothing while the account view is null. Otherwise it sets the text and forces white text.
     */
    @Override public void run() {
        if (MyTradeCaptial.getAccountTextView(owner) != null) {
            MyTradeCaptial.getAccountTextView(owner).setText(text);
            MyTradeCaptial.getAccountTextView(owner).setTextColor(Color.WHITE);
        }
    }
}
