/*
 * Runnable that writes a fixed text in white into the owner's 36626 text view, skipping the update
 * when getTextView36626 returns null; as a view change it belongs on the UI thread.
 */
package unnamed;

import android.graphics.Color;

import com.evtanix.android.component.MyTradeCaptial;

/**
 * 设置控件文本.
 * 
 */
public class CaptialTextSetter36626 implements Runnable {

    final MyTradeCaptial owner;

    final String text;

    public CaptialTextSetter36626(MyTradeCaptial owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override public void run() {
        if (MyTradeCaptial.getTextView36626(owner) != null) {
            MyTradeCaptial.getTextView36626(owner).setText(text);
            MyTradeCaptial.getTextView36626(owner).setTextColor(Color.WHITE);
        }
    }
}
