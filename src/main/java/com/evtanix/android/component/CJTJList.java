package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Deal statistics list (37). TODO: the trade pages issue fills it in.
 */
public class CJTJList extends LinearLayout {
    public CJTJList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View getStatusView(CJTJList owner) {
        return null;
    }
}
