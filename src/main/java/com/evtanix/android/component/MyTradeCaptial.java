/*
 * Shows the account's capital page. On foreground it makes itself the TradeCaptialManager's page
 * and calls sendRequests. That method posts the manager's cached values, sends five requests and
 * schedules a CaptialRequestRunnable after ACCOUNT_TIMEOUT seconds on a one-thread executor, which
 * stopExecutor drops. sendQuery gives subclasses their own queries on frame 2254, page 1310, with
 * ret=0 replies passed to onQueryReply. onPageFinishInflate must run before anything reads the
 * view fields.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.CaptialAccountRequest;
import unnamed.CaptialChicangRequest;
import unnamed.CaptialDataRequest;
import unnamed.CaptialRequestRunnable;
import unnamed.CaptialShowTipsRunnable;
import unnamed.CaptialStatusRequest;
import unnamed.CaptialTimestampRequest;
import unnamed.CaptialValueUpdater;
import unnamed.ClientRegistry;
import unnamed.PageAction;
import unnamed.PageLifecycle;
import unnamed.RequestClient;
import unnamed.QueryClient;
import unnamed.RequestProxy;
import unnamed.RuntimeParam;
import unnamed.TradeCaptialManager;

/**
 * My capital page (129): the account's values (data ids 36625, 36626, 36628, 36629), account,
 * holdings, status tips and sync time, requested over the trade link on foreground. Without an
 * account reply in time it opens the notice of frame 2252.
 */
public class MyTradeCaptial extends LinearLayout implements PageLifecycle {
    /**
     * The order matches the R.id array in onPageFinishInflate and the indexes 0 to 3 read by the
     * getTextView getters.
     */
    private static final int[] DATA_IDS = { 36625, 36626, 36628, 36629 };
    /** Seconds the account reply has before the notice opens. */
    private static final int ACCOUNT_TIMEOUT = 5;
    private static final String TIME_KEY = "captial_sync_time";
    /**
     * Null when no timeout is pending; replaced on each sendRequests and cleared by stopExecutor.
     */
    private ScheduledExecutorService requestExecutor;
    private TextView[] valueViews;
    private TextView accountView;
    private TextView tipsView;
    private TextView updateTimeView;
    private TextView holdingsView;

    public MyTradeCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int[] getDataIds() {
        return DATA_IDS;
    }

    public static TextView getTextView36625(MyTradeCaptial owner) {
        return owner.valueViews[0];
    }

    public static TextView getTextView36626(MyTradeCaptial owner) {
        return owner.valueViews[1];
    }

    public static TextView getTextView36628(MyTradeCaptial owner) {
        return owner.valueViews[2];
    }

    public static TextView getTextView36629(MyTradeCaptial owner) {
        return owner.valueViews[3];
    }

    public static TextView getAccountTextView(MyTradeCaptial owner) {
        return owner.accountView;
    }

    public static View getTipsView(MyTradeCaptial owner) {
        return owner.tipsView;
    }

    public static TextView getUpdateTimeView(MyTradeCaptial owner) {
        return owner.updateTimeView;
    }

    public static String getUpdateTime(MyTradeCaptial owner) {
        return TradeCaptialManager.getInstance().getSyncTime(TIME_KEY);
    }

    public static String getTimeKey(MyTradeCaptial owner) {
        return TIME_KEY;
    }

    public static ScheduledExecutorService getRequestExecutor(MyTradeCaptial owner) {
        return owner.requestExecutor;
    }

    public static void setRequestExecutor(MyTradeCaptial owner, ScheduledExecutorService executor) {
        owner.requestExecutor = executor;
    }

    @Override
    public void onPageFinishInflate() {
        // Sized from DATA_IDS, so the R.id array below must keep the same four entries in the same
        // order.
        valueViews = new TextView[DATA_IDS.length];
        int[] ids = { R.id.value_36625, R.id.value_36626, R.id.value_36628, R.id.value_36629 };
        for (int i = 0; i < ids.length; i++) {
            valueViews[i] = (TextView) findViewById(ids[i]);
        }
        accountView = (TextView) findViewById(R.id.captial_account);
        tipsView = (TextView) findViewById(R.id.tips);
        updateTimeView = (TextView) findViewById(R.id.updateTime);
        holdingsView = (TextView) findViewById(R.id.holdings);
    }

