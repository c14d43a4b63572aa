package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.DdeData;

/**
 * Sector DDE table (96). TODO: the trade pages issue fills it in.
 */
public class BankuaiDdeTable extends ListView {
    public BankuaiDdeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The table's adapter. */
    public static class Adapter extends android.widget.BaseAdapter {
        public void setData(DdeData data) {
        }

        public int getCount() {
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            return null;
        }
    }

    public static Adapter getAdapter(BankuaiDdeTable owner) {
        return null;
    }
}
