/*
 * Copies a table of text values, keyed by data id, into the owner's four value labels, in the
 * order given by MyTradeCaptial.getDataIds().
 */
package unnamed;

import android.graphics.Color;

import com.evtanix.android.component.MyTradeCaptial;

import java.util.Hashtable;

public class CaptialValueUpdater implements Runnable {
    final MyTradeCaptial owner;

    final Hashtable values;

    public CaptialValueUpdater(MyTradeCaptial owner, Hashtable values) {
        this.owner = owner;

        this.values = values;
    }

    @Override public void run() {
        int length = MyTradeCaptial.getDataIds().length;
        for (int i = 0; i < length; i++) {
            int id = MyTradeCaptial.getDataIds()[i];
            // The int id is boxed to an Integer for the lookup, so keys must be Integers and
            // values Strings; a missing key shows "--".
            String text = (String)values.get(id);
            if (text == null) {
                text = "--";
            }

            // Ids other than these four are skipped; the four text views have no null check here,
            // unlike in the single setters, so they must exist.
            switch (id) {
            case 36626:
                MyTradeCaptial.getTextView36626(owner).setText(text);
                MyTradeCaptial.getTextView36626(owner).setTextColor(Color.WHITE);
                break;
            case 36625:
                MyTradeCaptial.getTextView36625(owner).setText(text);
                MyTradeCaptial.getTextView36625(owner).setTextColor(Color.WHITE);
                break;
            case 36629:
                MyTradeCaptial.getTextView36629(owner).setText(text);
                MyTradeCaptial.getTextView36629(owner).setTextColor(Color.WHITE);
                break;
            case 36628:
                MyTradeCaptial.getTextView36628(owner).setText(text);
                MyTradeCaptial.getTextView36628(owner).setTextColor(Color.WHITE);
                break;
            }

        }
    }
}
