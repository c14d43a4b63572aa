package com.evtanix.android.component;

import android.content.Context;
import android.view.View;

/**
 * A pie of shares. TODO: the yield and distribution issue draws it.
 */
public class PieView extends View {
    public PieView(Context context) {
        super(context);
    }
}
