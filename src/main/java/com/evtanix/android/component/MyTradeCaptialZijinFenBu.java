/*
 * Extends the capital page to draw the account's distribution as a pie. When logged out,
 * sendRequests clears and hides the pie; otherwise it sends the account request and a distribution
 * query. The reply's numbered slice fields become the shares of a new PieView and a legend in the
 * tips view, and the reply's time is kept for getUpdateTime. The pie, visibility and time text are
 * applied by runnables posted in order. The static notice methods build the login and
 * account-error dialogs, whose listeners get this page.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Map;

import unnamed.AppManager;
import unnamed.CaptialAccountRequest;
import unnamed.TradeCaptialManager;
import unnamed.ZijinFenBuCancelListener;
import unnamed.ZijinFenBuClearRunnable;
import unnamed.ZijinFenBuConfirmListener;
import unnamed.ZijinFenBuDismissTypeThreeListener;
import unnamed.ZijinFenBuDismissTypeTwoListener;
import unnamed.ZijinFenBuHideRunnable;
import unnamed.ZijinFenBuLoginClickListener;
import unnamed.ZijinFenBuPieViewRunnable;
import unnamed.ZijinFenBuSetTextRunnable;
import unnamed.ZijinFenBuShowRunnable;

/**
 * Capital distribution page (131): a pie of the account's holdings and cash as shares of its
 * assets, with the time of the figures; its login button checks the login and the account.
 */
public class MyTradeCaptialZijinFenBu extends MyTradeCaptial {
    private LinearLayout pieContainer;
    /**
     * Taken from the reply's time field; null until a reply with slices arrives.
     */
    private String updateTime;

    public MyTradeCaptialZijinFenBu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LinearLayout getPieContainer(MyTradeCaptialZijinFenBu owner) {
        return owner.pieContainer;
    }

    public static int getPieWidth(MyTradeCaptialZijinFenBu owner) {
        // The pie side in pixels, from the pie_size dimension.
        return owner.getResources().getDimensionPixelSize(R.dimen.pie_size);
    }

    public static int getPieHeight(MyTradeCaptialZijinFenBu owner) {
        // The pie is square, so the height is the width.
        return getPieWidth(owner);
    }

    public static View getTipsView(MyTradeCaptialZijinFenBu owner) {
        return MyTradeCaptial.getTipsView(owner);
    }

    public static TextView getUpdateTimeView(MyTradeCaptialZijinFenBu owner) {
        return MyTradeCaptial.getUpdateTimeView(owner);
    }

    /**
     * Unlike the superclass getter, which asks TradeCaptialManager, this returns the time of the
     * last distribution reply.
     */
    public static String getUpdateTime(MyTradeCaptialZijinFenBu owner) {
        return owner.updateTime;
    }

    public static void showLoginNotice(MyTradeCaptialZijinFenBu owner, String title, String text) {
        // OK goes to the confirm listener and Cancel to the cancel listener.
        AlertDialog dialog = new AlertDialog.Builder(owner.getContext()).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, new ZijinFenBuConfirmListener(owner))
                .setNegativeButton(android.R.string.cancel, new ZijinFenBuCancelListener(owner)).create();
        // The dismiss listener runs on every close, including after either button.
        dialog.setOnDismissListener(new ZijinFenBuDismissTypeTwoListener(owner));
        dialog.show();
    }

    public static void showAccountErrorNotice(MyTradeCaptialZijinFenBu owner, String title, String text) {
        // Only OK is offered, and it uses the same cancel listener as the login notice's Cancel.
        AlertDialog dialog = new AlertDialog.Builder(owner.getContext()).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, new ZijinFenBuCancelListener(owner)).create();
        dialog.setOnDismissListener(new ZijinFenBuDismissTypeThreeListener(owner));
        dialog.show();
    }

    @Override
    public void onPageFinishInflate() {
        // The superclass call comes first, since it finds the tips and time views that the static
        // getters return.
        super.onPageFinishInflate();
        pieContainer = (LinearLayout) findViewById(R.id.pie_container);
        findViewById(R.id.login_button).setOnClickListener(new ZijinFenBuLoginClickListener(this));
    }

    /** Logged in: the account and its distribution are asked for; else the pie and time go. */
    @Override
    public void sendRequests() {
        // Logged out, no request goes out and the pie is cleared and hidden.
        if (!AppManager.getInstance().getAccountInfo().isLoggedIn()) {
            post(new ZijinFenBuClearRunnable(this));
            post(new ZijinFenBuHideRunnable(this));
            return;
        }
        CaptialAccountRequest account = new CaptialAccountRequest(this);
        // The account request takes the manager's stored content directly.
        account.requestContent = TradeCaptialManager.getInstance().getAccountRequest();
        account.request();
        sendQuery("distribution");
    }

    /** Slices "sliceN=name,percent"; with none the pie is cleared. */
    @Override
    public void onQueryReply(String query, Map<String, String> fields) {
        // Integer.parseInt throws NumberFormatException when count is missing or not a whole
        // number.
        int count = Integer.parseInt(fields.get("count"));
        if (count == 0) {
            post(new ZijinFenBuClearRunnable(this));
            post(new ZijinFenBuHideRunnable(this));
            return;
        }
        float[] shares = new float[count];
        StringBuilder legend = new StringBuilder();
        // With count 2, slice0 "Stock,60" and slice1 "Cash,40", shares is {60, 40} and the legend
        // reads "Stock 60%  Cash 40%".
        for (int i = 0; i < count; i++) {
            String[] slice = fields.get("slice" + i).split(",");
            shares[i] = Float.parseFloat(slice[1]);
            // Each entry ends with two spaces, which the trim below removes from the end.
            legend.append(slice[0]).append(' ').append(slice[1]).append("%  ");
        }
        ((TextView) getTipsView(this)).setText(legend.toString().trim());
        updateTime = fields.get("time");
        // All three are posted, so they run on the UI thread in this order: pie, then show, then
        // time text.
        post(new ZijinFenBuPieViewRunnable(this, new PieView(getContext(), shares)));
        post(new ZijinFenBuShowRunnable(this));
        post(new ZijinFenBuSetTextRunnable(this));
    }
}
