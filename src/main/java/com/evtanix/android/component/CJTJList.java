/*
 * Lists the account's deal statistics. On foreground a deals request goes out. The reply's
 * numbered row fields, each comma-separated, are formatted into list lines. When any row arrives,
 * a ListHideTask for this list is posted; otherwise the status view shows the server's msg or a
 * default empty text. onPageFinishInflate must run before the first reply, since it creates the
 * adapter and finds the status view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Map;

import unnamed.ListHideTask;
import unnamed.PageLifecycle;
import unnamed.QueryClient;
import unnamed.RuntimeParam;

/**
 * Deal statistics (37): per stock the account's deals, bought and sold quantities and amount.
 * The status view says it is loading until rows come, or why there are none.
 */
public class CJTJList extends LinearLayout implements PageLifecycle {
    private TextView statusView;
    private ArrayAdapter<String> adapter;
    private final QueryClient client = new QueryClient(2633, 37) {
        @Override
        protected void onReply(Map<String, String> fields) {
            // Clearing first makes each reply replace the list rather than append to it.
            adapter.clear();
            // Rows are read from row0 upward and stop at the first missing index: with row0, row1
            // and row3, only two lines show.
            for (int i = 0; fields.containsKey("row" + i); i++) {
                // Each row needs at least five comma-separated cells, which become the five
                // arguments of the cjtj_row string.
                String[] row = fields.get("row" + i).split(",");
                adapter.add(getResources().getString(R.string.cjtj_row, row[0], row[1], row[2], row[3], row[4]));
            }
            if (adapter.getCount() > 0) {
                post(new ListHideTask(CJTJList.this));
            } else {
                // The server's msg is preferred over the local empty text.
                statusView.setText(fields.containsKey("msg") ? fields.get("msg") : getResources().getString(R.string.cjtj_empty));
            }
        }
    };

    public CJTJList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View getStatusView(CJTJList owner) {
        return owner.statusView;
    }

    @Override
    public void onPageFinishInflate() {
        statusView = (TextView) findViewById(R.id.cjtj_status);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.cjtj_list)).setAdapter(adapter);
    }

    @Override
    public void onForeground() {
        client.send("reqtype=deals");
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public int OnNotifyProcess(String event) {
        return 0;
    }
}
