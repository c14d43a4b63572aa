package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Yield comparison page (130). TODO: the yield and distribution issue fills it in.
 */
public class MyTradeCaptialShouyilv extends MyTradeCaptial {
    public MyTradeCaptialShouyilv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int[] getRateViewIds() {
        return new int[0];
    }

    public static int[] getLevelViewIds() {
        return new int[0];
    }
}
