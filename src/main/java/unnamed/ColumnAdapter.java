/*
 * Backs NewsColumn's list with an in-memory list of ColumnItem, shown as one plain TextView per
 * item. addItem and clear each notify the list, and positions double as item ids.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.NewsColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * NewsColumn's rows: each column's name with today's count.
 */
public class ColumnAdapter extends BaseAdapter {
    private final NewsColumn owner;
    private final List<ColumnItem> items = new ArrayList<ColumnItem>();

    public ColumnAdapter(NewsColumn owner) {
        this.owner = owner;
    }

    public void addItem(ColumnItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public ColumnItem getColumnItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getColumnItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is built from
        // the owner's context.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(owner.getContext());
        view.setPadding(24, 24, 24, 24);
        ColumnItem item = getColumnItem(position);
        // Name "Markets" with today "12" shows as "Markets (12)"; a null count prints as "null".
        view.setText(item.getName() + " (" + item.getToday() + ")");
        return view;
    }
}
