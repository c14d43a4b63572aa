package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * On-exchange fund subscription (309). TODO: the trade pages issue fills it in.
 */
public class CNJJjjsg extends LinearLayout {
    public CNJJjjsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getPageId(CNJJjjsg owner) {
        return 309;
    }

    public static int getInstanceId(CNJJjjsg owner) {
        return 0;
    }
}
