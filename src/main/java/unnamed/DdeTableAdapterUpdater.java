/*
 * Gives one DdeData item to the table's adapter and tells it the data changed so the list redraws;
 * nothing happens while the adapter is null.
 */
package unnamed;

import com.evtanix.android.component.BankuaiDdeTable;

/**
 * 通知更新数据.
 *
 */
public class DdeTableAdapterUpdater implements Runnable {
    final BankuaiDdeTable owner;

    final DdeData item;

    public DdeTableAdapterUpdater(BankuaiDdeTable table, DdeData item) {
        owner = table;

        this.item = item;
    }

    @Override public void run() {
        if (BankuaiDdeTable.getAdapter(owner) != null) {
            BankuaiDdeTable.getAdapter(owner).setData(item);
            BankuaiDdeTable.getAdapter(owner).notifyDataSetChanged();
        }
    }
}
