package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Map;

import unnamed.ShouyilvColorUpdater;

/**
 * Yield comparison page (130): the account's yield, and the share of accounts in each of eight
 * yield bands, from above 30% down to -30% and below.
 */
public class MyTradeCaptialShouyilv extends MyTradeCaptial {
    private static final int[] RATE_IDS = { R.id.rate_0, R.id.rate_1, R.id.rate_2, R.id.rate_3, R.id.rate_4,
        R.id.rate_5, R.id.rate_6, R.id.rate_7 };
    private static final int[] LEVEL_IDS = { R.id.level_0, R.id.level_1, R.id.level_2, R.id.level_3,
        R.id.level_4, R.id.level_5, R.id.level_6, R.id.level_7 };

    public MyTradeCaptialShouyilv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int[] getRateViewIds() {
        return RATE_IDS;
    }

    public static int[] getLevelViewIds() {
        return LEVEL_IDS;
    }

    @Override
    public void sendRequests() {
        sendQuery("yield");
    }

    /** values[0] is the yield, values[1..8] the bands' shares. */
    @Override
    public void onQueryReply(String query, Map<String, String> fields) {
        String[] values = new String[RATE_IDS.length + 1];
        values[0] = fields.get("yield");
        for (int i = 0; i < RATE_IDS.length; i++) {
            values[i + 1] = fields.get("band" + i);
        }
        post(new ShouyilvColorUpdater(this, values));
    }
}
