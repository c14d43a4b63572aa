package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Capital distribution page (131). TODO: the yield and distribution issue fills it in.
 */
public class MyTradeCaptialZijinFenBu extends MyTradeCaptial {
    public MyTradeCaptialZijinFenBu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LinearLayout getPieContainer(MyTradeCaptialZijinFenBu owner) {
        return null;
    }

    public static int getPieWidth(MyTradeCaptialZijinFenBu owner) {
        return 0;
    }

    public static int getPieHeight(MyTradeCaptialZijinFenBu owner) {
        return 0;
    }

    public static View getTipsView(MyTradeCaptialZijinFenBu owner) {
        return null;
    }

    public static TextView getUpdateTimeView(MyTradeCaptialZijinFenBu owner) {
        return null;
    }

    public static String getUpdateTime(MyTradeCaptialZijinFenBu owner) {
        return null;
    }

    public static void showLoginNotice(MyTradeCaptialZijinFenBu owner, String title, String text) {
    }

    public static void showAccountErrorNotice(MyTradeCaptialZijinFenBu owner, String title, String text) {
    }
}
