/*
 * Runnable that hides the given list's status view, when one exists, as INVISIBLE so it keeps its
 * layout space.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.CJTJList;

public class ListHideTask implements Runnable {

    public ListHideTask(CJTJList list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (CJTJList.getStatusView(list) != null)
            CJTJList.getStatusView(list).setVisibility(View.INVISIBLE);
    }

    final CJTJList list;
}
