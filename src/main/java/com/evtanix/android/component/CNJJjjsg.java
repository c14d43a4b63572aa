/*
 * Subscribes to a fund. The submit button sends the typed fund code and amount as
 * newline-separated key=value lines through a query client for page 309. A reply with a confirm
 * field opens a dialog with that text; its OK goes to a ConfirmClickListener for this page, and
 * Cancel only closes it. Any other reply shows its msg in the result view. The static getters
 * expose the page id and the client's instance id to other code.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.util.Map;

import unnamed.ConfirmClickListener;
import unnamed.PageLifecycle;
import unnamed.QueryClient;
import unnamed.RuntimeParam;

/**
 * On-exchange fund subscription (309): a fund code and an amount go to the server, whose
 * confirmation text is asked in a dialog; the server's answer, done or refused, shows on the page.
 */
public class CNJJjjsg extends LinearLayout implements PageLifecycle {
    private static final int PAGE_ID = 309;
    private TextView resultView;
    /**
     * The client is created with this instance, so it lives as long as the page.
     */
    private final QueryClient client = new QueryClient(2633, PAGE_ID) {
        @Override
        protected void onReply(Map<String, String> fields) {
            // A confirm field takes precedence, and the result view is then left unchanged.
            if (fields.containsKey("confirm")) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.notice).setMessage(fields.get("confirm"))
                        .setPositiveButton(android.R.string.ok, new ConfirmClickListener(CNJJjjsg.this))
                        .setNegativeButton(android.R.string.cancel, null).show();
            } else {
                resultView.setText(fields.get("msg"));
            }
        }
    };

    public CNJJjjsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getPageId(CNJJjjsg owner) {
        return PAGE_ID;
    }

    public static int getInstanceId(CNJJjjsg owner) {
        // The id comes from this page's own client, so each page instance reports its own.
        return owner.client.getInstanceId();
    }

    @Override
    public void onPageFinishInflate() {
        resultView = (TextView) findViewById(R.id.fund_result);
        findViewById(R.id.fund_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time: code 510300 and amount 1000 send
                // "reqtype=subscribe\ncode=510300\namount=1000".
                client.send("reqtype=subscribe\ncode=" + ((EditText) findViewById(R.id.fund_code)).getText()
                        + "\namount=" + ((EditText) findViewById(R.id.fund_amount)).getText());
            }
        });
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
    public void onForeground() {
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
