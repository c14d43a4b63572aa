/*
 * Shows one text row per sector from a DDE query. On foreground the client sends a request of type
 * dde. The reply fields are wrapped in a DdeData and posted, in a DdeTableAdapterUpdater built
 * with this table, to run on the view's thread. The static getAdapter lets code outside the table
 * reach the adapter. The adapter draws its rows from whatever DdeData setData last gave it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import unnamed.DdeData;
import unnamed.DdeTableAdapterUpdater;
import unnamed.PageLifecycle;
import unnamed.QueryClient;
import unnamed.RuntimeParam;

/**
 * Sector DDE table (96): each sector's name and DDE figures, asked for on foreground.
 */
public class BankuaiDdeTable extends ListView implements PageLifecycle {
    private final DdeAdapter adapter = new DdeAdapter();
    private final QueryClient client = new QueryClient(2633, 96) {
        @Override
        protected void onReply(Map<String, String> fields) {
            // View.post runs the update on the table's UI thread, where adapter and list changes
            // belong.
            post(new DdeTableAdapterUpdater(BankuaiDdeTable.this, new DdeData(fields)));
        }
    };

    /** The table's rows. */
    public static class DdeAdapter extends BaseAdapter {
        /**
         * Null until setData is first called.
         */
        private DdeData data;

        public void setData(DdeData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Before any data is set the list has zero rows, so getItem and getView, which Android
            // calls only for positions below this count, are not reached.
            return data == null ? 0 : data.getCount();
        }

        @Override
        public Object getItem(int position) {
            return data.getRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, so scrolling does not create a view for each row.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            String[] row = data.getRow(position);
            // Only cells 0 to 2 are shown, the third with a percent sign: cells "A", "1.2", "3.4"
            // give "A  1.2  3.4%". Each row needs at least three cells.
            view.setText(row[0] + "  " + row[1] + "  " + row[2] + "%");
            return view;
        }
    }

    public BankuaiDdeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is attached once, here, and then only its data changes.
        setAdapter(adapter);
    }

    public static DdeAdapter getAdapter(BankuaiDdeTable owner) {
        return owner.adapter;
    }

    @Override
    public void onForeground() {
        // Each return to the foreground sends a fresh request.
        client.send("reqtype=dde");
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
    public void onPageFinishInflate() {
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
