/*
 * Feeds NewsGroup's list from GroupItem rows inflated from view_newsgroup_item, styling each row
 * by its read flag. setItems replaces the whole list and notifies the view, and positions serve as
 * item ids.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.NewsGroup;
import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NewsGroup's rows: title, source and time; unread rows bold on a highlight, read rows gray.
 */
public class GroupAdapter extends BaseAdapter {
    private static final int UNREAD_BACKGROUND = 0xFF1E3A5F;
    private static final int READ_TEXT = -8355712;
    private final NewsGroup owner;
    private final List<GroupItem> items = new ArrayList<GroupItem>();

    public GroupAdapter(NewsGroup owner) {
        this.owner = owner;
    }

    /**
     * Every row must be a GroupItem. Any other element throws ClassCastException partway through,
     * after items has already been cleared.
     */
    public void setItems(List<?> rows) {
        items.clear();
        for (Object row : rows) {
            items.add((GroupItem) row);
        }
        notifyDataSetChanged();
    }

    public GroupItem getGroupItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroupItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are, so every styled field below is set again to
        // overwrite the previous row's look.
        View view = convertView != null ? convertView
                : LayoutInflater.from(owner.getContext()).inflate(R.layout.view_newsgroup_item, parent, false);
        GroupItem item = getGroupItem(position);
        TextView title = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
        title.setText(item.getTitle());
        // Typeface, text color and background all switch on isRead, so an item marked read loses
        // its bold and highlight on its next getView.
        title.setTypeface(item.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        title.setTextColor(item.isRead() ? READ_TEXT : 0xFFFFFFFF);
        // A color of 0 clears the background for read rows, replacing any highlight a recycled
        // view carried.
        view.findViewById(R.id.view_background).setBackgroundColor(item.isRead() ? 0 : UNREAD_BACKGROUND);
        ((TextView) view.findViewById(R.id.view_newsgroup_item_info)).setText(
                item.getSource() + "  " + NewsGroup.getRefreshShowTime(owner.getContext(), item.getTime()));
        return view;
    }
}
