/*
 * Runs NewsGroup's list updates on the main thread, chosen by the message's what code. It copies
 * group.items into the adapter, adds or removes the footer that shows loading or failure, and on a
 * refresh resets the list and calls loadPage. The fields items, loadedCount, total,
 * lastRefreshTime, footerView and adapter belong to NewsGroup, and this handler reads and writes
 * them directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.NewsGroup;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * NewsGroup's updates: 1 shows the rows loaded so far and drops the footer once all are loaded,
 * 2 clears the list and reloads the first page, 3 redraws, 4 shows the failure.
 */
public class GroupHandler extends Handler {
    private final NewsGroup group;

    public GroupHandler(NewsGroup group) {
        // Binding to the main looper lets a message sent from any thread change the list's views.
        super(Looper.getMainLooper());
        this.group = group;
    }

    private void showFooter(int textId, boolean progress) {
        // The footer is added only when the list has none, so repeated calls never stack a second
        // one.
        if (group.getFooterViewsCount() == 0) {
            group.addFooterView(group.footerView);
        }
        ((TextView) group.footerView.findViewById(R.id.progress_text)).setText(textId);
        // The spinner shows only while progress is true, so the failure text appears without it.
        group.footerView.findViewById(R.id.progress).setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                group.adapter.setItems(group.items);
                // With total 40 and loadedCount 40 the footer is removed; with loadedCount 20 it
                // stays and shows loading.
                if (group.loadedCount >= group.total) {
                    group.removeFooterView(group.footerView);
                } else {
                    showFooter(R.string.loading, true);
                }
                break;
            case 2:
                // The list is emptied and the count zeroed before loadPage, so the first page
                // starts from nothing; the adapter gets the empty list first, so old rows vanish
                // at once.
                group.items.clear();
                group.loadedCount = 0;
                group.adapter.setItems(group.items);
                showFooter(R.string.loading, true);
                group.lastRefreshTime = System.currentTimeMillis();
                group.loadPage(group.url);
                break;
            case 3:
                group.adapter.notifyDataSetChanged();
                break;
            case 4:
                showFooter(R.string.load_failed, false);
                break;
            default:
                break;
        }
    }
}