    @Override
    public void onForeground() {
        // The manager gets this page before any request goes out.
        TradeCaptialManager.getInstance().setPage(this);
        sendRequests();
    }

    /** Sends the page's requests and gives the account reply ACCOUNT_TIMEOUT seconds. */
    public void sendRequests() {
        TradeCaptialManager manager = TradeCaptialManager.getInstance();
        // The cached values are shown at once, before any reply.
        post(new CaptialValueUpdater(this, manager.getValues()));
        CaptialAccountRequest account = new CaptialAccountRequest(this);
        // A stored request content from the manager replaces the new request's default; when none
        // is stored, the default stays.
        if (manager.getAccountRequest() != null) {
            account.requestContent = manager.getAccountRequest();
        }
        // Five requests go out in this order; the holdings request is built with 2.
        for (RequestClient client : new RequestClient[] {account, new CaptialDataRequest(this),
                new CaptialStatusRequest(this), new CaptialTimestampRequest(this), new CaptialChicangRequest(this, 2)}) {
            client.request();
        }
        // Stopping the earlier executor first leaves at most one pending timeout, however often
        // this runs.
        stopExecutor();
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // Shutting the executor down, as the account reply does, drops the pending notice.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        requestExecutor = executor;
        // Sent at time t, the runnable runs at t + 5 s unless the executor is shut down first.
        requestExecutor.schedule(new CaptialRequestRunnable(this), ACCOUNT_TIMEOUT, TimeUnit.SECONDS);
    }

    /** Sends the account's query over the trade link; a ret=0 reply goes to onQueryReply. */
    protected void sendQuery(final String query) {
        // When the manager returns null, nothing is sent and onQueryReply never runs for this
        // query.
        String text = TradeCaptialManager.request(query);
        if (text != null) {
            // A new client is made for each query.
            new QueryClient(2254, 1310) {
                @Override
                protected void onReply(Map<String, String> fields) {
                    // The client calls ClientRegistry.removeInstance on itself before it reads the
                    // reply.
                    ClientRegistry.removeInstance(this);
                    // Only ret "0" reaches onQueryReply; any other or missing ret is dropped with
                    // no message.
                    if ("0".equals(fields.get("ret"))) {
                        onQueryReply(query, fields);
                    }
                }
            }.send(text);
        }
    }

    /** The fields of a query's reply. */
    public void onQueryReply(String query, Map<String, String> fields) {
    }

    private void stopExecutor() {
        if (requestExecutor != null) {
            // shutdownNow, together with the policy set in sendRequests, keeps the pending
            // runnable from running; null marks that none is pending.
            requestExecutor.shutdownNow();
            requestExecutor = null;
        }
    }

    public void showTips(String tips) {
        // The text is set before the runnable is posted, so it runs with the new text.
        tipsView.setText(tips);
        post(new CaptialShowTipsRunnable(this));
    }

    public void showHoldings() {
        StringBuilder text = new StringBuilder();
        for (String[] row : TradeCaptialManager.getInstance().getHoldings()) {
            // Cells 0, 1, 4 and 5 are used, so each row needs six cells.
            // {"A","100",x,y,"9.8","12.3"} gives "A  100股  9.8  12.3". %n ends each line.
            text.append(String.format(Locale.CHINA, "%s  %s股  %s  %s%n", row[0], row[1], row[4], row[5]));
        }
        // trim removes the last line separator, and shows an empty text when there are no
        // holdings.
        holdingsView.setText(text.toString().trim());
    }

    /** Shows the holdings home page, the capital page, unless it is the page shown. */
    public void notifyGotoChicangShouye() {
        // Nothing happens while page 129 is current; otherwise a PageAction(0, 2250) is executed
        // through RequestProxy.
        if (AppConfig.getPageManager().getCurrent().getPageId() != 129) {
            RequestProxy.executeAction(new PageAction(0, 2250));
        }
    }

    /** After the login (2) or account error (3) notice closes, the data is requested again. */
    @Override
    public int OnNotifyProcess(String event) {
        // The event codes are compared as strings; every other event is ignored.
        if ("2".equals(event) || "3".equals(event)) {
            TradeCaptialManager.getInstance().refreshData();
        }
        // Returns 0 for every event.
        return 0;
    }

    @Override
    public void onRemove() {
        // Stopping here keeps the timeout from firing after the page is removed.
        stopExecutor();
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
}
